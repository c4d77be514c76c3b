/*
 * Holds two callback interfaces: one delivers a single MessageBean, the other a list of messages
 * through a do-nothing default method.
 */
package com.peldeno.cc.modules.history.callback;

import com.peldeno.cc.data.bean.message.MessageBean;

import java.util.List;

public class HistoryCallback {

    public interface returnMessageBean {
        void callback(MessageBean messageBean);
    }

    public interface GetMessages {
        default void callback(List<MessageBean> resultMsgList) {}
    }
}
