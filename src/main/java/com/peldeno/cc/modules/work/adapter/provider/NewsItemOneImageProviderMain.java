/*
 * Renders a news list row with one picture in the Main style. The base binding runs first, then
 * the news text on a transparent background, then the Main bottom info line, and last the picture
 * as a rounded thumbnail.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.NewsItemBean;

/**
 * 新闻列表item提供者,新闻为一些图片样式列表item的渲染
 */
public class NewsItemOneImageProviderMain extends NewsItemMainBaseProvider {

    public NewsItemOneImageProviderMain(Context context) {
        super(context);
    }

    @Override
    View getLayoutView(BaseViewHolder helper) {
        return helper.getView(R.id.cl_item_news_one_pic);
    }

    @Override
    public void convert(BaseViewHolder helper, NewsItemBean item) {
        super.convert(helper,item);

        setItemNewsContent(helper,item, R.color.transparent);

        //底部信息
        setItemNewsBottomInfoMain(helper,item);

        //右边图片
        ImageView ivPic = helper.getView(R.id.iv_pic);
        // Only getPics()[0] is used, so the item needs at least one picture. The 2dp corner radius
        // is converted to pixels for the current screen.
        GlideManager.loadRoundImage(context,item.getPics()[0].getPictureUrl(),ConvertUtils.dp2px(2),
                R.mipmap.default_pic,ivPic);
    }

}
