/*
 * Binds a news row that has one picture. It sets the base click listener, the title and the footer
 * from NewsItemBaseProvider, then loads the item's first picture into iv_pic with 2dp rounded
 * corners and default_pic as the fallback image.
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

public class NewsItemOneImageProvider extends NewsItemBaseProvider{

    public NewsItemOneImageProvider(Context context) {
        super(context);
    }

    @Override
    View getLayoutView(BaseViewHolder helper) {
        // This view is the target for the base class's background color and click listener.
        return helper.getView(R.id.cl_item_news_one_pic);
    }

    @Override
    public void convert(BaseViewHolder helper, NewsItemBean item) {
        super.convert(helper, item);
        setItemNewsContent(helper,item);
        setItemNewsBottomInfo(helper,item);
        ImageView imageView=(ImageView)helper.getView(R.id.iv_pic);
        // Only the first picture is used; an empty array throws ArrayIndexOutOfBoundsException and
        // a null one throws NullPointerException.
        GlideManager.loadRoundImage(context, item.getPics()[0].getPictureUrl(),
                        ConvertUtils.dp2px(2),
                        R.mipmap.default_pic,
                        imageView);

    }
}
