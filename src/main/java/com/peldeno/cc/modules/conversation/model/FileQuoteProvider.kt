/*
 * Shows a quoted file as the sender name, a localized file label and the file name, with no side
 * image; tapping opens the file or starts its download through UploadDownloadHelper.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.common.http.UploadDownloadHelper
import com.peldeno.cc.data.bean.message.FileMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.common.utils.toast.ToastUtils

object FileQuoteProvider : BaseQuoteProvider() {
    override fun setQuoteMessageView(baseViewHolder: BaseViewHolder, messageBean: MessageBean) {
        super.setQuoteMessageView(baseViewHolder, messageBean)
        val fileMsg = FileMessageBean.parseMsgContent(messageBean)
        val msgContent = getSenderName(messageBean) + ": " + CCApplication.getContext().getString(R.string.chat_file_message) + " " + fileMsg.name
        setQuoteText(baseViewHolder, msgContent)
        setQuoteImageGone(baseViewHolder, false)
    }

    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {
        val fileMessageBean = FileMessageBean.parseMsgContent(messageBean)
        // The toast is shown before, not instead of, openOrDown, which runs whether or not isOk
        // passes.
        if (!UploadDownloadHelper.isOk(fileMessageBean)) ToastUtils.show(context.getString(R.string.download_pending))
        // The download tag is derived from the whole MessageBean, while openOrDown also receives
        // the parsed file data.
        val tag = UploadDownloadHelper.getDownTag(messageBean)

        UploadDownloadHelper.openOrDown(context, tag, fileMessageBean)
    }
}
