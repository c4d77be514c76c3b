/*
 * Renders view type 7 with the examine layout. It first runs the parent's binding, then replaces
 * the text with the part after the last [version_E] tag. That part is turned into HTML, with
 * newlines as <br> and spaces as &nbsp;, and passed through ExamineMessageBean's general-process
 * formatter. A tap on the text passes the full, unstripped content to
 * handleGeneralProcessMsgClick.
 */
package com.peldeno.cc.modules.conversation.provider2;

import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.CharUtils;
import com.peldeno.cc.data.bean.message.ExamineMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;

/**
 * 流程审批Provider.
 */
public class SpecialBannerProvider extends SpecialExamineProvider {

    @Override
    public int viewType() {
        return 7;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_examine;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        super.convert(helper, data, position);
        String msgContent = data.getMsgContent();
        TextView tvChatText = helper.getView(R.id.tv_chat_text);
        // If the tag is absent, lastIndexOf returns -1, so the substring starts at -1 + 11 = 10
        // and the first ten characters are dropped.
        int startIndex = msgContent.lastIndexOf("[version_E]");
        String msgShowString = msgContent.substring(startIndex + "[version_E]".length());
        tvChatText.setText(CharUtils.fromHtmlByVersion(
                ExamineMessageBean.getGeneralProcessMsgShowString(msgShowString.trim().replace("\n", "<br>").replace(" ", "&nbsp;"))));
        // This row type always shows its time label.
        data.setShowDate(true);
        showDateFormat(helper, data);
        tvChatText.setOnClickListener(v -> {
            LogUtils.d("SpecialExamineProvider", "##s---OnClick  !!!!!!!!--流程审批--!!!!! ------msgContent ==" + msgContent);
            handleGeneralProcessMsgClick(msgContent);
        });
    }
}
