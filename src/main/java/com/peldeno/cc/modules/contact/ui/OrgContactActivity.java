/*
 * Browses one department subtree, starting from the id in the launch intent. It shows a horizontal
 * path of departments above a vertical list of the current department's contents. Taps in either
 * list call back into getDeptContent and showDeptDir, which record the id in deptId and replace
 * the adapters' data. The path adapter is built from whatever deptDirList holds when initView
 * runs, which initData fills from the presenter.
 */
package com.peldeno.cc.modules.contact.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.contact.adapter.OrgContentListAdapter;
import com.peldeno.cc.modules.contact.adapter.OrgDirListAdapter;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;
import com.peldeno.cc.modules.contact.presenter.ContactPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrgContactActivity extends BaseMvpActivity<ContactPresenter> {

    /**
     * Intent extra keys: the name becomes the toolbar title and the id becomes the subtree root.
     */
    public static final String PARAM_DEPT_NAME = "deptName";
    public static final String PARAM_DEPT_ID = "deptId";

    @BindView(R.id.tb_header)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rv_org_dir)
    public RecyclerView rvOrgDir;
    // 通讯录列表
    @BindView(R.id.rv_org_content)
    public RecyclerView rvOrgContent;

    /**
     * Root of the shown subtree; it is passed as the second argument to every getDeptDir call.
     */
    private int rootDeptId = 0;
    /**
     * Last department id passed to getDeptContent or showDeptDir.
     */
    private int deptId = 0;
    private List<DeptBean> deptDirList = new ArrayList<>();
    /**
     * Initial list of the content adapter; showDeptRootList replaces it with the root's
     * first-level departments.
     */
    private List<ContactItemBean> rootBeanList = new ArrayList<>();
    private List<ContactItemBean> contactItemBeanList = new ArrayList<>();
    private OrgDirListAdapter orgDirListAdapter;
    private OrgContentListAdapter orgContentListAdapter;


    @Override
    protected ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_org;
    }

    @Override
    protected void initData() {

        // A missing extra gives 0.
        rootDeptId = getIntent().getIntExtra(PARAM_DEPT_ID, 0);
        deptDirList = presenter.getDeptDir(rootDeptId, rootDeptId);


    }

    @Override
    protected void initView() {

        setSupportActionBar(toolbar);
        // Fails fast with an exception if no action bar is set after setSupportActionBar.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);


        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, so a department picked in that search does not come
                // back to this screen.
                Intent intentSearch = new Intent(OrgContactActivity.this, SearchUserDeptActivity.class);
                startActivity(intentSearch);
            }
        });
        tvToolbarTitle.setText(getIntent().getStringExtra(PARAM_DEPT_NAME));

        // 部门列表
        LinearLayoutManager layoutManagerDir = new LinearLayoutManager(this);
        layoutManagerDir.setOrientation(LinearLayoutManager.HORIZONTAL);
        orgDirListAdapter = new OrgDirListAdapter(deptDirList);
        // Taps on the path route to the same two methods as taps in the content list.
        orgDirListAdapter.setiOpenDeptContent(new ContactFragmentCallback.IOpenDeptContent() {
            @Override
            public void openDeptContent(int deptId) {
                getDeptContent(deptId);
            }
        });
        orgDirListAdapter.setiShowDeptDir(new ContactFragmentCallback.IShowDeptDir() {
            @Override
            public void showDeptDir(int deptId) {
                OrgContactActivity.this.showDeptDir(deptId);
            }
        });
        rvOrgDir.setLayoutManager(layoutManagerDir);
        rvOrgDir.setAdapter(orgDirListAdapter);

        // 部门用户列表
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        orgContentListAdapter = new OrgContentListAdapter(rootBeanList);
        orgContentListAdapter.setiShowDeptDir(new ContactFragmentCallback.IShowDeptDir() {
            @Override
            public void showDeptDir(int deptId) {
                OrgContactActivity.this.showDeptDir(deptId);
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


        // Initial load shows the root department's content.
        getDeptContent(rootDeptId);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The presenter returns the list through the callback, and the adapter's data is replaced
     * wholesale rather than merged.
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

    /**
     * Id 0 stands for the top level: instead of a path lookup, the content list is reset to the
     * root's first-level departments, and deptDirList is left unchanged. Otherwise the path is
     * rebuilt relative to rootDeptId.
     */
    public void showDeptDir(int deptId) {
        this.deptId = deptId;
        if (deptId == 0) {
            showDeptRootList();
        } else {
            deptDirList = presenter.getDeptDir(deptId, rootDeptId);
            orgDirListAdapter.setNewData(deptDirList);
        }
        //最后一个位置
        if (deptDirList.size() > 1 && rvOrgDir != null) {
            rvOrgDir.smoothScrollToPosition(deptDirList.size()-1);
        }
    }

    private void showDeptRootList(){
        rootBeanList = presenter.getFirstLevelDeptList(rootDeptId);
        orgContentListAdapter.setNewData(rootBeanList);
    }
}
