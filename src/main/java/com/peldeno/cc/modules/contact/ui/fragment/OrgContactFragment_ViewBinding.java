/*
 * Fills OrgContactFragment's breadcrumb list, content list, scroll background, blur toolbar and
 * header view by id from the root view, each of which must be present and of the declared type,
 * and sets them to null in unbind. unbind drops the fragment reference, so a second call throws
 * IllegalStateException.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mmin18.widget.RealtimeBlurView;
import com.peldeno.cc.R;
import com.peldeno.cc.common.scroll.ScrollingBackgroundView;

public class OrgContactFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private OrgContactFragment target;

  public OrgContactFragment_ViewBinding(OrgContactFragment target, View source) {
    this.target = target;

    target.rvOrgDir = Utils.findRequiredViewAsType(source, R.id.rv_org_dir, "field 'rvOrgDir'", RecyclerView.class);
    target.rvOrgContent = Utils.findRequiredViewAsType(source, R.id.rv_org_content, "field 'rvOrgContent'", RecyclerView.class);
    target.scrollBackgroundView = Utils.findRequiredViewAsType(source, R.id.scrollBackgroundView, "field 'scrollBackgroundView'", ScrollingBackgroundView.class);
    target.toolbarBlur = Utils.findRequiredViewAsType(source, R.id.toolbarBlur, "field 'toolbarBlur'", RealtimeBlurView.class);
    // The header is taken as a plain View, so no type cast is checked.
    target.viewHead = Utils.findRequiredView(source, R.id.v_head_bg, "field 'viewHead'");
  }

  @Override
  public void unbind() {
    OrgContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOrgDir = null;
    target.rvOrgContent = null;
    target.scrollBackgroundView = null;
    target.toolbarBlur = null;
    target.viewHead = null;
  }
}
