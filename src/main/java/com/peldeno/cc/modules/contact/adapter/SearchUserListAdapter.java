/*
 * Binds user search results: an avatar through GlideManager, the department name, and the user
 * name with the first match of the search key in the accent colour. A tap opens
 * UserProfileActivity for that user. queryKey sets the key and replaces the data so every row
 * rebinds, while setQueryKey only stores the key.
 */
package com.peldeno.cc.modules.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.user.UserProfileActivity;

import java.util.List;

public class SearchUserListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {
    private String queryKey = "";

    public SearchUserListAdapter(Context context, List<UserBean> data) {
        super(R.layout.item_contact_search_user, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        ImageView ivUserHead = helper.getView(R.id.iv_head);
        GlideManager.loadAvatar(ivUserHead, item);
        helper.getView(R.id.cl_main).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View view) {
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                // The profile screen receives the id as an Integer extra under the key "UserId".
                intent.putExtra("UserId", Integer.valueOf(item.getUserId()));
                mContext.startActivity(intent);
            }
        });
        helper.setText(R.id.tv_dept, item.getDeptName());
        SpannableString spannableString = new SpannableString(item.getUserName());
        if (item.getUserName().contains(queryKey)) {
            // Example: the name "Alice Wong" with the key "Wong" gives startIndex 6 and colours
            // characters 6 to 10.
            int startIndex = item.getUserName().indexOf(queryKey);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
                    startIndex, startIndex + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_des, spannableString);
    }

    public void queryKey(String queryKey, List<UserBean> userBeans) {
        this.queryKey = queryKey;
        setNewData(userBeans);
    }

    /**
     * Rows already bound keep their old highlight until convert runs again, since the span is
     * built only there.
     */
    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }
}
