/*
 * Robolectric tests pin LunarCalender's week-bar text for known dates, MD5Util's hex digests of a
 * string and of a file holding the same bytes, and which language LocaleManagerUtil picks for a
 * stored setting. The JVM's default Locale is saved and restored around the last test.
 */
package com.peldeno.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.peldeno.common.config.SysConfigMmkv;
import com.peldeno.common.utils.locale.LocaleManagerUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** Lunar days shown in the calendar's week bar, the MD5 keys of caches and uploads, and the app language. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void lunarDaysOfKnownDates() {
        // Months are passed 1-based. The first day of a lunar month gives the month's name (正月,
        // 闰二月), and other days give the day's name (初十, 廿九).
        LunarCalender lunar = new LunarCalender();
        assertEquals("正月", lunar.getLunarDayString(2024, 2, 10));   // Spring Festival 2024
        assertEquals("初十", lunar.getLunarDayString(2024, 2, 19));
        assertEquals("十五", lunar.getLunarDayString(2024, 9, 17));   // Mid-Autumn 2024
        assertEquals("闰二月", lunar.getLunarDayString(2023, 3, 22)); // 2023's leap month
        assertEquals("廿九", lunar.getLunarDayString(2025, 1, 28));   // New Year's Eve 2025
        assertEquals("正月", lunar.getLunarDayString(2025, 1, 29));
    }

    @Test
    public void md5OfTextAndFile() throws Exception {
        // The expected value is the usual 32-character lowercase hex MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5String("abc"));
        File file = File.createTempFile("md5", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        // The file holds exactly the UTF-8 bytes of "abc", so both file digests must equal the
        // string digest.
        assertEquals(MD5Util.md5String("abc"), MD5Util.md5File(file));
        assertEquals(MD5Util.md5File(file), MD5Util.md5FileSpec(file));
    }

    @Test
    public void languageSettingPicksTheLocale() {
        // The finally block restores this default, so a locale left by the steps below cannot leak
        // into later tests.
        Locale before = Locale.getDefault();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // MMKV is initialised first, then SysConfigMmkv, and only then is LocaleManagerUtil
            // used.
            MMKV.initialize(context);
            SysConfigMmkv.instance().init();
            LocaleManagerUtil manager = LocaleManagerUtil.instance();
            // A fixed Simplified Chinese system configuration makes setting 0 (follow the system)
            // predictable whatever the runner's own locale is.
            Configuration system = new Configuration();
            system.setLocale(Locale.SIMPLIFIED_CHINESE);
            manager.setSystemCurrentLocal(system, context);

            // Setting 2 selects English: it reads back as 2, isChineseLocale turns false, and
            // attachBaseContext yields a context whose first locale is "en".
            manager.updateLocale(2);
            assertEquals(2, LocaleManagerUtil.getSettingValue());
            assertFalse(manager.isChineseLocale());
            assertEquals("en", LocaleManagerUtil.attachBaseContext(context).getResources().getConfiguration().getLocales().get(0).getLanguage());

            manager.updateLocale(0);   // follow the system, which is Chinese
            assertTrue(manager.isChineseLocale());
            assertEquals("zh", manager.updateLocale(context).getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }
}
