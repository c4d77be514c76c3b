/*
 * Binds one row of user search results: avatar, department line, and a description with the first
 * match of the query key colored. It is used like SearchContactProvider: create it with a Context,
 * call setQueryKey, then call register for each row. Only type-5 items get an avatar and a profile
 * tap, while the department and description are set for every item.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.modules.user.UserProfileActivity;

public class SearchUserProvider {

    private String queryKey = "";
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    /**
     * Used to start the profile screen and to resolve the accent color.
     */
    private Context context;

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public SearchUserProvider(Context context) {
        this.context = context;
    }

    public void register(Context context, BaseViewHolder helper, MultiItemEntity items) {
        SearchContentBean item = (SearchContentBean) items;
        ImageView ivHeadPortrait = helper.getView(R.id.iv_head);
        // item type 5 = user
        if (items.getItemType() == 5) {
            // Unlike SearchContactProvider, this passes the item name instead of the description
            // as the last avatar argument.
            GlideManager.loadUserAvatar(ivHeadPortrait, item.getContract().getImg(), item.getContract().getId() + "", item.getName());
            helper.getView(R.id.cl_main).setOnClickListener(new FastClickListener() {
                @Override
                public void onFastClick(View v) {
                    Intent intent = new Intent(SearchUserProvider.this.context, UserProfileActivity.class);
                    // The extra keeps whatever type getId returns, whereas OrgUserContentProvider
                    // puts an int under the same key.
                    intent.putExtra("UserId", item.getContract().getId());
                    SearchUserProvider.this.context.startActivity(intent);
                }
            });
        }
        // Set for every item type, so a recycled row never keeps a previous department.
        helper.setText(R.id.tv_dept, item.getContract().getDept());
        SpannableString spannableString = new SpannableString(item.getContract().getDes());
        // Case-sensitive, first occurrence only. For example, "Li Ming" with key "Ming" colors
        // characters 3 to 7.
        if (item.getContract().getDes().contains(queryKey)) {
            int startIndex = item.getContract().getDes().indexOf(queryKey);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.colorAccent)), startIndex, startIndex + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_des, spannableString);
    }
}
