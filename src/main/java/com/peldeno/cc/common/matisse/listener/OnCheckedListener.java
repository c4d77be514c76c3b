package com.peldeno.cc.common.matisse.listener;

/**
 * <p>Observe the state of the checking.</p>
 */
public interface OnCheckedListener {

    /**
     * Receives the checked state being reported.
     */
    void onCheck(boolean isChecked);
}
