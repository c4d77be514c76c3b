/*
 * Feeds ViewPager2 with the three history tabs. Each position maps to a lambda that builds a new
 * fragment, and the page count is the size of that map.
 */
package com.peldeno.cc.modules.history.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.peldeno.cc.modules.history.HistoryAllFragment
import com.peldeno.cc.modules.history.HistoryFileFragment
import com.peldeno.cc.modules.history.HistoryImageFragment

/**
 * @Description tab适配器
 */
class HistoryTabPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val tabFragmentsCreators: Map<Int, () -> Fragment> = mapOf(
        HISTORY_ALL_INDEX to {HistoryAllFragment()},
        HISTORY_IMAGE_INDEX to {HistoryImageFragment()},
        HISTORY_FILE_INDEX to {HistoryFileFragment()}
    )

    override fun getItemCount(): Int {
        return tabFragmentsCreators.size
    }

    override fun createFragment(position: Int): Fragment {
        // A position that has no creator in the map throws IndexOutOfBoundsException instead of
        // returning null.
        return tabFragmentsCreators[position]?.invoke() ?: throw IndexOutOfBoundsException()
    }

}
