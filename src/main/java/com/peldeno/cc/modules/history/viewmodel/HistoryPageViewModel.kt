/*
 * Holds per-session UI state for one history tab in LiveData. Message selection is capped at
 * MAX_SELECT, and a positive filter timestamp means filter mode. Selection and download-failure
 * lists are changed in place without setting the LiveData again, so observers learn of changes
 * through the HistoryPageAction posted to action. Most updates use postValue, which applies them
 * asynchronously, so reading isFilterMode or isSelectMode right after a setter may still return
 * the old value.
 */
package com.peldeno.cc.modules.history.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.common.utils.toast.ToastUtils

/**
 * 隶属于某一个Tab页的聊天记录页的vm
 * @param sessionType
 * @param sessionId
 * @param curTabPos 当前tab选中的页码
 */
class HistoryPageViewModel(val sessionType: Int, val sessionId: Int, curTabPos: Int = 0) :
    ViewModel() {
    val curTabPos = MutableLiveData(curTabPos)          // 当前tab选中的页码
    val selectMode = MutableLiveData<Boolean>(false)
    val filterStartTimestamp = MutableLiveData(0L)
    val selectMsg = MutableLiveData<MutableList<MessageBean>>(ArrayList())
    val downloadFailedMsg = MutableLiveData<MutableList<MessageBean>>(ArrayList())
    val action = MutableLiveData<HistoryPageAction>(HistoryPageAction())

    // 过滤历史记录的关键字
    val keyword = MutableLiveData<String?>()

    /**
     * Membership uses MessageBean equality, so an equal but distinct instance also counts as
     * selected.
     */
    fun toggleSelect(t: MessageBean) {
        val old = selectMsg.value ?: ArrayList()
        if (old.contains(t)) unSelect(t)
        else select(t)
    }

    fun unSelect(t: MessageBean) {
        selectMsg.value?.remove(t)
        action.postValue(HistoryPageAction(selectChange = t))
    }

    fun select(t: MessageBean) {
        // With three already selected, a fourth attempt only shows a toast with the limit and
        // leaves the list unchanged.
        if ((selectMsg.value?.size ?: 0) >= MAX_SELECT) {
            val msg = String.format(CCApplication.getContext().getString(R.string.history_chat_max_select), MAX_SELECT)
            ToastUtils.show(msg)
            return
        }
        val list = selectMsg.value ?: ArrayList()
        list.add(t)
        action.postValue(HistoryPageAction(selectChange = t))
    }

    /**
     * 退出过滤模式
     */
    fun quitFilterMode() {
        setFilterStartTimestamp(0L)
        action.postValue(HistoryPageAction(requestData = true))
    }

    fun quitSelectMode(){
        downloadFailedMsg.value?.clear()
        selectMsg.value?.clear()
        selectMode.postValue(false)
    }

    fun showDownloadFailed(messageBeans: List<MessageBean>) {
        // Sets an empty list first when none exists, so the later non-null assertion holds.
        downloadFailedMsg.value = downloadFailedMsg.value ?: ArrayList()
        downloadFailedMsg.value?.clear()
        for (msg in messageBeans.filterNotNull()) {
            downloadFailedMsg.value!!.add(msg)
        }
        action.postValue(HistoryPageAction(requestDownloadStatus = true))
    }

    /** 设置过滤状态起始时间戳 */
    fun setFilterStartTimestamp(timestamp: Long) {
        filterStartTimestamp.postValue(timestamp)
        // A timestamp of zero or less leaves selection untouched; a positive one ends select mode
        // and clears the selection.
        if (timestamp > 0) {
            selectMode.postValue(false)
            selectMsg.value?.clear()
        }
    }

    fun isFilterMode() = (filterStartTimestamp.value ?: 0L) > 0

    fun isSelectMode() = selectMode.value ?: false

    /**
     * For example, sessionType 2 and sessionId 15 give "2_15".
     */
    fun sessionKey() = "${this.sessionType}_$sessionId"
}
