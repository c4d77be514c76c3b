/*
 * Gives each of four views found under the fragment's root a debouncing click listener that calls
 * onViewClicked, and keeps them in views so unbind can detach them.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds CollectionFragmentMain's clicks: iv_search_clean, cl_switch, tv_switch and tv_edit go to
 * onViewClicked (its views are read through synthetic properties).
 */
public class CollectionFragmentMain_ViewBinding implements Unbinder {
  private CollectionFragmentMain target;

  private View[] views;

  @UiThread
  public CollectionFragmentMain_ViewBinding(final CollectionFragmentMain target, View source) {
    this.target = target;

    // The order of ids sets each view's index in views; no field of the fragment is assigned.
    int[] ids = {R.id.iv_search_clean, R.id.cl_switch, R.id.tv_switch, R.id.tv_edit};
    views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      views[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Once target is null, a second call throws before views, by then null, is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    for (View view : views) {
      view.setOnClickListener(null);
    }
    views = null;
  }
}
