/*
 * Settings screen. initView sets up the toolbar, restores and persists a per-account push switch,
 * and shows the cache size from the presenter, and initData creates the update manager and fills
 * the version label. Taps on the password, clear-cache and update rows go to onViewClicked, which
 * branches on the view id. The cache row's callback refreshes the size label one second after the
 * presenter's dialog reports it is finished.
 */
package com.peldeno.cc.modules.user;

import android.content.Intent;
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
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.appupdate.CCUpdateManager;
import com.peldeno.cc.common.push.CCPushManager;
import com.peldeno.common.config.SysConfigMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.user.callback.SettingCallback;
import com.peldeno.cc.modules.user.presenter.SettingPresenter;

import java.util.Objects;

public class SettingActivity extends BaseMvpActivity<SettingPresenter> {
    @BindView(R.id.toolbar_setting)
    Toolbar toolbar;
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
    @BindView(R.id.rl_setting_version_update)
    RelativeLayout rlVersionUpdate;
    /**
     * Created in initData and used only by the version-update click, so that click relies on
     * initData having already run.
     */
    private CCUpdateManager ccUpdateManager;
    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        // Fails at this line with NullPointerException if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //配置推送开关是否开启
        final boolean pushToggle = SysConfigMmkv.instance().getBooleanConfig("global_push_toggle" + IMLoginManager.instance().getLoginId(),true);
        // The key appends the login id to a fixed prefix, so each account keeps its own setting,
        // defaulting to on. The box is checked before the listener is attached, so restoring it
        // calls neither turnOnPush nor turnOffPush.
        ckbPushToggle.setChecked(pushToggle);
        ckbPushToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Writes the new state under the same per-account key before switching push on or off,
            // so the next initView shows what was chosen.
            SysConfigMmkv.instance().setBooleanConfig("global_push_toggle" + IMLoginManager.instance().getLoginId(),isChecked);
            if (isChecked) {
                CCPushManager.turnOnPush(this);
            } else {
                CCPushManager.turnOffPush(this);
            }
        });
        tvCache.setText(presenter.getCacheFilesSize());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        ccUpdateManager = new CCUpdateManager(this);
        tvVersion.setText("4.0.0.3");
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick({R.id.rl_setting_modify_pwd, R.id.rl_setting_clear_cache, R.id.rl_setting_version_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Accounts of type B change the password in ModifyPwdActivity; all others are handed
            // to the presenter's browser flow.
            case R.id.rl_setting_modify_pwd://修改密码
                //判断是否为B端账号
                if (IMLoginManager.instance().isLoginAccountTypeB()) {
                    startActivity(new Intent(this,ModifyPwdActivity.class));
                } else {
                    presenter.changePasswordByBrowser(this);
                }
                break;
            case R.id.rl_setting_clear_cache://清除缓存
                presenter.showClearCacheDialog(this, new SettingCallback.IClearCacheCallback() {
                    @Override
                    public void finish() {
                        // The label is re-read one second after the dialog's callback, not at
                        // once; new Handler() binds to the looper of the thread that calls finish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvCache.setText(presenter.getCacheFilesSize());
                            }
                        },1000);
                    }
                });
                break;
            case R.id.rl_setting_version_update://版本更新
                ccUpdateManager.checkByUserId(IMLoginManager.instance().getLoginId(), true);
                break;
        }
    }
}
