/*
 * Runs the chat screen for one session: it finds its views, builds a SingleChatProcessor for list
 * and input-panel work and a SingleChatManager for sending, receiving and forwarding, and wires
 * the input bar, emoji panel, photo picker and voice recorder to them. The presenter reads
 * sessionType and sessionId from the hosting ConversationActivity, so the fragment only works
 * inside that activity. Shared state lives in activity-scoped ViewModels (selection mode, selected
 * messages, quoted message, new-message count, peer read acks) and in the processor's adapter
 * data, which list refreshes, EventBus handlers and the unread loader all change. EventBus events
 * arriving on the main thread update that list, refetch missed messages after a login event and
 * refresh the notice bar for sessions of type 2. commonInitView must run before the bottom bar and
 * keyboard wiring because it creates the processor and manager they use.
 */
package com.peldeno.cc.modules.conversation.frament.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.MessageReadEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.event.SocketEvent;
import com.peldeno.cc.common.event.WorkMessageEvent;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.matisse.internal.entity.Item;
import com.peldeno.cc.common.matisse.internal.utils.PathUtils;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.CCThreadPoolExecutor;
import com.peldeno.cc.common.utils.MsgUtilKt;
import com.peldeno.cc.common.utils.SoftKeyBoardListener;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.common.views.CCMarqueeView;
import com.peldeno.cc.common.views.spEditText.mention.MentionUser;
import com.peldeno.cc.data.bean.GroupNoticeBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.mmkv.DraftMmkv;
import com.peldeno.cc.imservice.manager.IMSessionManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.imservice.manager.message.IMUnreadManager;
import com.peldeno.cc.imservice.support.audio.AudioEvent;
import com.peldeno.cc.modules.chat.utils.IMForwardHelper;
import com.peldeno.cc.modules.chat.utils.IMForwardHelperKt;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.conversation.event.OpenConversationEvent;
import com.peldeno.cc.modules.conversation.photo.ChatPhotoFragment;
import com.peldeno.cc.modules.conversation.photo.OnSure;
import com.peldeno.cc.modules.conversation.tabbar.ConversationPopWindowsManager;
import com.peldeno.cc.modules.conversation.tabbar.InputBottomLayout;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiLayout;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.cc.modules.conversation.tabbar.moreLayout.MoreLayout;
import com.peldeno.cc.modules.conversation.tabbar.recordLayout.RecordLayout;
import com.peldeno.cc.modules.conversation.viewmodel.ConversationViewModel;
import com.peldeno.cc.modules.conversation.viewmodel.NewMsgCountViewModel;
import com.peldeno.cc.modules.conversation.viewmodel.OtherReadViewModel;
import com.peldeno.cc.modules.conversation.views.MessageLoadMoreLayout;
import com.peldeno.cc.modules.conversation.views.UnReadMessageLayout;
import com.peldeno.cc.modules.work.presenter.WorkPresenter;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.RxLifecycleUtils;
import com.peldeno.common.utils.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单聊界面，
 * 1. 处理消息的发送、接收
 * 2. 弹窗交互
 */
public class SingleChatFragment extends BaseSupportFragment<SingleChatPresenter> {


    protected ImageView ivMenu;
    protected TextView tvSessionName;
    //会话流消息内容
    protected RecyclerView rvContent;
    protected ConstraintLayout clMain;
    protected EmojiLayout elEmoji;
    protected View flGallery;
    RecordLayout rbRecord;
    MoreLayout mlMore;
    ImageView ivRecord;
    ImageView ivUserPortrait;
    protected InputBottomLayout inputBottomLayout;
    protected SmartRefreshLayout srlContent;
    protected CCMarqueeView<String> mvNoticeList;
    protected View noticeBar;
    protected LinearLayout llSessionTopBar;
    protected View ivDismiss;
    protected UnReadMessageLayout newMsgCountView;
    protected View inputSpace;
    TextView tvDeptName;

    public static SingleChatFragment newInstance() {
        return new SingleChatFragment();
    }

    /**
     * Forward launcher registered in onCreate; when the forward screen returns RESULT_OK it
     * switches the shared selection mode off, which hides the select bar through the observer set
     * up in commonInitView.
     */
    private IMForwardHelper helper;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_single_chat;
    }

    /**
     * Created in commonInitView; null until then, which is why onBackPressedSupport and the
     * lifecycle callbacks check it before use.
     */
    protected SingleChatProcessor processor;
    protected SingleChatManager singleChatManager;
    private ChatPhotoFragment chatPhotoFragment;

    @Override
    protected SingleChatPresenter createPresenter() {
        // Casting requireActivity() fails unless the host is a ConversationActivity, whose session
        // fields decide which conversation this presenter loads.
        return new SingleChatPresenter(
                ((ConversationActivity) requireActivity()).sessionType,
                ((ConversationActivity) requireActivity()).sessionId
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so the launcher exists before commonInitView passes it to the
        // SingleChatManager constructor.
        helper = IMForwardHelperKt.registerLauncher(this, (activityResult -> {
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                // Uses the activity-scoped ConversationViewModel, the same instance the
                // select-mode observer listens to, so posting false redraws the list and restores
                // the input bar.
                ConversationViewModel vm = new ViewModelProvider(processor.fragment.requireActivity()).get(ConversationViewModel.class);
                vm.getSelectMode().postValue(false);
            }
            return null;
        }), null);
    }

    @Override
    protected void initData() {
        commonInitData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    protected void initView() {
        // commonInitView goes first because it creates processor and singleChatManager, which
        // initBottomBar and the listeners below call into.
        commonInitView();
        initBottomBar();
        processor.setSrlContentLayoutParams();
        mlMore.setFragment(this);
        // The callback gives the keyboard height h and whether it is hiding; the spacer under the
        // input bar takes that height so the input stays above the keyboard, and the processor
        // records visibility for its own panel logic.
        softKeyBoardListener.register(requireActivity(), (h, hide) -> {
            inputBottomLayout.requestLayout();
            processor.isKeyboardVisible = !hide;
            ViewGroup.LayoutParams v = inputSpace.getLayoutParams();
            if (hide) {
                // When the keyboard hides, the spacer shrinks to a 0.5dp sliver instead of zero,
                // so the view keeps a tiny height.
                v.height = ConvertUtils.dp2px(0.5f);
            } else {
                v.height = h;
            }
            inputSpace.setLayoutParams(v);
            if (!hide) {
                // On keyboard open the list jumps to its last item so the newest message stays
                // visible above the raised input.
                rvContent.scrollToPosition(processor.conversationAdapter.getItemCount() - 1);
            }
        });

        // A finished recording hands its file path and duration straight to the manager, which
        // builds and sends the voice message.
        rbRecord.setOnSelectedListener((recordPath, duration) -> {
            singleChatManager.sendAudioMessage(recordPath, duration);
        });
    }

    protected void commonInitView() {
        // Views are looked up from rootView here rather than by binding; every field used later in
        // this class is assigned in this block.
        ivMenu = (ImageView) this.rootView.findViewById(R.id.iv_menu);
        tvSessionName = (TextView) this.rootView.findViewById(R.id.tv_session_name);
        srlContent = (SmartRefreshLayout) this.rootView.findViewById(R.id.srl_content);
        rvContent = (RecyclerView) this.rootView.findViewById(R.id.rv_content);
        clMain = (ConstraintLayout) this.rootView.findViewById(R.id.cl_main);
        elEmoji = (EmojiLayout) this.rootView.findViewById(R.id.el_emoji);
        flGallery = this.rootView.findViewById(R.id.fl_gallery);
        rbRecord = (RecordLayout) this.rootView.findViewById(R.id.rb_record);
        mlMore = (MoreLayout) this.rootView.findViewById(R.id.ml_more);
        ivRecord = (ImageView) this.rootView.findViewById(R.id.iv_record);
        ivUserPortrait = (ImageView) this.rootView.findViewById(R.id.iv_user_portrait);
        inputBottomLayout = (InputBottomLayout) this.rootView.findViewById(R.id.ibl_bottom_layout);
        llSessionTopBar = (LinearLayout) this.rootView.findViewById(R.id.ll_session_portrait);
        mvNoticeList = (CCMarqueeView<String>) this.rootView.findViewById(R.id.mv_news_list);
        noticeBar = this.rootView.findViewById(R.id.group_notice_card);
        ivDismiss = this.rootView.findViewById(R.id.iv_dismiss);
        tvDeptName = (TextView) this.rootView.findViewById(R.id.tv_dept_title);
        newMsgCountView = (UnReadMessageLayout) this.rootView.findViewById(R.id.new_msg_count);
        elEmoji.setEmojiAdapter((BaseSupportActivity) getActivity());
        tvSessionName.setText(((ConversationActivity) requireActivity()).sessionName);
        inputSpace = this.rootView.findViewById(R.id.v_input_space);
        tvDeptName.setVisibility(View.GONE);
        // Only sessions of type 1 show a department line, and only when the user is cached in
        // IMUserManager and has a non-empty department name; otherwise the line stays GONE.
        if (presenter.sessionType == 1) {
            UserBean user = IMUserManager.instance().getUserBean(String.valueOf(presenter.sessionId));
            if (user != null && !StringUtils.isEmpty(user.getDeptName())) {
                tvDeptName.setText(user.getDeptName());
                tvDeptName.setVisibility(View.VISIBLE);
            }
        }
        // The processor receives the views it drives and the manager wraps presenter, processor
        // and forward helper, so both must exist before the recycler view and refresh listener are
        // set up.
        processor = new SingleChatProcessor(this, clMain, rvContent,
                elEmoji, srlContent, inputBottomLayout, ivUserPortrait);
        singleChatManager = new SingleChatManager(presenter, processor, helper);
        singleChatManager.initRecycleView();
        if (IMUnreadManager.INSTANCE.getNewMsgCount(presenter.sessionKey) > 0) {
        }
        // The loaded unread messages replace the adapter contents and the list scrolls to the last
        // one; isHasUnread, captured in commonInitData before the count was reset, decides whether
        // the last message is animated, and is cleared so it happens once.
        presenter.getUnReadMessages(messageBeans -> {
            processor.conversationAdapter.setNewData(messageBeans);
            processor.rvContent.scrollToPosition(processor.conversationAdapter.getData().size() - 1);
            if (isHasUnread) {
                processor.playAnimation(messageBeans.get(messageBeans.size() - 1));
                isHasUnread = false;
            }
        });
        singleChatManager.setRefreshListener();
        srlContent.setRefreshHeader(new MessageLoadMoreLayout(getContext()));
        singleChatManager.setUserPortrait();

        // The marquee position indexes noticeBeans, which fetchNoticeList fills in the same order
        // as the titles shown; the notice is flagged with setIsNew(1) before the detail page
        // opens, and a missing list or bad index is swallowed by the catch.
        mvNoticeList.setOnItemClickListener((position, textView) -> {
            try {
                GroupNoticeBean groupNoticeBean = noticeBeans.get(position);
                if (groupNoticeBean == null || getActivity() == null || workPresenter == null) {
                    return;
                }
                groupNoticeBean.setIsNew(1);
                workPresenter.toNoticeDetail(getActivity(), groupNoticeBean);
            } catch (Exception ignored) {

            }
        });

        ivDismiss.setOnClickListener(v -> {
            // Setting dontShowNoticeBar also stops later fetchNoticeList calls until a
            // WorkMessageEvent of type 1 clears it again.
            dontShowNoticeBar = true;
            noticeBar.setVisibility(View.GONE);
        });

        // All three ViewModels come from the activity's provider, so other components in the same
        // activity see the same counts and selection state.
        newMsgCountViewModel = new ViewModelProvider(requireActivity()).get(NewMsgCountViewModel.class);
        newMsgCountViewModel.init(presenter.sessionType, presenter.sessionId);
        newMsgCountViewModel.newMsgCount().observe(this, newMsgCount -> {
            if (newMsgCount > 0) {
                newMsgCountView.setText(newMsgCount);
                newMsgCountView.setVisibility(View.VISIBLE);
            } else {
                newMsgCountView.setVisibility(View.GONE);
                // When the count reaches zero, the processor is told not to show the
                // unread-message bar again.
                processor.allowToShowUnReadMessageBar = false;
            }
        });
        newMsgCountView.setOnClickListener(v -> {
            try {
                // Scrolls to the first new message counted from the end: with 50 items and 7 new,
                // it scrolls to position 43; a null count throws on unboxing and is ignored by the
                // catch.
                int pos = (rvContent.getAdapter().getItemCount() - newMsgCountViewModel.newMsgCount().getValue());
                rvContent.scrollToPosition(pos);
            } catch (Exception ignored) {
            }
        });

        otherReadViewModel = new ViewModelProvider(requireActivity()).get(OtherReadViewModel.class);
        otherReadViewModel.init(presenter.sessionType, presenter.sessionId);
        otherReadViewModel.lastAckMsgId().observe(this, lastAckMsgId -> {
            // A new peer read ack may change the read marker on any row, so the whole list is
            // redrawn rather than one item.
            rvContent.getAdapter().notifyDataSetChanged();
        });
        conversationViewModel = new ViewModelProvider(requireActivity()).get(ConversationViewModel.class);
        conversationViewModel.getRefreshMsg().observe(this, message -> {
            try {
                // The message is found by equals against the adapter data; a message not present
                // is ignored instead of redrawing everything.
                int pos = processor.conversationAdapter.getData().indexOf(message);
                if (pos != -1) processor.conversationAdapter.notifyItemChanged(pos);
            } catch (Exception ignored) {

            }
        });
        conversationViewModel.getClickMsg().observe(this, message -> {
            try {
                processor.playAnimation(message);
            } catch (Exception ignored) {

            }
        });

        getView().findViewById(R.id.iv_collect).setOnClickListener(v -> {
            List<MessageBean> selectMsgList = conversationViewModel.getSelectMsgList();
            if (selectMsgList == null || selectMsgList.isEmpty()) {
                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_collect_select_empty));
                return;
            }
            // Collecting is capped at 10 messages; 11 selected shows a toast and keeps the
            // selection unchanged.
            if (selectMsgList.size() > 10) {
                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_max_collect_ten_message));
                return;
            }
            // The selection is copied before it is cleared, so the iterator passed to
            // addCollectionMsg still walks the chosen messages after the shared list is emptied.
            List<MessageBean> multiSelectMessageList = new ArrayList<>(selectMsgList);
            Iterator<MessageBean> iter = multiSelectMessageList.iterator();
            if (!iter.hasNext()) return;
            selectMsgList.clear();
            conversationViewModel.getSelectMode().postValue(false);
            processor.addCollectionMsg(iter);
        });
        getView().findViewById(R.id.iv_transmit).setOnClickListener(v -> {
            // Forwarding gets its own copy of the selection, so later changes to the shared list
            // do not change what is forwarded.
            ArrayList<MessageBean> msgList = new ArrayList<>(conversationViewModel.getSelectMsgList());
            singleChatManager.forward(this, msgList);
        });
        conversationViewModel.getSelectMode().observe(this, selectMode -> {
            processor.conversationAdapter.notifyDataSetChanged();
            // The input bar shows only when selection mode is off and the session is not special;
            // the select bar shows exactly during selection mode.
            inputBottomLayout.setVisibility(!selectMode && !conversationViewModel.isSpecialSession() ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.select_bar).setVisibility(selectMode ? View.VISIBLE : View.GONE);
        });
        conversationViewModel.getQuoteMessageBean().observe(this, messageBean -> {
            inputBottomLayout.setInputQuoteMessage(messageBean);
        });
        conversationViewModel.getMentionName().observe(this, username -> {
            // A name picked for mention is appended to the input text; the false argument is
            // passed as is to the processor.
            processor.appendTextToEditText(username, false);
        });
    }

    private List<GroupNoticeBean> noticeBeans;
    private WorkPresenter workPresenter;
    private Disposable fetchNoticeListDisposable;
    private NewMsgCountViewModel newMsgCountViewModel;
    private OtherReadViewModel otherReadViewModel;
    private ConversationViewModel conversationViewModel;

    protected void commonInitData() {

        // EventBus throws on a second register of the same subscriber, so the check keeps repeated
        // initData calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Read before updateNewMsgCount below resets the count to 0; swapping these lines would
        // make isHasUnread always false.
        isHasUnread = IMUnreadManager.INSTANCE.getNewMsgCount(presenter.sessionKey) > 0;
        //清空该会话中@当前登录人的消息标记
        if (2 == presenter.sessionType) {
            DraftMmkv.instance().clearSessionAtLoginUserMsgFlag(presenter.sessionKey);
        }

        // Only sessions of type 2 get a WorkPresenter, and fetchNoticeList returns early when it
        // is null, so other sessions never show the notice bar.
        if (2 == presenter.sessionType) {

            workPresenter = new WorkPresenter();
            workPresenter.setLifecycleOwner(this);
            fetchNoticeList();
        }

        // Marks this session as the current one; onDestroy clears it by setting null.
        IMSessionManager.instance().setCurrentSessionKey(presenter.sessionKey);
        IMUnreadManager.INSTANCE.updateNewMsgCount(presenter.sessionKey, 0, false);
        EventBus.getDefault().postSticky(new SessionEvent(3));
    }

    /**
     * Requests the unread notices for this session, replacing any request still in flight by
     * disposing it, so only the newest result reaches the marquee.
     */
    private void fetchNoticeList() {
        if (2 != presenter.sessionType) {
            return;
        }
        if (workPresenter == null || dontShowNoticeBar) {
            return;
        }
        if (fetchNoticeListDisposable != null) {
            fetchNoticeListDisposable.dispose();
        }
        // The callback-based request is wrapped in an Observable that emits once and completes, so
        // it can run on the io scheduler and deliver on the main thread bound to this fragment's
        // lifecycle.
        fetchNoticeListDisposable = Observable.create(emitter ->
                workPresenter.requestUnreadNoticeByGroup(presenter.sessionId + "", noticeBeans -> {
                    emitter.onNext(noticeBeans);
                    emitter.onComplete();
                })
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(result -> {
                    noticeBeans = (List<GroupNoticeBean>) result;
                    // Titles are rebuilt from scratch each time so their order matches
                    // noticeBeans, which the marquee click handler indexes by position.
                    noticeTitles.clear();
                    for (GroupNoticeBean bean : noticeBeans) {
                        noticeTitles.add(bean.getName());
                    }
                    mvNoticeList.updateMessages(noticeTitles, true);

                    // dontShowNoticeBar is checked again here because the user may dismiss the bar
                    // while the request is running.
                    if (!noticeTitles.isEmpty() && !dontShowNoticeBar) {
                        noticeBar.setVisibility(View.VISIBLE);
                    } else {
                        noticeBar.setVisibility(View.GONE);
                    }
                });
    }

    /*键盘隐藏、显示监听器*/
    private SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener();

    private boolean isHasUnread = false;

    /**
     * 输入框最底部条目
     */
    private void initBottomBar() {
        // Each input-bar action is routed to the presenter, processor or manager; the record panel
        // opens only after the presenter's permission check calls back.
        inputBottomLayout.setInputBottomBarListener(new InputBottomLayout.InputBottomLayoutListener() {
            @Override
            public void record() {
                //准备开始录音时检查录音权限
                presenter.checkRecordPermission(() -> processor.toggleTabBar(rbRecord));
            }

            @Override
            public void emoji() {
                processor.toggleTabBar(elEmoji);
            }

            @Override
            public void picture() {
                presenter.openPictureAlbum(SingleChatFragment.this);
            }

            @Override
            public void camera() {
                singleChatManager.openCamera();
            }

            @Override
            public void more() {
                processor.toggleTabBar(mlMore);
            }

            @Override
            public void send(String content) {
                singleChatManager.sendTextMessage(content);
            }

            @Override
            public void reply() {
                processor.scrollToReplyPosition(rvContent);
            }

            @Override
            public void mentionUser() {
                singleChatManager.mentionUser(SingleChatFragment.this);
            }

            @Override
            public void onEditTextChanged() {
                singleChatManager.onEditTextChanged(SingleChatFragment.this);
            }

            @Override
            public void onCloseQuoteMessage() {
                conversationViewModel.getQuoteMessageBean().postValue(null);
            }

            @Override
            public void editTextClick() {
                processor.editTextClick();
            }

            @Override
            public void saveDraft(String draft, String originDraft) {
                presenter.saveDraft(draft, originDraft);
            }
        });

        elEmoji.setEmojiItemClickListener(item -> {
            // Items of type 3 do nothing; type 2 deletes; any other type inserts its text.
            if (item.type == 3) {
                return;
            }
            //点击删除
            if (item.type == 2) {
                // Deletion is done by feeding a DEL key down and up into the input view, so it
                // goes through the view's own key handling rather than editing the text directly.
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, code);
                KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, code);
                inputBottomLayout.getSpInputContent().onKeyDown(code, eventDown);
                inputBottomLayout.getSpInputContent().onKeyUp(code, eventUp);
            } else {
                //输入内容
                int length = inputBottomLayout.getSpInputContent().length();
                // Text is capped at 1000 characters: with 995 characters typed, an emoji name of 6
                // characters gives 1001 and is rejected with a toast.
                if ((length + item.name.length()) > 1000) {
                    ToastUtils.show(getString(R.string.conversation_send_toast_text_max_length_1000));
                    return;
                }
                inputBottomLayout.insertText(EmojiParser.INSTANCE.getSpannableByPattern(item.name));
            }
        });
        //绑定PhotoFragment 点击回调
        chatPhotoFragment = new ChatPhotoFragment();
        // A cancelled picker only closes the input panel; any other result goes to this fragment's
        // onActivityResult and from there to the manager.
        chatPhotoFragment.setOnSure(new OnSure() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    processor.dismissInputBottomLayout();
                } else {
                    SingleChatFragment.this.onActivityResult(requestCode, resultCode, data);
                }
            }

            @Override
            public void sendChatImage(boolean isOriginal, Collection<? extends Item> modelList) {
                // Each picked item is resolved to a file path and sent as its own picture message,
                // all with the same isOriginal choice, before the panel closes.
                for (Item item : modelList) {
                    String path = PathUtils.getPath(requireContext(), item.uri);
                    singleChatManager.sendPictureMessage(path, isOriginal);
                }
                processor.dismissInputBottomLayout();
            }

        });
        // The picker is placed into the fl_gallery container through the activity's fragment
        // manager, which is the view dispatchOutsideTouchEvent checks.
        FragmentUtils.replace(getActivity().getSupportFragmentManager(), chatPhotoFragment, R.id.fl_gallery);

        // A saved draft is rebuilt into the input with its mentions restored; mention handling is
        // turned off while reverseMentionUser writes the text and turned back on afterwards.
        String draftContent = DraftMmkv.instance().getOriginalDraftString(presenter.sessionKey);
        if (!TextUtils.isEmpty(draftContent)) {
            inputBottomLayout.setMentionFlag(false);
            MentionUser.Companion.reverseMentionUser(draftContent, R.color.colorMainText, processor.inputBottomLayout.getSpInputContent());
            inputBottomLayout.focus();
            inputBottomLayout.setMentionFlag(true);
        }
    }

    //判断点击事件区域
    public void dispatchOutsideTouchEvent(MotionEvent ev) {
        ConversationPopWindowsManager.setMotionEvent(ev);
        if (inputBottomLayout != null && CCUtils.isTouchedOnView(inputBottomLayout, ev)) return;
        if (rbRecord != null && rbRecord.getVisibility() == View.VISIBLE && !CCUtils.isTouchedOnView(rbRecord, ev)) {
            processor.dismissInputBottomLayout();
        } else if (mlMore != null && mlMore.getVisibility() == View.VISIBLE && !CCUtils.isTouchedOnView(mlMore, ev)) {
            processor.dismissInputBottomLayout();
        } else if (elEmoji != null && elEmoji.getVisibility() == View.VISIBLE && !CCUtils.isTouchedOnView(elEmoji, ev)) {
            processor.dismissInputBottomLayout();
        } else if (flGallery != null && flGallery.getVisibility() == View.VISIBLE && !CCUtils.isTouchedOnView(flGallery, ev)) {
            processor.dismissInputBottomLayout();
        }
    }


    /**
     * The menu icon, portrait and session name all open the same profile page; the back icon
     * finishes the activity.
     */
    @OnClick({R.id.tv_session_name, R.id.iv_back, R.id.iv_user_portrait, R.id.iv_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
            case R.id.iv_user_portrait:
            case R.id.tv_session_name:
                presenter.startProfileActivity(getContext());
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            singleChatManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Parallel to noticeBeans: index i of each list refers to the same notice.
     */
    private List<String> noticeTitles = new ArrayList<>();
    private boolean dontShowNoticeBar = false;

    @Override
    public boolean onBackPressedSupport() {
        if (processor == null) {
            getActivity().finish();
            return super.onBackPressedSupport();
        }
        if (processor.isExpandChoseMemberBar()) return true;
        // 拦截返回键
        if (processor.isExpandTabBar) {
            processor.dismissInputBottomLayout();
            return true;
        } else if (conversationViewModel.isSelectMode()) {
            conversationViewModel.getSelectMsgList().clear();
            conversationViewModel.getSelectMode().postValue(false);
            return true;
        }
        getActivity().finish();
        return super.onBackPressedSupport();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mvNoticeList != null) {
            mvNoticeList.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (processor != null) {
            processor.allowToShowUnReadMessageBar = newMsgCountViewModel.newMsgCount().getValue() > 0;
        }
    }

    @Override
    public void onPause() {
        // Leaving the page re-allows the unread bar and tells the ViewModel the conversation page
        // was exited.
        super.onPause();
        if (processor != null)
            processor.allowToShowUnReadMessageBar = true;
        if (newMsgCountViewModel != null)
            newMsgCountViewModel.exitConversationPage();
    }

    /**
     * Lets event 12 schedule its delayed finish only once, even if the event arrives again.
     */
    private Boolean isFirstDestroyView = true;

    @Override
    public void onDestroy() {
        IMSessionManager.instance().setCurrentSessionKey(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkMessageEvent event) {
        if (event.getEventData().getGroupId() == presenter.sessionId) {
            if (event.getEventType() == 1) {//重新允许显示通知栏
                dontShowNoticeBar = false;
            }
            fetchNoticeList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenConversationEvent event) {
        if (event.getSessionType() != presenter.sessionType &&
                event.getSessionId() != presenter.sessionId) {
            rvContent.setVisibility(View.INVISIBLE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTaskInfoEvent event) {
        try {
            if (processor.conversationAdapter != null) {
                List<MessageBean> data = processor.conversationAdapter.getData();
                int pos = UploadDownloadHelper.getMsgPosition(data, event);
                if (pos == -1) return;
                if (event.taskAction == 7) {
                    data.get(pos).setSendStatus(2);
                }
                processor.conversationAdapter.notifyItemChanged(pos);

                // A download with task action 5 also redraws every file message whose content
                // contains the event's extra2 value, scanning from the newest, so other messages
                // for the same file update too.
                if (event.isDownload && event.taskAction == 5) {
                    int size = data.size();
                    for (int i = size - 1; i >= 0; i--) {
                        MessageBean obj = data.get(i);
                        if (MsgUtilKt.isFileMsg(obj) &&
                                obj.getMsgContent().contains((String) event.progress.extra2)) {
                            processor.conversationAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the pending missed-message request so a repeated login event or a disconnect can
     * cancel it.
     */
    private Disposable call;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        switch (event.getEventType()) {
            case 6:
                if (call != null && !call.isDisposed()) {
                    call.dispose();
                    call = null;
                }
                long start = System.currentTimeMillis();
                call = presenter.requestGetLatestMessageList(3)
                        .subscribe(list -> {
                            try {
                                long end = System.currentTimeMillis();
                                LogUtils.i("requestGetLatestMessageList cost:" + (end - start) + "ms," + "list.size():" + list.size());
                                int containCount = 0;
                                for (MessageBean bean : list) {
                                    boolean contain = processor.conversationAdapter.contain(bean);
                                    LogUtils.i("res history msg:" + bean.getMsgContent() + ",id:" + bean.getMsgId() + ",contain:" + contain);
                                    if (!contain) {
                                        // Despite its name this counts messages that were missing
                                        // from the adapter; when any were added, the last fetched
                                        // message is animated and the session's unread state is
                                        // requested again.
                                        containCount++;
                                        singleChatManager.receiveOfflineMessage(bean);
                                    }
                                }
                                if (containCount > 0) {
                                    CCThreadPoolExecutor.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            processor.playAnimation(list.get(list.size() - 1));
                                        }
                                    });
                                    presenter.requestUpdateSessionUnread();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e(e);
                            }
                        }, throwable -> {
                            throwable.getStackTrace();
                        });
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketEvent event) {
        switch (event) {
            case MSG_SERVER_DISCONNECTED:
                if (call != null && !call.isDisposed()) {
                    call.dispose();
                    call = null;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageReadEvent event) {
        // Read events for other sessions are ignored; a read by the logged-in user on another
        // client lowers this page's new count, while a peer's read updates the ack ViewModel and
        // redraws the list.
        if (TextUtils.equals(event.getSessionKey(), presenter.sessionKey)) {
            if (event.isMyPcRead()) {//当前登录人在pc端已读
                newMsgCountViewModel.readFromPc(event.getMsgId());
            } else {//他人在PC端已读
                otherReadViewModel.onRecAck();
            }
        }
    }

    /**
     * 消息生命周期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        int type = event.getEvent();
        MessageBean message = event.getMessageBean();

        if (!presenter.sessionKey.equals(message.getSessionKey())) {
            return;
        }
        switch (type) {
            case 1:
                singleChatManager.receiveMessage(message);
                break;
            case 3:
                // Event 3 closes the withdraw dialog, updates the stored message and hands the
                // message to recallInputMessage.
                singleChatManager.findLocalMessage(message, localMessage -> {
                    processor.dismissWithdrawMessageDialog();
                    processor.updateMessage(localMessage);
                    processor.recallInputMessage(message);
                });
                break;
            case 5:
                // Event 5 merges the local copy of the message into the list and then scrolls to
                // the end.
                findLocalMessage(message);
                processor.smoothScrollToLastPosition();
                break;
            case 6:
            case 9:
            case 10:
            case 11:
            case 20:
                processor.updateMessage(message);
                break;
            case 7:
                singleChatManager.findLocalMessage(message, item -> processor.updateMessage(item));
                break;
            case 8:
                singleChatManager.someoneMentionMe();
                break;
            case 12:
                // Event 12 brings the activity class forward and finishes the current activity
                // 200ms later, guarded by isFirstDestroyView so it happens once.
                AppUtils.startActivityWhenAppRunning(requireActivity(), requireActivity().getClass());
                if (isFirstDestroyView) {
                    isFirstDestroyView = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    }, 200);
                }
                break;
            case 13:
            case 14:
            case 18:
            case 19:
                processor.addMessage(message);
                break;
            case 15:
                // Event 15 redraws the whole list, but only in sessions of type 2.
                if (presenter.sessionType == 2) {
                    processor.conversationAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Merges a message into the list from its local record: the presenter's first id is set once,
     * the latest id always moves forward, and the local copy either replaces or updates the row
     * before being animated.
     */
    private void findLocalMessage(MessageBean message) {
        singleChatManager.findLocalMessage(message, localMessage -> {
            // msgIdBegin is taken from the first message handled while it is still 0; later calls
            // leave it unchanged.
            if (presenter.msgIdBegin == 0)
                presenter.msgIdBegin = (int) message.getMsgId();
            presenter.lastedMsgId = (int) localMessage.getMsgId();

            if (localMessage.isReplaceOrUpdate()) {
                processor.replaceMessage(localMessage);
            } else {
                processor.updateMessage(localMessage);
            }
            processor.playAnimation(localMessage);
            try {
                List<MessageBean> data = processor.conversationAdapter.getData();
                int lastIndex = data.lastIndexOf(message);
                int firstIndex = data.indexOf(message);

                // When equals matches two rows, both are compared to the incoming message and the
                // one whose getId differs is removed: for rows at 40 and 47 where row 40 has the
                // incoming id, row 47 is removed.
                if (lastIndex != firstIndex) {
                    // The toast appears only in non-release builds; the removal happens in every
                    // build.
                    if (!AppUtils.isReleaseBuildType()) {
                        ToastUtils.show("出现了并存来自历史消息和本地生成消息");
                    }
                    MessageBean lastMsg = data.get(lastIndex);
                    MessageBean firstMsg = data.get(firstIndex);
                    if (lastMsg.equals(firstMsg) && message.equals(firstMsg)) {
                        if (!lastMsg.getId().equals(message.getId())) {
                            processor.conversationAdapter.remove(lastIndex);
                            Logger.i("出现并存来自历史消息和本地生成消息:" + lastMsg.getMsgId() + "已删除 pos:" + lastIndex + ",id" + lastMsg.getId());
                        } else if (!firstMsg.getId().equals(message.getId())) {
                            processor.conversationAdapter.remove(firstIndex);
                            Logger.i("出现并存来自历史消息和本地生成消息:" + firstMsg.getMsgId() + "已删除 pos:" + firstIndex + ",id" + firstMsg.getId());
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 回调更新语音播放ui
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAudioEvent(AudioEvent event) {
        // Audio event types 0 and 1 redraw only the row at the playing position; other types
        // change nothing here.
        int type = event.getType();
        int position = event.getPlayingPosition();
        switch (type) {
            case 0:
            case 1:
                if (processor.conversationAdapter != null)
                    processor.conversationAdapter.notifyItemChanged(position);
                break;
            default:
                break;
        }
    }
}
