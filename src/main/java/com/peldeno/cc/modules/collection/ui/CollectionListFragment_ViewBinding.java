/*
 * Binds CollectionListFragment's views the same way for six ids, including tvFinishLoad. The
 * constructor looks up each view in the inflated source view and assigns it to the target's field;
 * findRequiredViewAsType throws when a view is missing or has the wrong type. unbind drops the
 * target reference first and then nulls every field.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CollectionListFragment_ViewBinding implements Unbinder {
  private CollectionListFragment target;

  @UiThread
  public CollectionListFragment_ViewBinding(CollectionListFragment target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvContent'", RecyclerView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
    target.tvFinishLoad = Utils.findRequiredViewAsType(source, R.id.tv_finish_load, "field 'tvFinishLoad'", TextView.class);
    target.llSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'llSelect'", ConstraintLayout.class);
    target.ivTransmit = Utils.findRequiredViewAsType(source, R.id.iv_transmit, "field 'ivTransmit'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionListFragment target = this.target;
    // Calling unbind again after the target is cleared throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.srlContent = null;
    target.tvFinishLoad = null;
    target.llSelect = null;
    target.ivTransmit = null;
    target.ivDelete = null;
  }
}
