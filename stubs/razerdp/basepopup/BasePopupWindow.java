// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): only 3.x is served, and the app
// overrides 2.x's onCreateContentView(). Built on android.widget.PopupWindow with only the members the
// app calls: content from onCreateContentView(), an optional full-screen mask (setBackground), gravity
// around a point or an anchor view, soft input mode, dismiss listener.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final int width;
    private final int height;
    private final View contentView;
    private final PopupWindow window;
    private PopupWindow mask;
    private int background;
    private int popupGravity;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        contentView = onCreateContentView();
        window = new PopupWindow(contentView, width, height, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(() -> {
            if (mask != null) {
                mask.dismiss();
                mask = null;
            }
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /** Drawable resource of the full-screen mask behind the popup; 0 shows no mask. */
    public BasePopupWindow setBackground(int drawableId) {
        this.background = drawableId;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    /** true: the soft keyboard stays up while the popup shows. */
    public BasePopupWindow setAutoShowInputMethod(boolean autoShow) {
        window.setInputMethodMode(autoShow ? PopupWindow.INPUT_METHOD_NEEDED : PopupWindow.INPUT_METHOD_NOT_NEEDED);
        window.setSoftInputMode(autoShow ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        return this;
    }

    /** Where the popup sits relative to the point or anchor: TOP above, BOTTOM below, LEFT/RIGHT beside; centred otherwise. */
    public BasePopupWindow setPopupGravity(int gravity) {
        this.popupGravity = gravity;
        return this;
    }

    /** Shows the popup at the screen point (x, y), placed by the popup gravity. */
    public void showPopupWindow(int x, int y) {
        showAround(new Rect(x, y, x, y));
    }

    /** Shows the popup beside the anchor view, placed by the popup gravity (below it by default). */
    public void showPopupWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAround(new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight()));
    }

    private void showAround(Rect rect) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View parent = activity.getWindow().getDecorView();
        contentView.measure(
                width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED,
                height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int horizontal = popupGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = popupGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x = horizontal == Gravity.LEFT ? rect.left - w : horizontal == Gravity.RIGHT ? rect.right : rect.centerX() - w / 2;
        int y = vertical == Gravity.TOP ? rect.top - h : vertical == Gravity.CENTER_VERTICAL ? rect.centerY() - h / 2 : rect.bottom;
        if (background != 0) {
            View maskView = new View(context);
            maskView.setBackgroundResource(background);
            maskView.setOnClickListener(v -> dismiss());
            mask = new PopupWindow(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mask.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
        window.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void dismiss() {
        window.dismiss();
    }
}
