/*
 * Walks the user from a connection button to a running O2X service by checking, in order, device
 * location settings, location permissions, Bluetooth permissions and whether the Bluetooth adapter
 * is on, and only then starting the service through DongleViewModel. Each check that fails opens a
 * system dialog or permission request, and its answer comes back through onActivityResult,
 * onRequestPermissionsResult or permissionLocationCallback, which resume the chain at the step
 * that was waiting. The view model reports the outcome through two LiveData streams: an error
 * shows a dialog chosen by error code, and vehicle information opens the success screen and closes
 * this one.
 */
package com.peldeto.mym.activity.dongle

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import com.base.utils.BluetoothPermissionHelper
import com.base.utils.UIUtils
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivateDongleActivity : BaseActivity() {

    private val dongleViewModel: DongleViewModel by viewModel()
    private val uiUtils: UIUtils by inject()

    /**
     * One callback serves both the location and the Bluetooth permission requests, so any grant
     * resumes the chain at checkBluetooth, which checks the Bluetooth permission again itself, and
     * any denial stops the view model's service.
     */
    private val permissionLocationCallback = object : RequestPermissionCallback {
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
            MyMLogger.i("O2X : startService(VIN) after granted permission location")
            checkBluetooth()
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            dongleViewModel.stopService()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activate_dongle)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        supportActionBar?.title = getString(R.string.O2C_ConnectionTutorial_ActivateDongle, getString(R.string.O2C_DongleName))

        findViewById<TextView>(R.id.dongle_name).text = getString(R.string.O2C_ConnectionTutorial_DiscoverDongle_Title, getString(R.string.O2C_DongleName))
        findViewById<TextView>(R.id.dongle_text).text = getString(R.string.O2C_ConnectionTutorial_DiscoverDongle_Text, getString(R.string.O2C_DongleName))
        findViewById<Button>(R.id.discover_dongle_button).text = getString(R.string.O2C_ConnectionTutorial_DiscoverDongle_Button, getString(R.string.O2C_DongleName))
        findViewById<TextView>(R.id.activate_dongle_name).text =
            getString(R.string.O2C_ConnectionTutorial_ActivateDongleEasily, getString(R.string.O2C_DongleName))

        findViewById<TextView>(R.id.step_11_text).text =
            getString(R.string.O2C_ConnectionTutorial_PluggingDongle_Step1_1, getString(R.string.O2C_DongleName))

        // The caller picks DONGLE_DISCOVER or DONGLE_ALREADY_DISCOVER; if the extra is missing or
        // matches neither, no screen event is pushed and the discover group keeps the visibility
        // set in the layout.
        val extras = intent.getStringExtra(EXTRA_KEY)

        if(DONGLE_DISCOVER == extras){
            pushOpenScreenEvent("O2X_HOME_TUTORIAL_CNX_DONGLE", "")
            findViewById<Group>(R.id.discover_dongle).visibility = View.VISIBLE
        }else if(DONGLE_ALREADY_DISCOVER == extras){
            pushOpenScreenEvent("O2X_HOME_TUTORIAL_CNX", "")
            findViewById<Group>(R.id.discover_dongle).visibility = View.GONE
        }

        // The view model's O2X observers are set up before this activity subscribes to the
        // LiveData streams in initObserver.
        dongleViewModel.initO2XObservers()
        initObserver()
        initViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MyMLogger.w("requestCode = $requestCode")
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Both coarse and fine location are required, so a result that grants only coarse
            // location is handled as a denial.
            if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                MyMLogger.w("Location permission granted")
                permissionLocationCallback.onPermissionGranted(
                    LOCATION_PERMISSION_REQUEST_CODE, listOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            } else {
                MyMLogger.w("Location permission denied")
                permissionLocationCallback.onPermissionDenied(
                    LOCATION_PERMISSION_REQUEST_CODE, listOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }
        }
        // This branch also goes through permissionLocationCallback, so a Bluetooth grant continues
        // to checkBluetooth in the same way as a location grant.
        if (requestCode == BLUETOOTH_PERMISSION_REQUEST_CODE) {
            if (BluetoothPermissionHelper.hasBluetoothPermission(this)) {
                permissionLocationCallback.onPermissionGranted(BLUETOOTH_PERMISSION_REQUEST_CODE, BluetoothPermissionHelper.getPermissionsToCheck(true))
            } else {
                permissionLocationCallback.onPermissionDenied(BLUETOOTH_PERMISSION_REQUEST_CODE, BluetoothPermissionHelper.getPermissionsToCheck(true))
                // After a Bluetooth denial, the service is stopped and then
                // BluetoothPermissionHelper.askBluetoothPermissionOnDenied runs as a further step.
                BluetoothPermissionHelper.askBluetoothPermissionOnDenied(this)
            }
        }
    }

    private fun initObserver() {
        // Every error hides the loader shown by startO2XService. BLUETOOTH_DISABLED (2341) is
        // matched against the view model's error code, not against a request code, and every other
        // code leads to the failure dialog with a contact option.
        dongleViewModel.o2XError.observe(this) {
            displayLoader(false)
            MyMLogger.i("ActivateDongleActivity O2X : o2XError : ${it.errorCode} -> ${it.errorLabel}")
            uiUtils.showToast("O2X Error: ${it.errorCode} -> ${it.errorLabel}")
            when (it.errorCode) {
                BLUETOOTH_DISABLED -> {
                    showErrorBluetoothNotActive()
                }
                else -> {
                    showOtherErrorExceptBluetoothNotActive()
                }
            }
        }

        // Any emission is treated as a successful connection; the vehicle information value itself
        // is not read here.
        dongleViewModel.o2XVehicleInformation.observe(this) {
            uiUtils.showToast("O2X Connection Success")
            displayLoader(false)
            startConnectionSuccess()
        }
    }

    private fun initViews() {

        findViewById<Button>(R.id.discover_dongle_button).setOnClickListener {
            startActivity(Intent(this, DiscoverDongleActivity::class.java))
        }

        findViewById<Button>(R.id.connection).setOnClickListener {
            MyMLogger.i("O2X : on connection click")
            // Location settings are checked first, and each later check is reached only from the
            // success path of the one before it.
            checkLocationSettings()
        }

        findViewById<TextView>(R.id.eligibility_bluetooth_btn).setOnClickListener {
            pushClickEvent("HOME_O2X_TUTORIAL_CONX", "CLICK_O2X_BUTTON", "OPEN_O2X_CLICK_CHECK", "")
            // Eligibility depends only on whether the device reports the Bluetooth Low Energy
            // system feature.
            showEligibilityBluetoothLowEnergy(packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        }
    }

    private fun startO2XService() {
        // The loader stays visible until an o2XError or o2XVehicleInformation emission hides it.
        displayLoader(true)
        dongleViewModel.startO2XServiceWithTimer(this)
    }

    private fun displayLoader(show: Boolean){
        findViewById<View>(R.id.activate_dongle_loader).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun startConnectionSuccess() {
        startActivity(Intent(this, ConnectionSuccessDongleActivity::class.java))
        // Finishing removes this screen from the back stack, so pressing back on the success
        // screen does not return to the tutorial.
        finish()
    }

    private fun showErrorBluetoothNotActive(){
        pushOpenScreenEvent("O2X_HOME_POP_IN_BLE_OR_GPS_OFF", "")
        showInfoDialog(getString(R.string.O2C_Connection_Failure), getString(R.string.O2C_AND_ActivateBluetoothOrGPS))
    }

    private fun showOtherErrorExceptBluetoothNotActive(){
        pushOpenScreenEvent("O2X_HOME_TUTORIAL_CNX_POP_IN_FAILED_CNX", "")
        showActionDialog(getString(R.string.O2C_Connection_Failure),
            getString(R.string.O2C_Connection_Failure_Text),
            getString(R.string.Common_ContactUs),
            getString(R.string.Common_Close),
            null,
            { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                // The positive button dismisses the dialog before placing the call. The negative
                // button is passed a null listener.
                contactUs()
            })
    }

    private fun showEligibilityBluetoothLowEnergy(isEligibly: Boolean) {
        val eligibilityResult = if(isEligibly){
            R.string.O2C_Android_BluetoothEligibility_Success
        }else{
            R.string.O2C_Android_BluetoothEligibility_Failure
        }

        showError(null, getString(eligibilityResult))
    }

    private fun checkLocationPermission() {
        // The outcome reaches permissionLocationCallback, either from the helper or from
        // onRequestPermissionsResult, which handles LOCATION_PERMISSION_REQUEST_CODE.
        PermissionHelper.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ), LOCATION_PERMISSION_REQUEST_CODE,
            reasonMessage = getString(R.string.Permission_Location_FindMyCar, getString(R.string.app_name)),
            permissionLocationCallback
        )
    }

    private fun contactUs() {
        // Dials the help number stored in shared preferences as customerHelpTel.
        PhoneUtils.callNumber(this, SharedPreferencesHelper.getInstance(this).customerHelpTel)
    }

    private fun checkLocationSettings() {

        // This request is only used to ask the settings client whether current device settings can
        // meet high-accuracy location at a 10 s interval with a 5 s fastest interval. No location
        // updates are requested here.
        val locationRequest = LocationRequest.create().apply {
            interval = 10000 // Update interval in milliseconds
            fastestInterval = 5000 // Fastest update interval in milliseconds
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())

        // Handle success
        task.addOnSuccessListener {
            // Location settings are satisfied: check location permissions before Bluetooth
            if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // With location permissions already held, the permission request is skipped and
                // the flow goes straight to the Bluetooth step.
                checkBluetooth()
            } else {
                checkLocationPermission()
            }
        }

        // Handle failure
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult() and handle the result in onActivityResult().
                    val resolvable = exception
                    // The user's answer arrives in onActivityResult under
                    // LOCATION_SETTINGS_REQUEST_CODE. A failure that cannot be resolved, or a
                    // failed dialog launch, ends the flow with no message, and the user must tap
                    // the connection button again.
                    resolvable.startResolutionForResult(this, LOCATION_SETTINGS_REQUEST_CODE)
                } catch (e: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    private fun checkBluetooth() {
        // The true argument matches checkForScanPermission = true in the request below, so the
        // scan permission is checked as well as requested.
        if (BluetoothPermissionHelper.hasBluetoothPermission(this, true)) {
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            // If the device has no Bluetooth adapter, getDefaultAdapter returns null and nothing
            // further happens.
            bluetoothAdapter?.run {
                if (isEnabled) {
                    startO2XService()
                } else {
                    // When the user turns Bluetooth on, onActivityResult under
                    // BLUETOOTH_ENABLE_REQUEST_CODE starts the service.
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BLUETOOTH_ENABLE_REQUEST_CODE)
                }
            }
        } else {
            BluetoothPermissionHelper.requestBluetoothPermissions(this, getString(R.string.ConnectSmartphoneBluetooth_text), checkForScanPermission = true, callback = permissionLocationCallback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK continues the flow. A cancelled location or Bluetooth dialog matches no
        // branch, and the chain stops there.
        when {
            // Handle result of location system popup
            requestCode == LOCATION_SETTINGS_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                // Running the settings check again confirms the change and then moves on to the
                // permission step.
                checkLocationSettings()
            }
            // Handle result of bluetooth system popup
            requestCode == BLUETOOTH_ENABLE_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                startO2XService()
            }
        }
    }

    companion object {
        /**
         * The intent extra key whose value decides whether the discover-dongle section is shown.
         */
        const val EXTRA_KEY = "EXTRA_KEY"
        const val DONGLE_DISCOVER = "DONGLE_DISCOVER"
        const val DONGLE_ALREADY_DISCOVER = "DONGLE_ALREADY_DISCOVER"
        /**
         * Each request code is distinct, so permission results and activity results route to the
         * right step. BLUETOOTH_DISABLED below is an O2X error code, not a request code.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1012
        private const val LOCATION_SETTINGS_REQUEST_CODE = 21639
        private const val BLUETOOTH_PERMISSION_REQUEST_CODE = 1000
        private const val BLUETOOTH_ENABLE_REQUEST_CODE = 17989
        private const val BLUETOOTH_DISABLED = 2341
        const val TAG = "ActivateDongleActivity"
    }
}
