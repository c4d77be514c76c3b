/*
 * Binds a news row whose media is a video. It sets the text and bottom info, loads the first
 * picture as a rounded cover, and then resizes the cover's height from its measured width so it
 * keeps a 335:168 shape whatever the screen width.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.NewsItemBean;

/**
 * 新闻列表item提供者,新闻为视频时候的渲染
 */
public class NewsItemOneVideoProvider extends NewsItemBaseProvider {

    public NewsItemOneVideoProvider(Context context) {
        super(context);
    }

    @Override
    View getLayoutView(BaseViewHolder helper) {
        return helper.getView(R.id.cl_item_news_video);
    }

    @Override
    public void convert(BaseViewHolder helper, NewsItemBean item) {
        super.convert(helper,item);

        setItemNewsContent(helper,item);

        //底部信息
        setItemNewsBottomInfo(helper,item);

        //视频图片
        final ImageView ivVideo = helper.getView(R.id.iv_video);
        // The cover always comes from getPics()[0], so the item needs at least one picture.
        GlideManager.loadRoundImage(context,item.getPics()[0].getPictureUrl(), ConvertUtils.dp2px(2),
                R.mipmap.default_pic,ivVideo);

        // post() defers the resize until the view has been laid out, so getWidth() gives the real
        // width instead of 0. With integer math, a cover 670px wide gets a height of 670*168/335 =
        // 336px.
        ivVideo.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams para = ivVideo.getLayoutParams();
                int ivVideoWidth = ivVideo.getWidth();
                int ivVideoHeight = ivVideoWidth*168/335;
                para.height =  ivVideoHeight;
                ivVideo.setLayoutParams(para);
            }
        });
    }

}
