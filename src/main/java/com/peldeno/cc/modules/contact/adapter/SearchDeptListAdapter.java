/*
 * Binds department search results. A top-level department, one whose parentId is 0, gets a round
 * letter avatar tinted by its id, and any other department gets the fixed department icon. The
 * name shows the first match of the current search key in the accent colour, and tapping it asks
 * the hosting context to open that department. queryKey sets the key and replaces the data, so all
 * rows rebind.
 */
package com.peldeno.cc.modules.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.contact.IOpenDeptData;

import java.util.List;

public class SearchDeptListAdapter extends BaseQuickAdapter<DeptBean, BaseViewHolder> {

    private String queryKey = "";
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public SearchDeptListAdapter(Context context, List<DeptBean> data) {
        super(R.layout.item_search_department, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean item) {
        ImageView ivUserHead = helper.getView(R.id.iv_head);
        if (item.getParentId() == 0) {
            TextDrawable drawable = TextDrawable.builder().buildRound(item.getName(), Color.WHITE, mColorGenerator.getColor(item.getDeptId()));
            ivUserHead.setImageDrawable(drawable);
        } else {
            ivUserHead.setImageResource(R.mipmap.contact_list_item_dept);
        }
        SpannableString spannableString = new SpannableString(item.getName());
        if (item.getName().contains(queryKey)) {
            // Example: the name "Finance Dept" with the key "Dept" gives startIndex 8 and colours
            // characters 8 to 12.
            int startIndex = item.getName().indexOf(queryKey);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
                    startIndex, startIndex + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_des, spannableString);
        // Precondition: mContext must implement IOpenDeptData, or the cast inside this handler
        // throws ClassCastException on tap; setContext can replace the context.
        helper.getView(R.id.tv_des).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IOpenDeptData) mContext).openDept(item.getDeptId());
            }
        });
    }


    public void queryKey(String queryKey, List<DeptBean> deptBeans) {
        // The key is set first so the rebind from setNewData highlights with it.
        this.queryKey = queryKey;
        setNewData(deptBeans);
    }
}
