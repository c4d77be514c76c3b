package com.peldeno.cc.modules.conversation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.peldeno.cc.common.utils.hasRead
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.imservice.manager.message.IMUnreadManager

/**
 * describe:处理“已读”功能
 */
class OtherReadViewModel : ViewModel() {

    var sessionType: Int = -1
    var sessionId: Int = -1

    private var lastAckMsgId = MutableLiveData(-1)
    fun init(sessionType: Int, sessionId: Int) {
        this.sessionType = sessionType
        this.sessionId = sessionId
        updateAndPostUI()
    }

    fun lastAckMsgId(): LiveData<Int> = lastAckMsgId

    fun onRecAck() {
        updateAndPostUI()
    }

    fun otherHasRead(msg: MessageBean): Boolean {
        return msg.hasRead(lastAckMsgId.value ?: -1)
    }

    private fun updateAndPostUI() {
        val temp = IMUnreadManager.getLastAckMsgId("${sessionType}_${sessionId}")
        if (lastAckMsgId.value == null || lastAckMsgId.value != temp) {
            lastAckMsgId.postValue(temp)
        }
    }
}
