/*
 * Attaches WorkFragment to its views. The constructor finds thirteen views under the given root
 * and stores them in the fragment's fields, and nine of them also forward debounced taps to the
 * fragment's single onViewClicked. unbind nulls those fields, detaches the nine listeners and
 * refuses a second call. Only the two-argument constructor exists, so the caller must pass the
 * fragment's inflated root view.
 */
package com.peldeno.cc.modules.work;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.superluo.textbannerlibrary.TextBannerView;

public class WorkFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to reject a repeat call.
   */
  private WorkFragment target;

  /**
   * One field per clickable view, holding the same object as the fragment's field, so its listener
   * can still be removed after that field is nulled.
   */
  private View vfBillboardView;

  private View ivAiView;

  private View cvNoticeView;

  private View approvalMoreView;

  private View approvalCreateView;

  private View approvalCcView;

  private View approvalPendingView;

  private View approvalCompletedView;

  private View todoMoreView;

  /**
   * source is the root searched for every id. A view missing from it or of the wrong class throws
   * immediately, with the quoted field name in the message.
   */
  public WorkFragment_ViewBinding(final WorkFragment target, View source) {
    this.target = target;

    View view;
    // The banner is both stored and made clickable, so the view is fetched once and cast to
    // TextBannerView before the listener goes on.
    view = Utils.findRequiredView(source, R.id.vf_billboard, "field 'vfBillboard' and method 'onViewClicked'");
    target.vfBillboard = Utils.castView(view, R.id.vf_billboard, "field 'vfBillboard'", TextBannerView.class);
    vfBillboardView = view;
    // All nine listeners call the same method. The clicked view they pass is the only thing that
    // tells onViewClicked which of the nine was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ai, "field 'ivAi' and method 'onViewClicked'");
    target.ivAi = Utils.castView(view, R.id.iv_ai, "field 'ivAi'", ImageView.class);
    ivAiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Display-only views get a field but no listener, so unbind only nulls them.
    target.tvApproveHint = Utils.findRequiredViewAsType(source, R.id.tv_approve_hint, "field 'tvApproveHint'", TextView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_work_days_counting, "field 'tvDays'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_work_notice, "field 'tvNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_work_notice, "field 'cvNotice' and method 'onViewClicked'");
    target.cvNotice = Utils.castView(view, R.id.cv_work_notice, "field 'cvNotice'", CardView.class);
    cvNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_work_approval_more, "field 'tvApprovalMore' and method 'onViewClicked'");
    target.tvApprovalMore = Utils.castView(view, R.id.tv_work_approval_more, "field 'tvApprovalMore'", TextView.class);
    approvalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // ivNotRead sits between clickable views but likewise has no listener.
    target.ivNotRead = Utils.findRequiredViewAsType(source, R.id.iv_not_read, "field 'ivNotRead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_work_approval_create, "field 'tvApprovalCreate' and method 'onViewClicked'");
    target.tvApprovalCreate = Utils.castView(view, R.id.tv_work_approval_create, "field 'tvApprovalCreate'", TextView.class);
    approvalCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_work_approval_cc, "field 'tvApprovalCc' and method 'onViewClicked'");
    target.tvApprovalCc = Utils.castView(view, R.id.tv_work_approval_cc, "field 'tvApprovalCc'", TextView.class);
    approvalCcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_work_approval_pending, "field 'tvApprovalPending' and method 'onViewClicked'");
    target.tvApprovalPending = Utils.castView(view, R.id.tv_work_approval_pending, "field 'tvApprovalPending'", TextView.class);
    approvalPendingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_work_approval_completed, "field 'tvApprovalCompleted' and method 'onViewClicked'");
    target.tvApprovalCompleted = Utils.castView(view, R.id.tv_work_approval_completed, "field 'tvApprovalCompleted'", TextView.class);
    approvalCompletedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_work_todo_more, "field 'tvTodoMore' and method 'onViewClicked'");
    target.tvTodoMore = Utils.castView(view, R.id.tv_work_todo_more, "field 'tvTodoMore'", TextView.class);
    todoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    WorkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind throw at the check above.
    this.target = null;

    // Drops the fragment's references to these views; any use of them after unbind sees null.
    target.vfBillboard = null;
    target.ivAi = null;
    target.tvApproveHint = null;
    target.tvDays = null;
    target.tvNotice = null;
    target.cvNotice = null;
    target.tvApprovalMore = null;
    target.ivNotRead = null;
    target.tvApprovalCreate = null;
    target.tvApprovalCc = null;
    target.tvApprovalPending = null;
    target.tvApprovalCompleted = null;
    target.tvTodoMore = null;

    // Each listener captured the fragment through the constructor's final parameter, so detaching
    // them is what stops taps from reaching the fragment after unbind.
    vfBillboardView.setOnClickListener(null);
    vfBillboardView = null;
    ivAiView.setOnClickListener(null);
    ivAiView = null;
    cvNoticeView.setOnClickListener(null);
    cvNoticeView = null;
    approvalMoreView.setOnClickListener(null);
    approvalMoreView = null;
    approvalCreateView.setOnClickListener(null);
    approvalCreateView = null;
    approvalCcView.setOnClickListener(null);
    approvalCcView = null;
    approvalPendingView.setOnClickListener(null);
    approvalPendingView = null;
    approvalCompletedView.setOnClickListener(null);
    approvalCompletedView = null;
    todoMoreView.setOnClickListener(null);
    todoMoreView = null;
  }
}
