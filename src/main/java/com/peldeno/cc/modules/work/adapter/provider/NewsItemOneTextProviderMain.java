/*
 * Binds a text-only news row in the Main style and makes the iv_news1 view open the news detail
 * page. On a tap, it builds a detail URL from the item's news id and starts NewsViewActivity for a
 * result. The row's adapter position is passed under INDEX_PARAM.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.modules.work.NewsViewActivity;

/**
 * 新闻列表item提供者(仅文本)
 */
public class NewsItemOneTextProviderMain extends NewsItemMainBaseProvider {

    public NewsItemOneTextProviderMain(Context context) {
        super(context);
    }

    @Override
    View getLayoutView(BaseViewHolder helper) {
        return helper.getView(R.id.cl_item_news_text);
    }

    @Override
    public void convert(BaseViewHolder helper, NewsItemBean item) {
        super.convert(helper,item);
        setItemNewsContent(helper,item, R.color.transparent);
        setItemNewsBottomInfoMain(helper,item);

        //图片点击打开新闻详情页面
        helper.getView(R.id.iv_news1).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                // For news id 42 the URL is BASE_NEWS_DETAIL_URL followed by "?newsId=42".
                String webViewUrl = UrlConst.BASE_NEWS_DETAIL_URL.concat("?newsId=")
                        .concat(String.valueOf(item.getNewsid()));
                Intent intent = new Intent(context, NewsViewActivity.class);
                intent.putExtra("launch_url", webViewUrl);
                // getAdapterPosition() is read at tap time, not at bind time. The following cast
                // requires the provider's context to be a FragmentActivity, and the result returns
                // there with request code 0.
                intent.putExtra(NewsViewActivity.INDEX_PARAM, helper.getAdapterPosition());
                ((FragmentActivity) context).startActivityForResult(intent,0);
            }
        });
    }


}
