/*
 * Draws a user row in the organization list with avatar and name. Tapping either the name or the
 * avatar opens UserProfileActivity, passing the user's id under "UserId". Both taps are handled by
 * FastClickListener subclasses with identical bodies.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.user.UserProfileActivity;

public class OrgUserContentProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    @Override
    public int viewType() {
        // Type 1 routes user items here.
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_organization_user;
    }

    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {
        ImageView ivGroupItemHead = helper.getView(R.id.iv_item_head);
        GlideManager.loadAvatar(ivGroupItemHead, data);
        helper.setText(R.id.tv_item_name, data.getName());
        helper.getView(R.id.tv_item_name).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                // intValue unboxes the stored id, so a null user id throws on tap. The extra is
                // stored as an int, so the profile screen must read it as an int.
                intent.putExtra("UserId", data.getUserId().intValue());
                mContext.startActivity(intent);
            }
        });
        helper.getView(R.id.iv_item_head).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                intent.putExtra("UserId", data.getUserId().intValue());
                mContext.startActivity(intent);
            }
        });
    }
}
