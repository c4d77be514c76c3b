/*
 * Browses and searches departments with a horizontal breadcrumb list (rvOrgDir) above a content
 * list (rvOrgContent). Taps in either adapter come back to showDeptDir, which rebuilds the
 * breadcrumb for a department, or openDeptContent, which loads that department's entries
 * asynchronously. searchData replaces the content with department matches for a keyword and hides
 * the breadcrumb. With a stored keyword, a return to the root through showDeptDir(0) repeats that
 * search instead of showing the root list. The fields deptId, queryKey and inited are shared by
 * these paths, and refreshData does nothing until initView has set inited.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.contact.ISearchData;
import com.peldeno.cc.modules.contact.ISearchDepAction;
import com.peldeno.cc.modules.contact.adapter.OrgContentListAdapter;
import com.peldeno.cc.modules.contact.adapter.OrgDirListAdapter;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;
import com.peldeno.cc.modules.contact.presenter.SearchDeptPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchDepContactFragment extends BaseSupportFragment<SearchDeptPresenter> implements ISearchData, ISearchDepAction {

    @BindView(R.id.rv_org_dir)
    public RecyclerView rvOrgDir;
    @BindView(R.id.rv_org_content)
    public RecyclerView rvOrgContent;
    /**
     * 0 is treated as the root level: showDeptDir shows the first-level list or repeats the search
     * for it.
     */
    private int deptId = 0;
    /**
     * Set by searchData; while it is non-empty, going back to the root repeats the search.
     */
    private String queryKey = "";

    /**
     * Set at the end of initView, once both lists and the empty view exist.
     */
    private boolean inited = false;

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    private List<DeptBean> deptDirList = new ArrayList<>();
    private List<ContactItemBean> rootBeanList = new ArrayList<>();
    private List<ContactItemBean> contactItemBeanList = new ArrayList<>();

    /**
     * The adapters receive the initial list objects; later reassignments of these fields reach
     * them only through setNewData or queryKey.
     */
    private OrgDirListAdapter orgDirListAdapter = new OrgDirListAdapter(deptDirList);

    private OrgContentListAdapter orgContentListAdapter = new OrgContentListAdapter(rootBeanList);
    private View emptyView;

    public static SearchDepContactFragment newInstance() {
        return new SearchDepContactFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search_dep_content;
    }

    @Override
    protected void initView() {
        /*
          Dir view
         */
        LinearLayoutManager layoutManagerDir = new LinearLayoutManager(getContext());
        // Horizontal so the breadcrumb path reads from left to right.
        layoutManagerDir.setOrientation(RecyclerView.HORIZONTAL);

        // Both adapters send taps to the same two methods, so breadcrumb and content navigation
        // behave the same.
        orgDirListAdapter.setiOpenDeptContent(new ContactFragmentCallback.IOpenDeptContent() {
            @Override
            public void openDeptContent(int depId) {
                SearchDepContactFragment.this.openDeptContent(depId);
            }
        });

        orgDirListAdapter.setiShowDeptDir(new ContactFragmentCallback.IShowDeptDir() {
            @Override
            public void showDeptDir(int depId) {
                SearchDepContactFragment.this.showDeptDir(depId);
            }
        });
        rvOrgDir.setLayoutManager(layoutManagerDir);
        rvOrgDir.setAdapter(orgDirListAdapter);

        /*
         Content view
         */
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(getContext());

        orgContentListAdapter.setiShowDeptDir(new ContactFragmentCallback.IShowDeptDir() {
            @Override
            public void showDeptDir(int depId) {
                SearchDepContactFragment.this.showDeptDir(depId);
            }
        });


        orgContentListAdapter.setiShowDeptContent(new ContactFragmentCallback.IOpenDeptContent() {
            @Override
            public void openDeptContent(int depId) {
                SearchDepContactFragment.this.openDeptContent(depId);
            }
        });


        rvOrgContent.setLayoutManager(layoutManagerContent);
        rvOrgContent.setAdapter(orgContentListAdapter);

        // Shows whatever rootBeanList holds at this point; initData fills it with the first-level
        // departments.
        orgContentListAdapter.setNewData(rootBeanList);

        /*
            find empty_view
         */
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvOrgContent.getParent(), false);
        TextView textView = emptyView.findViewById(R.id.tv_empty_msg);
        textView.setText(getString(R.string.not_found_dept));
        orgContentListAdapter.setEmptyView(emptyView);
        orgContentListAdapter.getEmptyView().setVisibility(View.GONE);
        inited = true;

        // Scrolls the breadcrumb to its last entry once the list has had time to lay out.
        toDirLast();

    }

    private void toDirLast() {
        /*
          dir view 滑动到最后
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls only when the path has more than one entry: with 4 entries it scrolls to
                // index 3.
                if (deptDirList.size() > 1 && rvOrgDir != null) {
                    rvOrgDir.smoothScrollToPosition(deptDirList.size() - 1);
                }
            }
        }, 500L);
    }

    /**
     * The host calls this to give the breadcrumb adapter its Context.
     */
    public void initFragment(Context context) {
        orgDirListAdapter.setContext(context);
    }

    @Override
    public void showDeptDir(int depId) {
        this.deptId = depId;
        // At the root, a stored keyword reruns the search and returns before any scrolling;
        // without one, the root list is shown and the breadcrumb is hidden.
        if (depId == 0) {


            if (!StringUtil.isEmpty(queryKey)){
                this.searchData(queryKey);
                return;
            }
            showDeptRootList();
        } else {
            // Looks the view up again through the activity; requireNonNull throws
            // NullPointerException if the fragment is not attached.
            rvOrgDir = Objects.requireNonNull((FragmentActivity) Objects.requireNonNull(getActivity())).findViewById(R.id.rv_org_dir);
            rvOrgDir.setVisibility(View.VISIBLE);
            // Replaces the breadcrumb with the presenter's path to depId, which also becomes the
            // list that the later scroll checks use.
            deptDirList = presenter.getDeptDir(depId);
            orgDirListAdapter.setNewData(deptDirList);
        }

        // Scrolls now and again after the delay; for a path root, A, B it targets index 2. At the
        // root the path from the previous call is used.
        if (deptDirList.size() > 1) {
            rvOrgDir.smoothScrollToPosition(deptDirList.size() - 1);
            toDirLast();
        }


    }

    @Override
    public void openDeptContent(int depId) {
        this.deptId = depId;
        // The content arrives through the callback; the result replaces contactItemBeanList, and
        // rootBeanList is left untouched.
        presenter.getDeptContent(deptId, new ContactFragmentCallback.IShowDeptUser() {
            @Override
            public void showDeptUser(List<ContactItemBean> itemBeanList) {

                contactItemBeanList = itemBeanList;
                orgContentListAdapter.setNewData(contactItemBeanList);
            }
        });
    }


    /**
     * 当部门= 0的时候，添加根部门目录的数据
     */
    private void showDeptRootList() {
        // At the root the breadcrumb is hidden and the first-level list is loaded synchronously.
        RecyclerView dirView = rvOrgDir;
        dirView.setVisibility(View.GONE);
        rootBeanList = presenter.getFirstLevelDeptList();
        orgContentListAdapter.setNewData(rootBeanList);
    }

    @Override
    protected SearchDeptPresenter createPresenter() {
        // Reuses an existing presenter so that a call from searchData does not replace the one
        // already in use.
        if (presenter != null) {
            return presenter;
        }
        presenter = new SearchDeptPresenter();
        return presenter;
    }

    @Override
    protected void initData() {
        // Only prefetches the first-level list; nothing is handed to the adapter here.
        rootBeanList = presenter.getFirstLevelDeptList();

    }

    /**
     * Reloads the breadcrumb and content for the current deptId. With deptId 0 and no active query
     * the content is also requested for id 0.
     */
    public void refreshData() {
        if (!inited) {
            return;
        }
        showDeptDir(deptId);
        // With deptId 0 and keyword "ab", showDeptDir has already rerun the search, so the content
        // is not reloaded; with deptId 5, the content of department 5 is loaded.
        if (deptId != 0 || StringUtil.isEmpty(queryKey)) {
            openDeptContent(deptId);
        }
    }

    @Override
    public void searchData(String name) {
        // Relies on the empty view that initView sets, and hides any earlier not-found state
        // first.
        orgContentListAdapter.getEmptyView().setVisibility(View.GONE);
        queryKey = name;
        if (rvOrgDir != null) {
            rvOrgDir.setVisibility(View.GONE);
        }
        // Makes sure a presenter exists when this is called before the base class has set one.
        createPresenter();

        // The department search is synchronous; no matches gives an empty list to the adapter and
        // a visible not-found view.
        contactItemBeanList = presenter.queryDeptList(name);

        if (contactItemBeanList.size() == 0) {
            orgContentListAdapter.queryKey(name, contactItemBeanList);
            orgContentListAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            orgContentListAdapter.queryKey(name, contactItemBeanList);
        }
    }
}
