/*
 * Callback contract for actions on a history message row, adding collect, forward, send, backlog
 * and multi-select hooks to the conversation adapter callbacks.
 */
package com.peldeno.cc.modules.history.adapter;

import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;

public interface HistoryMsgAdapterListener extends ConversationAdapterListener {
    void collect(MessageBean msg);//收藏

    void transmit(MessageBean msg);//转发给朋友

    void sendMessage(MessageBean msg);//发送给朋友

    void backlog(MessageBean msg);

    void multiSelected();//多选
}
