/*
 * Binds the fragment's list field to the view with id rv_member on creation and clears it again on
 * unbind.
 */
package com.peldeno.cc.modules.search.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SearchUserListFragment_ViewBinding implements Unbinder {
  private SearchUserListFragment target;

  public SearchUserListFragment_ViewBinding(SearchUserListFragment target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchUserListFragment target = this.target;
    // A second unbind fails, because the first one has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
