/*
 * Entry activity for incoming shares, which hands its own intent to ShareReceiveManager and is
 * finished by it.
 */
package com.peldeno.cc.modules.share;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;

public class ShareRouteActivity extends BaseMvpActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_manage;
    }

    @Override
    protected void initData() {
        ShareReceiveManager.receiveShareActivity(this);
    }
}
