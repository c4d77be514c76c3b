package com.peldeno.cc.modules.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.contact.ui.ContactFragment;
import com.peldeno.cc.modules.contact.ui.fragment.OrgContactFragment;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Waits and taps shared by the contact, group, search and history job tests. */
public final class ContactUi {

    private ContactUi() {
    }

    /** Runs the main looper (and lets the socket and HTTP threads work) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        LaunchToMainTest.await(what, condition);
    }

    /**
     * Shows the contacts tab and waits until its pages are set up (they are, the first time they
     * are seen) and the organisation page lists the top department; returns the tab.
     */
    public static ContactFragment openContactsTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        waitFor("the organisation page", () -> orgPage(main) != null && orgPage(main).rvOrgContent != null
                && ContactUi.<ContactItemBean>rowOf(orgPage(main).rvOrgContent, ContactItemBean::getName, "总部") >= 0);
        return (ContactFragment) main.getSupportFragmentManager().findFragmentByTag(ContactFragment.class.getName());
    }

    /** The contacts tab's pages (its pager adds them to the tab's child fragment manager). */
    public static List<Fragment> contactPages(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(ContactFragment.class.getName());
        return tab == null || !tab.isAdded() ? Collections.emptyList() : tab.getChildFragmentManager().getFragments();
    }

    /** The organisation page. */
    public static OrgContactFragment orgPage(MainActivity main) {
        for (Fragment f : contactPages(main)) {
            if (f instanceof OrgContactFragment && f.getView() != null) {
                return (OrgContactFragment) f;
            }
        }
        return null;
    }

    /**
     * The user comes back to a screen from one it started. Robolectric's screens do not cover one
     * another, so the screen below is paused and resumed here as Android would.
     */
    public static void comeBackTo(android.app.Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "performPause");
        ReflectionHelpers.callInstanceMethod(screen, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pause() {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Position of the first adapter row whose label (by the given reader) equals text, or -1. */
    public static <T> int rowOf(RecyclerView list, Function<T, String> label, String text) {
        @SuppressWarnings("unchecked")
        List<T> data = ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (text.equals(label.apply(data.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Lays the list out and taps the view of the row at position (the row itself for viewId 0). */
    public static void tapRow(RecyclerView list, int position, int viewId) {
        pause(); // the app drops a tap within 500 ms of the last one (FastClickListener), as a user is slower
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " not shown", holder != null);
        View target = viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId);
        assertTrue("row " + position + " has no view " + viewId, target != null && target.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
