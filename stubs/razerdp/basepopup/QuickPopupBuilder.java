// Stand-in for BasePopup 2.x's razerdp.basepopup.QuickPopupBuilder (only 3.x is served): inflates a
// layout into a BasePopupWindow, wires QuickPopupConfig's clicks and shows it beside an anchor view.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class QuickPopupBuilder {
    private final Context context;
    private int layoutId;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config;
        return this;
    }

    public BasePopupWindow show(View anchor) {
        final int id = layoutId;
        BasePopupWindow popup = new BasePopupWindow(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            public View onCreateContentView() {
                return createPopupById(id);
            }
        };
        for (int i = 0; i < config.clicks.size(); i++) {
            int viewId = config.clicks.keyAt(i);
            View.OnClickListener listener = config.clicks.valueAt(i);
            boolean dismiss = config.dismissOnClick.get(viewId);
            View view = popup.findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    if (dismiss) {
                        popup.dismiss();
                    }
                });
            }
        }
        popup.setPopupGravity(config.gravity).showPopupWindow(anchor);
        return popup;
    }
}
