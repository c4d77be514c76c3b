/*
 * Binds HelpNextActivity's three annotated view fields by id from a root view and clears them
 * again on unbind. The one-argument constructor uses the activity's decor view as that root.
 */
package com.peldeno.cc.modules.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.custom.ToolbarHeader;

public class HelpNextActivity_ViewBinding implements Unbinder {
  private HelpNextActivity target;

  @UiThread
  public HelpNextActivity_ViewBinding(HelpNextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpNextActivity_ViewBinding(HelpNextActivity target, View source) {
    this.target = target;

    // The header reuses the id toolbar_help, the same id bound in HelpActivity's layout, under the
    // field name toolbarHelpNext.
    target.toolbarHelpNext = Utils.findRequiredViewAsType(source, R.id.toolbar_help, "field 'toolbarHelpNext'", ToolbarHeader.class);
    target.rvHelpNext = Utils.findRequiredViewAsType(source, R.id.rv_help_next, "field 'rvHelpNext'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpNextActivity target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarHelpNext = null;
    target.rvHelpNext = null;
    target.tvTitle = null;
  }
}
