/*
 * Binds a news row that can carry several pictures into a fixed set of image slots. It first hides
 * every image slot and play badge, then fills slots with pictures in order until the slots run
 * out, and shows a play badge over any picture whose type is "video". The hiding step comes first
 * because a recycled holder keeps the visibility left by the row it showed before.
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
 * 新闻列表item提供者
 */
public class NewsItemOneMorePicProvider extends NewsItemBaseProvider {

    public NewsItemOneMorePicProvider(Context context) {
        super(context);
    }

    @Override
    View getLayoutView(BaseViewHolder helper) {
        return helper.getView(R.id.cl_item_news_more_pic);
    }

    @Override
    public void convert(BaseViewHolder helper, NewsItemBean item) {
        super.convert(helper,item);

        setItemNewsContent(helper,item);

        //底部信息
        setItemNewsBottomInfo(helper,item);

        // The two arrays are parallel: index k of ivPlayIds is the play badge over image slot k,
        // so they must keep the same length.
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
