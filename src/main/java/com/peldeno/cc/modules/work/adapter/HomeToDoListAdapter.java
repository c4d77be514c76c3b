/*
 * Displays to-do reminder rows in a multi-layout list, where each row's layout and binding come
 * from a provider keyed by the row's message type. Five providers are registered, each holding
 * this adapter, and a fragment can be attached to the adapter for them to reach.
 */
package com.peldeno.cc.modules.work.adapter;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.common.rv.ChildLayoutMultipleItemAdapter;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.modules.work.adapter.provider.TodoEmojiProviderMain;
import com.peldeno.cc.modules.work.adapter.provider.TodoFileProviderMain;
import com.peldeno.cc.modules.work.adapter.provider.TodoLocationProviderMain;
import com.peldeno.cc.modules.work.adapter.provider.TodoPictureProviderMain;
import com.peldeno.cc.modules.work.adapter.provider.TodoTextProviderMain;

import java.util.List;

public class HomeToDoListAdapter extends ChildLayoutMultipleItemAdapter<RemindPageListBean.RowsBean, BaseViewHolder> {

    /**
     * Public, and null until setFragment is called.
     */
    public Fragment fragment;

    public HomeToDoListAdapter(List<RemindPageListBean.RowsBean> data) {
        super(data);
        finishInitialize();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected int getViewType(RemindPageListBean.RowsBean bean) {
        // The message type is used directly as the view type, so it must match a type that one of
        // the registered providers handles.
        return bean.getMessageType();
    }

    @Override
    public void registerItemProvider() {
        // Each provider is given this adapter, so it can reach shared state such as the fragment.
        mProviderDelegate.registerProvider(new TodoTextProviderMain(this));
        mProviderDelegate.registerProvider(new TodoPictureProviderMain(this));
        mProviderDelegate.registerProvider(new TodoFileProviderMain(this));
        mProviderDelegate.registerProvider(new TodoLocationProviderMain(this));
        mProviderDelegate.registerProvider(new TodoEmojiProviderMain(this));
    }


}
