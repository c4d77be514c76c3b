package com.peldeno.cc.modules.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests of the chat screens share: waiting on the main looper, finding rows and picking
 * from a message's menu.
 */
public final class ChatScreens {

    private ChatScreens() {
    }

    /** Runs the main looper until the condition holds (sockets and HTTP run on other threads). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        LaunchToMainTest.await(what, condition);
    }

    /** The recent-chat list of the main screen's chat tab. */
    public static RecyclerView chatList(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(ChatListFragment.class.getName())
                .getView().findViewById(R.id.rv_chat_list);
    }

    /** The laid-out row of a list whose view with the id shows the text, or null. */
    public static View row(RecyclerView list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View view = child.findViewById(id);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return child;
            }
        }
        return null;
    }

    /** The first laid-out row of a list that holds a view with the id, or null. */
    public static View rowWith(RecyclerView list, int id) {
        row(list, id, "");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text of the view with the id inside a row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether some shown TextView below the root holds the text. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks the item from a message bubble's menu; the menu opens at the last touch, so it presses first. */
    public static void pickFromMenu(Activity chat, View bubble, int item) {
        int[] at = new int[2];
        bubble.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + bubble.getWidth() / 2f, at[1] + bubble.getHeight() / 2f, 0));
        bubble.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
