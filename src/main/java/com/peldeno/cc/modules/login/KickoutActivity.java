/*
 * Screen with one action: the kickout button opens a confirmation dialog, and confirming sends the
 * kickout-PC socket request through IMLoginManager and closes the screen. A "close" text inside
 * the toolbar and the toolbar's home item both just finish the activity. The activity reports
 * through needLogin that it needs no login.
 */
package com.peldeno.cc.modules.login;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseActivity;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.imservice.manager.IMLoginManager;

import java.util.Objects;

public class KickoutActivity extends BaseActivity {
    @BindView(R.id.iv_kickout_pc)
    ImageView ivKickoutPc;
    @BindView(R.id.btn_kickout)
    TextView btnKickout;
    @BindView(R.id.tv_close)
    TextView tvClose;

    /**
     * Looked up by hand in onCreate rather than bound, so it is set only after setContentView has
     * run in the base onCreate.
     */
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.tb_header);
        setSupportActionBar(toolbar);
        // Throws at once if the layout's toolbar could not be installed as the action bar, instead
        // of failing later on a null.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Removing the navigation icon hides the up arrow, so the toolbar's close text is the only
        // visible way out; the home item is still handled below.
        toolbar.setNavigationIcon(null);
        // Searching within the toolbar makes sure the close view found is the one inside the
        // header, replacing whatever the bound field held.
        tvClose = toolbar.findViewById(R.id.tv_close);
        tvClose.setText(R.string.close);
        tvClose.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kickout;
    }

    @Override
    public boolean needLogin() {
        // Returning false marks this screen as usable without a logged-in user.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.btn_kickout, R.id.tv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_kickout:
                doKickoutPc();
                break;
            case R.id.tv_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling the dialog does nothing. Confirming sends the request and finishes straight away
     * without waiting for any reply to it.
     */
    private void doKickoutPc() {
        DialogUtils.showCommonContentBlueConfirmButtonDialogForPad(getSupportFragmentManager(), getString(R.string.kickout_dialog_reminder),
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        IMLoginManager.instance().sendSocketRequestKickoutPC();
                        finish();
                    }
                });
    }
}
