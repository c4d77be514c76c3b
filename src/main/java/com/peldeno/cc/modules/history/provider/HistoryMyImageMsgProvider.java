/*
 * Renders the current user's image messages in the history list as view type 402 with the
 * item_chat_my_pic layout. Convert parses the image content, copies the session key onto it, and
 * lets the shared presenter size and load the picture. It then adds a tap that opens
 * BrowserImagesActivity and a long press that shows the tag menu.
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

public class HistoryMyImageMsgProvider extends HistoryBaseMsgProvider {
  ConversationPresenter conversationPresenter = new ConversationPresenter();

  public HistoryMyImageMsgProvider(HistoryMsgAdapter adapter, HistoryMsgAdapterListener onTagSelectedListener) {
    super(adapter, onTagSelectedListener);
  }

  @Override public int viewType() {
    return 402;
  }

  @Override public int layout() {
    return R.layout.item_chat_my_pic;
  }

  @Override public void convert(BaseViewHolder helper, MessageBean data, int position) {
    super.convert(helper, data, position);
    ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(data);
    // The session key is copied onto the parsed bean before binding, since the parsed content
    // alone does not supply it here.
    imageMessageBean.setSessionKey(data.getSessionKey());
    //加载图片
    baseMsgProviderPresenter.pictureSetPic(helper, data, imageMessageBean);
    setClickListener(helper, data, imageMessageBean);
  }

  private void setClickListener(BaseViewHolder helper, MessageBean data, ImageMessageBean imageMessageBean) {
    ImageView ivChatPic = helper.getView(R.id.iv_chat_pic);
    ivChatPic.setOnClickListener(new FastClickListener() {
      @Override public void onFastClick(View view) {
        // Unlike the file row, the adapter's selected status is read at tap time. Only status 1
        // opens the browser.
        if (adapter.getSelectedStatus() == 1) {
          Intent intent = new Intent(mContext, BrowserImagesActivity.class);
          // Display type, session key id and message id are copied from the message onto the
          // bind-time bean before it is sent as the "image_data" extra, so the viewer receives
          // them with the image data.
          imageMessageBean.setDisPlayType(data.getDisPlayType());
          imageMessageBean.setSessionKeyId(data.getSessionKeyId());
          imageMessageBean.setId(data.getId());
          intent.putExtra("image_data", imageMessageBean);
          mContext.startActivity(intent);
        }
      }
    });
    ivChatPic.setOnLongClickListener(v -> {
      // The menu is anchored on the image view looked up again from the holder. Returning false
      // leaves the long press unconsumed.
      ImageView chatPic = helper.getView(R.id.iv_chat_pic);
      showTagPopWindow(chatPic, data);
      return false;
    });
  }
}
