/*
 * Serves one month fragment per day code, giving each the code under "day_code" and the shared
 * listener, and caches it by position for later refreshes.
 */
package com.peldeno.calendar.adapter

import android.os.Bundle
import android.util.SparseArray

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peldeno.calendar.fragments.PadMonthFragment
import com.peldeno.calendar.views.NavigationListener

class PadMonthPagerAdapter(
        fm: FragmentManager, private val mCodes: List<String>, private val mListener: NavigationListener
) : FragmentStatePagerAdapter(fm) {

    private val mFragments = SparseArray<PadMonthFragment>()

    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        args.putString("day_code", mCodes[position])
        val ret = PadMonthFragment()
        ret.arguments = args
        ret.setListener(mListener)
        mFragments.put(position, ret)
        return ret
    }

    override fun getCount(): Int = mCodes.size

    /**
     * Refreshes the cached pages at pos-1, pos and pos+1; positions with nothing cached, such as
     * -1 on the first page, are skipped.
     */
    fun updateCalendars(pos: Int) {
        (-1..1).mapNotNull { mFragments[pos + it] }
                .forEach { it.updateCalendar() }
    }
}
