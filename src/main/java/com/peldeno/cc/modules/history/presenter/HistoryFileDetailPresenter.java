/*
 * Shows a bottom-sheet dialog of actions for one history message and carries out the action the
 * user picks: forward it through IMForwardHelperKt, add it to the collection through
 * IMCollectionManager, or create a to-do by posting its decrypted content to the remind API. Each
 * button starts its action and then closes the dialog, and outcomes are reported only as toasts. A
 * to-do the server accepts also posts a RemindAddEvent on the default EventBus.
 */
package com.peldeno.cc.modules.history.presenter;

import android.view.Gravity;

import androidx.activity.ComponentActivity;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.base.BaseActivity;
import com.peldeno.cc.common.event.RemindAddEvent;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.data.bean.RemindAddBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.chat.utils.IMForwardHelperKt;
import com.peldeno.cc.modules.collection.callback.CollectionCallback;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class HistoryFileDetailPresenter extends BasePresenter {

    /**
     * 显示底部操作弹窗
     *
     * @param ctx
     * @param messageBean
     */
    public void showBottomActionDialog(final ComponentActivity ctx, final MessageBean messageBean) {
        // The layout must contain the four ids bound below. The dialog closes on an outside touch,
        // dims the screen behind it to 0.6 and sits at the bottom. The cast in show means ctx must
        // be a BaseActivity, or a ClassCastException is thrown.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_history_file_detail_bottom_action)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        // Every action button dismisses the dialog right after starting its work,
                        // so results reach the user later as toasts rather than through the
                        // dialog.
                        holder.getView(R.id.tv_dialog_history_forward).setOnClickListener(view -> {
                            forwardMessages(ctx, messageBean);
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_history_favorite).setOnClickListener(view -> {
                            collectMessages(messageBean);
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_history_todo).setOnClickListener(view -> {
                            addTodo(messageBean);
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_history_cancel).setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setDimAmount(0.6f)
                .setGravity(Gravity.BOTTOM)
                .show(((BaseActivity) ctx).getSupportFragmentManager());
    }

    /**
     * 转发消息
     *
     * @param ctx
     * @param fileMsgBean
     */
    private void forwardMessages(ComponentActivity ctx, MessageBean fileMsgBean) {
        IMForwardHelperKt.forward(ctx, fileMsgBean);
    }

    /**
     * 收藏信息
     *
     * @param fileMsgBean
     */
    private void collectMessages(MessageBean fileMsgBean) {
        // Asks the collection manager to store this one message with the flag set to true; the
        // only effect the user sees is a success or failure toast.
        IMCollectionManager.instance().sendSocketRequestAddMessageCollection(fileMsgBean, true, new CollectionCallback.IAddCollection() {
            @Override
            public void onSuccess() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_collect_finish));
            }

            @Override
            public void onError() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_collect_failed));
            }
        });
    }

    /**
     * 设置待办
     *
     * @param messageBean
     */
    public void addTodo(MessageBean messageBean) {
        // The stored content is encrypted, so it is copied into a String and decrypted before it
        // can be parsed or sent as the to-do text.
        String msgContent = new String(messageBean.getSendContent());
        msgContent = new String(Security.getInstance().DecryptMsg(msgContent));

        // messageType starts at 1 and changes only for the display types handled below; any other
        // type sends the decrypted text unchanged with type 1.
        int messageType = 1;
        // A malformed body throws inside the switch and is only logged, so the request still goes
        // out with whatever msgContent and messageType were set before the throw. For example, for
        // 301 with no end marker, indexOf returns -1, substring(0, -1) throws, and the text with
        // its prefix removed is sent with messageType still 1. For 401 the type 3 was set before
        // the substrings, so it is kept.
        try {
            switch (messageBean.getDisPlayType()) {
                // For these types the content sits between fixed start and end markers: the first
                // substring drops the start marker by its length, and the second cuts the text at
                // the end marker.
                case 301:
                case 302:
                    msgContent = msgContent.substring("&$#@~^@[{:".length());
                    msgContent = msgContent.substring(0, msgContent.indexOf(":}]&$~@#@"));
                    messageType = 4;
                    break;
                case 401:
                case 402:
                    messageType = 3;
                    msgContent = msgContent.substring("&$#@~^@[{:".length());
                    msgContent = msgContent.substring(0, msgContent.indexOf(":}]&$~@#@"));
                    break;
                case 700:
                case 701:
                    messageType = 5;
                    // For these types only the fixed tag is removed; the rest of the text is kept
                    // as it is.
                    msgContent = msgContent.replace("%LO%}CA%TI!ON!", "");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every value is sent as a string. msgId is cast to int before it is formatted, and the
        // user id is read from the logged-in user, so a login must exist when a to-do is added.
        HashMap<String, String> params = new HashMap<>(8);
        params.put("chatTime", String.valueOf(messageBean.getMsgTime()));
        params.put("content", msgContent);
        params.put("fromId", String.valueOf(messageBean.getFromId()));
        params.put("messageId", String.valueOf((int) messageBean.getMsgId()));
        params.put("messageType", String.valueOf(messageType));
        params.put("sessionType", String.valueOf(messageBean.getSessionType()));
        params.put("toId", String.valueOf(messageBean.getToId()));
        params.put("userId", IMLoginManager.instance().getLoginUser().getUserId());

        // The request runs on an IO thread and delivers on the main thread so the toasts can be
        // shown; it is passed through bindLifecycle() from the base presenter.
        RetrofitManager.builder(10).apiService.remindAdd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new HttpCustomObserver2<RemindAddBean>() {
                    @Override
                    public void onSuccess(RemindAddBean response) {
                        // A delivered response is not enough: only a body code of 200 counts as
                        // success, and only then is RemindAddEvent posted. Any other code shows
                        // the server's info text instead.
                        switch (response.getCode()) {
                            case 200:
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
                        // On error a generic failure toast is shown and no event is posted.
                        ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_setting_backlog_fail));
                    }
                });
    }
}
