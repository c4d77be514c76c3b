/*
 * Contract for a drawable that holds a nullable collection of refresh listeners and can be told to
 * refresh.
 */
package com.peldeno.cc.common.views.spEditText.gif.drawable

import com.peldeno.cc.common.views.spEditText.gif.listener.RefreshListener

interface InvalidateDrawable {
    var mRefreshListeners: Collection<RefreshListener>?

    fun refresh()

    fun addRefreshListener(callback: RefreshListener)

    fun removeRefreshListener(callback: RefreshListener)
}
