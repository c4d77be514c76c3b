package com.peldeno.cc.modules.chat.utils

import com.peldeno.cc.data.bean.RecentChatBean
import com.peldeno.cc.modules.chat.type.SessionLongClickAction

/**
 * The long-press menu of a chat-list row: stick to top (or cancel it when the chat is on top),
 * then delete.
 */
object IMRecentChatMenuHelper {

    fun genMenuAction(recentChatBean: RecentChatBean): List<SessionLongClickAction> {
        val actions = ArrayList<SessionLongClickAction>()
        actions.add(if (recentChatBean.isTop) SessionLongClickAction.CANCEL_STICK_TOP else SessionLongClickAction.STICK_TOP)
        actions.add(SessionLongClickAction.DELETE)
        return actions
    }
}
