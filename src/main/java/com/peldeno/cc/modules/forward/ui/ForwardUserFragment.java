/*
 * Shows the contact tab of the forward page and refreshes it through a presenter callback. As with
 * the recent tab, initFragment must run before initView, which attaches the adapter and calls
 * expandAll on it. searchData asks the presenter for users matching the key. When the callback
 * fires, it copies the results into userList, hands them to the adapter with the key, and hides
 * the soft keyboard if the key is not empty.
 */
package com.peldeno.cc.modules.forward.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.modules.forward.adpater.ForwardSessionAdapter;
import com.peldeno.cc.modules.forward.adpater.IPageSearchData;
import com.peldeno.cc.modules.forward.adpater.ISelectItemAction;
import com.peldeno.cc.modules.forward.callback.ForwardCallback;
import com.peldeno.cc.modules.forward.presenter.ForwardPresenter;

import java.util.ArrayList;
import java.util.List;

public class ForwardUserFragment extends BaseSupportFragment<ForwardPresenter> implements IPageSearchData {
    @BindView(R.id.rv_member)
    RecyclerView rvContent;

    private ForwardSessionAdapter forwardSessionAdapter;
    private ArrayList<ForwardSessionBean> userList = new ArrayList<>();

    public ForwardUserFragment() {
    }

    /**
     * Keeps a presenter already set by initFragment instead of making a second one.
     */
    @Override
    protected ForwardPresenter createPresenter() {

        if (presenter != null) {
            return presenter;
        }
        presenter = new ForwardPresenter();
        return presenter;
    }

    /**
     * Must be called before initView; initView dereferences forwardSessionAdapter without a null
     * check.
     */
    public void initFragment(Context context, ISelectItemAction iSelectItemCallBack) {
        presenter = new ForwardPresenter();
        this.forwardSessionAdapter = new ForwardSessionAdapter(userList, context, iSelectItemCallBack);
        forwardSessionAdapter.setContext(context);
        forwardSessionAdapter.setiSelectItemAction(iSelectItemCallBack);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static ForwardUserFragment newInstance() {
        ForwardUserFragment fragment = new ForwardUserFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_refresh_recycle_view;
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvContent.setAdapter(forwardSessionAdapter);
        rvContent.setLayoutManager(manager);
        forwardSessionAdapter.expandAll();
    }

    @Override
    protected void initData() {

    }

    /**
     * Skipped when the adapter or the bound RecyclerView is not yet available. Otherwise it
     * reattaches the adapter and reloads it from userList.
     */
    public void refreshAdapter() {
        if (userList != null && forwardSessionAdapter != null && rvContent != null) {
            rvContent.setAdapter(forwardSessionAdapter);
            forwardSessionAdapter.setNewData(userList);
        }
    }

    @Override
    public void searchData(final String key) {
        // key is final so the callback, which may run after this method returns, passes the
        // adapter the key that started the search.
        presenter.getUserByKey(key, new ForwardCallback.IContactSearch() {
            @Override
            public void finishSearch(List<ForwardSessionBean> forwardSessionBeanList) {
                userList.clear();
                // userList is refilled, but the adapter receives forwardSessionBeanList itself
                // rather than userList.
                userList.addAll(forwardSessionBeanList);
                forwardSessionAdapter.queryKey(key,forwardSessionBeanList);
                // An empty key, for example after the search box is cleared, leaves the keyboard
                // open; any other key closes it once results arrive.
                if (!StringUtil.isEmpty(key)){
                    hideSoftInput();
                }

            }
        });
    }
}
