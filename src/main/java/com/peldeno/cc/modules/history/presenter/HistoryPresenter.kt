/*
 * Reports a chat message to the server as a reminder entry and passes other messages on for
 * sending. requestRemindAdd decrypts the body, trims it by display type and packs eight string
 * fields into a map for the remindAdd call. The call runs on the IO scheduler, and its result is
 * handled on the main thread, bound to the presenter's lifecycle. Code 200 shows a success toast
 * and posts a RemindAddEvent; any other outcome shows a toast.
 */
package com.peldeno.cc.modules.history.presenter

import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.Security
import com.peldeno.cc.common.event.RemindAddEvent
import com.peldeno.cc.common.http.RetrofitManager
import com.peldeno.cc.common.http.HttpCustomObserver2
import com.peldeno.cc.data.bean.RemindAddBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.imservice.manager.message.IMMessageManager
import com.peldeno.common.base.BasePresenter
import com.peldeno.common.config.LoginMmkv
import com.peldeno.common.utils.toast.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class HistoryPresenter : BasePresenter() {
    fun requestRemindAdd(messageBean: MessageBean) {
        // Type 1 stays for any display type not matched below, and also when trimming throws
        // before type is reassigned.
        var type = 1
        var retrieveTxt = String(messageBean.sendContent)
        // 解密
        retrieveTxt = String(Security.getInstance().DecryptMsg(retrieveTxt))
        try {
            when (messageBean.disPlayType) {
                // Drops the first ten characters, then cuts at the marker. If the marker is
                // absent, indexOf gives -1 and substring throws, so the catch keeps the text after
                // ten characters with type still 1.
                301, 302 -> {
                    retrieveTxt = retrieveTxt.substring(10)
                    retrieveTxt =
                        retrieveTxt.substring(0, retrieveTxt.indexOf(":}]&$~@#@"))
                    type = 4
                }
                // Same trimming, but type 3 is set before the cut, so a failed cut still reports
                // type 3.
                401, 402 -> {
                    type = 3
                    retrieveTxt = retrieveTxt.substring(10)
                    retrieveTxt =
                        retrieveTxt.substring(0, retrieveTxt.indexOf(":}]&$~@#@"))
                }
                700, 701 -> {
                    // Removes every occurrence of the marker, wherever it appears.
                    retrieveTxt = retrieveTxt.replace("%LO%}CA%TI!ON!", "")
                    type = 5
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val map = HashMap<String, String>(8)
        val chatTime = messageBean.msgTime.toString()
        val content = retrieveTxt
        val fromId = messageBean.fromId.toString()
        val messageId = messageBean.msgId.toInt().toString()
        val messageType = type.toString()
        val sessionType = messageBean.sessionType.toString()
        val toId = messageBean.toId.toString()
        val userId = LoginMmkv.instance().loginUserId
        map["chatTime"] = chatTime
        map["content"] = content
        map["fromId"] = fromId
        map["messageId"] = messageId
        map["messageType"] = messageType
        map["sessionType"] = sessionType
        map["toId"] = toId
        map["userId"] = userId

        RetrofitManager.builder(10)
            .apiService
            .remindAdd(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindLifecycle())
            .subscribe(object : HttpCustomObserver2<RemindAddBean?>() {

                override fun onError(e: Throwable) {
                    ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_setting_backlog_fail))
                }

                override fun onSuccess(response: RemindAddBean?) {
                    // A null response fails this check, so the else branch passes null info to the
                    // toast.
                    if (response?.code == 200) {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_setting_backlog_success))
                        EventBus.getDefault().post(RemindAddEvent())
                    } else {
                        ToastUtils.show(response?.info)
                    }
                }
            })
    }

    fun sendMessage(messageBean: MessageBean){
        IMMessageManager.instance().sendMessage(messageBean)
    }


}
