/*
 * Shows a list of news items in a card and reports taps through the EventBus. Construction
 * inflates the layout and wires the RecyclerView to a HomeNewsListAdapter that starts empty, then
 * installs an empty-state view. initData later replaces the rows. Tapping the card header posts a
 * WorkPageEvent of type 4, and tapping a row posts type 3 with that row's NewsItemBean.
 */
package com.peldeno.cc.modules.work.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peldeno.cc.R
import com.peldeno.cc.common.event.WorkPageEvent
import com.peldeno.cc.data.bean.NewsItemBean
import com.peldeno.cc.modules.work.adapter.HomeNewsListAdapter

import org.greenrobot.eventbus.EventBus

class NewsCardItemView : FrameLayout {
    lateinit var emptyView: View
    /**
     * As a property initializer, this runs after the super call but before the constructor body
     * calls init, so the adapter already exists when initView attaches it.
     */
    val newsAdapter = HomeNewsListAdapter(
        arrayListOf(),
        this@NewsCardItemView.context
    )

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.card_view_news, this, true)
        initView()
    }

    fun initView() {
        val linearLayoutManager =
            LinearLayoutManager(this@NewsCardItemView.context)
        findViewById<RecyclerView>(R.id.rv_news_content).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_news_content).adapter = newsAdapter
        // The RecyclerView's parent is passed only to resolve layout params, and attachToRoot is
        // false, so the view is not added there. The adapter shows it while it has no rows.
        emptyView = LayoutInflater.from(this@NewsCardItemView.context)
            .inflate(
                R.layout.empty_view_work_main,
                findViewById<RecyclerView>(R.id.rv_news_content).parent as ViewGroup,
                false
            )
        newsAdapter.emptyView = emptyView
        findViewById<LinearLayout>(R.id.ll_news).setOnClickListener {
            EventBus.getDefault()
                .post(WorkPageEvent(4))
        }

    }

    fun initData(data: ArrayList<NewsItemBean>) {
        newsAdapter.setNewData(data)
        // The listener is replaced on every call and reads newsAdapter.data at tap time. The
        // position therefore indexes the adapter's current rows.
        newsAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                EventBus.getDefault().post(
                    WorkPageEvent(
                        3,
                        data = newsAdapter.data[position]
                    )
                )
            }
        }
    }
}
