/*
 * Shows a fixed photo-analysis layout with no view setup and no observers. Its only behaviour is
 * logging the SCAN_VIN_OPEN_CAMERA open-screen event under ADD_CAR.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.R

class AnalysePhotoFragment :
    BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    override fun initObservers() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_analyse_photo_refacto, container, false)
    }

    override fun initViews(view: View) {

    }

    /**
     * Logged in onResume rather than at creation, so the event repeats every time the fragment
     * comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()

        baseFragmentViewModel.pushOpenScreenEvent(
            "SCAN_VIN_OPEN_CAMERA",
            "ADD_CAR"
        )
    }
}
