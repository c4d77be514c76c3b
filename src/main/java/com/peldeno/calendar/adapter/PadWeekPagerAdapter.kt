/*
 * Keeps all of MyWeekPagerAdapter's paging and bookkeeping and changes only the fragment type,
 * through the createFragment hook.
 */
package com.peldeno.calendar.adapter

import androidx.fragment.app.FragmentManager
import com.peldeno.calendar.fragments.PadWeekFragment
import com.peldeno.calendar.fragments.WeekFragment

/**
 * The tablet pages: PadWeekFragment with its day label.
 */
class PadWeekPagerAdapter(fm: FragmentManager, weekTimestamps: List<Long>, listener: WeekFragmentListener) :
    MyWeekPagerAdapter(fm, weekTimestamps, listener) {
    /**
     * The base getItem calls this before it sets the arguments and the listener.
     */
    override fun createFragment(): WeekFragment = PadWeekFragment()
}
