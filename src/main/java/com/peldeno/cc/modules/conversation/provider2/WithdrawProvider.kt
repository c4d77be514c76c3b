/*
 * Renders the notice for a recalled message. convert shows the re-edit button only when canReEdit
 * holds. The button's click reaches reEdit on the listener of the adapter given to attachAdapter,
 * and only when that adapter is a ConversationAdapter2. The notice text depends on who sent the
 * message and on sessionType.
 */
package com.peldeno.cc.modules.conversation.provider2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.peldeno.calendar.ext.beVisibleIf
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.common.utils.isSender
import com.peldeno.cc.modules.conversation.ConversationAdapter2
import com.peldeno.cc.modules.conversation.data.canReEdit
import com.peldeno.cc.modules.conversation.data.senderName
import com.peldeno.common.views.enlarge.Enlarge1SpSpxTextView

/**
 * 撤回消息通知类型提醒
 */
class WithdrawProvider : BaseItemProvider<MessageBean, BaseViewHolder>() {

    /**
     * Null until attachAdapter runs; while it is null, re-edit clicks do nothing.
     */
    var adapter: BaseQuickAdapter<MessageBean, BaseViewHolder>? = null

    override fun viewType(): Int = -1

    override fun layout(): Int = R.layout.item_bubble_withdraw

    override fun convert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        readerParentLayout(helper, data, position)
        val view = helper.itemView
        val tv = view.findViewById<Enlarge1SpSpxTextView>(R.id.tv_reedit)
        tv.beVisibleIf(data.canReEdit())
        // The listener is set on every bind so it captures the message currently bound to this
        // recycled row.
        view.findViewById<Enlarge1SpSpxTextView>(R.id.tv_reedit).setOnClickListener {
            val conversationAdapter = (adapter as? ConversationAdapter2)
            conversationAdapter?.onTagSelectedListener?.reEdit(data)
        }
        view.findViewById<Enlarge1SpSpxTextView>(R.id.tv_withdraw).text = when {
            // The sender check comes first, so your own recall shows the same text whatever the
            // sessionType.
            data.isSender() -> view.context.getString(R.string.conversation_message_you_recall)
            data.sessionType == 1 -> {
                view.context.getString(R.string.others).plus(view.context.getString(R.string.chat_withdrawTips))
            }
            else -> data.senderName(view.context.getString(R.string.others))
                .plus(view.context.getString(R.string.chat_withdrawTips))
        }
    }

    /**
     * Returns this so the call can be chained where the provider is created.
     */
    fun attachAdapter(adapter: BaseQuickAdapter<MessageBean, BaseViewHolder>): WithdrawProvider {
        this.adapter = adapter
        return this
    }

    private fun readerParentLayout(helper: BaseViewHolder, data: MessageBean, position: Int) {
    }
}
