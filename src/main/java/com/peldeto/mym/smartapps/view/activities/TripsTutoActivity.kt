/*
 * Shows the trips tutorial: a toolbar titled with the common help string, and a TripsTutoFragment
 * placed in the wrapper's fragment slot.
 */
package com.peldeto.mym.smartapps.view.activities

import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.R
import com.peldeto.mym.smartapps.view.fragments.TripsTutoFragment

/**
 * Trips tutorial activity
 */
class TripsTutoActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    override fun initViews() {
        initToolbar(R.string.Common_Help)
        setFragment(TripsTutoFragment())
    }

}
