/*
 * Shows a chat session's full message history in a RecyclerView inside a pull-to-refresh layout,
 * backed by a SingleChatPresenter built from the session type and id held in the activity-scoped
 * HistoryPageViewModel. requestData is the central path: it loads either one day's messages, when
 * the view model holds a positive filter timestamp, or pages of history, inserting each older page
 * at the top on pull. After every load it refreshes the empty view and the date-filter bar. The
 * view model's action LiveData and OtherReadViewModel's acknowledged id trigger reloads or full
 * redraws, while EventBus events for file tasks, audio playback and withdrawn messages patch
 * single rows. initView registers with EventBus and onDestroy unregisters.
 */
package com.peldeno.cc.modules.history

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportFragment
import com.peldeno.cc.common.event.FileTaskInfoEvent
import com.peldeno.cc.common.event.MessageEvent
import com.peldeno.cc.common.http.UploadDownloadHelper
import com.peldeno.cc.common.utils.isFileMsg
import com.peldeno.cc.common.utils.log.Logger
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.imservice.manager.IMCollectionManager
import com.peldeno.cc.imservice.support.audio.AudioEvent
import com.peldeno.cc.modules.chat.utils.IMForwardHelper
import com.peldeno.cc.modules.chat.utils.registerLauncher
import com.peldeno.cc.modules.conversation.ConversationAdapter2
import com.peldeno.cc.modules.conversation.frament.single.SingleChatPresenter
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener
import com.peldeno.cc.modules.conversation.viewmodel.OtherReadViewModel
import com.peldeno.cc.modules.conversation.views.MessageLoadMoreLayout
import com.peldeno.cc.modules.history.viewmodel.HistoryPageViewModel
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.utils.toast.ToastUtils
import com.peldeno.common.views.enlarge.EnLargeButtonShape
import com.peldeno.common.views.enlarge.EnlargeNormalSpxTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryAllFragment : BaseSupportFragment<SingleChatPresenter>() {

    /**
     * Assigned in initRecycleView. Every loader, observer and event handler below reads it.
     */
    private lateinit var mAdapter: ConversationAdapter2

    /**
     * Stays null until onCreate runs registerLauncher, so forwarding through it does nothing
     * before then.
     */
    private var helper: IMForwardHelper? = null

    private lateinit var otherReadViewModel: OtherReadViewModel

    override fun getLayoutResource(): Int {
        return R.layout.fragment_history_all
    }

    override fun createPresenter(): SingleChatPresenter {
        // activityViewModels returns the instance scoped to the host activity, so the presenter
        // uses the same session type and id the activity holds.
        val viewModel: HistoryPageViewModel by activityViewModels()
        return SingleChatPresenter(viewModel.sessionType, viewModel.sessionId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the launcher's callback fires, select mode is ended in the shared view model.
        helper = registerLauncher {
            val viewModel: HistoryPageViewModel by activityViewModels()
            viewModel.quitSelectMode()
        }
    }

    override fun initView() {
        // The guard matters because EventBus throws if the same subscriber is registered twice,
        // which would happen if initView ran again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initRecycleView()
        requireView().findViewById<EnlargeNormalSpxTextView>(R.id.tv_title_search).setOnClickListener {
            val viewModel: HistoryPageViewModel by activityViewModels()
            val intent = Intent(activity, HistorySearchActivity::class.java)
            intent.putExtra("Session_Type", viewModel.sessionType)
            intent.putExtra("Session_Id", viewModel.sessionId)
            intent.putExtra("SearchType", 0)
            startActivity(intent)
        }
        // A first load with isLoadMore false replaces the adapter's data instead of prepending to
        // it.
        requestData(false)
        val viewModel: HistoryPageViewModel by activityViewModels()
        viewModel.action.observe(this) {
            if (it.requestData) {
                requestData(false)
            }
        }
        requireView().findViewById<EnLargeButtonShape>(R.id.quit_filter_mode).setOnClickListener {
            val viewModel: HistoryPageViewModel by activityViewModels()
            viewModel.quitFilterMode()
        }
        otherReadViewModel =
            ViewModelProvider(requireActivity())[OtherReadViewModel::class.java]
        // Uses the presenter's session values, which createPresenter took from
        // HistoryPageViewModel.
        otherReadViewModel.init(presenter.sessionType, presenter.sessionId)
        otherReadViewModel.lastAckMsgId().observe(this) {
            // Any change to the last acknowledged id redraws every row rather than locating the
            // affected ones.
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only transmit, sendMessage, backlog and collect act here. Each of them hands the message to
     * the forward helper, the presenter or the collection manager.
     */
    private val historyMsgAdapterListener = object : ConversationAdapterListener {
        override fun transmit(messageBean: MessageBean) {
            helper?.forward(messageBean)
        }

        override fun multiSelected() {
        }

        override fun quote(messageBean: MessageBean) {
        }

        override fun reEdit(messageBean: MessageBean) {
        }

        override fun sendMessage(messageBean: MessageBean) {
            presenter.sendMessage(messageBean)
        }

        override fun withdrawMessage(messageBean: MessageBean) {
        }

        override fun backlog(messageBean: MessageBean) {
            presenter.requestRemindAdd(messageBean)
        }

        override fun mentionPeople(mentionUserName: String) {
        }

        override fun collect(messageBean: MessageBean) {
            // Clears any toast on screen before sending the collection request.
            ToastUtils.cancel()
            IMCollectionManager.instance().sendSocketRequestAddMessageCollection(messageBean)
        }

    }

    fun initRecycleView() {
        // The adapter starts with an empty list and is also given the RecyclerView it draws into.
        mAdapter = ConversationAdapter2(requireActivity(), ArrayList(),
            requireView().findViewById(R.id.rv_history_all), historyMsgAdapterListener)
        requireView().findViewById<RecyclerView>(R.id.rv_history_all).adapter = mAdapter
        closeDefaultAnimator(requireView().findViewById<RecyclerView>(R.id.rv_history_all))
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_all)
            .setRefreshHeader(MessageLoadMoreLayout(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_all)
            .setOnRefreshListener {
                requestData(true)
            }
    }

    private fun requestData(isLoadMore: Boolean) {
        val viewModel: HistoryPageViewModel by activityViewModels()
        // A null timestamp is treated as 0, which selects the paged history branch below. Only a
        // value above 0 selects the single-day query.
        val theDaysTimestamp = viewModel.filterStartTimestamp.value ?: 0L
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_all)
            .setEnableRefresh(!viewModel.isFilterMode())

        Logger.i("requestData isLoadMore:$isLoadMore theDaysTimestamp:$theDaysTimestamp")

        if (theDaysTimestamp > 0) {
            presenter.getSpecifiedDayMessages(theDaysTimestamp) {
                mAdapter.setNewData(it ?: emptyList())
                requireView().findViewById<RecyclerView>(R.id.rv_history_all)
                    .scrollToPosition(mAdapter.data.size - 1)
                refreshEmptyView()
                refreshFilterMode()
            }
        } else {
            presenter.getHistoryMessages(isLoadMore) {
                // On a pull, an empty page shows the all-loaded toast. The page is still inserted
                // at index 0, and finishRefresh stops the header's loading state.
                if (isLoadMore) {
                    if (it!!.isEmpty()) {
                        ToastUtils.show(
                            CCApplication.getContext().resources
                                .getString(R.string.conversation_load_all_message)
                        )
                    }
                    mAdapter.addData(0, it)
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_all)
                        .finishRefresh()
                } else {
                    mAdapter.setNewData(it ?: emptyList())
                    requireView().findViewById<RecyclerView>(R.id.rv_history_all)
                        .scrollToPosition(mAdapter.data.size - 1)
                }
                // Once the presenter reports that every server message is loaded, pulling stays
                // disabled, overriding the enable set at the top of this method.
                if (presenter.isLoadedAllServerMessages) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_history_all)
                        .setEnableRefresh(false)
                }
                refreshEmptyView()
                refreshFilterMode()
            }
        }
    }

    /**
     * With init true, which is the default, the empty-view layout is attached the first time. With
     * init false and no empty view yet, the method returns before touching anything.
     */
    private fun refreshEmptyView(init: Boolean = true) {
        val emptyIcon = R.mipmap.empty_local_all
        if (mAdapter.emptyView == null && init) {
            mAdapter.setEmptyView(
                R.layout.empty_view_history,
                requireView().findViewById<RecyclerView>(R.id.rv_history_all)
            )
        }
        if (mAdapter.emptyView == null) {
            return
        }
        val viewModel: HistoryPageViewModel by activityViewModels()
        val emptyView = mAdapter.emptyView.findViewById<View>(R.id.empty_view)
        val ivTips = mAdapter.emptyView.findViewById<ImageView>(R.id.iv_empty_tips)
        val tvTips = mAdapter.emptyView.findViewById<TextView>(R.id.tv_empty_tips)
        // Both branches set background, text and icon visibility, because the same empty view is
        // reused when switching between filter mode and normal mode.
        if (viewModel.isFilterMode()) {
            emptyView.setBackgroundResource(R.color.colorBackground)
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
        val viewModel: HistoryPageViewModel by activityViewModels()
        val filterStartTime = viewModel.filterStartTimestamp.value ?: 0L
        if (viewModel.isFilterMode()) {
            // The filter timestamp is formatted by a seconds-based helper with the common date
            // format. For example, a stored value of 0 would still be formatted here if
            // isFilterMode were true.
            requireView().findViewById<TextView>(R.id.tv_quick_search_single_date).text = DateUtil.getTimeStringBySecond(
                filterStartTime,
                getString(R.string.common_date_date_format))
            requireView().findViewById<TextView>(R.id.tv_quick_search_single_date)
                .visibility = View.VISIBLE
            requireView().findViewById<EnLargeButtonShape>(R.id.quit_filter_mode)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_quick_search_single_date)
                .visibility = View.GONE
            requireView().findViewById<EnLargeButtonShape>(R.id.quit_filter_mode)
                .visibility = View.GONE
        }
    }

    /**
     * Zero durations and disabled change animations make the frequent notifyItemChanged calls from
     * the event handlers redraw rows in place without cross-fading.
     */
    private fun closeDefaultAnimator(recyclerView: RecyclerView) {
        recyclerView.itemAnimator?.addDuration = 0
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.itemAnimator?.moveDuration = 0
        recyclerView.itemAnimator?.removeDuration = 0
        (recyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations =
            false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileTaskInfoEvent(event: FileTaskInfoEvent) {
        // Any exception in this handler is printed and dropped, so a malformed event leaves the
        // list unchanged.
        try {
            val data = mAdapter.data
            val pos: Int = UploadDownloadHelper.getMsgPosition(data, event)
            // getMsgPosition returns -1 when the event's message is not in the current list, and
            // the event is then ignored.
            if (pos == -1) return
            if (event.taskAction == 7) {
                data[pos].setSendStatus(2)
            }
            mAdapter.notifyItemChanged(pos)
            if (event.isDownload && event.taskAction == 5) {
                // Walks the rows from last to first and redraws every file message whose content
                // contains the event's extra2 string, not only the row at pos.
                for (i in data.indices.reversed()) {
                    val item: MessageBean = data[i]
                    if (item.isFileMsg()) {
                        val msgContent: String = item.msgContent
                        val extra2 = event.progress.extra2 as String
                        if (msgContent.contains(extra2)) {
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
        // Pairs with the registration in initView so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAudioEvent(audioEvent: AudioEvent) {
        val position = audioEvent.playingPosition
        // Only types 0 and 1 redraw the row at playingPosition. Every other type is ignored.
        when (audioEvent.type) {
            0, 1 -> mAdapter.notifyItemChanged(
                position
            )

            else -> {}
        }
    }

    //消息撤回时刷新对应条目
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessageEvent(event: MessageEvent) {
        val type = event.event
        val msgId = event.messageBean.msgId
        when (type) {
            3 -> {
                val messageList = mAdapter.data
                // Stops at the first row whose msgId matches. If no row matches, nothing changes.
                for ((index, temp) in messageList.withIndex()) {
                    if (temp.msgId == msgId) {
                        temp.withdrawStatus = 1
                        mAdapter.notifyItemChanged(index)
                        break
                    }
                }
            }

        }
    }

}
