package com.peldeno.cc;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.event.WorkRedPointEvent;
import com.peldeno.cc.common.views.custom.EnlargeRedPointNumView;
import com.peldeno.cc.modules.chat.ChatListFragment;
import com.peldeno.cc.modules.share.ShareReceiveManager;
import com.peldeno.cc.modules.work.WorkMessageHandler;
import com.peldeno.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen after login: the tab pages above a bottom bar. The message tab shows the unread
 * message count and the work tab a red point; a page may hide the bar (collection edit mode).
 */
public class MainActivity extends BaseSupportActivity<BasePresenter> {

    private static final String PAGE_MESSAGE = "com.peldeno.cc.modules.chat.ChatListFragment";
    private static final String PAGE_WORK = "com.peldeno.cc.modules.work.WorkFragment";

    /**
     * The tab pages in bar order, by class name, with their titles and icons. A page whose class
     * is not in the app gets no tab; it joins the bar as soon as its class is built.
     */
    private static final String[] TAB_PAGES = {PAGE_MESSAGE,
            "com.peldeno.cc.modules.contact.ui.ContactFragment",
            PAGE_WORK,
            "com.peldeno.cc.modules.miniapp.ui.MiniAppFragment",
            "com.peldeno.cc.modules.collection.ui.CollectionFragmentMain"};
    private static final int[] TAB_TITLES = {R.string.main_page_message, R.string.main_page_contact,
            R.string.main_page_work, R.string.main_page_application, R.string.collection};
    private static final int[] TAB_ICONS = {R.mipmap.main_tab_message, R.mipmap.main_tab_contact,
            R.mipmap.main_tab_work, R.mipmap.main_tab_application, R.mipmap.main_tab_collection};

    private LinearLayout bottomBar;

    /**
     * Class names of the pages that got a tab, in bar order; tabViews holds their tabs.
     */
    private final List<String> tabPages = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Notice red points of work messages update the chat sessions from now on.
        WorkMessageHandler.init();
        // A share received before the login (kept pending by ShareReceiveManager) goes on now.
        ShareReceiveManager.routeActivity(this);
    }

    @Override
    protected void initView() {
        bottomBar = findViewById(R.id.bottom_bar);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAB_PAGES.length; i++) {
            Fragment page;
            try {
                page = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), TAB_PAGES[i]);
            } catch (Fragment.InstantiationException e) {
                continue;
            }
            transaction.add(R.id.fl_main, page, TAB_PAGES[i]).hide(page);
            addTab(TAB_PAGES[i], TAB_TITLES[i], TAB_ICONS[i]);
        }
        transaction.commitNow();
        if (!tabPages.isEmpty()) {
            showTab(0);
        }
    }

    private void addTab(String page, int title, int icon) {
        View tab = LayoutInflater.from(this).inflate(R.layout.item_main_tab, bottomBar, false);
        ((ImageView) tab.findViewById(R.id.iv_main_tab_icon)).setImageResource(icon);
        ((TextView) tab.findViewById(R.id.tv_main_tab_title)).setText(title);
        int index = tabPages.size();
        tab.setOnClickListener(v -> showTab(index));
        bottomBar.addView(tab);
        tabPages.add(page);
        tabViews.add(tab);
    }

    private void showTab(int index) {
        if (index == currentTab) {
            // The chat tab tapped again moves its list to the next chat with unread messages.
            if (PAGE_MESSAGE.equals(tabPages.get(index))) {
                ((ChatListFragment) getSupportFragmentManager().findFragmentByTag(PAGE_MESSAGE)).scrollToNextUnread();
            }
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragmentManager.findFragmentByTag(tabPages.get(currentTab)));
            tabViews.get(currentTab).setSelected(false);
        }
        transaction.show(fragmentManager.findFragmentByTag(tabPages.get(index))).commitAllowingStateLoss();
        tabViews.get(index).setSelected(true);
        currentTab = index;
    }

    /**
     * The chat tab's code scanner is started from here; its result goes back to the chat tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ChatListFragment) getSupportFragmentManager().findFragmentByTag(PAGE_MESSAGE))
                .processScanResult(requestCode, resultCode, data);
    }

    /**
     * Shows the unread message count on the message tab; 0 hides it.
     */
    public void setUnreadMsgCountRedPointOnTab(int count) {
        int index = tabPages.indexOf(PAGE_MESSAGE);
        if (index < 0) {
            return;
        }
        EnlargeRedPointNumView unread = tabViews.get(index).findViewById(R.id.tv_main_tab_unread);
        unread.setPointNumber(count);
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * View.VISIBLE or View.GONE.
     */
    public void setBottomBarVisible(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkRedPointEvent(WorkRedPointEvent event) {
        int index = tabPages.indexOf(PAGE_WORK);
        if (index < 0) {
            return;
        }
        tabViews.get(index).findViewById(R.id.v_main_tab_red_point).setVisibility(
                event.getEventType() == WorkRedPointEvent.SHOW_WORK_RED_POINT ? View.VISIBLE : View.GONE);
    }
}
