/*
 * Saves a remark for user 1002 and a push-mute setting for 500 through UserSettingDaoHelper. MMKV
 * and the UserSettingMmkv store are then initialized again, and both settings are read back. The
 * test also checks the -1 answer for a target with no setting, and what the remark lookup gives
 * after the helper is reset.
 */
package com.peldeno.cc.data.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * User settings written through UserSettingDaoHelper are read back after MMKV is started again
 * (as at the next start of the app) and the store re-opened.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingMmkvTest {

    @Test
    public void settingsSurviveRestart() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        UserSettingMmkv.instance().init();
        // Setting id 31 is the value getSettingId must return for target 1002 with the same two
        // further arguments.
        UserSettingDaoHelper.instance().saveSetting(31, 1002, 1, UserSettingDaoHelper.SETTING_TYPE_REMARKS, "Bob (sales)");
        UserSettingDaoHelper.instance().saveSetting(32, 500, 2, UserSettingDaoHelper.SETTING_TYPE_PUSH_MUTE, "1");

        MMKV.initialize(context);
        UserSettingMmkv.instance().init();

        assertEquals("Bob (sales)", UserSettingDaoHelper.instance().getRemarkName(1002));
        assertEquals(31, UserSettingDaoHelper.instance().getSettingId(1002, 1, UserSettingDaoHelper.SETTING_TYPE_REMARKS));
        assertTrue(UserSettingDaoHelper.instance().isMute(500, 2));
        // Nothing was saved for 1003, so the lookup gives -1.
        assertEquals(-1, UserSettingDaoHelper.instance().getSettingId(1003, 1, UserSettingDaoHelper.SETTING_TYPE_REMARKS));
        UserSettingDaoHelper.reset();
        // After the reset, with no new init, the same remark lookup gives an empty string.
        assertEquals("", UserSettingDaoHelper.instance().getRemarkName(1002));
    }
}
