/*
 * TextView whose text is stored as a Spannable carrying a GifWatcher span. Each constructor
 * installs the watcher through SpXSpannableFactory, and setText forces the spannable buffer type
 * so that factory is used. setEllipsis trims text that runs past maxLines. After layout it finds
 * the visible end of the last allowed line and cuts back before a trailing emoji phrase, or by
 * three characters. It then appends "..." and rebuilds emoji spans through EmojiParser.
 */
package com.peldeno.cc.common.views.spEditText.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.LogUtil
import com.peldeno.common.utils.CCUtils
import com.peldeno.cc.common.views.spEditText.gif.watcher.GifWatcher
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser

open class SpXTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        // Each constructor repeats this, so every Spannable made for this view carries a watcher
        // bound to this view.
        val watcher = GifWatcher(this)
        setSpannableFactory(SpXSpannableFactory(listOf(watcher)))

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val watcher = GifWatcher(this)
        setSpannableFactory(SpXSpannableFactory(listOf(watcher)))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr) {
        val watcher = GifWatcher(this)
        setSpannableFactory(SpXSpannableFactory(listOf(watcher)))
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // The requested buffer type is ignored; SPANNABLE makes the text pass through the
        // spannable factory and gain the watcher span.
        super.setText(text, TextView.BufferType.SPANNABLE)
    }

    fun setEllipsis() {
        //延迟到布局完成后执行，此时layout才可用
        post {
            try {
                val text = this.text.toString()
                if (this.layout == null) {
                    return@post
                }
                // Fewer lines than maxLines means nothing overflows. With exactly maxLines, the
                // length check below decides.
                if (this.lineCount < this.maxLines) {
                    return@post
                }
                // 获取指定行的可见文本的结束位置
                val endIndex = this.layout.getLineVisibleEnd(this.maxLines - 1)
                //防止第一行就显示不开
                if (endIndex == 0) {
                    return@post
                }

                // This is the visible text up to the end of the last allowed line.
                val substring = text.substring(0, endIndex)
                if (this.text.length > endIndex) {
                    //截掉结尾的表情文本，避免表情被截断
                    val arr = resources.getStringArray(R.array.default_emo_phrase)
                    // By default the last three visible characters are dropped to make room for
                    // the ellipsis. For example, endIndex 40 keeps 37 characters plus "...".
                    var index = endIndex - 3
                    // Phrases are checked in array order and the first phrase that ends the
                    // visible text wins. The cut then falls at its start, so no emoji phrase is
                    // left half shown.
                    for (emoStr in arr) {
                        val emoLength = emoStr.length
                        //这里做一个判断（否则截取字符串的时候可能会出现越界问题）
                        if (substring.length >= emoLength) {
                            //拿到textView中对类似于[emof]的字符串
                            val endStr = substring.substring(substring.length - emoLength)
                            //判断和当前字符串是否相同
                            if (endStr == emoStr) {
                                //如果相同，则置下标为当前textView的字符长度里面截掉匹配到的表情
                                index = substring.length - emoLength
                                break
                            }
                        }
                    }
                    val result = text.substring(0, index) + "..."

                    val context = context
                    val emotionBuilder = EmojiParser
                    //初始化默认表情列表
                    emotionBuilder.generateEmojiList()
                    //全角转半角
                    val input = CCUtils.toDBC(result)
                    val charSequence = emotionBuilder.getSpannableByPattern(input)

                    // This goes through the overridden setText, so the trimmed text again becomes
                    // a Spannable with a watcher.
                    this.setText(charSequence)
                }
            } catch (e: Exception) {
                // Any exception is logged and swallowed, and the current text stays unchanged.
                e.printStackTrace()
                LogUtil.d(SpXTextView::class.java.name, e.message);
            }
        }
    }

}
