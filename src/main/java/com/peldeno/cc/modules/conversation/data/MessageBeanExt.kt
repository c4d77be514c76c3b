/*
 * Extension functions on MessageBean. Some answer questions about the sender from local lookups
 * (user table, remark names, login id). One computes the integer view type that picks a display
 * provider. Each sender helper calls getUserById on its own, so isSendUserInvalid can run two
 * lookups. viewType checks withdrawal first, then messageType, then disPlayType. Notice messages
 * (messageType 7) are typed by parsing msgContent as JSON.
 */
package com.peldeno.cc.modules.conversation.data

import android.text.TextUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.BaseMessageData
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.db.UserDaoHelper
import com.peldeno.cc.data.db.UserSettingDaoHelper
import com.peldeno.cc.common.utils.isSender
import com.peldeno.cc.imservice.manager.IMLoginManager
import com.peldeno.cc.modules.conversation.provider2.BubbleType

/**
 * 判断是否是单聊消息
 */
fun MessageBean.isSingleChat() = sessionType == 1

/**
 * 消息发送人名称（优先使用备注）
 */
fun MessageBean.senderName(defaultName: String? = null): String? {
    // The user row and the remark name are both looked up by fromId. A non-empty remark wins, and
    // userName is used only when the remark is empty.
    val userDao = UserDaoHelper.instance().getUserById(fromId.toString())
    var name: String? = UserSettingDaoHelper.instance().getRemarkName(fromId)
    if (TextUtils.isEmpty(name)) {
        name = userDao?.userName
    }
    // A found user with status 1 gets the leave_office_tips string appended to whichever name was
    // chosen.
    if (userDao != null && userDao.status == 1) {
        name = name + CCApplication.getContext().getString(R.string.leave_office_tips)
    }
    // defaultName is returned only when no name was found.
    return name ?: defaultName
}

/**
 * 是否是发言人找不到了
 */
fun MessageBean.isSendUserNotFound(): Boolean {
    val userDao = UserDaoHelper.instance().getUserById(fromId.toString())
    return userDao == null
}

/**
 * 是否是发言人已经离职了
 */
fun MessageBean.isSendUserDismissed(): Boolean {
    val userDao = UserDaoHelper.instance().getUserById(fromId.toString())
    return userDao != null && userDao.status == 1
}

/**
 * 是否是发言人无效的（找不到了、离职了）
 */
fun MessageBean.isSendUserInvalid(): Boolean {
    return isSendUserNotFound() || isSendUserDismissed()
}

/**
 * 是否可以重新编辑
 */
fun MessageBean.canReEdit(): Boolean {
    // msgTime is in seconds, so it is scaled to milliseconds before comparing with the current
    // time. The window is 180000 ms; a message sent 120 s ago gives 120000 and can still be
    // edited.
    return (isSender()
                && messageType != 15
                && (disPlayType == 101 || disPlayType == 100)
                && TimeUtils.getNowMills() - msgTime * 1000 <= 3 * 60 * 1000)
}

fun MessageBean.isMyMessage(): Boolean {
    return fromId == IMLoginManager.instance().loginId
}


fun MessageBean.viewType(): Int {
    return when {
        // Withdrawal is tested first, so a withdrawn message of any type maps to -1.
        withdrawStatus == 1 -> -1
        messageType == 7 -> getNoticeViewType()
        // Types 14 and 15 add a fixed offset to the side's base value: +30 and +12 respectively,
        // on the RIGHT base for the sender and the LEFT base otherwise.
        messageType == 14 -> (if (isSender()) BubbleType.RIGHT.viewType else BubbleType.LEFT.viewType) + 30
        messageType == 15 -> (if (isSender()) BubbleType.RIGHT.viewType else BubbleType.LEFT.viewType) + 12
        disPlayType == 601 -> 8
        disPlayType == 602 -> 10
        disPlayType == 603 -> 9
        disPlayType == 604 -> 7
        disPlayType == 801 -> 6
        else -> {
            (if (isSender()) BubbleType.RIGHT.viewType else BubbleType.LEFT.viewType) + when (disPlayType) {
                100, 101 -> {
                    1
                }
                301, 302 -> {
                    3
                }
                401, 402 -> {
                    2
                }
                501, 502 -> {
                    4
                }
                700, 701 -> {
                    5
                }
                else -> 30
            }
        }
    }
}

fun MessageBean.getNoticeViewType(): Int {
    try {
        // Mapping: version 1 with type 1 gives 11, version 2 with type 1 gives 20, type 2 with any
        // version gives 50, and everything else gives 40.
        val msg = GsonUtils.fromJson(msgContent, BaseMessageData::class.java)
        return if (msg.version == 1 && msg.type == 1) {
            11
        } else if (msg.version == 2 && msg.type == 1) {
            20
        } else if(msg.type == 2){
            50
        } else {
            40
        }
    } catch (e: Exception) {
        // Any exception while parsing or reading the result falls through to the default 40.
        e.printStackTrace()
    }
    return 40
}
