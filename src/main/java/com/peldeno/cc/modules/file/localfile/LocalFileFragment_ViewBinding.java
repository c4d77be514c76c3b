/*
 * Links a LocalFileFragment to its layout. The constructor finds the rv_content list under the
 * given root and stores it in rvContent, and unbind() clears that field so the fragment stops
 * holding the view.
 */
package com.peldeno.cc.modules.file.localfile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds the list of LocalFileFragment.
 */
public class LocalFileFragment_ViewBinding implements Unbinder {
    private LocalFileFragment target;

    public LocalFileFragment_ViewBinding(LocalFileFragment target, View source) {
        this.target = target;

        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LocalFileFragment target = this.target;
        // A second unbind() finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvContent = null;
    }
}
