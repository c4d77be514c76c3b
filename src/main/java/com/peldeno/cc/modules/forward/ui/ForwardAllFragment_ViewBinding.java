/*
 * Connects ForwardAllFragment's rvContent to the RecyclerView with id rv_member in the given root
 * view, and clears it again on unbind.
 */
package com.peldeno.cc.modules.forward.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class ForwardAllFragment_ViewBinding implements Unbinder {
    private ForwardAllFragment target;

    public ForwardAllFragment_ViewBinding(ForwardAllFragment target, View source) {
        this.target = target;

        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ForwardAllFragment target = this.target;
        // A second unbind throws, because the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvContent = null;
    }
}
