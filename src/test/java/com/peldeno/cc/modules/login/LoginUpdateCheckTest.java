package com.peldeno.cc.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestApiServer;

/**
 * The login screen's version check (by the area of the device's address): the server's newer
 * version is offered in the update dialog, which the user may cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUpdateCheckTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void checkOnLoginScreenOffersNewerVersion() {
        LoginActivity login = LaunchToMainTest.openLogin(false);
        Steps.click(login.findViewById(R.id.tv_login_check_update));
        assertTrue("no update offered", Steps.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("NiceDialog") != null));
        View offer = Steps.dialogView(login);
        assertEquals("6.1.0", ((TextView) offer.findViewById(R.id.tv_newest_version)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_cancel).getVisibility());
    }
}
