/*
 * Gives a span read-only access to its InvalidateDrawable.
 */
package com.peldeno.cc.common.views.spEditText.gif.span

import com.peldeno.cc.common.views.spEditText.gif.drawable.InvalidateDrawable

interface RefreshSpan {
    val invalidateDrawable: InvalidateDrawable
}
