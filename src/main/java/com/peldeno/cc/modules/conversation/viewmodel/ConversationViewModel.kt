/*
 * Holds one conversation screen's UI state and publishes user actions as LiveData events: message
 * selection, quoting, mentions, profile opening, refreshes and clicks. Every publish uses
 * postValue, so it can be called from any thread and observers receive it on the main thread.
 * Resending splits by message kind: images and files restart an upload task found by their tag
 * unless its status is 5, and everything else, or a file with no such task, goes back through
 * IMMessageManager.
 */
package com.peldeno.cc.modules.conversation.viewmodel

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.peldeno.cc.common.event.FileTaskInfoEvent
import com.peldeno.cc.common.http.DownloadPartFileManager
import com.peldeno.cc.common.http.UploadDownloadHelper
import com.peldeno.cc.common.http.UploadPartFileManager
import com.peldeno.cc.common.http.okgo.translate.upload.OkUpload
import com.peldeno.cc.common.http.okgo.translate.upload.UploadTask
import com.peldeno.cc.data.bean.LocationInfo
import com.peldeno.cc.data.bean.SelectFilesBean
import com.peldeno.cc.data.bean.message.FileMessageBean
import com.peldeno.cc.data.bean.message.ImageMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.bean.message.UploadAble
import com.peldeno.cc.data.db.MessageDaoHelper
import com.peldeno.cc.data.db.UserDaoHelper
import com.peldeno.cc.data.entity.SessionBean
import com.peldeno.cc.imservice.manager.IMLoginManager
import com.peldeno.cc.imservice.manager.message.IMMessageManager
import com.peldeno.cc.modules.conversation.data.viewType
import com.peldeno.cc.modules.user.UserProfileActivity
import com.peldeno.common.utils.ActivityStack
import com.lzy.okgo.model.Progress

import org.greenrobot.eventbus.EventBus

open class ConversationViewModel : ViewModel() {

    /**
     * 历史模式:查看某个时间之前的聊天记录
     */
    var isHistoryMode = false

    var isSpecialSession = false


    val sendLocationLiveData = MutableLiveData<LocationInfo>()
    val sendFileLiveData = MutableLiveData<SelectFilesBean>()
    val sendCollectionLiveData = MutableLiveData<ArrayList<MessageBean>>()




    val selectMode = MutableLiveData(false)

    /**
     * A null value counts as false.
     */
    val isSelectMode get() = selectMode.value == true
    fun isSelect(messageBean: MessageBean): Boolean = selectMsgList.contains(messageBean)
    /**
     * Adds or removes the message and always posts true, so removing the last selected message
     * leaves select mode on.
     */
    fun toggleSelect(messageBean: MessageBean) {
        if (selectMsgList.contains(messageBean)) {
            selectMsgList.remove(messageBean)
        } else {
            selectMsgList.add(messageBean)
        }

        selectMode.postValue(true)
    }

    /**
     * 标题栏 点击会话标题 打开会话详情信息
     */
    val openSessionProfile = MutableLiveData<SessionBean>()


    //选中需要引用的消息
    val quoteMessageBean = MutableLiveData<MessageBean>()

    /**
     * 选中多条消息 批量转发或删除
     */
    val selectMsgList = mutableListOf<MessageBean>()

    /**
     * 刷新某条消息
     */
    val refreshMsg = MutableLiveData<MessageBean>()

    /**
     * 消息内容的点击操作
     */
    val clickMsg = MutableLiveData<MessageBean>()

    /**
     * @功能 @某人
     */
    val mentionName = MutableLiveData<String>()

    /**
     * postValue delivers only the latest value if several posts arrive before the main thread
     * runs, so rapid refreshes of different messages can collapse into one.
     */
    internal fun notifyMsg(data: MessageBean) {
        refreshMsg.postValue(data)
    }

    fun clickMsg(data: MessageBean) {
        clickMsg.postValue(data)
    }

    fun mentionPeople(userName: String) {
        mentionName.postValue(userName)
    }

    /**
     * Only mentions someone found in the user table whose status is not 1 and who is not the
     * logged-in user; otherwise nothing happens.
     */
    fun mentionPeopleByMsg(data: MessageBean) {
        val user = UserDaoHelper.instance().getUserById(data.fromId.toString())
        if (user != null && user.status != 1 && IMLoginManager.instance().loginId != data.fromId) {
            val userByUserId = UserDaoHelper.instance().getUserById(data.fromId.toString())
            mentionPeople(userByUserId.userName)
        }
    }

    fun openUserDetailByMsg(data: MessageBean) {
        val user = UserDaoHelper.instance().getUserById(data.fromId.toString())
        // Missing users, status 1, the logged-in user and invalid users are ignored without
        // feedback.
        if (user == null || user.status == 1 || user.userId == IMLoginManager.instance().loginUser.userId || !user.isValidUser())
            return

        // The top activity of ActivityStack is the launch context, so the profile opens over
        // whatever screen is currently in front.
        val context: Context = ActivityStack.getTopActivity()
        val intent = Intent(context, UserProfileActivity::class.java)
        intent.putExtra("UserId", data.fromId)
        intent.putExtra("SessionKey", data.sessionKey)
        context.startActivity(intent)
    }

    fun openUserDetailByMsgForPad(data: MessageBean) {
        val user = UserDaoHelper.instance().getUserById(data.fromId.toString())
        if (user == null || user.status == 1 || user.userId == IMLoginManager.instance().loginUser.userId || !user.isValidUser())
            return

        // Same checks as openUserDetailByMsg, but the user's session is published to
        // openSessionProfile for an observer instead of starting an activity.
        openSessionProfile.postValue(user.sessionBean)
    }

    /**
     * reSend can also be treated as send only for picture or file mime if has uploaded
     * will process a breakpoint continuation
     */
    fun reSend(data: MessageBean) {
        // Status 1 is set and posted before dispatch so the message is redrawn as sending at once.
        data.sendStatus = 1
        notifyMsg(data)
        data.isReplaceOrUpdate = true
        // Only the last three digits of the view type pick the path: for example 1002 and 2002
        // both give 2 and resend as images.
        when (data.viewType() % 1000) {
            2 -> { // image
                val bean = ImageMessageBean.parseMsgContent(data);
                fileOrPicResend(data, bean);
            }
            3 -> { // file
                val bean = FileMessageBean.parseMsgContent(data);
                fileOrPicResend(data, bean);
            }
            else -> {
                sendMessage(data)
            }
        }
    }

    private fun fileOrPicResend(messageBean: MessageBean, upload: UploadAble) {
        //是否已经存在上传任务
        var uploadTask: UploadTask<Int>? = null
        val tag = upload.uploadFileTag
        if (!TextUtils.isEmpty(tag)) {
            uploadTask = OkUpload.getInstance().getTask(tag)
        }
        // A task found by tag whose progress status is anything other than 5 is restarted; the
        // message is saved with status 1 first, and only a failed restart sets status 2 and
        // refreshes the row.
        if (uploadTask != null && uploadTask.progress.status != 5) { // already in upload task
            messageBean.sendStatus = 1
            MessageDaoHelper.instance().insertOrUpdateMessage(messageBean)
            UploadPartFileManager.instance().restart(uploadTask, messageBean, object : DownloadPartFileManager.RequestDeleteUploadFile {
                override fun success() {
                }

                override fun fail() {
                    messageBean.sendStatus = 2
                    notifyMsg(messageBean)
                }
            })
        } else {
            sendMessage(messageBean)
        }
    }


    private fun sendMessage(messageBean: MessageBean) {
        messageBean.sendStatus = 1
        IMMessageManager.instance().sendMessage(messageBean)
        // Runs for every message type after the send is handed off: if the content parses as a
        // file with a known upload progress, a pause event with code 6 is posted, and any
        // exception here is printed and ignored.
        try {
            val bean = FileMessageBean.parseMsgContent(messageBean);
            val tag = bean.uploadFileTag
            val progress = UploadDownloadHelper.getUploadProgress(tag)
            if (progress != null) {
                EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(6, progress))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
