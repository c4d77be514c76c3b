/*
 * Renders a text message inside a chat bubble. childConvert colours the text view, turns web URLs
 * into links and sets the spannable from setChatTextSpan, which colours mentions and converts
 * emoji text. Taps go through a two-click listener: the first tap marks the message clicked and
 * runs the bubble click handler, and a second tap within the window opens PreviewTextActivity with
 * the full content. Both are skipped while conversationViewModel is in select mode, and a long
 * press opens the tag popup.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.content.Intent
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.common.views.spEditText.mention.MentionUser
import com.peldeno.cc.common.views.spEditText.view.SpLinkMovementMethod
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.conversation.activity.PreviewTextActivity
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser
import com.peldeno.common.utils.CCUtils
import com.peldeno.common.utils.DarkThemeUtils
import com.peldeno.cc.common.views.spEditText.view.SpXTextView

class TextMsgProvider(bubbleType: BubbleType) : BaseBubbleProvider(bubbleType) {

    override fun childLayout() = R.layout.item_bubble_child_text

    override fun childViewType() = 1

    override fun childConvert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val tvChatText = helper.getView<SpXTextView>(R.id.tv_chat_text)
        DarkThemeUtils.setDarkEnable(tvChatText, false)
        //内容字体颜色
        val textColor: Int = ContextCompat.getColor(tvChatText.context, R.color.colorMainText)
        val textColorLink: Int
        if (bubbleType == BubbleType.RIGHT) {
            //内容link语体颜色
            textColorLink = ColorUtils.getColor(R.color.colorPrimary)
        } else {
            textColorLink = ColorUtils.getColor(R.color.colorPrimary)
        }

        tvChatText.setTextColor(textColor)
        tvChatText.setLinkTextColor(textColorLink)
        //设置需要跳转的地址信息
        val dataMsgContent = data.msgContent
        // The link mask and movement method must be in place before setText, because TextView
        // applies autoLinkMask while setting text and links only respond to taps through a link
        // movement method.
        tvChatText.autoLinkMask = Linkify.WEB_URLS
        tvChatText.movementMethod = SpLinkMovementMethod()
//多人聊天才高亮
        var twoColor = textColor
        // Mentions only get a distinct colour when sessionType is not 1; with sessionType 1,
        // twoColor stays equal to textColor, so the mention spans look like plain text.
        if (data.sessionType != 1) {
            twoColor =
                if (bubbleType == BubbleType.RIGHT) ColorUtils.getColor(R.color.cc_red) else ColorUtils.getColor(
                    R.color.cc_red
                )
        }
        // SPANNABLE keeps the buffer mutable so URL spans can be added on top of the mention
        // colours.
        tvChatText.setText(
            setChatTextSpan(
                twoColor,
                dataMsgContent
            ), TextView.BufferType.SPANNABLE
        )
        //这里富文本需要处理链接及表情部分
        tvChatText.autoLinkMask = Linkify.WEB_URLS
        //点击处理SpLinkMovementMethod
        tvChatText.movementMethod = SpLinkMovementMethod()

        // Two clicks within 300 ms call onTriggerClick; each click before that goes to
        // onBeforeTriggerClick with its running count.
        tvChatText.setOnClickListener(object : ClickUtils.OnMultiClickListener(2, 300) {
            override fun onTriggerClick(v: View) {
                if (!conversationViewModel.isSelectMode) {
                    val pt = Intent(mContext, PreviewTextActivity::class.java)
                    pt.putExtra("content", data.msgContent)
                    mContext.startActivity(pt)
                }
            }

            override fun onBeforeTriggerClick(v: View, triggerCount: Int) {
                if (!conversationViewModel.isSelectMode) {
                    // Only the first tap of a sequence acts here, so a double tap also runs the
                    // single-tap handling before the preview opens.
                    if (triggerCount == 1) {
                        conversationViewModel.clickMsg(data)
                        onBubbleClick(helper, data, position)
                    }
                }
            }
        })

        tvChatText.setOnLongClickListener {
            showTagPopWindow(it, data)
            true
        }
    }

    /**
     * 高亮显示自己的名字,并且转换文字中的表情
     */
    private fun setChatTextSpan(type: Int, dataMsgContent: String): Spannable {
        val mentionUsers = MentionUser.setHighlightUsers(dataMsgContent, type)
        val result = mentionUsers.outputValue.toString()
        val spannableString = EmojiParser.getSpannableByPattern(CCUtils.toDBC(result))
        for (mentionUser in mentionUsers.mentionUsers) {
            // A new span is made for each range because setting the same span object again would
            // move it rather than add a second highlight.
            val colorSpan = ForegroundColorSpan(type)
            val startIndex = mentionUser.replaceStartIndex
            val endIndex = mentionUser.replaceEndIndex
            // The loop stops at the first mention with a negative index: with three mentions where
            // the second has startIndex -1, only the first is coloured.
            if (startIndex >= 0 && endIndex >= 0) {
                spannableString.setSpan(
                    colorSpan,
                    mentionUser.replaceStartIndex,
                    mentionUser.replaceEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                break
            }
        }
        return spannableString
    }

}
