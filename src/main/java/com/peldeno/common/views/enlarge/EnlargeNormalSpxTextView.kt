/*
 * Enlarges a SpXTextView's text once, while it is built, starting from the size its attributes and
 * style already set.
 */
package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import com.peldeno.cc.common.views.spEditText.view.SpXTextView
import com.peldeno.common.utils.FontUtil

/**
 * An emoji text view whose text grows 2dp per step of the font-size setting.
 */
class EnlargeNormalSpxTextView : SpXTextView {
    /**
     * Every constructor calls FontUtil after super, so textSize already holds the pixel size read
     * from XML.
     */
    constructor(context: Context) : super(context) {
        FontUtil.enlargeNormalTextSize(this, textSize)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        FontUtil.enlargeNormalTextSize(this, textSize)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        FontUtil.enlargeNormalTextSize(this, textSize)
    }
}
