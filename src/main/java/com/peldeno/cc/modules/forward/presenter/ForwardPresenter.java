/*
 * Builds the target lists for forwarding a message and shows the dialogs that confirm or edit
 * those targets. Recent sessions come from the session manager, are sorted newest first and are
 * filtered down to displayable user and group chats. Keyword searches combine that recent list
 * with an asynchronous user lookup and a local group query into titled sections. Two dialogs are
 * provided: one previews the chosen targets and collects an optional message, and one lets the
 * user review or remove selected targets. Results are returned through the ForwardCallback
 * interfaces, never as return values, whenever a lookup is asynchronous.
 */
package com.peldeno.cc.modules.forward.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.data.bean.ForwardTitleBean;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMSessionManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.forward.adpater.ForwardDialogAdapter;
import com.peldeno.cc.modules.forward.adpater.SelectSessionListAdapter;
import com.peldeno.cc.modules.forward.callback.ForwardCallback;
import com.peldeno.cc.modules.search.presenter.SearchPresenter;
import com.peldeno.cc.modules.share.ShareReceiveManager;
import com.peldeno.cc.protobuf.helper.EntityChangeEngine;
import com.peldeno.common.base.BasePresenter;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ForwardPresenter extends BasePresenter {

    /**
     * Filters the recent chat list by keyword; the full list is rebuilt from the session manager
     * on every call, so results reflect the current sessions.
     */
    public List<ForwardSessionBean> getRecentList(String key) {
        List<ForwardSessionBean> all = getRecentChatList();
        List<ForwardSessionBean> result = new ArrayList<>();
        // An empty key returns the unfiltered list itself rather than the empty result list.
        if (StringUtil.isEmpty(key)) {
            return all;
        }
        for (ForwardSessionBean bean : all) {
            // Plain substring match on the display name, so it is case-sensitive and ignores the
            // pinyin name.
            if (bean.getSessionName().contains(key)) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Produces a sectioned list of recent, user and group entries, each section capped at count
     * items. With a non-empty key, the result arrives asynchronously on the main thread. Otherwise
     * the callback runs synchronously before this method returns.
     */
    public void getAllList(String key, int count, ForwardCallback.IContactSearchAll iContactSearch) {
        // The second constructor argument gives each section its index: 0 for recent, 1 for users,
        // 2 for groups.
        ForwardTitleBean recentTitleBean = new ForwardTitleBean(CCApplication.getContext().getString(R.string.forward_page_recent), 0);
        ForwardTitleBean userTitleBean = new ForwardTitleBean(CCApplication.getContext().getString(R.string.forward_page_user), 1);
        ForwardTitleBean groupTitleBean = new ForwardTitleBean(CCApplication.getContext().getString(R.string.forward_page_group), 2);
        List<ForwardSessionBean> all = getRecentChatList();
        List<ForwardSessionBean> recentList = new ArrayList<>();
        List<ForwardSessionBean> userList = new ArrayList<>();
        List<MultiItemEntity> result = new ArrayList<>();
        // A null or empty key skips this block and falls through to the unfiltered branch below.
        if (key != null) {
            if (!key.equals("")) {
                for (ForwardSessionBean forwardSessionBean : all) {
                    if (forwardSessionBean.getSessionName().contains(key)) {
                        recentList.add(forwardSessionBean);
                    }
                    // Checked after each candidate, so the scan stops as soon as count matches
                    // have been collected, for example after the third match when count is 3.
                    if (recentList.size() == count) {
                        break;
                    }
                }
                recentTitleBean.setSubItems(recentList);
                result.add(recentTitleBean);
                // Users come from the user manager's asynchronous keyword query; groups are
                // resolved inside the same map step, so all three sections are complete before the
                // callback fires.
                IMUserManager.instance().getUserByKey(key).map(new Function<List<UserBean>, List<MultiItemEntity>>() {
                            @Override
                            public List<MultiItemEntity> apply(List<UserBean> userBeans) throws Exception {
                                // Caps the user section; with 5 matching users and count 3, only
                                // the first 3 are converted.
                                int showCount = Math.min(userBeans.size(), count);
                                for (UserBean userBean : userBeans.subList(0, showCount)) {
                                    //更新头像昵称
                                    IMUserManager.instance().checkAndUpdateLocal(userBean.getUserId());

                                    ForwardSessionBean forwardSessionBean = new ForwardSessionBean();
                                    forwardSessionBean.setAvatarUrl(userBean.getAvatarUrl());
                                    // The user id must be a numeric string, because
                                    // Integer.parseInt throws NumberFormatException otherwise and
                                    // the stream would end in an error instead of calling back.
                                    forwardSessionBean.setSessionId(Integer.parseInt(userBean.getUserId()));
                                    forwardSessionBean.setSessionKey(EntityChangeEngine.getSessionKey(Integer.valueOf(userBean.getUserId()), 1));
                                    forwardSessionBean.setSessionName(userBean.getUserName());
                                    forwardSessionBean.setSessionType(1);
                                    forwardSessionBean.setPinyinName(userBean.getPinyinName());
                                    userList.add(forwardSessionBean);
                                }
                                userTitleBean.setSubItems(userList);
                                // Group matches come from SearchPresenter's normal-group query and
                                // are trimmed to count with subList, which gives a view of the
                                // full list.
                                List<ForwardSessionBean> groupList = getGroupSessionBeans(key);
                                showCount = Math.min(groupList.size(), count);
                                groupList = groupList.subList(0, showCount);
                                groupTitleBean.setSubItems(groupList);
                                // Appended after the recent section added earlier, so the final
                                // order is recent, users, groups.
                                result.add(userTitleBean);
                                result.add(groupTitleBean);
                                return result;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(new CCApiObserver<List<MultiItemEntity>>() {
                            @Override
                            public void onNext(List<MultiItemEntity> multiItemEntities) {
                                // Only onNext forwards the result; if the query errors,
                                // iContactSearch is not called here.
                                iContactSearch.finishSearch(multiItemEntities);
                            }
                        });
                // Returning here keeps the synchronous fallback below from also calling the
                // callback.
                return;
            }
        }

        // Takes the first count recent sessions; with 10 sessions and count 4, entries 0 to 3 are
        // kept.
        int showCount = all.size() < count ? all.size() : count;
        for (ForwardSessionBean forwardSessionBean : all.subList(0, showCount)) {
            recentList.add(forwardSessionBean);
        }
        recentTitleBean.setSubItems(recentList);
        result.add(recentTitleBean);
        // The user and group titles are added without sub-items, so they appear as headers only
        // when no key is given.
        result.add(userTitleBean);
        result.add(groupTitleBean);

        // This path reports synchronously, unlike the keyword path.
        iContactSearch.finishSearch(result);
    }

    /**
     * Converts every session into a forward target, newest first. It skips users who cannot be
     * resolved, have status 1 or user type 7, or are the logged-in account. It also skips groups
     * that are missing or have type 3, and any session whose type is neither 1 nor 2.
     */
    public ArrayList<ForwardSessionBean> getRecentChatList() {
        ArrayList<ForwardSessionBean> forwardSessionBeans = new ArrayList<>();
        ArrayList<SessionBean> allSessionList = IMSessionManager.instance().getAllSessionList();
        // Sorts the list returned by the session manager in place before conversion, so output
        // order follows message time.
        sortTheRecentChatList(allSessionList);
        for (SessionBean sessionBean : allSessionList) {
            ForwardSessionBean forwardSessionBean = new ForwardSessionBean();
            if (sessionBean.getType() == 1) {
                String peerId = sessionBean.getSessionId();
                UserBean userBean = IMUserManager.instance().getUserBeanAndCheckUpdate(peerId);
                if (userBean != null) {
                    // The user id is compared as a boxed Integer against the login id, which is
                    // unboxed for the comparison.
                    if (userBean.getStatus() == 1 || userBean.getUserType() == 7 || Integer.valueOf(userBean.getUserId()) == IMLoginManager.instance().getLoginId()) {
                        continue;
                    }
                    // A non-empty remark name set for this peer takes precedence over the user's
                    // own name.
                    String fromUserRemarkName = UserSettingDaoHelper.instance().getRemarkName(Integer.valueOf(peerId));
                    if (!TextUtils.isEmpty(fromUserRemarkName)) {
                        forwardSessionBean.setSessionName(fromUserRemarkName);
                    } else {
                        forwardSessionBean.setSessionName(userBean.getUserName());
                    }
                    forwardSessionBean.setPinyinName(userBean.getPinyinName());
                    forwardSessionBean.setAvatarUrl(userBean.getAvatarUrl());
                } else {
                    continue;
                }
            } else {
                // Only type 2 (group) sessions reach the lookup below; any other type is dropped.
                if (sessionBean.getType() != 2) {
                    continue;
                }
                String peerId = sessionBean.getSessionId();
                GroupBean groupBean = IMGroupManager.instance().getGroupBeanById(Integer.valueOf(peerId));
                if (groupBean == null || groupBean.getType() == 3) {
                    continue;
                }
                // Group entries get no avatar URL here, unlike user entries.
                forwardSessionBean.setSessionName(groupBean.getName());
                forwardSessionBean.setPinyinName(groupBean.getPinyinName());
            }
            // The session id string must parse as an integer, or Integer.valueOf throws
            // NumberFormatException and aborts the whole list.
            forwardSessionBean.setSessionId(Integer.valueOf(sessionBean.getSessionId()));
            forwardSessionBean.setSessionKey(sessionBean.getSessionKey());
            forwardSessionBean.setSessionType(sessionBean.getType());
            forwardSessionBeans.add(forwardSessionBean);
        }
        return forwardSessionBeans;
    }

    /**
     * Orders sessions by descending message time; the comparison reverses the arguments, so times
     * 200 and 100 sort as 200 first.
     */
    private void sortTheRecentChatList(List<SessionBean> data) {
        Collections.sort(data, new Comparator<SessionBean>() {
            public int compare(SessionBean chatBean1, SessionBean chatBean2) {
                Integer msgTime1 = (int) chatBean1.getMessageTime();
                Integer msgTime2 = (int) chatBean2.getMessageTime();
                return msgTime2.compareTo(msgTime1);
            }
        });
    }

    /**
     * Lists the user's normal groups as forward targets. The DAO is asked for all of them when the
     * key is empty, or for keyword matches otherwise. Each entry's session key is derived from the
     * group id with type 2.
     */
    public ArrayList<ForwardSessionBean> getGroupSession(String key) {
        List<GroupBean> groupBeans;
        if (StringUtil.isEmpty(key)) {
            groupBeans = GroupDaoHelper.instance().getUserNormalGroupList();
        } else {
            groupBeans = GroupDaoHelper.instance().getUserNormalGroupList(key);
        }
        ArrayList<ForwardSessionBean> forwardSessionBeans = new ArrayList<>();

        for (GroupBean groupBean : groupBeans) {
            ForwardSessionBean forwardSessionBean = new ForwardSessionBean();
            forwardSessionBean.setAvatarUrl(groupBean.getAvatarUrl());
            forwardSessionBean.setSessionId(groupBean.getGroupId());
            forwardSessionBean.setSessionKey(EntityChangeEngine.getSessionKey(groupBean.getGroupId(), 2));
            forwardSessionBean.setSessionName(groupBean.getName());
            forwardSessionBean.setSessionType(2);
            forwardSessionBean.setPinyinName(groupBean.getPinyinName());
            forwardSessionBeans.add(forwardSessionBean);
        }
        return forwardSessionBeans;
    }

    /**
     * Looks up users matching key asynchronously and delivers them as forward targets on the main
     * thread through iContactSearch. Each matched user is also passed to checkAndUpdateLocal.
     */
    public void getUserByKey(String key, ForwardCallback.IContactSearch iContactSearch) {
        // Allocated once per call and filled inside the map step, which then returns it as the
        // emitted value.
        ArrayList<ForwardSessionBean> forwardSessionBeans = new ArrayList<>();
        IMUserManager.instance()
                .getUserByKey(key)
                .map(new Function<List<UserBean>, List<ForwardSessionBean>>() {
                    @Override
                    public List<ForwardSessionBean> apply(List<UserBean> userBeans) throws Exception {
                        for (UserBean userBean : userBeans) {
                            //更新头像昵称
                            IMUserManager.instance().checkAndUpdateLocal(userBean.getUserId());

                            ForwardSessionBean forwardSessionBean = new ForwardSessionBean();
                            forwardSessionBean.setAvatarUrl(userBean.getAvatarUrl());
                            forwardSessionBean.setSessionId(Integer.parseInt(userBean.getUserId()));
                            // Session type 1 marks a one-to-one chat; the same type is passed to
                            // EntityChangeEngine so the key matches the one stored on the entry.
                            forwardSessionBean.setSessionKey(EntityChangeEngine.getSessionKey(Integer.parseInt(userBean.getUserId()), 1));
                            forwardSessionBean.setSessionName(userBean.getUserName());
                            forwardSessionBean.setSessionType(1);
                            forwardSessionBean.setPinyinName(userBean.getPinyinName());
                            forwardSessionBeans.add(forwardSessionBean);
                        }

                        return forwardSessionBeans;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<List<ForwardSessionBean>>() {
                    @Override
                    public void onNext(List<ForwardSessionBean> forwardSessionBeans) {
                        iContactSearch.finishSearch(forwardSessionBeans);
                    }
                });
    }

    /**
     * Maps the groups that SearchPresenter finds for key into forward targets of type 2. Avatar
     * URLs are left unset.
     */
    private ArrayList<ForwardSessionBean> getGroupSessionBeans(String key) {
        ArrayList<ForwardSessionBean> forwardSessionBeans = new ArrayList<>();
        SearchPresenter searchPresenter = new SearchPresenter();
        List<GroupBean> groupBeans = searchPresenter.queryNormalGroupList(key);

        for (GroupBean groupBean : groupBeans) {
            ForwardSessionBean forwardSessionBean = new ForwardSessionBean();
            forwardSessionBean.setSessionId(groupBean.getGroupId());
            forwardSessionBean.setSessionKey(EntityChangeEngine.getSessionKey(groupBean.getGroupId(), 2));
            forwardSessionBean.setSessionName(groupBean.getName());
            forwardSessionBean.setSessionType(2);
            forwardSessionBean.setPinyinName(groupBean.getPinyinName());
            forwardSessionBeans.add(forwardSessionBean);
        }
        return forwardSessionBeans;
    }

    /**
     * Shows a centred dialog that previews the chosen targets, opens the soft keyboard on the
     * message field and, on send, hands the typed text onward. The activity must be a
     * BaseMvpActivity, because its support FragmentManager is obtained through a cast.
     */
    public void forwardMessage(Activity activity, ArrayList<ForwardSessionBean> forwardSessionBeans,
                               ForwardCallback.IFinishForwardDialog iFinishForwardDialog) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_forward_input_message)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        // The header row lists the selected targets horizontally, using the same
                        // list passed in by the caller.
                        initHeadRecyclerView(activity, forwardSessionBeans,
                                holder.getView(R.id.rv_select_recent_session));
                        EditText etSendMessage = holder.getView(R.id.et_send_message);
                        KeyboardUtils.showSoftInput(etSendMessage);
                        holder.getView(R.id.tv_send).setOnClickListener(view -> {
                            // When share data is pending, ShareReceiveManager receives the text
                            // and targets, and the hosting activity is finished. Otherwise the
                            // text goes to the caller's callback and the activity stays open.
                            if(ShareReceiveManager.isHasReceiveShareData()){
                                ShareReceiveManager.handleShareSessions(etSendMessage.getText().toString(), forwardSessionBeans);
                                dialog.dismiss();
                                activity.finish();
                            }else{
                                iFinishForwardDialog.finishForwardDialog(etSendMessage.getText().toString());
                                dialog.dismiss();
                            }
                        });
                        // Cancel hides the keyboard explicitly before dismissing, which the send
                        // paths do not do.
                        holder.getView(R.id.tv_cancel).setOnClickListener((view) -> {
                            KeyboardUtils.hideSoftInput(etSendMessage);
                            dialog.dismiss();
                        });
                    }
                }).setOutCancel(false)
                .setWidth(335) //宽度
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(((BaseMvpActivity) activity).getSupportFragmentManager());
    }

    /**
     * Binds the target list to a horizontal LinearLayoutManager so the avatars scroll sideways in
     * the dialog header.
     */
    private void initHeadRecyclerView(Context context, List<ForwardSessionBean> forwardSessionBeans, RecyclerView rvHeadList) {
        ForwardDialogAdapter forwardDialogAdapter = new ForwardDialogAdapter(forwardSessionBeans, context);
        LinearLayoutManager layoutManagerDir = new LinearLayoutManager(context);
        layoutManagerDir.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHeadList.setLayoutManager(layoutManagerDir);
        rvHeadList.setAdapter(forwardDialogAdapter);
    }

    /**
     * Shows a bottom sheet listing the selected targets. Cancel, or tapping the count text,
     * reports the edited list through finishEditForwardSessions. The finish button reports it
     * through ForwardSessions.
     */
    public void showSelectSessionDialog(FragmentManager fragmentManager, Context context,
                                        List<ForwardSessionBean> forwardSessions, ForwardCallback.IFinishEditForwardSessions callback) {
        int widgetHeight;
        int cutHeightDp;
        // A larger margin of 130dp is reserved when a navigation bar is present; otherwise 65dp is
        // reserved.
        if (AppUtils.checkDeviceHasNavigationBar(context)) {
            cutHeightDp = 130;
        } else {
            cutHeightDp = 65;
        }
        widgetHeight = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(cutHeightDp);
        // The pixel height is converted back to dp for setHeight. For example, a 2000px screen at
        // density 3 with a navigation bar gives 2000 - 390 = 1610px, about 537dp.
        int showHeight = ConvertUtils.px2dp(widgetHeight);
        // Created outside convertView so the click handlers and the removal listener all read the
        // same adapter data.
        SelectSessionListAdapter selectSessionListAdapter = new SelectSessionListAdapter(forwardSessions);
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_show_select_session)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvCancel = holder.getView(R.id.tv_cancel);
                        TextView tvSelectCount = holder.getView(R.id.tv_select_count);
                        Button btnFinish = holder.getView(R.id.btn_finish);
                        // The count is taken from forwardSessions.size() and re-read from that
                        // same list whenever the adapter reports a removal.
                        tvSelectCount.setText(context.getString(R.string.has_select_item_total, forwardSessions.size()));
                        // One listener is shared by both the cancel text and the count text, so
                        // tapping either reports the adapter's current data.
                        View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.finishEditForwardSessions(selectSessionListAdapter.getData());
                                dialog.dismiss();
                            }
                        };
                        tvCancel.setOnClickListener(cancelOnClickListener);
                        tvSelectCount.setOnClickListener(cancelOnClickListener);
                        // The dialog is dismissed before ForwardSessions is called, so the
                        // callback runs with the sheet already closing.
                        btnFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                callback.ForwardSessions(selectSessionListAdapter.getData());
                            }
                        });
                        selectSessionListAdapter.setFinishRemoveSelectSessions(new ForwardCallback.IFinishRemoveSelectSessions() {
                            @Override
                            public void finish() {
                                tvSelectCount.setText(context.getString(R.string.has_select_item_total, forwardSessions.size()));
                            }
                        });
                        // The member list scrolls vertically, unlike the horizontal header used in
                        // the forward dialog.
                        RecyclerView rvSelectUsers = holder.getView(R.id.rv_select_member);
                        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(context);
                        rvSelectUsers.setLayoutManager(layoutManagerContent);
                        rvSelectUsers.setAdapter(selectSessionListAdapter);
                    }
                }).setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .setHeight(showHeight)
                .show(fragmentManager);
    }
}
