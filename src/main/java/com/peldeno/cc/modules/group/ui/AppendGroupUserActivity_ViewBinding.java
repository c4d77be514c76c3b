/*
 * Wires an AppendGroupUserActivity to its views. The constructor finds each view by id under the
 * given root and assigns it to the matching activity field. For the four clickable views it also
 * keeps the view in a private field and attaches a debounced listener that hands the tapped view
 * to target.onViewClicked. unbind() nulls every activity field, then detaches those four listeners
 * through the kept references.
 */
package com.peldeno.cc.modules.group.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cy.androidview.shapeview.ButtonShape;
import com.peldeno.cc.R;

/**
 * Binds the add-member screen (it shares activity_add_group) and routes clicks on the search
 * clear, finish, show-selected and cancel views to onViewClicked. unbind() may run only once.
 */
public class AppendGroupUserActivity_ViewBinding implements Unbinder {
  private AppendGroupUserActivity target;

  /**
   * This and the next three fields let unbind() reach the clickable views to detach their
   * listeners after the activity's own fields are nulled.
   */
  private View ivOrgSearchCleanView;

  private View btnShowSelectView;

  private View btnFinishView;

  private View tvCancelView;

  public AppendGroupUserActivity_ViewBinding(AppendGroupUserActivity target) {
    // Uses the window's decor view as the root, so it must run after the layout is set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public AppendGroupUserActivity_ViewBinding(final AppendGroupUserActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_header, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_org_search_clean, "field 'ivOrgSearchClean' and method 'onViewClicked'");
    // castView fails with this field description if the view is not an ImageView, instead of a
    // bare ClassCastException.
    target.ivOrgSearchClean = Utils.castView(view, R.id.iv_org_search_clean, "field 'ivOrgSearchClean'", ImageView.class);
    ivOrgSearchCleanView = view;
    // The debouncing listener ignores further clicks until the main thread has moved on from a
    // handled one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field rvOrgDir is filled from the id rv_department, so renaming that id in the layout
    // breaks this lookup.
    target.rvOrgDir = Utils.findRequiredViewAsType(source, R.id.rv_department, "field 'rvOrgDir'", RecyclerView.class);
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    target.rvSelectMember = Utils.findRequiredViewAsType(source, R.id.rv_select_member, "field 'rvSelectMember'", RecyclerView.class);
    target.llSelectUsers = Utils.findRequiredViewAsType(source, R.id.ll_select_users, "field 'llSelectUsers'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_show_select, "field 'btnShowSelect' and method 'onViewClicked'");
    target.btnShowSelect = Utils.castView(view, R.id.btn_show_select, "field 'btnShowSelect'", ImageView.class);
    btnShowSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
    // btnFinish must be a ButtonShape in the layout; any other view type makes the cast fail.
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", ButtonShape.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AppendGroupUserActivity target = this.target;
    // Copying target to a local lets the field be nulled first while the views are still cleared;
    // a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivOrgSearchClean = null;
    target.rvOrgDir = null;
    target.rvMember = null;
    target.rvSelectMember = null;
    target.llSelectUsers = null;
    target.btnShowSelect = null;
    target.btnFinish = null;
    target.etContent = null;
    target.tvCancel = null;
    target.tvTitle = null;

    ivOrgSearchCleanView.setOnClickListener(null);
    ivOrgSearchCleanView = null;
    btnShowSelectView.setOnClickListener(null);
    btnShowSelectView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
