/*
 * Hosts the driving data settings screen: it shows a toolbar, places DrivingDataSettingsFragment
 * in its container with an optional import Uri from the launching intent, and reports a
 * screen-open event on each resume. The view model drives the storage permission flow: when
 * checkReadStoragePermissions emits true, the activity checks READ_EXTERNAL_STORAGE and calls
 * isReadStoragePermissionGranted(true) if it is already held or once it is granted. Permission
 * results come back through onRequestPermissionsResult, which hands request code 101 to
 * PermissionHelper with the same callback used for the request.
 */
package com.base.view.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.base.framework.di.domainDrivingDataSettingsModules
import com.base.framework.di.vmDrivingDataSettingsModules
import com.base.view.fragments.DrivingDataSettingsFragment
import com.base.view.viewmodel.DrivingDataSettingsActivityViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback
import org.koin.core.module.Module

class DrivingDataSettingsActivity: FragmentWrapperActivity<DrivingDataSettingsActivityViewModel>(
    DrivingDataSettingsActivityViewModel::class
) {

    companion object {
        /**
         * Intent extra key for the Uri read in initViews; if the launcher sets no extra, the
         * fragment receives null.
         */
        const val EXTERNAL_IMPORT_URI = "EXTERNAL_IMPORT_URI"
    }

    override fun getModulesList(): List<Module> = listOf(
        vmDrivingDataSettingsModules,
        domainDrivingDataSettingsModules,
    )

    override fun getLayoutId() = R.layout.activity_driving_data_settings_refacto

    override fun initViews() {
        initToolbar(R.string.UserMenu_Parameters_DrivingData)

        replaceFragment(
            DrivingDataSettingsFragment.newInstance(
                intent.getParcelableExtra<Uri>(EXTERNAL_IMPORT_URI)
            ),
            R.id.driving_data_settings_container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Placed in onResume, so the event is pushed every time the screen returns to the
        // foreground, not only on creation.
        baseViewModel.pushOpenScreenEvent(
            "SETTINGS_DRIVING",
            "USER_PROFILE",
        )
    }

    override fun initObservers() {
        with(baseViewModel) {
            // Only true starts a check; a false emission does nothing.
            checkReadStoragePermissions.observe(this@DrivingDataSettingsActivity) { toCheck ->
                if (toCheck) {
                    checkReadPermissions()
                }
            }

            // The emitted value is destructured into its title and message.
            showErrorDialog.observe(this@DrivingDataSettingsActivity) { (title, message) ->
                showErrorDialog(title, message)
            }
        }
    }

    /**
     * Propagate the [requestCode], [resultCode] & [data] variables to the current fragment
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // If the container holds no fragment, the result goes only to super.
        getCurrentFragment(R.id.driving_data_settings_container)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Check if the reading permission is granted or not / asks for it if not.
     */
    private fun checkReadPermissions() {
        if (PermissionHelper.hasPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )) {
            baseViewModel.isReadStoragePermissionGranted(true)

        } else {
            // Request code 101 must match the value tested in onRequestPermissionsResult, or the
            // result never reaches permissionCallback.
            PermissionHelper.requestPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                101,
                getString(R.string.Permission_Storage_Import),
                permissionCallback
            )
        }
    }

    private val permissionCallback: RequestPermissionCallback =
        object : RequestPermissionCallback {
            override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
                baseViewModel.isReadStoragePermissionGranted(true)
            }

            // A denial is only logged, and the view model is not told.
            override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
                MyMLogger.w("READ_EXTERNAL_STORAGE permission denied. Cannot read the file")
            }
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are handled by super alone.
        if (requestCode == 101) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback)
        }
    }
}
