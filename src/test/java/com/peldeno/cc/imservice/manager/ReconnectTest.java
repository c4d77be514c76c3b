/*
 * Logs in, stops the IM server, and waits until IMSocketManager reports the socket down. It then
 * restarts the server on the same port. lastLoginUserId is cleared before the restart, so the
 * final check sees a login that happened after the restart and not the original one.
 */
package com.peldeno.cc.imservice.manager;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;

import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestApiServer;

/** A dropped IM connection is re-established (IMReconnectManager) with a fresh login. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void droppedConnectionIsReestablishedWithFreshLogin() throws Exception {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // Kept so the server restarts where the client was connected and reconnects to.
        int port = TestApiServer.state().imPort;

        TestApiServer.imServer().stop();
        await("disconnect not seen", () -> !IMSocketManager.instance().isSocketConnect());
        TestApiServer.state().lastLoginUserId = 0;
        TestApiServer.imServer().start(port);
        await("no fresh login", () -> TestApiServer.state().lastLoginUserId == 101 && IMLoginManager.instance().isAvailable());
    }
}
