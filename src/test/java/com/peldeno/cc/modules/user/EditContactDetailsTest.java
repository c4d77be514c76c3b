/*
 * Adds a "b_" account with id 191 to the server state, logs in with it and opens the profile edit
 * screen. enter() edits the telephone, mobile and e-mail rows in turn, and after each edit the
 * test waits until the server's stored record holds the new value. The other client then reads
 * three 534 pushes, and the last one must carry all three new values under the changed user's id.
 */
package com.peldeno.cc.modules.user;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBuddy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * A "b_" account (the profile screen edits its mobile and e-mail in the app, not in the browser)
 * changes its telephone, mobile and e-mail over the IM socket; another user is told the new values.
 */
@RunWith(RobolectricTestRunner.class)
public class EditContactDetailsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        // Added to the server's user list so that logging in as "b_zhouqi" finds the account. Its
        // starting contact values differ from the ones entered later, so each wait below can only
        // pass after an edit.
        State.User user = new State.User();
        user.userId = 191;
        user.account = "b_zhouqi";
        user.password = "123456";
        user.userName = "周琪";
        user.pinyinName = "zhou qi";
        user.deptId = 3;
        user.mobile = "13800000191";
        user.tel = "020-1000191";
        user.email = "zhouqi@peldeno.example";
        TestApiServer.state().users.add(user);
    }

    @Test
    public void telephoneMobileAndEmailReachAnotherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("b_zhouqi", "123456");
        ImTestClient lina = new ImTestClient("lina", "123456");
        Steps.click(main.findViewById(R.id.iv_title_avatar));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(profile.findViewById(R.id.rl_my_info));
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // Fetched once, with its fields read again on every poll, so the waits rely on the server
        // updating this same object.
        State.User stored = TestApiServer.state().user(191);

        enter(edit, R.id.rl_tel, "020-2000191", R.id.tv_my_profile_tel);
        LaunchToMainTest.await("telephone not stored", () -> "020-2000191".equals(stored.tel));
        enter(edit, R.id.rl_phone_num, "13912345678", R.id.tv_profile_phone);
        LaunchToMainTest.await("mobile not stored", () -> "13912345678".equals(stored.mobile));
        enter(edit, R.id.rl_email, "qi.zhou@peldeno.example", R.id.tv_my_profile_email);
        LaunchToMainTest.await("e-mail not stored", () -> "qi.zhou@peldeno.example".equals(stored.email));

        IMBuddy.IMEditDataNotify told = null;
        // The first two notices are read and dropped. The third, sent after the e-mail edit, must
        // already carry all three new values.
        for (int i = 0; i < 3; i++) {
            told = IMBuddy.IMEditDataNotify.parseFrom(lina.push(534));
        }
        lina.close();
        assertEquals(191, told.getChangedUserId());
        // The notice's phone field holds the telephone value, and its telephone field holds the
        // mobile number.
        assertEquals("020-2000191", told.getPhone());
        assertEquals("13912345678", told.getTelephone());
        assertEquals("qi.zhou@peldeno.example", told.getEmail());
    }

    /** Taps the row, types the value in the input dialog, confirms, and waits until the row shows it. */
    private static void enter(MyProfileEditActivity edit, int row, String value, int shownId) {
        Steps.click(edit.findViewById(row));
        // The dialog opened by the row click is where the value is typed and confirmed.
        View dialog = Steps.dialogView(edit);
        ((EditText) dialog.findViewById(R.id.edt_bottom_up_dialog_input)).setText(value);
        Steps.click(dialog.findViewById(R.id.tv_bottom_up_dialog_input_finish));
        TextView shown = edit.findViewById(shownId);
        // Waits on the row's shown text, so the next edit starts only after this row shows the new
        // value.
        LaunchToMainTest.await("not shown: " + value, () -> value.equals(shown.getText().toString()));
    }
}
