/*
 * Renders the home dashboard for the selected vehicle and picks one of several layouts (no
 * vehicle, order in progress, not connectable, connectable, LEV remote, or AMI with an O2X dongle)
 * from the dashboard type stored in the view model. Data arrives through the view model's LiveData
 * objects, which initObservers subscribes to. On each dashboardModel emission, resetLayout first
 * hides every section of every layout; the setter for the current type then shows and fills only
 * its own views. The O2X connect flow runs from location settings to location permission to
 * Bluetooth, and then starts the O2X service. Its answers come back through
 * onRequestPermissionsResult and onActivityResult, matched by request code. Three top-level
 * variables hold the "cannot charge" dialog state, so every instance of this fragment sees the
 * same values.
 */
package com.base.view.fragments

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.base.domain.entities.AMIType
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.DashboardModel
import com.base.domain.entities.DashboardType
import com.base.domain.entities.O2XVehicleInfoType
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.O2XVehicleState
import com.base.domain.entities.O2XVehicleStatusMYM
import com.base.features.remote.model.RemoteChargingState
import com.base.features.remote.model.RemoteEnergyInformation
import com.base.features.remote.model.RemoteServiceType
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.di.dataDashboardModules
import com.base.framework.di.domainDashboardModules
import com.base.framework.di.vmDashboardModules
import com.base.utils.BluetoothPermissionHelper
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.FontManager
import com.base.utils.OneTimeWorkManager
import com.base.utils.PhoneUtils
import com.base.utils.loadImage
import com.base.utils.setViewBackground
import com.base.utils.addRippleToBackground
import com.base.utils.getVideoPlayList
import com.base.view.activities.ConnectedServicesDetailActivity
import com.base.view.activities.ConnectedServicesTabActivity
import com.base.view.activities.ContactActivity
import com.base.view.viewmodel.DashboardViewModel
import com.base.view.viewmodel.MainTabSharedViewModel
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.activity.carinfo.TutorialVideosActivity
import com.peldeto.mym.activity.commande.SuiviCommandeActivity
import com.peldeto.mym.activity.dongle.ActivateDongleActivity
import com.peldeto.mym.activity.dongle.DiscoverDongleActivity
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.dialog.ChargeLocatorServiceOnBoardingDialogFragment
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.PhoneNumberFormatUtils
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.ProgressBarLevelDividerDrawable

import java.util.ArrayList
import java.util.Date

import kotlin.math.roundToInt
import kotlin.math.roundToLong

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

// State of the "cannot charge" dialog, shared between fragment instances
private var startCannotCharge = false
/**
 * Time at which the user last closed the cannot-charge dialog. It stays null until the first
 * close, and the cannotCharge observer then counts it as epoch 0, so the first check always passes
 * the one-minute gap.
 */
private var dateDismissCannotCharge: Date? = null
/**
 * Holds the shown cannot-charge dialog so that refreshData can dismiss it when the vehicle reports
 * it is charging again.
 */
private var dialogCannotCharge: InfoAndActionDialogFragment? = null

/**
 * Every layout method looks views up with requireView(), so these methods may only run between
 * view creation and view destruction. The view model passed to BaseFragment is reached here as
 * baseFragmentViewModel.
 */
class DashboardFragment :
    BaseFragment<DashboardViewModel>(DashboardViewModel::class) {
    private val phoneUtils by inject<PhoneUtils>()
    /**
     * View model shared with the host activity. It supplies dashboard type changes and receives
     * dashboardRendered and add-vehicle requests from this screen.
     */
    private val mainTabSharedViewModel: MainTabSharedViewModel by sharedViewModel()
    /**
     * Assigned in initViews. resetLayout, setLevLayout, setO2XLayout and the promoted-service
     * observer all touch it, so none of them may run before initViews.
     */
    private lateinit var teasingMessageLayout: ViewGroup
    private val fontManager by inject<FontManager>()
    /**
     * Callback to the host for the swipe-refresh state. Only newInstance sets it and it is not
     * stored in the arguments, so an instance created any other way keeps null, and the safe call
     * in the dashboardModel observer then does nothing.
     */
    private var dashboardSwipeRefreshObj: DashboardSwipeRefresh? = null
    fun getDashboardSwipeRefreshObj(): DashboardSwipeRefresh? {
        return dashboardSwipeRefreshObj
    }

    fun setDashboardSwipeRefreshObj(dashboardSwipeRefreshObj: DashboardSwipeRefresh?) {
        this.dashboardSwipeRefreshObj = dashboardSwipeRefreshObj
    }

    /**
     * Koin modules for this screen's view model, domain and data layers, handed to BaseFragment as
     * a list.
     */
    override fun getModulesList(): List<Module> = listOf(vmDashboardModules,domainDashboardModules,dataDashboardModules)
    /**
     * Location permission callback for the O2X connect flow. A grant continues to checkBluetooth,
     * which can start the O2X service. A denial does nothing, so the flow simply stops.
     */
    private val permissionLocationCallback = object : RequestPermissionCallback {
        override fun onPermissionGranted(requestCode: Int, permissions: List<String?>) {
            checkBluetooth()
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String?>) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The arguments must carry the key that newInstance writes. The non-null cast needs a
            // DashboardType to be present under it.
            baseFragmentViewModel.dashboardType = it.getSerializable("param_dashboard_type") as DashboardType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Only for AMI dashboards: marking the error screen as shown while paused makes the
        // o2xError observer skip its dialogs until onResume clears the flag.
        if (baseFragmentViewModel.dashboardType == DashboardType.AMI_TYPE) {
            baseFragmentViewModel.isO2XErrorScreenShown = true
        }
    }

    override fun onResume() {
        super.onResume()
        // On return, puts the LEV refresh control back to idle (spinner hidden, refresh icon
        // shown, isRefreshing false). The no-vehicle dashboard is left alone.
        if (baseFragmentViewModel.dashboardType != DashboardType.NO_VEHICLE_TYPE) setRefreshing(false)
        // Counterpart of onPause: O2X error dialogs may appear again once the screen is in front.
        if (baseFragmentViewModel.dashboardType == DashboardType.AMI_TYPE) baseFragmentViewModel.isO2XErrorScreenShown = false
    }

    override fun initViews(view: View) {
        // Keeps the whole dashboard hidden until the dashboardModel observer has filled in a
        // layout and made it visible, so views from no type are shown half-filled.
        requireView().findViewById<ConstraintLayout>(R.id.unified_dashboard_parent_layout).visibility = View.GONE
        teasingMessageLayout = view.findViewById(R.id.dashboard_teasing_message_layout)

    }

    override fun initObservers() {
        baseFragmentViewModel.vehicleChange.observe(viewLifecycleOwner) {
            // A vehicle change clears the LEV values to placeholders before new data arrives. A
            // selected car whose typeVehicle equals 4 is passed as full electric, which hides the
            // fuel section; a null car passes false.
            clearLevDashboard(getSelectedCar()?.typeVehicle == 4)
        }
        baseFragmentViewModel.isScanMyCarDownloadSuccess.observe(viewLifecycleOwner) {
            displayScanMyCarDownloadStatus(it)
        }
        baseFragmentViewModel.isPromotedServicePresent.observe(viewLifecycleOwner) {
            // A true value shows and fills the promotion bubble from promotedService. A false
            // value only hides it.
            if (it) {
                setTeasingMessageView()
            } else {
                teasingMessageLayout.visibility = View.GONE
            }
        }
        // Keeps the view model's dashboard type in step with the shared one. The dashboardModel
        // observer reads this value when it chooses the layout, so an update must land before the
        // next model emission to take effect.
        mainTabSharedViewModel.getDashboardType().observe(viewLifecycleOwner){
                dashboardType ->
            baseFragmentViewModel.dashboardType = dashboardType
        }
        // The emission is a pair. The layout is rebuilt only when the first flag is true; the
        // second flag tells setDashboardLayout whether the car changed.
        baseFragmentViewModel.isDashboardChanged.observe(viewLifecycleOwner) { (isDataViewModelChanged, isCarChanged) ->
            if (isDataViewModelChanged) {
                setDashboardLayout(isCarChanged)
            }
        }
        baseFragmentViewModel.rlevVehicleInfo.observe(viewLifecycleOwner) { rlevVehicleInfo ->
            if (rlevVehicleInfo != null) {
                setRemoteDataLayout(rlevVehicleInfo)
            } else {
                setRefreshing(false)
            }
        }
        baseFragmentViewModel.dashboardModel.observe(viewLifecycleOwner) {dashboardModel ->
            refreshImage()
            resetLayout()
            dashboardSwipeRefreshObj?.handleRefresh(false)
            when (baseFragmentViewModel.dashboardType) {
                DashboardType.NO_VEHICLE_TYPE -> setNoVehicleLayout()
                DashboardType.ISORDER_TYPE -> setIsOrderLayout()
                DashboardType.NOT_CONNECTABLE_TYPE -> setNotConnectableLayout(dashboardModel)
                DashboardType.CONNECTABLE_TYPE -> setConnectableLayout(dashboardModel)
                DashboardType.LEV_TYPE, DashboardType.LEV_DEMO_TYPE -> setLevLayout(dashboardModel)
                DashboardType.AMI_TYPE -> setO2XLayout()
                else -> {
                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.unified_dashboard_parent_layout).visibility = View.VISIBLE
            mainTabSharedViewModel.dashboardRendered()
        }

        baseFragmentViewModel.chargeDelayCounter.observe(viewLifecycleOwner) { delay ->
            if(requireView().findViewById<ProgressBar>(R.id.progress_bar_ami_charging_estimated).visibility == View.VISIBLE){
                requireView().findViewById<ProgressBar>(R.id.progress_bar_ami_charging_estimated).progress = delay
            }
        }
        baseFragmentViewModel.o2xError.observe(viewLifecycleOwner) {
            // Each O2X error hides the overlay loader and shows a toast. Code 2341 gets a dialog
            // with a Close button only. Every other code pushes an analytics event and offers More
            // and Contact us. isO2XErrorScreenShown stops a second dialog from stacking until a
            // button resets it.
            displayLoader(false)
            uiUtils.showToast("Dashboard O2X: error ${it.errorCode} -> ${it.errorLabel}")
            when (it.errorCode) {
                2341 -> {
                    if (!baseFragmentViewModel.isO2XErrorScreenShown) {
                        baseFragmentViewModel.isO2XErrorScreenShown = true
                        (requireActivity() as MainTabActivity).showDialog(
                            InfoAndActionDialogFragment.newInstance(getString(R.string.O2C_Connection_Failure), R.style.DongleConnectionSuccessTitle, false, getString(R.string.O2C_AND_ActivateBluetoothOrGPS),
                                R.style.styleTextInfoRiO2C,
                                null, null,
                                getString(R.string.Common_Close), null, false, null
                            ).setOneActionListener(
                                null
                            ).setTwoActionListener { thisDialog, _ ->
                                    baseFragmentViewModel.isO2XErrorScreenShown = false
                                    // Only the Close button clears the guard flag, so further
                                    // errors stay silent until the user closes this dialog.
                                    thisDialog.dismiss()
                                }
                        )
                    }
                }
                else -> {
                    // The open-screen event is pushed even when the guard suppresses the dialog.
                    baseFragmentViewModel.pushOpenScreenEvent("O2X_HOME_POP_IN_FAILED_CNX")
                    if (!baseFragmentViewModel.isO2XErrorScreenShown) {
                        baseFragmentViewModel.isO2XErrorScreenShown = true
                        (requireActivity() as MainTabActivity).showDialog(
                            InfoAndActionDialogFragment.newInstance(
                                getString(R.string.O2C_Connection_Failure),
                                R.style.DongleConnectionSuccessTitle, false, getString(R.string.O2C_Connection_Failure_Text),
                                R.style.styleTextInfoRiO2C,
                                getString(R.string.Common_More), null,
                                getString(R.string.Common_ContactUs), null,
                                false, null
                            ).setOneActionListener { thisDialog, _ ->
                                thisDialog.dismiss()
                                baseFragmentViewModel.isO2XErrorScreenShown = false
                                // "More" opens dongle activation with DONGLE_ALREADY_DISCOVER. The
                                // connect link in setO2XLayout opens the same activity with
                                // DONGLE_DISCOVER.
                                val dongleStart = Intent(activity, ActivateDongleActivity::class.java)
                                dongleStart.putExtra("EXTRA_KEY", "DONGLE_ALREADY_DISCOVER")
                                startActivity(dongleStart)
                                baseFragmentViewModel.pushClickEvent(
                                    "HOME_O2X_POP_IN_FAILED_CNX",
                                    "CLICK_O2X_BUTTON", "OPEN_O2X_CLICK_LEARN_MORE"
                                )
                            }.setTwoActionListener { thisDialog, _ ->
                                thisDialog.dismiss()
                                baseFragmentViewModel.isO2XErrorScreenShown = false
                                // With no help number, the dialog just closes without calling, and
                                // the click event is still pushed.
                                val phoneNumber = baseFragmentViewModel.customerHelpTel()
                                if (!phoneNumber.isNullOrEmpty()) {
                                    phoneUtils.callNumber(phoneNumber)
                                }
                                baseFragmentViewModel.pushClickEvent(
                                    "HOME_O2X_POP_IN_FAILED_CNX",
                                    "CLICK_O2X_BUTTON", "OPEN_O2X_CLICK_CONTACT_US"
                                )
                            }
                        )
                    }
                }
            }
        }
        baseFragmentViewModel.o2xVehicleInfoUpdated.observe(viewLifecycleOwner) {
            displayLoader(false)
            // Schedules a notification for this VIN with a delay of 2419200000 ms, which is 28
            // days. refreshData uses the same span as its inactivity threshold.
            OneTimeWorkManager.scheduleAMINotification(requireContext(),getSelectedCarVin(),2419200000L)
            val o2xVehicleInformation = baseFragmentViewModel.o2XVehicleInfoData
            val vehicleData = o2xVehicleInformation.first
            val o2xVehicleInformationType = o2xVehicleInformation.second
            // The pair holds the vehicle data and how it was obtained. Null data with NO_DONGLE
            // switches to the not-connected AMI layout and removes the image background. Null data
            // with any other type keeps the connected layout and lets refreshData show
            // placeholders.
            if (vehicleData == null) {
                MyMLogger.i("Dashboard O2X: VehicleData null ${o2xVehicleInformationType.toString()}")
                if (o2xVehicleInformationType == O2XVehicleInfoType.NO_DONGLE) {
                    requireView().findViewById<ImageView>(R.id.img_dashboard).setBackgroundResource(0)
                    baseFragmentViewModel.setAMIType(AMIType.AMI_NOT_CONNECTED_TYPE)
                    setUpAMIOMU()
                } else {
                    baseFragmentViewModel.setAMIType(AMIType.AMI_TYPE)
                    setUpAMIOMU()
                    // With null data, refreshData goes straight to displayEmptyO2XData.
                    refreshData(vehicleData, o2xVehicleInformationType)
                }
            } else {
                MyMLogger.i("Dashboard O2X: VehicleData ${o2xVehicleInformationType.toString()} - $vehicleData")
                uiUtils.showToast("Dashboard O2X: VehicleData ${o2xVehicleInformationType.toString()} - ${vehicleData.data}")
                // Non-null data always uses the connected layout, whatever the info type.
                // refreshData then decides between the live view and the not-connected view.
                baseFragmentViewModel.setAMIType(AMIType.AMI_TYPE)
                setUpAMIOMU()
                refreshData(vehicleData, o2xVehicleInformationType)
            }
        }

        baseFragmentViewModel.cannotCharge.observe(viewLifecycleOwner) {
            MyMLogger.i("Dashboard O2X: cannotCharge value ${it.toString()}")
            // A true value opens the dialog only when none is open and more than 60000 ms have
            // passed since the last close. Example: closed at 10:00:00, then true again at
            // 10:00:45 gives 45000, so it is skipped; at 10:01:05 it gives 65000, so it is shown.
            // A false value does nothing.
            if (it) {
                val now = Date().time
                val dateDifference = now - (dateDismissCannotCharge?.time ?: 0L)
                MyMLogger.i("Dashboard O2X: cannotCharge dateDifference - $dateDifference and startCannotCharge - $startCannotCharge")
                if (!startCannotCharge && dateDifference > 60000) {

                    baseFragmentViewModel.pushOpenScreenEvent("O2X_HOME_POP_IN_IMPOSSIBLE_LOADING", "HOME")
                    // The flag is set before the dialog is shown, so repeated true values from any
                    // instance are ignored while the dialog is up.
                    startCannotCharge = true
                    dialogCannotCharge = InfoAndActionDialogFragment.newInstance(getString(R.string.O2C_ImpossibleCharging_Title),
                        R.style.DongleConnectionSuccessTitle, false, getString(R.string.O2C_ImpossibleCharging_Description),
                        R.style.styleTextInfoRiO2C,
                        null, null, getString(R.string.Common_Close),
                        null, false, null).setTwoActionListener { thisDialog, _ ->
                        thisDialog.dismiss()
                        // Closing frees the flag and starts the one-minute quiet period from now.
                        startCannotCharge = false
                        dateDismissCannotCharge = Date()
                    }
                    (requireActivity() as MainTabActivity).showDialog(
                        dialogCannotCharge
                    )
                }
            }
        }
        baseFragmentViewModel.mileageSelectedCar.observe(viewLifecycleOwner) { mileage ->
            var finalMileage = mileage
            // The stored mileage is converted only when the unit setting is "mi". Any other unit
            // is shown as received.
            if (baseFragmentViewModel.getDistanceUnit() == "mi") {
                finalMileage = baseFragmentViewModel.getConvertedMI(mileage)
            }
            requireView().findViewById<CustomTextView>(R.id.txt_thermal_mileage_value).text = finalMileage.toString()
        }
    }
    /**
     * A car change, or having no vehicle, hides the dashboard and clears it right away, so the old
     * car's values are not shown while getDashboardData loads. The dashboardModel observer draws
     * the result.
     */
    private fun setDashboardLayout(isCarChanged: Boolean) {
        if (isCarChanged || baseFragmentViewModel.dashboardType == DashboardType.NO_VEHICLE_TYPE) {
            requireView().findViewById<ConstraintLayout>(R.id.unified_dashboard_parent_layout).visibility = View.GONE
            refreshImage()
            resetLayout()
        }
        baseFragmentViewModel.getDashboardData()
    }
    /**
     * Hides every section of every dashboard type and stops the charge-delay counter. It then sets
     * the background for the current type and applies the brand-dependent image placement. The
     * type setters only turn on their own views, so this must run before them.
     */
    private fun resetLayout() {
        teasingMessageLayout.visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_ac_my).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_lev_car_halo).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_lev_plugged).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_last_state).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.lyt_lev_refresh_dashboard).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_electric_range).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_fuel_section).visibility = View.GONE

        requireView().findViewById<View>(R.id.layout_dashboard_car_o2c).visibility = View.GONE
        requireView().findViewById<Group>(R.id.group_ami_charging_estimated).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_ami_borne).visibility = View.GONE
        requireView().findViewById<Barrier>(R.id.barrier_ami).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_ami_find_charge_station).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress_bar_ami_charging_estimated).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lyt_ami_electric).visibility = View.GONE
        setStateVehicle(O2XVehicleState.NOT_SHOWN)
        requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery_unit).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress_ami_dashboard_electrical_range).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_ami_battery).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.ami_alerts).visibility = View.GONE
        baseFragmentViewModel.stopChargeDelayCounter()

        requireView().findViewById<CustomTextView>(R.id.txt_thermal_last_state).visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_thermal_car_protocol).visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_dashboard_noneligible).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_noCar).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_order_car_halo).visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_order_progress).visibility = View.GONE

        // AMI dashboards use the O2C background colour; every other type uses the standard
        // dashboard colour.
        if (baseFragmentViewModel.dashboardType == DashboardType.AMI_TYPE) requireView().findViewById<ConstraintLayout>(R.id.layout_dashboard_main)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorCloudyBlueO2C)) else requireView().findViewById<ConstraintLayout>(R.id.layout_dashboard_main)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.home_tab_car_dashboard_bgcolor))
        requireView().findViewById<View>(R.id.layout_order_progress)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dashboardCarOrderBackgroundColor))
        teasingMessageLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.home_tab_car_dashboard_bgcolor))
        // Only for the first brand check, and not on AMI: shows iv_ac_my, starts the car image at
        // guideline_image, and gives the halo a start margin of 20, which layout params read as
        // pixels.
        if (baseFragmentViewModel.isCitroen() && baseFragmentViewModel.dashboardType != DashboardType.AMI_TYPE) {
            requireView().findViewById<ImageView>(R.id.iv_ac_my).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_dashboard).layoutParams = (requireView().findViewById<ImageView>(R.id.img_dashboard).layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToStart = R.id.guideline_image
                }
            requireView().findViewById<ImageView>(R.id.img_lev_car_halo).layoutParams = (requireView().findViewById<ImageView>(R.id.img_lev_car_halo).layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = 20
                }
            // LEV dashboards keep iv_ac_my at its layout position. Other types move its start to
            // guideline_my_all.
            if (baseFragmentViewModel.dashboardType != DashboardType.LEV_DEMO_TYPE && baseFragmentViewModel.dashboardType != DashboardType.LEV_TYPE) {
                requireView().findViewById<ImageView>(R.id.iv_ac_my).layoutParams = (requireView().findViewById<ImageView>(R.id.iv_ac_my).layoutParams as ConstraintLayout.LayoutParams).apply {
                        startToStart = R.id.guideline_my_all
                    }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_ac_my).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.VISIBLE
        // The DS check shows the order halo, but hasRealVin is tested afterwards and hides both
        // the halo and the car image, so it overrides the VISIBLE set just above.
        if (baseFragmentViewModel.isDS()) {
            requireView().findViewById<ImageView>(R.id.img_order_car_halo).visibility = View.VISIBLE
        }
        if (baseFragmentViewModel.hasRealVin()) {
            requireView().findViewById<ImageView>(R.id.img_order_car_halo).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.GONE
        }
    }

    private fun refreshImage() {
        // With no URL the ImageView keeps whatever image it showed before.
        baseFragmentViewModel.getImageUrl()?.let {
            requireView().findViewById<ImageView>(R.id.img_dashboard).loadImage(it)
        }
    }

    private fun setNoVehicleLayout() {
        // Shows the add-vehicle panel and hides the car visuals. The button asks the shared view
        // model to open the add-vehicle page.
        requireView().findViewById<ConstraintLayout>(R.id.unified_dashboard_parent_layout).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.layout_dashboard_main)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bkgdAjoutVH))
        requireView().findViewById<LinearLayout>(R.id.layout_noCar).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_ac_my).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.GONE
        requireView().findViewById<CustomButton>(R.id.dashboard_noCar_addVehicle_btn).setOnClickListener { mainTabSharedViewModel.openAddVehiclePage() }
        teasingMessageLayout.visibility = View.GONE
        baseFragmentViewModel.pushCustomEvent("NOTIFICATION", "", "NO_VEHICLE_ADDED")
        requireView().findViewById<ConstraintLayout>(R.id.unified_dashboard_parent_layout).visibility = View.VISIBLE
        // The dashboardModel observer also calls dashboardRendered after this method returns, so
        // the shared view model hears it twice for a no-vehicle render.
        mainTabSharedViewModel.dashboardRendered()
        requireView().findViewById<FrameLayout>(R.id.container_my_ami_play_button).visibility = View.GONE
    }

    private fun setIsOrderLayout() {
        requireView().findViewById<FrameLayout>(R.id.container_my_ami_play_button).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.dashboard_contact_o2x).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_order_progress).visibility = View.VISIBLE
        // The order button is shown only when the order exists and has at least one available
        // step. A null order or an empty step list hides it.
        val isOrder = (baseFragmentViewModel.getOrder()?.availableSteps?.isNotEmpty()) ?: false
        if (isOrder) requireView().findViewById<CustomButton>(R.id.lyt_btn_order).visibility = View.VISIBLE else requireView().findViewById<CustomButton>(R.id.lyt_btn_order).visibility = View.GONE
        val pos = baseFragmentViewModel.getOrder()?.currentStep ?: 0
        // A current step above 6 gets the waiting text; a step of 6 or lower, including the 0 used
        // for a null order, gets the in-progress text. Both branches skip the style and background
        // change under the DS check.
        if (pos > 6) {
            requireView().findViewById<CustomButton>(R.id.lyt_btn_order).text = getString(R.string.Dashboard_CommandWaiting)
            if (!baseFragmentViewModel.isDS()) {
                requireView().findViewById<CustomButton>(R.id.lyt_btn_order).setTextAppearance(R.style.Home_TextOrder_Unexpected)
                requireView().findViewById<CustomButton>(R.id.lyt_btn_order).setViewBackground(uiUtils.getBackgroundFromStyle(R.style.Home_TextOrder_Unexpected))
            }
        } else {
            requireView().findViewById<CustomButton>(R.id.lyt_btn_order).text = getString(R.string.Dashboard_CommandInProgress)
            if (!baseFragmentViewModel.isDS()) {
                requireView().findViewById<CustomButton>(R.id.lyt_btn_order).setTextAppearance(R.style.Home_TextOrder)
                requireView().findViewById<CustomButton>(R.id.lyt_btn_order).setViewBackground(uiUtils.getBackgroundFromStyle(R.style.Home_TextOrder))
            }
        }
        // The font always comes from Home_TextOrder, even when the unexpected style is applied to
        // the text.
        fontManager.setFont(requireView().findViewById<CustomButton>(R.id.lyt_btn_order), uiUtils.getFontFromStyle(R.style.Home_TextOrder))
        requireView().findViewById<CustomButton>(R.id.lyt_btn_order).setOnClickListener {
            val intent = Intent(context, SuiviCommandeActivity::class.java)
                .putExtra("EXTRA_BO", baseFragmentViewModel.getOrder()?.toMMX() as Parcelable?)
            startActivity(intent)
        }
    }

    private fun setNotConnectableLayout(model: DashboardModel) {
        requireView().findViewById<View>(R.id.layout_dashboard_noneligible).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dashboardCarOrderBackgroundColor))
        requireView().findViewById<FrameLayout>(R.id.dashboard_contact_o2x).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.container_my_ami_play_button).visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_dashboard_noneligible).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.VISIBLE
        // The default texts are set first. The span block below replaces them only when the model
        // marks the maintenance as mileage-based or day-based; otherwise the defaults stay.
        requireView().findViewById<CustomTextView>(R.id.txt_noneligible_mileage_value).text = baseFragmentViewModel.getConvertedMileage()
        requireView().findViewById<CustomTextView>(R.id.txt_noneligible_mileage_unit).text = baseFragmentViewModel.getDistanceUnit()
        requireView().findViewById<CustomTextView>(R.id.txt_noneligible_entretien_dans).text = baseFragmentViewModel.getDurationDefaultText()
        requireView().findViewById<CustomTextView>(R.id.txt_noneligible_entretien_ou).text = "(${baseFragmentViewModel.getDurationDefaultText()})"

        // Distance
        val nbNextMaintenanceKm = baseFragmentViewModel.getFormattedDistance(model.dashboardNoCarProtocolData.nbNextMaintenanceKm)

        // Days
        val nbNextMaintenanceDays = baseFragmentViewModel.getNumberFormattedNoDec(model.dashboardNoCarProtocolData.nbNextMaintenanceDays)

        // Highlights the first place where the formatted distance appears inside the sentence
        // built from it.
        val distance = baseFragmentViewModel.getDistanceText(nbNextMaintenanceKm)
        val spanKmMiles = SpannableStringBuilder(distance)
        spanKmMiles.setSpan(TextAppearanceSpan(context, R.style.HomeTextValue), distance.indexOf(nbNextMaintenanceKm), distance.indexOf(nbNextMaintenanceKm) + nbNextMaintenanceKm.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        val duration = baseFragmentViewModel.getDurationText(model.dashboardNoCarProtocolData.nbNextMaintenanceDays, nbNextMaintenanceDays)
        val spanDays = SpannableStringBuilder(duration)
        // The days highlight is applied only when the number is non-empty and found. Example: in a
        // duration text such as "in 30 days" with "30" at index 3, the span covers 3 to 5.
        if (nbNextMaintenanceDays.isNotEmpty() && duration.indexOf(nbNextMaintenanceDays) >= 0) {
            spanDays.setSpan(TextAppearanceSpan(context, R.style.HomeTextValue), duration.indexOf(nbNextMaintenanceDays), duration.indexOf(nbNextMaintenanceDays) + nbNextMaintenanceDays.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        // Mileage-based maintenance puts the distance on the main line and the days in brackets on
        // the second line; day-based maintenance swaps them. Example: "(in 30 days)".
        if (model.dashboardNoCarProtocolData.isMileage) {
            spanDays.insert(0, "(")
            spanDays.append(")")
            requireView().findViewById<CustomTextView>(R.id.txt_noneligible_entretien_dans).text = spanKmMiles
            requireView().findViewById<CustomTextView>(R.id.txt_noneligible_entretien_ou).text = spanDays
        } else if (model.dashboardNoCarProtocolData.isDay) {
            spanKmMiles.insert(0, "(")
            spanKmMiles.append(")")
            requireView().findViewById<CustomTextView>(R.id.txt_noneligible_entretien_dans).text = spanDays
            requireView().findViewById<CustomTextView>(R.id.txt_noneligible_entretien_ou).text = spanKmMiles
        }
    }

    private fun setConnectableLayout(model: DashboardModel) {
        requireView().findViewById<FrameLayout>(R.id.dashboard_contact_o2x).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.container_my_ami_play_button).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linear_layout_dashboard).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dashboardCarOrderBackgroundColor))
        requireView().findViewById<View>(R.id.layout_thermal_car_protocol).visibility = View.VISIBLE
        // The fuel bar is filled only for a level from 0 to 100. Drawable levels run 0 to 10000,
        // so the progress is multiplied by 100; for example, 45 % gives level 4500. Outside that
        // range the progress is 0 and the bar's visibility is left as it was.
        if (model.fuelLevel in 0.0..100.0) {
            requireView().findViewById<ProgressBar>(R.id.progress_thermal_fuel).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.progress_thermal_fuel).progress = model.fuelLevel.toInt()
            requireView().findViewById<ProgressBar>(R.id.progress_thermal_fuel).progressDrawable.apply { level = (requireView().findViewById<ProgressBar>(R.id.progress_thermal_fuel).progress * 100) }
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_thermal_fuel).progress = 0
        }
        // Whether txt_unit exists in the inflated layout selects the variant: with it, the unit
        // has its own view and the value is a bare number; without it, the value text carries the
        // unit.
        if (requireView().findViewById<CustomTextView>(R.id.txt_unit) != null) requireView().findViewById<CustomTextView>(R.id.txt_unit).text =
            baseFragmentViewModel.getDistanceUnit()
        // A negative fuel level or a negative autonomy counts as unknown and shows a dash.
        if (model.fuelLevel >= 0 && model.fuelAutonomy >= 0) {
            try {
                // Autonomy is rounded to a Long before the mile conversion; for example, 312.6
                // becomes 313. An exception is only logged, and the text keeps its previous value.
                if (requireView().findViewById<CustomTextView>(R.id.txt_unit) != null) requireView().findViewById<CustomTextView>(R.id.txt_thermal_fuel_autonomy_value).text =
                    "${baseFragmentViewModel.getConvertedMI(model.fuelAutonomy.roundToLong())}"
                else requireView().findViewById<CustomTextView>(R.id.txt_thermal_fuel_autonomy_value).text = baseFragmentViewModel.getRoundedDistanceWithUnit(
                    model.fuelAutonomy
                )
            } catch (e: Exception) {
                MyMLogger.e("error fuel Autonomy => ${e.message}")
            }
        } else {
            if (requireView().findViewById<CustomTextView>(R.id.txt_unit) != null) {
                requireView().findViewById<CustomTextView>(R.id.txt_thermal_fuel_autonomy_value).text = "—"
                // The colour of the unknown-value dash depends on the brand check.
                if (baseFragmentViewModel.isCitroen()) {
                    requireView().findViewById<CustomTextView>(R.id.txt_thermal_fuel_autonomy_value).setTextColor(ContextCompat.getColor(requireContext(), R.color.accent_500))
                } else {
                    requireView().findViewById<CustomTextView>(R.id.txt_thermal_fuel_autonomy_value).setTextColor(ContextCompat.getColor(requireContext(), R.color.secondary_color_2))
                }
            } else requireView().findViewById<CustomTextView>(R.id.txt_thermal_fuel_autonomy_value).text = String.format(" - %s", baseFragmentViewModel.getDistanceUnit())
        }
        // The return value is not used here. The mileage number itself is written by the
        // mileageSelectedCar observer.
        baseFragmentViewModel.getCarMileage()
        requireView().findViewById<CustomTextView>(R.id.txt_thermal_mileage_unit).text = baseFragmentViewModel.getDistanceUnit()
        requireView().findViewById<CustomTextView>(R.id.txt_thermal_consumption_label).text =
            getString(R.string.Dashboard_Consumption) + " \n /7" + getString(R.string.Common_Time_Day_Long_Plural)
        // Asynchronous. A positive average is shown with one decimal; zero or less shows a dash.
        // An error is only logged, and the text keeps its previous value.
        baseFragmentViewModel.getAverageConsumptionLastDays(object : CallBackListener<Float> {
            override fun invoke(data: Float) {
                if (data > 0) {
                    requireView().findViewById<CustomTextView>(R.id.txt_thermal_consumption_value)?.text = baseFragmentViewModel.getNumberFormatOneDec(data)
                } else {
                    requireView().findViewById<CustomTextView>(R.id.txt_thermal_consumption_value)?.text = "—"
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.e("getAverageConsumptionLastDays error: ${error.errorCode}:${error.errorLabel}")
            }
        })
        requireView().findViewById<CustomTextView>(R.id.txt_thermal_consumption_unit).text = baseFragmentViewModel.getAverageConsumptionUnit()

        // With a date, shows the update line with the date including the year and the time.
        // Without one, the line is hidden.
        model.dateInfo?.let {
            requireView().findViewById<CustomTextView>(R.id.txt_thermal_last_state).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txt_thermal_last_state).text = getString(
                R.string.Dashboard_Update, DateUtils.formatDateTime(context, it.time, DateUtils.FORMAT_SHOW_YEAR),
                DateUtils.formatDateTime(context, it.time, DateUtils.FORMAT_SHOW_TIME)
            )
        } ?: run { requireView().findViewById<CustomTextView>(R.id.txt_thermal_last_state).visibility = View.GONE }
        baseFragmentViewModel.initTeasingMessageView()
    }

    /**
     * Builds the LEV frame with empty bars and the refresh button. The real values arrive later
     * through the rlevVehicleInfo observer and setRemoteDataLayout.
     */
    private fun setLevLayout(model: DashboardModel) {
        requireView().findViewById<ConstraintLayout>(R.id.layout_dashboard_main)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.home_tab_car_dashboard_bgcolor))
        teasingMessageLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.home_tab_car_dashboard_bgcolor))
        baseFragmentViewModel.initTeasingMessageView()
        val modelLEV = model.dashboardLevCarData
        requireView().findViewById<ImageView>(R.id.img_lev_car_halo)
            .visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.dashboard_contact_o2x).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_electric_range).visibility = View.VISIBLE
        // A full-electric car never shows the fuel section in this first pass. setRemoteDataLayout
        // can change that from the reported service type.
        requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_fuel_section).visibility =
            if (modelLEV.isFullElectric) View.GONE else View.VISIBLE
        if (requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_electric_range).visibility == View.VISIBLE) {
            requireView().findViewById<ImageView>(R.id.img_lev_battery).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.ic_battery_small
                )
            )
        }
        // Both bars get a divider drawable and a max of 100, so the progress values written later
        // are percentages.
        val energyDividerDrawable: Drawable = ProgressBarLevelDividerDrawable(
            4,
            resources.getColor(R.color.electric_range_fill_color), resources.getColor(R.color.electric_range_bg_color),
            resources.getColor(R.color.electric_range_dot_color), 6, true
        )
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_electrical_range).progressDrawable = energyDividerDrawable
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_electrical_range).max = 100
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_electrical_range).progress = 0
        val fuelDividerDrawable: Drawable = ProgressBarLevelDividerDrawable(
            4,
            resources.getColor(R.color.fuel_range_fill_color), resources.getColor(R.color.fuel_range_bg_color),
            resources.getColor(R.color.fuel_range_dot_color), 6, true
        )
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_fuel_range).progressDrawable = fuelDividerDrawable
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_fuel_range).max = 100
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_fuel_range).progress = 0
        setRefreshing(false)
        requireView().findViewById<FrameLayout>(R.id.lyt_lev_refresh_dashboard).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.lyt_lev_refresh_dashboard)
            .setOnClickListener {
                // Taps are ignored while a refresh is running. setRefreshing(true) sets the
                // view-model flag before the request is sent, so a second tap is blocked at once.
                if (!baseFragmentViewModel.isRefreshing) {
                    setRefreshing(true)
                    baseFragmentViewModel.refreshRemoteData(true)
                }
            }
    }

    /**
     * The electric info drives the halo, the plug icon, the bar level and the electric range.
     * Without it, the range is -1 (shown as "_"), the plug is hidden and the bar is 0. Example: a
     * charging level of 67.6 rounds to a bar value of 68.
     */
    private fun setRemoteDataLayout(rlevVehicleInfo: RemoteVehicleInformation) {
        setRefreshing(false)
        val electricEnergy: RemoteEnergyInformation? = rlevVehicleInfo.electricEnergyInformation
        val electricRange: Double
        var electricLoadLevel = 0
        if (electricEnergy != null) {
            updateHaloImage(electricEnergy)
            setPluggedState(electricEnergy.chargingInfo?.isPlugged ?: false)
            electricLoadLevel = electricEnergy.chargingLevel.roundToInt()
            electricRange = electricEnergy.autonomy
        } else {
            electricRange = -1.0
            setPluggedState(false)
        }
        setTxtElectricRange(electricRange)
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_electrical_range).progress = electricLoadLevel
        val fuelEnergy: RemoteEnergyInformation? = rlevVehicleInfo.fuelEnergyInformation
        // The fuel bar depends on the service type. BEV hides the fuel section and uses 0. PHEV
        // shows it with the rounded fuel level, or 0 if that is missing. Any other type shows the
        // section with 0.
        val fuelLoadLevel = when (rlevVehicleInfo.vehicleService) {
            RemoteServiceType.BEV -> {
                requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_fuel_section).visibility = View.GONE
                0
            }
            RemoteServiceType.PHEV -> {
                requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_fuel_section).visibility = View.VISIBLE
                fuelEnergy?.chargingLevel?.roundToInt() ?: 0
            }
            else -> {
                requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_fuel_section).visibility = View.VISIBLE
                0
            }
        }
        // The total range uses the fuel autonomy when fuel info exists, and otherwise the
        // vehicle-level autonomy.
        val fuelRange: Double = fuelEnergy?.autonomy ?: rlevVehicleInfo.autonomy
        setTxtTotalRange(fuelRange)
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_fuel_range).progress = fuelLoadLevel

        // The last-update line is shown only when the remote info carries a date; otherwise it is
        // hidden.
        rlevVehicleInfo.lastUpdate?.let {
            requireView().findViewById<TextView>(R.id.txt_last_state).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_last_state).text = getString(
                R.string.Common_Last_State_Date, DateUtils.formatDateTime(context, it.time, DateUtils.FORMAT_SHOW_YEAR),
                DateUtils.formatDateTime(context, it.time, DateUtils.FORMAT_SHOW_TIME)
            )
        } ?: run { requireView().findViewById<TextView>(R.id.txt_last_state).visibility = View.GONE }
    }

    /**
     * Swaps the spinner and the refresh icon, and stores the state in the view model. The LEV
     * refresh click reads that flag to reject overlapping requests.
     */
    private fun setRefreshing(isRefreshing: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard).visibility = if (isRefreshing) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.img_lev_refresh).visibility = if (isRefreshing) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard).isIndeterminate = isRefreshing
        baseFragmentViewModel.isRefreshing = isRefreshing
    }

    /**
     * Resets the LEV figures to placeholders and hides the plug, last state and refresh controls.
     * INVISIBLE keeps their space, so the layout does not shift.
     */
    private fun clearLevDashboard(isFullElectric: Boolean) {
        requireView().findViewById<ImageView>(R.id.img_lev_plugged).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.txt_last_state).visibility = View.INVISIBLE
        requireView().findViewById<FrameLayout>(R.id.lyt_lev_refresh_dashboard).visibility = View.INVISIBLE
        setTxtElectricRange(-1.0)
        setTxtTotalRange(-1.0)
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_electrical_range).progress = 0
        requireView().findViewById<ProgressBar>(R.id.progress_lev_dashboard_fuel_range).progress = 0
        requireView().findViewById<ConstraintLayout>(R.id.lyt_lev_fuel_section).visibility = if (isFullElectric) View.GONE else View.VISIBLE
    }

    private fun setTxtElectricRange(electricRange: Double) {
        requireView().findViewById<TextView>(R.id.txt_lev_electric_range_unit).text = baseFragmentViewModel.getDistanceUnit()
        // A converted value below zero is shown as "_"; any other value is cut to an integer.
        // Example: -1.0 shows "_", and a converted 123.9 shows "123".
        val range = baseFragmentViewModel.getDistance(electricRange.toFloat())
        requireView().findViewById<TextView>(R.id.txt_lev_electric_range)
            .text = String.format("%s", if (range < 0) "_" else range.toInt())
    }

    private fun setTxtTotalRange(autonomy: Double) {
        // Same formatting as the electric range, including "_" for a negative value.
        requireView().findViewById<TextView>(R.id.txt_lev_total_range_unit).text = baseFragmentViewModel.getDistanceUnit()
        val range = baseFragmentViewModel.getDistance(autonomy.toFloat())
        requireView().findViewById<TextView>(R.id.txt_lev_total_range)
            .text = String.format("%s", if (range < 0) "_" else range.toInt())
    }

    private fun updateHaloImage(electricEnergyInformation: RemoteEnergyInformation) {
        // Visibility is first set from the DS check. Only INPROGRESS forces the halo visible and
        // makes it green. Every other state, including null, only sets the light image and leaves
        // that visibility as it is.
        if(baseFragmentViewModel.isDS())requireView().findViewById<ImageView>(R.id.img_lev_car_halo).visibility = View.VISIBLE
        else requireView().findViewById<ImageView>(R.id.img_lev_car_halo).visibility = View.GONE
        when (electricEnergyInformation.chargingInfo?.chargingState) {
            RemoteChargingState.INPROGRESS -> {
                requireView().findViewById<ImageView>(R.id.img_lev_car_halo).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_lev_car_halo).setImageResource(R.drawable.add_car_halo_lev_green)
            }
            RemoteChargingState.DISCONNECTED -> requireView().findViewById<ImageView>(R.id.img_lev_car_halo).setImageResource(R.drawable.add_car_halo_lev_light)
            RemoteChargingState.FINISHED -> requireView().findViewById<ImageView>(R.id.img_lev_car_halo).setImageResource(R.drawable.add_car_halo_lev_light)
            RemoteChargingState.FAILURE -> requireView().findViewById<ImageView>(R.id.img_lev_car_halo).setImageResource(R.drawable.add_car_halo_lev_light)
            RemoteChargingState.STOPPED -> {
                requireView().findViewById<ImageView>(R.id.img_lev_car_halo).setImageResource(R.drawable.add_car_halo_lev_light)
                requireView().findViewById<ImageView>(R.id.img_lev_car_halo).setImageResource(R.drawable.add_car_halo_lev_light)
            }
            RemoteChargingState.UNKNOWN, null -> requireView().findViewById<ImageView>(R.id.img_lev_car_halo).setImageResource(R.drawable.add_car_halo_lev_light)
        }
    }

    /**
     * An unplugged state hides the icon with INVISIBLE. A plugged state picks an icon from the
     * brand check, and only the other brand's icon is tinted with the plugged colour. Nothing
     * happens while the fragment has no context.
     */
    private fun setPluggedState(isPlugged: Boolean) {
        val context = context
        context?.let {
            if (isPlugged) {
                var pluggedImage: Drawable? = null
                if (baseFragmentViewModel.isCitroen()) {
                    pluggedImage = ContextCompat.getDrawable(
                        context,
                        if (isPlugged) R.drawable.ic_icon_plugged_small else R.drawable.ic_unplugged_small
                    )
                } else {
                    pluggedImage = ContextCompat.getDrawable(
                        context,
                        if (isPlugged) R.drawable.ic_plugged_small else R.drawable.ic_unplugged_small
                    )
                    pluggedImage?.let {
                        DrawableCompat.setTint(
                            it, ContextCompat.getColor(
                                context,
                                if (isPlugged) R.color.lev_dashboard_plugged_text_color else R.color.lev_dashboard_unplugged_text_color
                            )
                        )
                    }
                }

                requireView().findViewById<ImageView>(R.id.img_lev_plugged).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.img_lev_plugged).setImageDrawable(pluggedImage)
                requireView().findViewById<ImageView>(R.id.img_lev_plugged).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.img_lev_plugged).visibility = View.INVISIBLE
            }
        }
    }
    private fun setO2XLayout() {
        // Starts the O2X observers and the promotion lookup, then builds the AMI battery bar with
        // a max of 100 and progress 0. The dongle check, the keep-track button, the reminder child
        // and all click handlers are set up here as well.
        baseFragmentViewModel.initO2XObservers()
        baseFragmentViewModel.initTeasingMessageView()
        val energyDividerDrawable: Drawable = ProgressBarLevelDividerDrawable(
            4,
            resources.getColor(R.color.electric_range_fill_color, null), resources.getColor(R.color.electric_range_bg_color, null),
            resources.getColor(R.color.chargeProgressBarGapColor, null), 6, true, 12.5, resources.getColor(R.color.errorColor, null)
        )
        teasingMessageLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorCloudyBlueO2C))
        requireView().findViewById<ProgressBar>(R.id.progress_ami_dashboard_electrical_range).progressDrawable = energyDividerDrawable
        requireView().findViewById<ProgressBar>(R.id.progress_ami_dashboard_electrical_range).max = 100
        requireView().findViewById<ProgressBar>(R.id.progress_ami_dashboard_electrical_range).progress = 0
        requireView().findViewById<View>(R.id.layout_dashboard_car_o2c).visibility = View.VISIBLE
        refreshBtnKeepTrack()
        refreshReminderFragment()

        // With Bluetooth permission granted, the vehicle's dongle check runs now. Otherwise the
        // permission request's answer reaches
        // permissionBluetoothCheckOnFirstLoadVehicleHasDongleCallback through case 1000 of
        // onRequestPermissionsResult.
        if (BluetoothPermissionHelper.hasBluetoothPermission(context, true)) {
            baseFragmentViewModel.checkOnFirstLoadVehicleHasDongle()
        } else {
            BluetoothPermissionHelper.requestBluetoothPermissions(
                requireActivity(),
                getString(R.string.ConnectSmartphoneBluetooth_text),
                callback = permissionBluetoothCheckOnFirstLoadVehicleHasDongleCallback
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.container_button_o2c).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.dashboard_contact_o2x).visibility = View.VISIBLE
        // Shows the contact section and puts the O2X contact child fragment into it under a fixed
        // tag.
        addChildFragment(com.peldeto.mym.mycitroen.R.id.dashboard_contact_o2x, getModuleFragment(Fragments.ContactO2XFragment,null),"ContactO2XFragment")

        // Only for the first brand check: the AMI image starts at guideline_my.
        if (baseFragmentViewModel.isCitroen()) requireView().findViewById<ImageView>(R.id.img_dashboard).layoutParams = (requireView().findViewById<ImageView>(R.id.img_dashboard).layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = R.id.guideline_my
            }
        requireView().findViewById<Button>(R.id.btn_contact_o2c).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("HOME_O2X_CONTACT_APPOINTMENT", "CLICK_O2X_BUTTON", "OPEN_O2X_SOS", "")
            startActivity(Intent(context, ContactActivity::class.java))
        }
        // The SOS button is hidden when there is no number. Its click reads the number again at
        // tap time.
        val sosPhoneNumber = baseFragmentViewModel.getSOSPhone()
        val sos = requireView().findViewById<Button>(R.id.btn_sos_o2c)
        if (sosPhoneNumber.isEmpty()) sos.visibility = View.GONE
        else sos.visibility = View.VISIBLE
        sos.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("HOME_O2X_SOS", "CLICK_O2X_BUTTON", "OPEN_O2X_SOS")
            phoneUtils.callNumber(baseFragmentViewModel.getSOSPhone())
        }
        requireView().findViewById<TextView>(R.id.txt_connect_ami).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("HOME_O2X_CONNECT", "CLICK_O2X_BUTTON", "OPEN_O2X_CONNECT_TO_O2X")
            val dongleStart = Intent(context, ActivateDongleActivity::class.java)
            dongleStart.putExtra("EXTRA_KEY", "DONGLE_DISCOVER")
            startActivity(dongleStart)
        }
        // The associate link starts the location-settings, then permission, then Bluetooth chain,
        // which ends in startO2XServiceWithTimer.
        requireView().findViewById<TextView>(R.id.txt_ami_to_associate_dongle).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("HOME_O2X_DISCONNECTED", "CLICK_O2X_BUTTON", "OPEN_O2X_CLICK_CONNECT", "")
            checkLocationSettings()
        }
        requireView().findViewById<TextView>(R.id.txt_ami_find_charge_station).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("HOME_O2X_ASSOCIATE", "CLICK_O2X_BUTTON", "OPEN_O2X_CLICK_FIND_TERMINAL")
            // The pair's first value says whether a charging app is available. If it is, its
            // launch intent is started when the package manager, the package name and the intent
            // all exist; otherwise nothing happens. If it is not, the onboarding bottom sheet is
            // shown. findChargingStation is called twice.
            if (baseFragmentViewModel.findChargingStation().first) {
                val packageManager: PackageManager? = context?.packageManager
                var intent: Intent? = null
                baseFragmentViewModel.findChargingStation().second?.let {
                    if (it.packageName != null && packageManager != null) {
                        intent = packageManager.getLaunchIntentForPackage(it.packageName!!)
                    }
                }
                intent?.let { startActivity(it) }
            } else {
                val chargeServiceBottomSheetDialogFragment = ChargeLocatorServiceOnBoardingDialogFragment()
                fragmentManager?.let { chargeServiceBottomSheetDialogFragment.show(it, ChargeLocatorServiceOnBoardingDialogFragment::class.java.simpleName) }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.ami_alerts).setOnClickListener {
            // Opens alert details with the view model's alerts, starting at index 0.
            AlertDetailsActivity.launchActivity(context, baseFragmentViewModel.displayAlertsMMX(), 0, null)
        }
    }

    /**
     * Sets the AMI background, then shows the views for amiType. The not-connected layout hides
     * all battery and charging views, and shows the connect link only when the O2X onboarding is
     * not pending. The connected layout shows the battery, range and charge-estimate views. Either
     * layout adds the play button child when it is enabled, with IS_MAGIC_BUTTON_ACTIVE false or
     * true.
     */
    private fun setUpAMIOMU() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_dashboard_main)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorCloudyBlueO2C))
        when (baseFragmentViewModel.amiType) {
            AMIType.AMI_NOT_CONNECTED_TYPE -> {
                // While the onboarding is pending, only an open-screen event is pushed and the
                // connect link stays hidden.
                if (baseFragmentViewModel.isShowOnBoardingO2X()) {
                    baseFragmentViewModel.pushOpenScreenEvent("O2X_HOME_ON_BOARDING")
                } else {
                    requireView().findViewById<TextView>(R.id.txt_connect_ami).visibility = View.VISIBLE
                }
                requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_last_state).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progress_bar_ami_charging_estimated).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_ami_borne).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_ac_my).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.ami_alerts).visibility = View.GONE
                setStateVehicle(O2XVehicleState.NOT_SHOWN)
                requireView().findViewById<TextView>(R.id.txt_ami_charging_estimated_time).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_ami_battery).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery_unit).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_ami_charging_estimated_title).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_ami_find_charge_station).visibility = View.GONE
                requireView().findViewById<Barrier>(R.id.barrier_ami).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.progress_ami_dashboard_electrical_range).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_lev_car_halo).visibility = View.GONE
                if (baseFragmentViewModel.isMyAmiPlayEnabled()) {
                    requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.container_my_ami_play_button).visibility = View.VISIBLE
                    val args = Bundle().apply {
                        putBoolean("IS_MAGIC_BUTTON_ACTIVE", false)
                    }
                    addChildFragment(com.peldeto.mym.mycitroen.R.id.container_my_ami_play_button, getModuleFragment(Fragments.MyAMIPlayButtonFragment, args),"MyAMIPlayButtonFragment")
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).visibility = View.GONE
                }
            }
            AMIType.AMI_TYPE -> {
                requireView().findViewById<TextView>(R.id.txt_connect_ami).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_ac_my).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_dashboard).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.group_ami_charging_estimated).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_ami_borne).visibility = View.VISIBLE
                requireView().findViewById<Barrier>(R.id.barrier_ami).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lyt_ami_electric).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery_unit).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_ami_battery).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_last_state).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progress_ami_dashboard_electrical_range).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_ami_charging_estimated_time).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_ami_charging_estimated_title).visibility = View.VISIBLE
                if (baseFragmentViewModel.isMyAmiPlayEnabled()) {
                    requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.container_my_ami_play_button).visibility = View.VISIBLE
                    val args = Bundle().apply {
                        putBoolean("IS_MAGIC_BUTTON_ACTIVE", true)
                    }
                    addChildFragment(com.peldeto.mym.mycitroen.R.id.container_my_ami_play_button, getModuleFragment(Fragments.MyAMIPlayButtonFragment, args),"MyAMIPlayButtonFragment")
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Data received 2419200000 ms ago or more (28 days) is treated as stale: the inactivity dialog
     * may show and placeholders are drawn. Example: data received 10 days ago is 864000000 ms old,
     * so it is displayed. Null data goes straight to displayEmptyO2XData.
     */
    private fun refreshData(vehicleData: O2XVehicleInformationMYM?, o2XVehicleGetInfoType: O2XVehicleInfoType?) {
        vehicleData?.let { data ->
            val now = Date().time
            // A missing receivedAt counts as epoch 0, which makes the age far larger than the
            // threshold.
            val diff: Long = now - (data.receivedAt?.time ?: 0L)
            if (diff >= 2419200000) {
                // The inactivity dialog opens only while the view model allows it, and
                // o2xInactivityNotShownNextTime is called right away, before the user answers.
                if (baseFragmentViewModel.isO2XInactivityDialogShown()) {
                    baseFragmentViewModel.pushOpenScreenEvent("O2X_HOME_POP_IN_AMI_INACTIVITY","")
                    baseFragmentViewModel.o2xInactivityNotShownNextTime()
                    try {
                        val dongleName = getString(R.string.O2C_DongleName)
                        val textDialogPopup = getString(R.string.O2C_InactivityPopupText)
                        // The popup text is a format string that takes the dongle name. Any
                        // formatting or dialog exception is logged, and the placeholders are still
                        // drawn.
                        val texCompiled =  String.format(textDialogPopup, dongleName).toString()
                        (requireActivity() as MainTabActivity).showDialog(
                            InfoAndActionDialogFragment.newInstance(getString(R.string.O2C_InactivityPopupTitle),
                                R.style.DongleConnectionSuccessTitle, false, texCompiled,
                                R.style.styleTextInfoRiO2C,
                                null, null, getString(R.string.Common_Close),
                                null, false, null
                            ).setTwoActionListener { thisDialog, _ ->
                                    thisDialog.dismiss()
                                }
                        )
                    } catch (e: Exception) {
                        MyMLogger.e(e, e.message)
                    }
                }
                displayEmptyO2XData()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).findViewById<TextView>(R.id.txt_last_state).text = if (data.receivedAt == null) "-"
                else {
                    String.format(
                        getString(R.string.Common_Last_State_Date), DateUtils.formatDateTime(
                            context, data.receivedAt?.time ?: 0L,
                            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
                        ), DateUtils.formatDateTime(context, data.receivedAt?.time ?: 0L, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_TIME)
                    )
                }
                // The battery state of charge becomes the bar value, cut to an integer; null gives
                // 0. The range text is the raw string, or empty when it is missing.
                requireView().findViewById<ProgressBar>(R.id.progress_ami_dashboard_electrical_range).progress = data.data?.batterySoc?.value?.toInt() ?: 0
                requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery)
                    .text = data.data?.remainingAutonomy?.value
                requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery_unit).text = baseFragmentViewModel.getDistanceUnit()
                // Resets the charging views first; only a live charging status below turns them
                // back on.
                onStopCharge()
                when (o2XVehicleGetInfoType) {
                    O2XVehicleInfoType.LIVE -> {
                        setStateVehicle(O2XVehicleState.CONNECTED)
                        // The odometer string is cut at the first "." for display, so "12345.6"
                        // shows "12345". The full string goes to updateMileage.
                        val mileage = data.data?.totalOdometer?.value
                        if (mileage != null) {
                            requireView().findViewById<TextView>(R.id.txt_ami_electric_range).text =
                                mileage.substringBefore(".")
                            updateMileage(mileage)
                        }
                        // Several alerts show a count. A single alert shows a string resource
                        // found by a name built from its code padded to three digits: code 7 looks
                        // up O2C_ShortAlertVehicle_007.
                        val alerts = baseFragmentViewModel.displayAlerts(data.receivedAt, data.currentAlerts)
                        if (alerts.isNotEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.ami_alerts).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.ami_alerts_text).text = if (alerts.size > 1) {
                                getString(
                                    R.string.Home_Alerts_Multiple, alerts.size.toString()
                                )
                            } else {
                                uiUtils.getStringResourceByName("O2C_ShortAlertVehicle_${String.format("%03d", alerts[0].code)}")
                            }
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.ami_alerts).visibility = View.GONE
                        }
                        // Compares ordinals across the two enum types, so the ordinal order of the
                        // status enum decides this match.
                        if (data.status?.ordinal == O2XVehicleStatusMYM.CHARGING.ordinal) {
                            // Charging dismisses any open cannot-charge dialog and frees the flag,
                            // without starting the one-minute quiet period.
                            if (startCannotCharge) {
                                startCannotCharge = false
                                dialogCannotCharge?.dismiss()
                            }
                            changeStatusVehicle(true)
                            val chargeDelay = data.data?.chargeDelay?.value
                            // A numeric delay is shown as hours and minutes and hides the estimate
                            // bar. Any other value clears the text, shows the bar at 0 and starts
                            // the view-model counter; its ticks come back through the
                            // chargeDelayCounter observer.
                            if (isNumeric(chargeDelay)) {
                                requireView().findViewById<TextView>(R.id.txt_ami_charging_estimated_time).text = PhoneNumberFormatUtils.getHourMin(chargeDelay)
                                requireView().findViewById<ProgressBar>(R.id.progress_bar_ami_charging_estimated).visibility = View.GONE
                            } else {
                                requireView().findViewById<TextView>(R.id.txt_ami_charging_estimated_time).text = ""
                                requireView().findViewById<ProgressBar>(R.id.progress_bar_ami_charging_estimated).visibility = View.VISIBLE
                                requireView().findViewById<ProgressBar>(R.id.progress_bar_ami_charging_estimated).progress = 0
                                baseFragmentViewModel.startChargeDelayCounter()
                            }
                        } else {
                            changeStatusVehicle(false)
                        }
                    }
                    else -> {
                        // Non-live data draws the disconnected Bluetooth state, no charging, no
                        // alerts and only the cut odometer value. updateMileage is not called
                        // here.
                        setStateVehicle(O2XVehicleState.NOT_CONNECTED)
                        changeStatusVehicle(false)
                        requireView().findViewById<ConstraintLayout>(R.id.ami_alerts).visibility = View.GONE
                        data.data?.totalOdometer?.value?.let {
                            requireView().findViewById<TextView>(R.id.txt_ami_electric_range).text =
                                it.substringBefore(".")
                        }
                    }
                }
            }
        } ?: displayEmptyO2XData()
    }

    /**
     * Placeholder state for the AMI dashboard: "_" values, an empty bar, a disconnected Bluetooth
     * state, no charging, and a stopped counter.
     */
    private fun displayEmptyO2XData() {
        requireView().findViewById<ConstraintLayout>(R.id.lyt_header_section).findViewById<TextView>(R.id.txt_last_state).text = ""
        requireView().findViewById<TextView>(R.id.txt_ami_electric_range_battery).text = "_"
        requireView().findViewById<TextView>(R.id.txt_ami_electric_range).text = "_"
        requireView().findViewById<ProgressBar>(R.id.progress_ami_dashboard_electrical_range).progress = 0
        changeStatusVehicle(false)
        setStateVehicle(O2XVehicleState.NOT_CONNECTED)
        onStopCharge()
    }

    /**
     * Hides the estimate bar, stops the counter, resets the estimated time to "_" and hides the
     * halo. It is safe to call when no charge was running.
     */
    private fun onStopCharge() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar_ami_charging_estimated).visibility = View.GONE
        baseFragmentViewModel.stopChargeDelayCounter()
        requireView().findViewById<TextView>(R.id.txt_ami_charging_estimated_time).text = "_"
        requireView().findViewById<ImageView>(R.id.img_lev_car_halo).visibility = View.GONE
    }

    private fun isNumeric(delay: String?): Boolean {
        return if ((delay == null) || (delay.isEmpty())) {
            false
        } else {
            try {
                delay.toDouble()
                true
            } catch (e: NumberFormatException) {
                false
            }
        }
    }

    /**
     * Charging shows the estimate group, the terminal icon and the green halo, and hides the
     * find-station link. Not charging hides the group and the halo, and shows the find-station
     * link and the terminal icon only when the charge locator service is available.
     */
    private fun changeStatusVehicle(isCharging: Boolean) {
        if (isCharging) {
            requireView().findViewById<Group>(R.id.group_ami_charging_estimated).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_ami_find_charge_station).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_borne).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_lev_car_halo).setImageResource(R.drawable.add_car_halo_lev_green)
            requireView().findViewById<ImageView>(R.id.img_lev_car_halo).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Group>(R.id.group_ami_charging_estimated).visibility = View.GONE
            if (baseFragmentViewModel.isChargeLocatorServiceAvailable()) {
                requireView().findViewById<TextView>(R.id.txt_ami_find_charge_station).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_borne).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.img_borne).visibility = View.GONE
            }
            requireView().findViewById<ImageView>(R.id.img_lev_car_halo).visibility = View.GONE
        }
    }

    /**
     * The host must be MainTabActivity, because the overlay loader lives there.
     */
    private fun displayLoader(isShown: Boolean) {
        (requireActivity() as MainTabActivity).showOverlayProgress(isShown)
    }

    /**
     * Updates the selected car's mileage with the received odometer value when it differs.
     */
    private fun updateMileage(mileage: String) {
        // Turns the displayed odometer back into the stored unit and cuts it to a Long. Only a
        // change from the car's stored mileage, or a missing one, is sent to the back office and
        // then saved on the local car, so repeated identical readings cause no calls.
        val mile = baseFragmentViewModel.getUnconvertedDistance(mileage.toFloat()).toLong()
        val car = baseFragmentViewModel.getSelectedCar()
        car?.let {
            if (car.mileage == null || car.mileage != mile) {
                baseFragmentViewModel.sendNewMileageToBO(car.vin, mile)
                car.mileage = mile
                baseFragmentViewModel.updateCar(car)
            }
        }
    }

    /**
     * CONNECTED shows the Bluetooth-on icon and hides the associate link. NOT_CONNECTED shows the
     * Bluetooth-off icon together with the associate link. NOT_SHOWN hides both.
     */
    private fun setStateVehicle(isConnected: O2XVehicleState) {
        when (isConnected) {
            O2XVehicleState.NOT_CONNECTED -> {
                requireView().findViewById<ImageView>(R.id.img_ami_bluetooth).setImageResource(R.drawable.ic_bluetooth_off)
                requireView().findViewById<ImageView>(R.id.img_ami_bluetooth).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_ami_to_associate_dongle).visibility = View.VISIBLE
            }
            O2XVehicleState.CONNECTED -> {
                requireView().findViewById<ImageView>(R.id.img_ami_bluetooth).setImageResource(R.drawable.ic_bluetooth_on)
                requireView().findViewById<ImageView>(R.id.img_ami_bluetooth).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_ami_to_associate_dongle).visibility = View.GONE
            }
            O2XVehicleState.NOT_SHOWN -> {
                requireView().findViewById<ImageView>(R.id.img_ami_bluetooth).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_ami_to_associate_dongle).visibility = View.GONE
            }
        }
    }

    private fun refreshReminderFragment() {
        // An existing reminder child under this tag is refreshed in place. Otherwise a new one is
        // added with its arguments, so repeated O2X renders do not add duplicates.
        val fragment = childFragmentManager.findFragmentByTag("ReminderFragment")
        if (fragment is BaseFragment<*>) {
            fragment.refresh()
        } else {
            val bundle = Bundle()
            bundle.putBoolean("EXTRA_ISDEVIS", false)
            bundle.putString("type", "HOME_REMINDER")
            addChildFragment(R.id.reminder_fragment, getModuleFragment(Fragments.ReminderFragment,bundle),"ReminderFragment")
        }
    }

    private fun refreshBtnKeepTrack() {
        baseFragmentViewModel.getSelectedCar()?.let { car ->
            if (baseFragmentViewModel.getIdForKeepTrack() != "") {
                requireView().findViewById<View>(R.id.layout_dashboard_car_o2c).findViewById<CustomButton>(R.id.btn_keep_track).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layout_dashboard_car_o2c).findViewById<CustomButton>(R.id.btn_keep_track).setOnClickListener {
                    baseFragmentViewModel.pushClickEvent("HOME_ASSISTANCE_BANNER", "CLICK_ASSISTANCE_BANNER", "OPEN_ASSISTANCE_FOLLOWUP_PAGE", "")
                    val intent = intentTo(requireContext(), Activities.KeepTrackActivity)
                    startActivity(intent)
                }
            } else {
                requireView().findViewById<View>(R.id.layout_dashboard_car_o2c).findViewById<CustomButton>(R.id.btn_keep_track).visibility = View.GONE
            }
        } ?: run {
            requireView().findViewById<View>(R.id.layout_dashboard_car_o2c).findViewById<CustomButton>(R.id.btn_keep_track).visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MyMLogger.w("requestCode = $requestCode")
        // Permission answers are routed by request code: 1000 to the Bluetooth dongle-check
        // callback, and 1012 to the location callback. Other codes are only logged.
        when (requestCode) {
            // BluetoothPermissionHelper's code, asked by setO2XLayout with this callback.
            1000 -> PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults,
                permissionBluetoothCheckOnFirstLoadVehicleHasDongleCallback)
            1012 -> {
                // The location case checks that both permissions are currently granted instead of
                // reading grantResults; a partial grant counts as a denial.
                if (PermissionHelper.hasPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    PermissionHelper.hasPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                ) {
                    MyMLogger.w("Location permission granted")
                    permissionLocationCallback.onPermissionGranted(
                        1012,
                        listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    )
                } else {
                    MyMLogger.w("Location permission denied")
                    permissionLocationCallback.onPermissionDenied(
                        1012,
                        listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    )
                }
            }
        }
    }

    private fun setTeasingMessageView() {
        teasingMessageLayout.visibility = View.VISIBLE
        // Adds the ripple to the bubble's second child by index, so this depends on the child
        // order in the layout.
        teasingMessageLayout.getChildAt(1).addRippleToBackground()
        teasingMessageLayout.findViewById<TextView>(R.id.notifications_bubble_title).text = baseFragmentViewModel.promotedService?.title
        teasingMessageLayout.findViewById<TextView>(R.id.notifications_bubble_subtitle).text = baseFragmentViewModel.promotedService?.text
        teasingMessageLayout.findViewById<TextView>(R.id.notifications_bubble_btn_discover)
            .apply {
                text = baseFragmentViewModel.promotedService?.cta
                setOnClickListener {
                    baseFragmentViewModel.callToAction()
                    // callToAction runs first, then the branch for the promoted service code.
                    initActivityToPushForward()
                }
            }
        teasingMessageLayout.findViewById<TextView>(R.id.notifications_bubble_btn_close)
            .setOnClickListener {
                baseFragmentViewModel.pushClickEvent("HOME_CONNECTEDSERVICES_PROMOTION", "CLICK_HIDE_BUTTON", "CLOSE_CONNECTEDSERVICES_PROMOTION")
                baseFragmentViewModel.setCloseConnectedNotificationsBubble()
                teasingMessageLayout.visibility = View.GONE
            }
    }

    private fun initActivityToPushForward() {
        // Opens the target for the promoted service code and records that code's discover-button
        // preference. Unknown codes do nothing. In the bottom-sheet branches, a missing activity
        // returns before the sheet is shown.
        baseFragmentViewModel.promotedService?.let {
            when (it.serviceCode) {
                "myami_play" -> {
                    baseFragmentViewModel.pushClickEvent("AMI_PLAY_DISCOVER", "CLICK_AMI_PLAY_DISCOVER", "LABEL_DISCOVER_AMI_PLAY")
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED")
                    (requireActivity() as MainTabActivity).refreshDashboard()
                    (getModuleFragment(Fragments.PresentationPlayFragment,null) as BottomSheetDialogFragment).show(activity?.supportFragmentManager?:return , "TAG")
                }
                "videos" -> {
                    // The videos branch needs a selected car, and only opens the player when that
                    // car's play list is not empty; the preference is still stored when the list
                    // is empty.
                    getSelectedCar()?.let { car ->
                        baseFragmentViewModel.setDiscoverButtonClicked("PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED")
                        val videoList = getVideoPlayList(car)
                        if (!videoList.isNullOrEmpty())
                            TutorialVideosActivity.launchActivity(requireActivity(), ArrayList(videoList))
                    }
                }
                "oly_no_member" -> {
                    baseFragmentViewModel.pushClickEvent("ONLY_YOU_PROMOTION_HOME",
                        "CLICK_ONLY_YOU_PROMOTION_MORE",
                        "LABEL_ONLY_YOU_PROMOTION_NO_MEMBER",
                        "APP_HOME")
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED")
                    (getModuleFragment(Fragments.PresentationOnlyYouFragment,null) as BottomSheetDialogFragment).show(activity?.supportFragmentManager?:return , "TAG")
                }
                "o2x_dongle" -> {
                    baseFragmentViewModel.pushClickEvent("HOME_O2X_ON_BOARDING", "CLICK_O2X_BUTTON", "OPEN_O2X_DISCOVERY", "APP_HOME")
                    // The dongle promotion also turns off the O2X onboarding, which changes what
                    // setUpAMIOMU shows on the next render.
                    baseFragmentViewModel.setShowOnBoardingO2X(false)
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED")
                    startActivity(Intent(context, DiscoverDongleActivity::class.java))
                }
                "oly_member" -> {
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED")
                    (requireActivity() as MainTabActivity).refreshDashboard()
                    baseFragmentViewModel.pushClickEvent("ONLY_YOU_PROMOTION_HOME",
                        "CLICK_ONLY_YOU_PROMOTION_MORE",
                        "LABEL_ONLY_YOU_PROMOTION_MEMBER",
                        "APP_HOME")
                    (getModuleFragment(Fragments.PresentationOnlyYouFragment,null) as BottomSheetDialogFragment).show(activity?.supportFragmentManager?:return , "TAG")
                }
                "smartappsv1" -> {
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED")
                    // After the preference is stored, the promotion lookup runs again so the
                    // bubble can update.
                    baseFragmentViewModel.initTeasingMessageView()
                    ConnectedServicesDetailActivity.launchActivity(requireActivity(), 0)
                }
                "nac" -> {
                    baseFragmentViewModel.pushClickEvent("HOME_CONNECTEDSERVICES_PROMOTION", "CLICK_MORE", "OPEN_CONNECTED_SERVICES", "OPEN_PROMOTION")
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_NAC_DISCOVER_BUTTON_CLICKED")
                    ConnectedServicesTabActivity.launchActivity(requireActivity())
                }
                "tmts" -> {
                    baseFragmentViewModel.pushClickEvent(
                        "HOME_CONNECTEDSERVICES_PROMOTION",
                        "CLICK_MORE", "OPEN_CONNECTED_SERVICES", "OPEN_PROMOTION"
                    )
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_TMTS_DISCOVER_BUTTON_CLICKED")
                    ConnectedServicesTabActivity.launchActivity(requireActivity())
                }
                "remoteaccess" -> {
                    baseFragmentViewModel.pushClickEvent(
                        "HOME_CONNECTEDSERVICES_PROMOTION",
                        "CLICK_MORE", "OPEN_CONNECTED_SERVICES", "LABEL_RACCESS_PROMOTION"
                    )
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_RACCESS_DISCOVER_BUTTON_CLICKED")
                    ConnectedServicesTabActivity.launchActivity(requireActivity())
                }
                "serviceslist" -> {
                    baseFragmentViewModel.pushClickEvent("HOME_CONNECTEDSERVICES_PROMOTION", "CLICK_MORE", "OPEN_CONNECTED_SERVICES", "OPEN_PROMOTION")
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED")
                    ConnectedServicesTabActivity.launchActivity(requireActivity())
                }
                "remotelev" -> {
                    baseFragmentViewModel.pushClickEvent("HOME_CONNECTEDSERVICES_PROMOTION", "CLICK_MORE", "OPEN_CONNECTED_SERVICES", "OPEN_PROMOTION")
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED")
                    ConnectedServicesTabActivity.launchActivity(requireActivity())
                }
                "dimbo_discover" -> {
                    baseFragmentViewModel.pushClickEvent("HOME_DIMBO", "CLICK_CALL_DEALER", "LABEL_DIMBO_CALL_DEALER", "")
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED")
                    val phone = baseFragmentViewModel.getDealerPhoneNumberAPV()
                    // With no after-sales dealer phone, the dealer locator opens; otherwise the
                    // number is dialled.
                    if (phone.isNullOrEmpty()) {
                        startActivity(intentTo(requireActivity(), Activities.DealerLocatorActivity))
                    } else {
                        phoneUtils.callNumber(phone)
                    }
                }
                "dimbo_lead" -> {
                    baseFragmentViewModel.pushClickEvent("HOME_DIMBO", "CLICK_GET_SERVICES", "LABEL_DIMBO_OPEN_CONNECTED_SERVICES", "")
                    baseFragmentViewModel.setDiscoverButtonClicked("PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED")
                    // The lead branch opens the connected-services tabs with the flag set to true;
                    // the other service branches use the default call.
                    ConnectedServicesTabActivity.launchActivity(requireActivity(), true)
                }
                else -> {}
            }
        }
    }

    private fun displayScanMyCarDownloadStatus(isVehicleDownloadSuccess: Boolean) {
        // Shows a one-time scan result snackbar with a custom view at index 0. The success state
        // hides the error icon and uses the success colours. Nothing is shown when the coordinator
        // is not in the layout.
        val coordinatorLayout = requireView().findViewById<CoordinatorLayout>(R.id.dashboard_scancar_snackbar)
        coordinatorLayout?.let {
            val snakbar = Snackbar.make(it, "", Snackbar.LENGTH_SHORT)
            val snackbarLayout = snakbar.view as Snackbar.SnackbarLayout
            val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customView = inflater.inflate(R.layout.smc_snack_bar_layout, null)
            val text = customView.findViewById<TextView>(R.id.textSnackbar)
            val errorIV = customView.findViewById<ImageView>(R.id.snack_bar_error_icon)
            text.gravity = Gravity.CENTER_HORIZONTAL
            if (isVehicleDownloadSuccess) {
                errorIV.visibility = View.GONE
                snackbarLayout.setBackgroundColor(requireActivity().getColor(R.color.color_scanmycar_doc_success))
                text.setTextColor(requireActivity().getColor(R.color.color_scanmycar_doc_success_text))
            } else {
                snackbarLayout.setBackgroundColor(requireActivity().getColor(R.color.color_scanmycar_doc_fail))
                text.setTextColor(requireActivity().getColor(R.color.color_scanmycar_doc_fail_text))
            }
            // The download-action preference is cleared as soon as the result is shown, so the
            // snackbar does not come back.
            baseFragmentViewModel.setPrefScanMyCarVehicleDownloadAction(false)
            snackbarLayout.addView(customView, 0)
            snakbar.show()
        }
    }

    private fun checkLocationSettings() {
        // The request asks for updates every 10000 ms, at most every 5000 ms, with high accuracy.
        // The settings client checks whether the device's location settings allow that.
        val locationRequest = LocationRequest.create()
            ?.setInterval(10000)
            ?.setFastestInterval(5000)
            ?.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!)
        val client = LocationServices.getSettingsClient(requireActivity())
        val task = client.checkLocationSettings(builder.build())

        // With the settings satisfied, both location permissions must also be granted before
        // Bluetooth is checked; otherwise they are requested with code 1012.
        task.addOnSuccessListener {
            if (PermissionHelper.hasPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionHelper.hasPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                checkBluetooth()
            } else {
                checkLocationPermission()
            }
        }

        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                try {
                    exception.startResolutionForResult(requireActivity(), 21639)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    private fun checkBluetooth() {
        // A device without an adapter does nothing. An enabled adapter shows the loader and starts
        // the O2X service. A disabled adapter asks the user to turn it on with code 17989.
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        bluetoothAdapter?.let {
            if (bluetoothAdapter.isEnabled) {
                displayLoader(true)
                baseFragmentViewModel.startO2XServiceWithTimer(requireActivity())
            } else {
                startActivityForResult(
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    17989
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17989 continues after Bluetooth is turned on. 21639 repeats the settings check after the
        // location dialog. A result other than OK ends the flow.
        when (requestCode) {
            17989 -> {
                if (resultCode == Activity.RESULT_OK) {
                    displayLoader(true)
                    baseFragmentViewModel.startO2XServiceWithTimer(requireActivity())
                }
            }
            21639 -> {
                if (resultCode == Activity.RESULT_OK) {
                    checkLocationSettings()
                }
            }
        }
    }

    private fun checkLocationPermission() {
        // Asks for both location permissions with code 1012. The rationale text takes the app
        // name, and the answer goes to permissionLocationCallback.
        PermissionHelper.requestPermissions(
            requireActivity(),
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            1012,
            getString(R.string.Permission_Location_FindMyCar, getString(R.string.app_name)),
            permissionLocationCallback
        )
    }

    /**
     * On a grant, the vehicle's dongle check from setO2XLayout runs. On a denial, the helper's
     * denied-permission prompt is shown.
     */
    private val permissionBluetoothCheckOnFirstLoadVehicleHasDongleCallback = object : RequestPermissionCallback {
        override fun onPermissionGranted(requestCode: Int, permissions: List<String?>?) {
            baseFragmentViewModel.checkOnFirstLoadVehicleHasDongle()
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String?>?) {
            BluetoothPermissionHelper.askBluetoothPermissionOnDenied(requireActivity())
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(dashboardType: DashboardType,dashboardSwipeRefresh: DashboardSwipeRefresh): DashboardFragment {
            val dashboardFragment = DashboardFragment()
            val args = Bundle()
            args.putSerializable("param_dashboard_type", dashboardType)
            dashboardFragment.arguments = args
            dashboardFragment.dashboardSwipeRefreshObj = dashboardSwipeRefresh
            return dashboardFragment
        }
    }
    /**
     * Implemented by the host. The dashboardModel observer calls it with false after each render.
     */
    interface DashboardSwipeRefresh {
        fun handleRefresh(isSwipeRefreshAvailable: Boolean)
    }
}
