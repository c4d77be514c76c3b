/*
 * Lists group members with avatar and name for picking users, with an optional check icon on each
 * row. Taps are only reported to ISelectUserCallback, and the receiver decides what follows. For
 * example, it can call toggleSelect, which flips membership in selectList and redraws just that
 * row. isSelectMode controls whether the check icon is shown at all.
 */
package com.peldeno.cc.modules.forward.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.entity.UserBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectRemindGroupUserAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    private ISelectUserCallback iSelectUserCallback;

    /**
     * When true, each row shows its check icon. It is read at bind time, so a change shows only
     * once rows are rebound.
     */
    public boolean isSelectMode;
    /**
     * The chosen users. HashSet membership uses UserBean's equals and hashCode, so two equal beans
     * count as one entry.
     */
    public Set<UserBean> selectList;

    public SelectRemindGroupUserAdapter(List<UserBean> data, Context context) {
        super(R.layout.item_chat_group_remain_user, data);
        this.mContext = context;
        selectList = new HashSet<>();
    }

    public void setiSelectUserCallback(ISelectUserCallback iSelectUserCallback) {
        this.iSelectUserCallback = iSelectUserCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserBean item) {
        ImageView ivGroupItemHead = helper.getView(R.id.iv_item_head);
        // A null entry leaves the row unbound.
        if(item!=null) {
            GlideManager.loadAvatar(ivGroupItemHead, item);
            helper.setText(R.id.tv_item_name, item.getUserName());

            helper.getView(R.id.cl_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iSelectUserCallback != null) {
                        iSelectUserCallback.SelectUser(item);
                    }
                }
            });

            // setGone hides the icon with GONE when the flag is false and shows it when the flag
            // is true.
            helper.setGone(R.id.iv_selected, isSelectMode);
            if (selectList.contains(item)) {
                helper.setImageResource(R.id.iv_selected, R.mipmap.ckb_blue_cycle_checked);
            } else {
                helper.setImageResource(R.id.iv_selected, R.mipmap.ckb_blue_cycle_nor);
            }
        }
    }


    /**
     * Flips membership and returns the new state, true right after an add. The row index comes
     * from an equals-based indexOf, so a user missing from the data still changes selectList, but
     * no row is refreshed.
     */
    public boolean toggleSelect(UserBean userBean) {
        int pos = getData().indexOf(userBean);
        if (selectList.contains(userBean)) {
            selectList.remove(userBean);
        } else {
            selectList.add(userBean);
        }
        // 只刷新当前位置的view
        if (pos != -1) {
            notifyItemChanged(pos);
        }
        return selectList.contains(userBean);
    }

    public interface ISelectUserCallback {
        void SelectUser(UserBean item);
    }

}
