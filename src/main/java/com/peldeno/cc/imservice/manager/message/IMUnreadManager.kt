package com.peldeno.cc.imservice.manager.message

import com.peldeno.cc.common.event.MessageReadEvent
import com.peldeno.cc.common.event.SessionEvent
import com.peldeno.cc.data.entity.SessionBean
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap

/**
 * Unread counts of the conversations (by session key) and, per conversation, the newest message the
 * other side has read (its read acks, cid 772). A read on the user's own other device (cid 789)
 * clears the conversation's count.
 */
object IMUnreadManager {

    private val newMsgCounts = ConcurrentHashMap<String, Int>()
    private val lastAckMsgIds = ConcurrentHashMap<String, Int>()

    fun onLoginSuccess(sessions: List<SessionBean>) {
        for (session in sessions) {
            val key = session.sessionKey ?: continue
            newMsgCounts[key] = session.unreadMsgCount
        }
        EventBus.getDefault().postSticky(SessionEvent(5))
    }

    fun onMsgReadNotify(cid: Int, sessionKey: String, msgId: Int) {
        val myOtherDevice = cid == 789
        if (myOtherDevice) {
            updateNewMsgCount(sessionKey, 0, true)
        } else if (msgId > getLastAckMsgId(sessionKey)) {
            lastAckMsgIds[sessionKey] = msgId
        }
        EventBus.getDefault().post(MessageReadEvent(sessionKey, msgId, myOtherDevice))
    }

    fun getNewMsgCount(sessionKey: String?): Int {
        return sessionKey?.let { newMsgCounts[it] } ?: 0
    }

    /** Sets the count; notify refreshes the chat list's counts and the tab's red point. */
    fun updateNewMsgCount(sessionKey: String, count: Int, notify: Boolean) {
        newMsgCounts[sessionKey] = count
        if (notify) {
            EventBus.getDefault().postSticky(SessionEvent(5))
        }
    }

    fun getLastAckMsgId(sessionKey: String): Int {
        return lastAckMsgIds[sessionKey] ?: 0
    }

    fun reset() {
        newMsgCounts.clear()
        lastAckMsgIds.clear()
    }
}
