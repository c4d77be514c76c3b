/*
 * Keeps two views of one selection in step. The grid adapter's items are the chosen common apps,
 * and the selected flag on each AppPersonal inside the category lists mirrors membership in that
 * grid. Each tap, on the grid or on a category app, goes through toggle(), which rebuilds the grid
 * adapter from a fresh copy and re-marks the flags by app id, so an app listed in several
 * categories is marked in all of them. save() reads the grid's order rather than the intent list,
 * so drag reordering is kept.
 */
package com.peldeno.cc.modules.miniapp.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.adapter.AppsGVAdapterEdit;
import com.peldeno.cc.modules.miniapp.adapter.AppsRecycleAdapterEdit;
import com.peldeno.cc.modules.miniapp.bean.AppCommon;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.MiniMessageEvent;
import com.peldeno.cc.modules.miniapp.bean.RecycleItemModel;
import com.peldeno.cc.modules.miniapp.customerview.handygridview.HandyGridView;
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter;
import com.peldeno.cc.modules.miniapp.utils.DBUtil;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Editor of the user's common apps, opened by the "add" tile of the apps tab with extras
 * "headList" (the common apps) and "allList" (the categories). The common apps are on top (tap
 * removes, long press drags to reorder); below, a tap on a category app adds it (at most 8) or
 * removes it again. "Done" stores the list in APP_COMMON and posts a MiniMessageEvent, on which
 * the tab shows the list and uploads it.
 */
public class RecyEditActivity extends BaseMvpActivity<MiniAppPresenter> {
    /**
     * Category rows from the intent. Their AppPersonal objects carry the selected flags that the
     * category adapter draws.
     */
    private ArrayList<RecycleItemModel> allList;
    private HandyGridView gvHead;
    /**
     * Each toggle replaces this with a new adapter, so code must read the current field rather
     * than keep an earlier reference.
     */
    private AppsGVAdapterEdit headAdapter;
    private AppsRecycleAdapterEdit allAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recy_edit;
    }

    @Override
    protected MiniAppPresenter createPresenter() {
        return new MiniAppPresenter();
    }

    @Override
    protected void initView() {
        ArrayList<AppPersonal> headList = (ArrayList<AppPersonal>) getIntent().getSerializableExtra("headList");
        allList = getIntent().getParcelableArrayListExtra("allList");
        if (headList == null) {
            headList = new ArrayList<>();
        }
        if (allList == null) {
            allList = new ArrayList<>();
        }
        // Pre-marks the category apps that are already common. Matching is by app id, because the
        // two extras are unpacked into separate objects.
        for (AppPersonal app : headList) {
            markSelected(app.getAppId(), true);
        }
        gvHead = findViewById(R.id.gv_recy_edit_head);
        gvHead.setMode(HandyGridView.MODE.LONG_PRESS);
        // A tap on a grid tile always removes that app, since every grid app is found there by
        // toggle. A long press starts a drag instead.
        gvHead.setOnItemClickListener((parent, view, position, id) -> toggle(headAdapter.getItem(position)));
        setHead(headList);

        RecyclerView rvAll = findViewById(R.id.rv_recy_edit_all);
        rvAll.setLayoutManager(new LinearLayoutManager(this));
        allAdapter = new AppsRecycleAdapterEdit(this, allList, false);
        allAdapter.setWheShowIcon(true);
        allAdapter.setOnRecycleAdapterListener(new AppsRecycleAdapterEdit.OnRecycleAdapterListener_move() {
            @Override
            public void onRecycleItemClick_move(int position, int positionxxx) {
            }

            @Override
            public void onRecycleItem_move(int position, int gvPosition) {
                // The second index picks the app within the category row at position. toggle adds
                // that app, or removes it if it is already common.
                toggle(allList.get(position).modelList.get(gvPosition));
            }
        });
        rvAll.setAdapter(allAdapter);

        findViewById(R.id.iv_recy_edit_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_recy_edit_done).setOnClickListener(v -> save());
    }

    /**
     * The common apps in the order shown (drags reorder the grid adapter's own copy).
     */
    private ArrayList<AppPersonal> headApps() {
        ArrayList<AppPersonal> apps = new ArrayList<>();
        // Copies the adapter's items in display order. For example, after tile 3 is dragged to the
        // front, index 0 holds that app.
        for (int i = 0; i < headAdapter.getCount(); i++) {
            apps.add(headAdapter.getItem(i));
        }
        return apps;
    }

    private void setHead(List<AppPersonal> apps) {
        headAdapter = new AppsGVAdapterEdit(this, apps);
        headAdapter.setWheShowIcon(true);
        gvHead.setAdapter(headAdapter);
    }

    private void markSelected(String appId, boolean selected) {
        for (RecycleItemModel model : allList) {
            if (model.modelList == null) {
                continue;
            }
            for (AppPersonal app : model.modelList) {
                // A null id never matches, so such apps are never marked or unmarked.
                if (appId != null && appId.equals(app.getAppId())) {
                    app.setSelected(selected);
                }
            }
        }
    }

    private void toggle(AppPersonal app) {
        ArrayList<AppPersonal> apps = headApps();
        for (int i = 0; i < apps.size(); i++) {
            // Matching is by app id, not identity, so a category object and the grid entry for the
            // same app count as equal. A grid entry with a null id never matches.
            if (apps.get(i).getAppId() != null && apps.get(i).getAppId().equals(app.getAppId())) {
                apps.remove(i);
                markSelected(app.getAppId(), false);
                // A new adapter is built from the edited copy instead of changing the old adapter
                // in place.
                setHead(apps);
                allAdapter.notifyDataSetChanged();
                return;
            }
        }
        // This is reached only when adding. With 8 common apps already, a ninth is refused with a
        // toast, while removing is always allowed.
        if (apps.size() >= 8) {
            ToastUtils.show(getString(R.string.mini_app_toast_check_common_add_max_8));
            return;
        }
        // The category object itself joins the grid, flagged first so that its tile shows as
        // selected. markSelected then flags the other objects with the same id.
        app.setSelected(true);
        apps.add(app);
        markSelected(app.getAppId(), true);
        setHead(apps);
        allAdapter.notifyDataSetChanged();
    }

    private void save() {
        ArrayList<AppPersonal> apps = headApps();
        // The login id, turned into a string, is the owner of every row stored below.
        String userId = IMLoginManager.instance().getLoginId() + "";
        List<AppCommon> appCommonList = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            AppCommon appCommon = new AppCommon();
            appCommon.setAppId(apps.get(i).getAppId());
            // Sort starts at 1: the first grid tile is stored with sort 1 and the eighth with sort
            // 8.
            appCommon.setSort(i + 1);
            appCommon.setUid(userId);
            appCommonList.add(appCommon);
        }
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        if (daoSession != null) {
            // Replaces the user's whole stored list: the old rows are deleted and the new ones
            // inserted, each in its own transaction. With no session, nothing is stored, but the
            // event below is still posted.
            daoSession.getAppCommonDao().deleteInTx(DBUtil.getAppsCommon(daoSession, userId));
            daoSession.getAppCommonDao().insertInTx(appCommonList);
        }
        // The receiver gets the ordered common apps, the categories with their flags and the new
        // AppCommon rows. The last two arguments are an empty list and null.
        EventBus.getDefault().post(new MiniMessageEvent(apps, allList, appCommonList, new ArrayList<>(), null));
        finish();
    }
}
