/*
 * Shows a list of top-level help topic labels. Tapping a row opens HelpNextActivity with that
 * topic's sub-entries. The labels list and parentMenus are read at the same index, so they must be
 * the same length and in the same order.
 */
package com.peldeno.cc.modules.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.HelpMenuBean;
import com.peldeno.cc.modules.user.HelpNextActivity;

import java.io.Serializable;
import java.util.List;

public class QuestionHelpAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Parallel to the labels. Entry i holds the children of the topic shown in row i.
     */
    private List<HelpMenuBean> parentMenus;

    /**
     * The same list given to the base adapter as its data, kept here to read the title for the
     * next screen.
     */
    private List<String> parentLabels;

    public QuestionHelpAdapter(List<String> data, List<HelpMenuBean> parentMenu,Context context) {
        super(R.layout.item_help, data);
        parentMenus = parentMenu;
        parentLabels = data;
        // The base adapter's context field is set here, so the click handler can start an
        // activity.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_help_title,item);
        helper.getView(R.id.rv_item_help).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                // The position is read when the click happens, not when the row is bound, because
                // a recycled holder may now show a different row.
                List<String> childrenMenu = parentMenus.get(helper.getLayoutPosition()).getChildren();
                // A topic with null or empty children does nothing when tapped.
                if (childrenMenu != null && childrenMenu.size() > 0) {
                    Intent intent = new Intent(mContext, HelpNextActivity.class);

                    // The cast needs the runtime list to be Serializable, such as an ArrayList.
                    // Otherwise it throws ClassCastException.
                    intent.putExtra("childMenu", (Serializable) childrenMenu);
                    intent.putExtra("title", parentLabels.get(helper.getLayoutPosition()));
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
