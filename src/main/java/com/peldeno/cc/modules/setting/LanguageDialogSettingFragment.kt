/*
 * Lets the user choose whether the app's language follows the system or is Chinese or English,
 * marking the chosen row with a visible icon. The visible icon is the state itself:
 * getSettingValue maps the icon that is shown back to the code 0, 1 or 2. Each row click moves the
 * icon and updates the locale through LocaleManagerUtil at once. On back, the code captured at
 * open is compared with the current one to decide between applying the change app-wide and just
 * closing.
 */
package com.peldeno.cc.modules.setting

import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.Utils
import com.peldeno.cc.R
import com.peldeno.common.base.BaseDialogFragment
import com.peldeno.common.utils.locale.LocaleManagerUtil
import kotlinx.android.synthetic.main.fragment_setting_language.*

/**
 *  description : Language Setting Fragment
 *  extends : BaseDialogFragment
 */
class LanguageDialogSettingFragment : BaseDialogFragment() {
    // Code held when the dialog opened; it is compared with the current choice on back press.
    private var settingValue: Int = 0

    companion object {
        fun newInstance(): LanguageDialogSettingFragment {
            return LanguageDialogSettingFragment()
        }
    }

    override fun getLayoutResource() = R.layout.fragment_setting_language

    override fun initView() {
        tbh_header.setTitle(getString(R.string.setting_language))
        // All icons are hidden first, so exactly one is shown after the when below.
        ibtn_chinese.visibility = View.INVISIBLE
        ibtn_system.visibility = View.INVISIBLE
        ibtn_english.visibility = View.INVISIBLE
        settingValue = LocaleManagerUtil.getSettingValue()
        // 0: follow system, 1: Chinese, 2: English
        when (settingValue) {
            0 -> ibtn_system.visibility = View.VISIBLE
            1 -> ibtn_chinese.visibility = View.VISIBLE
            2 -> ibtn_english.visibility = View.VISIBLE
            else -> ibtn_system.visibility = View.VISIBLE
        }
        iv_back.setOnClickListener {
            // For example, opening at 0 and tapping English gives 2, so the application-level
            // locale change runs instead of dismiss.
            if (settingValue != getSettingValue()) {
                (Utils.getApp() as LocaleManagerUtil.IChangeChangeLocale).excuseChangeLocale()
            } else {
                dismiss()
            }
        }
        rl_setting_language_auto.setOnClickListener { changeLanguage(rl_setting_language_auto) }
        rl_setting_language_cn.setOnClickListener { changeLanguage(rl_setting_language_cn) }
        rl_setting_language_en.setOnClickListener { changeLanguage(rl_setting_language_en) }
    }

    private fun changeLanguage(view: View) {
        // An icon shows only when its parent row is the clicked view, so each icon must be a
        // direct child of its rl_setting_language row for this match to work.
        ibtn_chinese.visibility =
            if ((ibtn_chinese.parent as RelativeLayout).id == view.id) View.VISIBLE else View.INVISIBLE
        ibtn_english.visibility = if ((ibtn_english.parent as RelativeLayout).id == view.id)
            View.VISIBLE else View.INVISIBLE
        ibtn_system.visibility =
            if ((ibtn_system.parent as RelativeLayout).id == view.id) View.VISIBLE else View.INVISIBLE
        // The code is read back from the icons that were just set.
        LocaleManagerUtil.instance().updateLocale(getSettingValue())
    }

    // If both icons were visible, Chinese takes precedence; with none visible the result is 0,
    // follow system.
    private fun getSettingValue(): Int {
        return if (ibtn_chinese.visibility == View.VISIBLE) {
            1
        } else if (ibtn_english.visibility == View.VISIBLE) {
            2
        } else {
            0
        }
    }
}
