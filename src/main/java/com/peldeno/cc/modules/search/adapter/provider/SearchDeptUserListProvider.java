/*
 * Item provider for people in the department search list, used for view type 1 with the
 * item_search_user layout. It reuses the user search layout but hides the department title and
 * moves the name so it sits alone beside the avatar. Taps on either the name or the avatar open
 * UserProfileActivity for that person.
 */
package com.peldeno.cc.modules.search.adapter.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.user.UserProfileActivity;

public class SearchDeptUserListProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_search_user;
    }

    @Override
    public void convert(final BaseViewHolder helper, final ContactItemBean data, int position) {
        // The name view's constraints are rewritten on every bind. Its top and bottom are tied to
        // the avatar so it centers vertically beside it, and its start follows the avatar's end.
        // endToEnd 0 is ConstraintLayout's parent id, so its end is pinned to the parent.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.tv_des).getLayoutParams();
        layoutParams.bottomToBottom = helper.getView(R.id.iv_head).getId();
        layoutParams.endToEnd = 0;
        layoutParams.startToEnd = helper.getView(R.id.iv_head).getId();
        layoutParams.topToTop = helper.getView(R.id.iv_head).getId();
        helper.getView(R.id.tv_des).setLayoutParams(layoutParams);
        ImageView ivGroupItemHead = helper.getView(R.id.iv_head);
        GlideManager.loadAvatar(ivGroupItemHead, data);
        helper.setText(R.id.tv_des, data.getName());
        helper.getView(R.id.tv_dept_title).setVisibility(View.GONE);
        helper.getView(R.id.tv_des).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View view) {
                openUser(data);
            }
        });
        helper.getView(R.id.iv_head).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View view) {
                openUser(data);
            }
        });

    }

    private void openUser(ContactItemBean data) {
        // The id is passed as an Integer under the UserId key, narrowed from the bean's value with
        // intValue.
        Intent intent = new Intent(mContext, UserProfileActivity.class);
        intent.putExtra("UserId", Integer.valueOf(data.getUserId().intValue()));
        mContext.startActivity(intent);
    }

}
