/*
 * Inflates an approval card and turns taps on its five entry points into navigation requests. Each
 * click handler builds a page address and posts a WorkPageEvent of type 1 carrying it on the
 * default EventBus. The address is made from the BPM base path, a page name, an optional bpm_type
 * query value and the logged-in account. A subscriber to that event does the actual opening, and
 * the only state the handlers share is the url variable.
 */
package com.peldeno.cc.modules.work.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.peldeno.cc.R
import com.peldeno.cc.common.event.WorkPageEvent
import com.peldeno.cc.config.UrlConst
import com.peldeno.cc.imservice.manager.IMLoginManager
import com.peldeno.common.views.enlarge.EnlargeImageView

import org.greenrobot.eventbus.EventBus

class ApproveCardItemView : FrameLayout {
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

    /**
     * Every constructor ends here. Inflating with attachToRoot true places the card layout inside
     * this FrameLayout before initView looks up its children by id.
     */
    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.card_view_approve, this, true)
        initView()
    }

    fun initView() {

        // All click handlers below capture this variable and overwrite it. Each one rebuilds the
        // whole address before posting, so a value left by an earlier tap never reaches a later
        // event.
        var url = ""
        // The account is read inside the lambda, at tap time rather than at inflation, so the
        // address uses whatever login account is current when the user taps.
        findViewById<EnlargeImageView>(R.id.iv_more).setOnClickListener {
            //更多操作
            url =
                UrlConst.BPM_PATH + "streamMenuApp.html?bpm_type=myMore&ccAccount=${IMLoginManager.instance().getLoginAccount()}"
            EventBus.getDefault()
                .post(
                    WorkPageEvent(
                        type = 1,
                        url = url
                    )
                )
        }
        // Unlike the other four targets, this one opens a different page and sends no bpm_type
        // value.
        findViewById<LinearLayout>(R.id.ll_new).setOnClickListener {
            //新建表单
            url =
                UrlConst.BPM_PATH + "streamMenuCenter.html?ccAccount=${IMLoginManager.instance().getLoginAccount()}"
            EventBus.getDefault()
                .post(
                    WorkPageEvent(
                        type = 1,
                        url = url
                    )
                )
        }
        // This handler and the next two open the same page as the more button and differ only in
        // bpm_type, which is myReq, myComp or myTodo.
        findViewById<LinearLayout>(R.id.ll_req).setOnClickListener {
            //我发起的
            url =
                UrlConst.BPM_PATH + "streamMenuApp.html?bpm_type=myReq&ccAccount=${IMLoginManager.instance().getLoginAccount()}"
            EventBus.getDefault()
                .post(
                    WorkPageEvent(
                        type = 1,
                        url = url
                    )
                )
        }
        findViewById<LinearLayout>(R.id.ll_finish).setOnClickListener {
            //已完成
            url =
                UrlConst.BPM_PATH + "streamMenuApp.html?bpm_type=myComp&ccAccount=${IMLoginManager.instance().getLoginAccount()}"
            EventBus.getDefault()
                .post(
                    WorkPageEvent(
                        type = 1,
                        url = url
                    )
                )
        }
        findViewById<LinearLayout>(R.id.ll_approve).setOnClickListener {
            //待审
            url =
                UrlConst.BPM_PATH + "streamMenuApp.html?bpm_type=myTodo&ccAccount=${IMLoginManager.instance().getLoginAccount()}"
            EventBus.getDefault()
                .post(
                    WorkPageEvent(
                        type = 1,
                        url = url
                    )
                )
        }
    }

}
