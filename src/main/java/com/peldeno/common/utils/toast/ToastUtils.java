/*
 * Shows one toast at a time, built as a TextView styled by ToastAliPayStyle. Every call that
 * touches the toast is posted to a main-thread handler, so the toast field is only read and
 * written on the main thread. init stores the application and the style. Without init, the context
 * falls back to Utils.getApp and the style is made on the first show.
 */
package com.peldeno.common.utils.toast;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.peldeno.common.utils.toast.style.ToastAliPayStyle;

/**
 * One toast at a time, from any thread: a new text replaces the one showing. Empty texts are not
 * shown. Texts over 20 characters stay long.
 */
public class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application application;
    private static ToastAliPayStyle style;
    private static Toast toast;

    public static void init(Application app, ToastAliPayStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    /**
     * The text is resolved from the id on the calling thread, before anything is posted.
     */
    public static void show(int id) {
        show(context().getText(id));
    }

    public static void show(CharSequence text) {
        // A text over 20 characters is shown long, so a 21-character text gets LENGTH_LONG and a
        // 20-character one LENGTH_SHORT. Null picks short, but the private show then drops it.
        show(text, text != null && text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void cancel() {
        // Being posted, this runs after any show posted earlier from the same thread. Clearing the
        // field keeps the next show from cancelling a toast that is already gone.
        HANDLER.post(() -> {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        });
    }

    private static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        HANDLER.post(() -> {
            if (toast != null) {
                toast.cancel();
            }
            Context context = context();
            if (style == null) {
                style = new ToastAliPayStyle(context);
            }
            TextView view = new TextView(context);
            GradientDrawable background = new GradientDrawable();
            background.setColor(style.getBackgroundColor());
            background.setCornerRadius(style.getCornerRadius());
            view.setBackground(background);
            view.setTextColor(style.getTextColor());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
            view.setPadding(style.getPaddingHorizontal(), style.getPaddingVertical(),
                    style.getPaddingHorizontal(), style.getPaddingVertical());
            view.setText(text);
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(style.getGravity(), 0, 0);
            toast.show();
        });
    }

    private static Context context() {
        return application != null ? application : Utils.getApp();
    }
}
