/*
 * Hosts the font-size setting as a full screen: it sets up a toolbar with a title and finish
 * button and places FontSettingFragment in the content container. The finish button reads the
 * activity-scoped SettingViewModel and compares its value with the stored setting. If they differ,
 * it asks for confirmation, saves the value and relaunches the app; otherwise it closes. An
 * observer on the same LiveData keeps the header's font size in step.
 */
package com.peldeno.cc.modules.setting

import android.view.MenuItem
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FragmentUtils
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportActivity
import com.peldeno.cc.common.utils.DialogUtils
import com.peldeno.cc.common.views.custom.ToolbarHeader
import com.peldeno.cc.modules.setting.viewmodel.SettingViewModel
import com.peldeno.cc.modules.user.presenter.SettingPresenter
import com.peldeno.common.config.SysConfigMmkv
import com.peldeno.common.views.enlarge.EnlargeNormalTextView

class FontSettingActivity : BaseSupportActivity<SettingPresenter>() {
    var toolbar: Toolbar? = null
    /**
     * This instance is scoped to the activity, and it is what the finish check and header observer
     * read.
     */
    val settingViewModel by viewModels<SettingViewModel>()
    override fun getLayoutId(): Int {
        return R.layout.activity_font_setting
    }

    override fun initSupportView() {
        toolbar = findViewById(R.id.tb_header)
        setSupportActionBar(toolbar)
        // The default up arrow and title are hidden, so the custom title and finish views in the
        // layout act as the header.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<EnlargeNormalTextView>(R.id.tv_title).text =
                getString(R.string.setting_font_size)
        findViewById<EnlargeNormalTextView>(R.id.tv_finish).visibility = View.VISIBLE
        findViewById<EnlargeNormalTextView>(R.id.tv_finish).setTextColor(
                ContextCompat.getColor(this, R.color.color_primary))


        // Replaces any fragment already in the container, so the content area holds a single
        // font-setting fragment.
        FragmentUtils.replace(supportFragmentManager, FontSettingFragment.newInstance(),
                R.id.fl_setting_content
        )
        findViewById<EnlargeNormalTextView>(R.id.tv_finish).setOnClickListener {
            // A null value also counts as a change. For example, with a stored size of 1 and a
            // current value of 3, tapping finish prompts for a restart.
            if (settingViewModel.fontSettingValueLiveData.value == null
                    || settingViewModel.fontSettingValueLiveData.value != SysConfigMmkv.instance()
                            .settingFontSize) {
                DialogUtils.showCommonLongContentBlueConfirmButtonDialog(this,
                        getString(R.string.setting_font_reboot),
                        object : DialogUtils.OnDialogButtonClickListener() {
                            override fun onConfirmClick() {

                                SysConfigMmkv.instance()
                                        .saveSettingFontSize(
                                                settingViewModel.fontSettingValueLiveData.value!!)
                                // The relaunch applies the saved size across the app.
                                AppUtils.relaunchApp(true)
                            }

                        })
            } else {
                // With no change, the screen closes without saving or restarting.
                finish()
            }
        }

        // Applies each new value to the header as it arrives.
        settingViewModel.fontSettingValueLiveData.observe(this,
                {
                    findViewById<ToolbarHeader>(R.id.tbh_header).initFontSize(
                            it
                    )
                }
        )
    }

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home item closes the screen without the change prompt, so any unsaved size is
            // dropped.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
