/*
 * Wires a DeleteGroupUserActivity to its views. The constructor first looks up the list, the
 * member count and the query field. For five clickable views it then assigns the activity field,
 * keeps the view in a private field and attaches a debounced listener that passes the tapped view
 * to target.onViewClicked, so one method receives all five. unbind() nulls the activity fields
 * first and then detaches the listeners through the kept views.
 */
package com.peldeno.cc.modules.group.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds the member list screen and routes clicks on back, search clear, edit, cancel and finish
 * to onViewClicked. unbind() may run only once.
 */
public class DeleteGroupUserActivity_ViewBinding implements Unbinder {
  private DeleteGroupUserActivity target;

  /**
   * Each of these five View fields mirrors one clickable activity field and exists so unbind() can
   * still detach the listener once the activity field is null.
   */
  private View ivSearchCleanView;

  private View tvEditView;

  private View tvCancelView;

  private View tvFinishView;

  private View ivBackView;

  public DeleteGroupUserActivity_ViewBinding(DeleteGroupUserActivity target) {
    // Roots the lookups at the window's decor view, so the content layout has to be in place
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteGroupUserActivity_ViewBinding(final DeleteGroupUserActivity target, View source) {
    this.target = target;

    View view;
    // The id rv_user_list feeds the field rvGroupUserList; ShowGroupUserActivity's binding reads
    // the same id, so both screens expect it.
    target.rvGroupUserList = Utils.findRequiredViewAsType(source, R.id.rv_user_list, "field 'rvGroupUserList'", RecyclerView.class);
    target.tvGroupUserCount = Utils.findRequiredViewAsType(source, R.id.tv_group_user_count, "field 'tvGroupUserCount'", TextView.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'etQuery'", EditText.class);
    // findRequiredView throws if iv_search_clean is missing, naming both the field and
    // onViewClicked in the message.
    view = Utils.findRequiredView(source, R.id.iv_search_clean, "field 'ivSearchClean' and method 'onViewClicked'");
    target.ivSearchClean = Utils.castView(view, R.id.iv_search_clean, "field 'ivSearchClean'", ImageView.class);
    ivSearchCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onViewClicked'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view is bound last, so a missing iv_back fails only after the earlier fields have
    // been set.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteGroupUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroupUserList = null;
    target.tvGroupUserCount = null;
    target.etQuery = null;
    target.ivSearchClean = null;
    target.tvEdit = null;
    target.tvCancel = null;
    target.tvFinish = null;
    target.ivBack = null;

    // The five detach calls need the kept views to be non-null, which holds because the
    // constructor either set all of them or threw.
    ivSearchCleanView.setOnClickListener(null);
    ivSearchCleanView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
