/*
 * Builds the app's dialogs in two ways. The first group creates plain Dialog objects on a project
 * style and returns them unshown, sizing their windows with dpToPx or getScreenWidth. The rest
 * configure a NiceDialog with a layout and a ViewConvertListener. When the dialog builds its view,
 * that listener fills the TextViews and wires each button to call the caller's listener first and
 * dismiss afterwards, and the chain then shows the dialog on a FragmentManager. showLoadingDialog
 * is the exception: it returns the configured NiceDialog without showing it.
 */
package com.peldeno.cc.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

/**
 * Holds only static members and no fields, so every helper builds a fresh dialog per call and
 * nothing is shared between calls.
 */
public class DialogUtils {

    /**
     * 获取默认帧动画loading
     */
    public static Dialog getFrameAnimLoadingDialog(Context context) {
        // No content view is set here, unlike getLoadingDialog; the caller gets the bare styled
        // Dialog and must show it.
        Dialog loadingDialog = new Dialog(context, R.style.DialogNetLoading);
        // Cancelable means the back key can dismiss it.
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }

    /**
     * Returns an unshown, back-cancelable Dialog with the dialog_loading layout, sized to 180 dp
     * and centred vertically; the caller is responsible for show() and dismiss().
     */
    public static Dialog getLoadingDialog(Context context) {
        Dialog loadingDialog = new Dialog(context, R.style.DialogNetLoading);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(R.layout.dialog_loading);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 180 dp is turned into pixels by screen density: at density 2.0 this is 360 px, at 3.0 it
        // is 540 px.
        lp.width = DialogUtils.dpToPx(context, 180);
        // CENTER_VERTICAL fixes the vertical position only; no horizontal gravity is given here.
        window.setGravity(Gravity.CENTER_VERTICAL);
        return loadingDialog;
    }

    /**
     * dialog 带有 Indicator 样式的 Loading
     */
    public static Dialog getLoadingIndicatorDialog(Context context) {
        // Same setup as getLoadingDialog, including the 180 dp width and vertical centring; only
        // the layout differs, using dialog_loading_indicator.
        Dialog loadingDialog = new Dialog(context, R.style.DialogNetLoading);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(R.layout.dialog_loading_indicator);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DialogUtils.dpToPx(context, 180);
        window.setGravity(Gravity.CENTER_VERTICAL);


        return loadingDialog;
    }


    /**
     * Multiplies dp by the display density and rounds to the nearest pixel, e.g. 60 dp at density
     * 1.5 gives 90 px, and 15 dp at 1.5 gives 22.5, rounded to 23.
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dpValue * scale);
    }


    /**
     * The context is cast to Activity, so an application or service context throws
     * ClassCastException; the width is read in pixels from the default display through APIs
     * deprecated on newer platforms, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * Wraps the caller's view in a DialogFloatBase dialog that spans the full screen width, sits
     * at the bottom, stays open on outside touches and asks for the soft keyboard; because the
     * width comes from getScreenWidth, the context must be an Activity, and the dialog is returned
     * unshown.
     */
    public static Dialog getCommentDialog(Context context, View view) {

        //1. 得到Dialog
        Dialog commentDialog = new Dialog(context, R.style.DialogFloatBase);
        commentDialog.setContentView(view);
        commentDialog.setCanceledOnTouchOutside(false);
        //2. 得到Window 设置dialog的一些属性
        Window window = commentDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DialogUtils.getScreenWidth(context);
        // ALWAYS_VISIBLE requests the soft keyboard whenever this window gains input focus.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // Plain assignment replaces every flag already on the window with FLAG_DIM_BEHIND alone,
        // rather than adding it to them.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM);
        return commentDialog;
    }

    /**
     * 公共Dialog, 只有标题和一个确定按钮, 居中
     */
    public static void showCommonSingleTitleContentDialog(FragmentActivity fragmentActivity, String dialogTitle,
                                                          String dialogContent) {

        // The ViewConvertListener runs when NiceDialog builds its view, so the texts are bound
        // then, not at this call. setOutCancel(true) lets a touch outside dismiss the dialog, and
        // neither way of closing reports anything back to the caller.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_single_title_content)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvTitle = holder.getView(R.id.tv_dialog_single_title);
                        TextView tvContent = holder.getView(R.id.tv_dialog_single_content);
                        // A null or empty title hides the title view; setting its text afterwards
                        // changes nothing visible.
                        if (StringUtils.isEmpty(dialogTitle)) {
                            tvTitle.setVisibility(View.GONE);
                        }
                        tvTitle.setText(dialogTitle);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_single_confirm).setOnClickListener(view -> {
                            // Confirm only closes the dialog; nothing is reported to the caller.
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * Pad variant with defaults: outside touches dismiss the dialog and no confirm listener is
     * called.
     */
    public static void showCommonSingleTitleContentDialogForPad(FragmentManager fragmentManager,
                                                                 String dialogTitle,
                                                                 String dialogContent) {
        showCommonSingleTitleContentDialogForPad(fragmentManager, dialogTitle, dialogContent, true, null);
    }

    /**
     * Pad single-button dialog with a fixed width of 400 and caller control over outside-touch
     * dismissal; on confirm the optional listener runs first and the dialog is dismissed after it
     * returns.
     */
    public static void showCommonSingleTitleContentDialogForPad(FragmentManager fragmentManager,
                                                                 String dialogTitle,
                                                                 String dialogContent,
                                                                 boolean isCanCancel,
                                                                 OnDialogConfirmClickListener confirmClickListener) {

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_single_title_content)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvTitle = holder.getView(R.id.tv_dialog_single_title);
                        TextView tvContent = holder.getView(R.id.tv_dialog_single_content);
                        tvTitle.setText(dialogTitle);
                        // The text is set before the empty check, so a hidden title still carries
                        // it; this check uses the project's StringUtil rather than the utilcode
                        // StringUtils used in the first overload.
                        if (StringUtil.isEmpty(dialogTitle)) {
                            tvTitle.setVisibility(View.GONE);
                        }
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_single_confirm).setOnClickListener(view -> {
                            // The listener may be null, as the shorter overload passes; confirm
                            // then only dismisses.
                            if (confirmClickListener != null) {
                                confirmClickListener.onConfirmClick();
                            }
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(isCanCancel)
                .setWidth(400)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentManager);
    }

    /**
     * 公共Dialog, 只有标题和一个确定按钮, 居中
     */
    public static void showCommonSingleTitleContentDialog(FragmentActivity fragmentActivity,
                                                          String dialogTitle,
                                                          String dialogContent,
                                                          OnDialogButtonClickListener dialogButtonClickListener) {

        // Unlike the first overload, an empty title stays visible. The listener is called without
        // a null check, so passing null throws NullPointerException on confirm. onCancelClick is
        // never called by this dialog.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_single_title_content)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvTitle = holder.getView(R.id.tv_dialog_single_title);
                        TextView tvContent = holder.getView(R.id.tv_dialog_single_content);
                        tvTitle.setText(dialogTitle);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_single_confirm).setOnClickListener(v -> {
                            dialogButtonClickListener.onConfirmClick();
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * Content plus two buttons: the blue confirm view calls onConfirmClick and the black cancel
     * view calls onCancelClick, each then dismissing. A dismissal by an outside touch calls
     * neither, so onCancelClick does not cover every way the dialog closes. The listener must be
     * non-null.
     */
    public static void showCommonContentBlueConfirmButtonDialog(FragmentActivity fragmentActivity,
                                                                String dialogContent,
                                                                OnDialogButtonClickListener dialogButtonClickListener) {

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_content_blue_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvContent = holder.getView(R.id.tv_dialog_common_content);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_common_content_blue_confirm).setOnClickListener(v -> {
                            dialogButtonClickListener.onConfirmClick();
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_common_content_black_cancel).setOnClickListener(v -> {
                            dialogButtonClickListener.onCancelClick();
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * Same two-button dialog as above, but shown on a given FragmentManager with the width fixed
     * at 280.
     */
    public static void showCommonContentBlueConfirmButtonDialogForPhone(FragmentManager fragmentManager,
                                                                        String dialogContent,
                                                                        OnDialogButtonClickListener dialogButtonClickListener) {

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_content_blue_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvContent = holder.getView(R.id.tv_dialog_common_content);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_common_content_blue_confirm).setOnClickListener(v -> {
                            dialogButtonClickListener.onConfirmClick();
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_common_content_black_cancel).setOnClickListener(v -> {
                            dialogButtonClickListener.onCancelClick();
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setWidth(280)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentManager);
    }

    /**
     * Identical to the phone variant except for a width of 400.
     */
    public static void showCommonContentBlueConfirmButtonDialogForPad(FragmentManager fragmentManager,
                                                                        String dialogContent,
                                                                        OnDialogButtonClickListener dialogButtonClickListener) {

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_content_blue_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvContent = holder.getView(R.id.tv_dialog_common_content);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_common_content_blue_confirm).setOnClickListener(v -> {
                            dialogButtonClickListener.onConfirmClick();
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_common_content_black_cancel).setOnClickListener(v -> {
                            dialogButtonClickListener.onCancelClick();
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setWidth(400)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentManager);
    }

    /**
     * Here the colours swap roles: the black view confirms and passes the clicked view to the
     * optional listener, while the blue view only dismisses. A null listener is allowed, and
     * confirm then just closes the dialog.
     */
    public static void showCommonContentBlueCancelButtonDialog(FragmentActivity fragmentActivity,
                                                               String dialogContent,
                                                               View.OnClickListener btnConfirmClickListener) {

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_content_blue_cancel)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvContent = holder.getView(R.id.tv_dialog_common_content);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_common_content_black_confirm).setOnClickListener(v -> {
                            if (btnConfirmClickListener != null) {
                                btnConfirmClickListener.onClick(v);
                            }
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_common_content_blue_cancel).setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * 长内容，带确定按钮
     */
    public static void showCommonSingleTitleLongContentDialog(FragmentActivity fragmentActivity,
                                                              String dialogTitle,
                                                              String dialogContent) {

        // Long-content layout with a title and one button that only dismisses; an empty title is
        // not hidden.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_single_title_long_content)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvTitle = holder.getView(R.id.tv_dialog_single_title);
                        TextView tvContent = holder.getView(R.id.tv_dialog_single_content);
                        tvTitle.setText(dialogTitle);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_single_confirm).setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setOutCancel(true)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * 长内容，带确定按钮
     */
    public static void showCommonSingleTitleLongContentDialog(FragmentActivity fragmentActivity,
                                                              String dialogTitle,
                                                              String dialogContent,
                                                              View.OnClickListener onClickListener) {

        // The click listener receives the confirm view and runs before dismissal; it is not
        // null-checked, so passing null throws on confirm.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_single_title_long_content)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvTitle = holder.getView(R.id.tv_dialog_single_title);
                        TextView tvContent = holder.getView(R.id.tv_dialog_single_content);
                        tvTitle.setText(dialogTitle);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_single_confirm).setOnClickListener(view -> {
                            onClickListener.onClick(view);
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * 简单的加载框
     */
    public static BaseNiceDialog showLoadingDialog(boolean isCancel,
                                                   String content) {
        // Unlike the other NiceDialog helpers, this returns the configured dialog without calling
        // show, so the caller must show it on a FragmentManager and keep the reference to dismiss
        // it. It is 114 by 114 and centred, with dim 0 so the screen behind is not darkened, and
        // isCancel decides whether outside touches close it.
        return NiceDialog.init()
                .setLayoutId(R.layout.dialog_loading)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tvContent = holder.getView(R.id.tv_dialog_loading);
                        tvContent.setText(content);
                        // Null or empty content hides the label; both branches set visibility, so
                        // the result never depends on the layout's default.
                        if (TextUtils.isEmpty(content)) {
                            tvContent.setVisibility(View.GONE);
                        } else {
                            tvContent.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setOutCancel(isCancel)
                .setHeight(114)
                .setWidth(114)
                .setDimAmount(0f)
                .setGravity(Gravity.CENTER);

    }

    /**
     * Long-content two-button dialog with width 480; the callbacks behave as in
     * showCommonContentBlueConfirmButtonDialog, including no callback on an outside touch.
     */
    public static void showCommonLongContentBlueConfirmButtonDialogPad(FragmentActivity fragmentActivity,
                                                                    String dialogContent,
                                                                    OnDialogButtonClickListener dialogButtonClickListener) {

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_blue_confirm_with_long_content)
                .setConvertListener(new ViewConvertListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvContent = holder.getView(R.id.tv_dialog_common_content);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_common_content_blue_confirm).setOnClickListener(v -> {
                            dialogButtonClickListener.onConfirmClick();
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_common_content_black_cancel).setOnClickListener(v -> {
                            dialogButtonClickListener.onCancelClick();
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setMargin(60)
                .setWidth(480)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * Same as the pad variant but without a fixed width, leaving the size to the margin and
     * NiceDialog's defaults.
     */
    public static void showCommonLongContentBlueConfirmButtonDialog(FragmentActivity fragmentActivity,
                                                                    String dialogContent,
                                                                    OnDialogButtonClickListener dialogButtonClickListener) {

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_blue_confirm_with_long_content)
                .setConvertListener(new ViewConvertListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvContent = holder.getView(R.id.tv_dialog_common_content);
                        tvContent.setText(dialogContent);
                        holder.getView(R.id.tv_dialog_common_content_blue_confirm).setOnClickListener(v -> {
                            dialogButtonClickListener.onConfirmClick();
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_dialog_common_content_black_cancel).setOnClickListener(v -> {
                            dialogButtonClickListener.onCancelClick();
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setMargin(60)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * An abstract class rather than an interface, so callers override only onConfirmClick;
     * onCancelClick is optional and does nothing by default.
     */
    public static abstract class OnDialogButtonClickListener {
        public abstract void onConfirmClick();

        public void onCancelClick() {

        }
    }

    /**
     * Single-method interface, so a lambda can be passed; the pad single-title dialog accepts null
     * for it.
     */
    public interface OnDialogConfirmClickListener {
        void onConfirmClick();
    }
}
