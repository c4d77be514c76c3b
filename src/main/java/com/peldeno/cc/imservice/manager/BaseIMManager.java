package com.peldeno.cc.imservice.manager;

import android.content.Context;

/**
 * Common part of the IM managers (singletons started by CCApplication).
 */
public abstract class BaseIMManager {

    protected final String TAG = getClass().getSimpleName();
    protected Context ctx;

    public void onStartIMManager(Context ctx) {
        this.ctx = ctx;
        doOnStart();
    }

    public abstract void doOnStart();

    /** Clears the manager's state at logout. */
    public abstract void reset();
}
