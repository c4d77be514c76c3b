package com.peldeno.cc.modules.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportActivity
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.chat.utils.IMForwardHelper
import com.peldeno.cc.modules.chat.utils.registerLauncher
import com.peldeno.cc.modules.collection.callback.CollectionCallback
import com.peldeno.cc.modules.conversation.viewmodel.ConversationViewModel
import com.peldeno.cc.modules.history.adapter.HistoryTabPageAdapter
import com.peldeno.cc.modules.history.calendar.CalendarSelectionActivity
import com.peldeno.cc.modules.history.presenter.HistoryMessagePresenter
import com.peldeno.cc.modules.history.presenter.HistorySearchPresenter
import com.peldeno.cc.modules.history.viewmodel.HistoryPageAction
import com.peldeno.cc.modules.history.viewmodel.HistoryPageViewModel
import com.peldeno.cc.modules.history.viewmodel.HistoryPageViewModelFactory
import com.peldeno.common.utils.toast.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_history_message.*

const val SESSION_TYPE = "Session_Type"
const val SESSION_ID = "Session_Id"

class HistoryMessageActivity : BaseSupportActivity<HistoryMessagePresenter>() {
    private var helper: IMForwardHelper? = null
    val model by viewModels<HistoryPageViewModel> {
        // The session type and id come from intent extras and default to 0 when absent. The view
        // model is built on first access.
        HistoryPageViewModelFactory(intent.getIntExtra("Session_Type", 0), intent.getIntExtra("Session_Id", 0))
    }
    val conversationViewModel by viewModels<ConversationViewModel>()

    private val searchPresenter by lazy {
        HistorySearchPresenter().attach(this) as HistorySearchPresenter
    }

    override fun getLayoutId() = R.layout.activity_history_message

    override fun createPresenter(): HistoryMessagePresenter = HistoryMessagePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.selectMode.observe(this) {
            refreshUI()
        }
        model.filterStartTimestamp.observe(this) {
            refreshUI()
        }
        // Selected messages belong to one tab, so any tab change drops select mode first.
        model.curTabPos.observe(this) {
            model.quitSelectMode()
            refreshUI()
        }
        conversationViewModel.isHistoryMode = true
        initListener()
        // The callback passed to registerLauncher leaves select mode.
        helper = registerLauncher {
            model.quitSelectMode()
        }
    }

    override fun initView() {
        super.initView()
        view_pager_history.adapter = HistoryTabPageAdapter(this)
        // Swiping is off, so the page changes only when a tab is tapped, and that always goes
        // through onTabSelected.
        view_pager_history.isUserInputEnabled = false
        TabLayoutMediator(tabs_history, view_pager_history) { tab, position ->
            tab.customView = getTabView(this, position)
        }.attach()
        tabs_history.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // This delegate is lazy. It returns the instance this activity's ViewModelStore
                // already holds once `model` has created it, so the tab position reaches the same
                // view model the observers watch.
                val model by viewModels<HistoryPageViewModel>()
                // The curTabPos observer in onCreate picks this up, leaves select mode and
                // refreshes the toolbar.
                model.curTabPos.postValue(tab?.position)
            }

        })
    }

    private fun getTabView(context: Context, position: Int): View {
        // The view is inflated with no parent, and the TabLayout attaches it as the tab's custom
        // view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_history_page_tab, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tabIcon = view.findViewById<View>(R.id.v_selected)
        tabIcon.background = ContextCompat.getDrawable(this, R.drawable.selector_history_page_head_icon)
        tvTitle.text = getTabTitle(position)
        return view
    }

    private fun refreshUI() {
        val isFilterMode = model.isFilterMode()
        val isSelectMode = model.selectMode.value ?: false
        val curTabPos = model.curTabPos.value ?: 0
        // Editing is offered only on tabs 1 and 2 (image and file), and never while a date filter
        // is active.
        val enableSelect = (!isFilterMode && (curTabPos == 1 || curTabPos == 2))
        tv_history_edit.visibility = if (enableSelect) View.VISIBLE else View.GONE

        if (isSelectMode && enableSelect) {
            tv_history_edit.setText(R.string.cancel)
            ll_history_bottom.visibility = View.VISIBLE
        } else {
            tv_history_edit.setText(R.string.edit)
            ll_history_bottom.visibility = View.GONE
        }
    }

    private fun initListener() {
        iv_history_back.setOnClickListener {
            finish()
        }
        tv_history_edit.setOnClickListener {
            // A null value means select mode was never set, so the first tap enters it.
            if (model.selectMode.value == null) {
                model.selectMode.postValue(true)
            } else {
                if (model.isSelectMode()) {
                    model.quitSelectMode()
                } else {
                    model.selectMode.postValue(true)
                }
            }
        }
        iv_history_calendar.setOnClickListener {
            // The dates that have messages in this session are passed to the calendar. Failures
            // are only printed.
            searchPresenter.getDatesHasMsg(model.sessionKey()).subscribe({
                CalendarSelectionActivity.showCalendar(this, it, true)
            }, {
                it.printStackTrace()
            })
        }
        iv_history_forward.setOnClickListener {
            val selectMsg = arrayListOf<MessageBean>()
            // The selection is copied into a new list before it is handed to the forward helper.
            selectMsg.addAll(model.selectMsg.value ?: arrayListOf())
            helper?.forward(selectMsg)
        }

        iv_history_collect.setOnClickListener {
            val selectMsg = model.selectMsg.value ?: arrayListOf()
            if (selectMsg.isEmpty()) {
                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_collect_select_empty))
                return@setOnClickListener
            }
            presenter.collectMessages(selectMsg.iterator(), object : CollectionCallback.IAddCollection {
                override fun onSuccess() {
                    ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_collect_finish))
                    model.quitSelectMode()
                }

                override fun onError() {

                }
            })
        }

        iv_history_save.setOnClickListener {
            val selectMsg = model.selectMsg.value ?: arrayListOf()
            val curTab = model.curTabPos.value ?: 0
            if (selectMsg.isEmpty()) {
                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_save_select_empty))
                return@setOnClickListener
            }
            when (curTab) {
                1 -> {
                    presenter.saveImage(this, selectMsg)
                            .observeOn(AndroidSchedulers.mainThread())
                            .`as`(presenter.bindLifecycle<List<MessageBean>>())
                            .subscribe({
                                // A non-empty result lists the messages that failed to save.
                                // Select mode is kept so those can be shown as failed.
                                if (it.isNotEmpty()) {
                                    ToastUtils.show(getString(R.string.chat_history_save_image_fail))
                                    model.showDownloadFailed(it)
                                } else {
                                    ToastUtils.show(getString(R.string.chat_history_save_image_success))
                                    model.quitSelectMode()
                                }
                            }, {
                                it.printStackTrace()
                            })
                }
                2 -> {
                    // The file save is not awaited, and select mode is left right away.
                    presenter.saveFile(this, selectMsg)
                    model.quitSelectMode()
                }
            }
        }
    }

    // Only positions 0 to 2 have titles. Any other position gets null.
    private fun getTabTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> getString(R.string.history_tab_title_all)
            1 -> getString(R.string.history_tab_title_image)
            2 -> getString(R.string.history_tab_title_file)
            else -> null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // result of the calendar selection
        if (requestCode == CalendarSelectionActivity.REQUEST_CODE_CALENDAR) {
            // The value is in seconds and defaults to 0 when the extra is missing. Picking the
            // current filter again reloads nothing.
            val selectTimeInSeconds = data.getLongExtra(CalendarSelectionActivity.KEY_CALENDAR, 0L)
            val oldFilterStartTime = model.filterStartTimestamp.value ?: 0L
            if (selectTimeInSeconds == oldFilterStartTime) {
                return
            }
            model.setFilterStartTimestamp(selectTimeInSeconds)
            // Posting the action tells the pages that the filter start changed.
            model.action.postValue(HistoryPageAction(true))
        }
    }

    override fun onBackPressedSupport() {
        // Back leaves select mode first. Only a second press closes the screen.
        if (model.isSelectMode()) {
            model.quitSelectMode()
            return
        }
        super.onBackPressedSupport()
    }

}
