/*
 * Binds each row of the file-message history list. Each MessageBean is parsed into a
 * FileMessageBean, and the row gets its name (with the search keyword highlighted when one is
 * set), a file-type icon, a sender-and-date line, a selection checkbox, and finally the size with
 * download status and progress. Selection state comes from the abstract ISelectAbleAdapter members
 * that a subclass must supply. The sizeStr field is written in convert and read in
 * refreshProgress, so it has to be set before that call.
 */
package com.peldeno.cc.modules.history.adapter

import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.common.http.UploadDownloadHelper
import com.peldeno.cc.common.utils.DeviceUtils
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.common.utils.LengthFilter
import com.peldeno.cc.common.views.NumberProgressBar
import com.peldeno.cc.common.views.clickView.RCRelativeLayout
import com.peldeno.cc.data.bean.message.FileMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.db.UserDaoHelper
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.utils.FontUtil

/**
 * @Description 文件
 */
abstract class HistoryFileAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(
    R.layout.item_history_file_pad
), ISelectAbleAdapter<MessageBean> {
    /**
     * Holds the unit-formatted length of the item currently being bound; it is overwritten on each
     * bind and only read by refreshProgress.
     */
    private var sizeStr: String? = null
    /**
     * When null or empty, the plain name is shown; otherwise the first case-sensitive occurrence
     * of the keyword in the name is coloured.
     */
    var keyword:String ?= null
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        val messageBean = FileMessageBean.parseMsgContent(item)
        if(TextUtils.isEmpty(keyword)){
            helper.setText(R.id.tv_item_history_file_name, messageBean.name)
        }else{
            val msgContent = messageBean.name
            // An empty name under an active keyword returns at once, so none of the later views of
            // the row are bound in that case.
            if(TextUtils.isEmpty(msgContent))return
            val chatTv = helper.getView<TextView>(R.id.tv_item_history_file_name)
            val builder = SpannableString(msgContent)
            if (msgContent.contains(keyword!!)){
                // For the name "report.pdf" and the keyword "port", the start is 2 and the
                // exclusive span 2..6 covers exactly "port".
                val keywordStartIndex = msgContent.indexOf(keyword!!, 0, false)//关键字开始下标
                builder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorAccent
                        )
                    ), keywordStartIndex, keywordStartIndex +
                            keyword!!.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            chatTv.text = builder
        }

        val ivFile = helper.getView<ImageView>(R.id.iv_item_history_file_type)
        setFileTypeIcon(ivFile, messageBean)
        // The line is built as the "from" label, the sender name passed through the shared
        // lengthFilter, a space, and then the short date of msgTime.
        helper.setText(
            R.id.tv_item_history_file_time, StringBuilder()
                .append(
                    helper.itemView.context.getString(R.string.collection_item_from_text)
                )
                .append(
                    lengthFilter.filter(
                        UserDaoHelper.instance().getUserNameById(item.fromId.toString())
                    )
                )
                .append(" ")
                .append(
                DateUtil.getShortDateStr(item.msgTime)
            )
        )


        val cbSelect = helper.getView<CheckBox>(R.id.cb_edit)
        cbSelect.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        // The box is checked whenever the owner's indexOfSelect finds the item, meaning any result
        // other than -1.
        cbSelect.isChecked = indexOfSelect(item) != -1
        // Scales the checkbox with the font enlargement setting; for example, a setting of 2 gives
        // 2 * 0.1 + 1 = 1.2.
        cbSelect.scaleX = FontUtil.getEnlargeSettingValue() * 0.1f + 1f
        cbSelect.scaleY = FontUtil.getEnlargeSettingValue() * 0.1f + 1f
        // Must run before refreshProgress, which prefixes the status text with this value.
        sizeStr = DeviceUtils.getUnit(messageBean.length)
        refreshProgress(helper, item, messageBean)
    }

    private fun setFileTypeIcon(ivFile: ImageView, fileMessageBean: FileMessageBean) {
        GlideManager.loadFileIcon(ivFile.context, fileMessageBean.thumbUrl, fileMessageBean.name, ivFile)
    }

    private fun refreshProgress(
        helper: BaseViewHolder,
        data: MessageBean,
        item: FileMessageBean
    ) {
        // The tag is the key under which the download progress and its visibility are looked up
        // below.
        val tag: String = UploadDownloadHelper.getDownTag(data)
        val statusStr = UploadDownloadHelper.format(
            UploadDownloadHelper.getFileStatusStr(
                data,
                item
            )
        )
        helper.setText(R.id.tv_item_history_file_size, sizeStr + statusStr)
        val rcrlProgress = helper.getView<RCRelativeLayout>(R.id.rcrl_progress)
        val showProgress: Boolean =
            UploadDownloadHelper.showDownProgress(tag, item)
        rcrlProgress.visibility = if (showProgress) View.VISIBLE else View.GONE
        if (showProgress) {
            val fraction = UploadDownloadHelper.getDownloadProgressFraction(tag)
            val npbDownload = helper.getView<NumberProgressBar>(R.id.npb_download)
            // Dividing by 1 leaves the fraction unchanged, and toInt truncates; for example, 0.456
            // gives 45.
            val mid = (fraction / 1 * 100).toInt()
            npbDownload.progress = mid
        }
    }

    companion object {
        /**
         * Lives in the companion object, so a single filter instance is shared by every adapter
         * instance.
         */
        private val lengthFilter: LengthFilter = LengthFilter(10)
    }
}
