/*
 * Serves a work screen by turning its requests into HTTP calls through RetrofitManager and socket
 * requests through IMWorkManager and IMLoginManager, then reshaping the replies for display. Some
 * methods return an Observable that the caller subscribes to. Others subscribe at once, with a
 * lifecycle binding from BasePresenter, and report through the callback they are given. The two
 * hot-news streams share the field newsNewestId: one filter writes it and the next filter reads
 * it. Unread group notices take two steps: a socket query collects notice ids, then getNoticeByIds
 * fetches the full notices over HTTP.
 */
package com.peldeno.cc.modules.work.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.EventChangeCallback
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.cc.common.http.CCApiFunction
import com.peldeno.cc.common.http.RetrofitManager
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.cc.common.http.HttpCustomObserver2
import com.peldeno.cc.common.utils.CallBack
import com.peldeno.cc.config.UrlConst
import com.peldeno.cc.data.bean.GroupNoticeBean
import com.peldeno.cc.data.bean.MoreQueriesDto
import com.peldeno.cc.data.bean.NewsItemBean
import com.peldeno.cc.data.bean.NoticeBean
import com.peldeno.cc.data.bean.NoticeList
import com.peldeno.cc.data.bean.QueryWorkListDto
import com.peldeno.cc.data.bean.RequestNoticeListBean
import com.peldeno.cc.data.bean.WeatherBean
import com.peldeno.cc.data.bean.WorkItemBean
import com.peldeno.cc.data.bean.WorkList
import com.peldeno.cc.imservice.callback.IMCallback
import com.peldeno.cc.imservice.callback.IMListener
import com.peldeno.cc.imservice.manager.IMGroupManager
import com.peldeno.cc.imservice.manager.IMLoginManager
import com.peldeno.cc.imservice.manager.IMWorkManager
import com.peldeno.cc.modules.miniapp.CordovaLaunch
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity
import com.peldeno.cc.modules.todo.TodoCallback
import com.peldeno.cc.modules.todo.TodoPresenter
import com.peldeno.cc.protobuf.IMApp
import com.peldeno.common.base.BasePresenter
import com.peldeno.common.network.http.CCApiTransformer
import com.peldeno.common.network.http.cache.wrapCache
import com.peldeno.common.utils.MD5Util
import com.uber.autodispose.ObservableSubscribeProxy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Holds no state other than newsNewestId, so one instance can serve several requests at the same
 * time.
 */
class WorkPresenter : BasePresenter() {

    /**
     * Posts the query as a JSON body that also carries the current login id, does the network work
     * on the IO scheduler and delivers the result to the callback on the main thread.
     */
    fun getGroupNoticePageList(
        moreQueriesDto: MoreQueriesDto?,
        groupId: String?,
        callback: HttpCustomObserver2<NoticeList?>?
    ) {
        val requestNoticeListBean = RequestNoticeListBean()
        requestNoticeListBean.type = 1
        requestNoticeListBean.groupId = groupId
        requestNoticeListBean.moreQueriesDto = moreQueriesDto
        requestNoticeListBean.userId = IMLoginManager.instance().loginId
        val gson = Gson()
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val jsonBody = RequestBody.create(JSON, gson.toJson(requestNoticeListBean).toString())
        val call = RetrofitManager.builder(
            10
        ).apiService.getGroupNoticePageList(jsonBody)
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindLifecycle())
            .subscribe(callback)
    }

    /**
     * 获取群通知
     */
    fun getGroupNoticePageList(
        recordStartIndex: Int,
        groupId: String?,
        callback: HttpCustomObserver2<NoticeList?>?
    ) {
        // Only the start point is set on the query object, so recordStartIndex 20 is sent as topId
        // 20 and every other paging field keeps its default.
        val moreQueriesDto = MoreQueriesDto()
        moreQueriesDto.topId = recordStartIndex
        getGroupNoticePageList(moreQueriesDto, groupId, callback)
    }

    /**
     * 获取工作清单数据
     * @param pageIndex 页码 从0开始
     * @param pageSize 一页显示的数量
     */
    fun getWorkList(
        pageIndex: Int,
        pageSize: Int = 10
    ): Observable<WorkList> {
        val queryWorkListDto = QueryWorkListDto(pageIndex, pageSize)
        val JSON = MediaType.parse("application/json; charset=utf-8")
        // The body text is whatever QueryWorkListDto.toString() returns, and the same string later
        // feeds the cache key.
        val jsonBody = RequestBody.create(JSON, queryWorkListDto.toString())
        var observable = RetrofitManager.builder(
            10
        ).apiService.queryWorkList(jsonBody)
            .map(CCApiFunction())
            .compose(CCApiTransformer())
        // Concatenating with an empty string turns a null login id into the text "null" rather
        // than throwing.
        val loginId = "" + IMLoginManager.instance().loginId
        //缓存第一页
        if (pageIndex == 0) {
            // Only page 0 is cached. The key joins the login id with the MD5 of the query text, so
            // login 42 gets "42_" plus the hash, and a different page size or user gets its own
            // entry.
            observable = observable.wrapCache(loginId + "_" + MD5Util.md5String(queryWorkListDto.toString()), WorkList::class.java)
        }
        return observable
    }

    fun getNoticePageList(
        recordStartIndex: Int,
        pageCount: Int
    ): Observable<List<NoticeBean>> {
        val observable =
            IMWorkManager.instance().getNoticePageList(recordStartIndex, pageCount)
        // The map passes each list through unchanged.
        return observable.map { noticeBeans: List<NoticeBean> -> noticeBeans }
    }


    // 最新一条热点消息的id
    private var newsNewestId = 0

    /**
     * 获取热点第一页消息
     */
    val firstNewsPageList: Observable<List<NewsItemBean>>
        get() {
            val observable = IMWorkManager.instance().firstNewsPageList
            // This filter always returns true and is used only for its side effect. It compares
            // just the first two items, and on a tie the second one wins: timestamps 100 and 200
            // pick item 1's id, and 200 and 200 also pick item 1. An empty list leaves the
            // previous id in place.
            return observable.filter { newsItemBeans ->
                if (newsItemBeans.size > 0) {
                    if (newsItemBeans.size == 1) {
                        newsNewestId = newsItemBeans[0].newsid
                    } else {
                        val newsItem0 = newsItemBeans[0]
                        val newsItem1 = newsItemBeans[1]
                        if (newsItem0.updatedTimestamp > newsItem1.updatedTimestamp) {
                            newsNewestId = newsItem0.newsid
                        } else {
                            newsNewestId = newsItem1.newsid
                        }
                    }
                }
                true
            }.filter { newsItemBeans ->
                for (newsItemBean in newsItemBeans) {
                    if (newsItemBean.newsid == newsNewestId) {
                        newsItemBean.isNew = 1
                    } else {
                        newsItemBean.isNew = 0
                    }
                }
                true
            }.map { newsItemBeans -> newsItemBeans }
        }

    /**
     * Pad首页-获取热点第一页消息
     */
    val firstNewsPageListPad: Observable<List<NewsItemBean>>
        get() {
            val observable = IMWorkManager.instance().firstNewsPageListPad
            // Uses the same newest-item logic as firstNewsPageList and writes the same shared
            // field.
            return observable.filter { newsItemBeans ->
                if (newsItemBeans.size > 0) {
                    if (newsItemBeans.size == 1) {
                        newsNewestId = newsItemBeans[0].newsid
                    } else {
                        val newsItem0 = newsItemBeans[0]
                        val newsItem1 = newsItemBeans[1]
                        if (newsItem0.updatedTimestamp > newsItem1.updatedTimestamp) {
                            newsNewestId = newsItem0.newsid
                        } else {
                            newsNewestId = newsItem1.newsid
                        }
                    }
                }
                true
            }.filter { newsItemBeans ->
                for (newsItemBean in newsItemBeans) {
                    if (newsItemBean.newsid == newsNewestId) {
                        newsItemBean.isNew = 1
                    } else {
                        newsItemBean.isNew = 0
                    }
                }
                true
            }.map { newsItemBeans -> newsItemBeans }
        }

    /**
     * 根据通知id获取通知
     */
    fun getNoticeByIds(
        noticeIds: List<String>,
        callback: HttpCustomObserver2<NoticeList?>?
    ) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        // The ids are joined with Arrays.toString, so the list ["7", "9"] becomes the body text
        // "[7, 9]".
        val jsonBody = RequestBody.create(JSON, Arrays.toString(noticeIds.toTypedArray()))
        RetrofitManager.builder(
            10
        ).apiService.getNoticeByIds(
            IMLoginManager.instance().loginId, "PELDENO", jsonBody
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`<ObservableSubscribeProxy<NoticeList>>(bindLifecycle())
            .subscribe(callback)
    }

    /**
     * 获取提醒信息
     */
    fun getRemindPageList(callback: TodoCallback.getRemindPageList) {
        val todoPresenter = TodoPresenter()
        todoPresenter.requestGetRemindPageList(2, this
        ) { rowsBeans ->
            callback.callback(rowsBeans)
        }
    }


    /**
     * 合并新通知并按通知id去重
     */
    fun addNoticeBeans(
        noticeBeanList: MutableList<GroupNoticeBean>,
        newNoticeBeanList: List<GroupNoticeBean>
    ) {
        // An empty incoming list leaves noticeBeanList untouched.
        if (newNoticeBeanList.size == 0) {
            return
        }
        // The map holds only the ids already in noticeBeanList and is not updated while new items
        // are appended. A new item is appended unless its status is 2 or its id is already in that
        // map.
        val noticeBeanHashMap =
            HashMap<Any, GroupNoticeBean>()
        for (noticeBean in noticeBeanList) {
            noticeBeanHashMap[noticeBean.noticeId] = noticeBean
        }
        for (newNoticeBean in newNoticeBeanList) {
            if (newNoticeBean.status != 2 && !noticeBeanHashMap.containsKey(newNoticeBean.noticeId)) {
                noticeBeanList.add(newNoticeBean)
            }
        }
    }

    /**
     * 获取群的未读公告
     */
    fun requestUnreadNoticeByGroup(
        groupId: String?,
        callback: CallBack<List<GroupNoticeBean>?>?
    ) {
        // Every failing path returns an empty list: no matching ids, a socket failure and a socket
        // timeout all skip the HTTP step or report an empty result. A null callback is tolerated
        // throughout.
        IMWorkManager.instance()
            .sendSocketRequestGetUnreadNotice(object :
                IMListener<List<IMApp.IMNoticeDetail?>> {
                override fun onSuccess(response: List<IMApp.IMNoticeDetail?>) {
                    val noticeRedPointList: MutableList<String> =
                        ArrayList()
                    for (noticeDetail in response) {
                        if (noticeDetail != null) {
                            //只要群公告
                            if (noticeDetail.itemtype.number == 3) {
                                for (longConverterMap in noticeDetail.noticemapList) {
                                    //群id
                                    if (TextUtils.equals(longConverterMap.groupid, groupId)) {
                                        //通知id
                                        val entryId = longConverterMap.itemid
                                        noticeRedPointList.add(entryId)
                                    }
                                }
                            }
                        }
                    }
                    // No matching ids means no HTTP request is made at all.
                    if (noticeRedPointList.isEmpty()) {
                        if (callback != null) {
                            callback.callBack(ArrayList())
                        }
                        return
                    }
                    getNoticeByIds(
                        noticeRedPointList,
                        object :
                            HttpCustomObserver2<NoticeList?>() {
                            override fun onSuccess(response: NoticeList?) {
                                // A null response, null rows or zero rows all reach the callback
                                // as an empty list instead of null.
                                if (response?.rows != null && response.rows.size > 0) {
                                    callback?.callBack(response.rows)
                                } else {
                                    callback?.callBack(ArrayList())
                                }
                            }
                        })
                }

                override fun onFailure() {
                    callback?.callBack(ArrayList())
                }

                override fun onTimeout() {
                    callback?.callBack(ArrayList())
                }
            })
    }

    /**
     * 获取通知红点列表
     * @param redpointTypeValue NoticeRedPointType值
     */
    fun requestNoticeRedPointList(
        redpointTypeValue: Int,
        callback: IMListener<List<IMApp.IMNoticeMap?>?>
    ) {
        // The callback fires at most once, and only with a non-empty map list from the first
        // detail whose type matches. For type 3 with details [type 1, type 3 with no maps],
        // nothing is delivered. An empty response, a failure and a timeout are all silent, so
        // callers cannot rely on getting a reply.
        IMWorkManager.instance()
            .sendSocketRequestGetUnreadNotice(object :
                IMListener<List<IMApp.IMNoticeDetail?>> {
                override fun onSuccess(response: List<IMApp.IMNoticeDetail?>) {
                    if (response.size == 0) {
                        return
                    }
                    for (noticeDetail in response) {
                        if (noticeDetail == null || noticeDetail.itemtype.number != redpointTypeValue) {
                            continue
                        }
                        if (noticeDetail.noticemapList.size == 0) {
                            return
                        }
                        callback.onSuccess(noticeDetail.noticemapList)
                        break
                    }
                }

                override fun onFailure() {}
                override fun onTimeout() {}
            })
    }

    /**
     * 打开通知公告详情
     */
    fun toNoticeDetail(activity: Activity, item: GroupNoticeBean) {
        // noAccess is the inverse of isAccesss: an accessible notice 15 opens
        // "...?noticeId=15&noAccess=0".
        val noAccess = if (isAccesss(item)) 0 else 1
        val webViewUrl = UrlConst.BASE_NOTICE_DETAIL_URL + "?noticeId=" + item.noticeId + "&noAccess=" + noAccess
        val intent = Intent(activity, HtmlCordovaWebActivity::class.java)
        intent.putExtra("launch_url", webViewUrl)
        activity.startActivity(intent)
        //清除通知红点
        if (item.isNew == 1) {
            // The red-point clear is sent only for items flagged new, after the detail screen has
            // been started. The local item's isNew is not changed here.
            requestClearNoticeRedPoint(item)
        }
    }


    /**
     * item是不是有权限访问的状态
     * 不属于群的通知可以访问，属于群的通知需要本地存在该群
     */
    private fun isAccesss(item: GroupNoticeBean): Boolean {
        // A groupId of 0 is taken to mean the notice belongs to no group. Any other value needs a
        // locally known group, so a group missing from IMGroupManager yields no access.
        if (item.groupId != 0) {//在群中
            val groupBean = IMGroupManager.instance().getGroupBeanById(item.groupId)
            return groupBean != null
        }
        return true
    }

    // 清除通知红点
    private fun requestClearNoticeRedPoint(itemRow: GroupNoticeBean) {
        // The server's reply is only logged, and a failure or timeout is ignored, so the red point
        // may stay on the server side.
        IMWorkManager.instance()
            .sendSocketRequestClearRedPoint(itemRow,
                object : IMListener<IMApp.IMClearNoticeRedPointRes> {
                    override fun onSuccess(response: IMApp.IMClearNoticeRedPointRes) {
                        LogUtils.i("onSuccess: " + response.resultCode)
                    }

                    override fun onFailure() {}
                    override fun onTimeout() {}
                })
    }


    /**
     * 请求代办任务数量
     */
    fun requestBpmTodoCount(): Observable<Int> {
        val observable = IMWorkManager.instance().requestBpmCount()
        return observable.map { integerBpmResult ->
            if (integerBpmResult.isOk) integerBpmResult.data else 0
        }
    }

    /**
     * 获取日程安排
     */
    fun fetchSchedule(onEventChange: EventChangeCallback, ccApiObserver: CCApiObserver<List<CalendarEvent>>) {
        // The change callback is registered on every call before syncing starts. Each emission
        // from the sync then triggers a fresh getPadRecently query, and only the result of that
        // query reaches ccApiObserver.onNext. Errors from that second query are only logged and
        // never reach ccApiObserver.
        CCCalendarSDK.regEventChange(onEventChange)
        val observable = CCCalendarSDK.syncRecentlyRecently()
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindLifecycle())
        observable.subscribe(object : CCApiObserver<List<CalendarEvent>>() {
            override fun onNext(t: List<CalendarEvent>) {
                getScheduleData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindLifecycle())
                    .subscribe({ ccApiObserver.onNext(it) }, { LogUtils.e(it) })
            }
        })
    }
    private fun getScheduleData(): Observable<List<CalendarEvent>> =
        CCCalendarSDK.getPadRecently()

    fun getWeatherInfo(city: String): Observable<WeatherBean> {
        // Unlike getWorkList, the weather result is never cached. Subscribing, threading and
        // lifecycle binding are left to the caller.
        val weatherObservable = RetrofitManager.builder(14)
            .apiService.getWeatherInfo(city)
            .map(CCApiFunction())
            .compose(CCApiTransformer())

        return weatherObservable
    }

    fun openWorkingItem(context: Context, item: WorkItemBean) {
        // The URL can only be built after the socket returns a login token, so the page opens
        // asynchronously, if it opens at all.
        IMLoginManager.instance()
                .sendSocketRequestGetLoginToken(object : IMCallback.CallbackLoginToken {
                    override fun onCallbackToken(token: String) {
                        // Query parameters are appended in a fixed order, with the item's values
                        // concatenated directly, and the token goes last.
                        var openUrl = UrlConst.MAGE_URL + "?type=project&orgId=1"
                        openUrl += "&id=" + item.projectId
                        openUrl += "&name=" + item.projectVO.name
                        openUrl += "&organizationId=" + item.issueTypeVO.organizationId
                        openUrl += "&paramName=" + item.issueNum
                        openUrl += "&paramIssueId=" + item.issueId
                        openUrl += "&paramOpenIssueId=" + item.issueId
                        openUrl += "&ccToken=ccToken" + token
                        // The context must actually be a FragmentActivity; any other Context makes
                        // this cast throw a ClassCastException.
                        CordovaLaunch.launch(context as FragmentActivity, openUrl, false, null)
                    }
                })
    }

}
