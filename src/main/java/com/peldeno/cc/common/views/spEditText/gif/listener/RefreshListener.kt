/*
 * Single-method callback for refresh events that reports a Boolean result.
 */
package com.peldeno.cc.common.views.spEditText.gif.listener

interface RefreshListener {
    fun onRefresh(): Boolean
}
