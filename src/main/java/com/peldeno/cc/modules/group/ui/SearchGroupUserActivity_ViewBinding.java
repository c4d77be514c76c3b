/*
 * Connects SearchGroupUserActivity's views to its fields and sends its two clicks to
 * onViewClicked, in the ButterKnife binding style. The constructor looks up each required view,
 * assigns the fields and attaches debounced click listeners, keeping the clicked views in fields.
 * unbind reverses all of this and may run only once.
 */
package com.peldeno.cc.modules.group.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SearchGroupUserActivity_ViewBinding implements Unbinder {
  private SearchGroupUserActivity target;

  /**
   * Kept so unbind can detach the listener from the clear icon.
   */
  private View view7f090297;

  /**
   * Kept so unbind can detach the listener from the cancel view.
   */
  private View view7f090526;

  public SearchGroupUserActivity_ViewBinding(SearchGroupUserActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SearchGroupUserActivity_ViewBinding(final SearchGroupUserActivity target, View source) {
    this.target = target;

    View view;
    target.rvGroupUserList = Utils.findRequiredViewAsType(source, R.id.rv_group_user_list, "field 'rvGroupUserList'", RecyclerView.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'etQuery'", EditText.class);
    // The clear icon is both a bound field and a click target, so it is found once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.iv_search_clean, "field 'ivSearchClean' and method 'onViewClicked'");
    target.ivSearchClean = Utils.castView(view, R.id.iv_search_clean, "field 'ivSearchClean'", ImageView.class);
    view7f090297 = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view7f090526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchGroupUserActivity target = this.target;
    // Target is nulled first, so a second unbind fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroupUserList = null;
    target.etQuery = null;
    target.ivSearchClean = null;

    view7f090297.setOnClickListener(null);
    view7f090297 = null;
    view7f090526.setOnClickListener(null);
    view7f090526 = null;
  }
}
