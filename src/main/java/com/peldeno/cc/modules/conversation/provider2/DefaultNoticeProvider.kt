/*
 * Binds a notice card in the chat list and decides what tapping it does. convert parses the
 * message JSON into a wrapper around DefaultNoticeData and fills the banner, title, body and time
 * from its Android part. It then installs the listener built by getItemClick, which subclasses may
 * override.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peldeno.cc.R
import com.peldeno.cc.common.event.WorkPageEvent
import com.peldeno.cc.common.utils.AppUtils
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.data.bean.message.BaseMessageData
import com.peldeno.cc.data.bean.message.DefaultNoticeData
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.miniapp.CordovaLaunch
import com.peldeno.common.utils.DateUtil
import org.greenrobot.eventbus.EventBus

/**
 * 通知卡片（version 2, type 1）：banner、标题、内容和时间，点开卡片打开它的链接
 */
open class DefaultNoticeProvider : BaseItemProvider<MessageBean, BaseViewHolder>() {

    override fun viewType(): Int = 20

    override fun layout(): Int = R.layout.item_notice_chat_schedule

    override fun convert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        // Starts from an empty notice, so malformed JSON or a missing data field still binds a
        // blank card.
        var noticeData = DefaultNoticeData()
        try {
            // The TypeToken keeps the generic argument, so Gson builds DefaultNoticeData inside
            // the wrapper rather than a map.
            val type = object : TypeToken<BaseMessageData<DefaultNoticeData?>?>() {}.type
            val message: BaseMessageData<DefaultNoticeData>? = Gson().fromJson(data.msgContent, type)
            message?.data?.let { noticeData = it }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val clientData = noticeData.getAndroidData()
        GlideManager.loadNormalUrl(
            mContext,
            clientData?.banner,
            helper.getView<ImageView>(R.id.ivr_picture),
            R.mipmap.default_pic,
            R.mipmap.default_pic_error
        )
        helper.getView<TextView>(R.id.tv_title).text = clientData?.title
        helper.getView<TextView>(R.id.tv_content).text = clientData?.msg
        helper.getView<TextView>(R.id.tv_receive_time).text = DateUtil.getTimeStringAutoShort(data.msgTime)
        data.showDate = true
        // Set on every bind, so a recycled row never keeps the previous card's action; null
        // removes any earlier listener.
        helper.getView<View>(R.id.rl_open_detail).setOnClickListener(getItemClick(noticeData))
    }

    /**
     * Opens the card's link (its params appended as query text); when the card asks for a sign-in
     * token the page is opened with one. No link, no click.
     */
    open fun getItemClick(noticeData: DefaultNoticeData): View.OnClickListener? {
        val clientData = noticeData.getAndroidData() ?: return null
        if (StringUtils.isEmpty(clientData.url)) return null
        return View.OnClickListener {
            var url = clientData.url
            if (clientData.isHasParams()) {
                // Uses ? or & depending on whether the url already has a query: "a/b" with "id=5"
                // becomes "a/b?id=5", and "a/b?t=1" becomes "a/b?t=1&id=5".
                url += (if (url.contains("?")) "&" else "?") + clientData.params
            }
            if (AppUtils.isPad()) {
                // On tablets the url goes out as a WorkPageEvent for a subscriber to open; on
                // phones it is launched directly.
                EventBus.getDefault().post(WorkPageEvent(15, url, null))
            } else {
                // mContext must be a FragmentActivity here, or the cast throws at click time.
                CordovaLaunch.launch(mContext as FragmentActivity, url, clientData.isSsoLogin(), null)
            }
        }
    }
}
