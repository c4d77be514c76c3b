/*
 * Status helpers for chat messages: read state for one's own one-to-one messages, sending and
 * failure state, and stripping of the marker strings around file message content. For file
 * messages, sending and failure state is taken from the upload task's progress before the
 * message's own sendStatus.
 */
package com.peldeno.cc.common.utils

import android.text.TextUtils
import com.peldeno.cc.common.http.okgo.translate.upload.OkUpload
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.bean.message.UploadAble
import com.peldeno.cc.imservice.manager.IMLoginManager

val FILE_DISPLAY_TYPES = arrayOf(302, 301)

/**
 * True only for a message with sendStatus 3, sent by the logged-in user, in session type 1. It
 * counts as read once the server's ack cursor has reached msgId, so cursor 120 marks msgId 118
 * read; with no positive cursor, a readStatus above 0 also counts.
 */
fun MessageBean.hasRead(lastAckMsgId: Int): Boolean {
    return if (sendStatus == 3 && fromId == IMLoginManager.instance()
            .loginId && sessionType == 1
    ) {
        //只有对于单聊 & 自己发的消息 ，才需要计算 对方是否已读
        if (lastAckMsgId > 0) {
            //根据服务器历史推送游标 判定自己发的消息对方是否阅读
            lastAckMsgId >= msgId
        } else
            lastAckMsgId >= msgId || readStatus > 0
    } else {
        false
    }
}

fun MessageBean.isSending(fileMsg: UploadAble? = null): Boolean {
    if (sendStatus == 1) {
        return true
    }
    return if (fileMsg == null || TextUtils.isEmpty(fileMsg.uploadFileTag))
        false
    else {
        // The task is looked up by uploadFileTag; progress status 1, 2 or 3 counts as sending, and
        // a missing task or progress counts as not sending.
        val task = OkUpload.getInstance().getTask<Any>(fileMsg.uploadFileTag)
        if (task?.progress != null) {
            task.progress.status == 2 || task.progress.status == 1 || task.progress.status == 3
        } else
            false
    }
}

/**
 * 文件上传 或 普通消息发送 失败状态
 */
fun MessageBean.isFail(fileMsg: UploadAble? = null): Boolean {
    return if (fileMsg == null || TextUtils.isEmpty(fileMsg.uploadFileTag))
        sendStatus == 2
    else {
        val task = OkUpload.getInstance().getTask<Any>(fileMsg.uploadFileTag)
        // Progress status 4 returns true; with no task, no progress or any other status, the
        // result falls back to sendStatus == 2.
        if (task?.progress != null) {
            // 不为空，则以 task 进度为准
            if (task.progress.status == 4) {
                return true
            } else if (task.progress.status == 2 || task.progress.status == 1 || task.progress.status == 3) {
                return false
            }
        }
        sendStatus == 2
    }
}

/**
 * 从消息的原始内容 [msgContent] 获取去掉前后缀后的文件内容
 */
fun getFileMsgContentWithoutPrefixSuffix(msgContent: String): String {
    return if (TextUtils.isEmpty(msgContent)) msgContent else msgContent.replace(
        "&\$#@~^@[{:",
        ""
    ).replace(":}]&\$~@#@", "")
}

fun MessageBean.isFileMsg(): Boolean {
    return FILE_DISPLAY_TYPES.contains(this.disPlayType)
}

fun MessageBean.isSender(): Boolean = this.fromId == IMLoginManager.instance().loginId
