/*
 * Turns drags on an event's edit overlay into new start and end times, checks them against the
 * other events, and commits them on release. onChangeMove recomputes the times from the anchor
 * view's position and height, then stores the overlap result in the fragment's view model.
 * onRelease relies on the flag stored by a prior onChangeMove. When no overlap is flagged, it
 * animates the anchor and the edit controller onto the grid and writes the times into the event.
 */
package com.peldeno.calendar.fragments

import android.animation.ObjectAnimator
import android.util.Range
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.ext.toastOnceTime
import com.peldeno.calendar.ext.touch
import com.peldeno.calendar.helper.ViewWrapper
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.views.EditLayoutController
import com.peldeno.calendar.views.OnEditLayoutChange
import com.peldeno.common.utils.Formatter
import com.peldeno.common.views.enlarge.EnlargeNormalTextView
import org.joda.time.DateTime

class EditLayoutChangeListener(private val weekFragment:WeekFragment,
                               private val minuteHeight:Float,
                               private val daysWeekly: Int,
                               private val startDateTime: DateTime,
                               private val events:ArrayList<Event>,
                               private val event:Event):OnEditLayoutChange {
    private lateinit var newStartsDateTime:DateTime
    private lateinit var newEndDateTime:DateTime
    private fun updateEventRangeTime(isTop:Boolean){
        weekFragment.currentEditLayoutController?.mAnchor?.apply {
            // The start minute of the day comes from the anchor's top: with minuteHeight 2f and y
            // 600f it is 300 minutes, 05:00 before Formatter.similar is applied.
            var startMin = (y / minuteHeight).toInt()
            startMin = Formatter.similar(startMin)
            // The anchor's height gives a duration in minutes, not an end minute: 120 px at 2f per
            // minute adds 60 minutes to the start.
            var endMin = (measuredHeight / minuteHeight).toInt()
            endMin = Formatter.similar(endMin)
            val tvTime = findViewById<EnlargeNormalTextView>(R.id.tv_time)
            newStartsDateTime = startDateTime.withHourOfDay(startMin / 60).withMinuteOfHour(startMin % 60).withSecondOfMinute(0)
            // On a top-edge drag only the start moves; the end keeps its last value once set.
            if(!isTop || !this@EditLayoutChangeListener::newEndDateTime.isInitialized) {
                newEndDateTime = newStartsDateTime.plusMinutes(endMin)
                val endDayCode = Formatter.getDayCodeFromDateTime(newEndDateTime)
                val startDayCode = Formatter.getDayCodeFromDateTime(newStartsDateTime)
                // Keep the end on the start day (23:59 at the latest)
                if(endDayCode != startDayCode){
                    // For example, a 23:30 start with 60 minutes would end on the next day, so the
                    // end becomes the start day code's DateTime plus 23 h 59 min.
                    newEndDateTime = Formatter.getDateTimeFromCode(startDayCode).plusHours(23).plusMinutes(59)
                }
            }
            // The time label is shown only when three or fewer days are displayed; wider layouts
            // hide it.
            if(daysWeekly<=3){
                tvTime.visibility = View.VISIBLE
                val str = "${newStartsDateTime.toString(Formatter.timePattern)}~${newEndDateTime.toString(Formatter.timePattern)}"
                tvTime.text = str
            }else{
                tvTime.visibility = View.GONE
            }
        }
    }

    // Returns true when no other event touches the new time range
    private fun checkEventOverlap():Boolean{
        try {
            val startSeconds = newStartsDateTime.seconds()
            val endSeconds = newEndDateTime.seconds()
            val curRange = Range(startSeconds, endSeconds)
            // first throws NoSuchElementException when no other event matches, and the catch turns
            // that into true; a match falls through to false.
            events.first {
                it.id != event.id && it.touch(curRange)
            }
        }catch (ignored:Exception){
            return true
        }
        return false
    }

    override fun onChangeMove(isTop: Boolean) {
        updateEventRangeTime(isTop)
        // The result is negated because checkEventOverlap reports that there is no overlap.
        weekFragment.viewModel.isEventOverlap = !checkEventOverlap()
        weekFragment.currentEditLayoutController?.updateEventOverlap(weekFragment.viewModel.isEventOverlap)
    }

    override fun onRelease(isTop: Boolean) {
        // Uses the flag from the last onChangeMove; when it flags an overlap, nothing is animated
        // and the event keeps its old times.
        if(weekFragment.viewModel.isEventOverlap){
            weekFragment.requireContext().toastOnceTime("暂不支持重叠")
            return
        }
        updateEventRangeTime(isTop)
        weekFragment.currentEditLayoutController?.mAnchor?.apply {
            val animDuration = 100L
            // The target top is the start's minute of day in pixels, so the anchor lands on the
            // aligned slot.
            val startY = newStartsDateTime.minuteOfDay * minuteHeight
            val verticalObjectAnim = ObjectAnimator.ofFloat(this, "y", *floatArrayOf(y, startY))
            verticalObjectAnim.duration = animDuration
            verticalObjectAnim.interpolator = AccelerateDecelerateInterpolator()
            verticalObjectAnim.start()

            // The height spans start to end in pixels: 05:00 to 06:00 at 2f per minute gives 120.
            val targetHeight = (newEndDateTime.minuteOfDay*minuteHeight-startY).toInt()
            val heightObjectAnim = ObjectAnimator.ofInt(ViewWrapper(this), "height",
                *intArrayOf(measuredHeight, targetHeight))
            heightObjectAnim.interpolator = AccelerateDecelerateInterpolator()
            heightObjectAnim.duration = animDuration
            heightObjectAnim.start()

            weekFragment.currentEditLayoutController!!.apply {
                // The edit controller is taller than the anchor by extraHeight, so it moves up by
                // half of that to keep the anchor centred inside it.
                val offsetY = this.extraHeight/2
                val editVerticalAnim = ObjectAnimator.ofFloat(weekFragment.currentEditLayoutController,"y", *floatArrayOf(y, startY-offsetY))
                editVerticalAnim.interpolator = AccelerateDecelerateInterpolator()
                editVerticalAnim.duration = animDuration
                editVerticalAnim.start()

                val editHeight = targetHeight+this.extraHeight
                val editHeightAnim = ObjectAnimator.ofInt(ViewWrapper(weekFragment.currentEditLayoutController!!), "height",
                    *intArrayOf(this.measuredHeight, editHeight))
                editHeightAnim.interpolator = AccelerateDecelerateInterpolator()
                editHeightAnim.duration = animDuration
                editHeightAnim.start()
            }
        }
        // Times are stored as whole seconds and written at once, while the 100 ms animations are
        // still running.
        event.startTS = newStartsDateTime.millis/1000
        event.endTS = newEndDateTime.millis/1000
    }
}
