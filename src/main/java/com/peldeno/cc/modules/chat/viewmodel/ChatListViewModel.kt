/*
 * Keeps UI state for a chat list screen as observable LiveData: header status, an online flag,
 * session open and close events, selector and forward requests, and a full-screen flag. Observers
 * react to values posted here.
 */
package com.peldeno.cc.modules.chat.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.peldeno.cc.common.utils.log.Logger
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.entity.SessionBean

class ChatListViewModel : ViewModel() {
    /**
     * Starts at CLOSE, so a new observer gets a header status at once.
     */
    val chatListHeaderStatus = MutableLiveData<ChatListHeaderStatus>(ChatListHeaderStatus.CLOSE)
    val pcOnline = MutableLiveData<Boolean>(false)
    /**
     * Has no initial value, so observers get nothing until a session is set.
     */
    val openSessionProfileLiveData = MutableLiveData<SessionBean>()
    val closeSessionLiveData = MutableLiveData<SessionBean>()
    val closeSessionProfileLiveData = MutableLiveData<SessionBean>()
    val closeSessionSelector = MutableLiveData<Int>()
    val openSessionSelector = MutableLiveData<Int>()
    val openForwardSelector = MutableLiveData<ArrayList<MessageBean>>()
    val openSessionLiveData = MutableLiveData<SessionBean>()
    val openFullScreen = MutableLiveData<Boolean>(false)

    fun setHeaderStatus(headerStatus: ChatListHeaderStatus) {
        Logger.i("setHeaderStatus :$headerStatus")
        // postValue hands the value to the main thread later, so a call from any thread works;
        // rapid posts before delivery collapse to the last one.
        chatListHeaderStatus.postValue(headerStatus)
    }

    companion object {
        /**
         * 关闭选择消息
         */
        const val CLOSE_SELECT = -1

        /**
         * 选择位置
         */
        const val SELECT_TYPE_LOCATION = 1

        /**
         * 选择文件
         */
        const val SELECT_TYPE_FILE = 2

        /**
         * 选择消息收藏
         */
        const val SELECT_TYPE_COLLECTION = 3

        /**
         * 选择消息记录转发
         */
        const val SELECT_TYPE_FORWARD = 4
    }
}
