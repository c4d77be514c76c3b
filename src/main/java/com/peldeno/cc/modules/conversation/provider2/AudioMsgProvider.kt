package com.peldeno.cc.modules.conversation.provider2

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.AudioMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.db.MessageDaoHelper
import com.peldeno.cc.imservice.support.audio.AudioManager
import com.peldeno.cc.modules.conversation.data.isMyMessage

class AudioMsgProvider(bubbleType: BubbleType) : BaseBubbleProvider(bubbleType) {

    override fun childLayout(): Int = R.layout.item_bubble_child_audio

    override fun childViewType(): Int = 4

    override fun childConvert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val audioMsg = AudioMessageBean.parseMsgContent(data)
        helper.setText(R.id.tv_time, "${audioMsg.duration}″")
        // The red dot marks someone else's voice message that has not been played yet.
        helper.setGone(R.id.iv_red_dot, !data.isMyMessage() && !audioMsg.isAlreadyListened)
        // The player posts AudioEvent with the row position, and the chat redraws the row on it.
        val audioManager = AudioManager.instance()
        helper.getView<View>(R.id.iv_voice).alpha = if (audioManager.isPlaying && audioMsg.path == audioManager.playPath) 0.5f else 1f
    }

    override fun onBubbleClick(helper: BaseViewHolder, data: MessageBean, position: Int) {
        super.onBubbleClick(helper, data, position)
        val audioMsg = AudioMessageBean.parseMsgContent(data)
        val audioManager = AudioManager.instance()
        // A tap on the clip that is playing stops it; any other tap plays this clip.
        if (audioManager.isPlaying && audioMsg.path == audioManager.playPath) {
            audioManager.stopPlay()
        } else {
            audioManager.startPlay(audioMsg.path, audioMsg.duration, helper.adapterPosition)
        }
        if (!audioMsg.isAlreadyListened) {
            audioMsg.isAlreadyListened = true
            data.msgContent = audioMsg.jsonMsgContent
            MessageDaoHelper.instance().insertOrUpdateMessage(data)
            helper.setGone(R.id.iv_red_dot, false)
        }
    }
}
