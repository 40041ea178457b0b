/*
 * Hosts the add-car flow: it starts on the VIN entry fragment, then follows the view model's
 * navigation events, either swapping to the mileage fragment or closing with a result for the
 * caller. The Koin modules it lists back the view models that the activity and its fragments
 * resolve.
 */
package com.peldeto.mym.vehicle.view.activities

import android.view.MenuItem
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.vehicle.domain.entities.FromAddCarNavigate
import com.peldeto.mym.vehicle.framework.di.dataModules
import com.peldeto.mym.vehicle.framework.di.domainModules
import com.peldeto.mym.vehicle.framework.di.vmVehicleModules
import com.peldeto.mym.vehicle.view.fragments.AddCarByVinFragment
import com.peldeto.mym.vehicle.view.fragments.AddCarMileageFragment
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel
import org.koin.core.module.Module

class AddCarActivity : FragmentWrapperActivity<AddCarActivityViewModel>(AddCarActivityViewModel::class) {

    override fun getModulesList(): List<Module> = listOf(vmVehicleModules, domainModules, dataModules)

    /**
     * The screen-open event is pushed on every resume, so coming back from another screen logs it
     * again.
     */
    override fun onResume() {
        super.onResume()
        baseViewModel.pushOpenScreenEvent(
            "ADD_VEHICLE",
            "ADD_CAR"
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled as a back press, and any other item goes to the base
        // class.
        return if (android.R.id.home == item.itemId) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun initViews() {
        initToolbar(com.peldeto.mym.R.string.AddVehicle_PageTitle)
        setFragment(AddCarByVinFragment())
    }

    override fun initObservers() {
        baseViewModel.navigation.observe(this, {
            when (it) {
                // Values other than these two are ignored, so the current fragment stays in place.
                FromAddCarNavigate.TO_MILEAGE -> replaceFragment(AddCarMileageFragment())
                FromAddCarNavigate.TO_HOME -> {
                    // Result code telling the caller that a car was added
                    setResult(30)
                    finish()
                }
                else -> {}
            }
        })
    }
}
