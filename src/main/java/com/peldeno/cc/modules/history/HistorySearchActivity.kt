package com.peldeno.cc.modules.history

import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportActivity
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.history.adapter.HistorySearchAdapter
import com.peldeno.cc.modules.history.callback.HistoryCallback
import com.peldeno.cc.modules.history.presenter.HistorySearchPresenter
import com.peldeno.cc.modules.history.viewmodel.HistoryPageViewModel
import com.peldeno.cc.modules.history.viewmodel.HistoryPageViewModelFactory
import kotlinx.android.synthetic.main.activity_history_search.*

/**
 * Searches one session's messages for the typed keyword. SearchType 2 lists the matching files
 * (HistoryFileFragment in search mode, reading the keyword from the view model); any other type
 * lists the matching text and file messages.
 */
open class HistorySearchActivity : BaseSupportActivity<HistorySearchPresenter>() {
    val model by viewModels<HistoryPageViewModel> {
        HistoryPageViewModelFactory(intent.getIntExtra("Session_Type", 0), intent.getIntExtra("Session_Id", 0))
    }
    private val searchType by lazy { intent.getIntExtra("SearchType", 0) }
    private val mAdapter by lazy { HistorySearchAdapter(ArrayList(), this) }

    override fun getLayoutId() = R.layout.activity_history_search

    override fun createPresenter() = HistorySearchPresenter()

    override fun initView() {
        // The view model is made here, before the file page asks the activity for it.
        val keyword = model.keyword
        iv_history_search_back.setOnClickListener { finish() }
        et_history_search.doAfterTextChanged { keyword.value = it?.toString() }
        if (searchType == 2) {
            loadRootFragment(R.id.fl_history_search, HistoryFileFragment().searchMode())
        } else {
            rv_history_search.layoutManager = LinearLayoutManager(this)
            rv_history_search.adapter = mAdapter
            keyword.observe(this) { search(it.orEmpty()) }
        }
    }

    private fun search(keyword: String) {
        if (keyword.isEmpty()) {
            mAdapter.setNewData(null)
            return
        }
        presenter.getMatchingMessages(searchType, model.sessionKey(), keyword, model.filterStartTimestamp.value,
            object : HistoryCallback.GetMessages {
                override fun callback(resultMsgList: List<MessageBean>) {
                    mAdapter.setKeyword(keyword)
                    mAdapter.setNewData(resultMsgList)
                }
            })
    }
}
