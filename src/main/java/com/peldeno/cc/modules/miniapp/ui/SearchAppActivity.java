/*
 * Shows a search screen over the mini apps passed in through the "allList" intent extra, and
 * closes when Cancel is tapped. initView flattens every group's modelList into one pool, appNames.
 * When Enter is pressed, doSearch matches app names against the typed text while ignoring case,
 * then hands the matches to SearchMiniAppListAdapter. Clearing the field, either with the delete
 * key on empty text or through the SearchEditText callback, resets the adapter to an empty list.
 */
package com.peldeno.cc.modules.miniapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.modules.miniapp.adapter.SearchMiniAppListAdapter;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.RecycleItemModel;
import com.peldeno.cc.modules.miniapp.customerview.SearchEditText;
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter;
import com.peldeno.cc.modules.miniapp.utils.AntiShakeUtils;

import java.util.ArrayList;

/**
 * Desription:MiniApp搜索activity
 */
public class SearchAppActivity extends BaseMvpActivity<MiniAppPresenter> {
    private SearchEditText mSearchEt;
    private TextView tvCancel;
    private SearchMiniAppListAdapter appListAdapter;
    /**
     * Pool that doSearch scans, built once in initView from all groups; it stays empty when the
     * extra is missing.
     */
    private ArrayList<AppPersonal> appNames;
    /**
     * Cleared at the start of every doSearch, so results never pile up between searches.
     */
    private ArrayList<AppPersonal> apps; //符合搜索条件的
    private View emptyView;
    private ArrayList<RecycleItemModel> mDatas = new ArrayList<> ();
    private RecyclerView rvAppListView;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
    }

    @Override
    protected int getLayoutId () {
        return R.layout.activity_search_mini_app;
    }

    @Override
    protected MiniAppPresenter createPresenter () {
        return new MiniAppPresenter ();
    }

    @Override
    protected void initView () {
        mSearchEt = (SearchEditText) findViewById (R.id.et_search_mini_apps);
        rvAppListView = (RecyclerView) findViewById (R.id.rv_app_search_list);
        tvCancel = (TextView)findViewById(R.id.tv_search_user_cancel);
        mDatas = new ArrayList<> ();
        apps = new ArrayList<> ();
        appNames = new ArrayList<> ();
        // Null when the extra is absent, which the size check below guards against.
        ArrayList<RecycleItemModel> parcelableArrayListExtra = getIntent ().getParcelableArrayListExtra ("allList");
        mDatas = parcelableArrayListExtra;
        if (mDatas != null && mDatas.size () > 0) {
            for (int i = 0; i < mDatas.size (); i++) {
                // Groups without a modelList add nothing to the pool.
                if (mDatas.get (i).modelList != null)
                    appNames.addAll (mDatas.get (i).modelList);
            }
        }
        initAdapter ();
        mSearchEt.setOnKeyListener (new View.OnKeyListener () {
            @Override
            public boolean onKey (View v, int keyCode, KeyEvent event) {
                // The trimmed text is used only for the delete check; doSearch gets the raw text,
                // so leading or trailing spaces become part of the keyword.
                String keyWord = mSearchEt.getText ().toString ().trim ();
                // Enter is handled whatever the key action is; AntiShakeUtils.isInvalidClick(v)
                // decides whether this press goes on to hide the keyboard and search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && !AntiShakeUtils.isInvalidClick (v)) {
                    InputMethodManager inputManager =
                            (InputMethodManager) mSearchEt.getContext ().getSystemService (Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow (mSearchEt.getWindowToken (), 0);
                    doSearch (mSearchEt.getText ().toString ());
                }

                //处理删除按钮逻辑
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction () == KeyEvent.ACTION_UP && keyWord.isEmpty ()) {
                    setDefaultSearchView ();
                }
                // Returning false lets the EditText still process the key, so typing and deleting
                // keep working.
                return false;
            }
        });
        // Resets the results in the same way as the delete key, whenever SearchEditText reports
        // that it is empty.
        mSearchEt.setSearchEditTextListener (new SearchEditText.SearchEditTextListener () {
            @Override
            public void onSearchEditTextEmpty () {
                setDefaultSearchView ();
            }
        });
        mSearchEt.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged (Editable s) {
            }
        });

        tvCancel.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                finish ();
            }
        });
    }

    /**
     * The adapter starts with an empty list, so nothing is shown until the first search.
     */
    private void initAdapter () {
        appListAdapter = new SearchMiniAppListAdapter (this, new ArrayList<AppPersonal> ());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager (this);
        rvAppListView.setAdapter (appListAdapter);
        rvAppListView.setLayoutManager (mLayoutManager);
        // Inflating against the RecyclerView's parent gives the view its layout params;
        // attachToRoot is false because the adapter places it.
        emptyView = getLayoutInflater ().inflate (R.layout.item_search_empty_view,
                (ViewGroup) rvAppListView.getParent (), false);
        TextView tvEmptyMsg = emptyView.findViewById (R.id.tv_empty_msg);
        tvEmptyMsg.setText (getString (R.string.not_found_user));
        appListAdapter.setEmptyView (emptyView);
        // Starts hidden, so the empty message does not show before any search.
        appListAdapter.getEmptyView ().setVisibility (View.GONE);
        appListAdapter.expandAll ();
    }

    private void doSearch (String keyWord) {
        apps.clear ();
        // Raw empty text clears the results instead of matching every name.
        if (keyWord.isEmpty ()) {
            setDefaultSearchView ();
            return;
        }
        boolean isFound = false;
        for (int i = 0; i < appNames.size (); i++) {
            AppPersonal model = appNames.get (i);
            // The nine checks together match any name that contains the keyword once case is set
            // aside. For example, with name "Weather" and keyword "wEa", the checks fail until the
            // name upper-cased, "WEATHER", is tested against the keyword upper-cased, "WEA". The
            // else-if chain adds each app at most once.
            if (model.getAppName ().contains (keyWord)) {
                apps.add (model);
                isFound = true;
            } else if (model.getAppName ().contains (keyWord.toUpperCase ())) {
                apps.add (model);
                isFound = true;
            } else if (model.getAppName ().contains (keyWord.toLowerCase ())) {
                apps.add (model);
                isFound = true;
            } else if (model.getAppName ().toUpperCase ().contains (keyWord)) {
                apps.add (model);
                isFound = true;
            } else if (model.getAppName ().toLowerCase ().contains (keyWord)) {
                apps.add (model);
                isFound = true;
            } else if (model.getAppName ().toUpperCase ().contains (keyWord.toUpperCase ())) {
                apps.add (model);
                isFound = true;
            } else if (model.getAppName ().toUpperCase ().contains (keyWord.toLowerCase ())) {
                apps.add (model);
                isFound = true;
            } else if (model.getAppName ().toLowerCase ().contains (keyWord.toUpperCase ())) {
                apps.add (model);
                isFound = true;
            } else if (model.getAppName ().toLowerCase ().contains (keyWord.toLowerCase ())) {
                apps.add (model);
                isFound = true;
            }
        }
        // The adapter gets the current field text together with the match list, which is empty
        // when nothing matched.
        appListAdapter.queryKey (mSearchEt.getText ().toString (), apps);
        if (!isFound) {
            showEmptyView ();
        }
    }

    private void setDefaultSearchView () {
        // Passing a fresh empty list clears any results that are on screen.
        appListAdapter.setNewData (new ArrayList<AppPersonal> ());
    }

    private void showEmptyView () {
    }

}
