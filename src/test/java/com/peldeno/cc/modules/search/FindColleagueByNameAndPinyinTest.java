/*
 * Drives two search screens with the same helpers: the contacts tab's search icon leads to
 * SearchUserDeptActivity and its all page, and the message tab's search icon leads to
 * SearchActivity and its SearchFragment. Each search types a key, sends Enter and polls until the
 * expected colleague's row appears. The second key in each screen must also leave the other
 * colleague's row out. A tap on the row must then start a screen whose UserId extra matches the
 * expected id. The contacts flow has to come first, since the bottom bar's first child then brings
 * back the message tab whose chat list holds the second search icon.
 */
package com.peldeno.cc.modules.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.modules.contact.ContactUi;
import com.peldeno.cc.modules.contact.ui.SearchUserDeptActivity;
import com.peldeno.cc.modules.contact.ui.fragment.SearchAllFragment;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.search.fragment.SearchFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * The user finds a colleague by name and by pinyin: in the contacts tab's search (all page) and in
 * the global search of the message tab; a hit opens the colleague's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FindColleagueByNameAndPinyinTest {

    /**
     * Started once per class; both logins and all searches below go to this server.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void nameAndPinyinFindTheColleague() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The bottom bar is kept now, so the second half can go back to the first tab after the
        // contacts flow.
        ViewGroup bar = main.findViewById(R.id.bottom_bar);

        ContactUi.openContactsTab(main).getView().findViewById(R.id.iv_search).performClick();
        Intent toSearch = LaunchToMainTest.nextStartedActivity(app);
        SearchUserDeptActivity contactSearch = Robolectric.buildActivity(SearchUserDeptActivity.class, toSearch).setup().get();
        // The hits list is looked up before any search, and this same RecyclerView is polled after
        // each key.
        RecyclerView contactHits = page(contactSearch, SearchAllFragment.class);
        search(contactSearch, "李娜");
        ContactUi.waitFor("李娜 by name", () -> row(contactHits, "李娜") >= 0);
        search(contactSearch, "lina");
        // The second key must also leave the other colleague out, so a list showing everyone does
        // not pass.
        ContactUi.waitFor("李娜 by pinyin", () -> row(contactHits, "李娜") >= 0 && row(contactHits, "王芳") < 0);
        ContactUi.tapRow(contactHits, row(contactHits, "李娜"), R.id.cl_main);
        // getIntExtra falls back to 0 when the extra is missing, so a profile intent without
        // UserId fails against 102.
        assertEquals(102, LaunchToMainTest.nextStartedActivity(app).getIntExtra("UserId", 0));

        // Child 0 of the bottom bar is the message tab here, and its chat list fragment is then
        // found by a tag equal to its class name.
        bar.getChildAt(0).performClick();
        Fragment chats = main.getSupportFragmentManager().findFragmentByTag("com.peldeno.cc.modules.chat.ChatListFragment");
        chats.getView().findViewById(R.id.iv_search).performClick();
        Intent toGlobal = LaunchToMainTest.nextStartedActivity(app);
        SearchActivity global = Robolectric.buildActivity(SearchActivity.class, toGlobal).setup().get();
        RecyclerView globalHits = page(global, SearchFragment.class);
        // In the global search the order is reversed: pinyin first, then the name, which must also
        // leave the other colleague out.
        search(global, "wangfang");
        ContactUi.waitFor("王芳 by pinyin", () -> row(globalHits, "王芳") >= 0);
        search(global, "王芳");
        ContactUi.waitFor("王芳 by name", () -> row(globalHits, "王芳") >= 0 && row(globalHits, "李娜") < 0);
        ContactUi.tapRow(globalHits, row(globalHits, "王芳"), R.id.cl_main);
        assertEquals(103, LaunchToMainTest.nextStartedActivity(app).getIntExtra("UserId", 0));
    }

    /** Types the key and presses Enter, as the search box waits for. */
    private static void search(FragmentActivity screen, String key) {
        EditText query = screen.findViewById(R.id.et_query);
        query.setText(key);
        // A full key press, down then up, is dispatched, so a listener acting on either action
        // sees it.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Returns the rv_member list of the first attached fragment of the given type. If no such
     * fragment is attached it throws an AssertionError naming the missing page.
     */
    private static RecyclerView page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rv_member);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Maps each item to its contract's des text when it is a SearchContentBean and to null
     * otherwise, then lets ContactUi.rowOf find the position matching the name. Callers treat a
     * negative result as absent.
     */
    private static int row(RecyclerView list, String name) {
        return ContactUi.<Object>rowOf(list, item -> item instanceof SearchContentBean
                ? ((SearchContentBean) item).getContract().getDes() : null, name);
    }
}
