/*
 * Shows the mini-app page: a grid of the user's common apps, plus a tabbed ViewPager2 with one
 * page for all apps and one page per category. initData opens the DAO session and sets userId,
 * then initView wires the adapter and listeners and calls loadMinAppList. That method reads the
 * local database first and, when online, runs a merged network request whose onNext rebuilds the
 * page from the database again. EventBus events from other screens replace or reload the lists and
 * persist edits through the presenter, and a sticky DeviceInfoEvent reports device info with an
 * optional location. The tabs, pages and edit screen all rely on navigationTag index 0 being the
 * "all" label and later indices following catAppListMap's key order.
 */
package com.peldeno.cc.modules.miniapp.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportFragment
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.cc.common.utils.DialogUtils
import com.peldeno.cc.common.utils.log.Logger
import com.peldeno.cc.config.Configs
import com.peldeno.cc.data.db.DbManager
import com.peldeno.cc.greendao.gen.DaoSession
import com.peldeno.cc.imservice.manager.IMLoginManager
import com.peldeno.cc.modules.miniapp.CordovaLaunch
import com.peldeno.cc.modules.miniapp.adapter.AppsRecycleAdapter
import com.peldeno.cc.modules.miniapp.bean.AppCommon
import com.peldeno.cc.modules.miniapp.bean.AppPersonal
import com.peldeno.cc.modules.miniapp.bean.AppPersonalResult
import com.peldeno.cc.modules.miniapp.bean.DeviceInfoEvent
import com.peldeno.cc.modules.miniapp.bean.DeviceInfoResult
import com.peldeno.cc.modules.miniapp.bean.MiniAppSection
import com.peldeno.cc.modules.miniapp.bean.MiniMessageEvent
import com.peldeno.cc.modules.miniapp.bean.RecordSync
import com.peldeno.cc.modules.miniapp.bean.RecycleItemModel
import com.peldeno.cc.modules.miniapp.bean.UserInfo
import com.peldeno.cc.modules.miniapp.callback.MiniAppCallback
import com.peldeno.cc.modules.miniapp.mmkv.MiniAppTokenMmkv
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter
import com.peldeno.cc.modules.miniapp.utils.DBUtil
import com.peldeno.cc.modules.miniapp.utils.DeviceUtil
import com.peldeno.cc.modules.miniapp.utils.MiniAppLogUtil
import com.peldeno.cc.modules.miniapp.utils.NetWorkUtil
import com.peldeno.common.utils.DarkThemeUtils
import com.peldeno.common.utils.FontUtil
import com.peldeno.common.views.VpSwipeRefreshLayout
import com.peldeno.common.views.enlarge.Enlarge1SpSpxTextView
import com.peldeno.common.views.enlarge.EnlargeImageView
import com.shehuan.nicedialog.BaseNiceDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import java.io.File
import java.io.IOException
import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 小程序应用页
 */
class MiniAppFragmentV2 : BaseSupportFragment<MiniAppPresenter>() {
    /**
     * Category name mapped to its apps, filled from the database. setPersonalNavigationData drops
     * empty categories, so every remaining key has at least one app and gets its own tab.
     */
    private val catAppListMap = HashMap<String, ArrayList<AppPersonal>>()
    /**
     * Every app of every non-empty category joined together; it backs the "all" page at position
     * 0.
     */
    private val allList = ArrayList<AppPersonal>()
    /**
     * Tab titles. Index 0 is the "all" label and index p (p ≥ 1) names the category shown on page
     * p.
     */
    private var navigationTag: MutableList<String> = ArrayList()
    var mLocationClient: LocationClient? = null
    private var mDaoSession: DaoSession? = null
    private var miniAppAdapter: AppsRecycleAdapter? = null
    /**
     * One RecycleItemModel per category. It is passed as a Serializable extra to the search and
     * edit screens, and a MiniMessageEvent can replace it.
     */
    private var mDatas: ArrayList<RecycleItemModel>? = null
    private var dialogLoading: BaseNiceDialog? = null
    /**
     * The user's common apps without the add tile; refreshUI works on a copy, so the tile never
     * enters this list.
     */
    private var commonList: ArrayList<AppPersonal>? = null
    private lateinit var userId: String
    /**
     * Kept so that a new refresh cancels the previous merge request and onDestroyView can dispose
     * it.
     */
    private var mergeRequestDisposable: Disposable? = null



    override fun getLayoutResource(): Int = R.layout.fragment_mini_app_v2

    override fun initView() {
        // 设置标题文字
        requireView().findViewById<Enlarge1SpSpxTextView>(R.id.toolbar_title).setText(R.string.main_page_application)
        // 初始化常用应用 Adapter 配置
        miniAppAdapter = AppsRecycleAdapter(ArrayList(), false)
        miniAppAdapter!!.setContext(requireContext())

        // 初始化常用应用 RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rv_min_app_fragment).setLayoutManager(GridLayoutManager(requireContext(), 4))
        requireView().findViewById<EnlargeImageView>(R.id.iv_search).visibility = View.VISIBLE
        // setListener installs an identical search listener later in initView, replacing this one.
        requireView().findViewById<EnlargeImageView>(R.id.iv_search).setOnClickListener(View.OnClickListener {
            val intent = Intent(getActivity(), SearchAppActivity::class.java)
            intent.putExtra("allList", mDatas as Serializable?)
            startActivity(intent)
        })
        requireView().findViewById<RecyclerView>(R.id.rv_min_app_fragment).setAdapter(miniAppAdapter)
        // Header rows are ignored. appType -1 marks the add tile built in refreshUI and opens the
        // editor; any other type, including null, launches the app.
        miniAppAdapter!!.setOnItemClickListener { adapter, view, position ->
            val section = adapter.getItem(position) as MiniAppSection
            if (!section.isHeader) {
                val appPersonal = section.t
                if (appPersonal.getAppType() == null || appPersonal.getAppType() != -1) {
                    MiniAppLogUtil.debugLog("开始打开应用", appPersonal.getAppName())
                    CordovaLaunch.launch(requireActivity(), appPersonal, null)
                } else {
                    editCommonApp()
                }
            }
        }

        // The long press opens app details for real apps only. Returning true marks the press as
        // handled.
        miniAppAdapter!!.setOnItemLongClickListener { adapter, view, position ->
            val section = adapter.getItem(position) as MiniAppSection
            if (!section.isHeader) {
                val appPersonal = section.t
                if (appPersonal.getAppType() == null || appPersonal.getAppType() != -1) {
                    val intent = Intent(getContext(), MiniAppDetailActivity::class.java)
                    intent.putExtra("param1", appPersonal as Parcelable)
                    startActivity(intent)
                }
            }
            true
        }

        miniAppAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_mini_list_more || view.id == R.id.iv_mini_list_edit) {
                editCommonApp()
            }
        }
        // requestLocalApp and onFailed dismiss this dialog only when it is visible, so it must
        // exist before either runs.
        dialogLoading = DialogUtils.showLoadingDialog(false, getString(R.string.loading))
        requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark)
        // Spinner scaling is on, with start and end offsets of -20 and 160.
        requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).setProgressViewOffset(true, -20, 160)
        setListener()
        loadMinAppList()
    }

    /**
     * Local data is loaded first so cached apps show at once. The network request runs only with a
     * DAO session, and without one nothing is loaded at all.
     */
    private fun loadMinAppList() {
        //请求本地数据
        if (null != mDaoSession) {
            requestLocalApp()
        }
        //判断网络，请求后台数据
        if (NetWorkUtil.isNetworkAvailable(CCApplication.getContext()) && null != mDaoSession) {
            requestNetApp()
        }
    }

    /**
     * Registers with EventBus here, so events can arrive as soon as this runs. Building userId by
     * string concatenation means it is never null.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        userId = "" + IMLoginManager.instance().getLoginId()
        mDaoSession = DbManager.instance().getMiniAppDaoSession()
        // The hardware MAC is stored only while the saved value is empty, so it is read once per
        // install.
        if (TextUtils.isEmpty(MiniAppTokenMmkv.instance().getDeviceMac())) {
            MiniAppTokenMmkv.instance().saveDeviceMac(DeviceUtil.getMacFromHardware())
        }
        //保存用户数据到数据库
        var userInfo = DBUtil.getUserInfo(mDaoSession, userId)
        // A user row is inserted only when none exists and a session is available.
        if (userInfo == null && mDaoSession != null) {
            userInfo = UserInfo()
            userInfo.setUid(userId)
            mDaoSession!!.insertOrReplace(userInfo)
        }
        //.nomedia文件处理
        val file = File(Configs.PATH_MINI_APP + ".nomedia")
        if (file.exists()) {
            file.delete()
        }
        val newMedia = File(Configs.PATH_MINI_APP + ".nomedia")
        if (!newMedia.exists()) {
            try {
                newMedia.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        mDatas = ArrayList()
        // Before any category data loads there is a single "all" tab.
        navigationTag = arrayListOf(getString(R.string.all))
        commonList = ArrayList()
    }

    override fun createPresenter(): MiniAppPresenter {
        return MiniAppPresenter()
    }

    /**
     * 请求本地数据库
     */
    private fun requestLocalApp() {
        // The common apps are always reloaded. Categories are rebuilt only when the user has
        // personal apps; otherwise the previous map is kept, which is empty at first and gives a
        // single "all" page. The pager and tabs are rebuilt afterwards, so the category data must
        // be ready before initViewPager and initTabLayout.
        setCommonApp()
        val appPersonalList = DBUtil.getAppsPersonal(mDaoSession, userId)
        Logger.i("MiniAppFragment requestLocalApp : appPersonalList.size:"
                + (appPersonalList?.size ?: "null"))
        if (null != appPersonalList && appPersonalList.size > 0) {
            setPersonalNavigationData()
        }
        initViewPager()
        initTabLayout()
        if (dialogLoading!!.isVisible) dialogLoading!!.dismiss()
    }

    /**
     * 请求网络数据
     */
    private fun requestNetApp() {
        // A still-running merge request is cancelled so that two refreshes do not both rebuild the
        // page.
        if (null != mergeRequestDisposable) {
            mergeRequestDisposable!!.dispose()
        }
        val ms = System.currentTimeMillis()
        // Nothing is subscribed when presenter is null. The returned list is used only for timing:
        // the page is rebuilt from the database.
        presenter?.mergeRequest()?.subscribe(object : CCApiObserver<List<AppCommon>>() {
            override fun onFinish() {
                super.onFinish()
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // The disposable is stored here, the only place this observer hands it over.
                mergeRequestDisposable = d
            }

            override fun onNext(appCommons: List<AppCommon>) {
                LogUtils.i("MiniAppFragment mergeRequest cost:" + (System.currentTimeMillis() - ms) + "ms")
                if (requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app) != null) {
                    requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).setRefreshing(false)
                }
                // A successful response rebuilds the common apps, categories, pager and tabs from
                // the database and closes the loading dialog.
                requestLocalApp()
            }

            override fun onFailed(throwable: Throwable) {
                // On failure the spinner stops and the loading dialog closes; the page keeps what it already shows.
                requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).setRefreshing(false)
                if (dialogLoading!!.isVisible) dialogLoading!!.dismiss()
                super.onFailed(throwable)
                LogUtils.e("MiniAppFragment mergeRequest onFailed cost:" + (System.currentTimeMillis() - ms) + "ms")
            }
        })


    }

    /**
     * 更新本地 appPersonal 同步版本号
     *
     * @param syncVersion 做为版本号
     */
    private fun updateAppPersonalRv(syncVersion: Int) {
        // Keeps one sync record with datatype 2 per user. A stored version of 0 is treated as "no
        // record" and a row is inserted; otherwise the first matching row is updated. Example:
        // syncVersion 15 with no row inserts {uid, 2, 15}; an existing row with 12 is set to 15.
        if (DBUtil.getRecordVersion(mDaoSession, 2, userId) == 0) {
            val recordSync = RecordSync()
            recordSync.setSyncVesion(syncVersion)
            recordSync.setUid(userId)
            recordSync.setDatatype(2)
            mDaoSession!!.insertOrReplace(recordSync)
        } else {
            // Taking index 0 relies on the non-zero version above meaning that at least one row
            // matches.
            val recordSyncList = mDaoSession!!.queryRaw<RecordSync, Any>(RecordSync::class.java, "where DATATYPE = ? and UID = ?", "2", userId)
            val recordSync = recordSyncList[0]
            recordSync.setSyncVesion(syncVersion)
            mDaoSession!!.insertOrReplace(recordSync)
        }
    }

    /**
     * Rebuilds the category data and common apps in place. The pager and tabs are not recreated,
     * so their page count follows the previous build.
     */
    private fun refreshPageApp() {
        if (requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app) != null) {
            requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).setRefreshing(false)
        }

        //刷新头布局相关
        setPersonalNavigationData()
        setCommonApp()
    }

    //初始化应用数据
    private fun setPersonalNavigationData() {
        // Clearing all four collections first keeps them consistent with each other; a partial
        // clear would mix old and new categories.
        catAppListMap.clear()
        allList.clear()
        mDatas!!.clear()

        navigationTag.clear()
        DBUtil.getAppPersonlTree2(mDaoSession, "A0", "", catAppListMap, userId)
        // Removing through the iterator avoids a ConcurrentModificationException. Example:
        // {Office:[a,b], Tools:[]} leaves {Office:[a,b]} and allList [a,b].
        val listValues = catAppListMap.iterator()
        while (listValues.hasNext()) {
            val l = listValues.next().value
            if (l.isNullOrEmpty()) {
                listValues.remove()
            } else {
                allList.addAll(l)
            }
        }
        // A second pass over the keys with no changes in between, so navigationTag[1..] and mDatas
        // follow the same key order. In the example above this gives tags ["all","Office"] and one
        // model.
        val k = catAppListMap.keys.iterator()
        navigationTag.add(0, this.getString(R.string.all))
        var i = 0
        val size = catAppListMap.size
        while (i < size) {
            val key = k.next()
            navigationTag.add(key)
            val itemModel = RecycleItemModel()
            itemModel.titleName = key
            itemModel.modelList = catAppListMap[key]
            mDatas!!.add(itemModel)
            i++
        }
        refreshUI()
    }

    /**
     * 设置常用应用
     */
    private fun setCommonApp() {
        // The presenter must exist here, and the result is cast to ArrayList.
        commonList = presenter!!.getAppsCommon(getContext(), userId) as ArrayList<AppPersonal>
        refreshUI()
    }

    private fun setListener() {
        requireView().findViewById<EnlargeImageView>(R.id.iv_search).setOnClickListener(View.OnClickListener {
            val intent = Intent(getActivity(), SearchAppActivity::class.java)
            intent.putExtra("allList", mDatas as Serializable?)
            startActivity(intent)
        })
        // Pulling to refresh while offline only stops the spinner; online it shows the dialog and
        // runs the merge request.
        requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).setOnRefreshListener {
            if (NetWorkUtil.isNetworkAvailable(CCApplication.getContext())) {
                dialogLoading!!.show(parentFragmentManager)
                requestNetApp()
            } else {
                if (requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).isRefreshing) {
                    requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).setRefreshing(false)
                }
            }
        }
        // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0). Any
        // collapse gives a negative offset, so the gesture scrolls the bar instead.
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> { appBarLayout, verticalOffset -> requireView().findViewById<VpSwipeRefreshLayout>(R.id.swv_fragment_mini_app).setEnabled(verticalOffset >= 0) })
    }

    /**
     * 收到消息后处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MiniMessageEvent) {
        // Event type 1 means "reload from the database"; the other fields are ignored.
        if (messageEvent.getEventType() == 1) {
            //重新拉取应用列表
            requestLocalApp()
            return
        }
        if (null != messageEvent.getAppCommon()) {
            // A single added common app is appended in memory and shown; nothing is saved here.
            commonList!!.add(messageEvent.getAppCommon()!!)
            refreshUI()
        } else {
            // An event carrying neither list triggers a rebuild from the database.
            if (null == messageEvent.getmDatas() && null == messageEvent.getmList()) {
                refreshPageApp()
            } else {
                // The lists from the event replace the current ones and are shown at once. They
                // are saved only when online; offline, the change stays in memory. Personal apps
                // are posted only when postList is non-empty, and success stores the returned sync
                // version.
                this@MiniAppFragmentV2.commonList = messageEvent.getmList()
                mDatas = messageEvent.getmDatas()
                refreshUI()
                val appCommonList = messageEvent.getAppCommonList()
                val postList = messageEvent.getPostList()
                if (NetWorkUtil.isNetworkAvailable(CCApplication.getContext())) {
                    presenter!!.saveAppCommon(appCommonList)
                    if (postList.size > 0) {
                        presenter!!.saveAppPersonal(object : MiniAppCallback.saveAppPersonal {
                            override fun success(appPersonalResult: AppPersonalResult) {
                                updateAppPersonalRv(appPersonalResult.getSyncVersion())
                            }

                            override fun fail() {}
                        }, postList)
                    }
                }
            }
        }
    }

    /**
     * Being sticky, an event posted before registration is still delivered when initData
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun Event(event: DeviceInfoEvent) {
        val uid = event.getUserAccount()
        val location = StringBuffer()
        // Location is used only when both permissions are already granted; nothing is requested
        // here.
        val rxPermission = RxPermissions(this)
        if (rxPermission.isGranted("android.permission.ACCESS_COARSE_LOCATION")
                && rxPermission.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            mLocationClient = LocationClient(CCApplication.getContext())
            val mOption = LocationClientOption()
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            mOption.setIsNeedAddress(true)
            mLocationClient!!.setLocOption(mOption)
            // The first fix appends province, city and district with no separator, stops the
            // client, then sends the device info. The result callbacks do nothing.
            mLocationClient!!.registerLocationListener { location1 ->
                location.append(location1.getProvince())
                location.append(location1.getCity())
                location.append(location1.getDistrict())
                mLocationClient?.stop()
                presenter!!.saveDeviceInfo(object : MiniAppCallback.saveDeviceInfo {
                    override fun success(deviceInfoResult: DeviceInfoResult) {}
                    override fun fail() {}
                }, uid, location.toString())
            }
            mLocationClient!!.start()
        } else {
            // Without permissions the device info is sent with an empty location string.
            presenter!!.saveDeviceInfo(object : MiniAppCallback.saveDeviceInfo {
                override fun success(deviceInfoResult: DeviceInfoResult) {}
                override fun fail() {}
            }, uid, location.toString())
        }
    }

    /**
     * Unregisters from EventBus, stops location updates and cancels the merge request, so no
     * callbacks touch the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mLocationClient?.stop()
        mergeRequestDisposable?.dispose()
    }

    private fun editCommonApp() {
        val intent = Intent(getActivity(), RecyEditActivity::class.java)
        intent.putExtra("headList", commonList as Serializable?)
        intent.putExtra("allList", mDatas as Serializable?)
        val listTemp = ArrayList<String>()
        // The "all" label at index 0 is dropped, so only category names are sent. navigationTag
        // always holds at least that label, so subList(1, 1) gives an empty list.
        listTemp.addAll(navigationTag.subList(1, navigationTag.size))
        intent.putExtra("navigationTag", listTemp)
        startActivity(intent)
    }

    /**
     * 刷新常用应用列表，不足 8 个时末尾追加“添加”项
     */
    private fun refreshUI() {
        // Events can arrive before initView creates the adapter; in that case there is nothing to
        // draw.
        if (null == miniAppAdapter) {
            return
        }
        // Example: 5 common apps give 6 grid items with the add tile last; with 8 or more, no tile
        // is added.
        var datas = ArrayList(commonList)
        if (datas.size < 8) {
            val addAppPersonal = AppPersonal()
            addAppPersonal.setAppType(-1)
            addAppPersonal.setAppName(requireContext().getString(R.string.common_add))
            addAppPersonal.setAppIcon(presenter!!.getMipmapToUri(requireContext(), R.mipmap.mini_common_app_add))
            datas.add(addAppPersonal)
        }
        miniAppAdapter!!.updateData(datas, null)
    }

    /**
     * The page count is categories + 1. Page p looks up navigationTag[p] in catAppListMap, so both
     * must come from the same setPersonalNavigationData run.
     */
    private fun initViewPager() {
        val flowPageFragment = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return catAppListMap.size + 1
            }

            override fun createFragment(position: Int): Fragment {
                val fragment: Fragment
                if (position == 0) {
                    val all = getString(R.string.all)
                    fragment = MiniAppListFragment.newInstance(all, allList)
                } else {
                    val key = navigationTag[position]
                    fragment = MiniAppListFragment.newInstance(key, catAppListMap[key]!!)
                }
                return fragment
            }
        }
        requireView().findViewById<ViewPager2>(R.id.vp_mini_app).setAdapter(flowPageFragment)
        requireView().findViewById<ViewPager2>(R.id.vp_mini_app).canScrollVertically(0)
    }

    private fun initTabLayout() {
        requireView().findViewById<TabLayout>(R.id.tl_page).removeAllTabs()
        DarkThemeUtils.setDarkEnable(requireView().findViewById<TabLayout>(R.id.tl_page), false)
        // Tab titles use the same navigationTag index as the pages.
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tl_page), requireView().findViewById<ViewPager2>(R.id.vp_mini_app)) { tab: TabLayout.Tab, position: Int -> tab.setText(navigationTag[position]) }.attach()

        //遍历修改页卡字体颜色
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.tl_page).getTabCount()) {
            val tab = requireView().findViewById<TabLayout>(R.id.tl_page).getTabAt(i)!!
            val textView = TextView(getActivity())
            textView.setGravity(Gravity.CENTER)
            FontUtil.enlargeTextSizeBySp(textView, 18)
            textView.setText(tab.getText())
            textView.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
            textView.setTextColor(ColorUtils.getColor(R.color.colorWeakText))
            tab.setCustomView(textView)
            DarkThemeUtils.setDarkEnable(tab.getCustomView()!!, false)
        }
        // The first tab gets the selected style directly, because the selection listener added
        // next does not fire for the initial selection.
        switchTextStyle(requireView().findViewById<TabLayout>(R.id.tl_page).getTabAt(0))
        requireView().findViewById<TabLayout>(R.id.tl_page).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                switchTextStyle(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                switchTextStyle(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Tab切换字体变化
     * 选中字体改变颜色和样式
     */
    private fun switchTextStyle(tab: TabLayout.Tab?) {
        // Selected tabs become bold and blue, others normal weight in the weak color. Handling
        // both selected and unselected keeps only one tab bold.
        if (tab == null || tab.getCustomView() == null) {
            return
        }
        var textView = tab.getCustomView() as TextView
        textView!!.setTypeface(Typeface.defaultFromStyle(if (tab.isSelected()) Typeface.BOLD else Typeface.NORMAL))
        if (tab.isSelected()) {
            textView.setTextColor(ColorUtils.getColor(R.color.colorWeakBlueText3A86FC))
        } else {
            textView.setTextColor(ColorUtils.getColor(R.color.colorWeakText))
        }
    }

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle.
         */
        fun newInstance(): MiniAppFragmentV2 {
            val fragment = MiniAppFragmentV2()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
