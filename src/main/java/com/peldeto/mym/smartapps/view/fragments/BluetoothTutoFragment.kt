/*
 * Supplies the Bluetooth tutorial screen with its layout and with a slide pager adapter for three
 * pages of the Bluetooth tutorial kind. The pages are nested under this fragment through its child
 * fragment manager.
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

class BluetoothTutoFragment : AbstractTutoFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    /**
     * Passed to SlidePagerAdapter as the number of pages; BluetoothTutoPageFragment draws content
     * only for positions 0, 1 and 2.
     */
    private val PAGE_COUNT: Int = 3

    /**
     * Left empty because this host screen has no view model state of its own to watch.
     */
    override fun initObservers() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return initView(R.layout.fragment_smartapps_tuto, inflater, container, savedInstanceState)
    }

    /**
     * childFragmentManager nests the page fragments in this fragment's lifecycle instead of the
     * activity's.
     */
    override fun getTutoPagerAdapter(): FragmentStatePagerAdapter {
        return SlidePagerAdapter(childFragmentManager, PAGE_COUNT, EnumTutos.BLUETOOTH_TUTO)
    }
}
