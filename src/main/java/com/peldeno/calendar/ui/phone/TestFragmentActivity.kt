/*
 * Hosts a single DayFragmentsHolder that starts at the current time and shows three days. The
 * activity implements CustomCalendarView, so it supplies the day count and the default item
 * height.
 */
package com.peldeno.calendar.ui.phone

import android.os.Bundle
import com.peldeno.calendar.R
import com.peldeno.calendar.fragments.DayFragmentsHolder
import com.peldeno.calendar.views.CustomCalendarView
import com.peldeno.common.base.BaseCommonActivity
import org.joda.time.DateTime

class TestFragmentActivity : BaseCommonActivity(), CustomCalendarView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_fragment)
        val instance = DayFragmentsHolder()
        // The start is the current moment as a string, and week_day_cnt comes from weekDays(), so
        // both stay at 3.
        instance.arguments = Bundle().apply {
            putString("week_start_date_time", DateTime().toString())
            putInt("week_day_cnt", weekDays())
        }
        // commitNow adds the fragment synchronously before onCreate returns.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_content, instance)
            .commitNow()

    }

    override fun weekDays(): Int {
        return 3
    }

    /**
     * Read from the dimension resource on every access, in pixels.
     */
    override val weeklyViewItemDefaultHeight: Float get() {
        return resources.getDimension(R.dimen.dp_40)
    }
}
