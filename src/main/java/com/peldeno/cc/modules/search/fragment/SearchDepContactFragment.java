/*
 * Shows department contacts for search as a horizontal row holding the current department path
 * above a vertical list, which holds first-level departments, one department's members, or keyword
 * matches. Both adapters get this fragment as their ISearchDepAction, so they can call back into
 * showDeptDir and openDeptContent, and both of these store deptId. searchData stores queryKey, and
 * showDeptDir later reruns that search when it returns to the root instead of listing first-level
 * departments. refreshData does nothing until initView has set inited, and after that it replays
 * the stored department.
 */
package com.peldeno.cc.modules.search.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.search.ISearchData;
import com.peldeno.cc.modules.search.ISearchDepAction;
import com.peldeno.cc.modules.search.SearchCallback;
import com.peldeno.cc.modules.search.adapter.SearchDeptContentListAdapter;
import com.peldeno.cc.modules.search.adapter.SearchDeptDirListAdapter;
import com.peldeno.cc.modules.search.presenter.SearchDeptPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门联系人搜索
 */
public class SearchDepContactFragment
        extends BaseSupportFragment<SearchDeptPresenter>
        implements ISearchData, ISearchDepAction {

    @BindView(R.id.rv_org_dir)
    public RecyclerView rvOrgDir;
    @BindView(R.id.rv_org_content)
    public RecyclerView rvOrgContent;

    /**
     * Department currently shown; 0 means the root, where the first-level list or the last search
     * is shown instead of a path.
     */
    private int deptId = 0;
    /**
     * Last search keyword; while it is non-empty, going back to the root reruns the search rather
     * than listing first-level departments.
     */
    private String queryKey = "";
    /**
     * Set at the end of view setup, so refreshData is ignored before the RecyclerViews are bound.
     */
    private boolean inited = false;
    private List<DeptBean> deptDirList = new ArrayList<>();
    private List<ContactItemBean> rootBeanList = new ArrayList<>();
    private List<ContactItemBean> contactItemBeanList = new ArrayList<>();
    /**
     * Both adapters start on these initial lists; later results reach them through setNewData or
     * queryKey, and those calls also replace the list fields.
     */
    private SearchDeptDirListAdapter orgDirListAdapter = new SearchDeptDirListAdapter(deptDirList);
    private SearchDeptContentListAdapter listAdapter = new SearchDeptContentListAdapter(rootBeanList);
    /**
     * Inflated in initView and handed to listAdapter lazily, on the first showEmptyView call.
     */
    private View emptyView;

    public static SearchDepContactFragment newInstance() {
        SearchDepContactFragment pageFragment = new SearchDepContactFragment();
        return pageFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search_dep_content;
    }

    @Override
    protected void initView() {
        //toolbar
        LinearLayoutManager ln_dir = new LinearLayoutManager(getContext());
        // Horizontal, so the department path lays out in a single row.
        ln_dir.setOrientation(RecyclerView.HORIZONTAL);
        orgDirListAdapter.setiSearchDepAction(this);
        rvOrgDir.setLayoutManager(ln_dir);
        rvOrgDir.setAdapter(orgDirListAdapter);

        //content
        LinearLayoutManager ln_content = new LinearLayoutManager(getContext());
        listAdapter.setiSearchDepAction(this);
        rvOrgContent.setLayoutManager(ln_content);
        rvOrgContent.setAdapter(listAdapter);
        inited = true;

        //移动到底部
        toMoveDirLast();

        // Inflated against the content list's parent without attaching it; setEmptyView waits
        // until showEmptyView.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view,
                (ViewGroup) rvOrgContent.getParent(), false);
        TextView tv_ept_msg = emptyView.findViewById(R.id.tv_empty_msg);
        tv_ept_msg.setText(getString(R.string.not_found_dept));
    }

    private void toMoveDirLast(){
        // Posts to a Handler on the calling thread and waits 500 ms before scrolling to the last
        // path entry; with one entry or none nothing scrolls, and the null check covers a view
        // that is gone by then.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if (deptDirList.size() > 1) {
                    if (rvOrgDir != null) {
                        rvOrgDir.smoothScrollToPosition(deptDirList.size() - 1);
                    }
                }
            }
        }, 500);
    }

    /**
     * Gives the dir adapter its Context; initView does not set one.
     */
    public void initFragment(Context context) {
        orgDirListAdapter.setContext(context);
    }

    @Override
    public void showDeptDir(int deptId) {
        this.deptId = deptId;
        //如果是根部
        if (deptId == 0) {
            if(!StringUtil.isEmpty(queryKey)){
                searchData(queryKey);
                return;
            }else{
                showDeptRootList();
            }
        } else {
            // Looks the dir list up again through the activity, makes it visible, then fills it
            // with the presenter's path for deptId.
            rvOrgDir = requireActivity().findViewById(R.id.rv_org_dir);
            rvOrgDir.setVisibility(View.VISIBLE);
            deptDirList = presenter.getDeptDir(deptId);
            orgDirListAdapter.setNewData(deptDirList);
        }
        // 滚动到最后
        if (deptDirList.size() > 1) {
            if (rvOrgDir != null) {
                rvOrgDir.smoothScrollToPosition(deptDirList.size() - 1);
                //移动到底部
                toMoveDirLast();
            }
        }
    }

    @Override
    public void openDeptContent(int deptId) {
        // Hides a not-found view left by an earlier search; the callback then replaces the content
        // list with the department's contacts.
        showEmptyView(false);
        this.deptId = deptId;
        presenter.getDeptContent(deptId, new SearchCallback.IShowDeptUser() {
            @Override
            public void showDeptUser(List<ContactItemBean> contactItemBeans) {
                contactItemBeanList = contactItemBeans;
                listAdapter.setNewData(contactItemBeanList);
            }
        });
    }

    /**
     * The root has no path, so the path row is hidden and first-level departments fill the content
     * list.
     */
    private void showDeptRootList() {
        rvOrgDir.setVisibility(View.GONE);
        rootBeanList = presenter.getFirstLevelDeptList();
        listAdapter.setNewData(rootBeanList);
    }

    @Override
    protected SearchDeptPresenter createPresenter() {
        // Reuses an existing presenter, so searchData can call this before setup without replacing
        // it; a new presenter is attached to this fragment.
        if (presenter != null) {
            return presenter;
        }
        presenter = new SearchDeptPresenter();
        ((SearchDeptPresenter) presenter).attach(this);
        return (SearchDeptPresenter) presenter;
    }

    @Override
    protected void initData() {
        // Only loads the field; the adapter keeps its initial list until showDeptDir(0) or a
        // search hands it data.
        rootBeanList = presenter.getFirstLevelDeptList();
    }

    public void refreshData() {
        // Before initView this returns at once; after it, the stored department is shown again,
        // and a non-root department also reloads its members.
        if (!inited) {
            return;
        }
        showDeptDir(deptId);
        if (deptId != 0) {
            openDeptContent(deptId);
        }
    }

    @Override
    public void searchData(String name) {
        showEmptyView(false);
        queryKey = name;
        if (rvOrgDir != null) {
            rvOrgDir.setVisibility(View.GONE);
        }
        // Makes sure a presenter exists even if the search arrives before setup.
        createPresenter();
        contactItemBeanList = presenter.queryDeptList(name);
        // Matches go through queryKey together with the keyword; with none, the list is emptied
        // and the not-found view is shown.
        if(contactItemBeanList.size() > 0){
            listAdapter.queryKey(name, contactItemBeanList);
        }else{
            listAdapter.setNewData(contactItemBeanList);
            showEmptyView(true);
        }
    }

    /**
     * Skips quietly until initView has inflated emptyView; the view is attached to the adapter
     * once and is only toggled after that.
     */
    private void showEmptyView(boolean show){
        if(listAdapter == null){
            return;
        }
        if(emptyView == null){
            return;
        }
        if(listAdapter.getEmptyView() == null){
            listAdapter.setEmptyView(emptyView);
        }
        if(show){
            listAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }else{
            listAdapter.getEmptyView().setVisibility(View.GONE);
        }
    }

}
