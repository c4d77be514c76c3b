/*
 * Binds a video news row in the Main style: the text on a transparent background, the Main bottom
 * info line, and the first picture as a rounded cover. The cover's height is then set from its
 * laid-out width to keep a 335:168 shape.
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
public class NewsItemOneVideoProviderMain extends NewsItemMainBaseProvider {

    public NewsItemOneVideoProviderMain(Context context) {
        super(context);
    }

    @Override
    View getLayoutView(BaseViewHolder helper) {
        return helper.getView(R.id.cl_item_news_video);
    }

    @Override
    public void convert(BaseViewHolder helper, NewsItemBean item) {
        super.convert(helper,item);

        setItemNewsContent(helper,item, R.color.transparent);

        //底部信息
        setItemNewsBottomInfoMain(helper,item);

        //视频图片
        final ImageView ivVideo = helper.getView(R.id.iv_video);
        // Reads getPics()[0], so a row without pictures cannot be bound here. The placeholder
        // shows until the cover loads.
        GlideManager.loadRoundImage(context,item.getPics()[0].getPictureUrl(), ConvertUtils.dp2px(2),
                R.mipmap.default_pic,ivVideo);

        // The resize runs after layout, when the width is known. For example, a 1005px wide cover
        // gets 1005*168/335 = 504px height, with any remainder dropped by integer division.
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
