/*
 * Builds the quoted-message text shown in the input box and fills the quote area of a chat row,
 * both keyed on a message's disPlayType and messageType. The disPlayType 301/302 check runs first
 * in both paths, so those messages are always treated as files whatever their messageType. The
 * input path resolves the sender's name, adds a one-line summary from getQuoteInputMsg, then
 * parses emoji into spans. The row path decodes the quoted JSON and hands the row to one provider
 * object, falling back to NullQuoteProvider when decoding fails or the type is unknown.
 */
package com.peldeno.cc.modules.conversation.model

import android.text.Spannable
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.AudioMessageBean
import com.peldeno.cc.data.bean.message.FileMessageBean
import com.peldeno.cc.data.bean.message.LocationMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.bean.message.QuoteMessageBean
import com.peldeno.cc.data.bean.message.TextMessageBean
import com.peldeno.cc.data.entity.UserBean
import com.peldeno.cc.imservice.manager.IMUserManager
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser
import com.peldeno.cc.protobuf.helper.ServiceMessageToLocalMessageBean
import com.peldeno.common.utils.CCUtils
import com.peldeno.cc.common.views.spEditText.view.SpXTextView

object QuoteMessageResolver {
    /**
     * Returns a short label for the quoted message, such as a localized type label plus a name,
     * duration or address. It returns an empty string when neither messageType nor disPlayType
     * matches a branch.
     */
    private fun getQuoteInputMsg(messageBean: MessageBean): String {
        // msgContent must be non-null because of the !!. The parsed text is computed up front for
        // every type, although only the text branches use it.
        val msgContent: String = TextMessageBean.parseToShowContent(messageBean.msgContent!!)
        var showMessageStr = ""

        //显示类型301、302按文件消息显示
        if (messageBean.disPlayType == 302 || messageBean.disPlayType == 301) {
            // File-style display types take priority over messageType, so a 301 message whose
            // messageType is 2 is still labelled as a file.
            val fileMessageBean = FileMessageBean.parseMsgContent(messageBean)
            showMessageStr = (CCApplication.getContext().getString(R.string.chat_file_message)
                    + " "
                    + fileMessageBean.name)
        } else {
            // Voice example: with messageType 2 and a duration of 12, the result is the voice
            // label, a space, then 12 followed by a double quote.
            when (messageBean.messageType) {
                1 -> showMessageStr = msgContent
                2 -> {
                    val audioMessageBean = AudioMessageBean.parseMsgContent(messageBean)
                    showMessageStr = (CCApplication.getContext().getString(R.string.chat_voice_message)
                            + " "
                            + audioMessageBean.duration
                            + "\"")
                }
                3 -> showMessageStr = CCApplication.getContext().getString(R.string.chat_picture_message)
                4 -> {
                    val fileMessageBean = FileMessageBean.parseMsgContent(messageBean)
                    showMessageStr = (CCApplication.getContext().getString(R.string.chat_file_message)
                            + " "
                            + fileMessageBean.name)
                }
                5 -> {
                    val locationMessageBean = LocationMessageBean.parseMsgContent(messageBean)
                    showMessageStr = (CCApplication.getContext().getString(R.string.chat_location_message)
                            + " "
                            + locationMessageBean.address)
                }
                7 -> showMessageStr = CCApplication.getContext().getString(R.string.chat_system_message)
                14 -> showMessageStr = CCApplication.getContext().getString(R.string.string_un_support_message_type)
                15 -> showMessageStr = CCApplication.getContext().getString(R.string.chat_emoji_message)
                else -> when (messageBean.disPlayType) {
                    // Reached only when messageType matched no branch above. For example,
                    // messageType 9 with disPlayType 401 gives the picture label, and a pair
                    // matching nothing leaves the empty string.
                    100, 101 -> showMessageStr = msgContent
                    301, 302 -> {
                        val fileMessageBean = FileMessageBean.parseMsgContent(messageBean)
                        showMessageStr = (CCApplication.getContext().getString(R.string.chat_file_message)
                                + " "
                                + fileMessageBean.name)
                    }
                    401, 402 -> showMessageStr = CCApplication.getContext().getString(R.string.chat_picture_message)
                    501, 502 -> {
                        val audioMessageBean = AudioMessageBean.parseMsgContent(messageBean)
                        showMessageStr = (CCApplication.getContext().getString(R.string.chat_voice_message)
                                + " "
                                + audioMessageBean.duration
                                + "\"")
                    }
                    700, 701 -> {
                        val locationMessageBean = LocationMessageBean.parseMsgContent(messageBean)
                        showMessageStr = (CCApplication.getContext().getString(R.string.chat_location_message)
                                + " "
                                + locationMessageBean.address)
                    }
                }
            }
        }
        // The result may be empty, and the caller still prefixes it with the sender name.
        return showMessageStr
    }

    /**
     * Fills the input-box quote preview as "<senderName>: <summary>". The sender is looked up in
     * IMUserManager's user map, keyed by fromId converted to a string.
     */
    fun setInputQuoteMessageView(messageBean: MessageBean, spXTextView: SpXTextView) {
        val fromUserBean: UserBean? = IMUserManager.instance().getUserMap()[messageBean.fromId.toString()]
        //拼接用户名
        var showMessageStr: String = "${fromUserBean?.senderName}: "
        //拼接消息内容
        showMessageStr += getQuoteInputMsg(messageBean)
        // CCUtils.toDBC runs on the whole string, name included, before emoji parsing, so the
        // spans are computed on the converted text.
        showMessageStr = CCUtils.toDBC(showMessageStr)
        //设置给输入框
        val s: Spannable = EmojiParser.getSpannableByPattern(showMessageStr)
        // SPANNABLE buffer type keeps the emoji spans produced by EmojiParser.
        spXTextView.setText(s, TextView.BufferType.SPANNABLE)
    }

    /**
     * Decodes relMessage into a QuoteMessageBean, then routes the row by state and type. A parse
     * failure goes to NullQuoteProvider, a recalled quote goes to RecalledQuoteProvider, and every
     * other quote is converted and dispatched.
     */
    fun setQuoteMessageView(baseViewHolder: BaseViewHolder, _messageBean: MessageBean) {
        val quoteMessageBean: QuoteMessageBean
        try {
            // Any exception thrown while decoding is caught below, and the row then shows the
            // empty-quote view instead of failing.
            quoteMessageBean = GsonUtils.fromJson(_messageBean.relMessage, QuoteMessageBean::class.java)
        } catch (e: Exception) {
            //解析异常
            NullQuoteProvider.setQuoteMessageView(baseViewHolder)
            return
        }
        // The recalled check runs before conversion, so recalled quotes never reach
        // createMessageBean or a typed provider.
        if (quoteMessageBean.isRecalled()) {
            RecalledQuoteProvider.setQuoteMessageView(baseViewHolder)
            return
        }
        // Converts to the local MessageBean model that every typed provider takes.
        val messageBean = ServiceMessageToLocalMessageBean.createMessageBean(quoteMessageBean)

        //显示类型301、302按文件消息显示
        if (messageBean.disPlayType == 302 || messageBean.disPlayType == 301) {
            FileQuoteProvider.setQuoteMessageView(baseViewHolder, messageBean)
        } else {
            // Both 1 and 11 use the text provider, and any unlisted messageType falls back to
            // NullQuoteProvider.
            when (messageBean.messageType) {
                4 -> FileQuoteProvider.setQuoteMessageView(baseViewHolder, messageBean)
                5 -> LocationQuoteProvider.setQuoteMessageView(baseViewHolder, messageBean)
                1, 11 -> TextQuoteProvider.setQuoteMessageView(baseViewHolder, messageBean)
                14 -> OnlineFileQuoteProvider.setQuoteMessageView(baseViewHolder, messageBean)
                15 -> OnlineEmojiQuoteProvider.setQuoteMessageView(baseViewHolder, messageBean)
                2 -> AudioQuoteProvider.setQuoteMessageView(baseViewHolder, messageBean)
                3 -> ImageQuoteProvider.setQuoteMessageView(baseViewHolder, messageBean)
                else -> NullQuoteProvider.setQuoteMessageView(baseViewHolder)
            }
        }
    }
}
