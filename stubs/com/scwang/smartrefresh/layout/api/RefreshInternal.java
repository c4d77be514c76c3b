// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.api.RefreshInternal (1.x is not
// served): the view that a SmartRefreshLayout shows above (header) or below (footer) its content,
// and the calls it gets while the content is pulled, while it refreshes / loads, and at the end.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();

    /**
     * The content moved: offset px away from its rest position (positive), percent = offset /
     * height, where height is the distance that starts the refresh / load on release.
     */
    default void onMoving(boolean isDragging, float percent, int offset, int height) {
    }

    /** The refresh / load began; the content rests height px away. */
    default void onStartAnimator(RefreshLayout refreshLayout, int height) {
    }

    /** The refresh / load ended; returns how many ms to wait before the content moves back. */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
