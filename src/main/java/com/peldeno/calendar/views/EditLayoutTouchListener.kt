/*
 * Turns raw touch events into down, move and up callbacks, with move given the vertical change
 * since the last event. While the finger is down, a repeating timer calls onMove(0) whenever no
 * real move arrives, so subclasses can keep scrolling at an edge while the finger is held still.
 */
package com.peldeno.calendar.views

import android.view.MotionEvent
import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

abstract class EditLayoutTouchListener : View.OnTouchListener {

    private var lastY: Float = 0f
    private var dispose: Disposable? = null
    private var lastMoveTime: Long = 0
    private val HOLD_WATCH_DOG_INTERVAL = 50
    /**
     * Restarts the timer: the first tick comes after 100 ms, then one every 50 ms, and a tick
     * fires onMove(0) only if no move came in the last 50 ms.
     */
    fun edgeWatchDog() {
        dispose?.dispose()
        val io = Observable.interval(100, HOLD_WATCH_DOG_INTERVAL.toLong(),TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
        dispose = io.subscribe {
            if (System.currentTimeMillis() - lastMoveTime > HOLD_WATCH_DOG_INTERVAL) {
                lastMoveTime = System.currentTimeMillis()
                onMove(0f)
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.parent.requestDisallowInterceptTouchEvent(true)
                // rawY is in screen coordinates, so the delta stays right while the touched view
                // moves itself during the drag.
                lastY = event.rawY
                onDown()
                edgeWatchDog()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dispose?.dispose()
                onUp(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - lastY
                lastY = event.rawY
                lastMoveTime = System.currentTimeMillis()
                onMove(dy)
            }
            else -> {
            }
        }
        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true
    }

    abstract fun onMove(dy: Float)

    abstract fun onDown()

    abstract fun onUp(event: MotionEvent)
}
