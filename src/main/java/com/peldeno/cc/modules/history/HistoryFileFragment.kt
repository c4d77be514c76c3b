/*
 * Shows a conversation's file messages as a list, either paged history or keyword search results,
 * and lets the user open or download a file or toggle it into a selection. All shared state lives
 * in the activity-scoped HistoryPageViewModel: session ids, select mode and selected messages,
 * filter start timestamp, keyword and action events. Observers on that state redraw the list or
 * reload it. requestData sends loading to the paging presenter, or in search mode to doSearch and
 * the search presenter. EventBus transfer events arrive on the main thread and redraw the affected
 * rows; registration starts in initView and ends in onDestroy.
 */
package com.peldeno.cc.modules.history

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportFragment
import com.peldeno.cc.common.event.FileTaskInfoEvent
import com.peldeno.cc.common.http.UploadDownloadHelper
import com.peldeno.cc.common.utils.isFileMsg
import com.peldeno.cc.common.views.RecycleViewDivider
import com.peldeno.cc.data.bean.message.FileMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.conversation.views.MessageLoadMoreLayout
import com.peldeno.cc.modules.history.adapter.HistoryFileAdapter
import com.peldeno.cc.modules.history.callback.HistoryCallback
import com.peldeno.cc.modules.history.presenter.HistoryFilePresenter
import com.peldeno.cc.modules.history.presenter.HistorySearchPresenter
import com.peldeno.cc.modules.history.viewmodel.HistoryPageViewModel
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.utils.toast.ToastUtils
import com.peldeno.common.views.enlarge.EnLargeButtonShape
import com.peldeno.common.views.enlarge.EnlargeNormalSpxTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 本地文件
 */
class HistoryFileFragment: BaseSupportFragment<HistoryFilePresenter>() {
    companion object {
        /**
         * Argument key behind isSearchMode; only searchMode() writes it.
         */
        const val EXTRA_SEARCH_MODE = "searchMode"
    }

    private lateinit var mAdapter: HistoryFileAdapter
    private val model by activityViewModels<HistoryPageViewModel>()
    /**
     * Lazy, so the search presenter is built and attached only when a search first runs.
     */
    private val searchPresenter: HistorySearchPresenter by lazy { HistorySearchPresenter().attach(this) as HistorySearchPresenter }
    /**
     * Read once on first access, so arguments must be in place before then; no arguments or no key
     * gives false.
     */
    private val isSearchMode by lazy { arguments?.getBoolean(EXTRA_SEARCH_MODE) ?: false }

    /**
     * Replaces any existing arguments with a bundle holding only the search flag, so call it
     * before the fragment is used and before other arguments are added.
     */
    fun searchMode(): HistoryFileFragment {
        val bundle = Bundle()
        bundle.putBoolean(EXTRA_SEARCH_MODE, true)
        arguments = bundle
        return this
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_history_file
    }

    override fun createPresenter(): HistoryFilePresenter {
        // Binds the presenter to the session held by the shared view model, so those session
        // fields must already be set when the presenter is created.
        return HistoryFilePresenter(model.sessionType, model.sessionId)
    }

    override fun initView() {
        // The check avoids registering the same subscriber twice if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        val linearLayoutManager = LinearLayoutManager(activity)
        // The adapter reads selection state live from the view model instead of copying it, so a
        // plain notifyDataSetChanged in the observers is enough to show changes; indexOfSelect
        // yields -1 when nothing is selected or the item is absent.
        mAdapter = object : HistoryFileAdapter() {
            override val isSelectMode get() = model.selectMode.value ?: false
            override fun indexOfSelect(item: MessageBean) = model.selectMsg.value?.indexOf(item) ?: -1
            override fun isDownloadFailed(item: MessageBean): Boolean = TODO("not implemented")
        }
        // In select mode a tap only toggles selection; otherwise the file details are parsed from
        // the message and opened or downloaded under that message's download tag. A null item is
        // ignored.
        mAdapter.setOnItemClickListener { adapter, itemView, position ->
            val item = (adapter as HistoryFileAdapter).getItem(position) ?: return@setOnItemClickListener
            val isCheckable = model.selectMode.value ?: false
            if (isCheckable) {
                model.toggleSelect(item)
            }  else {
                val fileMessageBean = FileMessageBean.parseMsgContent(item)
                UploadDownloadHelper.openOrDown(requireContext(), UploadDownloadHelper.getDownTag(item), fileMessageBean)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_history_file).run {
            layoutManager = linearLayoutManager
            adapter = mAdapter
            addItemDecoration(object :
                RecycleViewDivider(this@HistoryFileFragment.context, LinearLayoutManager.VERTICAL,
                    ConvertUtils.dp2px(10f), ResourcesCompat.getColor(resources, R.color.colorBackground, null)) {
                // Rows holding the empty placeholder get no offsets so it fills the list. Other
                // rows get 15dp side insets, a divider below, and a divider above only at position
                // 0. With a 10dp divider, row 0 gets 10dp top and 10dp bottom, and row 1 gets 0
                // top and 10dp bottom, so each gap is one divider high.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val pos = parent.getChildAdapterPosition(view)
                    val view = view.findViewById<View>(R.id.empty_view)
                    if (view != null) {
                        outRect.set(0,0,0,0)
                        return
                    }
                    outRect.set(ConvertUtils.dp2px(15f), if (pos == 0) dividerHeight else 0, ConvertUtils.dp2px(15f), dividerHeight)
                }
            })
            // Progress events call notifyItemChanged often, so animations are switched off to keep
            // rows from flickering.
            closeDefaultAnimator(this)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_file).setRefreshHeader(
            MessageLoadMoreLayout(context))
        // Pull-to-refresh fetches another page with isLoadMore true; the callback inserts that
        // page at the top of the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_file).setOnRefreshListener {
            requestData(true)
        }
        requireView().findViewById<EnlargeNormalSpxTextView>(R.id.tv_title_search).setOnClickListener {
            HistoryQuickSearchActivity.show(requireActivity(), model.sessionType, model.sessionId, 2)
        }
        requireView().findViewById<EnLargeButtonShape>(R.id.quit_filter_mode).setOnClickListener {
            model.quitFilterMode()
        }

        // The first load replaces the list contents.
        requestData(false)

        model.selectMsg.observe(this) {
            mAdapter.notifyDataSetChanged()
        }
        model.selectMode.observe(this) {
            mAdapter.notifyDataSetChanged()
        }
        // One action can ask for a reload, name one changed message, or both; a message not in the
        // list is skipped.
        model.action.observe(this) {
            if (it.requestData) {
                requestData(false)
            }
            if (it.selectChange != null) {
                val pos = mAdapter.data.indexOf(it.selectChange)
                if (pos > -1) mAdapter.notifyItemChanged(pos)
            }
        }
        // Search mode hides the search bar and pull-to-refresh, and every keyword change reruns
        // the search through requestData.
        if (isSearchMode) {
            requireView().findViewById<ConstraintLayout>(R.id.csl_search).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_file).setEnableRefresh(false)
            model.keyword.observe(this) {
                requestData(false)
            }
        }
    }

    /**
     * In search mode isLoadMore is ignored and the whole result set is replaced.
     */
    private fun requestData(isLoadMore: Boolean) {
        if (isSearchMode) {
            doSearch()
            return
        }
        // A missing timestamp becomes 0, which refreshFilterMode treats as no date filter;
        // pull-to-refresh is off while filter mode is on.
        val filterStartTimestamp = model.filterStartTimestamp.value ?:0
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_file).setEnableRefresh(!model.isFilterMode())
        presenter.getPagingFileMessages(filterStartTimestamp, isLoadMore, object : HistoryCallback.GetMessages {
            override fun callback(fileMsgList: List<MessageBean>) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_file).finishRefresh()
                // The toast appears only when a load-more page comes back empty; an empty reload
                // shows the empty view instead.
                if (fileMsgList.isEmpty() && isLoadMore) {
                    ToastUtils.show(resources.getText(com.peldeno.cc.R.string.history_messages_all_loaded))
                }
                if (isLoadMore) {
                    // Load-more pages go in front of the current rows; a reload replaces the rows
                    // and scrolls to the last row, the end opposite the inserted pages.
                    mAdapter.addData(0, fileMsgList)
                } else {
                    mAdapter.setNewData(fileMsgList)
                    requireView().findViewById<RecyclerView>(R.id.rv_history_file).run {
                        scrollToPosition(mAdapter.data.size - 1)
                    }
                }
                refreshEmptyView()
                refreshFilterMode()
            }
        })
    }

    //1.搜索关键字刷新列表 2. 清空数据/结果空提示
    private fun doSearch() {
        val keyword = model.keyword.value ?: ""
        val filterStartTimestamp = model.filterStartTimestamp.value ?:0
        // Only inside HistorySearchActivity does an empty keyword clear the list and hide the
        // empty view without querying; in any other host an empty keyword is still sent to the
        // presenter.
        if (activity is HistorySearchActivity && TextUtils.isEmpty(keyword)) {
            mAdapter.isUseEmpty(false)
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            return
        }

        searchPresenter.getMatchingMessages(2, model.sessionKey(), keyword, filterStartTimestamp,
            object : HistoryCallback.GetMessages {
                override fun callback(resultMsgList: List<MessageBean>) {
                    LogUtils.d(TAG, "onQueryTextSubmit--${keyword}: $resultMsgList")
                    mAdapter.keyword = keyword
                    // The search empty layout is attached once and reused by later searches.
                    if (mAdapter.emptyViewCount == 0) {
                        mAdapter.setEmptyView(R.layout.layout_empty_history_search,
                            requireView().findViewById<RecyclerView>(R.id.rv_history_file))
                    }
                    mAdapter.isUseEmpty(true)
                    mAdapter.setNewData(resultMsgList)
                }
            })
    }

    /**
     * Every call here uses the default init of true, so the empty view is created on first use;
     * the null return covers init false with no view yet.
     */
    private fun refreshEmptyView(init: Boolean = true) {
        val emptyIcon = R.mipmap.empty_local_file
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_history_file)
        if (mAdapter.emptyView == null && init) {
            mAdapter.setEmptyView(R.layout.empty_view_history, rv);
        }
        mAdapter.emptyView ?: return
        val emptyView = mAdapter.emptyView.findViewById<View>(R.id.empty_view)
        val ivTips = mAdapter.emptyView.findViewById<ImageView>(R.id.iv_empty_tips)
        val tvTips = mAdapter.emptyView.findViewById<TextView>(R.id.tv_empty_tips)

        // Both branches set the same background. Filter mode hides the icon and shows the
        // date-filter text; otherwise the icon is restored.
        if (model.isFilterMode()) {
            emptyView.setBackgroundResource(R.color.colorBackgroundF2)
            ivTips.visibility = View.GONE
            tvTips.setText(R.string.chat_history_filter_date_empty)
        } else {
            emptyView.setBackgroundResource(R.color.colorBackgroundF2)
            ivTips.setImageResource(emptyIcon)
            tvTips.setText(R.string.history_no_local_data)
            ivTips.visibility = View.VISIBLE
        }
    }

    private fun refreshFilterMode() {
        val filterStartTime = model.filterStartTimestamp.value ?: 0
        // A positive timestamp marks an active date filter. It is shown as a date label next to
        // the quit button; 0 hides both.
        if (filterStartTime > 0) {
            requireView().findViewById<TextView>(R.id.tv_quick_search_single_date).text = DateUtil.getTimeStringBySecond(filterStartTime, getString(R.string.common_date_date_format))
            requireView().findViewById<TextView>(R.id.tv_quick_search_single_date).visibility = View.VISIBLE
            requireView().findViewById<EnLargeButtonShape>(R.id.quit_filter_mode).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_quick_search_single_date).visibility = View.GONE
            requireView().findViewById<EnLargeButtonShape>(R.id.quit_filter_mode).visibility = View.GONE
        }
    }

    /**
     * 文件传输实时进度
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileTaskInfoEvent(event: FileTaskInfoEvent) {
        // Any exception is caught and printed, for example a non-String extra2, so a bad event
        // cannot crash this main-thread subscriber.
        try {
            val data = mAdapter.data
            // -1 means the event's message is not in the current list.
            val index = UploadDownloadHelper.getMsgPosition(data, event)
            if (index == -1) {
                return
            }

            // For task action 7 the matching message's send status is set to 2 before its row is
            // redrawn.
            if (event.taskAction == 7) {
                data[index].sendStatus = 2
            }
            mAdapter.notifyItemChanged(index)
            //去刷新具有相同下载地址的文件item
            if (event.isDownload && event.taskAction == 5) {
                // Scans every row, including the one just redrawn, and redraws each file message
                // whose content contains the event's extra2 string.
                for (i in data.size - 1 downTo 0) {
                    val item = data[i]
                    if (item.isFileMsg()) {
                        val msgContent = item.msgContent
                        if (msgContent.contains(event.progress.extra2 as String)) {
                            mAdapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in initView, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun closeDefaultAnimator(recyclerView: RecyclerView) {
        recyclerView.itemAnimator?.addDuration = 0
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.itemAnimator?.moveDuration = 0
        recyclerView.itemAnimator?.removeDuration = 0
        (recyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }
}
