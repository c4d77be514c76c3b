/*
 * Connects the forward page activity to its layout: the constructor looks up each required view
 * under a root view and stores the typed ones in the activity's fields. It also routes taps on six
 * views to the activity's single onViewClicked method. The six clickable views are kept in this
 * object's fields so that unbind can remove their listeners later. unbind may run only once, since
 * a second call throws. After unbind, the activity's bound fields are null.
 */
package com.peldeno.cc.modules.forward.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;

public class ForwardPageActivity_ViewBinding implements Unbinder {
  private ForwardPageActivity target;

  private View tvSelectKindView;
  private View tvSelectCountView;
  private View civSearchCleanView;
  private View tvBackView;
  private View btnFinishView;
  private View view2131297241;

  /**
   * Uses the window's decor view as the root, so every id bound below must already be in the
   * activity's content view when this runs.
   */
  public ForwardPageActivity_ViewBinding(ForwardPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws an exception naming the field or method when its id is missing
   * from source, so a layout change that drops one of these views fails here.
   */
  public ForwardPageActivity_ViewBinding(ForwardPageActivity target, View source) {
    this.target = target;

    target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    View view;
    // A single lookup serves both the field and the click listener, and the description string
    // names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_select_kind, "field 'tvSelectKind' and method 'onViewClicked'");
    target.tvSelectKind = Utils.castView(view, R.id.tv_select_kind, "field 'tvSelectKind'", TextView.class);
    tvSelectKindView = view;
    // Butterknife's debouncing listener ignores a rapid repeat tap, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method, so onViewClicked must tell the views apart by
        // the id of p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_count, "field 'tvSelectCount' and method 'onViewClicked'");
    target.tvSelectCount = Utils.castView(view, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    tvSelectCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSelectHint = Utils.findRequiredViewAsType(source, R.id.tv_select_hint, "field 'tvSelectHint'", TextView.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etQuery'", EditText.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    target.pstsTabBar = Utils.findRequiredViewAsType(source, R.id.psts_tab_bar, "field 'pstsTabBar'", CustomPagerSlidingTabStrip.class);
    view = Utils.findRequiredView(source, R.id.civ_search_clean, "field 'civSearchClean' and method 'onViewClicked'");
    target.civSearchClean = Utils.castView(view, R.id.civ_search_clean, "field 'civSearchClean'", ImageView.class);
    civSearchCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_back and btn_finish get only a click listener and no field, so the activity holds no
    // reference to them.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onViewClicked'");
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up by a literal numeric id rather than an R.id constant. The view is used only for
    // its click listener and is kept in view2131297241 so unbind can detach it.
    view = Utils.findRequiredView(source, 2131297241, "method 'onViewClicked'");
    view2131297241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForwardPageActivity target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw instead of clearing
    // everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTotal = null;
    target.tvSelectKind = null;
    target.tvSelectCount = null;
    target.tvSelectHint = null;
    target.etQuery = null;
    target.vpContent = null;
    target.pstsTabBar = null;
    target.civSearchClean = null;

    // Listeners are removed before the references are dropped because each anonymous listener
    // captures the activity, and the views would otherwise keep it reachable.
    tvSelectKindView.setOnClickListener(null);
    tvSelectKindView = null;
    tvSelectCountView.setOnClickListener(null);
    tvSelectCountView = null;
    civSearchCleanView.setOnClickListener(null);
    civSearchCleanView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    view2131297241.setOnClickListener(null);
    view2131297241 = null;
  }
}
