// Stand-in for BasePopup 2.x's razerdp.basepopup.QuickPopupConfig (only 3.x is served): the popup
// gravity and the click listeners QuickPopupBuilder wires into the content view.
package razerdp.basepopup;

import android.util.SparseArray;
import android.view.View;

public class QuickPopupConfig {
    int gravity;
    final SparseArray<View.OnClickListener> clicks = new SparseArray<>();
    final SparseArray<Boolean> dismissOnClick = new SparseArray<>();

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** The view with this id gets the listener; with dismissWhenClick the popup closes after the click. */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        clicks.put(viewId, listener);
        dismissOnClick.put(viewId, dismissWhenClick);
        return this;
    }
}
