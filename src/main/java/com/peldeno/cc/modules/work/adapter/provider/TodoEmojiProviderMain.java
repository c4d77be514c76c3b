/*
 * Renders a to-do row whose content is an online emoji. The row's content string is parsed as JSON
 * into OnlineEmojiMessageData, and the image at its data url is loaded into iv_content. The
 * default picture is the placeholder, and the error picture shows if the load fails.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.OnlineEmojiMessageData;
import com.peldeno.cc.modules.work.adapter.HomeToDoListAdapter;

public class TodoEmojiProviderMain extends BaseTodoProviderMain{
    public TodoEmojiProviderMain(HomeToDoListAdapter mAdapter) {
        super(mAdapter);
    }

    @Override
    public int viewType() {
        return 15;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_emoji_main;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);
        ImageView ivContent = helper.getView(R.id.iv_content);
        // A JSON parse failure, or a result without a data object, throws inside the try. The
        // catch then shows the error picture, so one bad row does not stop the list from binding.
        try {
            OnlineEmojiMessageData emojiMessageBean = new Gson().fromJson(data.getContent(), OnlineEmojiMessageData.class);
            GlideManager.loadNormalUrl(mContext, emojiMessageBean.getData().getUrl(),
                    ivContent, R.mipmap.default_pic, R.mipmap.default_pic_error);
        } catch (Exception e) {
            ivContent.setImageResource(R.mipmap.default_pic_error);
            e.printStackTrace();
        }
    }

    @Override
    public void onLinkCLick(View v, RemindPageListBean.RowsBean data) {

    }
}
