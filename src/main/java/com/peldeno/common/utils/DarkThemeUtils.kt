/*
 * Keeps the in-app dark mode choice in an encrypted MMKV instance and offers helpers that read the
 * system night flag and switch force-dark or backgrounds per view on Android Q and above. The
 * store ID, which is also the entry key, is built once when the object is first used, from the
 * environment prefix and the login account.
 */
package com.peldeno.common.utils

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.peldeno.common.config.LoginMmkv
import com.tencent.mmkv.MMKV

/**
 * 黑暗模式的相关方法
 */
object DarkThemeUtils {

    /**
     * 应用内跟随系统的值
     */
    const val SETTING_VALUE_DARK_AUTO = -1

    /**
     * 应用内不使用黑暗模式
     */
    const val SETTING_VALUE_DARK_NOT = 0

    /**
     * 应用内使用黑暗模式
     */
    const val SETTING_VALUE_DARK = 1

    /**
     * 暗黑模式的Key
     */
    private val SETTING_DARK_KEY = AppCommonUtils.getEnvPre() + "_" + LoginMmkv.instance().loginAccount + "_SettingDarkMmkvsetting_dark_flag"

    /**
     * This is declared before mmkv, so it is read once when the object initializes to open the
     * store; assigning it later does not reopen the store.
     */
    var cryptKey = "ENCRYPT_KEY_PLACEHOLDER"

    /**
     * 新的mmkv 保存暗黑模式设置
     */
    private var mmkv: MMKV = MMKV.mmkvWithID(SETTING_DARK_KEY, MMKV.SINGLE_PROCESS_MODE, cryptKey)

    /**
     * 根据Configuration来判断是否系统级的黑暗模式已经开启
     */
    fun isSystemSettingDarkTheme(configuration: Configuration): Boolean {
        // Masks the night bits of uiMode. A normal-type screen in night mode has uiMode 0x21, and
        // 0x21 and 0x30 gives 0x20, which equals UI_MODE_NIGHT_YES.
        return configuration.uiMode and  Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * 关键判断， 是否应用内启动了黑暗模式
     */
    fun isDarkSetting(context: Context): Boolean {
        // Reads only the current configuration; the value kept by setDarkSetting is not consulted
        // here.
        return isSystemSettingDarkTheme(context.resources.configuration)
    }

    /**
     * 获取暗黑模式设置
     *
     * @return 注意是四个状态之一
     * (-1 1）从未设置过值，所以会引导用户去设置（默认值为 -1）
     * (-1 2）设置值为 -1，这种情况下按照跟随系统来处理
     * (0)    设置值为 0，这种情况下设置为白天模式
     * (1)    设置值为 1，这种情况下就设置为黑暗模式
     */
    fun getDarkSetting(): Int {
        // Returns -1 both when nothing was stored and when follow-system was stored, so the two
        // cases cannot be told apart from this value.
        return mmkv.getInt(SETTING_DARK_KEY, SETTING_VALUE_DARK_AUTO)
    }

    /**
     * 新设置暗黑模式
     */
    fun setDarkSetting(flag: Int) {
        mmkv.putInt(SETTING_DARK_KEY, flag)
    }

    /**
     * 初始化的时候，如果判定不是黑暗模式，就设置成白天原始模式
     * 适配Q以上
     */
    fun initDarkSetting(context: Context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            // This only ever forces light mode, when the system is not in night mode. A night
            // system keeps the existing default, and below Q nothing changes.
            if(!isDarkSetting(context)){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    }

    /**
     * 设置图片跟随黑暗模式与否
     */
    fun setDarkImage(imageView: ImageView, resId: Int) {
        // Force dark exists from Q on; the image is set on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            imageView.isForceDarkAllowed = false
        }
        imageView.setImageResource(resId)
    }

    /**
     * 通用设置是不跟随黑暗模式的，这里手动推翻设置
     */
    fun setDarkEnable(view: View, enable: Boolean) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            view.isForceDarkAllowed = enable;
        }
    }

    /**
     * 设置背景色
     */
    fun setDarkBackground(view: View, colorId: Int) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Outside system night mode, or below Q, the view keeps its current background and
            // force-dark setting.
            if (isDarkSetting(view.context)) {
                view.isForceDarkAllowed = false
                view.setBackgroundColor(ContextCompat.getColor(view.context, colorId))
            }
        }
    }
}
