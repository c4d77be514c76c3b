/*
 * Binds SearchGroupActivity's list, query field and clean icon, throwing if a required view is
 * missing or has the wrong type. It also attaches debounced click listeners on the clean and
 * cancel icons, both forwarding to onViewClicked. The two clicked views are kept so unbind can
 * detach their listeners and clear the fields.
 */
package com.peldeno.cc.modules.contact.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SearchGroupActivity_ViewBinding implements Unbinder {
  private SearchGroupActivity target;

  /**
   * Kept only so unbind can remove the listener; the cancel view has no field on the activity.
   */
  private View viewClean;

  private View viewBack;

  public SearchGroupActivity_ViewBinding(SearchGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchGroupActivity_ViewBinding(final SearchGroupActivity target, View source) {
    this.target = target;

    View view;
    target.rvOrgSearchList = Utils.findRequiredViewAsType(source, R.id.rv_org_search_list, "field 'rvOrgSearchList'", RecyclerView.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'etQuery'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_org_search_clean, "field 'ivOrgSearchClean' and method 'onViewClicked'");
    target.ivOrgSearchClean = Utils.castView(view, R.id.iv_org_search_clean, "field 'ivOrgSearchClean'", ImageView.class);
    viewClean = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding the click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel_search, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchGroupActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOrgSearchList = null;
    target.etQuery = null;
    target.ivOrgSearchClean = null;

    // Listeners are detached so the views no longer hold a reference to the activity through these
    // callbacks.
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
