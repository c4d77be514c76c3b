/*
 * Answers history-search requests for one session and files a reminder entry for a single message.
 * getMatchingMessages picks a lookup by search type. Each lookup fetches candidates through
 * MessageDaoHelper; the text and file lookups also drop entries whose shown text lacks the
 * keyword, then the list goes to the caller's callback. requestRemindAdd decrypts a message's send
 * content, trims it by display type and posts it with sender, receiver and session fields to the
 * remind-add endpoint, reporting the outcome by toast and an EventBus event. getDatesHasMsg
 * exposes the session's dates that have messages as a lifecycle-bound stream.
 */
package com.peldeno.cc.modules.history.presenter;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.event.RemindAddEvent;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.data.bean.RemindAddBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.history.callback.HistoryCallback;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistorySearchPresenter extends BasePresenter {

    public HistorySearchPresenter() {
    }

    /**
     * Search type 3 goes to the at-message lookup, which ignores searchDate, and type 2 goes to
     * the file-name lookup. Any other value, including unknown ones, goes to the combined text and
     * file search. Only the type-2 path calls back asynchronously on the main thread; the other
     * two call back on the caller's thread before returning.
     */
    public void getMatchingMessages(int searchMsgType, String searchSessionKey, String searchKey, Long searchDate, HistoryCallback.GetMessages historyCallback) {
        switch (searchMsgType) {
            case 3:
                getMatchingAtMessages(searchSessionKey, searchKey, historyCallback);
                break;
            case 2:
                getMatchingFileMessages(searchSessionKey, searchKey, searchDate, historyCallback);
                break;
            default:
                getMatchingTextAndFileMessages(searchSessionKey, searchKey, searchDate, historyCallback);
                break;
        }
    }

    /**
     * Passes the DAO result on unfiltered, unlike the other two lookups.
     */
    private void getMatchingAtMessages(String searchSessionKey, String searchKey, HistoryCallback.GetMessages historyCallback) {
        List<MessageBean> messageBeans = MessageDaoHelper.instance().getMatchingAtMessage(searchSessionKey, searchKey);
        historyCallback.callback(messageBeans);
    }

    /**
     * 查询当前会话内符合输入关键字的消息，再根据消息可显示的内容逐条过滤，
     * 可显示的内容不包含关键字的消息会被移除。
     * <p>
     * searchSessionKey 需要查询的会话Key
     * searchKey  用户输入的关键字
     * searchDate  用户选择日期限制的时间
     */
    private void getMatchingTextAndFileMessages(String searchSessionKey, String searchKey, Long searchDate, HistoryCallback.GetMessages historyCallback) {
        List<MessageBean> allSearchList = MessageDaoHelper.instance().getMatchingTextAndFileMessages(searchSessionKey, searchKey, searchDate);
        // An explicit Iterator lets entries be removed while walking the list, which list.remove
        // inside a for-each loop would break with ConcurrentModificationException. The list the
        // DAO returns must support remove.
        Iterator<MessageBean> iter = allSearchList.iterator();
        while (iter.hasNext()) {
            MessageBean messageBean = iter.next();
            String messageText = getMessageContent(messageBean);
            // The keyword is checked again, case-sensitively, against the rendered content, so a
            // message whose stored content matched but whose shown text doesn't is dropped. Types
            // 15 and 14 are dropped even when they match.
            if (!messageText.contains(searchKey))
                iter.remove();
            else if (messageBean.getMessageType() == 15)
                // 过滤掉类型为15和14的消息
                iter.remove();
            else if (messageBean.getMessageType() == 14)
                iter.remove();
        }
        historyCallback.callback(allSearchList);
    }

    /**
     * Builds the text a user sees for a message, keyed by display type. For a location named
     * "Park" at "Main St" it yields "ParkMain St", with no separator. Other display types yield an
     * empty string, so the caller keeps them only when the keyword is empty.
     */
    private String getMessageContent(MessageBean messageBean) {
        String messageText;
        switch (messageBean.getDisPlayType()) {
            case 700:   //位置信息的消息，解析地址
            case 701:
                LocationMessageBean locationMessageSend = LocationMessageBean.parseMsgContent(messageBean);
                messageText = locationMessageSend.getName().concat(locationMessageSend.getAddress());
                break;
            case 100:   //文本信息和表情消息
            case 101:
                messageText = TextMessageBean.parseToShowContent(messageBean.getMsgContent());
                break;
            case 301:
            case 302:   //文件消息
                FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(messageBean);
                messageText = fileMessageBean.getName();
                break;
            default:
                messageText = "";
                break;
        }
        return messageText;
    }

    private void getMatchingFileMessages(String searchSessionKey, String searchKey, Long searchDate, HistoryCallback.GetMessages historyCallback) {
        // The query and filtering run on an IO thread and the callback fires on the main thread. A
        // record whose file content fails to parse, or whose name is null, throws inside the try
        // and counts as not matching, so it is removed without failing the whole search. An error
        // from the query itself is only printed, and the callback is never called.
        Observable.fromCallable(() -> MessageDaoHelper.instance().getMatchingFileMessages(searchSessionKey, searchKey, searchDate))
                .map(allSearchList -> {
                    Iterator<MessageBean> messageBeanIterator = allSearchList.iterator();
                    while (messageBeanIterator.hasNext()) {
                        MessageBean messageBean = messageBeanIterator.next();
                        boolean contain = false;
                        try {
                            FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(messageBean);
                            contain = fileMessageBean.getName().contains(searchKey);
                        } catch (Exception e) {
                            //解析失败视为不匹配
                        }
                        if (!contain) {
                            messageBeanIterator.remove();
                        }
                    }
                    return allSearchList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(historyCallback::callback, Throwable::printStackTrace);

    }
    public void requestRemindAdd(MessageBean messageBean) {
        // The stored send content is decrypted first, so the markers trimmed below are looked for
        // in the plaintext.
        String messageContent = new String(messageBean.getSendContent());
        messageContent= new String(Security.getInstance().DecryptMsg(messageContent));
        // messageType stays 1 for any display type not listed below, and such content is sent
        // decrypted but otherwise unchanged.
        int messageType = 1;
        try {
            switch (messageBean.getDisPlayType()) {
                case 301: //文件消息
                case 302:
                    // File and audio content loses the fixed leading marker and is cut at the
                    // first closing marker. Without a closing marker, indexOf gives -1 and
                    // substring throws. The catch then keeps the partly trimmed content, leaving
                    // the type at 1 for files (set after the cut) but already 3 for audio.
                    messageContent = messageContent.substring("&$#@~^@[{:".length());
                    messageContent = messageContent.substring(0, messageContent.indexOf(":}]&$~@#@"));
                    messageType = 4;
                    break;
                case 401:   //音频消息
                case 402:
                    messageType = 3;
                    messageContent = messageContent.substring("&$#@~^@[{:".length());
                    messageContent = messageContent.substring(0, messageContent.indexOf(":}]&$~@#@"));
                    break;
                case 700: //位置消息
                case 701:
                    // Location content has every occurrence of its marker removed; replace can't
                    // throw here, so the type is set to 5.
                    messageContent = messageContent.replace("%LO%}CA%TI!ON!", "");
                    messageType = 5;
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Every field is sent as a string, built from the message's time, sender, receiver and
        // session type plus the logged-in user's id.
        HashMap<String, String> params = new HashMap<>(8);
        params.put("chatTime", String.valueOf(messageBean.getMsgTime()));
        params.put("content", messageContent);
        params.put("fromId", String.valueOf(messageBean.getFromId()));
        params.put("messageId", String.valueOf((int) messageBean.getMsgId()));   //消息ID
        params.put("messageType", String.valueOf(messageType));
        params.put("sessionType", String.valueOf(messageBean.getSessionType()));   //会话类型
        params.put("toId", String.valueOf(messageBean.getToId()));
        params.put("userId", IMLoginManager.instance().getLoginUser().getUserId());   //当前用户ID
        // The request runs on an IO thread and replies are handled on the main thread.
        // bindLifecycle ties the subscription to the presenter's lifecycle, so no callback runs
        // after it is disposed.
        RetrofitManager.builder(10).apiService.remindAdd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindLifecycle())
                .subscribe(new HttpCustomObserver2<RemindAddBean>() {
                    @Override
                    public void onSuccess(RemindAddBean response) {
                        // Only code 200 counts as success: it shows the success toast and posts
                        // RemindAddEvent for subscribers to react. Any other code shows the
                        // server's info text instead.
                        switch (response.getCode()) {
                            case 200:   //设置待办成功
                                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_setting_backlog_success));
                                EventBus.getDefault().post(new RemindAddEvent());
                                break;
                            default:
                                ToastUtils.show(response.getInfo());
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show a fixed failure toast, and the
                        // throwable's details are dropped.
                        ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_setting_backlog_fail));
                    }
                });
    }

    public ObservableSubscribeProxy<ArrayList<String>> getDatesHasMsg(String sessionKey) {
        // Returns the lifecycle-bound proxy rather than subscribing, so the caller supplies the
        // observer. The query runs on an IO thread only once that subscription happens, and
        // results arrive on the main thread.
        return Observable.fromCallable(() -> MessageDaoHelper.instance().getDatesHasMsg(sessionKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle());
    }
}
