/*
 * Binds a text-only news row: the base binding, then the news text, then the bottom info line. No
 * picture is loaded.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.NewsItemBean;

/**
 * 新闻列表item提供者
 */
public class NewsItemOneTextProvider extends NewsItemBaseProvider {

    public NewsItemOneTextProvider(Context context) {
        super(context);
    }

    @Override
    View getLayoutView(BaseViewHolder helper) {
        return helper.getView(R.id.cl_item_news_text);
    }

    @Override
    public void convert(BaseViewHolder helper, NewsItemBean item) {
        super.convert(helper,item);
        // Uses the base provider's default content styling, with no background colour passed in.
        setItemNewsContent(helper,item);
        setItemNewsBottomInfo(helper,item);
    }


}
