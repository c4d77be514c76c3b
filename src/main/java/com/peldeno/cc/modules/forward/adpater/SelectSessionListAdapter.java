/*
 * Shows the sessions already chosen for forwarding, each with its avatar, name and a delete icon.
 * Deleting removes the session from the adapter's data, rebinds the whole list, then notifies the
 * optional IFinishRemoveSelectSessions listener.
 */
package com.peldeno.cc.modules.forward.adpater;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.modules.forward.callback.ForwardCallback;

import java.util.List;

public class SelectSessionListAdapter extends BaseQuickAdapter<ForwardSessionBean, BaseViewHolder> {

    /**
     * Optional; while it is null, removals happen without any notification.
     */
    ForwardCallback.IFinishRemoveSelectSessions finishRemoveSelectSessions;

    public void setFinishRemoveSelectSessions(ForwardCallback.IFinishRemoveSelectSessions finishRemoveSelectSessions) {
        this.finishRemoveSelectSessions = finishRemoveSelectSessions;
    }

    public SelectSessionListAdapter(List<ForwardSessionBean> data) {
        super(R.layout.item_selected_session, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ForwardSessionBean item) {
        ImageView ivItemHead = helper.getView(R.id.iv_item_head);
        GlideManager.loadAvatar(ivItemHead, item);
        helper.setText(R.id.tv_item_name, item.getSessionName());
        helper.getView(R.id.iv_item_delete).setOnClickListener(v -> {
            // Removal matches by equals on ForwardSessionBean; setNewData with the same list then
            // redraws every row before the listener is told.
            mData.remove(item);
            setNewData(mData);
            if (finishRemoveSelectSessions != null) {
                finishRemoveSelectSessions.finish();
            }
        });
    }
}
