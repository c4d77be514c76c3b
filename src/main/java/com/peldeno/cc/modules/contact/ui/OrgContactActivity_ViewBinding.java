/*
 * Binds the five view fields of OrgContactActivity by id, and unbind clears them again.
 * findRequiredViewAsType throws if a view is missing or has the wrong type. The one-argument
 * constructor searches from the window's decor view.
 */
package com.peldeno.cc.modules.contact.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class OrgContactActivity_ViewBinding implements Unbinder {
  private OrgContactActivity target;

  public OrgContactActivity_ViewBinding(OrgContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrgContactActivity_ViewBinding(OrgContactActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_header, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.rvOrgDir = Utils.findRequiredViewAsType(source, R.id.rv_org_dir, "field 'rvOrgDir'", RecyclerView.class);
    target.rvOrgContent = Utils.findRequiredViewAsType(source, R.id.rv_org_content, "field 'rvOrgContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrgContactActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.ivSearch = null;
    target.rvOrgDir = null;
    target.rvOrgContent = null;
  }
}
