/*
 * Connects AndroidWebViewActivity's view fields and click handler to its layout: the constructor
 * finds each view by ID and assigns it to the activity, and unbind clears all of them again.
 */
package com.peldeno.cc.modules.miniapp;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class AndroidWebViewActivity_ViewBinding implements Unbinder {
  private AndroidWebViewActivity target;

  private View ivBackView;

  private View ivCloseView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's layout can be
   * found.
   */
  public AndroidWebViewActivity_ViewBinding(AndroidWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AndroidWebViewActivity_ViewBinding(final AndroidWebViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description text when the ID is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_android_web_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_android_web_back, "field 'ivBack'", ImageView.class);
    // Kept so that unbind can remove the listener.
    ivBackView = view;
    // Back and close both call onViewClicked, which tells them apart by the view; the debouncing
    // listener drops a repeat click that arrives before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_android_web_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_android_web_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_android_web_title, "field 'tvTitle'", TextView.class);
    target.pbWeb = Utils.findRequiredViewAsType(source, R.id.pb_android_web, "field 'pbWeb'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view_android, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    AndroidWebViewActivity target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivClose = null;
    target.tvTitle = null;
    target.pbWeb = null;
    target.webView = null;

    // The listeners hold the target activity, so clearing them lets it be released.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
