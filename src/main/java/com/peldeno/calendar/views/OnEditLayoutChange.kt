package com.peldeno.calendar.views

/**
 * Told by EditLayoutController while an edge or the whole frame is dragged (isTop for the top
 * edge) and when the finger is lifted.
 */
interface OnEditLayoutChange {
    fun onChangeMove(isTop: Boolean)

    fun onRelease(isTop: Boolean)
}
