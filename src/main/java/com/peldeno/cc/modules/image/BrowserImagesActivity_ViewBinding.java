/*
 * Connects the activity's layout to it. It finds the pager and the favourite and more buttons and
 * stores them in the activity's fields, and it routes clicks on the favourite, more, forward and
 * save buttons to onViewClicked through debouncing listeners. The forward and save views are kept
 * only here, so their listeners can be dropped later. unbind reverses each step and may run only
 * once.
 */
package com.peldeno.cc.modules.image;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class BrowserImagesActivity_ViewBinding implements Unbinder {
  private BrowserImagesActivity target;

  private View ivFavView;
  private View ivMoreView;
  private View forwardView;
  private View saveView;

  public BrowserImagesActivity_ViewBinding(BrowserImagesActivity target) {
    // Without an explicit root view, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BrowserImagesActivity_ViewBinding(BrowserImagesActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.img_browser_viewpager, "field 'mViewPager'", ViewPager.class);
    // findRequiredView throws an exception naming the field and method when the id is absent from
    // the layout.
    View view = Utils.findRequiredView(source, R.id.iv_fav, "field 'ivFav' and method 'onViewClicked'");
    target.ivFav = Utils.castView(view, R.id.iv_fav, "field 'ivFav'", ImageView.class);
    ivFavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onViewClicked'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_forward, "method 'onViewClicked'");
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onViewClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BrowserImagesActivity target = this.target;
    // A second call throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.ivFav = null;
    target.ivMore = null;

    // Listeners are removed so the views no longer reach the activity through onViewClicked.
    ivFavView.setOnClickListener(null);
    ivFavView = null;
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
