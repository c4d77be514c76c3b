package com.peldeno.calendar.helper

import android.os.Looper

/**
 * Runs the callback at once when already off the main thread, otherwise on a new thread.
 */
fun ensureBackgroundThread(callback: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Thread {
            callback()
        }.start()
    } else {
        callback()
    }
}
