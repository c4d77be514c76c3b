/*
 * A chat input built on AppCompatEditText. Every constructor adds a text watcher that checks all
 * BreakableSpans after each edit and removes any whose isBreak is true. When a PasteListener is
 * set, the context-menu paste and paste-as-plain-text no longer run the default paste. Instead,
 * the first clipboard item is read as text, passed to the listener, and the listener's result
 * replaces the selection.
 */
package com.peldeno.cc.common.views.spEditText.view

import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.peldeno.cc.common.views.spEditText.mention.span.BreakableSpan

/**
 * The chat input. Pasted text goes through the paste listener (which turns emoji codes into
 * images) before it replaces the selection, and a mention whose text is edited loses its span, so
 * it is sent as the plain text it has become.
 */
open class SpXEditText : AppCompatEditText {

    /**
     * Maps the pasted clipboard text to what goes into the input; the returned CharSequence may
     * carry spans.
     */
    fun interface PasteListener {
        fun onPaste(content: String): CharSequence
    }

    private var pasteListener: PasteListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * All three constructors call this, so every instance gets the watcher however it is inflated.
     */
    private fun init() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // For example, deleting a letter of "@Ann" shrinks its exclusive span to "@An", which
            // no longer equals the name, so isBreak is true and the text stays as plain
            // characters.
            override fun afterTextChanged(s: Editable) {
                for (span in s.getSpans(0, s.length, BreakableSpan::class.java)) {
                    if (span.isBreak(s)) {
                        s.removeSpan(span)
                    }
                }
            }
        })
    }

    /**
     * Passing null brings back the default paste handling.
     */
    fun setPasteListener(listener: PasteListener?) {
        pasteListener = listener
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        val listener = pasteListener
        val editable = text
        if (listener != null && editable != null && (id == android.R.id.paste || id == android.R.id.pasteAsPlainText)) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            // An empty clipboard still consumes the menu item: the text is left unchanged and the
            // default paste is not run.
            if (clip == null || clip.itemCount == 0) {
                return true
            }
            val content = clip.getItemAt(0).coerceToText(context).toString()
            // Selection ends are ordered and clamped at 0. A backward selection of 5..2 replaces
            // 2..5, and a negative selection pastes at the start.
            val start = Math.max(0, Math.min(selectionStart, selectionEnd))
            val end = Math.max(0, Math.max(selectionStart, selectionEnd))
            // Editable.replace keeps the spans of a Spanned result, so what the listener built
            // goes into the text.
            editable.replace(start, end, listener.onPaste(content))
            return true
        }
        return super.onTextContextMenuItem(id)
    }
}
