/*
 * Does the same multi-picture binding as the non-Main provider, but on the Main base. The text is
 * drawn on a transparent background and the Main bottom info line is used. Image slots and play
 * badges are reset to GONE, then at most one picture is loaded into the single slot, with its
 * badge shown when the picture's type is "video". Without the reset, a recycled row could still
 * show the previous item's image or badge.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.NewsImageItemBean;
import com.peldeno.cc.data.bean.NewsItemBean;

/**
 * 新闻列表item提供者,新闻为一些图片样式列表item的渲染
 */
public class NewsItemOneMorePicProviderMain extends NewsItemMainBaseProvider {

    public NewsItemOneMorePicProviderMain(Context context) {
        super(context);
    }

    @Override
    View getLayoutView(BaseViewHolder helper) {
        return helper.getView(R.id.cl_item_news_more_pic);
    }

    @Override
    public void convert(BaseViewHolder helper, NewsItemBean item) {
        super.convert(helper,item);

        setItemNewsContent(helper,item, R.color.transparent);

        //底部信息
        setItemNewsBottomInfoMain(helper,item);

        // Slot k of ivNewsIds pairs with badge k of ivPlayIds, so adding a slot means adding to
        // both arrays in the same position.
        final int[] ivNewsIds = {R.id.iv_news1};
        final int[] ivPlayIds = {R.id.iv_play1};

        //先都隐藏
        int j = 0;
        for(int ivNewsId : ivNewsIds){
            ImageView ivNews = helper.getView(ivNewsId);
            ivNews.setVisibility(View.GONE);

            ImageView ivPlay = helper.getView(ivPlayIds[j]);
            ivPlay.setVisibility(View.GONE);

            j++;
        }

        //多张图片
        NewsImageItemBean[] pics = item.getPics();
        int i = 0;
        for(NewsImageItemBean newsPictrueItemBean : pics){
            //目前仅显示一张占位图
            if(i==1){
                break;
            }

            ImageView ivVideo = helper.getView(ivNewsIds[i]);
            ivVideo.setVisibility(View.VISIBLE);
            GlideManager.loadRoundImage(context,newsPictrueItemBean.getPictureUrl(), ConvertUtils.dp2px(2),
                    R.mipmap.default_pic,ivVideo);

            //播放图片
            if(newsPictrueItemBean.getType().equals("video")){
                ImageView ivPlay = helper.getView(ivPlayIds[i]);
                ivPlay.setVisibility(View.VISIBLE);
            }

            i++;
        }

    }

}
