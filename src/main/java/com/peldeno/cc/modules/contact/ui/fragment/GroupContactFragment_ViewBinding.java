/*
 * Fills GroupContactFragment's group list, scroll background, blur toolbar and header view by id
 * from the given root view, each of which must exist, and sets them back to null in unbind. The
 * binding keeps the fragment until unbind, which drops that reference and throws
 * IllegalStateException on a second call.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mmin18.widget.RealtimeBlurView;
import com.peldeno.cc.R;
import com.peldeno.cc.common.scroll.ScrollingBackgroundView;

public class GroupContactFragment_ViewBinding implements Unbinder {
  private GroupContactFragment target;

  public GroupContactFragment_ViewBinding(GroupContactFragment target, View source) {
    this.target = target;

    target.rvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rvGroup'", RecyclerView.class);
    target.scrollBackgroundView = Utils.findRequiredViewAsType(source, R.id.scrollBackgroundView, "field 'scrollBackgroundView'", ScrollingBackgroundView.class);
    target.toolbarBlur = Utils.findRequiredViewAsType(source, R.id.toolbarBlur, "field 'toolbarBlur'", RealtimeBlurView.class);
    // The header is looked up as a plain View, so no type cast is checked.
    target.viewHead = Utils.findRequiredView(source, R.id.v_head_bg, "field 'viewHead'");
  }

  @Override
  public void unbind() {
    GroupContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroup = null;
    target.scrollBackgroundView = null;
    target.toolbarBlur = null;
    target.viewHead = null;
  }
}
