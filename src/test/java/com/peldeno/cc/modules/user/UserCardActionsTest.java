/*
 * Drives another user's card end to end against the stub API server, with Li Na (user 102) seen by
 * the logged-in Zhang Wei. One test method runs it in a fixed order: first an incoming message
 * makes her chat row exist, then the remark is saved and checked in three places, then the phone,
 * e-mail and history actions follow. The order matters because later steps reuse the card activity
 * and the chat list built earlier. Robolectric records started activities instead of launching
 * them, so each target activity is built by hand from the intent that `nextStartedActivity`
 * returns.
 */
package com.peldeno.cc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.chat.ChatScreens;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.history.HistoryMessageActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Another user's card: a remark name saved over IM shows on the card, in the chat list and the chat's
 * title; the mobile number is copied and dialled, the e-mail action writes a mail, the history opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardActionsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once per class, before the test, so the API server is up before `startAndLogIn`.
        TestApiServer.start();
    }

    @Test
    public void remarkCopyDialMailAndHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main activity is kept because its chat list is checked again after the remark is
        // saved.
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        RecyclerView chats = ChatScreens.chatList(main);
        // Try-with-resources closes Li Na's IM client as soon as her text is sent, so only Zhang
        // Wei's session stays open.
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            lina.sendText(102, 1, 101, "lunch?");
        }
        // The message arrives asynchronously, so the test polls until a row with her real name
        // shows; the remark step later renames that same row.
        LaunchToMainTest.await("Li Na's chat not listed", () -> ChatScreens.row(chats, R.id.tv_item_msg_name, "李娜") != null);

        // The extra selects user 102, the same user who sent the message, so card, chat row and
        // history all refer to one person.
        Intent toCard = new Intent(app, UserProfileActivity.class).putExtra(UserProfileActivity.USER_ID_PARAMETER, 102);
        UserProfileActivity card = Robolectric.buildActivity(UserProfileActivity.class, toCard).setup().get();
        Steps.pause();
        // Tapping the remark row opens a dialog; `dialogView` returns its content, which holds the
        // input and the OK button.
        Steps.click(card.findViewById(R.id.rl_remark));
        View remark = Steps.dialogView(card);
        ((EditText) remark.findViewById(R.id.et_input_remark)).setText("娜娜");
        Steps.click(remark.findViewById(R.id.tv_ok));
        TextView shown = card.findViewById(R.id.tv_profile_remark);
        // The remark is saved over IM, so the card's text is polled rather than read once.
        LaunchToMainTest.await("remark not shown on the card", () -> "娜娜".equals(shown.getText().toString()));
        // The same remark must also rename her row in the chat list, which shows that the change
        // reached the list.
        LaunchToMainTest.await("remark not in the chat list", () -> ChatScreens.row(chats, R.id.tv_item_msg_name, "娜娜") != null);
        // The row is looked up again by its new name, so this tap also fails if the rename did not
        // happen.
        Steps.click(ChatScreens.row(chats, R.id.tv_item_msg_name, "娜娜").findViewById(R.id.cl_item_recent_chat_content));
        // Robolectric's media store cursor breaks the input bar's photo row (see SendTextMessageTest).
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is denied before the conversation is built, because its input bar is
        // created during setup.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // The chat title must use the remark, not the real name.
        assertEquals("娜娜", ((TextView) chat.findViewById(R.id.tv_session_name)).getText().toString());

        Steps.pause();
        Steps.click(card.findViewById(R.id.civ_user_phone));
        // The phone action dialog is opened and its copy item chosen, which copies the number to
        // the clipboard.
        Steps.click(Steps.dialogView(card).findViewById(R.id.tv_copy_item));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The number copied is the one the server holds for user 102.
        assertEquals("13800000102", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Robolectric has no dialer: one is installed for the dial intent, and the call permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.name = "Dialer";
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.applicationInfo = new ApplicationInfo();
        dialer.activityInfo.applicationInfo.packageName = "com.example.dialer";
        // The resolve info is registered for exactly this action and `tel:` URI, so the dial
        // intent finds an activity only if the app builds it with the same number.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000102")), dialer);
        Steps.pause();
        Steps.click(card.findViewById(R.id.civ_user_phone));
        // The select item of the same dialog dials instead of copying.
        Steps.click(Steps.dialogView(card).findViewById(R.id.tv_select_item));
        Intent dial = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000102", dial.getDataString());

        Steps.pause();
        Steps.click(card.findViewById(R.id.civ_user_email));
        // On the e-mail row, the select item writes a mail; the expected address is read from the
        // server's own record for user 102.
        Steps.click(Steps.dialogView(card).findViewById(R.id.tv_select_item));
        Intent mail = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + TestApiServer.state().user(102).email, mail.getDataString());

        Steps.pause();
        Steps.click(card.findViewById(R.id.rl_user_history));
        HistoryMessageActivity history = Robolectric.buildActivity(HistoryMessageActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // The history list may not exist or be filled yet, so the check waits for both the view
        // and Li Na's "lunch?" row.
        LaunchToMainTest.await("history without Li Na's text", () -> history.findViewById(R.id.rv_history_all) != null
                && ChatScreens.row(history.findViewById(R.id.rv_history_all), R.id.tv_chat_text, "lunch?") != null);
    }
}
