/*
 * Renders a to-do row for an image message. convert loads the thumbnail into iv_content, and a tap
 * on the row or its link opens BrowserSingleImagesActivity for that image. showPitcture builds the
 * activity's extra by parsing the image bean from the row's message and copying the message's
 * identity and content fields onto it.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.image.BrowserSingleImagesActivity;
import com.peldeno.cc.modules.work.adapter.HomeToDoListAdapter;

public class TodoPictureProviderMain extends BaseTodoProviderMain {
    public TodoPictureProviderMain(HomeToDoListAdapter mAdapter) {
        super(mAdapter);
    }

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_pic_main;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);
        ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(data.getMessageBean());
        ImageView ivContent = helper.getView(R.id.iv_content);

        int placeHolder = R.mipmap.file_picture_samll;
        // A thumbnail URL containing ".png" gets a plain white placeholder, and any other URL gets
        // the small picture icon. The thumbnail URL must not be null, since contains is called on
        // it.
        if (imageMessageBean.getThumbUrl().contains(".png")){
            placeHolder = R.color.white;
        }

        // crossFade animates from the placeholder to the loaded thumbnail, and centerCrop fills
        // the view, cutting off any overflow.
        GlideApp.with(helper.itemView.getContext())
                .load(imageMessageBean.getThumbUrl())
                .transition(new DrawableTransitionOptions().crossFade())
                .placeholder(placeHolder)
                .centerCrop()
                .into(ivContent);
    }

    @Override
    public void onLinkCLick(View v, RemindPageListBean.RowsBean data) {
        showPitcture(data);
    }

    @Override
    public void onClick(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.onClick(helper, data, position);
        showPitcture(data);
    }


    private void showPitcture(RemindPageListBean.RowsBean data) {
        Intent intent = new Intent(mContext, BrowserSingleImagesActivity.class);
        MessageBean messageBean = data.getMessageBean();
        // The parsed bean holds only the image content. Sender, receiver, type, display type,
        // session key, ids and content are therefore copied from the message, so the browser gets
        // them all in the single "image_data" extra.
        ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(messageBean);
        imageMessageBean.setFromId(messageBean.getFromId());
        imageMessageBean.setToId(messageBean.getToId());
        imageMessageBean.setMsgType(messageBean.getMsgType());
        imageMessageBean.setDisPlayType(messageBean.getDisPlayType());
        imageMessageBean.setSessionKeyId(messageBean.getSessionKeyId());
        imageMessageBean.setId(messageBean.getId());
        imageMessageBean.setSendContent(messageBean.getSendContent());
        imageMessageBean.setMsgContent(messageBean.getMsgContent());
        imageMessageBean.setMsgId(messageBean.getMsgId());
        intent.putExtra("image_data", imageMessageBean);
        // The activity is started from mContext, the provider's context, not from the tapped
        // view's.
        mContext.startActivity(intent);
    }
}
