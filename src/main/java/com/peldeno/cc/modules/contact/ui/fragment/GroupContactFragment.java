/*
 * Shows the groups read from GroupDaoHelper in a RecyclerView and reloads them whenever EventBus
 * delivers a matching group or session event. initView builds the adapter and registers with
 * EventBus; initData loads the list. refreshData reloads from the database and passes the list to
 * the adapter when the adapter exists. Both subscribers run on the main thread, and the session
 * one is sticky. The fragment unregisters in onDestroy.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.event.GroupEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.rv.SpacesHeaderFooterDecoration;
import com.peldeno.cc.common.scroll.ScrollingBackgroundView;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.common.views.BlurHeaderHelperKt;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.modules.contact.adapter.GroupListAdapter;
import com.peldeno.cc.modules.contact.presenter.ContactPresenter;
import com.peldeno.common.utils.DarkThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupContactFragment extends BaseSupportFragment<ContactPresenter> {

    /**
     * 群列表
     */
    private List<GroupBean> groupBeanList = new ArrayList<>();
    @BindView(R.id.rv_group)
    public RecyclerView rvGroup;

    @BindView(R.id.scrollBackgroundView)
    public ScrollingBackgroundView scrollBackgroundView;
    @BindView(R.id.toolbarBlur)
    RealtimeBlurView toolbarBlur;
    @BindView(R.id.v_head_bg)
    View viewHead;
    /**
     * Null until initView runs; refreshData checks it, so a refresh before view setup only reloads
     * the list.
     */
    private GroupListAdapter groupListAdapter;

    public static GroupContactFragment newInstance() {
        return new GroupContactFragment();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to the fragment while it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_group;
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        groupListAdapter = new GroupListAdapter(groupBeanList, getContext());
        rvGroup.setLayoutManager(layoutManager);
        rvGroup.setAdapter(groupListAdapter);
        // The check avoids the exception EventBus throws when the same subscriber is registered
        // twice, for example if initView runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // In dark mode, a plain header view and list spacing (arguments 100 and 90) replace the
        // scroll-linked background and blurred toolbar. Otherwise the blur header helper links the
        // list's scrolling to those two views.
        if(DarkThemeUtils.INSTANCE.isDarkSetting(requireContext())) {
            scrollBackgroundView.setVisibility(View.GONE);
            rvGroup.addItemDecoration(new SpacesHeaderFooterDecoration(requireContext(), 100, 90));
            viewHead.setVisibility(View.VISIBLE);
            toolbarBlur.setVisibility(View.GONE);
        } else {
            BlurHeaderHelperKt.attachBlurHeader(rvGroup, scrollBackgroundView, toolbarBlur);
        }

    }

    @Override
    protected ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    @Override
    protected void initData() {
        // Replaces the field with the list from the database instead of filling the existing list.
        groupBeanList = GroupDaoHelper.instance().getAllGroupList();
    }


    public void refreshData() {
        groupBeanList = GroupDaoHelper.instance().getAllGroupList();
        Logger.i("GroupContactFragment refreshData :" + (groupListAdapter != null));
        if (groupListAdapter != null) {
            groupListAdapter.setNewData(groupBeanList);
        }
    }

    /**
     * 群组数据变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GroupEvent event) {
        // Event values 1 to 4 all reload the whole list; any other value is ignored.
        switch (event.getEvent()) {
            case 1:
            case 2:
            case 3:
            case 4:
                refreshData();
                break;
        }
    }

    /**
     * 联系人数据变化
     *
     * @param sessionEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SessionEvent sessionEvent) {
        SessionEvent event = sessionEvent;
        // Only type 1 refreshes. Because the subscription is sticky, the last such event posted
        // before registration is delivered as soon as the fragment registers.
        if (event.getEventType() == 1) {
            refreshData();
        }
    }

}
