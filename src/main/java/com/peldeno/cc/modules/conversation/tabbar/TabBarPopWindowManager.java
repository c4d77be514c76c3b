/*
 * Builds and shows the long-press action menu for one chat message, placed above or below the
 * pressed view, and forwards the chosen action to a ConversationAdapterListener. initTagPopWindow
 * must be called first: it inflates the layout, finds the action groups, shows the popup and hides
 * actions that do not apply to the message. The chained setters after it only hide further groups.
 * While the popup is open, the instance is registered on EventBus so onEvent can close it, and the
 * dismiss listener unregisters it.
 */
package com.peldeno.cc.modules.conversation.tabbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.utils.ClipboardUtils;
import com.peldeno.cc.common.views.popup.CustomPopWindow;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.conversation.PadAndPhoneStyle;
import com.peldeno.common.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabBarPopWindowManager implements View.OnClickListener {
    private ConstraintLayout clMain;
    private Group gpTransmit;
    private Group gpRecall;
    private Group gpCopy;
    private Group gpMultiSelect;
    private Group gpBacklog;
    private Group gpReply;
    private CustomPopWindow popWindow;
    private MessageBean messageBean;
    private ConversationAdapterListener onTagSelectedListener;


    public MessageBean getMessageBean() {
        return messageBean;
    }

    public CustomPopWindow getPopWindow() {
        return popWindow;
    }

    public TabBarPopWindowManager initTagPopWindow(Context context, MessageBean messageBean, View tagBody, int rvContentMenuHeightPx) {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //创建并显示popWindow
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_conversation_tab, null);
        clMain = contentView.findViewById(R.id.cl_main);
        gpTransmit = contentView.findViewById(R.id.gp_transmit);
        gpRecall = contentView.findViewById(R.id.gp_recall);
        gpCopy = contentView.findViewById(R.id.gp_copy);
        gpMultiSelect = contentView.findViewById(R.id.gp_multi_select);
        gpBacklog = contentView.findViewById(R.id.gp_backlog);
        gpReply = contentView.findViewById(R.id.gp_reply);

        this.messageBean = messageBean;
        initOnClickListener(contentView);
        // Any dismissal, whether from an action, an outside touch or an event, unregisters this
        // instance from EventBus.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(ConvertUtils.dp2px(PadAndPhoneStyle.Companion.getChatPopWindowWidth()), ConvertUtils.dp2px(PadAndPhoneStyle.Companion.getChatPopWindowHeight()))
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(() -> EventBus.getDefault().unregister(TabBarPopWindowManager.this)).create();

        // The x offset centres the popup on the anchor: a 300 px popup over a 100 px anchor gets
        // -(300-100)/2 = -100. location[1] is the anchor's y within the window.
        int[] location = new int[2];
        tagBody.getLocationInWindow(location);
        // An anchor in the upper half of rvContentMenuHeightPx gets the menu 10 px below it.
        // Otherwise showAsDropDown, which starts at the anchor's bottom, is shifted up by the
        // anchor height plus the popup height plus 10. For an 80 px anchor and a 120 px popup that
        // is -210, leaving 10 px between the popup's bottom and the anchor's top.
        if (rvContentMenuHeightPx / 2 > location[1]) {
            //menu下移不被遮挡
            popWindow.showAsDropDown(tagBody, -(popWindow.getWidth() - tagBody.getWidth()) / 2,
                    (int) 10);

            if (messageBean.getFromId() == IMLoginManager.instance().getLoginId()) {
                clMain.setBackgroundResource(R.mipmap.conversation_pop_dl_bg);
            } else {
                clMain.setBackgroundResource(R.mipmap.conversation_pop_dl_bg);
            }
        } else {
            //menu上移不被遮挡
            popWindow.showAsDropDown(tagBody, -(popWindow.getWidth() - tagBody.getWidth()) / 2,
                    (int) -(tagBody.getHeight() + popWindow.getHeight() + 10));

            // Only in this upper placement does the background differ between the user's own
            // messages and other senders' messages.
            if (messageBean.getFromId() == IMLoginManager.instance().getLoginId()) {
                clMain.setBackgroundResource(R.mipmap.conversation_pop_ur_bg);
            } else {
                clMain.setBackgroundResource(R.mipmap.conversation_pop_ul_bg);
            }
        }
        setDisplayState();
        return this;
    }

    /**
     * Only ever hides groups; it never makes one visible again.
     */
    private void setDisplayState() {
        //图片未下载完成时不可以转发
        if (messageBean.getDisPlayType() == 501
                || messageBean.getDisPlayType() == 502) {
            gpTransmit.setVisibility(View.GONE);
            gpMultiSelect.setVisibility(View.GONE);
            gpBacklog.setVisibility(View.GONE);
        } else if (messageBean.getDisPlayType() == 401
                || messageBean.getDisPlayType() == 402) {
            // Only display types 401 and 402 are parsed as images, and forwarding stays available
            // once the download status is true.
            ImageMessageBean mi = ImageMessageBean.parseMsgContent(messageBean);
            if (!mi.isDownloadStatus()) {
                gpTransmit.setVisibility(View.GONE);
            }
        }
        //超过三分钟的消息不可以撤回
        if (messageBean.getDisPlayType() == 100
                || messageBean.getDisPlayType() == 301
                || messageBean.getDisPlayType() == 502
                || messageBean.getDisPlayType() == 401
                || messageBean.getDisPlayType() == 701) {
            gpRecall.setVisibility(View.GONE);
        } else if (TimeUtils.getNowMills() - (messageBean.getMsgTime() * 1000L) > 1000 * 60 * 3) {
            gpRecall.setVisibility(View.GONE);
        }

        // Copy remains available only for display types 100 and 101.
        if (messageBean.getDisPlayType() != 100
                && messageBean.getDisPlayType() != 101) {
            gpCopy.setVisibility(View.GONE);
        }

    }

    /**
     * The listener is only stored here; onClick ignores every action while it is null.
     */
    public TabBarPopWindowManager setOnTabChangeListener(ConversationAdapterListener onTagSelectedListener) {
        this.onTagSelectedListener = onTagSelectedListener;
        return this;
    }


    /**
     * Like the other chained setters, this dereferences groups that only initTagPopWindow assigns,
     * so calling it earlier throws NullPointerException.
     */
    public TabBarPopWindowManager setIsSpecialSession(boolean isSpecialSession) {
        if (isSpecialSession) {
            gpBacklog.setVisibility(View.GONE);
            gpReply.setVisibility(View.GONE);
        }
        return this;
    }

    public TabBarPopWindowManager disableMultiSelect() {
        gpMultiSelect.setVisibility(View.GONE);
        return this;
    }

    /**
     * Hides reply and recall together, even where setDisplayState left recall visible.
     */
    public TabBarPopWindowManager disableEdit() {
        gpReply.setVisibility(View.GONE);
        gpRecall.setVisibility(View.GONE);
        return this;
    }

    /**
     * The icon and the label of each action share this listener, and onClick treats both ids
     * alike.
     */
    private void initOnClickListener(View contentView) {
        contentView.findViewById(R.id.iv_copy).setOnClickListener(this);
        contentView.findViewById(R.id.tv_copy).setOnClickListener(this);

        contentView.findViewById(R.id.iv_transmit).setOnClickListener(this);
        contentView.findViewById(R.id.tv_transmit).setOnClickListener(this);

        contentView.findViewById(R.id.iv_collect).setOnClickListener(this);
        contentView.findViewById(R.id.tv_collect).setOnClickListener(this);

        contentView.findViewById(R.id.iv_reply).setOnClickListener(this);
        contentView.findViewById(R.id.tv_reply).setOnClickListener(this);

        contentView.findViewById(R.id.iv_backlog).setOnClickListener(this);
        contentView.findViewById(R.id.tv_backlog).setOnClickListener(this);

        contentView.findViewById(R.id.iv_recall).setOnClickListener(this);
        contentView.findViewById(R.id.tv_recall).setOnClickListener(this);

        contentView.findViewById(R.id.iv_multi_select).setOnClickListener(this);
        contentView.findViewById(R.id.tv_multi_select).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the null check, so without a listener a tap still closes
        // the menu, but no action runs, not even copy.
        popWindow.dismiss();
        if (onTagSelectedListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_copy:
            case R.id.tv_copy:
                if (!TextUtils.isEmpty(messageBean.getMsgContent())) {
                    // The clipboard receives what parseToShowContent returns for the stored
                    // content.
                    String msgContent = TextMessageBean.parseToShowContent(messageBean.getMsgContent());
                    ClipboardUtils.copyText(msgContent);
                    ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_have_copy));
                }
                break;

            case R.id.iv_transmit:
            case R.id.tv_transmit:
                onTagSelectedListener.transmit(messageBean);
                break;

            case R.id.iv_backlog:
            case R.id.tv_backlog:
                onTagSelectedListener.backlog(messageBean);
                break;

            case R.id.iv_collect:
            case R.id.tv_collect:
                // Collecting requires a send status of exactly 3; any other status only shows a
                // toast, and a message with empty content is skipped silently.
                if (messageBean.getSendStatus() != 3) {
                    ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_can_not_collect_message_as_not_send_success));
                } else if (!TextUtils.isEmpty(messageBean.getMsgContent())) {
                    onTagSelectedListener.collect(messageBean);
                }
                break;

            case R.id.iv_reply:
            case R.id.tv_reply:
                // Quoting is skipped silently when the content is empty.
                if (!TextUtils.isEmpty(messageBean.getMsgContent())) {
                    onTagSelectedListener.quote(messageBean);
                }
                break;

            case R.id.iv_recall:
            case R.id.tv_recall:
                onTagSelectedListener.withdrawMessage(messageBean);
                break;

            case R.id.iv_multi_select:
            case R.id.tv_multi_select:
                onTagSelectedListener.multiSelected();
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread while registered. An event with code 3 whose message has the
     * same session key as the shown message closes the popup. Any exception, such as one from a
     * null message in the event, is printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        try {
            if (popWindow != null && this.messageBean != null) {
                if (event.getEvent() == 3) {
                    MessageBean msgInfo = event.getMessageBean();
                    if (TextUtils.equals(msgInfo.getSessionKeyId(), messageBean.getSessionKeyId())) {
                        popWindow.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
