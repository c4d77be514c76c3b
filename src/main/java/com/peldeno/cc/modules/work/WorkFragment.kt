/*
 * Drives the work tab: it fetches news, notices, reminders, work items, approval counts and
 * schedule counts, and pushes each result into its card on the layout. Each result handler stores
 * a per-source count and then calls refreshWorkRedPoint, which sums the counts and posts a
 * WorkRedPointEvent, so whichever handler runs last decides the badge state. Fetches start from
 * visibility changes, onResume and EventBus events, and the sticky LoginSuccessEvent runs the
 * widest set of loads. initView registers the EventBus subscriber and onDestroy unregisters it,
 * while a notice ticker rotates for as long as the presenter's destroy binding allows.
 */
package com.peldeno.cc.modules.work

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.event.ScheduleEvent
import com.peldeno.calendar.ui.home.HomeWorkFragment
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportFragment
import com.peldeno.cc.common.event.FileTaskInfoEvent
import com.peldeno.cc.common.event.LoginSuccessEvent
import com.peldeno.cc.common.event.OrganizeEvent
import com.peldeno.cc.common.event.RemindAddEvent
import com.peldeno.cc.common.event.WorkMessageEvent
import com.peldeno.cc.common.event.WorkPageEvent
import com.peldeno.cc.common.event.WorkRedPointEvent
import com.peldeno.cc.common.http.UploadDownloadHelper
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.cc.common.views.RadiusBackgroundSpan
import com.peldeno.cc.common.views.scroll.Compat23NestedScrollView
import com.peldeno.cc.data.bean.NewsItemBean
import com.peldeno.cc.data.bean.NoticeBean
import com.peldeno.cc.data.bean.RemindPageListBean
import com.peldeno.cc.data.bean.WorkItemBean
import com.peldeno.cc.imservice.manager.IMLoginManager
import com.peldeno.cc.imservice.manager.IMWorkManager
import com.peldeno.cc.modules.miniapp.CordovaLaunch
import com.peldeno.cc.modules.miniapp.utils.DensityUtil
import com.peldeno.cc.modules.question.QuestionListActivity
import com.peldeno.cc.modules.todo.TodoActivity
import com.peldeno.cc.modules.todo.TodoAdapter
import com.peldeno.cc.modules.work.presenter.WorkPresenter
import com.peldeno.common.network.http.CCApiTransformer
import com.peldeno.common.utils.DarkThemeUtils
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.utils.FontUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.fragment_work.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The presenter comes from createPresenter and is reached through the base class's presenter
 * property, which most fetches dereference with !!.
 */
class WorkFragment : BaseSupportFragment<WorkPresenter>() {
    companion object {
        /**
         * Returns a fragment with an empty arguments bundle, and nothing in this class reads from
         * it.
         */
        fun newInstance(): WorkFragment {
            val args = Bundle()
            val fragment = WorkFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Per-source counts: refreshWorkRedPoint adds all six of these, so any one value above zero
     * lights the badge.
     */
    var newsCount = 0
    var noticeCount = 0
    var todoCount = 0
    var workCount = 0

    var approveCount = 0
    var scheduleCount = 0

    private lateinit var todoAdapter: TodoAdapter

    /**
     * Holds the last successful news page; fetchNewsPageList clears it before each request, so it
     * stays empty while a request is in flight.
     */
    var newsItemBeanList: MutableList<NewsItemBean> = ArrayList()

    var newsTitleList: MutableList<String> = ArrayList()

    /**
     * Backs the notice ticker: refreshNoticeList maps it to names, and fetchNoticePageList refills
     * it.
     */
    var noticeItemBeanList: MutableList<NoticeBean> = ArrayList()

    /**
     * Reused across reminder fetches: fetchRemindPageList replaces its rows and total, then
     * refreshTotoCount may overwrite the total with the server's count.
     */
    private var remindPageListBean: RemindPageListBean = RemindPageListBean()
    /**
     * Found or created in initCalendar, and told to syncRecently after a calendar sync succeeds.
     */
    private var scheduleHomeFragment: HomeWorkFragment? = null

    override fun createPresenter(): WorkPresenter {
        return WorkPresenter()
    }

    override fun isLazyInit(): Boolean {
        return false
    }

    /**
     * Each time the tab becomes visible, reminders and work items are fetched again and the ticker
     * restarts from the current list; news and notices are not fetched here.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        fetchRemindPageList()
        fetchWorkList()
        refreshNoticeList()
    }

    /**
     * The ticker is also reset on hide, so its animations start clean on the next show.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        refreshNoticeList()
    }

    override fun onResume() {
        super.onResume()
        // The approval count is requested only when the login status is 6 or 9.
        if (IMLoginManager.instance().loginStatus == 6 || IMLoginManager.instance().loginStatus == 9) {
            requestBpmCount()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_work
    }

    @SuppressLint("RestrictedApi")
    override fun initView() {
        toolbar_title.setText(R.string.main_page_work)
        toolbar_title.alpha = 0f
        toolbar.eatEvent = false
        // Fades the toolbar in during scrolling: nothing changes for the first 10dp, then alpha
        // grows linearly over 44dp; at density 2, top = 64px gives scrollY = 64 - 20 = 44 and h =
        // 88, so alpha = 0.5, and from top = 108px on alpha stays at 1.
        scrollView.setScrollChanged(object : Compat23NestedScrollView.Compat23ScrollChanged {
            override fun onScroll(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
                val scrollY = max(0, top - DensityUtil.dip2px(context, 10f))
                val h: Int = DensityUtil.dip2px(context, 44f)
                val alpha: Float = min(h, scrollY) * 1.0f / h
                toolbar_blur.alpha = alpha
                toolbar_title.alpha = alpha
                // The toolbar takes touches only once it is more than 20% opaque, so content under
                // a nearly transparent bar stays tappable.
                toolbar.eatEvent = alpha > 0.2
            }
        })


        // Starts empty; the FileTaskInfoEvent handler walks its data to redraw download rows.
        todoAdapter = TodoAdapter(ArrayList())

        // A "details" label with a rounded background, appended after the ticker text.
        val builder2 = SpannableStringBuilder()
        builder2.append(getString(R.string.details))
        builder2.setSpan(getNoticeDetailRadiusBackgroundSpan(), 0, builder2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        DarkThemeUtils.setDarkEnable(mv_notice_list as View, false)
        mv_notice_list.setInAnimation(R.anim.animation_down_up_in_animation)
        mv_notice_list.setOutAnimation(R.anim.animation_down_up_out_animation)
        mv_notice_list.maxWidth(200)

        // The start margin is 16dp plus twice the font enlargement setting in dp; a setting of 2
        // gives 16dp + 2 × 2dp = 20dp.
        val lp = mv_notice_list.layoutParams as ConstraintLayout.LayoutParams
        lp.marginStart = ConvertUtils.dp2px(16f) + ConvertUtils.dp2px(FontUtil.getEnlargeSettingValue()
                .toFloat()) * 2
        mv_notice_list.layoutParams = lp

        mv_notice_list.appendLabel(builder2)
        mv_notice_list.setOnClickListener {
            startActivity(Intent(context, NoticeListActivity::class.java))
        }
        // Each ticker item is inflated from item_work_notice with no parent.
        mv_notice_list.setFactory {
            return@setFactory LayoutInflater.from(mv_notice_list.getContext())
                    .inflate(R.layout.item_work_notice, null)
        }
        // rotate to the next notice every 3 seconds
        Observable.interval(0, 3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(presenter!!.bindLifecycleOnDestroy())
                .subscribe {
                    // The interval's first tick fires at once, and the subscription is disposed
                    // through the presenter's destroy binding.
                    mv_notice_list.switchNext()
                }
        iv_notice.setOnClickListener {
            startActivity(Intent(context, NoticeListActivity::class.java))
        }
        // The guard keeps a repeated initView from registering twice, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initCalendar()
    }

    /**
     * The two branches differ only in background colour: black under the system dark theme, the
     * normal background otherwise; the text size is the font enlargement setting plus 14.
     */
    private fun getNoticeDetailRadiusBackgroundSpan(): RadiusBackgroundSpan {
        return if (DarkThemeUtils.isSystemSettingDarkTheme(requireContext().resources.configuration)) {
            RadiusBackgroundSpan(
                    requireContext(),
                    FontUtil.getEnlargeSettingValue() + 14,
                    5,
                    4,
                    ContextCompat.getColor(requireContext(), R.color.color_primary),
                    ContextCompat.getColor(requireContext(), R.color.colorBackgroundBlack)
            )
        } else {
            RadiusBackgroundSpan(
                    requireContext(),
                    FontUtil.getEnlargeSettingValue() + 14,
                    5,
                    4,
                    ContextCompat.getColor(requireContext(), R.color.color_primary),
                    ContextCompat.getColor(requireContext(), R.color.colorBackground)
            )
        }
    }

    /**
     * Reuses a HomeWorkFragment already in the container, such as one the fragment manager
     * restored, so a second copy is not stacked on top.
     */
    private fun initCalendar() {
        val existing = childFragmentManager.findFragmentById(R.id.fl_schedule_home) as? HomeWorkFragment
        if (existing != null) {
            scheduleHomeFragment = existing
            return
        }
        @SuppressLint("CommitTransaction") val fragmentTransaction = childFragmentManager.beginTransaction()
        scheduleHomeFragment = HomeWorkFragment()
        fragmentTransaction.add(R.id.fl_schedule_home, scheduleHomeFragment!!)
        fragmentTransaction.commit()
    }


    /**
     * Counts news updated within five days before the end of today: if today ends at T ms, any
     * item with a timestamp above T - 432,000,000 counts.
     */
    private fun fetchNewsPageList() {
        newsItemBeanList.clear()
        presenter!!.firstNewsPageList
                .compose(CCApiTransformer())
                .`as`(presenter!!.bindLifecycle())
                .subscribe(object : CCApiObserver<List<NewsItemBean>>() {
                    @SuppressLint("CheckResult", "AutoDispose")
                    override fun onNext(newsItemBeans: List<NewsItemBean>) {
                        newsCount = 0
                        for (noticeBean: NewsItemBean in newsItemBeans) {
                            val beforeFiveDayTS = DateUtil.getTodayEndTime() - 5 * 24 * 60 * 60 * 1000
                            if (noticeBean.getUpdatedTimestamp() > beforeFiveDayTS) {
                                newsCount++
                            }
                        }
                        newsItemBeanList.clear()
                        newsItemBeanList.addAll(newsItemBeans)
                        refreshWorkRedPoint()
                        wc_news.initData(ArrayList(newsItemBeans))
                    }

                    // On failure the card is emptied, but newsCount keeps its previous value.
                    override fun onFailed(throwable: Throwable) {
                        super.onFailed(throwable)
                        throwable.printStackTrace()
                        wc_news.initData(ArrayList())
                    }
                })

    }


    private fun fetchWorkList() {
        LogUtils.i("loadCache --------getWorkList")
        // Requests page 0. Only a non-null empty list hides the card; a null list falls into the
        // else branch and is passed to initData as is.
        presenter!!.getWorkList(0)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(presenter!!.bindLifecycleOnDestroy())
            .subscribe({ workList ->
                if (workList != null && workList.isEmpty()) {
                    wc_work.visibility = View.GONE
                } else {
                    refreshWorkRedPoint()
                    wc_work.visibility = View.VISIBLE
                    wc_work.initData(workList)
                }
            }, { t ->
                wc_work.visibility = View.GONE
                t.printStackTrace()
            })
    }


    private fun fetchRemindPageList() {
        presenter?.getRemindPageList { rowsBeans ->
            todoCount = rowsBeans.size
            remindPageListBean.rows.clear()
            remindPageListBean.rows.addAll(rowsBeans)
            remindPageListBean.total = rowsBeans.size
            wc_todo.initData(remindPageListBean)
            refreshTotoCount()
            refreshWorkRedPoint()
        }
    }

    private fun refreshTotoCount() {
        IMWorkManager.instance().requestGetRemindCount()
            .`as`(presenter!!.bindLifecycleOnDestroy())
            .subscribe(object : CCApiObserver<RemindPageListBean>() {

                override fun onNext(_remindPageListBean: RemindPageListBean) {
                    remindPageListBean.total = _remindPageListBean.total
                    wc_todo.initData(remindPageListBean)
                }
            })
    }


    /**
     * Returns early while the view does not exist. The animations are reset before the empty
     * check, so the ticker is reset even when there is no data.
     */
    fun refreshNoticeList() {
        if (mv_notice_list == null) {
            return
        }
        mv_notice_list
                .clearAnimation()
        mv_notice_list.setInAnimation(R.anim.animation_down_up_in_animation)
        mv_notice_list.setOutAnimation(R.anim.animation_down_up_out_animation)
        if (noticeItemBeanList.isEmpty()) {
            return
        }
        LogUtils.i("refreshNoticeList")
        val list = noticeItemBeanList.map { it.name }
        // switchNext right after bindData shows the first item without waiting for the next tick.
        mv_notice_list.bindData(list)
                .switchNext()
    }

    /**
     * Asks for the first 5 notices. An empty response leaves the list cleared and noticeCount at
     * its old value, so the ticker gets nothing new.
     */
    private fun fetchNoticePageList() {
        noticeItemBeanList.clear()
        presenter!!.getNoticePageList(0, 5)
                .`as`(presenter!!.bindLifecycleOnDestroy())
                .subscribe(object : CCApiObserver<List<NoticeBean>>() {
                    @SuppressLint("AutoDispose")
                    override fun onNext(noticeList: List<NoticeBean>) {
                        if (noticeList.isEmpty()) {
                            return
                        }
                        noticeCount = 0
                        for (noticeBean in noticeList) {
                            // Recent notices get the best_new prefix on their name, and that
                            // prefixed name is what the ticker shows.
                            if (noticeBean.isUpdatedIn5Days) {
                                noticeCount++
                                noticeBean.name = getString(R.string.best_new) + noticeBean.name
                            }
                        }
                        refreshWorkRedPoint()
                        this@WorkFragment.noticeItemBeanList.clear()
                        this@WorkFragment.noticeItemBeanList.addAll(noticeList)
                        refreshNoticeList()
                    }
                })
    }

    override fun initData() {
    }

    /**
     * Caps the count at 99 before showing it and before storing approveCount: 150 becomes 99, and
     * 0 hides the badge.
     */
    private fun requestBpmCount() {
        presenter!!.requestBpmTodoCount()
            .`as`(presenter!!.bindLifecycleOnDestroy())
            .subscribe {
                var count = it
                if (count > 99) {
                    count = 99
                }
                if (count > 0) {
                    tv_approve_count.visibility = View.VISIBLE
                    tv_approve_count.setPointNumber(count)
                } else {
                    tv_approve_count.visibility = View.GONE
                }
                approveCount = count
                refreshWorkRedPoint()
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun openNewsList() {
        startActivity(Intent(context, NewsListActivity::class.java))
    }


    /**
     * Only downloads matter here; any row whose message download tag equals the event's tag is
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FileTaskInfoEvent) {
        if (!event.isDownload) {
            return
        }
        todoAdapter.getData().forEachIndexed { index, rowsBean ->
            if (TextUtils.equals(event.tag, UploadDownloadHelper.getDownTag(rowsBean.messageBean))) {
                todoAdapter.notifyItemChanged(index)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RemindAddEvent?) {
        fetchRemindPageList()
    }

    /**
     * Sticky, so the last schedule count posted before registration is delivered as soon as
     * registration happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ScheduleEvent) {
        scheduleCount = event.count
        refreshWorkRedPoint()
    }

    /**
     * 待办变更事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onOrganizeEvent(event: OrganizeEvent) {
        // Only event code 1 reloads reminders.
        if (event.getEvent() == 1) {
            fetchRemindPageList()
        }
    }

    /**
     * Sticky, so a login that happened before registration still triggers these loads once
     * initView registers the fragment. When the calendar sync succeeds, the child calendar
     * refreshes its recent items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: LoginSuccessEvent?) {
        LogUtils.i("LoginSuccessEvent ==> ")
        fetchNewsPageList()
        requestBpmCount()
        fetchNoticePageList()
        fetchRemindPageList()

        CCCalendarSDK.syncByUpdateTimeObservable()
                .`as`(presenter!!.bindLifecycleOnDestroy())
                .subscribe(object : CCApiObserver<List<CalendarEvent?>>() {
                    @SuppressLint("CheckResult", "AutoDispose")
                    override fun onNext(newsItemBeans: List<CalendarEvent?>) {
                        scheduleHomeFragment?.syncRecently()

                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WorkMessageEvent) {
        // Item type 1 reloads reminders, 3 reloads notices, and 4 or 5 reload news; other types
        // are ignored.
        when (event.eventData.itemType) {
            1 -> {
                fetchRemindPageList()
            }
            3 -> {
                fetchNoticePageList()
            }
            4, 5 -> {
                fetchNewsPageList()
            }
        }
    }

    /**
     * Posts WorkRedPointEvent(2) when the total is positive and WorkRedPointEvent(1) otherwise;
     * noticeCount = 2 with all other counts at 0 gives a total of 2, so 2 is posted.
     */
    fun refreshWorkRedPoint() {
        val count = newsCount + noticeCount + workCount + todoCount + approveCount + scheduleCount
        if (count > 0) {
            EventBus.getDefault().post(WorkRedPointEvent(2))
        } else {
            EventBus.getDefault().post(WorkRedPointEvent(1))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWorkEvent(workPageEvent: WorkPageEvent) {
        when (workPageEvent.type) {
            8 -> {
                val intent = Intent(context, TodoActivity::class.java)
                requireActivity().startActivity(intent)
            }
            1 -> {
                CordovaLaunch.launch(requireActivity(), workPageEvent.url, false, null)
            }
            4 -> {
                openNewsList()
            }
            7 -> {
                presenter?.run {
                    openWorkingItem(requireContext(), workPageEvent.data as WorkItemBean)
                }
            }
            6 -> {
                val intent = Intent(context, QuestionListActivity::class.java)
                requireActivity().startActivity(intent)
            }
        }
    }


}
