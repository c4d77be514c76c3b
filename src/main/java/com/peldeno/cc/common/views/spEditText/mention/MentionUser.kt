package com.peldeno.cc.common.views.spEditText.mention

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.peldeno.cc.common.views.spEditText.mention.span.BreakableSpan

/**
 * One @mention: [name] is the text shown ("@" + user name), drawn in [color]. In an input it marks
 * the mention; InputBottomLayout sends each one wrapped as MENTION_START + name + " " + MENTION_END.
 * When read back by [setHighlightUsers], replaceStartIndex/replaceEndIndex say where the name landed
 * in the unwrapped text (-1 until then).
 */
class MentionUser(val name: String, color: Int) : ForegroundColorSpan(color), BreakableSpan {

    var replaceStartIndex = -1
    var replaceEndIndex = -1

    /** The name carrying this span, to insert into an input. */
    val spannableString: Spannable
        get() {
            val spannable = SpannableString(name)
            spannable.setSpan(this, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannable
        }

    override fun isBreak(text: Spannable): Boolean {
        val start = text.getSpanStart(this)
        val end = text.getSpanEnd(this)
        return start < 0 || end < 0 || text.subSequence(start, end).toString() != name
    }

    companion object {
        private const val MENTION_START = "@!$*&*("
        private const val MENTION_END = ")*&*$!@"

        /** [outputValue]: the text with the mention wrappers taken out; [mentionUsers]: its mentions in order. */
        class HighlightUser(val outputValue: CharSequence, val mentionUsers: List<MentionUser>)

        /**
         * Takes the mention wrappers out of a sent text. The text between the wrappers stays (with
         * the space the sender added), and each mention's name gets a MentionUser in [color] that
         * records its place in the output. An opening wrapper without a closing one stays as text.
         */
        fun setHighlightUsers(content: String, color: Int): HighlightUser = unwrap(content, color, true)

        /**
         * Puts a sent or saved text back into [editText] for editing: each wrapped mention becomes
         * its name again with a MentionUser span (in the colour resource [colorRes]), without the
         * space the sender added, so sending it again gives the same text.
         */
        fun reverseMentionUser(content: String, colorRes: Int, editText: EditText) {
            val highlight = unwrap(content, ContextCompat.getColor(editText.context, colorRes), false)
            editText.setText(highlight.outputValue)
            editText.setSelection(editText.length())
        }

        private fun unwrap(content: String, color: Int, keepSpace: Boolean): HighlightUser {
            val output = SpannableStringBuilder()
            val users = ArrayList<MentionUser>()
            var from = 0
            while (true) {
                val start = content.indexOf(MENTION_START, from)
                if (start < 0) break
                val end = content.indexOf(MENTION_END, start + MENTION_START.length)
                if (end < 0) break
                output.append(content, from, start)
                val inner = content.substring(start + MENTION_START.length, end)
                val user = MentionUser(inner.removeSuffix(" "), color)
                user.replaceStartIndex = output.length
                user.replaceEndIndex = output.length + user.name.length
                output.append(if (keepSpace) inner else user.name)
                output.setSpan(user, user.replaceStartIndex, user.replaceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                users.add(user)
                from = end + MENTION_END.length
            }
            output.append(content, from, content.length)
            return HighlightUser(output, users)
        }
    }
}
