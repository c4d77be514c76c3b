/*
 * Binds the five views of CollectionListFragmentMain. The constructor finds each view by id in the
 * inflated source and assigns it to the fragment's field; findRequiredViewAsType throws when a
 * view is missing or has the wrong type. unbind nulls the same fields and works once only.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CollectionListFragmentMain_ViewBinding implements Unbinder {
  private CollectionListFragmentMain target;

  @UiThread
  public CollectionListFragmentMain_ViewBinding(CollectionListFragmentMain target, View source) {
    this.target = target;

    // The quoted field name appears only in the error message when the lookup fails.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvContent'", RecyclerView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
    target.llSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'llSelect'", ConstraintLayout.class);
    target.ivTransmit = Utils.findRequiredViewAsType(source, R.id.iv_transmit, "field 'ivTransmit'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionListFragmentMain target = this.target;
    // A second unbind finds target already null and throws, so the fields are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.srlContent = null;
    target.llSelect = null;
    target.ivTransmit = null;
    target.ivDelete = null;
  }
}
