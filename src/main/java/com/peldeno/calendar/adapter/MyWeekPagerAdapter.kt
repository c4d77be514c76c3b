package com.peldeno.calendar.adapter

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peldeno.calendar.fragments.WeekFragment

/**
 * One WeekFragment per page start (seconds), each showing the current visible day count.
 */
open class MyWeekPagerAdapter(
    fm: FragmentManager, private val mWeekTimestamps: List<Long>, private val mListener: WeekFragmentListener
) : FragmentStatePagerAdapter(fm) {
    private val mFragments = SparseArray<WeekFragment>()
    private var mDayCount = 1

    override fun getCount() = mWeekTimestamps.size

    open fun createFragment(): WeekFragment = WeekFragment()

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putLong(WeekFragment.WEEK_START_TIMESTAMP, mWeekTimestamps[position])
        bundle.putInt("week_day_cnt", mDayCount)
        val fragment = createFragment()
        fragment.arguments = bundle
        fragment.listener = mListener
        mFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        mFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Reloads the events of the page at pos and of its neighbours.
     */
    fun updateCalendars(pos: Int) {
        for (i in -1..1) {
            mFragments[pos + i]?.updateCalendar()
        }
    }

    /**
     * New pages and the pages around pos (which starts at pageTS) show count days from now on.
     */
    fun updateVisibleDaysCount(pos: Int, count: Int, pageTS: Long) {
        mDayCount = count
        for (i in -1..1) {
            mFragments[pos + i]?.updateVisibleDaysCount(count)
        }
    }

    /**
     * Brings the row height of every created page but the one at pos up to date.
     */
    fun updateNotVisibleScaleLevel(pos: Int) {
        for (i in 0 until mFragments.size()) {
            if (mFragments.keyAt(i) != pos) {
                mFragments.valueAt(i).updateNotVisibleViewScaleLevel()
            }
        }
    }
}
