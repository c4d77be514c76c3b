/*
 * Sets the week view's first scroll position; as a Function0 it can be passed wherever a
 * no-argument lambda is expected.
 */
package com.peldeno.calendar.fragments

import com.peldeno.calendar.R
import com.peldeno.calendar.views.MyScrollView

internal class InitialScrollAction(
    private val fullHeight: Int,
    private val weekFragment: WeekFragment
) : Function0<Unit> {
    override fun invoke() {
        val scrollView: MyScrollView = weekFragment.scrollView
        // When the content is shorter than the scroll view, the view is shrunk to the content
        // height minus one dp.
        if (fullHeight < scrollView.height) {
            scrollView.layoutParams.height = fullHeight - weekFragment.res.getDimension(R.dimen.one_dp).toInt()
        }
        // Scrolls startWeeklyAt rows down: rowHeight 60 and startWeeklyAt 8 give 480.
        val initScrollY: Int = (weekFragment.rowHeight * weekFragment.config.startWeeklyAt).toInt()
        weekFragment.updateScrollY(initScrollY)
    }
}
