/*
 * Binds the two RecyclerViews of SearchDepContactFragment from its root view by id, and clears
 * them again on unbind.
 */
package com.peldeno.cc.modules.search.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SearchDepContactFragment_ViewBinding implements Unbinder {
  private SearchDepContactFragment target;

  /**
   * findRequiredViewAsType throws, naming the field, if an id is missing or is not a RecyclerView,
   * so the layout must hold both lists.
   */
  public SearchDepContactFragment_ViewBinding(SearchDepContactFragment target, View source) {
    this.target = target;

    target.rvOrgDir = Utils.findRequiredViewAsType(source, R.id.rv_org_dir, "field 'rvOrgDir'", RecyclerView.class);
    target.rvOrgContent = Utils.findRequiredViewAsType(source, R.id.rv_org_content, "field 'rvOrgContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchDepContactFragment target = this.target;
    // A second unbind throws; the target reference is dropped first, then the fragment's fields
    // are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOrgDir = null;
    target.rvOrgContent = null;
  }
}
