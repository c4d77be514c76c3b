/*
 * Wires SendCollectionActivity's views from a root view. Each required view is found by id and
 * stored in the activity's field, and the four clickable ones get a debouncing listener that
 * passes the tapped view to the shared onViewClicked. Those four are also kept here, so unbind can
 * remove their listeners after nulling the activity's fields. Construction must follow
 * setContentView, and unbind may run only once.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.matisse.internal.ui.widget.ControlSlidingViewPager2;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;

/**
 * Binds SendCollectionActivity's views by id; tv_cancel, tv_right, iv_search_clean and tv_title go
 * to onViewClicked.
 */
public class SendCollectionActivity_ViewBinding implements Unbinder {
  private SendCollectionActivity target;

  /**
   * Kept apart from the target's fields because unbind nulls those first and still needs these
   * views to remove their listeners.
   */
  private View viewTvTitle;

  private View viewTvCancel;

  private View viewTvRight;

  private View viewIvSearchClean;

  @UiThread
  public SendCollectionActivity_ViewBinding(SendCollectionActivity target) {
    // Searches the whole window from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendCollectionActivity_ViewBinding(final SendCollectionActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type, naming the field from the
    // description string, so a layout change fails at bind time.
    target.pstsTabBar = Utils.findRequiredViewAsType(source, R.id.psts_tab_bar_collection, "field 'pstsTabBar'", CustomPagerSlidingTabStrip.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content_collection, "field 'vpContent'", ControlSlidingViewPager2.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    viewTvTitle = view;
    // The listener captures target and debounces, so a fast double tap on the title reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rclSearch = Utils.findRequiredViewAsType(source, R.id.rcl_search, "field 'rclSearch'", RCRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", TextView.class);
    // v_bg is bound as a plain View with no cast, so any view type is accepted there.
    target.viewBackground = Utils.findRequiredView(source, R.id.v_bg, "field 'viewBackground'");
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_clean, "field 'ivSearchClean' and method 'onViewClicked'");
    target.ivSearchClean = Utils.castView(view, R.id.iv_search_clean, "field 'ivSearchClean'", ImageView.class);
    viewIvSearchClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SendCollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws rather than silently doing nothing.
    this.target = null;

    target.pstsTabBar = null;
    target.vpContent = null;
    target.tvTitle = null;
    target.rclSearch = null;
    target.tvCancel = null;
    target.tvRight = null;
    target.etContent = null;
    target.viewBackground = null;
    target.ivSearch = null;
    target.ivSearchClean = null;

    // Clearing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewIvSearchClean.setOnClickListener(null);
    viewIvSearchClean = null;
  }
}
