/*
 * Binds the recent tab's RecyclerView with id rv_member into rvContent, and nulls that field on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.peldeno.cc.modules.forward.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class ForwardRecentFragment_ViewBinding implements Unbinder {
  private ForwardRecentFragment target;

  public ForwardRecentFragment_ViewBinding(ForwardRecentFragment target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ForwardRecentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
