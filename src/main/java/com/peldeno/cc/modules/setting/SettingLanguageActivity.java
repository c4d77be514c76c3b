/*
 * Lets the user pick the app language from three rows: Chinese, English or follow the system.
 * initData reads the stored setting, initView shows a check mark on the matching row, and a row
 * click moves the mark and applies the new locale at once. On leaving through back or the toolbar
 * home item, the stored setting is compared with the marked row. If they differ, the application's
 * locale-change routine runs instead of finishing the activity.
 */
package com.peldeno.cc.modules.setting;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.views.custom.ToolbarHeader;
import com.peldeno.common.utils.locale.LocaleManagerUtil;

import java.util.Objects;

public class SettingLanguageActivity extends BaseMvpActivity {
    @BindView(R.id.ibtn_chinese)
    ImageView ibtnChinese;
    @BindView(R.id.ibtn_english)
    ImageView ibtnEnglish;
    @BindView(R.id.ibtn_system)
    ImageView ibtnSystem;
    @BindView(R.id.tbh_header)
    ToolbarHeader tbhHeader;

    /**
     * Setting as it was when the screen opened. It is never updated after a click, so leaving can
     * tell whether the user changed anything.
     */
    private int settingValue = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_language;
    }

    @Override
    protected void initData() {
        LocaleManagerUtil.instance();
        this.settingValue = LocaleManagerUtil.getSettingValue();
    }


    @Override
    protected void initView() {
        tbhHeader.setTitle(getString(R.string.setting_language));
        setSupportActionBar(tbhHeader.getToolbar());
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Hiding all three first ensures exactly one mark is visible after the switch.
        ibtnChinese.setVisibility(View.INVISIBLE);
        ibtnSystem.setVisibility(View.INVISIBLE);
        ibtnEnglish.setVisibility(View.INVISIBLE);
        // 1 = Chinese, 2 = English, anything else = follow system
        switch (settingValue) {
            case 1:
                ibtnChinese.setVisibility(View.VISIBLE);
                break;
            case 2:
                ibtnEnglish.setVisibility(View.VISIBLE);
                break;
            default:
                ibtnSystem.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // For example, a stored 1 (Chinese) with the English row now marked gives 1 != 2, so
            // the locale change runs.
            if (this.settingValue != getSettingValue()) {
                ((LocaleManagerUtil.IChangeChangeLocale) com.blankj.utilcode.util.Utils.getApp()).excuseChangeLocale();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Derives the current choice from which check mark is visible: 1, 2, or 0 when neither Chinese
     * nor English is marked.
     */
    private int getSettingValue() {
        if (ibtnChinese.getVisibility() == View.VISIBLE) {
            return 1;
        } else if (ibtnEnglish.getVisibility() == View.VISIBLE) {
            return 2;
        } else {
            return 0;
        }
    }

    @OnClick({R.id.rl_chinese, R.id.rl_english, R.id.rl_system})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_chinese:
            case R.id.rl_english:
            case R.id.rl_system:
                // Each mark is visible only if its parent row has the clicked id, so each
                // ImageView must sit directly inside its RelativeLayout row or the cast fails.
                ibtnChinese.setVisibility(((RelativeLayout) ibtnChinese.getParent()).getId() == view.getId() ? View.VISIBLE : View.INVISIBLE);
                ibtnEnglish.setVisibility(((RelativeLayout) ibtnEnglish.getParent()).getId() == view.getId() ? View.VISIBLE : View.INVISIBLE);
                ibtnSystem.setVisibility(((RelativeLayout) ibtnSystem.getParent()).getId() == view.getId() ? View.VISIBLE : View.INVISIBLE);
                // The new value is applied straight away. The comparison on exit only decides
                // between the locale-change routine and a plain finish.
                LocaleManagerUtil.instance().updateLocale(getSettingValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (this.settingValue != getSettingValue()) {
            ((LocaleManagerUtil.IChangeChangeLocale) com.blankj.utilcode.util.Utils.getApp()).excuseChangeLocale();
        } else {
            super.onBackPressed();
        }
    }


}
