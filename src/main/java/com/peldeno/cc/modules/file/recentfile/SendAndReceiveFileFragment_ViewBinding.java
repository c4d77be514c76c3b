/*
 * Links a SendAndReceiveFileFragment to its layout. The constructor looks up rv_content under the
 * given root view and stores it in the fragment's rvContent field, and unbind() sets the field
 * back to null.
 */
package com.peldeno.cc.modules.file.recentfile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds the list of SendAndReceiveFileFragment.
 */
public class SendAndReceiveFileFragment_ViewBinding implements Unbinder {
    private SendAndReceiveFileFragment target;

    public SendAndReceiveFileFragment_ViewBinding(SendAndReceiveFileFragment target, View source) {
        this.target = target;

        // The lookup throws rather than returning null if rv_content is absent or is not a
        // RecyclerView.
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SendAndReceiveFileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvContent = null;
    }
}
