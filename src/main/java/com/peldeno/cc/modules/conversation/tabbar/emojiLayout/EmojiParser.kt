/*
 * Builds a table of custom emoji from two parallel resources, a string array of names and a list
 * of image resource ids, and turns occurrences of those names in text into image spans.
 * generateEmojiList must run first: it fills the pattern map, the name list and singleArray, and
 * until it runs (or after clear) both parsing methods find nothing. Each name is matched
 * literally, as a quoted regular expression, anywhere in the text. Matching walks every pattern
 * over the whole text, and each hit gets its own EmojiSpan holding a fresh drawable, animated for
 * GIF resources and static otherwise.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.common.views.spEditText.gif.span.EmojiSpan
import com.sunhapper.x.spedit.gif.drawable.ProxyDrawable

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

import pl.droidsonroids.gif.GifDrawable

/**
 * 表情包管理
 */
object EmojiParser {

    //emoji 映射表
    private val emoticons = HashMap<Pattern, EmojiBean>()

    //emoji name
    private val emojiNameList = ArrayList<String>()

    //单独存放所有emoji 先扫描，再处理
    var singleArray = ArrayList<EmojiBean>()

    //普通表情
    private val DEFAULT_SMILEY_TEXTS = R.array.default_emo_phrase
    /**
     * Index i here pairs with index i of the default_emo_phrase string array; only the two lengths
     * are checked at runtime, so an entry added to one side only throws, while a reordered entry
     * shows the wrong image without error.
     */
    private val DEFAULT_EMO_RES_IDS = intArrayOf(
            R.mipmap.emoji_weixiao, //微笑
            R.mipmap.emoji_piezui, //撇嘴
            R.mipmap.emoji_xihuan, //喜欢
            R.mipmap.emoji_mengbi, //蒙b
            R.mipmap.emoji_ku, //酷
            R.mipmap.emoji_daku, //大哭
            R.mipmap.emoji_bizui, //闭嘴
            R.mipmap.emoji_shuijiao, //睡觉
            R.mipmap.emoji_jusang, //沮丧
            R.mipmap.emoji_ganga, //尴尬
            R.mipmap.emoji_nu, //怒
            R.mipmap.emoji_xixi, //嘻嘻
            R.mipmap.emoji_maimeng, //卖萌
            R.mipmap.emoji_jidong, //激动
            R.mipmap.emoji_buyue, //不悦
            R.mipmap.emoji_hai, //害
            R.mipmap.emoji_jingkong, //惊恐
            R.mipmap.emoji_outu, //呕吐
            R.mipmap.emoji_touxiao, //偷笑
            R.mipmap.emoji_keai, //可爱
            R.mipmap.emoji_fanbaiyan, //翻白眼
            R.mipmap.emoji_eishima,
            R.mipmap.emoji_kun, //困
            R.mipmap.emoji_wenhaolian, //问号脸
            R.mipmap.emoji_han, //汗
            R.mipmap.emoji_daxiao, //大笑
            R.mipmap.emoji_jizhi, //机智
            R.mipmap.emoji_caimi, //猜谜
            R.mipmap.emoji_wuyu, //无语
            R.mipmap.emoji_yiwen, //疑问
            R.mipmap.emoji_xu, //嘘
            R.mipmap.emoji_yun, //晕
            R.mipmap.emoji_wunai, //无奈
            R.mipmap.emoji_feiqiulei,
            R.mipmap.emoji_kulou, //骷髅
            R.mipmap.emoji_shengbing, //生病
            R.mipmap.emoji_zaijian, //再见
            R.mipmap.emoji_yunbei,
            R.mipmap.emoji_koubi, //抠鼻
            R.mipmap.emoji_guzhang, //鼓掌
            R.mipmap.emoji_zhoumei, //皱眉
            R.mipmap.emoji_huaixiao, //坏笑
            R.mipmap.emoji_bishi, //鄙视
            R.mipmap.emoji_nidongde, //你懂得
            R.mipmap.emoji_kuaikule, //快哭了
            R.mipmap.emoji_xiaoku, //笑哭
            R.mipmap.emoji_doge, //doge
            R.mipmap.emoji_wu, //捂
            R.mipmap.emoji_xieyanxiao, //斜眼笑
            R.mipmap.emoji_jingxi, //惊吓
            R.mipmap.emoji_sikao, //思考
            R.mipmap.emoji_jianxiao, //贱笑
            R.mipmap.emoji_haixiu, //害羞
            R.mipmap.emoji_zan,  //点赞
            R.mipmap.emoji_xia,  //吓
            R.mipmap.emoji_qinqin,  //亲亲
            R.mipmap.emoji_zhayan,  //眨眼
            R.mipmap.emoji_jujue,  //拒绝
            R.mipmap.emoji_zoukai,  //走开
            R.mipmap.emoji_chaofenglian,  //嘲讽脸
            R.mipmap.emoji_chibaomihua,  //吃爆米花
            R.mipmap.emoji_chibing,  //吃饼
            R.mipmap.emoji_chigua,  //吃瓜
            R.mipmap.emoji_chijitui,  //吃鸡腿
            R.mipmap.emoji_chimian,  //吃面
            R.mipmap.emoji_baobao,  //宝宝
            R.mipmap.emoji_naotuo,
            R.mipmap.emoji_qiuanwei,  //求安慰
            R.mipmap.emoji_suan,  //酸
            R.mipmap.emoji_qiang,  //强
            R.mipmap.emoji_ruo,  //弱
            R.mipmap.emoji_hezuo,  //合作
            R.mipmap.emoji_shengli,  //胜利
            R.mipmap.emoji_quantou,  //拳头
            R.mipmap.emoji_haode,  //好的
            R.mipmap.emoji_bixin,  //比心
            R.mipmap.emoji_qidao,  //祈祷
            R.mipmap.emoji_baoquan,  //抱拳
            R.mipmap.emoji_jirou,  //肌肉
            R.mipmap.emoji_xiong,  //熊
            R.mipmap.emoji_waixingren,  //外星人
            R.mipmap.emoji_youling,  //幽灵
            R.mipmap.emoji_bianbian,  //便便
            R.mipmap.emoji_wanan,  //晚安
            R.mipmap.emoji_zaoan,  //早安
            R.mipmap.emoji_xigua,  //西瓜
            R.mipmap.emoji_caidao,  //菜刀
            R.mipmap.emoji_zhadan,  //炸弹
            R.mipmap.emoji_aixin,  //爱心
            R.mipmap.emoji_xinsui,  //心碎
            R.mipmap.emoji_feiji,  //飞机
            R.mipmap.emoji_lazhu,  //蜡烛
            R.mipmap.emoji_pijiu,  //啤酒
            R.mipmap.emoji_yaowan,  //药丸
            R.mipmap.emoji_bingqilin,  //冰淇淋
            R.mipmap.emoji_hua,  //花
            R.mipmap.emoji_yanhua,  //烟花
            R.mipmap.emoji_shu,  //鼠
            R.mipmap.emoji_niu,  //牛
            R.mipmap.emoji_hu,  //虎
            R.mipmap.emoji_tu,  //兔
            R.mipmap.emoji_long,  //龙
            R.mipmap.emoji_she,  //蛇
            R.mipmap.emoji_ma,  //马
            R.mipmap.emoji_yang,  //羊
            R.mipmap.emoji_houzi,  //猴子
            R.mipmap.emoji_ji,  //鸡
            R.mipmap.emoji_gou,  //狗
            R.mipmap.emoji_zhu  //猪
    )

    /**
     * Resolves the resource id to its file path string, drops the first 13 characters and reports
     * a GIF when the remainder contains gif in any letter case; a path shorter than 13 characters
     * makes substring throw.
     */
    private fun isGif(drawableId: Int): Boolean {
        val tagStart = 13
        val value = TypedValue()
        CCApplication.getContext().getResources().getValue(drawableId, value, true)
        val visitUrl = value.string.toString()
        val sourcePath = visitUrl.substring(tagStart, visitUrl.length)
        return sourcePath.toLowerCase(Locale.getDefault()).contains("gif")
    }

    /**
     * 进入app生成emoji表情列表
     */
    fun generateEmojiList() {
        //取文案
        emojiNameList.clear();
        // Clearing first makes repeated calls rebuild the table instead of appending duplicates.
        emoticons.clear();
        singleArray.clear();
        val resources = CCApplication.getContext().getResources()
        val phrase = resources.getStringArray(DEFAULT_SMILEY_TEXTS)
        val phra = phrase.asList()
        emojiNameList.addAll(phra)
        val emojiSize = emojiNameList.size;
        // For example 10 names against 9 ids throws IllegalStateException before any entry is
        // built, leaving emoticons and singleArray empty while emojiNameList already holds the
        // names.
        if (DEFAULT_EMO_RES_IDS.size != emojiSize) {
            throw IllegalStateException("Smiley resource ID/text mismatch,please check you code")
        }
        for (i in 0 until emojiSize) {
            val emoticon = EmojiBean()
            emoticon.id = DEFAULT_EMO_RES_IDS[i]
            emoticon.name = emojiNameList[i]
            emoticon.type = 1
            emoticon.isGif = isGif(DEFAULT_EMO_RES_IDS[i])
            //给key赋值
            val p = Pattern.compile(Pattern.quote(emoticon.name)) //正则表达式
            emoticons[p] = emoticon
            singleArray.add(emoticon)
        }
    }

    /**
     * 获取匹配的表情icon的长度
     */
    fun getSpannableCountByPattern(text: String): Int {
        // Sums the matches of every pattern, so text containing one name twice gives 2, and an
        // occurrence of a name that contains another name is counted once for each of them.
        var spannableCount = 0
        //通过迭代器进行遍历
        var key: Pattern
        var emoji: EmojiBean
        for ((key1, value) in emoticons) {
            key = key1
            emoji = value
            val matcher = key.matcher(text)
            // find resumes after the previous match, so non-overlapping repeats of one name are
            // all counted.
            while (matcher.find()) {
                spannableCount++
            }
        }

        return spannableCount
    }

    /**
     * 获取匹配的表情icon
     */
    fun getSpannableByPattern(text: String): Spannable {
        // Spans are added to a copy of the text; with an empty table the result is the text with
        // no spans.
        val spannableString = SpannableString(text)
        //通过迭代器进行遍历
        for ((key, emoji) in emoticons) {
            val matcher = key.matcher(text)
            // A new span, with a newly created drawable, is made for every match rather than
            // shared between occurrences.
            while (matcher.find()) {
                val context = CCApplication.getContext()
                val imageSpan = getImageSpanByEmoji(context, emoji)
                //设置表情
                spannableString.setSpan(imageSpan, matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    /**
     * Empties the pattern map and the name list but not singleArray, so singleArray still lists
     * emoji while parsing matches nothing until generateEmojiList runs again.
     */
    fun clear() {
        emoticons.clear();
        emojiNameList.clear();
    }

    /**
     * GIF resources are decoded into a GifDrawable wrapped in a ProxyDrawable; other resources go
     * through ContextCompat.getDrawable, and a null result there throws NullPointerException at
     * the non-null assertion.
     */
    private fun getImageSpanByEmoji(context: Context, emoji: EmojiBean): ImageSpan {
        var drawable: Drawable? ;
        val imageSpan: ImageSpan;
        if (emoji.isGif) {
            val gifDrawable = GifDrawable(context.getResources(), emoji.id)
            drawable = ProxyDrawable(gifDrawable);
            imageSpan = EmojiSpan(drawable);
        } else {
            drawable = ContextCompat.getDrawable(context, emoji.id);
            imageSpan = EmojiSpan(drawable!!);
        }
        return imageSpan
    }
}
