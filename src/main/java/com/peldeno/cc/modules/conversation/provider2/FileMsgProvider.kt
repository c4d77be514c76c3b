/*
 * Draws the file bubble in the chat list and handles taps on it. childConvert derives the name,
 * the icon or thumbnail, the size with its transfer state, the progress bar and the download icon
 * from the parsed message and UploadDownloadHelper each time, so redrawing the row is how progress
 * shows. Bubble taps and the download icon both call UploadDownloadHelper.openOrDown with the same
 * download tag.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.common.http.UploadDownloadHelper
import com.peldeno.cc.common.utils.DeviceUtils
import com.peldeno.cc.common.utils.FileUtil
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.common.utils.isSender
import com.peldeno.cc.data.bean.message.FileMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.common.utils.toast.ToastUtils

class FileMsgProvider(bubbleType: BubbleType) : BaseBubbleProvider(bubbleType) {

    override fun childLayout(): Int = R.layout.item_bubble_child_file

    override fun childViewType(): Int = 3

    override fun childConvert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val fileMsg = FileMessageBean.parseMsgContent(data)
        helper.setText(R.id.tv_file_name, fileMsg.name)
        // The thumbnail when there is one, else the icon of the extension (with its dot).
        val name = fileMsg.name
        // "report.pdf" gives ".pdf"; a name with no dot, such as "README", is passed whole.
        val extension = name.lastIndexOf('.').let { if (it != -1) name.substring(it) else name }
        // The chosen resource serves as both the placeholder and the error image for the load
        // below.
        val icon = if (TextUtils.isEmpty(fileMsg.thumbUrl)) FileUtil.getResourceIdZByExtensionName(extension) else R.mipmap.file_picture_samll
        GlideManager.loadNormalUrl(mContext, fileMsg.thumbUrl, helper.getView<ImageView>(R.id.iv_file), icon, icon)
        // Size and state; the chat redraws the row on each FileTaskInfoEvent.
        helper.setText(R.id.tv_size, DeviceUtils.getUnit(fileMsg.length) +
                UploadDownloadHelper.format(UploadDownloadHelper.getFileStatusStr(data, fileMsg)))
        val downTag = UploadDownloadHelper.getDownTag(data)
        // Download progress counts for either side, but upload progress only on the sender's own
        // bubble.
        val showProgress = UploadDownloadHelper.showDownProgress(downTag, fileMsg) ||
                (data.isSender() && UploadDownloadHelper.showUploadProgress(data, fileMsg))
        val pbProgress = helper.getView<ProgressBar>(R.id.pb_file_progress)
        pbProgress.visibility = if (showProgress) View.VISIBLE else View.GONE
        // The fraction is scaled to the bar's 0–100 range and truncated, so 0.456 becomes 45; it
        // is set even while the bar is hidden.
        pbProgress.progress = (UploadDownloadHelper.getProgressFraction(data, fileMsg) * 100).toInt()
        // A received file with no local copy and no running download offers the download icon.
        val ivDownload = helper.getView<View>(R.id.iv_download)
        if (!data.isSender() && !showProgress && !UploadDownloadHelper.isOk(fileMsg)) {
            ivDownload.visibility = View.VISIBLE
            ivDownload.setOnClickListener { UploadDownloadHelper.openOrDown(mContext, downTag, fileMsg) }
        } else {
            ivDownload.visibility = View.GONE
            // Cleared so that a recycled row cannot start a download for the file it showed
            // before.
            ivDownload.setOnClickListener(null)
        }
    }

    override fun onBubbleClick(helper: BaseViewHolder, data: MessageBean, position: Int) {
        super.onBubbleClick(helper, data, position)
        val fileMsg = FileMessageBean.parseMsgContent(data)
        // The hint appears first, and openOrDown still runs afterwards either way.
        if (!UploadDownloadHelper.isOk(fileMsg)) ToastUtils.show(mContext.getString(R.string.download_pending))
        UploadDownloadHelper.openOrDown(mContext, UploadDownloadHelper.getDownTag(data), fileMsg)
    }
}
