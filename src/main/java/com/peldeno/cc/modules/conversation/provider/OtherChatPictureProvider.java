/*
 * Binds image-message rows of view type 401. convert parses the image payload, copies the
 * message's session key onto it, and lets the presenter draw the picture. A tap copies the display
 * type and session key id onto the same bean and passes it to BrowserImagesActivity under
 * image_data. A long press opens the tag popup.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.content.Intent;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.ConversationPresenter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.image.BrowserImagesActivity;

public class OtherChatPictureProvider extends BaseChatProvider {
    ConversationPresenter conversationPresenter = new ConversationPresenter();

    public OtherChatPictureProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter, listener);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean messageBean, int position) {
        super.convert(helper, messageBean, position);
        ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(messageBean);
        // Set before pictureSetPic, so the presenter receives a bean that carries the message's
        // session key.
        imageMessageBean.setSessionKey(messageBean.getSessionKey());
        baseChatProviderPresenter.pictureSetPic(helper, messageBean, imageMessageBean);
        setClickListener(helper,messageBean,imageMessageBean);
    }

    private void setClickListener(final BaseViewHolder helper, final MessageBean messageBean, final ImageMessageBean imageMessageBean) {
        final ImageView ivChatPic = helper.getView(R.id.iv_chat_pic);
        ivChatPic.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, BrowserImagesActivity.class);
            // Both fields are written onto the bean captured at bind time, just before it is sent.
            // The activity therefore gets the values the message holds at the moment of the tap.
            imageMessageBean.setDisPlayType(messageBean.getDisPlayType());
            imageMessageBean.setSessionKeyId(messageBean.getSessionKeyId());
            intent.putExtra("image_data", imageMessageBean);
            mContext.startActivity(intent);
        });
        ivChatPic.setOnLongClickListener(v -> {
            showTagPopWindow(helper.getView(R.id.iv_chat_pic),messageBean);
            // Returning false leaves the long press unconsumed, so Android may still deliver the
            // tap that opens the image browser when the press ends.
            return false;
        });
    }


    @Override
    public int layout() {
        return R.layout.item_chat_other_pic;
    }


    @Override
    public int viewType() {
        return 401;
    }
}
