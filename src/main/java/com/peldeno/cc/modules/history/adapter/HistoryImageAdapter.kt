/*
 * Binds a sectioned image grid. Header entries show their header text. Item entries unwrap their
 * MessageBean into an ImageMessageBean, show a numbered check badge and a download-failure marker
 * only in select mode, and load a picture through GlideManager. Selection order and failure state
 * come from the subclass through ISelectAbleAdapter.
 */
package com.peldeno.cc.modules.history.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.common.views.CheckView
import com.peldeno.cc.data.bean.ImageMsgSectionBean
import com.peldeno.cc.data.bean.message.ImageMessageBean
import com.peldeno.cc.data.bean.message.MessageBean

/**
 * @Description 图片
 */
abstract class HistoryImageAdapter : BaseSectionQuickAdapter<ImageMsgSectionBean, BaseViewHolder>(
    R.layout.item_history_image_grid, R.layout.item_history_image_grid_title, ArrayList()
), ISelectAbleAdapter<MessageBean> {

    override fun convertHead(helper: BaseViewHolder, item: ImageMsgSectionBean) {
        helper.setText(R.id.tv_item_history_image_title, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: ImageMsgSectionBean) {
        val messageBean = ImageMessageBean.parseMsgContent(item.t)
        // Carries the sessionKey from the wrapped message over onto the parsed bean.
        messageBean.sessionKey = item.t.sessionKey
        val ivImage = helper.getView<ImageView>(R.id.iv_item_history_image)
        val cvCheckNum = helper.getView<CheckView>(R.id.cv_item_image_checked_num)
        val ivDownloadFail = helper.getView<ImageView>(R.id.iv_download_fail)

        cvCheckNum.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        cvCheckNum.isEnabled = isSelectMode
        cvCheckNum.setCountable(true)

        val location: Int = indexOfSelect(item.t)
        if (location >= 0) {
            // indexOfSelect is zero-based while the badge is one-based, so the first selected
            // image shows 1.
            cvCheckNum.setCheckedNum(location + 1)
        } else {
            // Int.MIN_VALUE is the value passed for an image that is not selected.
            cvCheckNum.setCheckedNum(Int.MIN_VALUE)
        }
        if(!isSelectMode){
            ivDownloadFail.visibility = View.GONE
        }else{
            ivDownloadFail.visibility = if (isDownloadFailed(item.t)) View.VISIBLE else View.GONE
        }
        // Source preference is the local path first, then thumbUrl, and only then the full url.
        val url: String = if (!TextUtils.isEmpty(messageBean.path)) {
            messageBean.path
        } else {
            if (TextUtils.isEmpty(messageBean.thumbUrl)) {
                messageBean.url
            } else {
                messageBean.thumbUrl
            }
        }

        GlideManager.loadCommonUrlPic(mContext, url, ivImage)
    }
}
