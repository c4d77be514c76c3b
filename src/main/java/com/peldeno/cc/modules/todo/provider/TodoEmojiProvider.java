/*
 * Renders online-emoji to-do rows (type 15). It parses the row's raw content as JSON into
 * OnlineEmojiMessageData and loads the image URL found there.
 */
package com.peldeno.cc.modules.todo.provider;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.OnlineEmojiMessageData;
import com.peldeno.cc.modules.todo.TodoAdapter;

public class TodoEmojiProvider extends BaseTodoProvider {

    public TodoEmojiProvider(TodoAdapter adapter) {
        super(adapter);
    }

    @Override
    public int viewType() {
        return 15;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_emoji;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);
        ImageView ivContent = helper.getView(R.id.iv_content);
        // Any failure, such as malformed JSON, null content or a missing data object, is caught
        // and shows the error image instead.
        try {
            OnlineEmojiMessageData emojiMessageBean = new Gson().fromJson(data.getContent(), OnlineEmojiMessageData.class);
            GlideManager.loadNormalUrl(mContext, emojiMessageBean.getData().getUrl(), ivContent, R.mipmap.default_pic, R.mipmap.default_pic_error);
        } catch (Exception e) {
            ivContent.setImageResource(R.mipmap.default_pic_error);
            e.printStackTrace();
        }
    }
}
