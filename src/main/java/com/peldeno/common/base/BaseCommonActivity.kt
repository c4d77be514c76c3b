/*
 * Base activity that swaps in a locale-wrapped context before attach, then sets dark mode, font
 * scale and orientation on create. The wrapped context's configuration is captured and forced onto
 * any override configuration, so the locale setting survives AppCompat's own overrides.
 */
package com.peldeno.common.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import com.peldeno.common.R
import com.peldeno.common.utils.AppCommonUtils
import com.peldeno.common.utils.DarkThemeUtils
import com.peldeno.common.utils.FontUtil
import com.peldeno.common.utils.locale.LocaleManagerUtil

open class BaseCommonActivity : AppCompatActivity() {

    open fun initOrientation() {
        // Pad builds let the system choose the orientation, and all other builds lock to portrait.
        requestedOrientation =
            if (AppCommonUtils.isPadBuildType()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 通过 Theme & ContextThemeWrapper & 复写applyOverrideConfiguration 来确保生效
     */
    override fun attachBaseContext(newBase: Context) {
        val wrapContext = LocaleManagerUtil.attachBaseContext(newBase)

        // This is captured once here. The override below copies it in full, so the values
        // AppCompat passes in are replaced by the locale-wrapped configuration.
        val config = wrapContext.resources.configuration

        val wrapper: ContextThemeWrapper = object : ContextThemeWrapper(wrapContext, R.style.Theme_AppCompat_Empty) {
            override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
                overrideConfiguration.setTo(config)
                super.applyOverrideConfiguration(overrideConfiguration)
            }
        }
        super.attachBaseContext(wrapper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DarkThemeUtils.initDarkSetting(this)
        // This runs after super.onCreate and the dark-mode setup, and passes a fixed scale of 1.0
        // whatever the system font setting is.
        FontUtil.configFontScale(resources, 1.0f)
        initOrientation()
    }
}
