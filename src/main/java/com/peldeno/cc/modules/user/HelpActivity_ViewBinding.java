/*
 * Binds HelpActivity's four annotated view fields by id from a root view and clears them again on
 * unbind. The one-argument constructor uses the activity's decor view as that root, and the
 * toolbar field is not bound here.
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

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has a
    // different type. The quoted field name appears in that error message.
    target.toolbarHelp = Utils.findRequiredViewAsType(source, R.id.toolbar_help, "field 'toolbarHelp'", ToolbarHeader.class);
    target.tvContentHelp = Utils.findRequiredViewAsType(source, R.id.tv_content_help, "field 'tvContentHelp'", TextView.class);
    target.rvHelp = Utils.findRequiredViewAsType(source, R.id.rv_help, "field 'rvHelp'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the bindings are
    // released.
    target.toolbarHelp = null;
    target.tvContentHelp = null;
    target.rvHelp = null;
    target.tvTitle = null;
  }
}
