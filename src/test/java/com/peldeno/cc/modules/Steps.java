package com.peldeno.cc.modules;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.Security;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.TestApiServer;

/** Steps the screen-job tests share: waiting on the main looper, the open NiceDialog's view. */
public final class Steps {

    private Steps() {
    }

    /**
     * Runs the main looper until the condition holds (answers come over real sockets) or 20 s pass.
     * A condition that held is not asked again, so it may act (clickRow).
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle();
        }
        return condition.getAsBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks the view and lets the main looper run: ButterKnife's click listeners ignore further
     * clicks until a posted runnable re-enables them.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's fragment of the given class. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Whether the stand-in IM server got a message from one user to another that holds the text. */
    public static boolean received(int from, int to, String text) {
        synchronized (TestApiServer.state()) {
            for (State.Message m : TestApiServer.state().messages) {
                byte[] plain = Security.getInstance().DecryptMsg(m.content);
                String content = plain == null ? m.content : new String(plain, StandardCharsets.UTF_8);
                if (m.fromId == from && m.toId == to && content.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the view with the given id in the list row that shows the text; false when no row shows it. */
    public static boolean clickRow(RecyclerView list, String text, int viewId) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                click(row.findViewById(viewId));
                return true;
            }
        }
        return false;
    }

    /** What the list shows, row by row (for failure messages). */
    public static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder("items=" + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount())
                + " height=" + list.getHeight() + " rows:");
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(" [").append(texts(list.getChildAt(i))).append(']');
        }
        return b.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** A user's pause between taps: the app's FastClickListener drops taps within 500 ms of the last one. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the view or one of its children is a text view showing exactly the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The content of the NiceDialog the screen shows now. */
    public static View dialogView(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("NiceDialog");
        assertNotNull("no dialog shown", dialog);
        return dialog.getView();
    }
}
