/*
 * Adapter that shows conversation messages with one item provider per view type:
 * MessageBean.viewType() turns each bean into an integer key, and registerItemProvider supplies
 * the matching providers, bubble kinds in LEFT/RIGHT pairs. Every insert path first reports the
 * new beans to a NewMsgCountViewModel taken from the owner. Every bind reports the shown item to
 * the same view model as read, so it learns both what arrived and what was displayed. The add
 * methods drop beans already in mData before reporting them. setNewData reports the whole list
 * without that check.
 */
package com.peldeno.cc.modules.conversation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.common.rv.ChildLayoutMultipleItemAdapter
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.conversation.data.viewType
import com.peldeno.cc.modules.conversation.provider2.AudioMsgProvider
import com.peldeno.cc.modules.conversation.provider2.BaseBubbleProvider
import com.peldeno.cc.modules.conversation.provider2.BubbleType
import com.peldeno.cc.modules.conversation.provider2.DefaultNoticeProvider
import com.peldeno.cc.modules.conversation.provider2.FileMsgProvider
import com.peldeno.cc.modules.conversation.provider2.ImageMsgProvider
import com.peldeno.cc.modules.conversation.provider2.LocationMsgProvider
import com.peldeno.cc.modules.conversation.provider2.MiniAppNoticeProvider
import com.peldeno.cc.modules.conversation.provider2.NotifyTextProvider
import com.peldeno.cc.modules.conversation.provider2.OnlineEmojiMsgProvider
import com.peldeno.cc.modules.conversation.provider2.SpecialBannerProvider
import com.peldeno.cc.modules.conversation.provider2.SpecialCalendarProvider
import com.peldeno.cc.modules.conversation.provider2.SpecialExamineProvider
import com.peldeno.cc.modules.conversation.provider2.SpecialNoticeProvider
import com.peldeno.cc.modules.conversation.provider2.SpecialOAExamineProvider
import com.peldeno.cc.modules.conversation.provider2.TextMsgProvider
import com.peldeno.cc.modules.conversation.provider2.UnknownMsgProvider
import com.peldeno.cc.modules.conversation.provider2.UnknownNoticeProvider
import com.peldeno.cc.modules.conversation.provider2.WithdrawProvider
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener
import com.peldeno.cc.modules.conversation.viewmodel.NewMsgCountViewModel

class ConversationAdapter2(val owner: ViewModelStoreOwner, data: List<MessageBean>?,
                           recyclerView: RecyclerView?,
                           val onTagSelectedListener: ConversationAdapterListener):
    ChildLayoutMultipleItemAdapter<MessageBean, BaseViewHolder>(data){

    /**
     * ViewModelProvider hands back the same instance for the same owner, so any other component
     * built with this owner sees the same pushes and reads.
     */
    private val newMsgCountViewModel = ViewModelProvider(owner).get(NewMsgCountViewModel::class.java)

    init {
        // Kotlin runs property initializers and init blocks in source order, so
        // newMsgCountViewModel is already assigned when finishInitialize runs.
        finishInitialize()
    }

    override fun getViewType(bean: MessageBean): Int {
        // The key comes from MessageBean.viewType(); for example, a withdrawn message
        // (withdrawStatus 1) maps to -1 whatever its other fields hold.
        return bean.viewType()
    }

    override fun registerItemProvider() {
        // Each bubble provider is built once for BubbleType.LEFT and once for RIGHT, so messages
        // from either side have a provider for their view type.
        listOf(
                TextMsgProvider(BubbleType.LEFT),
                TextMsgProvider(BubbleType.RIGHT),
                ImageMsgProvider(BubbleType.LEFT),
                ImageMsgProvider(BubbleType.RIGHT),
                OnlineEmojiMsgProvider(BubbleType.LEFT),
                OnlineEmojiMsgProvider(BubbleType.RIGHT),
                FileMsgProvider(BubbleType.LEFT),
                FileMsgProvider(BubbleType.RIGHT),
                AudioMsgProvider(BubbleType.LEFT),
                AudioMsgProvider(BubbleType.RIGHT),
                LocationMsgProvider(BubbleType.LEFT),
                LocationMsgProvider(BubbleType.RIGHT),

                UnknownMsgProvider(BubbleType.LEFT),
                UnknownMsgProvider(BubbleType.RIGHT),
                WithdrawProvider(),

                NotifyTextProvider(),//普通通知
                SpecialBannerProvider(),//公告（轮播）通知
                SpecialExamineProvider(),//审批通知
                SpecialNoticeProvider(),//普通卡片消息通知（类型1）
                SpecialOAExamineProvider(),//OA审批卡片消息
                SpecialCalendarProvider(),//OA日程卡片消息
                DefaultNoticeProvider(),//复合卡片通知
                MiniAppNoticeProvider(),//小程序卡片通知（类型2）
                UnknownNoticeProvider())//所有类型通知都不识别（显示通知不被识别）
                .forEach {
                    // Bubble providers and WithdrawProvider get this adapter through attachAdapter
                    // before they are registered; every other provider is registered unchanged.
                    if (it is BaseBubbleProvider) {
                        mProviderDelegate.registerProvider(it.attachAdapter(this))
                    } else if (it is WithdrawProvider) {
                        mProviderDelegate.registerProvider(it.attachAdapter(this))
                    } else {
                        mProviderDelegate.registerProvider(it)
                    }
                }
    }

    override fun addData(data: MessageBean) {
        // contains relies on MessageBean.equals. A duplicate is logged with its sessionKeyId and
        // skipped before the push, so the view model never counts it twice.
        if(mData.contains(data)){
            LogUtils.e("发现数据重复!!已忽略${data.sessionKeyId}")
            return
        }
        // The push comes before super.addData, so the view model already holds the bean if
        // inserting it triggers a bind and so a read.
        newMsgCountViewModel.push(data)
        super.addData(data)
    }

    /**
     * Gives callers the same duplicate test the add methods use before inserting.
     */
    fun contain(data: MessageBean): Boolean {
        return mData.contains(data)
    }

    override fun addData(position: Int, data: MessageBean) {
        if(mData.contains(data)){
            LogUtils.e("发现数据重复!!已忽略${data.sessionKeyId}")
            return
        }
        newMsgCountViewModel.push(data)
        super.addData(position, data)
    }

    override fun addData(position: Int, newData: MutableCollection<out MessageBean>) {
        // Only beans not already in mData survive. For example, newData [a, b] with a already
        // shown leaves temp as [b].
        val temp = mutableListOf<MessageBean>()
        newData.forEach {
            if(!mData.contains(it)){
                temp.add(it)
            }
        }
        // If every bean was a duplicate, nothing is pushed and the list is left untouched.
        if (temp.isNotEmpty()) {
            newMsgCountViewModel.push(temp)
            super.addData(position, temp)
        }
    }

    override fun setNewData(data: List<MessageBean>?) {
        // A null list skips the push, but super.setNewData(null) still runs.
        if (data != null) {
            newMsgCountViewModel.push(data)
        }
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder, item: MessageBean){
        // Called on every bind, including rebinds while scrolling, so read may see the same item
        // many times; super.convert then passes the item to its provider.
        newMsgCountViewModel.read(item)
        super.convert(helper, item)
    }
}
