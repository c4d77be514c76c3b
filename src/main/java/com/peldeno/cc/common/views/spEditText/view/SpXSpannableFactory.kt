/*
 * Builds each new Spannable with the given NoCopySpan objects attached at the empty range 0..0,
 * and only then appends the source text.
 */
package com.peldeno.cc.common.views.spEditText.view

import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

class SpXSpannableFactory(private val mNoCopySpans: List<NoCopySpan>) : Spannable.Factory() {

    override fun newSpannable(source: CharSequence): Spannable {
        val spannableStringBuilder = SpannableStringBuilder()
        for (span in mNoCopySpans) {
            // An inclusive-inclusive span at 0..0 grows with text inserted at its edge, so after
            // the append it covers the whole text. SPAN_PRIORITY puts these spans ahead of
            // ordinary ones in span order.
            spannableStringBuilder.setSpan(span, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE or Spanned.SPAN_PRIORITY)
        }
        spannableStringBuilder.append(source)
        return spannableStringBuilder
    }

}
