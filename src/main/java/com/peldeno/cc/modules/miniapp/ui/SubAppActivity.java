/*
 * Lists the sub apps under the parent id given in the "pid" intent extra, grouped into titled
 * sections, with the "title" extra as the screen title. initView has DBUtil fill weakHashMap with
 * category names mapped to app lists for the logged-in user. It then turns each entry into a
 * RecycleItemModel section for SubAppsRecycleAdapter, which also receives the presenter. As the
 * adapter's OnAddCommonAppListener, the activity reads the user's common apps from the database
 * when the network is available and sends them through presenter.saveAppCommon. updateAppCommonRv
 * stores a sync version record of data type 1 for the user.
 */
package com.peldeno.cc.modules.miniapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.adapter.MiniAppBaseAdapter;
import com.peldeno.cc.modules.miniapp.adapter.SubAppsRecycleAdapter;
import com.peldeno.cc.modules.miniapp.bean.AppCommon;
import com.peldeno.cc.modules.miniapp.bean.AppCommonResult;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.RecordSync;
import com.peldeno.cc.modules.miniapp.bean.RecycleItemModel;
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter;
import com.peldeno.cc.modules.miniapp.utils.DBUtil;
import com.peldeno.cc.modules.miniapp.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Desription:子应用列表
 */
public class SubAppActivity extends BaseMvpActivity<MiniAppPresenter>
        implements MiniAppBaseAdapter.OnAddCommonAppListener {

    private LinearLayoutManager mLayoutManager;
    private SubAppsRecycleAdapter mSubAppsRecycleAdapter;
    private TextView mEditTv;
    private TextView mTvTile;
    private ImageView mBackIv;
    private RecyclerView mRecycleView;
    /**
     * One section per map entry, built in initView.
     */
    private List<RecycleItemModel> mDatas = new ArrayList<> ();
    /**
     * Maps a category name to its apps. Iteration order of a WeakHashMap is unspecified, so the
     * sections need not follow database order.
     */
    private WeakHashMap<String, List<AppPersonal>> weakHashMap = new WeakHashMap<String, List<AppPersonal>> () {
        // Keeps the keys reachable so entries stay for the life of the activity.
        private final List<String> mKeys = new ArrayList<> ();

        @Override
        public List<AppPersonal> put (String key, List<AppPersonal> value) {
            // A repeated key is added to mKeys again, while the map keeps only the latest value.
            mKeys.add (key);
            return super.put (key, value);
        }
    };
    private DaoSession mDaoSession;
    private String userId;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
    }

    @Override
    protected int getLayoutId () {
        return R.layout.activity_sub_apps;
    }

    @Override
    protected MiniAppPresenter createPresenter () {
        return new MiniAppPresenter ();
    }

    @Override
    protected void initView () {
        String pid = getIntent ().getStringExtra ("pid");
        String title = getIntent ().getStringExtra ("title");
        // Login user id that scopes every database query made through the field.
        userId = IMLoginManager.instance ().getLoginUser ().getUserId ();
        mDaoSession = DbManager.instance ().getMiniAppDaoSession ();
        // Without a session the map stays empty and the list shows no sections.
        if (mDaoSession != null)
            DBUtil.getAppPersonlTree2 (mDaoSession, pid, "", weakHashMap, userId);
        mEditTv = findViewById (R.id.tv_edit_subapps);
        mRecycleView = findViewById (R.id.rv_activity_subapps);
        mBackIv = findViewById (R.id.iv_back_subapps);
        mTvTile = findViewById (R.id.tv_title_subapps);
        mTvTile.setText (title);

        Set<String> set = weakHashMap.keySet ();
        Iterator<String> iter = set.iterator ();
        // Calling next() a fixed size() times depends on no entries vanishing mid-loop, which
        // holds because mKeys keeps every key strongly reachable.
        for (int i = 0; i < weakHashMap.size (); i++) {
            String key = iter.next ();
            RecycleItemModel itemModel = new RecycleItemModel ();
            itemModel.titleName = key;
            itemModel.modelList = weakHashMap.get (key);
            mDatas.add (itemModel);
        }

        mLayoutManager = new LinearLayoutManager (this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager (mLayoutManager);
        // The presenter is shared so the adapter can make calls on it.
        mSubAppsRecycleAdapter = new SubAppsRecycleAdapter (this, mDatas, presenter);
        mSubAppsRecycleAdapter.setWheShowIcon (false);
        mRecycleView.setAdapter (mSubAppsRecycleAdapter);

        mBackIv.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                finish ();
            }
        });

    }

    /**
     * Returns the active children (STATUS "1") of pid for the user. Recursion depth is set by
     * value: with value 2, level is 1, so each child's own children are fetched one level down
     * (level 0, no further recursion) and stored in weakHashMap under the child's name.
     */
    private List<AppPersonal> getAppPersonlTree (DaoSession daoSession, String pid, int value) {
        int level = value - 1;
        List<AppPersonal> resultTree = daoSession.queryRaw (AppPersonal.class, " where " +
                "PID = ? and STATUS = ? and UID = ?", "" + pid, "1", userId);
        // Recursion stops on an empty result or once level reaches 0. A value of 0 or less never
        // reaches 0, so the walk then ends only at nodes that have no children.
        if (!resultTree.isEmpty () && level != 0) {
            for (int index = 0; index < resultTree.size (); index++) {
                List<AppPersonal> appInfoList = getAppPersonlTree (daoSession, resultTree.get (index).getAppId (),
                        level);
                String catagoryName = resultTree.get (index).getAppName ();
                weakHashMap.put (catagoryName, appInfoList);
            }
            return resultTree;
        }
        return resultTree;
    }

    /**
     * Does nothing when offline; the common apps are not queued for a later attempt.
     */
    @Override
    public void onAddCommonApp () {
        if (NetWorkUtil.isNetworkAvailable (CCApplication.getContext ())) {
            // This local shadows the field and comes from getLoginId(), not from the login user's
            // getUserId().
            String userId = "" + IMLoginManager.instance ().getLoginId ();
            List<AppCommon> appCommonList = DBUtil.getAppsCommon (mDaoSession, userId);
            presenter.saveAppCommon (appCommonList);
        }
    }

    /**
     * Stores the server's sync version for data type 1 and this user, creating the record if none
     * exists and updating it otherwise.
     */
    private void updateAppCommonRv (AppCommonResult appCommonResult) {
        // A stored version of 0 is taken to mean no record exists yet, so a new RecordSync is
        // inserted.
        if (DBUtil.getRecordVersion (mDaoSession, 1, "" + userId) == 0) {
            RecordSync recordSync = new RecordSync ();
            recordSync.setSyncVesion (appCommonResult.getSyncVersion ());
            recordSync.setUid (userId);
            recordSync.setDatatype (1);
            mDaoSession.insertOrReplace (recordSync);
        } else {
            List<RecordSync> recordSyncList = mDaoSession.queryRaw (RecordSync.class, "where DATATYPE = ? and UID = ?"
                    , "1", userId);
            // If the query finds no record even though a version was reported, nothing is written.
            if (recordSyncList != null && recordSyncList.size () > 0) {
                RecordSync recordSync = recordSyncList.get (0);
                recordSync.setSyncVesion (appCommonResult.getSyncVersion ());
                mDaoSession.insertOrReplace (recordSync);
            }
        }
    }

}
