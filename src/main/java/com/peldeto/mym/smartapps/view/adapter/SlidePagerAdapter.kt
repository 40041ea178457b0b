/*
 * Supplies tutorial pages to a ViewPager. One adapter type serves both tutorials: it picks the
 * page fragment class from the EnumTutos value and hands that fragment the page position, while
 * the caller fixes the page count.
 */
package com.peldeto.mym.smartapps.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peldeto.mym.R
import com.peldeto.mym.smartapps.domain.model.EnumTutos
import com.peldeto.mym.smartapps.view.fragments.BluetoothTutoPageFragment
import com.peldeto.mym.smartapps.view.fragments.TripsTutoPageFragment
import com.viewpagerindicator.IconPagerAdapter

/**
 * Pager adapter for tutorial
 */
internal class SlidePagerAdapter(fm: FragmentManager, private var count: Int, private var frag: EnumTutos) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), IconPagerAdapter {

    /**
     * The when covers both enum values, so fragment is always assigned; adding a tutorial means
     * adding a branch here.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment
        when (frag) {
            EnumTutos.BLUETOOTH_TUTO -> fragment = BluetoothTutoPageFragment.newInstance(position)
            EnumTutos.TRIPS_TUTO -> fragment = TripsTutoPageFragment.newInstance(position)
        }
        return fragment
    }

    override fun getCount(): Int {
        return count
    }

    override fun getIconResId(index: Int): Int {
        return R.drawable.selector_iconpagerindicator
    }
}
