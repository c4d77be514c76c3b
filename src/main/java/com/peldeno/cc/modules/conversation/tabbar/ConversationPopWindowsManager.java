/*
 * Shows a long-press action menu for one chat message at the last recorded touch point, and routes
 * the chosen action to a ConversationAdapterListener. setMotionEvent must supply the touch before
 * initPopWindow, which opens the popup only when that touch lies inside the anchor view and then
 * hides rows that do not apply to the message. The optional setters hide further rows, so they
 * only work after initPopWindow has found the rows. Rows react on ACTION_UP through onTouch, and
 * onClick dismisses the popup before it dispatches. initPopWindow registers the manager on
 * EventBus and dismissal unregisters it; while registered, a screen event or a type-3 message
 * event for the same session closes the popup.
 */
package com.peldeno.cc.modules.conversation.tabbar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.ScreenEvent;
import com.peldeno.cc.common.utils.ClipboardUtils;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.conversation.data.MessageBeanExtKt;
import com.peldeno.common.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class ConversationPopWindowsManager implements View.OnTouchListener {
    /**
     * Static, so it is shared by every manager instance. It holds the touch that sets the popup
     * position, and when it is null initPopWindow shows nothing.
     */
    private static MotionEvent motionEvent;
    private ConversationPopBar popWindow;
    private ConversationAdapterListener onTagSelectedListener;
    private MessageBean messageBean;
    private LinearLayout llTransmit;
    private LinearLayout llRecall;
    private LinearLayout llCopy;
    private LinearLayout llMultiSelect;
    private LinearLayout llBacklog;
    private LinearLayout llCollect;
    private LinearLayout llQuote;
    private LinearLayout clMain;

    public static void setMotionEvent(MotionEvent motionEvent) {
        ConversationPopWindowsManager.motionEvent = motionEvent;
    }

    /**
     * Returns null when no touch has been recorded, so chained setters need setMotionEvent called
     * first. When the touch falls outside the anchor it returns this without opening a popup.
     * Example: an anchor at (0,200) sized 1080x150 and a touch at raw (500,260) give 0<500<1080
     * and 200<260<350, so the popup opens at (500,260).
     */
    public ConversationPopWindowsManager initPopWindow(Context context, MessageBean messageBean, View anchorView) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        int maxX = location[0] + anchorView.getWidth(); // 获取view的右边界x轴坐标
        int maxY = location[1] + anchorView.getHeight(); // 获取view的下边界y轴坐标

        if (motionEvent == null) {//没有记录点击事件时不显示
            return null;
        }
        // 根据点击位置调整 popupwindow的显示位置
        int x = (int) motionEvent.getRawX(); // 获取点击的x轴坐标值
        int y = (int) motionEvent.getRawY(); // 获取点击的y轴坐标值
        // The bounds are strict, so a touch exactly on the anchor's edge opens no popup.
        if (location[0] < x && x < maxX
                && location[1] < y && y < maxY) {//只有点击位置在该Item内才显示
            //在点击的位置弹出

            popWindow = new ConversationPopBar(context);
            // context must be an Activity because of the cast below, otherwise a
            // ClassCastException is thrown. Dismissal unregisters the manager, so EventBus stops
            // delivering screen and message events to it.
            popWindow.setBackground(0).setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    EventBus.getDefault().unregister(ConversationPopWindowsManager.this);
                }
            }).setAutoShowInputMethod(KeyboardUtils.isSoftInputVisible((Activity) context))
                    .setPopupGravity(Gravity.TOP)
                    .showPopupWindow(x, y);
            // The rows are looked up after the popup is shown, and setDisplayState and the later
            // setters depend on these fields being set.
            llTransmit = popWindow.findViewById(R.id.ll_transmit);
            llRecall = popWindow.findViewById(R.id.ll_recall);
            llCopy = popWindow.findViewById(R.id.ll_copy);
            llMultiSelect = popWindow.findViewById(R.id.ll_multi_select);
            llBacklog = popWindow.findViewById(R.id.ll_backlog);
            llCollect = popWindow.findViewById(R.id.ll_collect);
            llQuote = popWindow.findViewById(R.id.ll_quote);
            clMain = popWindow.findViewById(R.id.cl_main);
            this.messageBean = messageBean;
            setDisplayState();
            initOnClickListener(popWindow);

            // The sender id is compared with the logged-in id to choose the background:
            // conversation_pop_ul_bg for other people's messages, conversation_pop_ur_bg for the
            // user's own.
            if (messageBean.getFromId() != IMLoginManager.instance().getLoginId()) {//对方
                clMain.setBackgroundResource(R.mipmap.conversation_pop_ul_bg);
            } else {//自己
                clMain.setBackgroundResource(R.mipmap.conversation_pop_ur_bg);
            }
        }
        return this;
    }

    /**
     * Each rule below only hides rows and none makes a row visible again, so the hidden set is the
     * union of every rule that matches the message's display type, message type and sender state.
     */
    private void setDisplayState() {
        if (messageBean.getDisPlayType() == 501 || messageBean.getDisPlayType() == 502) {
            llTransmit.setVisibility(View.GONE);
            llMultiSelect.setVisibility(View.GONE);
            llBacklog.setVisibility(View.GONE);
        } else if (messageBean.getDisPlayType() == 401 || messageBean.getDisPlayType() == 402) {//图片
            // For display types 401 and 402 the content is parsed to read the download flag; while
            // that flag is false, the forward and quote rows are hidden.
            ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(messageBean);
            if (!imageMessageBean.isDownloadStatus()) {//没有下载到本地
                llTransmit.setVisibility(View.GONE);
                llQuote.setVisibility(View.GONE);
            }
        }

        if (messageBean.getDisPlayType() == 100
                || messageBean.getDisPlayType() == 301
                || messageBean.getDisPlayType() == 502
                || messageBean.getDisPlayType() == 401//图片
                || messageBean.getDisPlayType() == 701
        ) {
            //不能撤回的情况下
            llRecall.setVisibility(View.GONE); //撤回
        } else {
            // msgTime is in seconds and is scaled to milliseconds. Example: a message sent 200 s
            // ago gives 200000 > 180000, so recall is hidden; at exactly 180 s recall stays
            // visible.
            if ((TimeUtils.getNowMills() - messageBean.getMsgTime() * 1000L) > 180 * 1000) {//大于 3分钟 不让撤回
                llRecall.setVisibility(View.GONE); //撤回
            }
        }
        // The copy row stays visible only for display types 100 and 101.
        if (messageBean.getDisPlayType() == 100
                || messageBean.getDisPlayType() == 101
        ) {
            //可以复制的情况下
        } else {
            llCopy.setVisibility(View.GONE); //复制
        }
        if (messageBean.getMessageType() == 15) {
            llBacklog.setVisibility(View.GONE);
            llCopy.setVisibility(View.GONE);
        }
        if (MessageBeanExtKt.isSendUserDismissed(messageBean) || MessageBeanExtKt.isSendUserNotFound(messageBean)) {//对方已离职或不存在
            llBacklog.setVisibility(View.GONE);//待办
            llCollect.setVisibility(View.GONE);//收藏
        }
        if (messageBean.getMessageType() == 14){
            llQuote.setVisibility(View.GONE);
        }
    }

    /**
     * Every row uses this manager's onTouch, so all actions go through the same onClick dispatch.
     */
    private void initOnClickListener(BasePopupWindow popWindow) {
        //在 ACTION_UP 时触发点击
        popWindow.findViewById(R.id.ll_copy).setOnTouchListener(this);
        popWindow.findViewById(R.id.ll_transmit).setOnTouchListener(this);
        popWindow.findViewById(R.id.ll_collect).setOnTouchListener(this);
        popWindow.findViewById(R.id.ll_backlog).setOnTouchListener(this);
        popWindow.findViewById(R.id.ll_recall).setOnTouchListener(this);
        popWindow.findViewById(R.id.ll_multi_select).setOnTouchListener(this);
        popWindow.findViewById(R.id.ll_quote).setOnTouchListener(this);

    }

    /**
     * This is not registered as an OnClickListener; onTouch calls it. The popup is dismissed
     * first, even when no listener is set.
     */
    public void onClick(View v) {
        popWindow.dismiss();
        if (onTagSelectedListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_transmit://转发
                onTagSelectedListener.transmit(messageBean);
                break;
            case R.id.ll_copy://复制
                // Copy never calls the listener. After a 100 ms delay on the UI thread, the
                // content is converted by TextMessageBean.parseToShowContent, put on the clipboard
                // and confirmed with a toast; empty content does nothing.
                if (!TextUtils.isEmpty(messageBean.getMsgContent())) {
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        String pasteContent = TextMessageBean.parseToShowContent(messageBean.getMsgContent());
                        ClipboardUtils.copyText(pasteContent);
                        ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_have_copy));

                    }, 100);

                }
                break;
            case R.id.ll_collect://收藏
                // Collect requires sendStatus 3. Any other status shows a toast, and empty content
                // returns silently; in both cases collect is not called.
                if (messageBean.getSendStatus() != 3) {
                    ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_can_not_collect_message_as_not_send_success));
                    return;
                }
                if (TextUtils.isEmpty(messageBean.getMsgContent())) {
                    return;
                }
                onTagSelectedListener.collect(messageBean);
                break;
            case R.id.ll_backlog://待办
                onTagSelectedListener.backlog(messageBean);
                break;
            case R.id.ll_recall://撤回
                onTagSelectedListener.withdrawMessage(messageBean);
                break;
            case R.id.ll_multi_select://多选
                onTagSelectedListener.multiSelected();
                break;
            case R.id.ll_quote://引用
                onTagSelectedListener.quote(messageBean);
                break;
        }
    }

    public ConversationPopWindowsManager setOnTabChangeListener(ConversationAdapterListener onTagSelectedListener) {
        this.onTagSelectedListener = onTagSelectedListener;
        return this;
    }

    /**
     * This does nothing if called before initPopWindow has found the rows.
     */
    public ConversationPopWindowsManager setIsSpecialSession(boolean isSpecialSession) {
        if (isSpecialSession && null != llBacklog) {
            llBacklog.setVisibility(View.GONE);
        }
        return this;
    }

    public ConversationPopWindowsManager setNoMultiSelect() {
        if (null != llMultiSelect) {
            llMultiSelect.setVisibility(View.GONE);
        }
        return this;
    }

    public ConversationPopWindowsManager setNoRecall() {
        if (null != llRecall) {
            llRecall.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Any screen event closes an open popup, provided a message was bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ScreenEvent event) {
        if (popWindow == null) {
            return;
        }
        if (messageBean == null) {
            return;
        }
        popWindow.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (popWindow == null) {
            return;
        }
        if (messageBean == null) {
            return;
        }
        try {
            switch (event.getEvent()) {
                // Only event type 3 matters, and the popup closes only when the event's message
                // has the same session key. A failure while reading the event, such as a null
                // message, is caught and printed.
                case 3: {
                    MessageBean messageBean = event.getMessageBean();
                    if (TextUtils.equals(messageBean.getSessionKeyId(), this.messageBean.getSessionKeyId())) {
                        popWindow.dismiss();
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onClick(v);
        }
        return true;
    }
}
