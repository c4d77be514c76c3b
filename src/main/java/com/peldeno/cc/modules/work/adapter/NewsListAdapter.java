/*
 * Renders news items in four layouts chosen by view type, with the item_news layouts and their
 * providers. BaseMultiItemQuickAdapter inflates the layout registered for each item's type, and
 * convert hands the holder to the matching provider. Each provider is built once with the context
 * and reused for every row of its type.
 */
package com.peldeno.cc.modules.work.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.modules.work.adapter.provider.NewsItemOneImageProvider;
import com.peldeno.cc.modules.work.adapter.provider.NewsItemOneMorePicProvider;
import com.peldeno.cc.modules.work.adapter.provider.NewsItemOneTextProvider;
import com.peldeno.cc.modules.work.adapter.provider.NewsItemOneVideoProvider;

import java.util.List;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<NewsItemBean, BaseViewHolder> {


    private NewsItemOneMorePicProvider itemNewsOneMorePicProvider;
    private NewsItemOneImageProvider itemNewsOnePicProvider;
    private NewsItemOneTextProvider itemNewsOneTextProvider;
    private NewsItemOneVideoProvider itemNewsOneVideoProvider;

    public NewsListAdapter(List<NewsItemBean> data, Context context) {
        super(data);
        // mContext must be set before the providers are built, since each one takes it.
        mContext = context;
        // Type 0 is text, 1 one picture, 2 several pictures and 3 video; an item of any other type
        // gets no binding in convert.
        addItemType(2, R.layout.item_news_more_pic);
        addItemType(1, R.layout.item_news_one_pic);
        addItemType(3, R.layout.item_news_video);
        addItemType(0, R.layout.item_news_text);
        this.itemNewsOneMorePicProvider = new NewsItemOneMorePicProvider(mContext);
        this.itemNewsOnePicProvider = new NewsItemOneImageProvider(mContext);
        this.itemNewsOneTextProvider = new NewsItemOneTextProvider(mContext);
        this.itemNewsOneVideoProvider = new NewsItemOneVideoProvider(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItemBean item) {
        // Dispatches on the holder's view type, which the base adapter set from the item.
        switch (helper.getItemViewType()) {
            case 0:
                itemNewsOneTextProvider.convert(helper, item);
                break;
            case 1:
                itemNewsOnePicProvider.convert(helper, item);
                break;
            case 2:
                itemNewsOneMorePicProvider.convert(helper, item);
                break;
            case 3:
                itemNewsOneVideoProvider.convert(helper, item);
                break;
            default:
                break;
        }
    }


}
