package com.peldeno.cc.modules.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.forward.ui.ForwardAllFragment;
import com.peldeno.cc.modules.forward.ui.ForwardPageActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** A text shared from another app reaches the forward screen and is sent to the chat picked there. */
@RunWith(RobolectricTestRunner.class)
public class ShareTextTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void sharedTextIsSentToPickedChat() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared hello");
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(share, 0);
        assertEquals(ShareRouteActivity.class.getName(), targets.get(0).activityInfo.name);
        Robolectric.buildActivity(ShareRouteActivity.class, share.setClassName(app, targets.get(0).activityInfo.name)).setup();
        Intent toForward = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(ForwardPageActivity.class.getName(), toForward.getComponent().getClassName());
        ForwardPageActivity forward = Robolectric.buildActivity(ForwardPageActivity.class, toForward).setup().get();

        EditText search = forward.findViewById(R.id.et_search);
        search.setText("李娜");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView all = Steps.fragment(forward, ForwardAllFragment.class).getView().findViewById(R.id.rv_member);
        assertTrue(Steps.rows(all), Steps.waitFor(() -> Steps.clickRow(all, "李娜", R.id.cl_main)));
        Steps.click(Steps.dialogView(forward).findViewById(R.id.tv_send));

        assertTrue("shared text not sent", Steps.waitFor(() -> Steps.received(101, 102, "shared hello")));
    }
}
