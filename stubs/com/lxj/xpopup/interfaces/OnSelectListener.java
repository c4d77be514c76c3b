// Stand-in for XPopup's (com.lxj.xpopup) list selection callback; not served in the 2.x API the app uses.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
