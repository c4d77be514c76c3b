/*
 * Binds text messages into layout item_chat_other_text. The base provider binds the common parts
 * and the text colour is chosen from the session type. The shared presenter then sets the text
 * using that colour and the adapter's selected status. A double tap on the text starts
 * PreviewTextActivity with the full message content.
 */
package com.peldeno.cc.modules.history.provider;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.activity.PreviewTextActivity;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

public class HistoryOtherTextMsgProvider extends HistoryBaseMsgProvider {
    public HistoryOtherTextMsgProvider(HistoryMsgAdapter adapter, HistoryMsgAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);
    }

    @Override
    public int viewType() {
        return 100;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_other_text;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        super.convert(helper, data, position);
        int textColor;
        // Session type 1 gets black text; any other session type, for example 2, uses the
        // colorPrimary resource.
        if (data.getSessionType() == 1) {
            textColor = Color.BLACK;
        } else {
            textColor = mContext.getResources().getColor(R.color.colorPrimary);
        }
        baseMsgProviderPresenter.setChatText(helper, data, textColor, adapter.getSelectedStatus());

        SpXTextView tvChatText = helper.getView(R.id.tv_chat_text);

        // 长文字预览
        tvChatText.setOnClickListener(new ClickUtils.OnMultiClickListener(2, 300) {
            // OnMultiClickListener(2, 300) calls this only once two clicks come within 300 ms of
            // each other; the unformatted message content is passed under "content".
            @Override
            public void onTriggerClick(View v) {
                Intent intent = new Intent(mContext, PreviewTextActivity.class);
                intent.putExtra("content", data.getMsgContent());
                mContext.startActivity(intent);
            }

            // Runs for each click before the second one arrives; left empty so a single tap has no
            // effect.
            @Override
            public void onBeforeTriggerClick(View v, int triggerCount) {

            }
        });
    }
}
