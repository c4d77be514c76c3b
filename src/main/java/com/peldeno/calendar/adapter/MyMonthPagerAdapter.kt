/*
 * Creates one MonthFragment per entry of mCodes, passing the code as day_code together with the
 * shared listener. Live fragments are kept by position so updateCalendars can reach the visible
 * page and its neighbours.
 */
package com.peldeno.calendar.adapter

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peldeno.calendar.fragments.MonthFragment
import com.peldeno.calendar.views.NavigationListener

/**
 * The phone month pages, one MonthFragment per day code.
 */
class MyMonthPagerAdapter(
    fm: FragmentManager, private val mCodes: List<String>, private val mListener: NavigationListener
) : FragmentStatePagerAdapter(fm) {
    private val mFragments = SparseArray<MonthFragment>()

    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        args.putString("day_code", mCodes[position])
        val ret = MonthFragment()
        ret.arguments = args
        ret.setListener(mListener)
        // The entry is added here and removed in destroyItem, so the array holds only pages the
        // pager still keeps.
        mFragments.put(position, ret)
        return ret
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        mFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getCount(): Int = mCodes.size

    /**
     * Positions that were never created, or lie outside the list, are null and are skipped by
     * mapNotNull. For example, pos 0 refreshes pages 0 and 1.
     */
    fun updateCalendars(pos: Int) {
        (-1..1).mapNotNull { mFragments[pos + it] }
            .forEach { it.updateCalendar() }
    }
}
