/*
 * Hosts the trips tutorial as a swipeable pager. It builds its view through the base class's
 * initView with its own layout. The pager adapter it supplies is a SlidePagerAdapter on the child
 * fragment manager, with PAGE_COUNT pages tagged EnumTutos.TRIPS_TUTO.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentStatePagerAdapter

import com.base.view.fragments.AbstractTutoFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.smartapps.domain.model.EnumTutos
import com.peldeto.mym.smartapps.view.adapter.SlidePagerAdapter

class TripsTutoFragment : AbstractTutoFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    /**
     * Six pages matches the positions 0 to 5 that TripsTutoPageFragment.setContent fills; any
     * other position reaches its else branch.
     */
    private val PAGE_COUNT = 6

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return initView(
                R.layout.fragment_trips_tuto_refacto,
                inflater, container, savedInstanceState
        )
    }

    /**
     * The child fragment manager ties the pages' fragments to this fragment rather than to the
     * activity.
     */
    override fun getTutoPagerAdapter(): FragmentStatePagerAdapter {
        return SlidePagerAdapter(
            childFragmentManager,
            PAGE_COUNT,
            EnumTutos.TRIPS_TUTO
        )
    }

    /**
     * Empty because this fragment observes nothing itself.
     */
    override fun initObservers() {}

}
