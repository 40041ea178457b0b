/*
 * Supplies five pages to a ViewPager, each a PlayHomeFragment built with its own position, and
 * gives the page indicator the same selector drawable as the icon for every index. As a
 * FragmentStatePagerAdapter, it has pages made through getItem when the pager needs them.
 */
package com.peldeto.mym.o2x.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peldeto.mym.R
import com.peldeto.mym.o2x.view.fragments.PlayHomeFragment
import com.viewpagerindicator.IconPagerAdapter

class PlayPagerAdapter(fragment: FragmentManager) : FragmentStatePagerAdapter(fragment), IconPagerAdapter {

    private var count = 5

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Fragment {

        // Positions 0 to 4 map to newInstance with the same number, and any other position falls
        // back to 0.
        return when (position) {
            0 -> PlayHomeFragment.newInstance(0)
            1 -> PlayHomeFragment.newInstance(1)
            2 -> PlayHomeFragment.newInstance(2)
            3 -> PlayHomeFragment.newInstance(3)
            4 -> PlayHomeFragment.newInstance(4)
            else -> PlayHomeFragment.newInstance(0)
        }
    }

    override fun getIconResId(index: Int): Int {
        return R.drawable.selector_iconpagerindicator
    }
}
