/*
 * Function-introduction screen listing version history. initData reads a JSON asset into a list of
 * VersionHistoryBean, and initView hands that list to VersionHistoryAdapter in a vertical
 * RecyclerView. The asset name depends on whether this is a pad build. A read or parse error is
 * logged and leaves the list empty, so the screen shows nothing instead of crashing.
 */
package com.peldeno.cc.modules.setting;

import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.views.custom.ToolbarHeader;
import com.peldeno.cc.data.bean.VersionHistoryBean;
import com.peldeno.cc.modules.user.adapter.VersionHistoryAdapter;
import com.peldeno.common.utils.AppCommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 功能介绍,版本更新内容
 */

public class SettingFunctionActivity extends BaseMvpActivity {

    @BindView(R.id.rv_version)
    RecyclerView rvVersion;
    @BindView(R.id.tbh_header)
    ToolbarHeader tbhHeader;
    private VersionHistoryAdapter adapter;
    /**
     * Filled by initData and passed to the adapter in initView, so initData must run first or the
     * adapter receives null.
     */
    private List<VersionHistoryBean> versionHistoryBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_introduce;
    }

    @Override
    protected void initData() {
        versionHistoryBeans = readVersionList();
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.tb_header);
        tbhHeader.setTitle(getString(R.string.function_introduce));
        setSupportActionBar(toolbar);
        // Throws if the toolbar did not become the action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new VersionHistoryAdapter(versionHistoryBeans, this);
        rvVersion.setLayoutManager(linearLayoutManager);
        rvVersion.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public List<VersionHistoryBean> readVersionList(){
        //得到资源
        String fileName;
        StringBuilder stringBuilder = new StringBuilder();
        List<VersionHistoryBean> versionHistoryBeans = new ArrayList<>();
        try {
            InputStream is;
            // Pad builds read versionHistoryPad.json and all others read versionHistory.json, both
            // from the app's assets.
            if (AppCommonUtils.isPadBuildType()){
                fileName = "versionHistoryPad.json";
                is = getAssets().open(fileName);
            }else {
                fileName = "versionHistory.json";
                is = getAssets().open(fileName);
            }

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String strLine;
            // Lines are joined without separators; JSON ignores line breaks between tokens, so the
            // text still parses.
            while ((strLine = br.readLine()) != null) {
                stringBuilder.append(strLine);
            }
            br.close();
            isr.close();
            is.close();
            //使用gson封装
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic List<VersionHistoryBean> type,
            // which a plain class literal cannot express.
            Type listType = new TypeToken<List<VersionHistoryBean>>() {}.getType();
            versionHistoryBeans = gson.fromJson(stringBuilder.toString(), listType);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("versionHistory","读取出错");
        }
        return versionHistoryBeans;
    }

}
