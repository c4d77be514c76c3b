package com.peldeno.cc.modules.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.github.mmin18.widget.RealtimeBlurView;
import com.huawei.hms.ml.scan.HmsScan;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.event.SessionListFetchFinishEvent;
import com.peldeno.cc.common.event.SocketEvent;
import com.peldeno.cc.common.event.UserInfoEvent;
import com.peldeno.cc.common.scroll.ScrollingBackgroundView;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.PeldenoNetworkUtils;
import com.peldeno.cc.common.utils.NetworkBroadcastReceiver;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.common.views.BlurHeaderHelperKt;
import com.peldeno.cc.common.views.PageHeadAvatar;
import com.peldeno.cc.common.views.SnapTopLinearLayoutManager;
import com.peldeno.cc.data.bean.RecentChatBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMReconnectManager;
import com.peldeno.cc.imservice.manager.IMSessionManager;
import com.peldeno.cc.imservice.manager.IMSocketManager;
import com.peldeno.cc.imservice.manager.message.IMUnreadManager;
import com.peldeno.cc.modules.chat.adapter.ChatListAdapter;
import com.peldeno.cc.modules.chat.presenter.ChatListPresenter;
import com.peldeno.cc.modules.chat.type.SessionLongClickAction;
import com.peldeno.cc.modules.chat.utils.IMRecentChatMenuHelper;
import com.peldeno.cc.modules.chat.utils.MyScanActivity;
import com.peldeno.cc.modules.chat.viewmodel.ChatListHeaderStatus;
import com.peldeno.cc.modules.chat.viewmodel.ChatListViewModel;
import com.peldeno.cc.modules.login.KickoutActivity;
import com.peldeno.cc.modules.login.LoginActivity;
import com.peldeno.cc.modules.miniapp.CordovaLaunch;
import com.peldeno.cc.modules.miniapp.utils.DensityUtil;
import com.peldeno.cc.modules.search.SearchActivity;
import com.peldeno.cc.modules.user.MyProfileActivity;
import com.peldeno.common.config.LoginMmkv;
import com.peldeno.common.config.SysConfigMmkv;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.common.utils.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话列表fragment
 */
public class ChatListFragment extends BaseSupportFragment<ChatListPresenter> {

    @BindView(R.id.rv_chat_list)
    RecyclerView rvChatList;
    @BindView(R.id.iv_title_avatar)
    PageHeadAvatar ivTitleAvatar;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.scrollBackgroundView)
    ScrollingBackgroundView scrollBackgroundView;
    @BindView(R.id.toolbar_blur)
    RealtimeBlurView toolbarBlur;

    private ChatListAdapter chatListAdapter;
    private ArrayList<RecentChatBean> mData = new ArrayList<>();

    private View headerInfoView;
    private ConstraintLayout clHeaderCloseInfo;
    private ConstraintLayout clHeaderConnectInfo;
    private ConstraintLayout clHeaderPcInfo;
    private TextView tvHeaderInfo;
    private ProgressBar pbHeaderReconnecting;

    private ChatListViewModel chatListViewModel;
    private Disposable refreshChatListDisposable;

    @Override
    public boolean isLazyInit() {
        return false;
    }

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_chat_list;
    }

    @Override
    protected ChatListPresenter createPresenter() {
        return new ChatListPresenter();
    }

    @Override
    protected void initData() {
        rvChatList.setLayoutManager(new SnapTopLinearLayoutManager(getActivity()));
        //设置适配器
        chatListAdapter = new ChatListAdapter(mData, getActivity()) {
            @Override
            public boolean onItemLongClick(View itemView, RecentChatBean item, int position, XPopup.Builder builder) {
                List<SessionLongClickAction> sessionLongClickActionList = IMRecentChatMenuHelper.INSTANCE.genMenuAction(item);
                String[] actionNames = new String[sessionLongClickActionList.size()];
                for (int i = 0; i < sessionLongClickActionList.size(); i++) {
                    SessionLongClickAction action = sessionLongClickActionList.get(i);
                    actionNames[i] = action.getNameStr();
                }
                OnSelectListener onSelectListener = (index, text) -> {
                    SessionLongClickAction action = sessionLongClickActionList.get(index);
                    switch (action) {
                        // 取消置顶和置顶两种情况，共用一个代码块
                        case STICK_TOP:
                        case CANCEL_STICK_TOP:
                            Set<String> topChatSet = SysConfigMmkv.instance()
                                    .getStickyTopChatSet(LoginMmkv.instance().getLoginUserId());
                            ChatListFragment.this.mData.remove(item);
                            if (item.isTop()) {
                                topChatSet.remove(item.getSessionKey());
                                item.setTop(false);
                                ChatListFragment.this.mData.add(item);
                                IMSessionManager.sortTheRecentChatList(ChatListFragment.this.mData);
                            } else {
                                topChatSet.add(item.getSessionKey());
                                item.setTop(true);
                                ChatListFragment.this.mData.add(0, item);
                            }
                            chatListAdapter.notifyDataSetChanged();
                            SysConfigMmkv.instance()
                                    .saveStickyTopChatSet(topChatSet, LoginMmkv.instance().getLoginUserId());
                            break;
                        case DELETE:
                            if (item.isTop()) {
                                Set<String> topChatSetForDel = SysConfigMmkv.instance()
                                        .getStickyTopChatSet(LoginMmkv.instance().getLoginUserId());
                                topChatSetForDel.remove(item.getSessionKey());
                                SysConfigMmkv.instance()
                                        .saveStickyTopChatSet(topChatSetForDel, LoginMmkv.instance().getLoginUserId());
                            }
                            IMSessionManager.instance().sendSocketRequestDeleteSession(item);
                            IMUnreadManager.INSTANCE.updateNewMsgCount(item.getSessionKey(), 0, true);
                            ChatListFragment.this.mData.remove(item);
                            chatListAdapter.notifyDataSetChanged();
                            break;
                    }
                };
                AttachListPopupView basePopupView = builder.hasShadowBg(false)
                        .isDarkTheme(DarkThemeUtils.INSTANCE.isDarkSetting(requireContext()))
                        .popupWidth(DensityUtil.dip2px(requireActivity(), 110))
                        .asAttachList(actionNames,
                                new int[]{},
                                onSelectListener,
                                0,
                                R.layout.item_chat_list_pop_text);
                basePopupView.dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.color.transparent));
                    }
                });
                basePopupView.show();
                return true;
            }
        };
        rvChatList.setAdapter(chatListAdapter);
    }

    @Override
    protected void initView() {
        ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.main_page_message);
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SearchActivity.class));
                    }
                }
        );
        ivScan.setVisibility(View.VISIBLE);
        headerInfoView = getLayoutInflater().inflate(R.layout.item_no_network, (ViewGroup) rvChatList.getParent(), false);
        clHeaderCloseInfo = headerInfoView.findViewById(R.id.cl_network_connect_status);
        clHeaderConnectInfo = headerInfoView.findViewById(R.id.cl_network_connecting_status);
        clHeaderPcInfo = headerInfoView.findViewById(R.id.cl_network_pc_online_status);
        tvHeaderInfo = headerInfoView.findViewById(R.id.tv_header_status);
        pbHeaderReconnecting = headerInfoView.findViewById(R.id.pb_header_loading);
        chatListAdapter.addHeaderView(headerInfoView);
        setLoginUserInfo();
        refreshChatList();

        chatListViewModel = new ViewModelProvider(this).get(ChatListViewModel.class);
        networkChangeListener = new NetworkBroadcastReceiver.NetworkChangeListener() {

            @Override
            public void onChange() {
                Logger.i("##L ----会话列表网络状态变化 网络当前状态 = " +
                        PeldenoNetworkUtils.isConnected(requireContext()) +
                        " Socket当前状态 = " + IMSocketManager.instance().isSocketConnect()
                );
                if (!PeldenoNetworkUtils.isConnected(requireContext())
                        && !IMSocketManager.instance().isSocketConnect()
                ) {
                    chatListViewModel.setHeaderStatus(ChatListHeaderStatus.CLOSE);
                }
            }
        };

        chatListViewModel.getPcOnline().observe(this, isOnline -> {
            refreshHeaderConnectInfo();
        });

        chatListViewModel.getChatListHeaderStatus().observe(this, status -> {
            refreshHeaderConnectInfo();
        });

        clHeaderCloseInfo.setOnClickListener(view -> {
            if (PeldenoNetworkUtils.isConnected(getActivity())) {
                pbHeaderReconnecting.setVisibility(View.VISIBLE);
                ToastUtils.show(getString(R.string.chat_list_fragment_toast_connecting_network));
                Logger.i("##L ----点击会话列表状态手动执行重连 IMReconnectManager#onLoginEvent##tryIntervalReconnect ");
                IMReconnectManager.instance().tryIntervalReconnect();
            } else {
                ToastUtils.show(getString(R.string.chat_list_fragment_toast_network_disabled_and_check));
            }

        });
        clHeaderPcInfo.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), KickoutActivity.class));
        });
        EventBus.getDefault().register(this);

        // 20秒后仍处于收取消息状态时，强制恢复为正常状态
        Observable.timer(20, TimeUnit.SECONDS)
               .observeOn(AndroidSchedulers.mainThread())
               .filter(aLong -> chatListViewModel.getChatListHeaderStatus().getValue() == ChatListHeaderStatus.FETCHING_MSG)
               .as(presenter.bindLifecycleOnDestroy())
               .subscribe(t -> {
                   if (!AppUtils.isReleaseBuildType()) {
                       ToastUtils.show("出现收取消息状态没更正的情况,请联系开发者");
                   } else {
                       Logger.i("获取最近会话数据超时20秒, 强制执行关闭获取数据中... 的状态");
                       chatListViewModel.getChatListHeaderStatus().postValue(ChatListHeaderStatus.NORMAL);
                   }
               }, Throwable::printStackTrace);


        ivScan.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startScanDevice();
                    }
                }
        );
    }

    private void startScanDevice() {
        PermissionX.init(requireActivity())
                .permissions(Manifest.permission.CAMERA)
                .setDialogTintColor(Color.parseColor("#1972e8"), Color.parseColor("#8ab6f5"))
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                    String message = "PeldenoHome 需要申请以下权限以使用扫码功能，请授权";
                    scope.showRequestReasonDialog(deniedList, message, "允许", "拒绝");
                })
                .onForwardToSettings((scope, deniedList) -> {
                })
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        Intent scanIntent = new Intent(requireActivity(), MyScanActivity.class);
                        requireActivity().startActivityForResult(scanIntent, 1001);
                    } else {
                        ToastUtils.show(getString(R.string.permission_rationale_camera));
                    }
                });
    }

    public void processScanResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1001) {
                // Obtain the return value of HmsScan from the value returned by the onActivityResult method.
                HmsScan obj = data.getParcelableExtra("scanResult");
                if (obj == null) {
                    return;
                }
                CordovaLaunch.INSTANCE.launch(requireActivity(), obj.showResult, false, null);

            }
        }
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        BlurHeaderHelperKt.attachBlurHeader(
                rvChatList, scrollBackgroundView, toolbarBlur
        );
    }

    private void setLoginUserInfo() {
        UserBean loginUser = IMLoginManager.instance().getLoginUser();
        GlideManager.loadAvatar(ivTitleAvatar, loginUser);
    }

    //标题栏头像的点击监听
    @OnClick({R.id.iv_title_avatar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_avatar:  //拉起我自身的信息界面
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSessionEvent(SessionEvent event) {
        LogUtils.d("##S--------- onSessionEvent ---------EventType = " + event.getEventType() + ",isAvailable:" + IMLoginManager.instance().isAvailable());
        switch (event.getEventType()) {
            case 1:
            case 3:
                //更新头像显示，然后继续刷新会话列表
                ivTitleAvatar.loadHeadImage();
            case 4:
                //更新消息显示条目
                refreshChatList();
                break;
            case 2:
                //同步会话失败
                ToastUtils.show(getString(R.string.chat_list_fragment_toast_get_session_fail_and_login_again));
                break;
            case 5:
                // 更新Adapter及未读红点
                chatListAdapter.notifyDataSetChanged();

                if (getActivity() != null) {
                    int newMsgCount = IMSessionManager.instance().getSessionUnreadMsgTotal(chatListAdapter.getData());
                    ((MainActivity) getActivity()).setUnreadMsgCountRedPointOnTab(newMsgCount);
                }
                break;
            default:
                break;
        }
    }

    private void refreshChatList() {
        LogUtils.d(TAG + "##S--------- refreshChatList ");
        refreshChatListDisposable = IMSessionManager.instance().getRecentChatList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(presenter.bindLifecycleOnDestroy())
                .subscribe(recentChatBeans -> {
                    mData.clear();
                    mData.addAll(recentChatBeans);
                    if (chatListAdapter != null) {
                        chatListAdapter.notifyDataSetChanged();
                    }

                    if (getActivity() != null) {
                        int newMsgCount = IMSessionManager.instance().getSessionUnreadMsgTotal(recentChatBeans);
                        ((MainActivity) getActivity()).setUnreadMsgCountRedPointOnTab(newMsgCount);
                    }
                }, Throwable::printStackTrace);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSocketEvent(SocketEvent socketEvent) {
        LogUtils.d(TAG, "##L ----SocketEvent event:" + socketEvent);
        switch (socketEvent) {
            //socket消息事件处理
            case GET_MSG_SERVER_IP_FAILED:
            case CONNECT_MSG_SERVER_FAILED:
            case MSG_SERVER_DISCONNECTED:
                if (pbHeaderReconnecting != null) {
                    pbHeaderReconnecting.setVisibility(View.GONE);
                }
                chatListViewModel.setHeaderStatus(ChatListHeaderStatus.CLOSE);
                break;
            case GET_MSG_SERVER_IP_SUCCESS:
                chatListViewModel.setHeaderStatus(ChatListHeaderStatus.CONNECTING);
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        Logger.d("##LoginEvent##-------------" + event.getEventType() + event.getEventMsg());
        switch (event.getEventType()) {
            case 9:
                //pc在线
                chatListViewModel.getPcOnline().postValue(true);
                break;
            case 10:
            case 11:
                //pc下线
                chatListViewModel.getPcOnline().postValue(false);
                break;
            case 4:
            case 5:
            case 16:
                // 退出登录并回到登录界面
                startLoginActivityWithExtra(event);
                break;
            case 2:
                if (pbHeaderReconnecting != null) {
                    pbHeaderReconnecting.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                if (IMLoginManager.instance().isFetchingMsg) {
                    Logger.i("refreshHeaderConnectInfo set FETCHING_MSG");
                    chatListViewModel.setHeaderStatus(ChatListHeaderStatus.FETCHING_MSG);
                } else {
                    Logger.i("refreshHeaderConnectInfo set NORMAL");
                    chatListViewModel.setHeaderStatus(ChatListHeaderStatus.NORMAL);
                }
                break;
            case 12:
                //踢掉PC失败
                ToastUtils.show(R.string.kick_pc_failed);
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SessionListFetchFinishEvent event) {
        Logger.i("refreshHeaderConnectInfo SessionListFetchFinishEvent");
        chatListViewModel.setHeaderStatus(ChatListHeaderStatus.NORMAL);
        refreshChatList();
    }

    private void startLoginActivityWithExtra(LoginEvent event) {
        IMLoginManager.instance().doLogout(4);//退出登录
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("error-type", event.getEventType());
        intent.putExtra("error-msg", event.getEventMsg());
        startActivity(intent);
        getActivity().finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        switch (event.getEventType()) {
            case 1:
                setLoginUserInfo();
                break;
            case 2:
                GlideManager.clearCache(requireActivity());
                break;
        }
    }

    private void refreshHeaderConnectInfo() {
        if (clHeaderCloseInfo == null || chatListViewModel == null) {
            Logger.e("refreshHeaderConnectInfo clHeaderCloseInfo == null || chatListViewModel == null");
            return;
        }
        boolean isPcOnline = chatListViewModel.getPcOnline().getValue();
        ChatListHeaderStatus headerStatus = chatListViewModel.getChatListHeaderStatus().getValue();
        LogUtils.i("refreshHeaderConnectInfo isPcOnline:" + isPcOnline + "," + headerStatus + ":" + headerStatus);

        switch (headerStatus) {
            case NORMAL:
                clHeaderCloseInfo.setVisibility(View.GONE);
                clHeaderConnectInfo.setVisibility(View.GONE);
                clHeaderPcInfo.setVisibility(isPcOnline ? View.VISIBLE : View.GONE);
                break;
            case CONNECTING:
                clHeaderCloseInfo.setVisibility(View.GONE);
                clHeaderConnectInfo.setVisibility(View.VISIBLE);
                clHeaderPcInfo.setVisibility(View.GONE);
                //connecting
                tvHeaderInfo.setText(R.string.chat_list_fragment_connecting);
                break;
            case FETCHING_MSG:
                clHeaderCloseInfo.setVisibility(View.GONE);
                clHeaderConnectInfo.setVisibility(View.VISIBLE);
                clHeaderPcInfo.setVisibility(View.GONE);
                //loading
                tvHeaderInfo.setText(R.string.chat_list_fragment_loading);
                break;
            case CLOSE:
                rvChatList.scrollToPosition(0);
                clHeaderCloseInfo.setVisibility(View.VISIBLE);
                clHeaderConnectInfo.setVisibility(View.GONE);
                clHeaderPcInfo.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private Disposable nextUnreadDisposable = null;

    public void scrollToNextUnread() {
        if (nextUnreadDisposable != null) {
            nextUnreadDisposable.dispose();
        }
        nextUnreadDisposable = Observable.fromCallable(() -> {
                    RecyclerView recyclerView = rvChatList;
                    int curPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int count = recyclerView.getAdapter().getItemCount();
                    if (lastPos >= count - 1) {
                        return new int[]{curPos, 0};
                    }
                    for (int i = curPos + 1; i < count; i++) {
                        Object item = chatListAdapter.getItem(i - chatListAdapter.getHeaderLayoutCount());
                        if (item instanceof RecentChatBean) {
                            int newMsgCount = IMUnreadManager.INSTANCE.getNewMsgCount(((RecentChatBean) item).getSessionKey());
                            if (newMsgCount > 0) {
                                return new int[]{curPos, i};
                            }
                        }
                    }
                    return new int[]{curPos, 0};
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pos -> {
                    int curPos = pos[0];
                    int destPos = pos[1];
                    if (Math.abs(curPos - destPos) > 100 || (curPos == 0 && destPos == 0) || (curPos > 0 && destPos == 0)) {
                        ((LinearLayoutManager) rvChatList.getLayoutManager()).scrollToPositionWithOffset(destPos, 0);
                    } else {
                        rvChatList.smoothScrollToPosition(destPos);
                    }
                }, Throwable::printStackTrace);
    }


}
