/*
 * Goes through the language screen twice, picking Chinese first and English second, each time
 * starting from the main screen the previous pick restarted. choose opens settings and taps the
 * language row. It checks that the row's first child shows text, taps the row, presses back and
 * builds the new MainActivity from the restart intent. After each pick the stored setting value
 * and the main tab title are checked, and for English also the application context's locale.
 */
package com.peldeno.cc.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.common.utils.locale.LocaleManagerUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** Settings → language: choosing 简体中文 or English and going back restarts the main screen in that language. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLanguageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void chosenLanguageRestartsMainInIt() {
        MainActivity main = choose(LaunchToMainTest.startAndLogIn("zhangwei", "123456"), R.id.rl_chinese);
        assertEquals(1, LocaleManagerUtil.getSettingValue());
        assertEquals("消息", tabTitle(main));

        // The second pick starts from the restarted main screen, so openSettings clicks views of
        // the fresh activity, not the first one.
        main = choose(main, R.id.rl_english);
        assertEquals(2, LocaleManagerUtil.getSettingValue());
        // The application context's configuration is checked too, not only the activity's, so code
        // that reads resources through CCApplication.getContext also sees English.
        assertEquals("en", CCApplication.getContext().getResources().getConfiguration().locale.getLanguage());
        assertEquals("Messages", tabTitle(main));
    }

    /** Settings → language → the row, then back: returns the main screen the app restarts. */
    private static MainActivity choose(MainActivity main, int row) {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity setting = SettingPushAndLogoutTest.openSettings(main);
        Steps.click(setting.findViewById(R.id.rl_setting_language));
        SettingLanguageActivity language = Robolectric.buildActivity(SettingLanguageActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();

        // The row names its language beside the check image.
        assertFalse(((TextView) ((ViewGroup) language.findViewById(row)).getChildAt(0)).getText().toString().isEmpty());
        Steps.click(language.findViewById(row));
        // The restart is read only after back, so it may come from the row click or from the back
        // press; the test only requires that the next start is MainActivity.
        language.onBackPressed();
        Intent restart = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Building from the restart intent gives a new activity with the chosen language; the old
        // main instance is left as it is.
        return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
    }

    private static String tabTitle(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_main_tab_title)).getText().toString();
    }
}
