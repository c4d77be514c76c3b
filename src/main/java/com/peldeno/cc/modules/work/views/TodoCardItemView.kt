/*
 * Displays a to-do card whose title shows a count, filled from a RemindPageListBean. Construction
 * inflates the layout, creates the HomeToDoListAdapter in initView, and sets up the RecyclerView
 * with item spacing and an empty-state view. It also sets the title count to 0. initData then
 * writes the bean's total into the title and replaces the rows. Tapping the header area posts a
 * WorkPageEvent of type 8.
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

import com.peldeno.cc.R
import com.peldeno.cc.common.event.WorkPageEvent
import com.peldeno.cc.common.rv.SpacesItemDecoration
import com.peldeno.cc.data.bean.RemindPageListBean
import com.peldeno.cc.modules.work.adapter.HomeToDoListAdapter
import com.peldeno.common.views.enlarge.EnlargeNormalSpxTextView

import org.greenrobot.eventbus.EventBus

class TodoCardItemView : FrameLayout {
    /**
     * This is lateinit because initView creates it, and every constructor reaches initView through
     * init. Reading it before then throws.
     */
    lateinit var todoAdapter: HomeToDoListAdapter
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
        LayoutInflater.from(context).inflate(R.layout.card_view_todo, this, true)
        initView()
    }

    fun initView() {
        todoAdapter = HomeToDoListAdapter(mutableListOf())
        val context = this.context

        val linearLayoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_todo_content).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_todo_content).adapter = todoAdapter
        findViewById<RecyclerView>(R.id.rv_todo_content).addItemDecoration(
            SpacesItemDecoration(
                context,
                16f,
                8f,
                0f
            )
        )
        // The view is inflated against the list's parent for layout params only and is not
        // attached. The adapter displays it when it has no rows.
        emptyView = LayoutInflater.from(context)
            .inflate(
                R.layout.empty_view_work_main,
                findViewById<RecyclerView>(R.id.rv_todo_content).parent as ViewGroup,
                false
            )
        todoAdapter.emptyView = emptyView
        findViewById<LinearLayout>(R.id.ll_todo).setOnClickListener {
            EventBus.getDefault()
                .post(
                    WorkPageEvent(
                        type = 8
                    )
                )
        }
        // The count starts at 0, which the string resource formats into the title, until initData
        // supplies the real total.
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_work_todo_title).text =
            context.getString(R.string.todo_list_title, 0)
    }

    fun initData(remindPageListBean: RemindPageListBean) {
        // The title uses the bean's total, which need not equal the number of rows handed to the
        // adapter on the next line.
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_work_todo_title).text =
            context.getString(R.string.todo_list_title, remindPageListBean.total)
        todoAdapter.setNewData(remindPageListBean.rows)
    }


}
