/*
 * Shows a card of work items, limited to the first two entries whose typeCode is not "sub_task",
 * with a title counting every such entry. Construction inflates the layout and binds the
 * RecyclerView to a HomeWorkListAdapter built at field initialization. It also installs an
 * empty-state view and shows a count of 0. initData then filters, counts and trims the incoming
 * list. The add icon posts a WorkPageEvent of type 6.
 */
package com.peldeno.cc.modules.work.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldeno.cc.R
import com.peldeno.cc.common.event.WorkPageEvent
import com.peldeno.cc.data.bean.WorkList
import com.peldeno.cc.modules.work.adapter.HomeWorkListAdapter
import com.peldeno.common.views.enlarge.EnlargeImageView
import com.peldeno.common.views.enlarge.EnlargeNormalSpxTextView

import org.greenrobot.eventbus.EventBus

class WorkCardItemView : FrameLayout {

    var mContext: Context? = null
    val workAdapter = HomeWorkListAdapter(
        this@WorkCardItemView.context,
        arrayListOf()
    )
    lateinit var emptyView: View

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
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.card_view_quesiton, this, true)
        initView()
    }

    fun initView() {
        val linearLayoutManager =
            LinearLayoutManager(this@WorkCardItemView.context)
        findViewById<RecyclerView>(R.id.rv_question_content).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_question_content).adapter = workAdapter
        emptyView = LayoutInflater.from(this@WorkCardItemView.context)
            .inflate(
                R.layout.empty_view_work_main,
                findViewById<RecyclerView>(R.id.rv_question_content).parent as ViewGroup,
                false
            )
        workAdapter.emptyView = emptyView
        findViewById<EnlargeImageView>(R.id.iv_questions).setOnClickListener {
            //新建任务
            EventBus.getDefault()
                .post(
                    WorkPageEvent(
                        type = 6
                    )
                )
        }
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_work_question_title).text =
            context.getString(R.string.todo_question_list_title, 0)
    }

    fun initData(workList: WorkList?) {
        // A null workList or null content yields an empty list, so the title shows 0 and the
        // adapter receives no rows.
        val works = workList?.content ?: emptyList()
        var maxShowSize = 2
        val tempList = works.filter {
            (it.typeCode != "sub_task")
        }
        // This size counts every entry that passed the filter and goes into the title, while only
        // up to maxShowSize of them reach the adapter.
        val size = tempList.size
        // The cap is clamped to the list size so that subList stays in range. With 5 matching
        // entries, 2 rows are shown and the title says 5. With 1 entry, maxShowSize becomes 1 and
        // one row is shown.
        maxShowSize = if (tempList.size < maxShowSize) tempList.size else maxShowSize
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_work_question_title).text =
            context.getString(R.string.todo_question_list_title, size)
        workAdapter.setNewData(tempList.subList(0, maxShowSize))
    }

}
