/*
 * Lists groups found by a search. Each row gets a round text avatar whose colour comes from the
 * group id, and the first occurrence of the query key in the name is tinted with the accent
 * colour. queryKey stores the key and then replaces the data, so every row bound from the new list
 * uses the new key.
 */
package com.peldeno.cc.modules.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.data.entity.GroupBean;

import java.util.List;

public class SearchGroupListAdapter extends BaseQuickAdapter<GroupBean, BaseViewHolder> {

    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    /**
     * Read on every bind; replaced only through queryKey.
     */
    private String queryKey = "";

    public SearchGroupListAdapter(Context context, List<GroupBean> data) {
        super(R.layout.item_search_contact,data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupBean item) {
        ImageView ivUserHead = helper.getView(R.id.iv_head);
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(item.getName(),
                        Color.WHITE,
                        mColorGenerator.getColor(item.getGroupId()));
        ivUserHead.setImageDrawable(drawable);
        SpannableString spannableString = new SpannableString(item.getName());
        // The match is case-sensitive and only the first hit is tinted: for name "Dev Team Dev"
        // and key "Dev", indexOf gives 0 and characters 0 to 3 are coloured.
        if(item.getName().contains(queryKey)){
            int startIndex = item.getName().indexOf(queryKey);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
                    startIndex, startIndex + queryKey.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_des,spannableString);
    }

    public void queryKey(String queryKey,List<GroupBean> groupBeans) {
        // The key is stored before setNewData so that the rows bound from the new list read it.
        this.queryKey = queryKey;
        setNewData(groupBeans);
    }
}
