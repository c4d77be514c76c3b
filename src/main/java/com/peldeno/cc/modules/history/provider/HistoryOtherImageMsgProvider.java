/*
 * Binds image messages into layout item_chat_other_pic and opens them in BrowserImagesActivity.
 * convert parses the content into an ImageMessageBean, copies the session key onto it and lets the
 * presenter draw the picture. The same bean is captured by the tap listener. On a tap allowed by
 * the adapter's selected status, the message's display type, session key id and id are added to
 * the bean, which is then sent under "image_data". A long press opens the tag pop-up.
 */
package com.peldeno.cc.modules.history.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationPresenter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;
import com.peldeno.cc.modules.image.BrowserImagesActivity;

public class HistoryOtherImageMsgProvider extends HistoryBaseMsgProvider {
    ConversationPresenter conversationPresenter = new ConversationPresenter();

    public HistoryOtherImageMsgProvider(
            HistoryMsgAdapter adapter,
            HistoryMsgAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);
    }

    @Override
    public int viewType() {
        return 401;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_other_pic;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        super.convert(helper, data, position);

        ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(data);
        // The key is set before the presenter draws, so both the presenter and the later tap see a
        // bean that carries it.
        imageMessageBean.setSessionKey(data.getSessionKey());

        //显示图片
        baseMsgProviderPresenter.pictureSetPic(helper, data, imageMessageBean);

        setClickListener(helper, data, imageMessageBean);
    }

    private void setClickListener(BaseViewHolder helper, MessageBean data, ImageMessageBean imageMessageBean) {
        ImageView ivChatPic = helper.getView(R.id.iv_chat_pic);

        ivChatPic.setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View view) {
                // The browser is started only while the adapter's selected status is 1.
                if (adapter.getSelectedStatus() == 1) {
                    Intent intent = new Intent(mContext, BrowserImagesActivity.class);
                    // These fields are written onto the captured bean at tap time, so the extra
                    // carries the values the message holds when tapped.
                    imageMessageBean.setDisPlayType(data.getDisPlayType());
                    imageMessageBean.setSessionKeyId(data.getSessionKeyId());
                    imageMessageBean.setId(data.getId());
                    intent.putExtra("image_data", imageMessageBean);
                    mContext.startActivity(intent);
                }
            }
        });


        // Returning false leaves the long press unconsumed, so the click listener may still fire
        // when the finger lifts.
        ivChatPic.setOnLongClickListener(v -> {
            ImageView ivPic = helper.getView(R.id.iv_chat_pic);
            showTagPopWindow(ivPic, data);
            return false;
        });
    }
}
