package com.peldeno.cc.modules.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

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

/** Settings → language: choosing English and going back restarts the app's screens in English. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLanguageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void englishChosenRestartsInEnglish() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        SettingActivity setting = SettingPushAndLogoutTest.openSettings(main);
        Steps.click(setting.findViewById(R.id.rl_setting_language));
        SettingLanguageActivity language = Robolectric.buildActivity(SettingLanguageActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();

        Steps.click(language.findViewById(R.id.rl_english));
        language.onBackPressed();
        Intent restart = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(2, LocaleManagerUtil.getSettingValue());
        assertEquals("en", CCApplication.getContext().getResources().getConfiguration().locale.getLanguage());
    }
}
