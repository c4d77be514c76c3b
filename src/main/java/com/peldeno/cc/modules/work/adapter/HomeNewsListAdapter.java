/*
 * Renders news items in four layouts chosen by view type. The binding of each row is handed to one
 * of four providers, built once in the constructor and shared by every row.
 * BaseMultiItemQuickAdapter takes the view type from each item and inflates the layout registered
 * for it, then convert passes the holder to the provider for that type.
 */
package com.peldeno.cc.modules.work.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.modules.work.adapter.provider.NewsItemOneImageProviderMain;
import com.peldeno.cc.modules.work.adapter.provider.NewsItemOneMorePicProviderMain;
import com.peldeno.cc.modules.work.adapter.provider.NewsItemOneTextProviderMain;
import com.peldeno.cc.modules.work.adapter.provider.NewsItemOneVideoProviderMain;

import java.util.List;

public class HomeNewsListAdapter extends BaseMultiItemQuickAdapter<NewsItemBean, BaseViewHolder> {

    private NewsItemOneMorePicProviderMain itemNewsOneMorePicProviderMain;
    private NewsItemOneImageProviderMain itemNewsOnePicProviderMain;
    private NewsItemOneTextProviderMain itemNewsOneTextProviderMain;
    private NewsItemOneVideoProviderMain itemNewsOneVideoProviderMain;

    public HomeNewsListAdapter(List<NewsItemBean> data, Context context) {
        super(data);
        // mContext is set before the providers are built because each provider is given it.
        mContext = context;
        // Type 0 is text, 1 one picture, 2 several pictures and 3 video; these numbers must match
        // the types the items report.
        addItemType(2, R.layout.item_news_more_pic_main);
        addItemType(1, R.layout.item_news_one_pic_main);
        addItemType(3, R.layout.item_news_video_main);
        addItemType(0, R.layout.item_news_text_main);

        this.itemNewsOneMorePicProviderMain = new NewsItemOneMorePicProviderMain(mContext);
        this.itemNewsOnePicProviderMain = new NewsItemOneImageProviderMain(mContext);
        this.itemNewsOneTextProviderMain = new NewsItemOneTextProviderMain(mContext);
        this.itemNewsOneVideoProviderMain = new NewsItemOneVideoProviderMain(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItemBean item) {
        // A view type outside 0 to 3 leaves the row unbound.
        switch (helper.getItemViewType()) {
            case 0:
                itemNewsOneTextProviderMain.convert(helper, item);
                break;
            case 1:
                itemNewsOnePicProviderMain.convert(helper, item);
                break;
            case 2:
                itemNewsOneMorePicProviderMain.convert(helper, item);
                break;
            case 3:
                itemNewsOneVideoProviderMain.convert(helper, item);
                break;
            default:
                break;
        }
    }


}
