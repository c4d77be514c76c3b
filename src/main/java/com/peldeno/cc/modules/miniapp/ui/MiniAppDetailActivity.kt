/*
 * Shows the detail page of one mini app. initData reads the AppPersonal extra and loads the first
 * local AppInfo row with the same APP_ID and STATUS 1 into appInfo. initView then sets up the
 * toolbar and fills the icon, name and text fields from that row. initView only reads appInfo, so
 * it shows blank fields unless initData has already run.
 */
package com.peldeno.cc.modules.miniapp.ui

import android.view.MenuItem
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseMvpActivity
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.common.views.custom.ToolbarHeader
import com.peldeno.cc.data.db.DbManager
import com.peldeno.cc.modules.miniapp.bean.AppInfo
import com.peldeno.cc.modules.miniapp.bean.AppPersonal
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter
import com.peldeno.common.views.enlarge.EnlargeEditText
import com.peldeno.common.views.enlarge.EnlargeImageView
import com.peldeno.common.views.enlarge.EnlargeNormalSpxTextView

/**
 * @Description miniApp的详情页
 */
class MiniAppDetailActivity : BaseMvpActivity<MiniAppPresenter>() {

    /**
     * Stays null when no active row matches the app id, and every read in initView goes through a
     * safe call, so a missing row leaves the fields empty instead of crashing.
     */
    var appInfo: AppInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mini_app_detail
    }

    override fun initData() {
        val appPersonal: AppPersonal? = intent.getParcelableExtra<AppPersonal>(PARAM_APP_INFO)
        // If the extra is absent, the string template turns the null appId into the text "null",
        // so the query looks for that literal id rather than failing.
        val queryRaw = DbManager.instance().miniAppDaoSession.queryRaw<AppInfo, Any>(
            AppInfo::class.java,
            "where APP_ID = ? and STATUS = 1",
            "${appPersonal?.appId}"
        )
        // Takes the first matching row; an empty result leaves appInfo null.
        appInfo = queryRaw.firstOrNull()
    }

    override fun initView() {
        setSupportActionBar(findViewById(R.id.tb_header))
        val tbHeader = findViewById<ToolbarHeader>(R.id.tbh_header)
        tbHeader.setTitle(getString(R.string.common_about))
        // The !! relies on setSupportActionBar above having installed a toolbar; the built-in
        // title is hidden because the title is shown through the ToolbarHeader instead.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        //基本信息
        GlideManager.loadNormalUrl(
            this, appInfo?.appIcon, findViewById<EnlargeImageView>(R.id.iv_app_pic),
            R.mipmap.mini_app_default, R.mipmap.mini_app_default
        )
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_app_name).text = appInfo?.appName ?: ""
        findViewById<EnlargeEditText>(R.id.et_mini_app_content).setText(appInfo?.description)
        //开发者管理者手机号
        val admin = appInfo?.appAdmin ?: ""
        val tel = appInfo?.appTel ?: ""
        // Admin and phone are joined with one space, so "Li" with no phone gives "Li " and two
        // missing values give a single space.
        findViewById<EnlargeEditText>(R.id.et_mini_app_manager).setText("$admin $tel")
        //开发团队
        findViewById<EnlargeEditText>(R.id.et_develop_team).setText(appInfo?.devTeam)
        //更新时间
        findViewById<EnlargeEditText>(R.id.et_update_time).setText(appInfo?.updateTime)
        //版本号
        findViewById<EnlargeEditText>(R.id.et_mini_app_version).setText(appInfo?.appVersion)
        //服务详情
        findViewById<EnlargeEditText>(R.id.et_mini_app_service_detail).setText(
            appInfo?.statement ?: null
        )
    }

    /**
     * Only the home item is handled here, by closing the page; every other item goes to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * MiniAppListFragment uses this key to pass the long-pressed AppPersonal to this page.
         */
        const val PARAM_APP_INFO = "param1"
    }

}
