/*
 * Enlarges an EditText's text once, while it is built, starting from the size its attributes and
 * style already set.
 */
package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.peldeno.common.utils.FontUtil

/**
 * An EditText whose text grows 2dp per step of the font-size setting.
 */
class EnlargeEditText : AppCompatEditText {
    /**
     * Each constructor passes FontUtil the pixel size that super has just applied.
     */
    constructor(context: Context) : super(context) {
        FontUtil.enlargeNormalTextSize(this, textSize)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        FontUtil.enlargeNormalTextSize(this, textSize)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        FontUtil.enlargeNormalTextSize(this, textSize)
    }
}
