package com.peldeno.cc.modules.miniapp.customerview.handygridview.listener;

import android.graphics.Canvas;

/**
 * An interface to do your own jog.
 */
public interface IDrawer {

    /**
     * Called while drawing with the left/top offset for custom content.
     */
    void onDraw(Canvas canvas, int left, int top);
}
