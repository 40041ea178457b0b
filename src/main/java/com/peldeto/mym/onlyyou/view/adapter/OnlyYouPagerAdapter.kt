/*
 * Supplies one fragment per service to a ViewPager, choosing the fragment class from the service's
 * serviceType, and gives every indicator tab the same icon. The page count and the service list
 * arrive separately in the constructor and are copied into fields by init. getItem then indexes
 * the list by pager position.
 */
package com.peldeto.mym.onlyyou.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.mym.R
import com.peldeto.mym.onlyyou.view.fragments.OnlyYouAssistanceFragment
import com.peldeto.mym.onlyyou.view.fragments.OnlyYouFragment
import com.peldeto.mym.onlyyou.view.fragments.OnlyYouPrivilegeFragment
import com.peldeto.mym.onlyyou.view.fragments.OnlyYouRentFragment
import com.peldeto.mym.onlyyou.view.fragments.OnlyYouValetFragment
import com.viewpagerindicator.IconPagerAdapter

class OnlyYouPagerAdapter(
    fm: FragmentManager,
    count: Int?,
    onlyYouServicesList: List<OnlyYouModel>?
) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT),
    IconPagerAdapter {

    /**
     * Stays 0 when the constructor receives a null count, which yields a pager with no pages.
     */
    private var count: Int = 0
    private lateinit var onlyYouServicesList: List<OnlyYouModel>

    init {
        count?.let {
            this.count = it
        }
        onlyYouServicesList?.let {
            this.onlyYouServicesList = it
        }
    }

    override fun getCount(): Int {
        return count
    }

    /**
     * Positions run from 0 until count, so count must not exceed the size of the service list.
     */
    override fun getItem(position: Int): Fragment {
        val service = onlyYouServicesList[position]
        // An unknown or null serviceType falls back to OnlyYouFragment, the same as ds_only_you.
        return when(service?.serviceType ){
            "ds_valet" -> OnlyYouValetFragment(service)
            "ds_privilege"-> OnlyYouPrivilegeFragment(service)
            "ds_assistance"-> OnlyYouAssistanceFragment(service)
            "ds_only_you"-> OnlyYouFragment(service)
            "ds_rent"-> OnlyYouRentFragment(service)
            else -> { OnlyYouFragment(service)}
        }
    }

    override fun getIconResId(index: Int): Int {
        return R.drawable.selector_iconpagerindicator
    }
}
