/*
 * Marks a drawable with a mutable flag for whether it needs resizing.
 */
package com.peldeno.cc.common.views.spEditText.gif.drawable

interface ResizeDrawable {
    var needResize: Boolean
}
