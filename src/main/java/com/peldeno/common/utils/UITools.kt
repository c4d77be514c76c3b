package com.peldeno.common.utils

/**
 * Guards against double taps.
 */
object UITools {
    private const val MIN_CLICK_INTERVAL = 500L
    private var lastClickTime = 0L

    /**
     * True when the previous accepted click was less than 500 ms ago; otherwise this click is
     * recorded and false is returned.
     */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }
}
