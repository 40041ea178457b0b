/*
 * Hosts a single BluetoothTutoFragment in the fragment wrapper and shows the vehicle data link
 * title on the toolbar.
 */
package com.peldeto.mym.smartapps.view.activities

import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.R
import com.peldeto.mym.smartapps.view.fragments.BluetoothTutoFragment

class BluetoothTutoActivity :
    FragmentWrapperActivity<BaseActivityViewModel>(vmClazz = BaseActivityViewModel::class) {

    override fun initViews() {
        initToolbar(getString(R.string.VehicleDataLink_Title))
        setFragment(fragment = BluetoothTutoFragment())
    }
}
