package com.peldeno.cc.common.matisse.listener;

/**
 * Click listener.
 */

public interface OnFragmentInteractionListener {
    /**
     * Click callback with no arguments, raised through this interface.
     */
    void onClick();
}
