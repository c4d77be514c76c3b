/*
 * Renders push notices (view type 9) from one delimited content string. Field 2 becomes the title,
 * field 4 the body, and field 1 is the URL opened when the content area is tapped. Opening the URL
 * appends the logged-in user's id, then either posts a WorkPageEvent on pad builds or starts
 * AndroidWebViewActivity.
 */
package com.peldeno.cc.modules.conversation.provider2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.WorkPageEvent;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.AndroidWebViewActivity;
import com.peldeno.common.utils.AppCommonUtils;
import com.peldeno.common.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送消息Provider.
 */
public class SpecialNoticeProvider extends BaseItemProvider<MessageBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 9;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_notice;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        String messageAll = data.getMsgContent();
        // The delimiter is swapped for a plain marker before splitting. String.split takes a
        // regex, and the delimiter contains regex metacharacters.
        String lastContentALL = messageAll.replace("&$#@~^@[{:", "java专用拆分符");
        String[] messageArray = lastContentALL.split("java专用拆分符");

        TextView title = helper.getView(R.id.notice_chat_title);
        TextView content = helper.getView(R.id.tv_chat_text);
        ConstraintLayout clContent = helper.getView(R.id.cl_content); //点击

        data.setShowDate(true);
        showDateFormat(helper, data);

        // With fewer than five fields, indexing throws and the exception is caught. Whatever was
        // not yet set, including the click listener, then keeps its previous state.
        try {
            title.setText(messageArray[2]);
            content.setText(messageArray[4]);

            clContent.setOnClickListener(v -> {
                startActivity(messageArray[1]);
            });

        } catch (Exception e) {
        }
    }

    private void startActivity(String url) {
        // The URL is expected to already have a query part, since Uid is appended with & rather
        // than ?.
        String urlWebView = url + "&Uid=" + IMLoginManager.instance().getLoginId();
        if (AppCommonUtils.isPadBuildType()) {
            // On pad builds the page is handed over through EventBus instead of starting an
            // activity.
            EventBus.getDefault().post(new WorkPageEvent(15, urlWebView, null));
        } else {
            Intent intent = new Intent(mContext, AndroidWebViewActivity.class);
            intent.putExtra("webView_url", urlWebView);
            mContext.startActivity(intent);
        }
    }

    public void showDateFormat(BaseViewHolder helper, MessageBean item) {
        TextView textDate = helper.getView(R.id.chatMsgTime);
        // Layouts without a chatMsgTime view skip the date entirely.
        if (textDate == null) return;
        String date = DateUtil.getTimeStringAutoShort(item.getMsgTime());
        if (item.getShowDate()) {
            textDate.setVisibility(View.VISIBLE);
            textDate.setText(date);
        } else {
            textDate.setVisibility(View.GONE);
        }
    }

}
