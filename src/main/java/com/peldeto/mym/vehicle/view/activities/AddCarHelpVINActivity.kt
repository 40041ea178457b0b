/*
 * Shows a help image for locating the VIN, fetched by URL from the view model, or an error text
 * when the URL is missing or the image fails to load. onStart logs the screen and asks for the
 * URL, and the observer set up in initObservers reacts when the LiveData emits it.
 */
package com.peldeto.mym.vehicle.view.activities

import android.widget.ImageView
import com.base.utils.loadImage
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.dataModules
import com.peldeto.mym.vehicle.framework.di.domainModules
import com.peldeto.mym.vehicle.framework.di.vmVehicleModules
import com.peldeto.mym.vehicle.view.viewmodel.AddCarHelpVINViewModel
import com.peldeto.mym.view.CustomTextView
import org.koin.core.module.Module

class AddCarHelpVINActivity :
    FragmentWrapperActivity<AddCarHelpVINViewModel>(AddCarHelpVINViewModel::class) {

    override fun getLayoutId(): Int {
        return R.layout.activity_help_vin_refactoring
    }

    override fun getModulesList(): List<Module> =
        listOf(vmVehicleModules, domainModules, dataModules)

    override fun onStart() {
        super.onStart()
        baseViewModel.pushOpenScreenEvent(
            "ADD_VEHICLE_VIN",
            ""
        )
        // Requested on each start, so the image is loaded again whenever the activity comes back
        // into view.
        baseViewModel.getVinHelpUrl()
    }

    override fun initViews() {
        initToolbar(com.peldeto.mym.R.string.AddVehicle_HelpTitle)
    }

    override fun initObservers() {
        baseViewModel.vinHelpUrlLiveData.observe(this) { urlImageVin ->
            if (urlImageVin.isNullOrEmpty()) {
                findViewById<CustomTextView>(R.id.add_car_help_error_tv).visibility =
                    android.view.View.VISIBLE
            } else {
                val imgVin: ImageView = findViewById(R.id.img_vin)

                // The lambda runs when loading fails and shows the same error text as a missing
                // URL.
                imgVin.loadImage(urlImageVin) {
                    findViewById<CustomTextView>(R.id.add_car_help_error_tv).visibility =
                        android.view.View.VISIBLE
                }
            }
        }
    }
}
