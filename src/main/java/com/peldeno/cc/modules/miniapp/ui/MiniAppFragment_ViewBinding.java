/*
 * Connects MiniAppFragment's bound view fields to views looked up in the inflated layout,
 * following the Butter Knife Unbinder pattern, and clears them again on unbind.
 */
package com.peldeno.cc.modules.miniapp.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.scroll.ScrollingBackgroundView;

public class MiniAppFragment_ViewBinding implements Unbinder {
    private MiniAppFragment target;

    /**
     * Each lookup is required, so a missing id fails here with the quoted field name in the
     * message.
     */
    public MiniAppFragment_ViewBinding(MiniAppFragment target, View source) {
        this.target = target;

        target.ivSearch = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycleView'", RecyclerView.class);
        target.scrollBackgroundView = Utils.findRequiredViewAsType(source, R.id.scrollBackgroundView, "field 'scrollBackgroundView'", ScrollingBackgroundView.class);
        target.toolbarBlur = Utils.findRequiredView(source, R.id.toolbarBlur, "field 'toolbarBlur'");
    }

    /**
     * The target is dropped first, so a second unbind throws instead of clearing again; then every
     * bound field is nulled.
     */
    @Override
    public void unbind() {
        MiniAppFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSearch = null;
        target.mSwipeRefreshLayout = null;
        target.mRecycleView = null;
        target.scrollBackgroundView = null;
        target.toolbarBlur = null;
    }
}
