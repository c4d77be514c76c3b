/*
 * Fills SearchUserDeptActivity's view fields and click handlers from views found by id, and clears
 * them again in unbind. The one-argument constructor searches the window's decor view. The
 * two-argument constructor looks up the pager, tab strip, query field and clear icon, each of
 * which must exist and have the declared type. It routes clicks on the clear icon and the cancel
 * text to onViewClicked through debouncing listeners. Both clicked views are kept so unbind can
 * remove their listeners.
 */
package com.peldeno.cc.modules.contact.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;

public class SearchUserDeptActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected and rejected with
   * IllegalStateException.
   */
  private SearchUserDeptActivity target;

  private View civSearchCleanView;
  private View otherClickView;

  public SearchUserDeptActivity_ViewBinding(SearchUserDeptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchUserDeptActivity_ViewBinding(final SearchUserDeptActivity target, View source) {
    this.target = target;

    View view;
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    target.pstsTabBar = Utils.findRequiredViewAsType(source, R.id.psts_tab_bar, "field 'pstsTabBar'", CustomPagerSlidingTabStrip.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'etQuery'", EditText.class);
    // One lookup serves both the civSearchClean field and its click handler.
    view = Utils.findRequiredView(source, R.id.civ_search_clean, "field 'civSearchClean' and method 'onViewClicked'");
    target.civSearchClean = Utils.castView(view, R.id.civ_search_clean, "field 'civSearchClean'", ImageView.class);
    civSearchCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // The cancel view has no field on the activity; it is kept only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    otherClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchUserDeptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpContent = null;
    target.pstsTabBar = null;
    target.etQuery = null;
    target.civSearchClean = null;

    civSearchCleanView.setOnClickListener(null);
    civSearchCleanView = null;
    otherClickView.setOnClickListener(null);
    otherClickView = null;
  }
}
