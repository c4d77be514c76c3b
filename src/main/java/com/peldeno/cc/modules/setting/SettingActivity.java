/*
 * Settings screen: it shows the per-account push toggle, cache size, language and app version, and
 * handles every row's click in one switch in onViewClicked. Push state is stored in SysConfigMmkv
 * under a key that includes the login id, and a change takes effect at once through CCPushManager.
 * The CCUpdateManager built in initData serves both the manual update check and the install retry
 * in onResume. SettingPresenter supplies the cache size and handles cache clearing and logout.
 */
package com.peldeno.cc.modules.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.appupdate.CCUpdateManager;
import com.peldeno.cc.common.push.CCPushManager;
import com.peldeno.cc.common.utils.CheckPermissionUtil;
import com.peldeno.cc.imservice.manager.IMLogManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.user.callback.SettingCallback;
import com.peldeno.cc.modules.user.presenter.SettingPresenter;
import com.peldeno.common.config.SysConfigMmkv;
import com.peldeno.common.utils.locale.LocaleManagerUtil;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.Objects;

/**
 * 设置
 */

public class SettingActivity extends BaseSupportActivity<SettingPresenter> {

    @BindView(R.id.ckb_push_toggle)
    CheckBox ckbPushToggle;
    @BindView(R.id.rl_push_toggle)
    RelativeLayout rlPushToggle;
    @BindView(R.id.rl_setting_modify_pwd)
    RelativeLayout rlModifyPwd;
    @BindView(R.id.tv_setting_cache)
    TextView tvCache;
    @BindView(R.id.rl_setting_clear_cache)
    RelativeLayout rlClearCache;
    @BindView(R.id.tv_setting_version)
    TextView tvVersion;
    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.rl_setting_version_update)
    RelativeLayout rlVersionUpdate;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Not bound by ButterKnife; it is looked up in initView.
     */
    Toolbar toolbar;
    private CCUpdateManager ccUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is null until initData runs, hence the check. Whenever
        // isHasRequestInstallPermission reports true, each resume retries the APK install.
        if (ccUpdateManager != null && ccUpdateManager.isHasRequestInstallPermission()){
            ccUpdateManager.installApk();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.tb_header);
        setSupportActionBar(toolbar);
        // Throws if no action bar was set; the lookup on the following line relies on that.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitle.setText(getString(R.string.setting));


        // 初始化推送的开关按钮，全局的控制一个推送
        boolean isGlobalPushOn = SysConfigMmkv.instance().getBooleanConfig("global_push_toggle" + IMLoginManager.instance().getLoginId(), true);
        // The checked state is set before the listener is attached, so the initial load neither
        // writes the value back nor toggles push. The key appends the login id: with id 42 the key
        // is "global_push_toggle42", and an account with no stored value starts with push on.
        ckbPushToggle.setChecked(isGlobalPushOn);
        ckbPushToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The choice is saved first, then push is switched; turning it on also runs the
            // notification permission check.
            SysConfigMmkv.instance().setBooleanConfig("global_push_toggle" + IMLoginManager.instance().getLoginId(), isChecked);
            if (isChecked) {
                CCPushManager.turnOnPush(SettingActivity.this);
                CheckPermissionUtil.checkNotificationPermission(this);
            } else {
                CCPushManager.turnOffPush(SettingActivity.this);
            }
        });
        tvCache.setText(presenter.getCacheFilesSize());
        tvLanguage.setText(LocaleManagerUtil.instance().getSettingLocaleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        ccUpdateManager = new CCUpdateManager(this);
        tvVersion.setText("6.0.2.2");
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    /**
     * ckb_push_toggle is listed here but has no case in the switch, so its click does nothing; the
     * change listener from initView does the work.
     */
    @OnClick({R.id.rl_setting_modify_pwd,
            R.id.rl_setting_clear_cache,
            R.id.rl_setting_version_update,
            R.id.rl_setting_language,
            R.id.ckb_push_toggle,
            R.id.rl_setting_upload_log,
            R.id.rl_setting_function_introduce,
            R.id.btn_login_out,
            R.id.rl_setting_font})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_setting_modify_pwd:
                startActivity(new Intent(SettingActivity.this, ModifyPwdActivity.class));
                break;
            case R.id.rl_setting_version_update:
                // Relies on ccUpdateManager having been created in initData.
                ccUpdateManager.checkByUserId(IMLoginManager.instance().getLoginId(),true);
                break;
            case R.id.rl_setting_function_introduce:
                Intent intent1 = new Intent(this, SettingFunctionActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_setting_clear_cache:
                presenter.showClearCacheDialog(this, new SettingCallback.IClearCacheCallback() {
                    @Override
                    public void finish() {
                        // Refreshes the shown size 1000 ms after the clear-cache callback, through
                        // a Handler on the looper of the thread that runs the callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tvCache.setText(presenter.getCacheFilesSize());
                            }
                        }, 1000);
                    }
                });
                break;
            case R.id.btn_login_out:
                presenter.exit(this);
                break;
            case R.id.rl_setting_upload_log:
                // The toast is shown as soon as uploadLocalLog returns.
                IMLogManager.uploadLocalLog(this);
                ToastUtils.show(getString(R.string.setting_toast_log_finish));
                break;
            case R.id.rl_setting_font:
                Intent intentSettingFont=new Intent(SettingActivity.this, FontSettingActivity.class);
                startActivity(intentSettingFont);
                break;
            case R.id.rl_setting_language:
                Intent intent = new Intent(this, SettingLanguageActivity.class);
                startActivity(intent);
                break;
        }
    }
}
