/*
 * Browses the organisation tree: a horizontal breadcrumb of departments on top and the chosen
 * department's contents below. Clicks in either adapter call showDeptDir, which rebuilds the
 * breadcrumb (or, for id 0, hides it and lists the root departments), and getDeptContent, which
 * gets the department's members from ContactPresenter through a callback and replaces the content
 * list. deptId keeps the last department shown, so refreshData, run for a sticky OrganizeEvent of
 * value 1, can redraw both lists. refreshData does nothing until initView sets inited.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.event.OrganizeEvent;
import com.peldeno.cc.common.rv.SpacesHeaderFooterDecoration;
import com.peldeno.cc.common.scroll.ScrollingBackgroundView;
import com.peldeno.cc.common.views.BlurHeaderHelperKt;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.contact.adapter.OrgContentListAdapter;
import com.peldeno.cc.modules.contact.adapter.OrgDirListAdapter;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;
import com.peldeno.cc.modules.contact.presenter.ContactPresenter;
import com.peldeno.common.utils.DarkThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrgContactFragment extends BaseSupportFragment<ContactPresenter> {

    @BindView(R.id.rv_org_dir)
    public RecyclerView rvOrgDir;
    @BindView(R.id.rv_org_content)
    public RecyclerView rvOrgContent;

    @BindView(R.id.scrollBackgroundView)
    ScrollingBackgroundView scrollBackgroundView;

    @BindView(R.id.toolbarBlur)
    RealtimeBlurView toolbarBlur;

    @BindView(R.id.v_head_bg)
    View viewHead;

    private OrgDirListAdapter orgDirListAdapter;
    private OrgContentListAdapter orgContentListAdapter;
    /**
     * Last department passed to showDeptDir or getDeptContent; 0 means the root level.
     */
    private int deptId = 0;

    /**
     * Set once both adapters exist; refreshData checks it because a sticky event can arrive before
     * initView has built them.
     */
    private boolean inited = false;


    /**
     * 部门列表
     */
    private List<DeptBean> deptDirList = new ArrayList<>();
    //当部门id为0时，加载的部门列表
    private List<ContactItemBean> rootBeanList = new ArrayList<>();
    //最后加载的成员列表
    private List<ContactItemBean> contactItemBeanList = new ArrayList<>();


    public static OrgContactFragment newInstance() {
        return new OrgContactFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_organization_content;
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManagerDir = new LinearLayoutManager(getContext());
        layoutManagerDir.setOrientation(LinearLayoutManager.HORIZONTAL);
        orgDirListAdapter = new OrgDirListAdapter(deptDirList);
        orgDirListAdapter.setiOpenDeptContent(new ContactFragmentCallback.IOpenDeptContent() {
            @Override
            public void openDeptContent(int deptId) {
                getDeptContent(deptId);
            }
        });
        orgDirListAdapter.setiShowDeptDir(new ContactFragmentCallback.IShowDeptDir() {
            @Override
            public void showDeptDir(int deptId) {
                OrgContactFragment.this.showDeptDir(deptId);
            }
        });
        rvOrgDir.setLayoutManager(layoutManagerDir);
        rvOrgDir.setAdapter(orgDirListAdapter);

        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(getContext());
        // The content list starts from rootBeanList, the root-level list from
        // getFirstLevelDeptList(0).
        orgContentListAdapter = new OrgContentListAdapter(rootBeanList);
        orgContentListAdapter.setiShowDeptDir(new ContactFragmentCallback.IShowDeptDir() {
            @Override
            public void showDeptDir(int deptId) {
                OrgContactFragment.this.showDeptDir(deptId);
            }
        });
        orgContentListAdapter.setiShowDeptContent(new ContactFragmentCallback.IOpenDeptContent() {
            @Override
            public void openDeptContent(int depId) {
                getDeptContent(depId);
            }
        });
        rvOrgContent.setLayoutManager(layoutManagerContent);
        rvOrgContent.setAdapter(orgContentListAdapter);

        inited = true;

        // Dark mode uses a plain header and spacing on the content list; otherwise the blur header
        // follows the content list's scrolling.
        if(DarkThemeUtils.INSTANCE.isDarkSetting(requireContext())) {
            rvOrgContent.addItemDecoration(new SpacesHeaderFooterDecoration(requireContext(), 100, 90));
            viewHead.setVisibility(View.VISIBLE);
            toolbarBlur.setVisibility(View.GONE);
        } else {
            BlurHeaderHelperKt.attachBlurHeader(rvOrgContent, scrollBackgroundView, toolbarBlur);
        }
    }


    /**
     * deptId is recorded before the request so refreshData can repeat it; the callback replaces
     * the content list wholesale with the members it receives.
     */
    public void getDeptContent(int deptId) {
        this.deptId = deptId;
        presenter.getDeptContent(deptId, new ContactFragmentCallback.IShowDeptUser() {
            @Override
            public void showDeptUser(List<ContactItemBean> contactItemBeans) {
                contactItemBeanList = contactItemBeans;
                orgContentListAdapter.setNewData(contactItemBeanList);
            }
        });
    }

    public void showDeptDir(int deptId) {
        this.deptId = deptId;
        // For 0, the breadcrumb is hidden and the root departments fill the content; otherwise the
        // breadcrumb shows the path from the presenter. Example: a path of 3 departments scrolls
        // to index 2 so the deepest one is visible, while a path of 1 does not scroll.
        if (deptId == 0) {
            showDeptRootList();
        } else {
            rvOrgDir.setVisibility(View.VISIBLE);
            deptDirList = presenter.getDeptDir(deptId);
            orgDirListAdapter.setNewData(deptDirList);
        }
        if (deptDirList.size() > 1 && rvOrgDir != null)
            rvOrgDir.smoothScrollToPosition(deptDirList.size() - 1);
    }

    private void showDeptRootList() {
        rvOrgDir.setVisibility(View.GONE);
        rootBeanList = presenter.getFirstLevelDeptList(0);

        orgContentListAdapter.setNewData(rootBeanList);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the breadcrumb scroll 500 ms after resuming, under the same rule: only when the
        // path holds more than one department and the view is still bound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deptDirList.size() > 1 && rvOrgDir != null)
                    rvOrgDir.smoothScrollToPosition(deptDirList.size() - 1);
            }
        }, 500);
    }

    @Override
    protected ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    @Override
    protected void initData() {
        // Pairs with unregister in onDestroy. Because onOrganizeEvent is sticky, a pending event
        // may be delivered at once, and refreshData ignores it while inited is false.
        EventBus.getDefault().register(this);
        rootBeanList = presenter.getFirstLevelDeptList(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void refreshData() {
        if (!inited) {
            return;
        }
        // The breadcrumb is redrawn first, then the content is reloaded, both for the same deptId,
        // including 0.
        showDeptDir(deptId);
        getDeptContent(deptId);
    }

    /**
     * 联系人数据变化
     *
     * @param organizeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOrganizeEvent(OrganizeEvent organizeEvent) {
        OrganizeEvent event = organizeEvent;
        // Only value 1 triggers a refresh; other values are ignored.
        switch (event.getEvent()) {
            case 1:
                refreshData();
                break;
        }
    }

}
