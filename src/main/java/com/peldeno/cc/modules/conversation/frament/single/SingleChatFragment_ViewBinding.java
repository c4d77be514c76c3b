/*
 * Wires the single-chat fragment's title, back button, portrait and menu to one handler. The
 * constructor looks each required view up in the inflated layout, keeps it in a field, and gives
 * it a debounced listener that passes the tapped view to SingleChatFragment.onViewClicked, which
 * tells them apart by that view. unbind must follow the constructor and may run at most once. It
 * detaches the four listeners and drops every reference, so the views and the fragment are no
 * longer held.
 */
package com.peldeno.cc.modules.conversation.frament.single;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Butter Knife binding: sends clicks on tv_session_name, iv_back, iv_user_portrait, iv_menu to
 * onViewClicked, and clears everything in unbind.
 */
public class SingleChatFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here means unbind has already run.
   */
  private SingleChatFragment target;

  private View tvSessionNameView;

  private View ivBackView;

  private View ivUserPortraitView;

  private View ivMenuView;

  public SingleChatFragment_ViewBinding(final SingleChatFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the quoted text names the binding in that error.
    view = Utils.findRequiredView(source, R.id.tv_session_name, "method 'onViewClicked'");
    tvSessionNameView = view;
    // Debounced, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_portrait, "method 'onViewClicked'");
    ivUserPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'onViewClicked'");
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingleChatFragment target = this.target;
    // A second unbind fails here, before it reaches the fields that the first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvSessionNameView.setOnClickListener(null);
    tvSessionNameView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivUserPortraitView.setOnClickListener(null);
    ivUserPortraitView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
  }
}
