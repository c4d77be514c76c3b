package com.peldeno.cc.common.views.spEditText.gif.watcher

import android.text.SpanWatcher
import android.text.Spannable
import android.widget.TextView
import com.peldeno.cc.common.views.spEditText.gif.listener.RefreshListener
import com.peldeno.cc.common.views.spEditText.gif.span.RefreshSpan
import java.lang.ref.WeakReference

/**
 * Sits in the text of a TextView and keeps its animated emoji moving: every RefreshSpan added to
 * the text gets this as a refresh listener of its drawable (removed with the span), and each
 * refresh redraws the view. Once the view is gone, onRefresh answers false.
 */
class GifWatcher(textView: TextView) : SpanWatcher, RefreshListener {

    private val textViewRef = WeakReference(textView)

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
        if (what is RefreshSpan) {
            what.invalidateDrawable.addRefreshListener(this)
        }
    }

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
        if (what is RefreshSpan) {
            what.invalidateDrawable.removeRefreshListener(this)
        }
    }

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
    }

    override fun onRefresh(): Boolean {
        val textView = textViewRef.get() ?: return false
        textView.invalidate()
        return true
    }
}
