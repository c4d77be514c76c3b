/*
 * Host for a scroll runner: supplies a context, receives each move step and completion, and
 * schedules or cancels runnables.
 */
package com.peldeno.cc.modules.miniapp.customerview.handygridview.scrollrunner;

import android.content.Context;

public interface ICarrier {
    Context getContext();

    void onMove(int baseline, int delta, int maximum, int direction);

    void onDone();

    boolean post(Runnable runnable);

    boolean removeCallbacks(Runnable runnable);
}
