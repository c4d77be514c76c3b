package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import com.cy.androidview.shapeview.ButtonShape
import com.peldeno.common.utils.FontUtil

/**
 * A shaped button whose text grows 2dp per step of the font-size setting.
 */
class EnLargeButtonShape(context: Context, attrs: AttributeSet) : ButtonShape(context, attrs) {
    init {
        FontUtil.enlargeNormalTextSize(this, textSize)
    }
}
