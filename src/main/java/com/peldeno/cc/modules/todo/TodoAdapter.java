/*
 * Multi-type list adapter for to-do rows. Each row's message type picks which registered provider
 * draws it, covering text, picture, file, location and emoji messages.
 */
package com.peldeno.cc.modules.todo;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.common.rv.ChildLayoutMultipleItemAdapter;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.modules.todo.provider.TodoEmojiProvider;
import com.peldeno.cc.modules.todo.provider.TodoFileProvider;
import com.peldeno.cc.modules.todo.provider.TodoLocationProvider;
import com.peldeno.cc.modules.todo.provider.TodoPictureProvider;
import com.peldeno.cc.modules.todo.provider.TodoTextProvider;

import java.util.List;

public class TodoAdapter extends ChildLayoutMultipleItemAdapter<RemindPageListBean.RowsBean, BaseViewHolder> {

    public TodoActivity activity;

    public TodoAdapter(List<RemindPageListBean.RowsBean> datas) {
        super(datas);
        finishInitialize();
    }

    public void setActivity(TodoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected int getViewType(RemindPageListBean.RowsBean rowsBean) {
        // The row's message type is the view type, so a type with no registered provider has no
        // layout to draw it.
        return rowsBean.getMessageType();
    }

    @Override
    public void registerItemProvider() {
        // Each provider receives this adapter, so it can reach the host activity through the
        // activity field.
        mProviderDelegate.registerProvider(new TodoTextProvider(this));
        mProviderDelegate.registerProvider(new TodoPictureProvider(this));
        mProviderDelegate.registerProvider(new TodoFileProvider(this));
        mProviderDelegate.registerProvider(new TodoLocationProvider(this));
        mProviderDelegate.registerProvider(new TodoEmojiProvider(this));
    }
}
