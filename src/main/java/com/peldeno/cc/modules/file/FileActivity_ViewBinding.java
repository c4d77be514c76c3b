/*
 * Binds FileActivity's annotated view fields, sends clicks from four views to onViewClicked, and
 * undoes both in unbind. The constructor looks up each view by id in the source view. It fails
 * with the quoted field or method name when a view is missing or of the wrong type. Each view that
 * gets a listener is kept in a field so unbind can detach it. unbind can succeed only once; a
 * second call throws IllegalStateException.
 */
package com.peldeno.cc.modules.file;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class FileActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a repeated unbind is detected.
   */
  private FileActivity target;

  private View view7f090425;

  private View view7f0905f6;

  private View view7f09059e;

  private View view7f090526;

  public FileActivity_ViewBinding(FileActivity target) {
    // Uses the window's decor view as the root to search for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  public FileActivity_ViewBinding(final FileActivity target, View source) {
    this.target = target;

    View view;
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    target.tvFileTotalSize = Utils.findRequiredViewAsType(source, R.id.tv_file_total_size, "field 'tvFileTotalSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rst_send, "field 'rstSend' and method 'onViewClicked'");
    target.rstSend = Utils.castView(view, R.id.rst_send, "field 'rstSend'", TextView.class);
    view7f090425 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_and_receive_file, "field 'tvSendAndReceiveFile' and method 'onViewClicked'");
    target.tvSendAndReceiveFile = Utils.castView(view, R.id.tv_send_and_receive_file, "field 'tvSendAndReceiveFile'", TextView.class);
    view7f0905f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_local_file, "field 'tvLocalFile' and method 'onViewClicked'");
    target.tvLocalFile = Utils.castView(view, R.id.tv_local_file, "field 'tvLocalFile'", TextView.class);
    view7f09059e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vLocalFile = Utils.findRequiredView(source, R.id.v_local_file, "field 'vLocalFile'");
    target.vSendAndReceiveFile = Utils.findRequiredView(source, R.id.v_send_and_receive_file, "field 'vSendAndReceiveFile'");
    target.vSendBg = Utils.findRequiredView(source, R.id.v_send_bg, "field 'vSendBg'");
    // The back button only gets a click handler and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f090526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FileActivity target = this.target;
    // The target is nulled right after this check, so only the first unbind gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpContent = null;
    target.tvFileTotalSize = null;
    target.rstSend = null;
    target.tvSendAndReceiveFile = null;
    target.tvLocalFile = null;
    target.vLocalFile = null;
    target.vSendAndReceiveFile = null;
    target.vSendBg = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners that capture target.
    view7f090425.setOnClickListener(null);
    view7f090425 = null;
    view7f0905f6.setOnClickListener(null);
    view7f0905f6 = null;
    view7f09059e.setOnClickListener(null);
    view7f09059e = null;
    view7f090526.setOnClickListener(null);
    view7f090526 = null;
  }
}
