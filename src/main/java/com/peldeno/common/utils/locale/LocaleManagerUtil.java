package com.peldeno.common.utils.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.common.R;
import com.peldeno.common.config.MmkvKeyType;
import com.peldeno.common.config.SysConfigMmkv;

import java.util.Locale;

/**
 * The app's language: the saved setting (0 follow the system, 1 Chinese, 2 English) picks the
 * locale that every context is wrapped with. The system locale is recorded before the app's
 * default locale is replaced, so "follow the system" keeps working afterwards.
 */
public class LocaleManagerUtil {
    private static final int SETTING_CHINESE = 1;
    private static final int SETTING_ENGLISH = 2;

    private static LocaleManagerUtil localeManagerUtil;

    private Locale systemCurrentLocal = Locale.getDefault();

    private LocaleManagerUtil() {
    }

    public static LocaleManagerUtil instance() {
        if (localeManagerUtil == null) {
            synchronized (LocaleManagerUtil.class) {
                localeManagerUtil = new LocaleManagerUtil();
            }
        }
        return localeManagerUtil;
    }

    public static Context attachBaseContext(Context context) {
        return instance().updateLocale(context);
    }

    public static int getSettingValue() {
        return SysConfigMmkv.instance().getIntConfig(MmkvKeyType.SETTING_LANGUAGE);
    }

    public void setSystemCurrentLocal() {
        systemCurrentLocal = getLocale(Resources.getSystem().getConfiguration());
    }

    /**
     * The system language changed: record it and re-apply the app's language to the context.
     */
    public void setSystemCurrentLocal(Configuration newConfig, Context context) {
        systemCurrentLocal = getLocale(newConfig);
        updateLocale(context);
    }

    /**
     * Saves the setting; contexts made from now on use it.
     */
    public void updateLocale(int settingValue) {
        SysConfigMmkv.instance().setIntConfig(MmkvKeyType.SETTING_LANGUAGE, settingValue);
    }

    /**
     * Applies the chosen locale to the context's resources and the default locale, and returns
     * the context to use.
     */
    public Context updateLocale(Context context) {
        Locale locale = getSettingLocale();
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    public boolean isChineseLocale() {
        return Locale.CHINESE.getLanguage().equals(getSettingLocale().getLanguage());
    }

    public String getSettingLocaleName() {
        switch (getSettingValue()) {
            case SETTING_CHINESE:
                return "简体中文";
            case SETTING_ENGLISH:
                return "English";
            default:
                return StringUtils.getString(R.string.setting_language_system);
        }
    }

    private Locale getSettingLocale() {
        switch (getSettingValue()) {
            case SETTING_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case SETTING_ENGLISH:
                return Locale.ENGLISH;
            default:
                return systemCurrentLocal;
        }
    }

    private static Locale getLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * Implemented by the Application: restarts the app in the newly chosen language.
     */
    public interface IChangeChangeLocale {
        void excuseChangeLocale();
    }
}
