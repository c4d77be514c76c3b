/*
 * Reports item moves between positions and answers whether a given position is fixed.
 */
package com.peldeno.cc.modules.miniapp.customerview.handygridview.scrollrunner;

public interface OnItemMovedListener {

    void onItemMoved(int originPosition, int newPosition);

    boolean isFixed(int position);
}
