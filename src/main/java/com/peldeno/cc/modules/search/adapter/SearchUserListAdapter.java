/*
 * Lists users found by a search, loading each avatar through GlideManager, showing the department
 * name and tinting the first case-sensitive occurrence of the query key in the user name. queryKey
 * sets the key and replaces the data. setQueryKey only changes the key, so rows already on screen
 * keep their old tint until they bind again.
 */
package com.peldeno.cc.modules.search.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.entity.UserBean;

import java.util.List;

public class SearchUserListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {
    private String queryKey = "";

    public SearchUserListAdapter(Context context, List<UserBean> data) {
        super(R.layout.item_search_user,data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        ImageView ivUserHead = helper.getView(R.id.iv_head);
        GlideManager.loadAvatar(ivUserHead, item);
        helper.setText(R.id.tv_dept_title, item.getDeptName());
        SpannableString spannableString = new SpannableString(item.getUserName());
        // Only the first match is coloured: for "Ann Annis" and key "Ann", index 0 gives a span
        // over characters 0 to 3.
        if(item.getUserName().contains(queryKey)){
            int startIndex = item.getUserName().indexOf(queryKey);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
                    startIndex, startIndex + queryKey.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_des,spannableString);
    }

    public void queryKey(String queryKey,List<UserBean> userBeans) {
        // The key is set before setNewData so the rebound rows use it.
        this.queryKey = queryKey;
        setNewData(userBeans);
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }
}
