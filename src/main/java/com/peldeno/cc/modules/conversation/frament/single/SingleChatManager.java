/*
 * Wires the chat screen's behaviour between two collaborators: a presenter that holds the session
 * identity, mention lists and send/history calls, and a processor that owns the views, input box
 * and message adapter. Outgoing text, image, file, location and audio messages are built here,
 * added to the list at once, and then handed to the presenter or to the upload manager, whose
 * callback refreshes the row. Incoming messages for the current session are appended, and any that
 * mention the user are recorded. Activity results are routed by request code, and a bottom-sheet
 * member picker inserts mentions, keeping its selection in step with the mention spans in the
 * input text. The list callbacks and receive paths use the adapter that initRecycleView assigns to
 * the processor.
 */
package com.peldeno.cc.modules.conversation.frament.single;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.http.UploadPartFileManager;
import com.peldeno.cc.common.matisse.Matisse;
import com.peldeno.cc.common.matisse.internal.utils.PathUtils;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.DisplayUtil;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.KeyboardUtils;
import com.peldeno.cc.common.utils.compresshelper.BitmapUtil;
import com.peldeno.cc.common.views.spEditText.mention.MentionUser;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.QuoteMessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.mmkv.DraftMmkv;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.imservice.manager.message.IMUnreadManager;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.chat.utils.IMForwardHelper;
import com.peldeno.cc.modules.conversation.ConversationAdapter2;
import com.peldeno.cc.modules.conversation.ConversationCallback;
import com.peldeno.cc.modules.conversation.frament.examine.ExamineFragment;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.conversation.viewmodel.ConversationViewModel;
import com.peldeno.cc.modules.file.localfile.FileBean;
import com.peldeno.cc.modules.file.recentfile.date.FileItem;
import com.peldeno.cc.modules.forward.adpater.SelectRemindGroupUserAdapter;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 单聊管理中心
 */
public class SingleChatManager {
    /**
     * Holds sessionId, sessionType, sessionKey, msgIdBegin and the mention lists that every send,
     * receive and mention path here reads or changes.
     */
    protected SingleChatPresenter presenter;
    /**
     * Owns the list, layout manager, refresh layout, input layout, portrait view and the adapter
     * that initRecycleView creates; this class both sets and reads its public fields.
     */
    protected SingleChatProcessor processor;
    /**
     * Receives the selected messages when forward is called.
     */
    protected IMForwardHelper helper;
    /**
     * Mention-picker adapter, created by the first mentionUser call for a group and reused
     * afterwards; it stays null until then, which is why both onEditTextChanged overloads check
     * it.
     */
    protected SelectRemindGroupUserAdapter selectRemindGroupUserAdapter;

    /**
     * Only stores the collaborators and touches no views, so initRecycleView and
     * setRefreshListener must be called separately before the list reacts to anything.
     */
    public SingleChatManager(SingleChatPresenter presenter, SingleChatProcessor processor, IMForwardHelper helper) {
        this.presenter = presenter;
        this.processor = processor;
        this.helper = helper;
    }

    /**
     * Assigns the adapter to the processor before processor.initRecycleView and
     * setRvContentScrollListener run, because the scroll listener reads
     * processor.conversationAdapter on every state change.
     */
    public void initRecycleView() {
        //设置适配器
        processor.conversationAdapter = new ConversationAdapter2(processor.fragment.requireActivity(), new ArrayList<>(), processor.rvContent, new ConversationAdapterListener() {

            // The view model is scoped to the activity, so the input area sharing that scope sees
            // the quoted message; sendTextMessage later reads this value and posts null to clear
            // it.
            @Override
            public void quote(MessageBean messageBean) {
                //观察引用消息
                ConversationViewModel conversationViewModel = new ViewModelProvider(processor.fragment.requireActivity()).get(ConversationViewModel.class);
                // 把数据发给输入框
                conversationViewModel.getQuoteMessageBean().postValue(messageBean);
            }

            // The long-press "backlog" action is passed straight to the presenter's remind-add
            // request.
            @Override
            public void backlog(MessageBean messageBean) {
                presenter.requestRemindAdd(messageBean);
            }

            @Override
            public void withdrawMessage(MessageBean messageBean) {
                // 当前时间  减去  消息时间   大于   3分钟   吐司提示   否则可以撤回
                if (TimeUtils.getNowMills() - messageBean.getMsgTime() * 1000L > 180000L) {
                    ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_message_recall_failed));
                } else {
                    // The loading dialog is shown before the recall request is issued.
                    processor.showLoadingWithdrawMsgDialog();
                    //语音消息要检测是否开启了语音
                    if (messageBean.getDisPlayType() == 501) {
                        AudioMessageBean audioMessageBean = AudioMessageBean.parseMsgContent(messageBean);
                        AudioManager audioManager = AudioManager.instance();
                        if (audioMessageBean.getPath().equals(audioManager.getPlayPath())) {
                            audioManager.stopPlay();
                        }
                    }
                    IMMessageManager.instance().requestRecallMessage(messageBean);
                }
            }


            // Any visible toast is cancelled first; the collection request then goes out through
            // the collection manager's socket call.
            @Override
            public void collect(MessageBean messageBean) {
                ToastUtils.cancel();

                IMCollectionManager.instance().sendSocketRequestAddMessageCollection(messageBean);
            }

            @Override
            public void multiSelected() {
                //多选
                ConversationViewModel conversationViewModel = new ViewModelProvider(processor.fragment.requireActivity()).get(ConversationViewModel.class);
                // Posting true to the activity-scoped select-mode value lets its observers switch
                // the screen into multi-select.
                conversationViewModel.getSelectMode().postValue(true);
            }

            @Override
            public void transmit(MessageBean messageBean) {
                // A single message is wrapped in a list so it goes through the same forward path
                // that multi-select uses.
                ArrayList<MessageBean> messageBeans = new ArrayList<>();
                messageBeans.add(messageBean);
                forward(processor.fragment, messageBeans);
            }

            @Override
            public void mentionPeople(String mentionUserName) {
                // Passes false as the second flag, as the picker's single-select branch does; the
                // result for request code 28 passes true.
                processor.appendTextToEditText(mentionUserName, false);
            }

            @Override
            public void reEdit(MessageBean messageBean) {
                // 重新编辑
                MentionUser.Companion.reverseMentionUser(messageBean.getMsgContent(), R.color.colorMainText, processor.inputBottomLayout.getSpInputContent());
            }

            @Override
            public void sendMessage(MessageBean messageBean) {
                // Re-sending an existing bean is delegated unchanged to the presenter.
                presenter.sendMessage(messageBean);
            }
        });

        processor.conversationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping any message row hides the keyboard.
                processor.inputBottomLayout.hideKeyboard();
            }
        });


        processor.rvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden only when it is visible, and false is returned so the
                // touch still reaches the RecyclerView and scrolling keeps working.
                if (KeyboardUtils.isSoftInputVisible(processor.fragment.requireActivity())) {
                    processor.inputBottomLayout.hideKeyboard();
                }
                return false;
            }
        });

        ConversationViewModel conversationViewModel = new ViewModelProvider(processor.fragment.requireActivity()).get(ConversationViewModel.class);

        //是否是审批的特殊会话
        conversationViewModel.setSpecialSession((processor.fragment instanceof ExamineFragment));
        processor.initRecycleView();
        //设置滚动监听
        setRvContentScrollListener();
    }

    /**
     * 设置聊天列表滚动监听
     */
    public void setRvContentScrollListener() {

        // On each scroll-state change the last visible position is compared with the last adapter
        // index. Leaving the bottom sets allowToShowUnReadMessageBar to true. Reaching the bottom
        // clears it, and clearMention runs only on the change from not-at-bottom to bottom, so
        // repeated idle events at the bottom do not clear mentions again.
        processor.rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //拿到最后可见的position(滚动到了底部)
                int lastVisi = processor.linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items, a last visible position of 19 counts as the bottom. With
                // an empty list both sides are -1, because findLastVisibleItemPosition returns
                // NO_POSITION, so an empty list is also treated as the bottom.
                if (lastVisi != (processor.conversationAdapter.getItemCount() - 1)) {
                    //没有滑到底部
                    processor.allowToShowUnReadMessageBar = true;
                } else {
                    //清空@的数据
                    if (processor.allowToShowUnReadMessageBar) {
                        clearMention();
                    }
                    //滑倒底部
                    processor.allowToShowUnReadMessageBar = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // A click on the list background also hides the keyboard.
        processor.rvContent.setOnClickListener(v -> processor.inputBottomLayout.hideKeyboard());
    }


    /**
     * 发送图片
     *
     * @param path
     * @param original 是否是原图
     */
    public void sendPictureMessage(String path, boolean original) {
        // A null path and a path to a missing file both show the same not-exist toast and send
        // nothing.
        if (path == null) {
            ToastUtils.show(R.string.chat_file_open_fail_not_exist);
            return;
        }

        if (!new File(path).exists()) {
            ToastUtils.show(R.string.chat_file_open_fail_not_exist);
            return;
        }

        // An original-quality request for something BitmapUtil does not treat as a normal image is
        // sent as a file message instead, skipping both compression and the image bean. An
        // original normal image falls through and is sent uncompressed.
        if (original && !BitmapUtil.isNormalImage(path)) {
            File file = new File(path);
            sendFileMessage(file);
            return;
        }

        // Compression runs on the io scheduler because it reads and writes image files; the result
        // is observed on the main thread, where the list is changed.
        Observable.just(path)
                .map(imagePath -> {
                    //如果是普通图片就进行压缩
                    if (!original) {
                        long t1 = System.currentTimeMillis();
                        File f1 = new File(imagePath);
                        long length1 = f1.length();
                        // compressImage returns a new path, and that path (not the source) is what
                        // the message bean is built from.
                        imagePath = BitmapUtil.compressImage(imagePath);
                        File f2 = new File(imagePath);
                        long length2 = f2.length();
                        long t2 = System.currentTimeMillis();
                        // The ratio is the compressed size over the source size, printed as a
                        // percentage. Example: 2000000 bytes compressed to 500000 bytes logs
                        // "25%".
                        LogUtils.i("图片压缩: cost(" + (t2 - t1) + "ms)" +
                                DeviceUtils.getUnit(length1) + "->" + DeviceUtils.getUnit(length2) +
                                ",(" + new DecimalFormat("#.##%").format((length2 * 1.0) / length1) + ")");
                    }
                    return imagePath;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imagePath -> {

                    //显示到界面上
                    ImageMessageBean imageMessageBean = ImageMessageBean.createSendingMessageBean(imagePath, presenter.sessionType, presenter.sessionId);
                    processor.addMessage(imageMessageBean);
                    //上传到服务器上面
                    UploadPartFileManager.instance().uploadWithFileMessageBean(imageMessageBean, (uploadTask, imageMessageBean1) -> {
                        processor.updateMessage(imageMessageBean1);
                    });
                }, throwable -> LogUtils.e(throwable));
    }

    /**
     * 发送文件消息
     *
     * @param file
     */
    public void sendFileMessage(File file) {
        // A missing file shows the not-exist toast and sends nothing.
        if (!file.exists()) {
            ToastUtils.show(R.string.chat_file_open_fail_not_exist);
            return;
        }

        // The file message is shown immediately. This method does not call presenter.sendMessage;
        // its only follow-up is the upload callback updating the row.
        FileMessageBean fileMessageBean = FileMessageBean.createSendingMessageBean(file, presenter.sessionType, presenter.sessionId);
        //显示到界面上
        processor.addMessage(fileMessageBean);
        UploadPartFileManager.instance()
                .uploadWithFileMessageBean(fileMessageBean, (uploadTask, fileMessageBean1) -> {
                    //更新界面
                    processor.updateMessage(fileMessageBean1);
                });
    }


    /**
     * 文字消息
     */
    public void sendTextMessage(String input) {
        // TextUtils.isEmpty is true for null and "", so both are refused with a toast, while
        // whitespace-only input passes through.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_can_not_send_empty_message));
            return;
        }
        //创建文本消息
        TextMessageBean textMessageBean = TextMessageBean.createSendingMessageBean(input, presenter.sessionType, presenter.sessionId);
        //发送前判断是否是回复消息
        ConversationViewModel conversationViewModel = processor.getConversationViewModel();
        // When a quote set by the adapter's quote callback is pending, the message is linked by
        // the quoted msgId and the quote bean's JSON, written to the database, and the pending
        // quote is then cleared with postValue(null).
        if (conversationViewModel.getQuoteMessageBean().getValue() != null) {
            MessageBean curQuoteMessageBean = conversationViewModel.getQuoteMessageBean().getValue();
            QuoteMessageBean quoteMessageBean = QuoteMessageBean.createFromMessageBean(curQuoteMessageBean);
            textMessageBean.setRelMsgId(quoteMessageBean.getMsgId());
            textMessageBean.setRelMessage(GsonUtils.toJson(quoteMessageBean));
            //存储到数据库
            MessageDaoHelper.instance().insertOrUpdateMessage(textMessageBean);
            conversationViewModel.getQuoteMessageBean().postValue(null);
        }

        // Added to the list before the presenter sends it, so the sending-state bean is visible
        // while the send is in flight.
        processor.addMessage(textMessageBean);
        //发送出去
        presenter.sendMessage(textMessageBean);
    }

    /**
     * 地址消息
     *
     * @param locationInfo
     */
    public void sendLocationMessage(LocationInfo locationInfo) {
        // The location bean is built from the picker's name, address, latitude and longitude,
        // shown, and then sent through the presenter.
        LocationMessageBean locationMessageBean = LocationMessageBean.createSendingMessageBean(locationInfo.getName(), locationInfo.getAddress(), locationInfo.getLatitude(), locationInfo.getLongitude(), presenter.sessionType, presenter.sessionId);
        processor.addMessage(locationMessageBean);
        presenter.sendMessage(locationMessageBean);
    }

    /**
     * 发送语音
     *
     * @param filePath 语音文件
     * @param duration 语音长度
     */
    public void sendAudioMessage(String filePath, int duration) {
        // Same show-then-send order as text and location; the duration value is passed to the bean
        // unchanged.
        AudioMessageBean audioMessageBean = AudioMessageBean.createSendingMessageBean(filePath, duration, presenter.sessionType, presenter.sessionId);
        processor.addMessage(audioMessageBean);

        presenter.sendMessage(audioMessageBean);
    }

    /**
     * 会话刷新监听
     */
    public void setRefreshListener() {
        // Pull-to-refresh asks the presenter for an older page. While not every server message is
        // loaded, the page is inserted at index 0 so older messages sit above the current ones,
        // and an empty page shows the all-loaded toast. finishRefresh is called in every case so
        // the spinner stops even when nothing is added.
        processor.srlContent.setOnRefreshListener(refreshLayout -> {
            //加载更早的历史消息
            presenter.getHistoryMessagesByLastPage(messageBeans -> {
                if (!presenter.isLoadedAllServerMessages) {
                    if (messageBeans.isEmpty()) {
                        ToastUtils.show(CCApplication.getContext().getResources().getString(R.string.conversation_load_all_message));
                    }
                    processor.conversationAdapter.addData(0, messageBeans);
                }
                processor.srlContent.finishRefresh();
            });
        });
    }

    /**
     * 收到离线消息处理
     *
     * @param messageBean
     */
    public void receiveOfflineMessage(MessageBean messageBean) {
        //目前界面显示正在及监听的状态
        if (presenter.sessionKey.equals(messageBean.getSessionKey())) {
            // A msgIdBegin of 0 means it is unset, and the first message received for this session
            // supplies it. Messages for other session keys are ignored entirely.
            if (presenter.msgIdBegin == 0) {
                presenter.msgIdBegin = (int) messageBean.getMsgId();
            }
            //在底部
            processor.conversationAdapter.addData(messageBean);
            someoneMentionMe(messageBean);
        }
    }

    /**
     * 接收到消息通知
     */
    public void receiveMessage(MessageBean messageBean) {
        //目前界面显示正在及监听的状态
        if (presenter.sessionKey.equals(messageBean.getSessionKey())) {
            // Same session-key filter and msgIdBegin initialisation as the offline path.
            if (presenter.msgIdBegin == 0) {
                presenter.msgIdBegin = (int) messageBean.getMsgId();
            }
            //判断是否在底部
            if (processor.allowToShowUnReadMessageBar) {
                processor.conversationAdapter.addData(messageBean);
            } else {
                processor.addMessage(messageBean);
            }
            //检测是否有人@我
            someoneMentionMe(messageBean);

            //播放消息动画
            processor.playAnimation(messageBean);
        }

    }

    /**
     * 是否有人@我
     */
    public void someoneMentionMe(MessageBean messageBean) {
        //检测是否有人@我（群聊文本消息）
        if (messageBean.getDisPlayType() == 100 && messageBean.getSessionType() == 2) {
            if (TextMessageBean.didMentionMe(messageBean)) {
                //@我了
                presenter.mentionMeArray.add(messageBean);

                // The recorded position is the last index of the adapter data, which is correct
                // because both callers append the message just before calling. Example: 10 items
                // become 11 after the add, so position 10 is stored.
                int latestMessagePosition = processor.conversationAdapter.getData().size() - 1;
                presenter.mentionMePositionArray.add(latestMessagePosition);

                //当前会话被@
                EventBus.getDefault().post(new MessageEvent(8, messageBean));
            }
        }
    }

    /**
     * 清空@的数据
     */
    public void clearMention() {
        //清空@的离线数据
        if (2 == presenter.sessionType) {
            DraftMmkv.instance().clearSessionAtLoginUserMsgFlag(presenter.sessionKey);
            IMUnreadManager.INSTANCE.updateNewMsgCount(presenter.sessionKey, 0, false);
            EventBus.getDefault().postSticky(new SessionEvent(3));
        }
    }

    /**
     * Group sessions load the group avatar by name and id and hide the view when the group is not
     * in the local database. Other sessions look up the user by the session id as a string. A null
     * avatar URL is replaced by an empty string before loading, and the view is made visible even
     * when no user is found.
     */
    public void setUserPortrait() {
        //头像设置
        if (presenter.sessionType == 2) {
            GroupBean groupBean = GroupDaoHelper.instance().getGroupBean(presenter.sessionId);
            if (groupBean != null) {
                GlideManager.loadGroupAvatar(processor.ivUserPortrait, groupBean.getName(), presenter.sessionId);
                processor.ivUserPortrait.setVisibility(View.VISIBLE);

            } else {
                processor.ivUserPortrait.setVisibility(View.GONE);
            }
        } else {
            UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(presenter.sessionId));
            if (userBean != null) {
                if (userBean.getAvatarUrl() == null) {
                    userBean.setAvatarUrl("");
                }
                GlideManager.loadAvatar(processor.ivUserPortrait, userBean);
            }
            processor.ivUserPortrait.setVisibility(View.VISIBLE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        // 拍照
        switch (requestCode) {
            // The camera result is handled before the data null check because the photo is read
            // from the path held by mMediaStoreCompat, not from the returned Intent, so it must
            // not be skipped when no Intent comes back.
            case 24:
                // 通知系统图库更新
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri localUri = Uri.fromFile(new File(processor.mMediaStoreCompat.getCurrentPhotoPath()));
                intent.setData(localUri);
                processor.fragment.getActivity().sendBroadcast(intent);
                sendPictureMessage(processor.mMediaStoreCompat.getCurrentPhotoPath(), false);
                break;
        }
        if (data == null) return;
        switch (requestCode) {
            case 23:

                // 圖片選擇返回
                List<Uri> selected = Matisse.obtainResult(data);
                // The picker's original flag applies to every selected item, and each URI is
                // resolved to a file path. A null path is handled by sendPictureMessage's toast.
                boolean isUseSrcImg = data.getBooleanExtra("extra_result_original_enable", false);
                if (!selected.isEmpty()) {
                    for (Uri uri : selected) {
                        String picturePath = PathUtils.getPath(Utils.getApp(), uri);
                        sendPictureMessage(picturePath, isUseSrcImg);
                    }
                }
                break;

            case 26:
                // This result carries two lists. Local files under "File_Key" are each sent as
                // file messages. Items under "recent_file" are forwarded into this same session.
                ArrayList<FileBean> fileBeans = (ArrayList<FileBean>) data.getSerializableExtra("File_Key");

                int size = fileBeans.size();
                for (int i = 0; i < size; i++) {
                    FileBean fileBean = fileBeans.get(i);
                    sendFileMessage(fileBean.file);
                }
                ArrayList<FileItem> fileItemArrayList = (ArrayList<FileItem>) data.getSerializableExtra("recent_file");

                int forwardSize = fileItemArrayList.size();
                ArrayList<MessageBean> forwardMsgs = new ArrayList<>();
                for (int i = 0; i < forwardSize; i++) {
                    FileItem fileItem = fileItemArrayList.get(i);
                    forwardMsgs.add(fileItem.getMessageBean());
                }
                // With no recent items the method returns here, after the local files have already
                // been sent.
                if (forwardSize == 0) return;
                // A single ForwardSessionBean built from the current session is the target, so the
                // forwarded messages land in the open chat. The callback adds only beans whose
                // session key matches.
                ArrayList<ForwardSessionBean> sessionBeans = new ArrayList<>();
                ForwardSessionBean forwardSessionBean = new ForwardSessionBean();
                forwardSessionBean.setSessionId(presenter.sessionId);
                forwardSessionBean.setSessionKey(presenter.sessionKey);
                forwardSessionBean.setSessionType(presenter.sessionType);
                sessionBeans.add(forwardSessionBean);
                presenter.transmit(sessionBeans, "", forwardMsgs, messageBean -> {
                    if (presenter.sessionKey.equals(messageBean.getSessionKey())) {
                        processor.addMessage(messageBean);
                    }
                });
                break;

            case 28:
                data.getIntExtra("User_Id", 0);
                String userName = data.getStringExtra("User_Name");
                // The picked user's name is appended with the flag set to true, unlike the picker
                // callbacks, which pass false.
                processor.appendTextToEditText(userName, true);
                break;
            case 29:
                if (data != null) {
                    // Each message in the "Message" extra is shown first and then sent, in list
                    // order.
                    ArrayList<MessageBean> messageBeans = (ArrayList<MessageBean>) data.getSerializableExtra("Message");
                    for (MessageBean messageBean : messageBeans) {
                        processor.addMessage(messageBean);
                        presenter.sendMessage(messageBean);
                    }
                }
                break;
            case 25:
                // The location picker's parcelable result is sent as a location message.
                LocationInfo locationInfo = data.getParcelableExtra("Location_Key");
                sendLocationMessage(locationInfo);
                break;

        }
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // The capture intent is dispatched only from the permission callback, with request code
        // 24, and the result comes back through onActivityResult's camera branch.
        presenter.checkCameraPermission(() -> {
            processor.mMediaStoreCompat.dispatchCaptureIntent(CCApplication.getContext(), 24);
        });
    }

    public void findLocalMessage(MessageBean messageBean, ConversationCallback.returnMessageBean callback) {
        // Scans the adapter data from the newest item backwards for a matching msgId, so recent
        // messages are found first. Example: with ids [5, 7, 9], searching for 7 checks 9 and then
        // matches at index 1.
        Observable.<MessageBean>create(emitter -> {
            if (messageBean != null) {
                ArrayList<MessageBean> currentMessageBeans = (ArrayList<MessageBean>) processor.conversationAdapter.getData();
                int dataSize = currentMessageBeans.size();
                for (int i = dataSize - 1; i >= 0; i--) {
                    MessageBean messageBean1 = currentMessageBeans.get(i);
                    assert messageBean != null;
                    if (messageBean1.getMsgId() == messageBean.getMsgId()) {
                        // The withdraw status and content are copied into the list's own instance,
                        // and that instance is emitted. Callers can then use indexOf on the
                        // adapter data and see updated fields.
                        messageBean1.setWithdrawStatus(messageBean.getWithdrawStatus());
                        messageBean1.setMsgContent(messageBean.getMsgContent());
                        // At most one item is emitted. If the argument is null or no id matches,
                        // nothing is emitted and the callback is not invoked.
                        emitter.onNext(messageBean1);
                        return;
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MessageBean messageBean) {
                        // Runs on the main thread because of observeOn, so the callback may scroll
                        // or change views directly.
                        callback.callback(messageBean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 有人@我
     */
    public void someoneMentionMe() {
        //展示有人@你的UI
        processor.showMentionMeBar(presenter.mentionMeArray.size(), rstRemainMention -> {
            // 在当前列表中找到该消息的位置并滚动过去
            findLocalMessage(presenter.getLastMentionMeMessage(), targetMessage -> {
                // This runs when the mention bar's click callback fires. The last recorded mention
                // is located in the list and scrolled to. It is then removed from mentionMeArray,
                // the bar is reset once the array is empty, and the remaining count is rewritten.
                // Example: 3 pending mentions become "2" after one tap.
                int index = processor.conversationAdapter.getData().indexOf(targetMessage);
                processor.rvContent.scrollToPosition(index);

                presenter.mentionMeArray.remove(presenter.getLastMentionMeMessage());
                if (presenter.mentionMeArray.isEmpty()) {
                    processor.resetMentionMeBar();
                }
                rstRemainMention.setText(CCApplication.getContext().getString(R.string.chat_remind_call_me, presenter.mentionMeArray.size()));
            });
        });
    }

    public void forward(Fragment fragment, ArrayList<MessageBean> multiSelectedArray) {
        // The list is handed to the forward helper unchanged.
        helper.forward(multiSelectedArray);
    }

    /*///////////////////************@功能**************//////////////////////////*/

    public void mentionUser(Fragment fragment) {
        //打开 @人的列表
        if (presenter.sessionType == 2) {
            // Only group sessions (type 2) open the picker. The keyboard is hidden, the status bar
            // is tinted, and the overlay bar is shown before the sheet is set up.
            KeyboardUtils.hideSoftInput(fragment.requireView());
            fragment.requireActivity().getWindow().setStatusBarColor(0xFFB1B2B5);
            fragment.requireView().findViewById(R.id.member_chose_bar).setVisibility(View.VISIBLE);

            EditText editText = fragment.requireView().findViewById(R.id.sp_input_content);
            Editable editable = editText.getText();

            LinearLayout ll_members = fragment.requireView().findViewById(R.id.ll_members);
            final BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(ll_members);

            List<UserBean> userBeans = presenter.getGroupUserBeans();
            // The first call creates the adapter and its selection callback, which capture this
            // call's editText and behavior. Later calls keep that callback, clear the data and
            // selection, and load the current member list.
            if (selectRemindGroupUserAdapter == null) {
                selectRemindGroupUserAdapter = new SelectRemindGroupUserAdapter(userBeans, fragment.getContext());
                selectRemindGroupUserAdapter.setiSelectUserCallback(userBean -> {
                    Editable editableCur = editText.getText();
                    int index = editText.getSelectionStart();
                    // If the character just before the cursor is '@', it is deleted before the
                    // name is appended. Example: "hi @" with the cursor at 4 has '@' at index 3,
                    // so it becomes "hi ".
                    if (index > 0 && editableCur.length() > 0 && editableCur.charAt(index - 1) == '@') {
                        editableCur.delete(index - 1, index);
                    }
                    // Single mode appends the name and closes the sheet. Multi mode toggles the
                    // user: newly selected users are appended, and deselected ones have their
                    // mention removed from the text.
                    if (!selectRemindGroupUserAdapter.isSelectMode) {
                        processor.appendTextToEditText(userBean.getUserName(), false);
                        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    } else {
                        boolean isAdd = selectRemindGroupUserAdapter.toggleSelect(userBean);
                        if (isAdd)
                            processor.appendTextToEditText(userBean.getUserName(), false);
                        else {
                            processor.deleteMentionUser(userBean);
                        }
                    }
                });
            } else {
                selectRemindGroupUserAdapter.getData().clear();
                selectRemindGroupUserAdapter.selectList.clear();
                selectRemindGroupUserAdapter.setNewData(userBeans);
            }


            //根据输入框中已有的@标记回填选中的用户
            MentionUser[] spans = editable.getSpans(0, editable.length(), MentionUser.class);

            for (MentionUser span : spans) {
                for (UserBean userBean : userBeans) {
                    if (TextUtils.equals(span.getName(), "@" + userBean.getUserName())) {
                        selectRemindGroupUserAdapter.selectList.add(userBean);
                        break;
                    }
                }
            }

            // Multi-select starts on when the group has more than one member; with zero or one
            // member the picker opens in single mode.
            selectRemindGroupUserAdapter.isSelectMode = userBeans.size() > 1 ? true : false;
            RecyclerView recyclerView = fragment.getView().findViewById(R.id.rv_member_list);
            recyclerView.setAdapter(selectRemindGroupUserAdapter);
            // On every sheet state change, a sheet taller than 500 dp is capped to 500 dp.
            int dp500 = DisplayUtil.dip2px(fragment.getContext(), 500);
            behavior.setHideable(true);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Hiding the sheet undoes the setup: the overlay bar is hidden, the keyboard
                    // is reshown on the input, and the status bar colour is restored.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        fragment.getView().findViewById(R.id.member_chose_bar).setVisibility(View.GONE);
                        KeyboardUtils.showSoftInput(fragment.getView().findViewById(R.id.sp_input_content));
                        fragment.getActivity().getWindow().setStatusBarColor(ResourcesCompat.getColor(fragment.getResources(), R.color.colorBackground, null));
                    }
                    ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                    int windowHeight = bottomSheet.getHeight();
                    if (windowHeight > dp500) {
                        layoutParams.height = dp500;
                        bottomSheet.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

            // Tapping the overlay hides the sheet, which runs the hidden-state cleanup above.
            fragment.getView().findViewById(R.id.member_chose_bar).setOnClickListener(v -> {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            });

            TextView tv_multiple_choice = fragment.getView().findViewById(R.id.tv_multiple_choice);
            if (selectRemindGroupUserAdapter.isSelectMode) {
                tv_multiple_choice.setText(R.string.button_sure_default);
            } else {
                tv_multiple_choice.setText(R.string.multiple_choice);
            }
            // In multi mode the button confirms and closes the sheet; otherwise it switches to
            // multi mode, redraws the rows and relabels itself.
            tv_multiple_choice.setOnClickListener(v -> {
                if (selectRemindGroupUserAdapter.isSelectMode) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    selectRemindGroupUserAdapter.isSelectMode = true;
                    selectRemindGroupUserAdapter.notifyDataSetChanged();
                    tv_multiple_choice.setText(R.string.button_sure_default);
                }
            });
        }
    }

    //当文字改变时 需要重置选中的用户
    public void onEditTextChanged(SingleChatFragment singleChatFragment) {
        //如果是多选框状态进行数据重置
        View memberChoseBar = singleChatFragment.getView().findViewById(R.id.member_chose_bar);
        // Resyncs the picker only while its overlay bar is visible. The selection is rebuilt from
        // the mention spans now in the input, so deleting a mention from the text also deselects
        // that member.
        if (memberChoseBar.getVisibility() == View.VISIBLE) {
            if (selectRemindGroupUserAdapter != null) {
                selectRemindGroupUserAdapter.selectList.clear();
                EditText editText = singleChatFragment.getView().findViewById(R.id.sp_input_content);

                Editable editable = editText.getText();


                int length = editable.length();
                MentionUser[] spans = editable.getSpans(0, length, MentionUser.class);

                for (MentionUser span : spans) {
                    for (UserBean userBean : selectRemindGroupUserAdapter.getData()) {
                        if (TextUtils.equals(span.getName(), "@" + userBean.getUserName())) {
                            selectRemindGroupUserAdapter.selectList.add(userBean);
                            break;
                        }
                    }
                }
                // Setting the same list again makes the adapter redraw its rows with the rebuilt
                // selection.
                selectRemindGroupUserAdapter.setNewData(selectRemindGroupUserAdapter.getData());
            }
        }
    }

    /**
     * 实时监听     当文字改变时 需要重置选中的用户
     */
    public void onEditTextChanged(EditText editText) {
        // Same resync as the fragment overload, but it takes the EditText directly and does not
        // check the overlay's visibility.
        if (selectRemindGroupUserAdapter != null) {
            selectRemindGroupUserAdapter.selectList.clear();
            Editable editable = editText.getText();
            int length = editable.length();
            MentionUser[] spans = editable.getSpans(0, length, MentionUser.class);
            for (MentionUser span : spans) {
                for (UserBean userBean : selectRemindGroupUserAdapter.getData()) {
                    if (TextUtils.equals(span.getName(), "@" + userBean.getUserName())) {
                        selectRemindGroupUserAdapter.selectList.add(userBean);
                        break;
                    }
                }
            }
            selectRemindGroupUserAdapter.setNewData(selectRemindGroupUserAdapter.getData());
        }
    }
}
