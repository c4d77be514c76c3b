/*
 * From settings, taps the feature intro row, checks that the intent names SettingFunctionActivity,
 * builds that screen and reads its version list. The list must settle to exactly one row, and that
 * row's version, date and content texts are compared with fixed values. Steps.rows supplies the
 * failure message, so a wrong count shows what was listed.
 */
package com.peldeno.cc.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** Settings → feature intro: the versions and what each brought, read from the app's versionHistory.json. */
@RunWith(RobolectricTestRunner.class)
public class FunctionIntroduceTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void introListsTheVersionHistory() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        SettingActivity setting = SettingPushAndLogoutTest.openSettings(main);
        Steps.click(setting.findViewById(R.id.rl_setting_function_introduce));
        Intent toIntro = LaunchToMainTest.nextStartedActivity(app);
        // The component is checked first because buildActivity would build SettingFunctionActivity
        // from any intent, even one aimed at another screen.
        assertEquals(SettingFunctionActivity.class.getName(), toIntro.getComponent().getClassName());
        SettingFunctionActivity intro = Robolectric.buildActivity(SettingFunctionActivity.class, toIntro).setup().get();

        RecyclerView versions = intro.findViewById(R.id.rv_version);
        // waitFor returns whether the condition became true, and Steps.rows as the message makes a
        // timeout name the rows shown. Exactly one row means the history holds a single version.
        assertTrue(Steps.rows(versions), Steps.waitFor(() -> versions.getChildCount() == 1));
        assertEquals("1.0.0", ((TextView) versions.getChildAt(0).findViewById(R.id.tv_version)).getText().toString());
        assertEquals("2026-12-01", ((TextView) versions.getChildAt(0).findViewById(R.id.tv_version_date)).getText().toString());
        // The content is matched with contains, not equality, so only that one entry has to stay
        // in the text.
        assertTrue(((TextView) versions.getChildAt(0).findViewById(R.id.tv_version_content)).getText().toString().contains("应用中心"));
    }
}
