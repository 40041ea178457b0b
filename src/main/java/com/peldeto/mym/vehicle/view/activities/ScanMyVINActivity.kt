/*
 * Captures a photo of the VIN with the camera and returns the recognised VIN to the caller. The
 * scan and error fragments call back through one listener to launch the camera. The file path that
 * the launch returns is kept in photoPath, which survives recreation, and is handed to the view
 * model when the camera result arrives. The view model's vin LiveData then drives the screen: a
 * loader fragment while the photo is analysed, an error fragment on failure, and on success the
 * VIN goes back in the result intent and the activity finishes.
 */
package com.peldeto.mym.vehicle.view.activities

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.base.utils.deleteFileFromDevice
import com.base.utils.dispatchTakePictureIntent
import com.base.utils.openPermissionIntent
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.domain.entities.ScanVinState
import com.peldeto.mym.vehicle.framework.di.dataModules
import com.peldeto.mym.vehicle.framework.di.domainModules
import com.peldeto.mym.vehicle.framework.di.vmVehicleModules
import com.peldeto.mym.vehicle.view.fragments.AddCarByVinFragment
import com.peldeto.mym.vehicle.view.fragments.AnalysePhotoFragment
import com.peldeto.mym.vehicle.view.fragments.ErrorScanFragment
import com.peldeto.mym.vehicle.view.fragments.ScanVinFragment
import com.peldeto.mym.vehicle.view.viewmodel.ScanMyVINActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

class ScanMyVINActivity :
    FragmentWrapperActivity<ScanMyVINActivityViewModel>(ScanMyVINActivityViewModel::class) {

    companion object {
        const val REQUEST_TAKE_PHOTO = 1
        const val REQUEST_PERMISSION_SCAN_VIN = 2
    }

    /**
     * Path of the file the camera writes into. It is empty until a capture has been started, and
     * onActivityResult reads it, so it must be set before the camera returns.
     */
    var photoPath = ""

    /**
     * This instance receives the photo path, and its vin LiveData is the one observed, so the
     * result comes back through the same object.
     */
    private val scanMyVINActivityViewModel by viewModel<ScanMyVINActivityViewModel>()

    private val OnScanListener = object : ScanVinFragment.OnScanListener {
        override fun onLaunchCamera() {
            photoPath = this@ScanMyVINActivity.dispatchTakePictureIntent(
                REQUEST_TAKE_PHOTO,
                REQUEST_PERMISSION_SCAN_VIN,
                getString(com.peldeto.mym.R.string.file_provider_authority)
            )
        }

        // The previous photo file is removed before a new capture replaces photoPath.
        override fun onRetryScan() {
            deleteFileFromDevice(photoPath)
            photoPath = this@ScanMyVINActivity.dispatchTakePictureIntent(
                REQUEST_TAKE_PHOTO,
                REQUEST_PERMISSION_SCAN_VIN,
                getString(com.peldeto.mym.R.string.file_provider_authority)
            )
        }
    }

    override fun getModulesList(): List<Module> = listOf(vmVehicleModules, domainModules, dataModules)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera app can run while this activity is destroyed, and saving the path lets
        // onActivityResult find the photo after the activity is recreated.
        outState.putString("photoPath", photoPath)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // If the key is absent, the current value is kept.
        photoPath = savedInstanceState.getString("photoPath", photoPath)
    }

    override fun onResume() {
        super.onResume()
        baseViewModel.pushOpenScreenEvent(
            "ADD_VEHICLE_SCAN_VIN",
            "ADD_CAR"
        )
    }

    override fun initViews() {
        initToolbar(com.peldeto.mym.R.string.AddVehicle_Vin_Scan)
        setFragment(ScanVinFragment())
    }

    override fun initObservers() {
        scanMyVINActivityViewModel.vin.observe(this, {
            when (it.state) {
                ScanVinState.ERROR -> setFragment(ErrorScanFragment())
                ScanVinState.SUCCESS -> {
                    // The activity's own launching intent is reused as the result data, carrying
                    // the VIN under AddCarByVinFragment.VIN_OCR.
                    intent.putExtra(AddCarByVinFragment.VIN_OCR, it.vin)
                    setResult(AddCarByVinFragment.requestCodeVinOcr, intent)
                    finish()
                }
                ScanVinState.LOADER -> setFragment(AnalysePhotoFragment())
                else -> {}
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are only passed to the base class.
        if (requestCode == REQUEST_PERMISSION_SCAN_VIN) {
            // Every requested permission must be granted. Otherwise the permission dialog
            // is shown instead of the camera.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                photoPath =
                    dispatchTakePictureIntent(
                        REQUEST_TAKE_PHOTO,
                        REQUEST_PERMISSION_SCAN_VIN,
                        getString(com.peldeto.mym.R.string.file_provider_authority)
                    )
            } else {
                showDialogPermission()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This event is logged for every activity result, before the request code is checked.
        baseViewModel.pushOpenScreenEvent(
            "SCAN_VIN_OPEN_CAMERA",
            "ADD_CAR"
        )
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // A photo is analysed only when a path was recorded. With an empty path the result is
            // dropped.
            if (!photoPath.equals("")) {
                scanMyVINActivityViewModel.onResultPathPhoto(photoPath)
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both fragments that can start a capture get the same listener, so every camera launch and
     * retry updates photoPath here. Any other fragment is left to the base class.
     */
    override fun onAttachFragment(fragment: Fragment) {
        when (fragment) {
            is ScanVinFragment -> {
                fragment.setOnScanListener(OnScanListener)
            }
            is ErrorScanFragment -> {
                fragment.setOnScanListener(OnScanListener)
            }
            else -> {
                super.onAttachFragment(fragment)
            }
        }
    }

    fun showDialogPermission() {
        // Inflated without a parent because the dialog supplies its own container through setView.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_permission_refacto, null)
        val btnOkDeleteCar = dialogView.findViewById<Button>(R.id.btn_ok_permission)
        val tvCancelDeleteCar = dialogView.findViewById<TextView>(R.id.tv_cancel_permission)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .show()
        // The dialog is dismissed after the permission intent is started. Cancel only dismisses
        // it.
        btnOkDeleteCar.setOnClickListener {
            openPermissionIntent()
            dialog.dismiss()
        }
        tvCancelDeleteCar.setOnClickListener {
            dialog.dismiss()
        }
    }
}
