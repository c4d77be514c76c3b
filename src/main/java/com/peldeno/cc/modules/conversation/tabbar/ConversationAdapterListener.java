/*
 * Callback contract through which the message action menu and the chat input hand a chosen message
 * (recall, re-edit, to-do, collect, forward, quote, send), a mentioned user id or a multi-select
 * request to the host.
 */
package com.peldeno.cc.modules.conversation.tabbar;

import com.peldeno.cc.data.bean.message.MessageBean;

public interface ConversationAdapterListener {
    void withdrawMessage(MessageBean messageBean); //撤回

    void reEdit(MessageBean messageBean); //重新编辑

    void backlog(MessageBean messageBean); //待办

    void collect(MessageBean messageBean); //收藏

    void transmit(MessageBean messageBean); //转发

    void multiSelected();//多选

    void mentionPeople(String user_id); //提及某人

    void quote(MessageBean messageBean); //引用消息

    void sendMessage(MessageBean message);//发送新的一条消息
}
