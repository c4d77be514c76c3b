/*
 * Renders a notice-style chat message whose content packs several fields behind a fixed delimiter.
 * convert splits the text, shows a title and body, and wires a tap that opens a web page;
 * startActivity appends the signed-in user's id to the stored link and launches the web view
 * activity with it.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.content.Intent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.miniapp.AndroidWebViewActivity;

public class SpecialNoticeProvider extends BaseChatProvider {

    public SpecialNoticeProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter, listener);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        String content = item.getMsgContent();
        // String.split takes a regex, and the delimiter is full of regex metacharacters, so it is
        // first swapped for a plain marker; in the resulting array, index 1 is the link, 2 the
        // title and 4 the body.
        String msgString = content.replace("&$#@~^@[{:", "java专用拆分符");
        String[] stringArray = msgString.split("java专用拆分符");

        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_chat_text = helper.getView(R.id.tv_chat_text);
        ConstraintLayout cl_content = helper.getView(R.id.cl_content);

        // 特殊消息必显示时间
        item.setShowDate(true);
        showDateFormat(helper, item);
        // Content with fewer than five segments throws here, and the exception is swallowed: with
        // three segments the title is set, the body throws, and no click listener is attached.
        try {
            tv_title.setText(stringArray[2]);
            tv_chat_text.setText(stringArray[4]);

            cl_content.setOnClickListener(v -> startActivity(stringArray[1]));
        } catch (Exception e) {
            // 消息格式不完整时忽略
        }
    }

    private void startActivity(String uri) {
        String appendUrl = "&Uid=" + IMLoginManager.instance().getLoginId();
        String url = uri + appendUrl;
        Intent intent = new Intent(mContext, AndroidWebViewActivity.class);
        intent.putExtra("webView_url", url);
        mContext.startActivity(intent);
    }

    @Override
    public int viewType() {
        return 603;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_notice;
    }
}
