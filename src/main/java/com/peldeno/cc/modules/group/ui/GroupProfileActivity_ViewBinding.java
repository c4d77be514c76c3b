/*
 * Wires a GroupProfileActivity to its views. The constructor finds each view by id under the root.
 * For nine views it attaches a debounced listener that forwards the tapped view to
 * target.onViewClicked and keeps the view in a private field, and six of those nine also fill an
 * activity field. Three rows, rl_group_member, rl_group_history and rl_remark, are clickable only
 * and have no activity field. unbind() nulls the eleven activity fields and then detaches all nine
 * listeners.
 */
package com.peldeno.cc.modules.group.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cy.androidview.shapeview.ButtonShape;
import com.peldeno.cc.R;

/**
 * Binds the group profile's views and routes clicks on its rows and buttons to onViewClicked.
 * unbind() reverses this and may run only once.
 */
public class GroupProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind(); a null here marks the binding as
   * already released.
   */
  private GroupProfileActivity target;

  /**
   * These nine View fields hold each clickable view so unbind() can detach its listener even where
   * the activity has no field for it.
   */
  private View tvGroupNameView;

  private View btnDeleteView;

  private View btnExitView;

  private View rlChangeManagerView;

  private View ckbDoNotDisturbView;

  private View llNoticeView;

  private View rlGroupMemberView;

  private View rlGroupHistoryView;

  private View rlRemarkView;

  public GroupProfileActivity_ViewBinding(GroupProfileActivity target) {
    // Looks views up from the window's decor view, so the layout must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public GroupProfileActivity_ViewBinding(final GroupProfileActivity target, View source) {
    this.target = target;

    View view;
    // The group name text is itself clickable, so it is found once, then cast into tvGroupName and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName' and method 'onViewClicked'");
    target.tvGroupName = Utils.castView(view, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    tvGroupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNewestNotice = Utils.findRequiredViewAsType(source, R.id.tv_newest_notice, "field 'tvNewestNotice'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvProfileRemark = Utils.findRequiredViewAsType(source, R.id.tv_profile_remark, "field 'tvProfileRemark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    // btnDelete and btnExit must be ButtonShape views in the layout; any other type makes castView
    // throw.
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", ButtonShape.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onViewClicked'");
    target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", ButtonShape.class);
    btnExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_manager, "field 'rlChangeManager' and method 'onViewClicked'");
    target.rlChangeManager = Utils.castView(view, R.id.rl_change_manager, "field 'rlChangeManager'", RelativeLayout.class);
    rlChangeManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvUserHead = Utils.findRequiredViewAsType(source, R.id.rv_user_head, "field 'rvUserHead'", RecyclerView.class);
    // A CheckBox toggles its checked state before its click listener runs, so onViewClicked sees
    // the new state of ckbDoNotDisturb.
    view = Utils.findRequiredView(source, R.id.ckb_do_not_disturb, "field 'ckbDoNotDisturb' and method 'onViewClicked'");
    target.ckbDoNotDisturb = Utils.castView(view, R.id.ckb_do_not_disturb, "field 'ckbDoNotDisturb'", CheckBox.class);
    ckbDoNotDisturbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_notice, "field 'llNotice' and method 'onViewClicked'");
    target.llNotice = Utils.castView(view, R.id.ll_notice, "field 'llNotice'", LinearLayout.class);
    llNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHeadBottom = Utils.findRequiredViewAsType(source, R.id.iv_head_bottom, "field 'ivHeadBottom'", ImageView.class);
    // Only the method is bound here, so the error message for a missing rl_group_member names just
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_group_member, "method 'onViewClicked'");
    rlGroupMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_history, "method 'onViewClicked'");
    rlGroupHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_remark, "method 'onViewClicked'");
    rlRemarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupProfileActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupName = null;
    target.tvNewestNotice = null;
    target.ivAvatar = null;
    target.tvProfileRemark = null;
    target.btnDelete = null;
    target.btnExit = null;
    target.rlChangeManager = null;
    target.rvUserHead = null;
    target.ckbDoNotDisturb = null;
    target.llNotice = null;
    target.ivHeadBottom = null;

    // Listeners are removed through the kept views, since three of them have no activity field and
    // the others were just nulled.
    tvGroupNameView.setOnClickListener(null);
    tvGroupNameView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnExitView.setOnClickListener(null);
    btnExitView = null;
    rlChangeManagerView.setOnClickListener(null);
    rlChangeManagerView = null;
    ckbDoNotDisturbView.setOnClickListener(null);
    ckbDoNotDisturbView = null;
    llNoticeView.setOnClickListener(null);
    llNoticeView = null;
    // Clearing the last three listeners ends this class's hold on those rows; the activity never
    // referenced them.
    rlGroupMemberView.setOnClickListener(null);
    rlGroupMemberView = null;
    rlGroupHistoryView.setOnClickListener(null);
    rlGroupHistoryView = null;
    rlRemarkView.setOnClickListener(null);
    rlRemarkView = null;
  }
}
