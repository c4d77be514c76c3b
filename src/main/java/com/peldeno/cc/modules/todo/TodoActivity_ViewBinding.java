package com.peldeno.cc.modules.todo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TodoActivity_ViewBinding implements Unbinder {
  private TodoActivity target;

  /**
   * This is the same view as target.ivBack. It is kept here because that activity field is nulled
   * before the listener is removed.
   */
  private View ivBackView;

  public TodoActivity_ViewBinding(TodoActivity target) {
    // The decor view is searched, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TodoActivity_ViewBinding(final TodoActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, and the message names both for the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView throws if the view at iv_back is not an ImageView.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
    target.llNoContent = Utils.findRequiredViewAsType(source, R.id.ll_no_content, "field 'llNoContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TodoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvContent = null;
    target.srlContent = null;
    target.llNoContent = null;

    // Uses the kept reference, since target.ivBack was just set to null.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
