/*
 * Binds the version list and toolbar header of SettingFunctionActivity by view id, and unbind()
 * clears both fields again so the activity no longer holds them.
 */
package com.peldeno.cc.modules.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.custom.ToolbarHeader;

public class SettingFunctionActivity_ViewBinding implements Unbinder {
    private SettingFunctionActivity target;

    public SettingFunctionActivity_ViewBinding(SettingFunctionActivity target) {
        // With no root view given, the lookup searches the activity window's decor view, so both
        // views must already be inflated into the window.
        this(target, target.getWindow().getDecorView());
    }

    public SettingFunctionActivity_ViewBinding(SettingFunctionActivity target, View source) {
        this.target = target;

        target.rvVersion = Utils.findRequiredViewAsType(source, R.id.rv_version, "field 'rvVersion'", RecyclerView.class);
        target.tbhHeader = Utils.findRequiredViewAsType(source, R.id.tbh_header, "field 'tbhHeader'", ToolbarHeader.class);
    }

    @Override
    public void unbind() {
        SettingFunctionActivity target = this.target;
        // A second unbind() finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvVersion = null;
        target.tbhHeader = null;
    }
}
