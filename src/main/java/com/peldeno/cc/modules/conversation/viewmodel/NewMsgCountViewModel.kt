package com.peldeno.cc.modules.conversation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.LogUtils
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.common.utils.isSender
import com.peldeno.cc.imservice.manager.message.IMMessageManager
import com.peldeno.cc.imservice.manager.message.IMUnreadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * describe:处理“新消息”冒泡功能
 */
class NewMsgCountViewModel : ViewModel() {

    var sessionType: Int = -1
    var sessionId: Int = -1
    private var myLastReadMsgId: Int = 0//我最后一条读取消息

    fun init(sessionType: Int, sessionId: Int) {
        this.sessionType = sessionType
        this.sessionId = sessionId
    }

    // 添加msg数据
    private val ACTION_UPDATE: String = "update"
    private val subject: PublishSubject<String> = PublishSubject.create()
    private val dispose: Disposable = subject.delay(100, TimeUnit.MILLISECONDS)
        .throttleLatest(100, TimeUnit.MILLISECONDS)//0.1内的取末一次的动作
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())//因为是UI显示操作，所以放到主线程
        .subscribe { notifyData() }


    override fun onCleared() {
        super.onCleared()
        LogUtils.i("已读处理 onDispose")
        dispose.dispose()
        sendAckDispose.dispose()
    }


    private val newMsgCount: MutableLiveData<Int> = MutableLiveData(0)
    fun newMsgCount(): LiveData<Int> = newMsgCount

    //其它人发过来的新消息，添加到未读消息列表
    private val newMsgIds: HashSet<Int> = HashSet()
    fun push(msg: MessageBean) {
        if (!msg.isSender()) {
            if (msg.msgId > myLastReadMsgId && msg.fromId != 0) {
                newMsgIds.add(msg.msgId.toInt())
            }
        }
        subject.onNext(ACTION_UPDATE)
    }

    fun push(msgList: Collection<MessageBean>) {
        msgList.forEach { push(it) }
    }

    //读取消息
    fun read(msg: MessageBean) {
        if (myLastReadMsgId == msg.msgId.toInt()) return
        myLastReadMsgId = max(msg.msgId.toInt(), myLastReadMsgId)
        _read(myLastReadMsgId)
    }

    //读取deviceAck过来的Id
    fun readFromPc(msgId: Int) {
        myLastReadMsgId = max(msgId, myLastReadMsgId)
        _read(myLastReadMsgId, false)
    }

    /**
     * 退出页面
     */
    fun exitConversationPage() {
        IMUnreadManager.updateNewMsgCount("${sessionType}_${sessionId}", newMsgIds.size, true)
    }

    //已读
    private fun _read(msgId: Int, needSendAck: Boolean = true) {
        var shouldNotify = false
        val mIterator: MutableIterator<Int> = newMsgIds.iterator()
        while (mIterator.hasNext()) {
            val next = mIterator.next()
            if (next <= msgId) {
                shouldNotify = true
                mIterator.remove()
            }
        }
        if (shouldNotify) {
            if (needSendAck) needSendAck()
            notifyData()
        }
    }

    private val ACTION_SEND_ACK = "send_ack"
    private val sendAckSubject: PublishSubject<String> = PublishSubject.create()
    private val sendAckDispose: Disposable = sendAckSubject.throttleLatest(500, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.computation())
        .subscribe { sendAck() }

    private fun needSendAck() {
        sendAckSubject.onNext(ACTION_SEND_ACK)
    }

    private fun sendAck() {
        if (sessionId != -1) {
            IMMessageManager.instance().requestReadMessage(sessionType, sessionId, myLastReadMsgId)
        }
    }

    /**
     * 通知数据变化
     */
    private fun notifyData() {
        newMsgCount.postValue(newMsgIds.size)
    }
}
