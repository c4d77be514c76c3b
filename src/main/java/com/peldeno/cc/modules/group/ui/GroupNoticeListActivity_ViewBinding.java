/*
 * Wires a GroupNoticeListActivity to its header, refresh layout and list by id. None of them gets
 * a click listener, so unbind() only nulls the three activity fields.
 */
package com.peldeno.cc.modules.group.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.custom.ToolbarHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the notice list's header, refresh layout and list. unbind() may run only once.
 */
public class GroupNoticeListActivity_ViewBinding implements Unbinder {
  private GroupNoticeListActivity target;

  public GroupNoticeListActivity_ViewBinding(GroupNoticeListActivity target) {
    // The decor view is the lookup root, so this constructor must run after the activity's layout
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public GroupNoticeListActivity_ViewBinding(GroupNoticeListActivity target, View source) {
    this.target = target;

    target.tbhHeader = Utils.findRequiredViewAsType(source, R.id.tbh_header, "field 'tbhHeader'", ToolbarHeader.class);
    // srlContent must be a SmartRefreshLayout in the layout, or the lookup fails.
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupNoticeListActivity target = this.target;
    // Once cleared, target stays null, so any later unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbhHeader = null;
    target.srlContent = null;
    target.rvContent = null;
  }
}
