/*
 * Groups the callback interfaces that conversation screens use: one fires after a permission
 * request completes, and the others hand back a single message, a view for the mention bar, or a
 * list of history messages.
 */
package com.peldeno.cc.modules.conversation;

import com.peldeno.cc.common.views.clickView.RecShapeTextView;
import com.peldeno.cc.data.bean.message.MessageBean;

import java.util.List;

public class ConversationCallback {
    /**
     * 权限请求完成后的回调
     */
    public interface CheckPermission {
        /**
         * 回调
         */
        void callback();
    }

    /**
     * 消息页面回调数据
     */

    public interface returnMessageBean {
        /**
         * 回调数据
         *
         * @param bean
         */
        void callback(MessageBean bean);
    }

    public interface showMentionMeBar {
        void callback(RecShapeTextView atMeMessageForOverlay);
    }

    public interface GetHistoryMessages {
        void callback(List<MessageBean> historyMessage);
    }
}
