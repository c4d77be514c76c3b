/*
 * Holds the view references of a single-chat fragment and the UI logic that drives them: the
 * message list, the sliding bottom panel, dialogs, mention editing, batch collection and
 * full-screen animations. The constructor looks views up in the fragment's view, so it must be
 * built after that view exists. setSrlContentLayoutParams must run before the panel animations,
 * since they read the two heights it sets. conversationAdapter must be assigned before
 * initRecycleView and the list methods. isExpandTabBar and isKeyboardVisible are state shared by
 * toggleTabBar, showBar, dismissInputBottomLayout and editTextClick, and the quote state is read
 * through ConversationViewModel.
 */
package com.peldeno.cc.modules.conversation.frament.single;

import android.animation.ValueAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.CollectionEvent;
import com.peldeno.cc.common.matisse.internal.entity.CaptureStrategy;
import com.peldeno.cc.common.matisse.internal.utils.MediaStoreCompat;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.views.spEditText.SpUtilKt;
import com.peldeno.cc.common.views.spEditText.mention.MentionUser;
import com.peldeno.cc.common.views.spEditText.view.SpXEditText;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.modules.collection.callback.CollectionCallback;
import com.peldeno.cc.modules.conversation.ConversationAdapter2;
import com.peldeno.cc.modules.conversation.ConversationCallback;
import com.peldeno.cc.modules.conversation.data.AnimationData;
import com.peldeno.cc.modules.conversation.data.PlayAnim;
import com.peldeno.cc.modules.conversation.tabbar.InputBottomLayout;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiLayout;
import com.peldeno.cc.modules.conversation.viewmodel.ConversationViewModel;
import com.peldeno.cc.modules.conversation.views.MentionMeLayout;
import com.peldeno.common.utils.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.util.Iterator;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description:  SingleChatFragment中的业务代码
 */
public class SingleChatProcessor {
    public boolean allowToShowUnReadMessageBar;
    public Fragment fragment;
    protected ConstraintLayout clMain;
    public RecyclerView rvContent;
    public InputBottomLayout inputBottomLayout;
    public EmojiLayout elEmoji;
    protected View barLayout;
    public SmartRefreshLayout srlContent;
    public ConversationAdapter2 conversationAdapter;
    public LinearLayoutManager linearLayoutManager;
    public MediaStoreCompat mMediaStoreCompat;
    public ImageView ivUserPortrait;

    /**
     * Panel heights in pixels, 0 until setSrlContentLayoutParams runs; the panel animations slide
     * views by these amounts.
     */
    protected int barLayoutHeight;
    protected int bottomBarHeight;

    /**
     * Last list index found for the quoted message; scrollToReplyPosition falls back to it (0 at
     * start) when the quote is no longer in the list.
     */
    private int replyPosition;
    private String replyContent;

    public View bottomBar;
    /**
     * Kept so dismissWithdrawMessageDialog can close the dialog opened by
     * showLoadingWithdrawMsgDialog; a second show replaces the reference.
     */
    private BaseNiceDialog withdrawMessageDialog;
    protected MentionMeLayout mmlMentionMe;
    private GifImageView gifAnimation;

    /**
     * Requires fragment.getView() to be non-null, so create this once the fragment's view exists.
     * The camera helper is given the app package name plus ".provider" as its capture authority.
     */
    public SingleChatProcessor(Fragment fragment, ConstraintLayout clMain, RecyclerView rvContent, EmojiLayout elEmoji,
                               SmartRefreshLayout srlContent, InputBottomLayout inputBottomBar, ImageView ivUserPortrait) {
        this.fragment = fragment;
        this.clMain = clMain;
        this.rvContent = rvContent;
        this.elEmoji = elEmoji;
        this.srlContent = srlContent;
        inputBottomLayout = inputBottomBar;
        this.ivUserPortrait = ivUserPortrait;
        bottomBar = fragment.getView().findViewById(R.id.bottom_bar);
        gifAnimation = fragment.getView().findViewById(R.id.giv_anim);
        mmlMentionMe = clMain.findViewById(R.id.mml_mention_me);
        mMediaStoreCompat = new MediaStoreCompat(fragment.getActivity(), fragment);
        mMediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true,
                AppUtils.getAppPackageName() + ".provider",
                "picture"));
    }

    /**
     * True while the bottom panel is up; set on the last frame of showBar and cleared on the last
     * frame of dismissInputBottomLayout, so it stays false during the opening slide.
     */
    public boolean isExpandTabBar = false;
    /**
     * Set from outside when the soft keyboard shows; showBar hides the keyboard and waits longer
     * when it is true.
     */
    public boolean isKeyboardVisible = false;

    /**
     * Only fixes the two heights: 232dp for the panel and 110dp for the bottom bar, converted to
     * pixels for this device.
     */
    public void setSrlContentLayoutParams() {
        barLayoutHeight = ConvertUtils.dp2px(232);
        bottomBarHeight = ConvertUtils.dp2px(110);
    }

    /**
     * conversationAdapter must already be set. Item animations start disabled; openDefaultAnimator
     * turns them back on.
     */
    public void initRecycleView() {
        linearLayoutManager = new LinearLayoutManager(fragment.getContext());
        rvContent.setLayoutManager(linearLayoutManager);
        rvContent.setAdapter(conversationAdapter);
        closeDefaultAnimator();
    }

    public void addMessage(MessageBean messageBean) {
        conversationAdapter.addData(messageBean);
        // Scrolls to the new last index; for example, a list that grows to 5 items scrolls
        // smoothly to index 4.
        rvContent.smoothScrollToPosition(conversationAdapter.getData().size() - 1);
    }

    /**
     * Never returns null: an empty list yields a fresh empty MessageBean, so callers must check
     * its fields rather than test for null.
     */
    public MessageBean getLastMessage() {
        if (conversationAdapter.getData().isEmpty()) {
            return new MessageBean();
        }
        return conversationAdapter.getData().get(conversationAdapter.getData().size() - 1);
    }

    public void updateMessage(MessageBean messageBean) {
        // The lookup relies on MessageBean.equals; a message not in the list is ignored.
        int index = conversationAdapter.getData().indexOf(messageBean);
        if (index != -1) {
            conversationAdapter.notifyItemChanged(index);
        }
    }

    /**
     * 如果输入框当前引用的消息被撤回，则弹出提示并清空引用信息
     *
     * @param recalledMessageBean 被撤回的消息对象
     */
    public void recallInputMessage(MessageBean recalledMessageBean) {
        ConversationViewModel conversationViewModel = getConversationViewModel();
        MessageBean inputMessageBean = conversationViewModel.getQuoteMessageBean().getValue();
        if (inputMessageBean == null) {
            return;
        }
        // Matches only when the quoted message's stored session key equals the key built from the
        // recalled message and both message ids are equal.
        if (inputMessageBean.getSessionKey().equals(recalledMessageBean.buildSessionKey()) &&
                recalledMessageBean.getMsgId() == inputMessageBean.getMsgId()) {
            DialogUtils.showCommonSingleTitleContentDialog(
                    fragment.requireActivity(), "", fragment.getString(R.string.chat_quote_withdrawTips));
            // postValue clears the quote asynchronously on the main thread, so observers see null
            // some time after this returns.
            conversationViewModel.getQuoteMessageBean().postValue(null);
        }
    }

    /**
     * On pad builds the ViewModel is scoped to this fragment; otherwise it is scoped to the
     * activity, so every fragment of that activity shares one instance and its quote state.
     * ViewModelProvider returns the existing instance for a scope, so repeated calls do not create
     * new ViewModels.
     */
    public ConversationViewModel getConversationViewModel() {
        if (com.peldeno.cc.common.utils.AppUtils.isPadBuildType()) {
            return new ViewModelProvider(fragment).get(ConversationViewModel.class);
        } else {
            return new ViewModelProvider(fragment.requireActivity()).get(ConversationViewModel.class);
        }
    }

    /**
     * Removes the old entry found via equals and appends the given one at the end, so a replaced
     * message moves to the bottom; if nothing matched, it is simply appended. The scroll jumps
     * rather than animates.
     */
    public void replaceMessage(MessageBean messageBean) {
        int index = conversationAdapter.getData().indexOf(messageBean);
        if (index != -1) {
            conversationAdapter.remove(index);
        }
        conversationAdapter.addData(messageBean);
        rvContent.scrollToPosition(conversationAdapter.getData().size() - 1);
    }

    public void smoothScrollToLastPosition() {
        if (conversationAdapter.getItemCount() == 0) {
            return;
        }
        // The 100 ms delay lets the list lay out pending changes first; the item count is read
        // again when the task runs.
        rvContent.postDelayed(() -> {
            rvContent.smoothScrollToPosition(conversationAdapter.getItemCount() - 1);
        }, 100);
    }

    /**
     * Scrolls the list passed in, not the field of the same name.
     */
    public void scrollToReplyPosition(RecyclerView rvContent) {
        int index = conversationAdapter.getData().indexOf(getConversationViewModel().getQuoteMessageBean().getValue());
        if (index >= 0) {
            replyPosition = index;
        }
        rvContent.smoothScrollToPosition(replyPosition);
    }

    /**
     * Cases: with no bar shown yet, or a different bar while collapsed, the bar is shown. The same
     * bar toggles between showing and dismissing. A different bar while expanded hides the old bar
     * at once and shows the new one; because the panel is already up, the list does not move
     * again.
     */
    public void toggleTabBar(View barLayout) {
        if (this.barLayout != null) {
            if (this.barLayout == barLayout) {
                if (!isExpandTabBar) {
                    showBar(barLayout);
                } else {
                    dismissInputBottomLayout();
                }
            } else if (!isExpandTabBar) {
                showBar(barLayout);
            } else {
                this.barLayout.setVisibility(View.GONE);
                showBar(barLayout);
            }
        } else {
            showBar(barLayout);
        }
    }

    protected void showBar(View barLayout) {
        this.barLayout = barLayout;
        // The normal start delay is 200 ms; with the keyboard open it becomes 600 ms, so the
        // keyboard can go away before the panel rises.
        int delayTime = 200;
        // 如果键盘已展开
        if (isKeyboardVisible) {
            inputBottomLayout.hideKeyboard();
            delayTime = 600;
        }

        // The animated value runs up to T = barLayoutHeight + bottomBarHeight over 200 ms. The
        // bar's translationY is T minus the value, so it slides from T down to 0; with T = 684 px,
        // for example, the bar sits at 342 px when the value is 342.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(barLayoutHeight + bottomBarHeight);
        valueAnimator.setDuration(200).addUpdateListener(animation -> {
            SingleChatProcessor.this.barLayout.setVisibility(View.VISIBLE);
            SingleChatProcessor.this.barLayout.setTranslationY(
                    barLayoutHeight + bottomBarHeight - (int) animation.getAnimatedValue());
            // Only when the panel was collapsed do the list, the unread-count badge and the bottom
            // bar rise by barLayoutHeight times the fraction; switching bars while expanded leaves
            // them in place.
            if (!isExpandTabBar) {
                srlContent.setTranslationY(-(int) (barLayoutHeight * animation.getAnimatedFraction()));
                View new_msg_count = fragment.requireView().findViewById(R.id.new_msg_count);
                new_msg_count.setTranslationY(-(int) (barLayoutHeight * animation.getAnimatedFraction()));
                bottomBar.setTranslationY(-(int) (barLayoutHeight * animation.getAnimatedFraction()));
            }
            // On the final frame (value equals T) the list jumps to the newest message, the panel
            // is marked expanded and the keyboard hidden, and the input takes focus.
            if (barLayoutHeight + bottomBarHeight == (int) animation.getAnimatedValue()) {
                rvContent.scrollToPosition(conversationAdapter.getItemCount() - 1);
                isExpandTabBar = true;
                isKeyboardVisible = false;
                inputBottomLayout.focus();
            }
        });
        valueAnimator.setStartDelay(delayTime);
        valueAnimator.start();
    }


    /**
     * Does nothing unless the panel is expanded. The value falls from barLayoutHeight to 0, so the
     * bar slides down by barLayoutHeight while the list, badge and bottom bar return from
     * -barLayoutHeight to 0.
     */
    protected void dismissInputBottomLayout() {
        if (isExpandTabBar) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(barLayoutHeight, 0);
            valueAnimator.setDuration(200).addUpdateListener(animation -> {
                barLayout.setTranslationY(barLayoutHeight - (int) animation.getAnimatedValue());
                srlContent.setTranslationY(-barLayoutHeight * (1 - animation.getAnimatedFraction()));

                // If the fragment's view is gone, the frame stops after moving the bar and list
                // and skips the badge, the bottom bar and the final-state reset below.
                if (fragment.getView() == null) {
                    return;
                }
                View new_msg_count = fragment.getView().findViewById(R.id.new_msg_count);
                new_msg_count.setTranslationY(-barLayoutHeight * (1 - animation.getAnimatedFraction()));
                bottomBar.setTranslationY(-barLayoutHeight * (1 - animation.getAnimatedFraction()));
                // Last frame: hide the bar and reset the expanded, panel and keyboard flags.
                if ((int) animation.getAnimatedValue() == 0) {
                    barLayout.setVisibility(View.GONE);
                    isExpandTabBar = false;
                    inputBottomLayout.setIsShowPanel(false);
                    isKeyboardVisible = false;
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * 显示待办对话框
     */
    public void showBacklogDialog(MessageBean messageBean, final ConversationCallback.CheckPermission callback) {
        // A bottom dialog prefilled with the message's send content, with the keyboard opened on
        // it. Cancel dismisses it; confirm only invokes callback and does not dismiss the dialog
        // here. Touches outside do not close it.
        NiceDialog.init().setLayoutId(R.layout.dialog_conversation_backlog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog baseNiceDialog) {
                        holder.getView(R.id.tv_cancel).setOnClickListener(v -> baseNiceDialog.dismiss());
                        EditText etContent = holder.getView(R.id.et_content);
                        String sendContentStr = messageBean.getSendContentStr();
                        if(messageBean instanceof FileMessageBean){
                            FileMessageBean  fileMessageBean = (FileMessageBean) messageBean;
                            sendContentStr = fileMessageBean.getSendContentStr();
                        }
                        etContent.setText(sendContentStr);
                        KeyboardUtils.showSoftInput(etContent);
                        holder.getView(R.id.tv_defined).setOnClickListener(v -> callback.callback());
                    }
                }).setOutCancel(false).setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM).show(fragment.getFragmentManager());
    }

    /**
     * With zero durations and change animations off, notifyItemChanged redraws rows without a
     * cross-fade. The cast assumes the list's item animator is a SimpleItemAnimator, as
     * RecyclerView's default one is.
     */
    public void closeDefaultAnimator() {
        rvContent.getItemAnimator().setAddDuration(0);
        rvContent.getItemAnimator().setChangeDuration(0);
        rvContent.getItemAnimator().setMoveDuration(0);
        rvContent.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Restores the DefaultItemAnimator default durations: 120 ms for add and remove, 250 ms for
     * move and change.
     */
    public void openDefaultAnimator() {
        rvContent.getItemAnimator().setAddDuration(120);
        rvContent.getItemAnimator().setChangeDuration(250);
        rvContent.getItemAnimator().setMoveDuration(250);
        rvContent.getItemAnimator().setRemoveDuration(120);
        ((SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(true);
    }

    public void showLoadingWithdrawMsgDialog() {
        withdrawMessageDialog = NiceDialog.init()
                .setLayoutId(R.layout.dialog_withdraw_message)
                .setOutCancel(true).setDimAmount(0.0f).setGravity(Gravity.CENTER)
                .show(fragment.getFragmentManager());
    }

    public void dismissWithdrawMessageDialog() {
        if (withdrawMessageDialog != null) {
            withdrawMessageDialog.dismiss();
        }
    }

    /**
     * Collects messages one at a time: each next request starts only from the previous request's
     * callback, and both success and error continue the chain. Messages whose send status is not 3
     * are skipped by a direct recursive call. When the iterator runs out, including when it is
     * empty from the start, a finish toast shows and a CollectionEvent with arguments 1 and null
     * is posted.
     */
    public void addCollectionMsg(final Iterator<MessageBean> iter) {
        if (!iter.hasNext()) {
            ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_collect_finish));
            EventBus.getDefault().post(new CollectionEvent<>(1, null));
        } else {
            MessageBean messageBean = iter.next();
            // 只收藏发送成功的消息
            if (messageBean.getSendStatus() == 3) {
                IMCollectionManager.instance().sendSocketRequestAddMessageCollection(messageBean, false, new CollectionCallback.IAddCollection() {
                    @Override
                    public void onSuccess() {
                        addCollectionMsg(iter);
                    }

                    @Override
                    public void onError() {
                        addCollectionMsg(iter);
                    }
                });
            } else {
                addCollectionMsg(iter);
            }
        }
    }

    /**
     * The text is cleared first so a hidden bar keeps no stale count. The click listener is
     * attached only once, so the callback passed on the first non-zero call stays in use for later
     * calls. The count is formatted into chat_remind_call_me, for example with size 3.
     */
    public void showMentionMeBar(final int size, final ConversationCallback.showMentionMeBar callback) {
        mmlMentionMe.getRemainMentionTextView().setText("");
        if (size == 0) {
            mmlMentionMe.setVisibility(View.GONE);
        } else {
            mmlMentionMe.setVisibility(View.VISIBLE);
            if (!mmlMentionMe.hasOnClickListeners()) {
                mmlMentionMe.setOnClickListener(view -> callback.callback(mmlMentionMe.getRemainMentionTextView()));
            }
            mmlMentionMe.getRemainMentionTextView().setText(
                    CCApplication.getContext().getString(R.string.chat_remind_call_me, size)
            );
        }
    }

    public void resetMentionMeBar() {
        mmlMentionMe.setVisibility(View.GONE);
    }

    public void appendTextToEditText(String content, boolean needDelete) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        SpXEditText spInputContent = inputBottomLayout.getSpInputContent();
        if(needDelete){
            int index = spInputContent.getSelectionStart();
            Editable editable = spInputContent.getText();
            editable.delete(index-1,index);
        }
        Editable text = spInputContent.getText();
        Objects.requireNonNull(text);
        SpUtilKt.insertSpannableString(text,
                new MentionUser("@" + content, fragment.getResources().getColor(R.color.colorMainText)).getSpannableString());
    }

    /**
     * Finds the first mention span whose label equals "@" plus the user name and deletes its text;
     * any later spans with the same label stay.
     */
    public void deleteMentionUser(UserBean userBean) {
        Editable editable = inputBottomLayout.getSpInputContent().getText();
        int length = editable.length();
        MentionUser[] mentionUsers = editable.getSpans(0, length, MentionUser.class);
        for (MentionUser mentionUser : mentionUsers) {
            if (TextUtils.equals("@" + userBean.getUserName(), mentionUser.getName())) {
                int end = editable.getSpanEnd(mentionUser);
                int start = editable.getSpanStart(mentionUser);
                editable.replace(start, end, "");
                break;
            }
        }
    }

    /**
     * If the panel is up, it is dismissed first and the keyboard opens after 250 ms, just after
     * the 200 ms slide-down ends.
     */
    public void editTextClick() {
        if (isExpandTabBar) {
            dismissInputBottomLayout();
            inputBottomLayout.postDelayed(() -> inputBottomLayout.showKeyboard(), 250);
        } else {
            inputBottomLayout.showKeyboard();
        }
    }

    /**
     * 查看成员bar是否展开并关闭
     */
    public boolean isExpandChoseMemberBar() {
        // Returns true only when this call hid an open member sheet; it returns false when the bar
        // is not visible or the sheet is already hidden.
        View memberChoseBar = fragment.getView().findViewById(R.id.member_chose_bar);
        if (memberChoseBar.getVisibility() != View.VISIBLE) {
            return false;
        }
        LinearLayout llMembers = fragment.getView().findViewById(R.id.ll_members);
        BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(llMembers);
        if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }

    /**
     * Synchronized on this processor, so concurrent calls set up their animations one at a time.
     */
    public synchronized void playAnimation(MessageBean messageBean) {
        // 已撤回的消息不播放动画
        if(messageBean.getWithdrawStatus() == 1){
            return;
        }
        AnimationData animationData = new AnimationData();
        String animationType = messageBean.getMsgContent();
        // Only the four listed contents play; any other content returns without playing. The GIF
        // cases store a GIF resource. The other two clear the GIF flag and store an array resource
        // id in the same field. The frame rate stays at the default 20.
        switch (animationType) {
            case "[[qiang]]":
                animationData.setSeconds(2);
                animationData.setGifResId(R.mipmap.anim_zan);
                break;
            case "[[aixin]]":
                animationData.setSeconds(2);
                animationData.setGifResId(R.mipmap.anim_aixin);
                break;
            case "[[zhadan]]":
                animationData.setSeconds(2);
                animationData.setGif(false);
                animationData.setGifResId(R.array.zha_dan_images);
                break;
            case "[[yanhua]]":
                animationData.setSeconds(3);
                animationData.setGif(false);
                animationData.setGifResId(R.array.yan_hua_images);
                break;
            default:
                return;
        }
        // Plays the data in the GIF view that the constructor looked up.
        PlayAnim.INSTANCE.playAnimationData(gifAnimation,animationData);
    }
}
