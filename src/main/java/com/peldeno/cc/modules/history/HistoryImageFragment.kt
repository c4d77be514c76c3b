/*
 * Shows one session's image messages as a four-column grid split by header sections, and shares
 * selection, filter and download-failure state with the host activity through the activity-scoped
 * HistoryPageViewModel. The presenter, built from that model's session type and id, returns pages
 * of section beans. A normal request replaces the list and scrolls to its end, while pulling the
 * header down fetches an older page and puts it in front. Observers on the model's selection,
 * select-mode and action values redraw the whole grid or a single cell. Tapping an image toggles
 * its selection in select mode and otherwise opens BrowserImagesActivity.
 */
package com.peldeno.cc.modules.history

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportFragment
import com.peldeno.cc.data.bean.ImageMsgSectionBean
import com.peldeno.cc.data.bean.message.ImageMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.conversation.views.MessageLoadMoreLayout
import com.peldeno.cc.modules.history.adapter.HistoryImageAdapter
import com.peldeno.cc.modules.history.presenter.HistoryImagePresenter
import com.peldeno.cc.modules.history.viewmodel.HistoryPageViewModel
import com.peldeno.cc.modules.image.BrowserImagesActivity
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.utils.toast.ToastUtils
import com.scwang.smartrefresh.layout.footer.FalsifyFooter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_history_image.*
import java.io.Serializable

class HistoryImageFragment : BaseSupportFragment<HistoryImagePresenter>() {
    override fun getLayoutResource(): Int = R.layout.fragment_history_image

    lateinit var mAdapter: HistoryImageAdapter

    override fun createPresenter(): HistoryImagePresenter {
        // activityViewModels gives the same model instance the activity and its other fragments
        // use, so the presenter gets the activity's current session.
        val model: HistoryPageViewModel by activityViewModels()
        return HistoryImagePresenter(model.sessionType, model.sessionId)
    }

    override fun initView() {
        val model: HistoryPageViewModel by activityViewModels()
        val layoutManager = GridLayoutManager(activity, 4)
        // The adapter keeps no selection state of its own and asks the model on every bind, so
        // notifying it after the model changes is enough to redraw. Unset LiveData values fall
        // back to not selecting, -1 and not failed.
        mAdapter = object : HistoryImageAdapter() {
            override val isSelectMode: Boolean get() {
                return model.selectMode.value ?: false;
            }

            override fun indexOfSelect(item: MessageBean): Int {
                return model.selectMsg.value?.indexOf(item) ?: -1
            }

            override fun isDownloadFailed(item: MessageBean): Boolean {
                return model.downloadFailedMsg.value?.contains(item) ?: false
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = (adapter as HistoryImageAdapter).getItem(position)
            // The check is true for a null item and for a header, so only image cells go on. For
            // example, a null item gives null != false, which is true, and the tap is ignored.
            if (item?.isHeader != false) return@setOnItemClickListener
            val isCheckable = model.selectMode.value ?: false
            if (isCheckable) {
                model.toggleSelect(item.t!!)
            } else {
                val imageMessageBean = ImageMessageBean.parseMsgContent(item.t)
                val intent = Intent(context, BrowserImagesActivity::class.java)
                // The bean passed to the browser gets the source message's display type, session
                // fields and id on top of its parsed image content.
                imageMessageBean.disPlayType = item.t.disPlayType
                imageMessageBean.sessionKeyId = item.t.sessionKeyId
                imageMessageBean.sessionKey = item.t.sessionKey
                imageMessageBean.sessionId = item.t.sessionId
                imageMessageBean.sessionType = item.t.sessionType
                imageMessageBean.id = item.t.id
                intent.putExtra("image_data", imageMessageBean as Serializable)
                startActivity(intent)
            }
        }
        rv_history_image.layoutManager = layoutManager
        rv_history_image.setHasFixedSize(true)
        rv_history_image.adapter = mAdapter
        srl_history_image.setEnableLoadMore(true)
        // The footer load-more is enabled, but its listener finishes at once, so pulling up loads
        // nothing. Older history comes only through the pull-down header set below.
        srl_history_image.setRefreshFooter(FalsifyFooter(context))
        srl_history_image.setOnLoadMoreListener {
            srl_history_image.finishLoadMore()
        }
        srl_history_image.setRefreshHeader(MessageLoadMoreLayout(context))
        requestData(false)
        srl_history_image.setOnRefreshListener {
            requestData(true)
        }
        quit_filter_mode.setOnClickListener {
            model.quitFilterMode()
        }
        model.selectMsg.observe(this, Observer {
            mAdapter.notifyDataSetChanged()
        })
        model.selectMode.observe(this, Observer {
            mAdapter!!.notifyDataSetChanged()
        })
        // Each action does one thing. requestData reloads and replaces the list. selectChange
        // redraws only that message's cell. A download-status request redraws everything.
        model.action.observe(this, Observer {
            if (it.requestData) {
                requestData()
            } else {
                val selectChange = it.selectChange
                if (selectChange != null) {
                    // indexOfLast gives -1 when the message is not in the grid, and then no cell
                    // is redrawn.
                    val pos = mAdapter!!.data.indexOfLast { section: ImageMsgSectionBean? ->
                        section?.t?.equals(
                            selectChange
                        ) ?: false
                    }
                    if (pos > -1) mAdapter!!.notifyItemChanged(pos)
                } else if (it.requestDownloadStatus) {
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun requestData(isLoadMore: Boolean = false) {
        val model: HistoryPageViewModel by activityViewModels()
        // A missing filter start becomes 0, which refreshFilterMode treats as no date filter.
        val startTimestamp = model.filterStartTimestamp.value ?: 0
        // Pulling down is the only way to page back, so turning refresh off in filter mode stops
        // older pages being mixed into filtered results.
        srl_history_image.setEnableRefresh(!model.isFilterMode())
        val proxy = presenter!!.getPagingImageMessages(startTimestamp, isLoadMore)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                srl_history_image.finishRefresh()
                srl_history_image.finishLoadMore()
            }
            .`as`(presenter!!.bindLifecycle())
        proxy.subscribe({
            // An empty older page means the history is exhausted, so the user is told and further
            // pull-downs are turned off.
            if (it.isEmpty() && isLoadMore) {
                ToastUtils.show(resources.getText(R.string.history_messages_all_loaded))
                srl_history_image.setEnableRefresh(false)
            }
            if (isLoadMore) {
                // Older pages are prepended; drop the current first header when the new page ends with the same one
                val lastSection = it.lastOrNull { section: ImageMsgSectionBean -> section.isHeader }
                val firstSection =
                    mAdapter.data.firstOrNull { section: ImageMsgSectionBean -> section.isHeader }
                // For example, if the new page ends with header A and the grid begins with an
                // equal header A, the grid's copy is removed before prepending, so A appears only
                // once.
                if (lastSection != null && lastSection == firstSection) mAdapter.remove(
                    mAdapter.data.indexOf(firstSection)
                )
                mAdapter.addData(0, it)
            } else {
                mAdapter.setNewData(it)
                // Older pages are inserted above, so jumping to the last position shows the newest
                // end of the list after a full load.
                rv_history_image.scrollToPosition(mAdapter.data.size - 1)
            }
            refreshEmptyView()
            refreshFilterMode()
        }, {
            it.printStackTrace()
        })
    }

    /**
     * With init true the empty view is created on first use. With init false an existing one is
     * only updated, and nothing happens if there is none. The text then depends on whether a date
     * filter is active.
     */
    private fun refreshEmptyView(init: Boolean = true) {
        var emptyIcon = R.mipmap.empty_local_img
        if (mAdapter.emptyView == null && init) {
            mAdapter.setEmptyView(R.layout.empty_view_history, rv_history_image)
        }
        if (mAdapter.emptyView == null) return
        val model: HistoryPageViewModel by activityViewModels()
        val emptyView = mAdapter.emptyView.findViewById<View>(R.id.empty_view)
        val ivTips = mAdapter.emptyView.findViewById<ImageView>(R.id.iv_empty_tips)
        val tvTips = mAdapter.emptyView.findViewById<TextView>(R.id.tv_empty_tips)
        if (model.isFilterMode()) {
            emptyView!!.setBackgroundResource(R.color.colorBackgroundF2)
            ivTips.visibility = View.GONE
            tvTips.setText(R.string.chat_history_filter_date_empty)
        } else {
            emptyView!!.setBackgroundResource(R.color.colorBackgroundF2)
            ivTips.setImageResource(emptyIcon)
            tvTips.setText(R.string.history_no_local_data)
            ivTips.setVisibility(View.VISIBLE)
        }
    }

    /**
     * A positive filter start shows the formatted date and the quit button, and 0 or less hides
     * both. This runs after every successful load, so the header row always matches the model's
     * filter.
     */
    fun refreshFilterMode() {
        val model: HistoryPageViewModel by activityViewModels()
        val filterStartTime = model.filterStartTimestamp.value ?: 0
        if (filterStartTime > 0) {
            tv_quick_search_single_date.text = DateUtil.getTimeStringBySecond(
                filterStartTime,
                getString(R.string.common_date_date_format)
            )
            tv_quick_search_single_date.visibility = View.VISIBLE
            quit_filter_mode.visibility = View.VISIBLE
        } else {
            tv_quick_search_single_date.visibility = View.GONE
            quit_filter_mode.visibility = View.GONE
        }
    }
}
