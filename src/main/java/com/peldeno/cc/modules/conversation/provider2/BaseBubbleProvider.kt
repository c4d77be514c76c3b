/*
 * Binds the shared parts of a chat message row for one bubble side. convert resets the download
 * icon, then fills send status, time and date header, and avatar and name. It then lets the
 * subclass fill its content through childConvert, and finally applies the select checkbox, the
 * quote block and the click handlers. BubbleType supplies the parent layout and a view-type base
 * that childViewType offsets. State is shared through two activity-scoped view models, and
 * renderTime needs attachAdapter to have been called before it can read the previous row.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.androidview.roundview.FrameLayoutRound
import com.cy.androidview.roundview.LinearLayoutRound
import com.peldeno.calendar.ext.beVisibleIf
import com.peldeno.cc.R
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.cc.common.rv.ChildLayoutProvider
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.common.utils.KeyboardUtils
import com.peldeno.cc.common.utils.isFail
import com.peldeno.cc.common.utils.isSending
import com.peldeno.cc.common.views.fastclick.FastClickListener
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.entity.UserBean
import com.peldeno.cc.imservice.manager.IMUserManager
import com.peldeno.cc.modules.conversation.ConversationAdapter2
import com.peldeno.cc.modules.conversation.data.isMyMessage
import com.peldeno.cc.modules.conversation.data.isSendUserInvalid
import com.peldeno.cc.modules.conversation.data.isSingleChat
import com.peldeno.cc.modules.conversation.data.senderName
import com.peldeno.cc.modules.conversation.model.QuoteMessageResolver
import com.peldeno.cc.modules.conversation.tabbar.ConversationPopWindowsManager
import com.peldeno.cc.modules.conversation.viewmodel.ConversationViewModel
import com.peldeno.cc.modules.conversation.viewmodel.OtherReadViewModel
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.views.enlarge.EnlargeImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date

abstract class BaseBubbleProvider(val bubbleType: BubbleType) : ChildLayoutProvider<MessageBean, BaseViewHolder>() {

    override fun contentId(): Int = R.id.cl_msg_content

    override fun parentLayout(): Int = bubbleType.layoutId

    /**
     * Each subclass gets a distinct type per side: childViewType 3 gives 1003 for RIGHT and 2003
     * for LEFT, so child values must stay below 1000 or RIGHT types would collide with LEFT ones.
     */
    override fun viewType(): Int = bubbleType.viewType + childViewType()

    abstract fun childViewType(): Int

    override fun convert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        readerParentLayout(helper, data, position)
        // Hidden on every bind because holders are recycled; childConvert runs later, so a
        // subclass can show it again.
        helper.getView<View>(R.id.iv_download).run { visibility = View.GONE }
        renderMsgStatus(helper, data, position)
        renderTime(helper, data, position)
        renderAvatar(helper, data, position)
        childConvert(helper, data, position)

        renderSelectMode(helper, data, position)
        readerQuoteLayout(helper, data, position)
        helper.getView<View>(R.id.cl_msg_content)?.setOnClickListener(object : FastClickListener() {
            override fun onFastClick(v: View) {

                // Taps are ignored while select mode is on; selection then goes through the
                // checkbox instead.
                if (!conversationViewModel.isSelectMode)
                    onBubbleClick(helper, data, position)
            }
        })

        // Returning true consumes the long press, so it does not also fire the click listener.
        helper.getView<View>(R.id.cl_msg_content)?.setOnLongClickListener {
            showTagPopWindow(it, data)
            true
        }
    }

    abstract fun childConvert(helper: BaseViewHolder, data: MessageBean, position: Int)

    private fun readerQuoteLayout(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val itemView = helper.itemView
        // The quote block is hidden when there is no related message, so a recycled row does not
        // keep a stale quote.
        if (data.isHasRelMsg) {
            itemView.findViewById<LinearLayoutRound>(R.id.llr_quote_content).visibility = View.VISIBLE
            QuoteMessageResolver.setQuoteMessageView(helper, data)
        } else {
            itemView.findViewById<LinearLayoutRound>(R.id.llr_quote_content).visibility = View.GONE
        }
    }


    private fun readerParentLayout(helper: BaseViewHolder, data: MessageBean, position: Int) {
    }

    private fun renderSelectMode(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val itemView = helper.itemView
        val ivSelect = itemView.findViewById<EnlargeImageView>(R.id.iv_select)
        // Some layouts may not contain the checkbox, hence the null check.
        if (ivSelect != null) {
            ivSelect.setOnClickListener {
                conversationViewModel.toggleSelect(data)
            }
            ivSelect.setImageResource(
                if (conversationViewModel.isSelect(data))
                    R.mipmap.ckb_blue_cycle_checked
                else
                    R.mipmap.ckb_blue_cycle_nor
            )
            // A null selectMode value counts as off.
            ivSelect.beVisibleIf(conversationViewModel.selectMode.value == true)
        }


    }

    /**
     * 只有右边的气泡需要展示
     */
    fun renderMsgStatus(helper: BaseViewHolder, data: MessageBean, position: Int) {
        if (bubbleType == BubbleType.RIGHT) {
            val isSenderInSingleChat = data.isSingleChat()
            if (isSenderInSingleChat) {
                // The read icon reflects whether the other side has read the message, which only
                // applies in single chat.
                helper.setImageResource(
                    R.id.iv_already_read, if (otherReadViewModel.otherHasRead(data)) {

                        R.mipmap.conversation_already_read
                    } else {

                        R.mipmap.conversation_already_unread
                    }
                )
            }
            otherReadViewModel.otherHasRead(data)
            helper.setGone(R.id.iv_already_read, isSenderInSingleChat)
            // The spinner and the failure icon follow the sending and failed states independently.
            helper.setGone(R.id.pb_sending, data.isSending())
            helper.setGone(R.id.iv_send_fail, data.isFail())
            // This call decides the read icon's visibility: single chat and not viewing history.
            helper.setGone(R.id.iv_already_read, isSenderInSingleChat && !conversationViewModel.isHistoryMode)
            // Tapping the failure icon asks the view model to resend this message.
            helper.getView<View>(R.id.iv_send_fail).setOnClickListener {
                conversationViewModel.reSend(data)
            }
        }

    }

    fun renderTime(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val date = DateUtil.getTimeStringAutoShort(data.msgTime)
        // msgTime is in seconds, so it is scaled to milliseconds for Date.
        val time = DateUtil.getTimeString(Date(data.msgTime * 1000), "HH:mm")


        val msgTimeOnBubble: TextView = helper.getView(R.id.tv_msg_time_on_bubble)
        val msgTimeUnderBubble: TextView = helper.getView(R.id.tv_msg_time_under_bubble)
        val msgDate: TextView = helper.getView(R.id.tv_date)
        msgTimeOnBubble.text = time
        msgTimeUnderBubble.text = time
        msgDate.text = date

        // 与上一条消息间隔超过 3 分钟才显示日期栏
        val showDate = if (position == 0) {
            true
        } else {
            // Example: previous row at 400 s and this one at 600 s gives 200 > 180, so the date
            // bar shows; the !! throws if no adapter was attached and position is above 0.
            data.msgTime - adapter?.getItem(position - 1)!!.msgTime > 3 * 60
        }

        helper.setGone(R.id.ll_date, showDate)

    }

    fun renderAvatar(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val ivPortrait: ImageView = helper.getView(R.id.iv_head_portrait)
        val tvUserName: TextView = helper.getView(R.id.tv_user_name)
        tvUserName.setTag(R.id.tv_user_name, data)

        // Group messages show the sender's name and avatar; single chats skip this block.
        if (!data.isSingleChat()) {
            //讨论组 左边 展示人名
            helper.setText(R.id.tv_user_name, data.senderName(""))

            //获取头像
            var userBean = IMUserManager.instance().getUserMap()[data.fromId.toString()]
            if (userBean == null) {
                IMUserManager.instance().httpGetUserById(data.fromId.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : CCApiObserver<List<UserBean>>() {
                        override fun onNext(t: List<UserBean>) {
                            // The identity check on the tag applies the reply only if this view
                            // still shows the same message object, since the row may have been
                            // recycled before the response arrived.
                            if (t.isNotEmpty() && tvUserName.getTag(R.id.tv_user_name) === data) {

                                tvUserName.setText(t[0].getSenderName())
                                GlideManager.loadAvatar(ivPortrait, t[0])
                            }
                        }
                    })

            } else {
                GlideManager.loadAvatar(ivPortrait, userBean)
            }
        }
        // Avatar and name are visible only for other people's messages in group chats.
        helper.setGone(R.id.iv_head_portrait, !data.isMyMessage() && !data.isSingleChat())
        helper.setGone(R.id.tv_user_name, !data.isMyMessage() && !data.isSingleChat())


        ivPortrait.setOnClickListener(object : FastClickListener() {
            override fun onFastClick(view: View) {

                // Opens the sender's details only when the sending user is not marked invalid.
                if (!data.isSendUserInvalid()) {

                    conversationViewModel.openUserDetailByMsg(data)
                }
            }
        })
        // A long press on the avatar mentions the sender and consumes the event.
        ivPortrait.setOnLongClickListener {

            conversationViewModel.mentionPeopleByMsg(data)
            true
        }
    }


    /**
     * The default tap only hides the keyboard; overrides that call super keep that behaviour.
     */
    open fun onBubbleClick(helper: BaseViewHolder, data: MessageBean, position: Int) {
        KeyboardUtils.hideSoftInput(helper.itemView)
    }


    /**
     * Gives the bubble a one-dp border, truncated to whole pixels, in the color colorId.
     */
    fun withBubbleStroke(helper: BaseViewHolder, colorId: Int = R.color.colorBackgroundBlue1) {
        helper.itemView.run {
            findViewById<FrameLayoutRound>(R.id.bubbleLayout).setStrokeWidth(context.resources.getDimension(R.dimen.one_dp).toInt())
            findViewById<FrameLayoutRound>(R.id.bubbleLayout).setStrokeColor(
                ResourcesCompat.getColor(context.resources, colorId, null)
            )
        }
    }

    /**
     * Read by renderTime for the previous row and by showTagPopWindow for the tag listener; stays
     * null until attachAdapter is called.
     */
    var adapter: BaseQuickAdapter<MessageBean, BaseViewHolder>? = null

    /**
     * Returns this so registration can be chained.
     */
    fun attachAdapter(adapter: BaseQuickAdapter<MessageBean, BaseViewHolder>): BaseBubbleProvider {
        this.adapter = adapter
        return this
    }

    /**
     * Resolved lazily from the activity on first access, so it is the instance scoped to that
     * activity; the !! throws if no activity is returned.
     */
    protected val otherReadViewModel by lazy {

        ViewModelProvider(requestActivity(mContext)!!).get(OtherReadViewModel::class.java)
    }

    protected val conversationViewModel by lazy {

        ViewModelProvider(requestActivity(mContext)!!).get(ConversationViewModel::class.java)
    }

    fun showTagPopWindow(anchorView: View, data: MessageBean) {
        try {

            if (conversationViewModel.isHistoryMode)
                return
            if (conversationViewModel.isSelectMode) {
                return
            }
            // Only messages whose sendStatus is 3 get the menu.
            if (data.sendStatus != 3) {
                return
            }
            ConversationPopWindowsManager().initPopWindow(mContext, data, anchorView)
                .setIsSpecialSession(conversationViewModel.isSpecialSession)
                .apply {
                    // The tag listener is taken from the adapter only when it is a
                    // ConversationAdapter2, otherwise null is passed.
                    setOnTabChangeListener((adapter as? ConversationAdapter2)?.onTagSelectedListener)
                }
        } catch (e: Exception) {
            // Any failure while building the menu is printed and swallowed.
            e.printStackTrace()
        }
    }


}
