/*
 * Renders schedule notice cards and opens the referenced calendar event when the card's detail
 * area is tapped. convert parses msgContent as a BaseMessageData wrapper around
 * NoticeScheduleMessageData, then fills the banner, title, receive time and a relative time
 * description. The click handler passes the event's remote id to startActivity. On tablets,
 * startActivity delegates to openInPad; on phones, it looks the event up locally on a background
 * thread and starts ViewEventActivity. openInPad first looks the event up locally, then asks the
 * server when it is missing.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.cy.androidview.roundview.ImageViewRound
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.helper.EventsHelper
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.ui.pad.ScheduleViewDialogFragment
import com.peldeno.calendar.ui.phone.ViewEventActivity
import com.peldeno.calendar.viewmodel.EditEventModel
import com.peldeno.cc.MainActivity
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.AppUtils
import com.peldeno.cc.common.utils.CCThreadPoolExecutor
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.data.bean.message.BaseMessageData
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.bean.message.NoticeScheduleMessageData
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.utils.CCUtils
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.utils.toast.ToastUtils

class SpecialCalendarProvider : BaseItemProvider<MessageBean, BaseViewHolder>() {

    override fun viewType(): Int = 11

    override fun layout(): Int = R.layout.item_notice_chat_schedule

    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        // Starts as an empty bean, so a parse failure still leaves a non-null object for the view
        // binding below.
        var scheduleMessageBean = NoticeScheduleMessageData()
        helper.let { baseViewHolder ->
            readerParentLayout(helper, data, position)
            val scheduleMessageType =
                object : TypeToken<BaseMessageData<NoticeScheduleMessageData?>?>() {}.type
            val messageContent = data.msgContent
            try {
                val messageBean: BaseMessageData<NoticeScheduleMessageData> =
                    Gson().fromJson(messageContent, scheduleMessageType)
                scheduleMessageBean = messageBean.data
            } catch (e: Exception) {
                // Parse errors are only logged, and the card is then bound from the empty bean's
                // default fields.
                e.printStackTrace()
            }
            val ivPicture = baseViewHolder.getView<ImageViewRound>(R.id.ivr_picture)
            val tvTitle = baseViewHolder.getView<TextView>(R.id.tv_title)
            val tvContent = baseViewHolder.getView<TextView>(R.id.tv_content)
            val tvTime = baseViewHolder.getView<TextView>(R.id.tv_receive_time)
            // The same image is used as placeholder and as error image, so a missing or failing
            // banner still shows a picture.
            GlideManager.loadNormalUrl(
                mContext,
                scheduleMessageBean.banner,
                ivPicture,
                R.mipmap.schedule_notice_default,
                R.mipmap.schedule_notice_default
            )
            tvTitle.text = scheduleMessageBean.title
            // msgTime is treated as seconds and converted to milliseconds; for example, 1700000000
            // becomes 1700000000000.
            tvTime.text = DateUtil.formatNoticeDate(data.msgTime * 1000)
            // The msg field is not shown as is. It is parsed as a date and replaced by a
            // description of its distance from now. The text view is only updated when that
            // description is non-empty.
            var content: String? = scheduleMessageBean.msg
            val date = DateUtil.strToDate(content)
            content = DateUtil.getTimeDiffDesc(date)
            if (!TextUtils.isEmpty(content)) {
                tvContent.text = content
            }
            // showDate is written on the shared MessageBean during binding, so the flag stays set
            // on the data object after this row is drawn.
            data.showDate = true
            // A val copy is captured by the listener because scheduleMessageBean is a var.
            val finalScheduleMessageBean = scheduleMessageBean
            baseViewHolder.getView<View>(R.id.rl_open_detail)
                .setOnClickListener {
                    // Without params there is no event id to open, so a not-found toast is shown
                    // instead.
                    if (finalScheduleMessageBean.params != null) {
                        val id = finalScheduleMessageBean.params.id
                        startActivity(id)
                    } else {
                        ToastUtils.show(R.string.not_found_content)
                    }
                }
        }
    }

    private fun readerParentLayout(
        helper: BaseViewHolder?,
        data: MessageBean,
        position: Int) {
    }

    /**
     * 打开日程
     */
    private fun startActivity(id: String) {
        if (AppUtils.isPad()) {
            openInPad(id)
            return
        }
        // The lookup by remote id runs on CCThreadPoolExecutor's background thread, off the
        // caller's thread.
        CCThreadPoolExecutor.runInBackground {
            val mEventsHelper = EventsHelper(mContext)
            val event: Event? = mEventsHelper.getEventWithRemoteId(id)
            if (event != null) {
                val toView = Intent(mContext, ViewEventActivity::class.java)
                // The intent carries the local event id, not the remote id received in the
                // message.
                toView.putExtra("event_id", event.id)
                mContext.startActivity(toView)
            } else {
                ToastUtils.show(R.string.not_found_content)
            }
        }
    }

    private fun openInPad(id: String) {
        // Runs on the IO pool from ThreadUtils. It needs mContext to be non-null, and to be a
        // MainActivity for showing the dialog.
        ThreadUtils.getIoPool().execute {
            val mEventsHelper = EventsHelper(mContext!!)
            val event: Event? = mEventsHelper.getEventWithRemoteId(id)
            if (event != null) {
                // The dialog is created from the local event id and shown through MainActivity's
                // supportFragmentManager.
                val dialogFragment = ScheduleViewDialogFragment.newInstance(event.id!!)
                dialogFragment
                    .showView(
                        (mContext as MainActivity).supportFragmentManager,
                        480,
                        480,
                        false
                    )
            } else {
                //从服务器获取日程详情
                val editEventModel = EditEventModel()
                // The server result is not used to build the dialog directly. onNext checks isNull
                // and then looks the event up in the local store by remote id again, so the dialog
                // only appears if the event is found locally at that point.
                editEventModel.getRemoteEventById(id)
                    .subscribe(object : CCApiObserver<CalendarEvent>() {
                        override fun onNext(calendarEvent: CalendarEvent) {
                            val mEventsHelper = EventsHelper(mContext!!)
                            val event: Event? = mEventsHelper.getEventWithRemoteId(id)
                            if (!calendarEvent.isNull && event != null) {
                                val dialogFragment =
                                    ScheduleViewDialogFragment.newInstance(event.id!!)
                                dialogFragment
                                    .showView(
                                        (mContext as MainActivity).supportFragmentManager,
                                        480,
                                        480,
                                        false
                                    )
                            }
                        }

                        // Failures show the not-found message through the utilcode toast, using
                        // the context returned by CCUtils.getContext().
                        override fun onFailed(t: Throwable) {
                            com.blankj.utilcode.util.ToastUtils.showShort(
                                CCUtils.getContext()
                                    .getString(R.string.not_found_content)
                            )
                        }
                    })
            }
        }
    }

}
