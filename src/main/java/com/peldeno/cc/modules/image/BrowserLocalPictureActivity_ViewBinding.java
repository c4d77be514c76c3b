/*
 * Connects BrowserLocalPictureActivity to its layout. It fills the ivFav and ivMore fields, and
 * sends clicks on favorite, more, forward and save to onViewClicked through debouncing listeners.
 * Each clickable view is kept in a field so unbind can detach its listener and drop the
 * references.
 */
package com.peldeno.cc.modules.image;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class BrowserLocalPictureActivity_ViewBinding implements Unbinder {
  private BrowserLocalPictureActivity target;

  private View view7f090252;

  private View view7f09027e;

  private View view7f090255;

  private View view7f090293;

  public BrowserLocalPictureActivity_ViewBinding(BrowserLocalPictureActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BrowserLocalPictureActivity_ViewBinding(final BrowserLocalPictureActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so a layout missing any of
    // these four views fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_fav, "field 'ivFav' and method 'onViewClicked'");
    target.ivFav = Utils.castView(view, R.id.iv_fav, "field 'ivFav'", ImageView.class);
    view7f090252 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onViewClicked'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    view7f09027e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_forward, "method 'onViewClicked'");
    view7f090255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onViewClicked'");
    view7f090293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BrowserLocalPictureActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFav = null;
    target.ivMore = null;

    view7f090252.setOnClickListener(null);
    view7f090252 = null;
    view7f09027e.setOnClickListener(null);
    view7f09027e = null;
    view7f090255.setOnClickListener(null);
    view7f090255 = null;
    view7f090293.setOnClickListener(null);
    view7f090293 = null;
  }
}
