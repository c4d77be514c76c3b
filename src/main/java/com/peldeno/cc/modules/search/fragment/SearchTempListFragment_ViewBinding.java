/*
 * Binds SearchTempListFragment's RecyclerView from the rv_member id and sets it to null on unbind.
 */
package com.peldeno.cc.modules.search.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SearchTempListFragment_ViewBinding implements Unbinder {
  private SearchTempListFragment target;

  /**
   * findRequiredViewAsType throws when the id is missing or is not a RecyclerView, and the message
   * names the field.
   */
  public SearchTempListFragment_ViewBinding(SearchTempListFragment target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchTempListFragment target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
