/*
 * Binds the user's own picture rows, display type 402. It parses the image content, attaches the
 * message's session key and lets the presenter draw the picture into iv_chat_pic. Tapping the
 * picture opens the image browser with the parsed bean as the image_data extra, and a long press
 * on it opens the tag pop-up.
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

public class MyChatPictureProvider extends BaseChatProvider {
    ConversationPresenter conversationPresenter=new ConversationPresenter();

    public MyChatPictureProvider(ConversationAdapter adapter, ConversationAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);
    }



    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(item);
        // The session key is set on the parsed bean before pictureSetPic, so it travels with the
        // bean into that call and, on tap, into the browser extra.
        imageMessageBean.setSessionKey(item.getSessionKey());
        baseChatProviderPresenter.pictureSetPic(helper, item, imageMessageBean);
        setClickListener(helper, item, imageMessageBean);
    }


    private void setClickListener(BaseViewHolder helper, MessageBean item, ImageMessageBean messageBean) {

        ImageView ivPic = helper.getView(R.id.iv_chat_pic);

        ivPic.setOnClickListener(v -> {
            //opt图片查看
            Intent intent = new Intent(mContext, BrowserImagesActivity.class);
            // The display type and sessionKeyId are copied onto the bean at tap time, just before
            // it goes into the intent, so the browser receives them along with the image data.
            messageBean.setDisPlayType(item.getDisPlayType());
            messageBean.setSessionKeyId(item.getSessionKeyId());
            intent.putExtra("image_data", messageBean);
            mContext.startActivity(intent);
        });

        ivPic.setOnLongClickListener(v -> {
            ImageView vBg = helper.getView(R.id.iv_chat_pic);
            showTagPopWindow(vBg, item);
            return false;
        });


    }

    @Override
    public int viewType() {
        return 402;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_my_pic;
    }
}
