package com.peldeno.cc.common.views.spEditText

import android.text.Editable
import android.text.Selection

/**
 * Puts [text] (with its spans) in place of the selection of [editable], or at its end when it has
 * no selection, and leaves the cursor after it.
 */
fun insertSpannableString(editable: Editable, text: CharSequence) {
    var start = Selection.getSelectionStart(editable)
    var end = Selection.getSelectionEnd(editable)
    if (start < 0 || end < 0) {
        start = editable.length
        end = editable.length
    }
    editable.replace(Math.min(start, end), Math.max(start, end), text)
}
