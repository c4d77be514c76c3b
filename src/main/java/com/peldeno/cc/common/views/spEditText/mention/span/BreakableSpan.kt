package com.peldeno.cc.common.views.spEditText.mention.span

import android.text.Spannable

/**
 * A span that stands for one whole piece of text (a mention): once the text under it is edited it
 * no longer stands for anything, and SpXEditText takes it off.
 */
interface BreakableSpan {

    /** True when the text under the span in [text] is no longer what the span was made for. */
    fun isBreak(text: Spannable): Boolean
}
