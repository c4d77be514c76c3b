/*
 * Scales text and image sizes by a stored font enlarge level from SysConfigMmkv. Each overload
 * without a level reads it and passes it on to the overload that takes one. That overload adds a
 * per-level step, counted in the pixel value of 1 dp, to the caller's original size and applies
 * the result in pixels. Callers must pass the unenlarged size, because nothing here remembers it.
 */
package com.peldeno.common.utils

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.peldeno.common.config.SysConfigMmkv

/**
 * 字体大小处理工具
 */
class FontUtil {
    companion object {

        /**
         * 1dp 占据的 px 数值
         */
        val dp = ConvertUtils.dp2px(1f)

        /**
         * The level is read on every call, so a change to the stored value applies to the next
         * sizing call.
         */
        fun getEnlargeSettingValue(): Int {
            return SysConfigMmkv.getFontEnlarge();
        }
        /**
         * 设置常规的 TextView 的字体大小
         */
        fun enlargeNormalTextSize(
            textView: TextView,
            originChatTextSize: Float
        ) {
            enlargeNormalTextSize(textView, originChatTextSize, getEnlargeSettingValue());
        }

        /**
         * 设置常规的 TextView 的字体大小
         */
        fun enlargeNormalTextSize(
            textView: TextView,
            originChatTextSize: Float,
            enlargeSize: Int
        ) {
            // Levels 1 to 4 add 2 dp per level; any other value, including 0, adds nothing. With
            // dp = 3 px, level 2 on 42 px gives 42 + 12 = 54 px.
            var size = 0f // normal
            when (enlargeSize) {
                1 -> size += 2 * dp
                2 -> size += 2 * dp + 2 * dp
                3 -> size += 2 * dp + 2 * dp + 2 * dp
                4 -> size += 2 * dp + 2 * dp + 2 * dp + 2 * dp
            }
            size += originChatTextSize
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }

        /**
         * 配置 Resources 的放大比例
         */
        fun configFontScale(resource: Resources, fontScale: Float) {
            // Exceptions are swallowed without logging, so the caller gets no sign of a failure.
            try {
                val configuration = resource.configuration
                configuration.fontScale = fontScale
                resource.updateConfiguration(configuration, resource.displayMetrics)
            } catch (e: Exception) {
            }
        }
        /**
         * 设置聊天消息的 TextView 的字体大小
         */
        fun enlargeChatContentSize(
            textView: TextView,
            originChatTextSize: Float
        ) {
            enlargeChatContentSize(textView, originChatTextSize, getEnlargeSettingValue());
        }

        /**
         * 设置聊天消息的 TextView 的字体大小
         */
        fun enlargeChatContentSize(
            textView: TextView,
            originChatTextSize: Float,
            enlargeSize: Int
        ) {
            // Level 1 adds 2 dp, and each higher level adds 3 dp more. At dp = 3 px, level 3 adds
            // 8 dp = 24 px, so 48 px becomes 72 px.
            var size = 0f // normal
            when (enlargeSize) {
                1 -> size += 2 * dp
                2 -> size += 3 * dp + 2 * dp
                3 -> size += 3 * dp + 3 * dp + 2 * dp
                4 -> size += 3 * dp + 3 * dp + 3 * dp + 2 * dp
            }
            size += originChatTextSize
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }

        /**
         * 设置常规的 TextView 的字体大小
         */
        fun enlargeTextSize(
            textView: TextView,
            originSize: Float
        ) {
            enlargeTextSize(textView, originSize, getEnlargeSettingValue());
        }

        /**
         * 按 sp 数值设置 TextView 的字体大小
         */
        fun enlargeTextSizeBySp(
            textView: TextView,
            spSize: Int
        ) {

            // Converts with the dp factor, not the sp one, so the system font scale is ignored. A
            // size of 14 at dp = 3 px gives 42 px before enlarging.
            val originSize: Float = (dp * spSize * 1.0).toFloat()
            enlargeTextSize(textView, originSize, getEnlargeSettingValue());
        }

        /**
         * 设置常规的 TextView 的字体大小
         */
        fun enlargeTextSize(
            textView: TextView,
            originChatTextSize: Float,
            enlargeSize: Int
        ) {
            var size = 0f // normal
            when (enlargeSize) {
                // This is the smallest step, 1 dp per level: level 4 at dp = 3 px adds 12 px.
                1 -> size += 1 * dp
                2 -> size += 1 * dp + 1 * dp
                3 -> size += 1 * dp + 1 * dp + 1 * dp
                4 -> size += 1 * dp + 1 * dp + 1 * dp + 1 * dp
            }
            size += originChatTextSize
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }

        /**
         * 设置聊天消息里的时间部分的文字大小（这部分一般小一些）
         */
        fun enlargeChatDateTextSize(
            textView: TextView,
            originChatTextSize: Float,
            enlargeSize: Int
        ) {
            enlargeTextSize(textView, originChatTextSize, enlargeSize)
        }


        /**
         * 设置 ImageView 的尺寸
         */
        fun enlargeImageViewSize(imageView: ImageView, originLayoutParams: ViewGroup.LayoutParams) {

            enlargeImageViewSize(imageView, originLayoutParams, getEnlargeSettingValue());
        }

        /**
         * 设置 ImageView 的尺寸
         */
        fun enlargeImageViewSize(
            imageView: ImageView,
            originLayoutParams: ViewGroup.LayoutParams,
            enlargeSize: Int
        ) {

            // Unlike the text methods, the level is not capped here. Each level adds 2 dp to both
            // width and height, so 60 px at level 2 with 2 dp = 6 px becomes 72 px.
            val perSize = ConvertUtils.dp2px(2f)
            // Sizes are rebuilt from originLayoutParams each time. Passing the view's current
            // params as the origin adds the step again on top of an earlier enlargement.
            val imageLayoutParams = imageView.layoutParams
            imageLayoutParams.width = originLayoutParams.width + enlargeSize * perSize
            imageLayoutParams.height = originLayoutParams.height + enlargeSize * perSize
            imageView.setLayoutParams(imageLayoutParams)
        }

        fun getFontPx(sp : Float): Int {
            return ConvertUtils.sp2px(sp)
        }

        /**
         * 取原始 xdp 的放大后的 px 数值
         */
        fun getEnlargePxByDp(originDb: Int = 0):Int {
            // The level is used uncapped, at 1 dp per level. An originDb of 10 at level 2 with dp
            // = 3 px gives 30 + 6 = 36 px.
            return originDb * dp + getEnlargeSettingValue() * dp
        }
    }
}
