/*
 * Shows the titles of help sub-entries. Tapping a row opens AndroidWebViewActivity with a
 * help-page URL built from the id at the same index in childMenuId. The titles and ids must stay
 * in matching order.
 */
package com.peldeno.cc.modules.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.modules.miniapp.AndroidWebViewActivity;

import java.util.List;

public class QuestionHelpNextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Menu ids parallel to the titles, read by the row's current layout position on each click.
     */
    List<String> childMenuId;

    public QuestionHelpNextAdapter(List<String> data, List<String> childMenuId, Context context) {
        super(R.layout.item_help, data);
        this.childMenuId = childMenuId;
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_help_title,item);
        helper.getView(R.id.rv_item_help).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                Intent intent = new Intent(mContext, AndroidWebViewActivity.class);
                // The id is added to the URL as it stands. For id "12" the URL becomes
                // BASE_HELP_DETAIL_URL + "cc-help/?menuId=12&tenantCode=PELDENO".
                String url_temp = UrlConst.BASE_HELP_DETAIL_URL + "cc-help/?menuId=" + childMenuId.get(helper.getLayoutPosition());
                url_temp = url_temp + "&tenantCode=PELDENO";
                intent.putExtra("webView_url", url_temp);
                mContext.startActivity(intent);
            }
        });
    }
}
