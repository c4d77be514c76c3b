/*
 * Binds SearchActivity's view fields and its two click targets by resource ID, and undoes both in
 * unbind. The clear button is looked up once and serves as both a field and a click source. The
 * cancel text is only a click source, so just its View is kept. Both clicks reach onViewClicked
 * through debouncing listeners. The two kept views let unbind remove those listeners; after unbind
 * the target is null, so a second call throws IllegalStateException.
 */
package com.peldeno.cc.modules.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View civSearchCleanView;

  private View finishView;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Binding from the decor view requires the activity's content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    target.pstsTabBar = Utils.findRequiredViewAsType(source, R.id.psts_tab_bar, "field 'pstsTabBar'", CustomPagerSlidingTabStrip.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'etQuery'", EditText.class);
    // The error text names both the field and the method, so a missing view reports both bindings.
    view = Utils.findRequiredView(source, R.id.civ_search_clean, "field 'civSearchClean' and method 'onViewClicked'");
    target.civSearchClean = Utils.castView(view, R.id.civ_search_clean, "field 'civSearchClean'", ImageView.class);
    civSearchCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpContent = null;
    target.pstsTabBar = null;
    target.etQuery = null;
    target.civSearchClean = null;

    civSearchCleanView.setOnClickListener(null);
    civSearchCleanView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
