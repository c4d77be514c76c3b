/*
 * Binds NewsListActivity's tab bar, back icon and ViewPager2 from a source view. No click
 * listeners are set, so unbind() only nulls the three fields, and it throws if called again.
 */
package com.peldeno.cc.modules.work;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.peldeno.cc.R;

public class NewsListActivity_ViewBinding implements Unbinder {
  private NewsListActivity target;

  public NewsListActivity_ViewBinding(NewsListActivity target) {
    // The decor view is searched, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NewsListActivity_ViewBinding(NewsListActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.pst_tab_bar_page_title, "field 'tabLayout'", TabLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_news_list, "field 'vpContent'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    NewsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.tabLayout = null;
    target.ivBack = null;
    target.vpContent = null;
  }
}
