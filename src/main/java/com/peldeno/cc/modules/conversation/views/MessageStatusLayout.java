/*
 * Shows a chat message's send state beside its HH:mm time: a read mark, a sending spinner or a
 * failure icon. Tapping the failure icon retries the send. Callers store a message, and optionally
 * an UploadAble that supplies an upload tag, through setMessageStatus or setUploadTask, and both
 * then call refresh. refresh first clears every indicator through resetMessageStatus, then sets
 * each one from the shared OtherReadViewModel and the MsgUtilKt checks. A tap on the failure icon
 * shows the spinner and, by display type, either restarts or re-queues the file upload in
 * fileOrPicResend or hands the message to IMMessageManager in sendMessage.
 */
package com.peldeno.cc.modules.conversation.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.peldeno.cc.R;
import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.http.DownloadPartFileManager;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.http.UploadPartFileManager;
import com.peldeno.cc.common.http.okgo.translate.upload.OkUpload;
import com.peldeno.cc.common.http.okgo.translate.upload.UploadTask;
import com.peldeno.cc.common.utils.MsgUtilKt;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.UploadAble;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.modules.conversation.viewmodel.OtherReadViewModel;
import com.peldeno.common.utils.DateUtil;
import com.lzy.okgo.model.Progress;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>消息状态布局
 */
public class MessageStatusLayout extends ConstraintLayout implements View.OnClickListener {

    private ImageView ivSendFail;
    private ImageView ivAlreadyRead;
    private ProgressBar pbSending;
    private TextView tvCreateTime;
    /**
     * Last message stored by setMessageStatus. resetMessageStatus, onClick and both resend paths
     * read this field, so a setMessageStatus call has to come before any of them.
     */
    private MessageBean messageBean;
    /**
     * Optional upload source. It is null when the message was set without one, and in that case
     * fileOrPicResend re-uploads the file from the message itself.
     */
    private UploadAble fileMessageBean;
    /**
     * Looked up from the Activity found under this view's context, so every status view in one
     * Activity gets the same instance.
     */
    private OtherReadViewModel otherReadViewModel;

    public MessageStatusLayout(Context context) {
        this(context, null);
    }

    public MessageStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs once for every construction path.
     */
    public MessageStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The indicators come from the arguments, not the fields, but resetMessageStatus still reads
     * the time from the stored messageBean. The failure icon is hidden while sending, so a message
     * that counts as both sending and failed shows only the spinner.
     */
    public void refresh(MessageBean messageBean, UploadAble uploadAble) {


        // 重置状态后判断是否已读、发送中、发送失败
        resetMessageStatus();

        boolean hasRead = otherReadViewModel.otherHasRead(messageBean);
        ivAlreadyRead.setVisibility(hasRead ? VISIBLE : GONE);

        boolean isSending = MsgUtilKt.isSending(messageBean, uploadAble);
        pbSending.setVisibility(isSending ? VISIBLE : GONE);

        boolean isFail = MsgUtilKt.isFail(messageBean, uploadAble);
        ivSendFail.setVisibility(isFail && !isSending ? VISIBLE : GONE);

    }

    private void initView() {
        // The layout is inflated with attachToRoot true, so the returned view is this layout and
        // the children are found inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_chat_message_status, this, true);
        ivSendFail = view.findViewById(R.id.iv_send_fail);
        ivAlreadyRead = view.findViewById(R.id.iv_already_read);
        pbSending = view.findViewById(R.id.pb_sending);
        tvCreateTime = view.findViewById(R.id.tv_create_time);

        ivSendFail.setOnClickListener(this);

        otherReadViewModel = new ViewModelProvider(requestActivity()).get(OtherReadViewModel.class);
    }

    /**
     * 沿多层 ContextWrapper 向下查找所属的 Activity，找不到时返回 null
     */
    public ViewModelStoreOwner requestActivity() {
        ContextWrapper contextWrapper = ((ContextWrapper) getContext());
        while (contextWrapper != null) {
            if (contextWrapper instanceof Activity) {
                return (ViewModelStoreOwner) contextWrapper;
            }
            // Each pass unwraps one wrapper layer until an Activity is reached. For example, a
            // themed wrapper around an Activity resolves on the second pass.
            contextWrapper = (ContextWrapper) contextWrapper.getBaseContext();
        }
        return null;
    }


    /**
     * Clears any stored upload source, so a later resend of a file message takes the re-upload
     * branch in fileOrPicResend.
     */
    public void setMessageStatus(MessageBean messageBean) {
        this.messageBean = messageBean;
        this.fileMessageBean = null;
        refresh(this.messageBean, null);
    }

    public void setMessageStatus(MessageBean messageBean, UploadAble fileMessageBean) {
        this.messageBean = messageBean;
        this.fileMessageBean = fileMessageBean;
        refresh(this.messageBean, this.fileMessageBean);
    }

    /**
     * Shows the state of the message's upload task; a resend then restarts that task.
     */
    public void setUploadTask(UploadTask uploadTask) {
        // The lambda implements UploadAble by returning the task's progress tag, which lets
        // fileOrPicResend find the same task through OkUpload. It reuses the message stored
        // earlier.
        setMessageStatus(messageBean, () -> uploadTask.progress.tag);
    }


    public void resetMessageStatus() {
        // The message time is in seconds and Date expects milliseconds. The long literal makes the
        // product a long, so 90 seconds becomes 90000 ms without int overflow.
        Date date = new Date(messageBean.getMsgTime() * 1000L);
        String data = DateUtil.getTimeString(date, "HH:mm");
        tvCreateTime.setText(data);
        pbSending.setVisibility(GONE);
        ivSendFail.setVisibility(GONE);
        ivAlreadyRead.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the failure icon is given this listener in initView.
        switch (v.getId()) {
            case R.id.iv_send_fail:

                // The icons switch before the resend starts, so the spinner shows at once.
                // setReplaceOrUpdate(true) is applied before either send path.
                pbSending.setVisibility(VISIBLE);
                ivSendFail.setVisibility(GONE);
                messageBean.setReplaceOrUpdate(true);
                // 进行消息重新发送操作
                switch (messageBean.getDisPlayType()) {
                    // Display types 302 and 402 take the upload-aware path; every other type is
                    // resent directly.
                    case 302:
                    case 402:
                        fileOrPicResend();
                        break;
                    default:
                        sendMessage();
                }
                break;
        }
    }

    /**
     * Three outcomes. An unfinished task found by the upload tag is restarted. A missing or
     * finished task falls back to sendMessage. With no upload source at all, the file is uploaded
     * again from the message.
     */
    private void fileOrPicResend() {
        //判断重发的消息的任务是否存在
        if (fileMessageBean != null) {
            String uploadTag = fileMessageBean.getUploadFileTag();
            UploadTask uploadTask = null;
            // An empty tag skips the lookup, so uploadTask stays null and the else branch calls
            // sendMessage.
            if (!TextUtils.isEmpty(uploadTag)) {
                uploadTask = OkUpload.getInstance().getTask(uploadTag);
            }

            //任务存在且未完成时直接重新上传
            if (uploadTask != null && uploadTask.progress.status != Progress.FINISH) {
                //更新发送状态
                messageBean.setSendStatus(1);
                // The sending status is persisted before the restart, so the stored record matches
                // the spinner.
                MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);

                //重新上传,监听上传失败以手动更新状态
                UploadPartFileManager.instance().restart(uploadTask, messageBean, new DownloadPartFileManager.RequestDeleteUploadFile() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void fail() {
                        // setMessageStatus(messageBean) also clears fileMessageBean, so a further
                        // tap after this failure goes through the re-upload branch.
                        messageBean.setSendStatus(2);
                        setMessageStatus(messageBean);
                    }
                });
            } else {
                sendMessage();
            }
        } else {
            UploadPartFileManager.instance().uploadWithFileMessageBean(messageBean,
                    (uploadTask, messageBean) -> {//更新对应消息
                        // The posted message is the one handed back by the upload callback, whose
                        // parameter shadows the field.
                        EventBus.getDefault().post(new MessageEvent(11, messageBean));
                    });
        }
    }

    /**
     * Marks the message as sending and passes it to IMMessageManager. If an upload progress exists
     * for the stored tag, it also posts a pause-upload event.
     */
    private void sendMessage() {
        messageBean.setSendStatus(1);
        IMMessageManager.instance().sendMessage(messageBean);

        // Any exception from the tag or progress lookup is printed and ignored, including when no
        // upload source is stored; the message has already been sent above.
        try {
            String uploadTag = fileMessageBean.getUploadFileTag();
            Progress progress = UploadDownloadHelper.getUploadProgress(uploadTag);
            if (progress != null) {
                EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(6, progress));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
