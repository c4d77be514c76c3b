/*
 * Hosts the contacts screen as a two-page pager, with an organisation page and a group page, under
 * a custom header of two labels and two dot markers. The header is kept in step with the current
 * page by onPageSelected and by the label click handlers. initView fills mFragments before the
 * adapter is built, because the adapter takes its page count and pages from that list. The group
 * page is added only for a logged-in user whose type is not 5. Both child pages are refreshed on
 * each resume, and a department picked in the user/department search comes back through
 * onActivityResult to the organisation page.
 */
package com.peldeno.cc.modules.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.contact.presenter.ContactPresenter;
import com.peldeno.cc.modules.contact.ui.fragment.GroupContactFragment;
import com.peldeno.cc.modules.contact.ui.fragment.OrgContactFragment;
import com.peldeno.common.utils.FontUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 通讯录
 */

public class ContactFragment extends BaseSupportFragment<ContactPresenter> {

    /**
     * ButterKnife fields bound from R.layout.fragment_contact; they stay null until the view is
     * bound, which refreshData detects through vpContent.
     */
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_add_group)
    ImageView ivAddGroup;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.tv_org)
    TextView tvOrg;
    @BindView(R.id.cv_org_point)
    View cvOrgPoint;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.cv_group_point)
    View cvGroupPoint;
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    /**
     * Page titles by pager position, filled in initTabLayout; it always holds two entries, even
     * when only the organisation page is in the pager.
     */
    private String[] mTitles;

    /**
     * 设置组织机构根部ID 0
     */

    public static final int ROOT_ORG_ID = 0;
    /**
     * 打开部门content后的回传值
     */
    public static final int RESULT_CODE_OPEN_DEPT = 1;
    /**
     * Extra key under which onActivityResult reads the chosen department id.
     */
    public static final String RESULT_DEPT_ID = "Dept_Id";

    /**
     * Both child pages are created in initFragment and kept here, so refreshData and
     * onActivityResult can call them directly, even when the group page was never added to the
     * pager.
     */
    OrgContactFragment organizationFragment;
    GroupContactFragment groupContactFragment;

    /**
     * Backs the pager adapter: its size is the page count and its index is the page position, with
     * 0 the organisation page and 1 the group page when added.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    public ContactFragment() {
    }

    /**
     * Arguments are an empty Bundle, so the fragment carries no parameters.
     */
    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every visibility change, not once, so the layout-under-status-bar and
     * light-status-bar flags and the transparent bar are set again whenever this page returns.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Window window = getActivity().getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        super.onResume();

        //当每次切换到通讯录界面的时候,刷新通讯录数据
        refreshData();
    }


    /**
     * onResume can run before the views are bound, so a null pager means there is nothing to
     * refresh yet. Both children are refreshed whether or not the group page is in the pager.
     */
    private void refreshData() {
        if (vpContent == null) {
            return;
        }

        groupContactFragment.refreshData();
        organizationFragment.refreshData();

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initView() {
        // initFragment must come first because initTabLayout's adapter reads mFragments. The add
        // button is then hidden because page 0 opens first, which overrides the VISIBLE that
        // initFragment may have set.
        initFragment();
        initTabLayout();
        ivAddGroup.setVisibility(View.GONE);
        showOrgPageHead();

    }

    /**
     * Selected label is 18sp plus twice the enlarge setting and the other is 14sp plus the same;
     * with a setting of 1 that gives 20sp and 16sp. The unselected dot is INVISIBLE rather than
     * GONE, so it keeps its layout space.
     */
    private void showOrgPageHead() {
        tvOrg.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtil.Companion.getEnlargeSettingValue() * 2 + 18);
        tvOrg.setTextColor(getResources().getColor(R.color.colorMainPageTab));
        cvOrgPoint.setVisibility(View.VISIBLE);
        tvGroup.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtil.Companion.getEnlargeSettingValue() * 2 + 14);
        tvGroup.setTextColor(getResources().getColor(R.color.colorWeakText));
        cvGroupPoint.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of showOrgPageHead, with the group label and dot marked as selected.
     */
    private void showGroupPageHead() {
        tvOrg.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtil.Companion.getEnlargeSettingValue() * 2 + 14);
        tvOrg.setTextColor(getResources().getColor(R.color.colorWeakText));
        cvOrgPoint.setVisibility(View.INVISIBLE);
        tvGroup.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtil.Companion.getEnlargeSettingValue() * 2 + 18);
        tvGroup.setTextColor(getResources().getColor(R.color.colorMainPageTab));
        cvGroupPoint.setVisibility(View.VISIBLE);
    }

    @Override
    protected ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    private void initTabLayout() {

        mTitles = new String[]{getString(R.string.contact_organization_page_head),
                               getString(R.string.contact_group_page_head)};

        // Pages are managed by the child fragment manager, so their lifecycle follows this
        // fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), getContext());
        vpContent.setAdapter(adapter);
        vpContent.setCurrentItem(0);
        vpContent.setOffscreenPageLimit(0);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The organisation page never shows the add button. Any other page shows it unless
                // the logged-in user's type is 3 or 5.
                if (i == 0) {
                    ivAddGroup.setVisibility(View.GONE);
                    showOrgPageHead();
                } else {
                    // 用户类型为3或5时，不显示加号
                    UserBean userBean = IMLoginManager.instance().getLoginUser();
                    // With no logged-in user this test fails, so the button is shown.
                    if (userBean != null && (userBean.getUserType() == 3 || userBean.getUserType() == 5)) {
                        ivAddGroup.setVisibility(View.GONE);
                    } else {
                        ivAddGroup.setVisibility(View.VISIBLE);
                    }
                    showGroupPageHead();

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initFragment() {
        organizationFragment = OrgContactFragment.newInstance();
        groupContactFragment = GroupContactFragment.newInstance();

        mFragments.add(organizationFragment);
        // 用户类型为5时，不显示群列表
        UserBean userBean = IMLoginManager.instance().getLoginUser();
        // With a null user or type 5 the list keeps only the organisation page, and the add button
        // keeps the visibility it had before.
        if (userBean != null && userBean.getUserType() != 5) {
            ivAddGroup.setVisibility(View.VISIBLE);
            mFragments.add(groupContactFragment);
        }
    }

    /**
     * Search opens the user/department search for a result only on page 0, so a department picked
     * there comes back through onActivityResult. On the group page the group search is started
     * without a result.
     */
    @OnClick({R.id.iv_search, R.id.iv_add_group, R.id.tv_org, R.id.tv_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                if (vpContent.getCurrentItem() == 0) {
                    Intent intentSearch = new Intent(getContext(), SearchUserDeptActivity.class);
                    startActivityForResult(intentSearch, 0);
                } else {
                    startActivity(new Intent(getContext(), SearchGroupActivity.class));
                }
                break;
            case R.id.iv_add_group:
                Intent intent = new Intent(getContext(), AddGroupActivity.class);
                // onActivityResult ignores the request code and reacts only to resultCode, so any
                // result from this screen equal to RESULT_CODE_OPEN_DEPT is treated as a
                // department pick.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_org:
                // The header is updated at once; onPageSelected sets it again when the pager
                // actually changes page.
                showOrgPageHead();
                vpContent.setCurrentItem(0);
                break;
            case R.id.tv_group:
                showGroupPageHead();
                vpContent.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // getInt gives 0 when the key is absent. The organisation page first loads that
        // department's content and then rebuilds its directory path.
        if (resultCode == RESULT_CODE_OPEN_DEPT) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int deptId = bundle.getInt(RESULT_DEPT_ID);
                organizationFragment.getDeptContent(deptId);
                organizationFragment.showDeptDir(deptId);
            }
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page reaches RESUMED and the
     * others stop at STARTED. The adapter also supplies tab views and their selected and
     * unselected styling to CustomPagerSlidingTabStrip.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter implements CustomPagerSlidingTabStrip.ViewTabProvider {

        Context context;

        MyPagerAdapter(FragmentManager fm, Context context) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.context = context;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        /**
         * Returns the stored instances instead of creating new ones, so the pages shown are the
         * ones held in organizationFragment and groupContactFragment.
         */
        @Override public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Inflated without a parent; the text and colours are filled in later by the select
         * callbacks.
         */
        @Override public View getTabView(int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tab_page, null);
            return view;
        }

        /**
         * Selected tab: main text colour and accent background. API 23 and above use
         * Context.getColor; older versions go through Resources.getColor.
         */
        @Override public void callbackSelectView(int index, View view) {
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(mTitles[index]);
            if(Build.VERSION.SDK_INT>=23)
            {
                tvName.setTextColor(context.getColor(R.color.colorMainText));
            }else
                tvName.setTextColor(getResources().getColor(R.color.colorMainText));

            TextView tvBackGround = view.findViewById(R.id.tv_background);
            if(Build.VERSION.SDK_INT>=23)
            {
                tvBackGround.setBackgroundColor(context.getColor(R.color.colorAccent));
            }else
                tvBackGround.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        }

        /**
         * Unselected tab: prompt text colour and transparent background, chosen by the same
         * API-level split.
         */
        @Override public void callbackNoSelectView(int index, View view) {
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(mTitles[index]);

            if(Build.VERSION.SDK_INT>=23)
            {
                tvName.setTextColor(context.getColor(R.color.colorPromptText));
            }else
                tvName.setTextColor(getResources().getColor(R.color.colorPromptText));

            TextView tvBackGround = view.findViewById(R.id.tv_background);
            if(Build.VERSION.SDK_INT>=23)
            {
                tvBackGround.setBackgroundColor(context.getColor(R.color.transparent));
            }else {
                tvBackGround.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

}
