/*
 * Runs the driving-trips dashboard tab: it inflates the layout, wires the header buttons, and
 * reacts to LiveData from its own view model and from a view model shared with the hosting
 * activity. Every refresh request goes through updateTrips, which calls refresh on the view model;
 * the view model then emits dashboardTabData and three load flags. Each emission calls
 * manageLoader, which combines tabLoaded, dataLoaded and tripsLoaded to control the loaders and to
 * reveal the data and trips child containers. initView chooses between the empty, tutorial,
 * no-trip and populated layouts, and it adds the two child fragments only once.
 */
package com.base.view.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.domain.entities.DashboardTabEmptyViewData
import com.base.framework.di.vmDashboardTabFragmentModules
import com.base.utils.FontManager
import com.base.utils.SpannableUtils
import com.base.utils.displayInvalidTripsSnackbar
import com.base.view.activities.ConnectedServicesDetailActivity
import com.base.view.activities.ConnectedServicesTabActivity
import com.base.view.activities.DrivingDataSettingsActivity
import com.base.view.activities.SmartAccessStepsActivity
import com.base.view.dialogs.NotificationView
import com.base.view.dialogs.TripsPeriodListPopupWindow
import com.base.view.viewmodel.DashboardTabFragmentViewModel
import com.base.view.viewmodel.MainTabSharedViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.dialog.InfoDialogFragment
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.BannerView
import com.peldeto.mym.view.CustomTextView
import kotlinx.android.synthetic.main.fragment_dashboard_tab_refacto.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

/**
 * The view model class given to BaseFragment sets the type of baseFragmentViewModel, which every
 * method here uses.
 */
class DashboardTabFragment :
    BaseFragment<DashboardTabFragmentViewModel>(DashboardTabFragmentViewModel::class) {

    private val spannableUtils: SpannableUtils by inject()
    /**
     * sharedViewModel scopes this instance to the hosting activity, so fuel price changes made in
     * other tabs of that activity reach this fragment.
     */
    private val mainTabSharedViewModel: MainTabSharedViewModel by sharedViewModel()
    private val TAG = "DashboardTabFragment"
    /**
     * Set to true when showOnBoardTimeBanner builds the banner and back to false when the head
     * unit and phone times agree again. initView reads it with == true, so null would count as
     * false.
     */
    private var initBanner: Boolean? = false
    private  val fontManager: FontManager by inject()

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ROOT = inflater.inflate(R.layout.fragment_dashboard_tab_refacto, container, false)
        return ROOT
    }

    /**
     * Supplies the Koin module that BaseFragment loads for this fragment's view model.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmDashboardTabFragmentModules)
    }

    /**
     * Runs on every resume. It marks trips as seen and rechecks invalid trips. When the VIN equals
     * the vin_with_zeros resource, ignoring case, the privacy notice is shown directly and privacy
     * status is not observed. Otherwise the notice depends on privacyState.
     */
    override fun onResume() {
        super.onResume()
        baseFragmentViewModel.updateLastTripSeenDate()
        baseFragmentViewModel.checkInvalidTripsAndTripYear()
        if (baseFragmentViewModel.getVin().equals(getString(R.string.vin_with_zeros), true)) {
            showNotificationView(R.string.PrivacyModeOn_4_2)
        } else {
            baseFragmentViewModel.observePrivacyStatus()
        }
        MyMLogger.i("ParentActivity: ${(parentActivity)}, Fragment: ${(childFragmentManager)}")
    }

    /**
     * Starts the trip type and imported trips observation in the view model, then wires the header
     * controls. The filter editor is started with request code 1300; onActivityResult refreshes
     * when it returns RESULT_OK.
     */
    override fun initViews(view: View) {
        baseFragmentViewModel.observeTripType()
        baseFragmentViewModel.observeImportedTrips()
        filterAction.setOnClickListener {
            startActivityForResult(requireContext().intentTo(Activities.TripCategoriesEditActivity),
                1300)
        }
        iv_export.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("SETTINGS_DRIVING","CLICK_DL_TRIP_BUTTON", "CLICK_DL_TRIP_BUTTON", "")
            startActivity(
                Intent(
                    context,
                    DrivingDataSettingsActivity::class.java
                )
            )
        }
        iv_info.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("SETTINGS_DRIVING","CLICK_INFO_TRIP_BUTTON", "CLICK_INFO_TRIP_BUTTON", "")
            startActivity(
                requireContext().intentTo(Activities.TripsTutoActivity)
            )
        }
        txt_period.setOnClickListener {
            onPeriodFilterClicked()
        }
        // A pull refresh is handled like a vehicle change, so it passes isVehicleChange = true.
        // The spinner stays on until manageLoader sees all three load flags true.
        trip_dashboard_swipe_refresh_layout.setOnRefreshListener {
            trip_dashboard_swipe_refresh_layout.setRefreshing(true)
            updateTrips(isVehicleChange = true)
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so callbacks stop when the view is destroyed,
     * and the synthetic view references they use stay valid.
     */
    override fun initObservers() {
        baseFragmentViewModel.vehicleChange.observe(viewLifecycleOwner, Observer {
            updateTrips(true)
        })
        // Only a true value triggers a refresh; false is ignored.
        mainTabSharedViewModel.isFuelPriceUpdated().observe(viewLifecycleOwner,Observer {
            if(it) { updateTrips(false)
            }
        })
        // Rebuilds the layout for each new dashboard state. For a custom period the label shows
        // the formatted date range from the data. For any other period it shows the label
        // resource.
        baseFragmentViewModel.dashboardTabData.observe(viewLifecycleOwner, Observer { it ->
            initView(
                it.dashboardTabEmptyViewData
            )
            if (it.filterDateLabelResId == R.string.TripsFilter_Periode_Option_Custom) {
                txt_period.text = it.periodDateText
            } else {
                txt_period.text = getString(it.filterDateLabelResId)
            }
        })
        // All three load flags call the same handler, and manageLoader reads all three current
        // values, so the order in which they arrive does not matter.
        baseFragmentViewModel.tabLoaded.observe(viewLifecycleOwner, Observer {
            manageLoader()

        })
        baseFragmentViewModel.dataLoaded.observe(viewLifecycleOwner, Observer {
            manageLoader()
        })
        baseFragmentViewModel.tripsLoaded.observe(viewLifecycleOwner, Observer {
            manageLoader()
        })
        // A new trip refreshes without a vehicle change, then rechecks invalid trips and the trip
        // year, which can raise the dialog or snackbar below.
        baseFragmentViewModel.subscribeToNewTrips().observe(viewLifecycleOwner, Observer {
            updateTrips(false)
            baseFragmentViewModel.checkInvalidTripsAndTripYear()
        })
        baseFragmentViewModel.isFilterIconFull.observe(viewLifecycleOwner, Observer {
            if (it) {
                filterAction.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_Filter_full))
            } else {
                filterAction.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_trips_filter_empty))
            }
        })
        // The hosting activity is cast to BaseActivity, so this observer requires that host. A
        // false value hides the dialog through hideDialog.
        baseFragmentViewModel.displayInvalidTripYear.observe(viewLifecycleOwner, Observer {
            if (it){
                (requireActivity() as BaseActivity).showDialog(InfoDialogFragment.newInstance(getString(R.string.Trips_UpdatePopin_Title),
                    0, getString(R.string.Trips_UpdatePopin_Text), 0))

            }
            else {
                (requireActivity() as BaseActivity).hideDialog()
            }
        })
        // Only true shows the snackbar. The view?.let skips it when the fragment has no view.
        baseFragmentViewModel.displayInvalidTripsSnackbar.observe(viewLifecycleOwner , Observer {
            if (it) {
                view?.let { v ->
                    val errorMessage = getString(R.string.Dashboarddrive_Error_Trips)
                    v.displayInvalidTripsSnackbar(errorMessage)
                }
            }
        })
        // The privacy notice appears only when the state equals "Full", ignoring case. Other
        // values leave any current notice as it is.
        baseFragmentViewModel.privacyState.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()  && it.equals("Full",true)) {
                showNotificationView(R.string.LRR_ErrorCode_2204_422)
            }
        })
        // True rebuilds and shows the time-difference banner. False hides it, clears initBanner
        // and stores true through setDoNotShowBannerButton.
        baseFragmentViewModel.hasDifferenceBetweenHeadUnitAndPhone.observe(viewLifecycleOwner, Observer {
            if (it){
                    banner_smartaccess.visibility = View.VISIBLE
                    showOnBoardTimeBanner()
            } else {
                banner_smartaccess.visibility = View.GONE
                initBanner = false
                baseFragmentViewModel.setDoNotShowBannerButton(true)
            }
        })
    }

    /**
     * Fills the banner with its title, description, two button labels and the information_solid
     * icon, and marks initBanner. It attaches an intent for SmartAccessStepsActivity. The action
     * callback stores false through setDoNotShowBannerButton before hiding the banner. Closing
     * only hides it and leaves the stored flag unchanged.
     */
    private fun showOnBoardTimeBanner() {
        banner_smartaccess.visibility = View.VISIBLE
        banner_smartaccess.initView(
            getString(R.string.Statistiques_PageDrive_UpdateVehicleDate_Title),
            getString(R.string.Statistiques_PageDrive_UpdateVehicleDate_Description),
            getString(R.string.Common_Cancel),
            getString(R.string.O2C_DoNotDisplay_Button),
            ContextCompat.getDrawable(requireContext(), UIUtils.getDrawableResourceByName(
                activity,
                "information_solid"
            )), false, true
        )
        initBanner = true
        val intent = Intent(context,SmartAccessStepsActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        banner_smartaccess.setIntent(intent)
        banner_smartaccess.setBannerViewListener(object : BannerView.BannerViewListener {
            override fun onAction(action: Intent) {
                baseFragmentViewModel.setDoNotShowBannerButton(false)
                banner_smartaccess.visibility = View.GONE
            }

            override fun onClose() {
                banner_smartaccess.visibility = View.GONE
            }
        })
    }

    /**
     * Example: tabLoaded and dataLoaded are true and tripsLoaded is false. Then isLoaded is false,
     * the internal loader stays visible, the containers stay hidden and any pull-refresh spinner
     * keeps running. Once tripsLoaded turns true, the spinner stops and the loader is hidden.
     */
    private fun manageLoader() {
        val isLoaded = isDataLoaded()
        showDataAndTrips(isLoaded)
        if (trip_dashboard_swipe_refresh_layout.isRefreshing && isLoaded) {
            trip_dashboard_swipe_refresh_layout.isRefreshing = !isLoaded
        }
        displayInternalLoader(!isLoaded)
    }

    /**
     * Elvis binds tighter than &&, so each flag is read as value ?: false. A flag that has never
     * emitted (null) keeps the result false until all three are true.
     */
    private fun isDataLoaded(): Boolean {
        return baseFragmentViewModel.tabLoaded.value ?: false &&
                baseFragmentViewModel.dataLoaded.value ?: false &&
                baseFragmentViewModel.tripsLoaded.value ?: false
    }

    /**
     * Acts only when the data is not marked empty and the current car has at least one trip. A
     * missing dashboardTabData counts as not empty. It only switches a container from GONE to
     * VISIBLE, and only once loaded; it never hides a visible one.
     */
    private fun showDataAndTrips(isLoaded: Boolean) {
        val dashboardTabData = baseFragmentViewModel.dashboardTabData.value
        val isEmptyData = dashboardTabData?.dashboardTabEmptyViewData?.isEmpty
        val hasNoTrips = isEmptyData == true

        if (!hasNoTrips && baseFragmentViewModel.getTripsNumberForCurrentCar() > 0) {
            with(requireView()){
                if (dataCFragment.visibility == View.GONE) {
                    dataCFragment.visibility = if (isLoaded) View.VISIBLE else View.GONE
                }
                if (tripsCFragment.visibility == View.GONE) {
                    tripsCFragment.visibility = if (isLoaded) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Shows a vehicle privacy notice with the given string resource. Tapping it opens one of two
     * bottom sheets depending on isBSRFEligible. Each fragment from getModuleFragment is cast to
     * BottomSheetDialogFragment, so the cast throws if the module returns another type.
     */
    private fun showNotificationView(errorCode: Int) {
        vehicle_notification.setNotification(
            resources.getDrawable(R.drawable.ic_icon_com_vh),
            getString(errorCode),
            false,
            "-"
        )
        vehicle_notification.setPrivacyAlert(true)
        vehicle_notification.setCloseIconTintColor(R.color.close_icon_color)
        vehicle_notification.setImgIconTintColor(R.color.vehicle_icon_color)
        vehicle_notification.setNotificationListener(object : NotificationView.NotificationIconClicked {
                override fun onNotificationClick() {
                    if (baseFragmentViewModel.isBSRFEligible())
                        (Fragments.CarPrivacyIVIToastFragment.getModuleFragment(null) as BottomSheetDialogFragment).show(childFragmentManager, null)
                    else
                        (Fragments.HandlePrivacyNACFragment.getModuleFragment(null) as BottomSheetDialogFragment).show(childFragmentManager, null)
                }
            }
        )
    }

    /**
     * Single entry point for refreshes; the flag tells the view model whether the vehicle changed.
     */
    private fun updateTrips(isVehicleChange: Boolean) {
        baseFragmentViewModel.refresh(isVehicleChange)
    }

    private fun displayInternalLoader(display: Boolean) {
        trip_dashboard_loader.visibility = if (display) View.VISIBLE else View.GONE
    }

    /**
     * The request code is not checked, so any child activity that returns RESULT_OK triggers a
     * refresh without a vehicle change.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            updateTrips(false)
        }
    }

    /**
     * Calls manageLoader first, so the loaders match the load flags before the layout switches. An
     * empty state hides the header, the list and pull refresh, then fills the first matching
     * variant in when order. If no variant flag is set, the empty view becomes visible with
     * whatever content it already had.
     */
    private fun initView(dashboardTabEmptyViewData: DashboardTabEmptyViewData) {
        manageLoader()
        if (dashboardTabEmptyViewData.isEmpty) {
            trip_dashboard_empty_view.visibility = View.VISIBLE
            trip_dashboard_no_trip_view.visibility = View.GONE
            trip_dashboard_container.visibility = View.GONE
            trip_dashboard_swipe_refresh_layout.isEnabled = false
            trip_dashboard_header.visibility = View.GONE
            baseFragmentViewModel.setDrivingDataVisible(false)
            when {
                dashboardTabEmptyViewData.initNoTrips -> initNoTrips(dashboardTabEmptyViewData.initNoTripsMessage)
                dashboardTabEmptyViewData.isInitNoTripsBluetoothTutorial -> {
                    val message = getString(R.string.DrivingTab_Description1, getString(R.string.brand_name))
                    initNoTripsBluetoothTutorial(message)
                }

                dashboardTabEmptyViewData.initNoTripWithBTAActivated -> {
                    val message = getString(R.string.Trips_NoTrip)
                    initNoTripWithBTAActivated(message)
                }
            }
        } else {
            trip_dashboard_empty_view_blutooth_tuto.visibility = View.GONE
            trip_dashboard_empty_view.visibility = View.GONE
            trip_dashboard_swipe_refresh_layout.isEnabled = true
            trip_dashboard_header.visibility = View.VISIBLE
            // With zero trips for the current car, the no-trip view replaces the data and trips
            // containers. The container stays visible only to host the banner, when initBanner is
            // true and getDoNotShowBannerButton returns true.
            if (baseFragmentViewModel.getTripsNumberForCurrentCar() == 0) {
                MyMLogger.i("inside no trip data initBanner : $initBanner")
                MyMLogger.i("inside no trip data getDoNotShowBannerButton : ${baseFragmentViewModel.getDoNotShowBannerButton()}")
                trip_dashboard_no_trip_view.visibility = View.VISIBLE
                dataCFragment.visibility = View.GONE
                tripsCFragment.visibility = View.GONE
                if((initBanner == true) && (baseFragmentViewModel.getDoNotShowBannerButton()))
                {
                    banner_smartaccess.visibility = View.VISIBLE
                    trip_dashboard_container.visibility = View.VISIBLE
                }
                // With short trips present the plain no-trip text is shown. Otherwise the
                // empty-filter title and explanation are joined by a blank line.
                trip_dashboard_no_trip_tv.text = if(baseFragmentViewModel.isHasShortTrips()) getString(R.string.Trips_NoTrip) else getString(R.string.Trips_EmptyFilter) + "\n\n" + getString(R.string.Trips_EmptyFilter_Text)
            } else {
                trip_dashboard_no_trip_view.visibility = View.GONE
                trip_dashboard_container.visibility = View.VISIBLE
                // Child fragments are looked up by class name tag, so repeated dashboard emissions
                // add each one only once. Its container starts GONE, and showDataAndTrips reveals
                // it after loading.
                if (childFragmentManager.findFragmentByTag(Fragments.DashboardDataFragment.className) == null) {
                    val dataFragment = Fragments.DashboardDataFragment.getModuleFragment(null)
                    dataCFragment.visibility = View.GONE
                    addChildFragment(
                        com.peldeto.mym.mycitroen.R.id.dataCFragment,
                        dataFragment,
                        Fragments.DashboardDataFragment.className
                    )
                }
                if (childFragmentManager.findFragmentByTag(Fragments.DashboardTripsFragment.className) == null) {
                    val tripsFragment = Fragments.DashboardTripsFragment.getModuleFragment(null)
                    tripsCFragment.visibility = View.GONE
                    addChildFragment(
                        com.peldeto.mym.mycitroen.R.id.tripsCFragment,
                        tripsFragment,
                        Fragments.DashboardTripsFragment.className
                    )
                }
            }
            // Only the populated path rechecks the filter; the view model answers through
            // isFilterIconFull, which swaps the filter icon.
            baseFragmentViewModel.checkFilterIcon()
        }
    }

    /**
     * Shows the Bluetooth tutorial variant of the empty state. The first paragraph gets a
     * clickable span that opens ConnectedServicesDetailActivity with argument 0. Below it come the
     * second description and two links that open bottom sheets tagged with TAG.
     */
    private fun initNoTripsBluetoothTutorial(message: String) {
        trip_dashboard_empty_view_blutooth_tuto.visibility = View.VISIBLE
        trip_dashboard_empty_view.visibility = View.GONE
        trip_dashboard_empty_view_blutooth_tuto.findViewById<CustomTextView>(R.id.txt_title).text =
            getString(R.string.DrivingTab_Title)
        val txtParagraph =
            trip_dashboard_empty_view_blutooth_tuto.findViewById<CustomTextView>(R.id.txt_description)
        // The pair returned here supplies the spannable text in first and, in second, the link
        // text that is searched for inside message.
        val spannableBuilder = spannableUtils.setClickableTextSpan(message)
        // When the link text starts after index 0, a newline is inserted before it and the span
        // runs from after that newline to the end. For example, a 40-character message with the
        // link at index 30 gives span 31 to 41. With the link at index 0, the span covers only the
        // link length, for example 0 to 4.
        if (message.indexOf(spannableBuilder.second) > 0) {
            spannableBuilder.first.setSpan(object : ClickableSpan() {
                override fun onClick(spannableTxtView: View) {
                    ConnectedServicesDetailActivity.launchActivity(requireActivity(), 0)
                }
            },  message.indexOf(spannableBuilder.second) + 1,
                message.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        else
        {
            spannableBuilder.first.setSpan(object : ClickableSpan() {
                override fun onClick(spannableTxtView: View) {
                    ConnectedServicesDetailActivity.launchActivity(requireActivity(), 0)
                }
            },  message.indexOf(spannableBuilder.second),
                spannableBuilder.second.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        txtParagraph.setText(spannableBuilder.first, TextView.BufferType.SPANNABLE)
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without
        // this line the link is drawn but does nothing.
        txtParagraph.setMovementMethod(LinkMovementMethod.getInstance())

        val message2 = getString(R.string.DrivingTab_Description3, getString(R.string.brand_name))
        setBrandNameDesc(message2)
        // text link 1
        val txtLink1 =
            trip_dashboard_empty_view_blutooth_tuto.findViewById<CustomTextView>(R.id.txt_link1)

        txtLink1.setOnClickListener {
            (Fragments.BluetoothTutorialFragment.getModuleFragment(null) as BottomSheetDialogFragment).show(childFragmentManager, TAG)
        }
        // text link 2
        val txtLink2 =
            trip_dashboard_empty_view_blutooth_tuto.findViewById<CustomTextView>(R.id.txt_link2)
        // Same eligibility split as the notification click, but the eligible case opens
        // HandlePrivacyIVIFragment rather than CarPrivacyIVIToastFragment.
        txtLink2.setOnClickListener {
            if (baseFragmentViewModel.isBSRFEligible())
            (Fragments.HandlePrivacyIVIFragment.getModuleFragment(null) as BottomSheetDialogFragment).show(childFragmentManager, TAG)
            else
            (Fragments.HandlePrivacyNACFragment.getModuleFragment(null) as BottomSheetDialogFragment).show(childFragmentManager, TAG)
        }
    }

    /**
     * Builds the second tutorial paragraph with an empty first argument for the sized span.
     * setTextAppearance(int) exists only from API 23, hence the older context overload on earlier
     * versions. The typeface is set after the appearance so it overrides the style's font. Peugeot
     * gets the brand font, DS keeps the style font, and every other brand gets Ubuntu.
     */
    private fun setBrandNameDesc(message: String) {
        val txtCrossProduct =
            spannableUtils.setBluetoothPrivacyRelativeSizeSpanString("", message)
        txt_description2.text = txtCrossProduct
        if (uiUtils.hasMarshmallow()) {
            txt_description2.setTextAppearance(R.style.TextDescription_tuto)
        } else {
            txt_description2.setTextAppearance(context, R.style.TextDescription_tuto)
        }
        if (baseFragmentViewModel.isPeugeot()) {
            txt_description2.setTypeface(fontManager.getTypeface(getString(R.string.brand_font_regular)))
        } else if (!baseFragmentViewModel.isDs()) {
            txt_description2.setTypeface(
                fontManager.getTypeface( getString(R.string.font_ubuntu_regular))
            )
        }
    }

    /**
     * Shows the generic empty view with an Update button. This path sets btn_add visible and hands
     * its click to the view model.
     */
    private fun initNoTripWithBTAActivated(message: String) {
        trip_dashboard_empty_view_blutooth_tuto.visibility = View.GONE
        trip_dashboard_empty_view.visibility = View.VISIBLE
        // title
        val title = title_empty
        title.text = getString(R.string.Trips_NoTrip_Title)
        // description
        val description = txt_empty_description
        description.text = message
        // button
        val button = btn_add
        button.text = getString(R.string.Common_Update)
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            baseFragmentViewModel.onInitNoTripWithBTAActivatedClick()
        }
    }

    /**
     * Reuses the same empty view as initNoTripWithBTAActivated but with a More button that opens
     * ConnectedServicesTabActivity. This path does not set btn_add visibility, so the button keeps
     * its current visibility.
     */
    private fun initNoTrips(message: String) {
        trip_dashboard_empty_view_blutooth_tuto.visibility = View.GONE
        trip_dashboard_empty_view.visibility = View.VISIBLE
        // title
        val title = title_empty
        title.text = getString(R.string.Navigation_Driving)
        // description
        val description = txt_empty_description
        description.text =
            message
        // button
        btn_add.text = getString(R.string.Common_More)
        btn_add.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("NO_CONNECTED_DATA","CLICK_MORE", "OPEN_CONNECTED_SERVICES", "")
            startActivity(
                Intent(
                    activity,
                    ConnectedServicesTabActivity::class.java
                ))
        }
    }

    /**
     * Opens the period list under the period label. The callback writes the chosen label and
     * refreshes without a vehicle change. RESULT_OK is set on the hosting activity each time the
     * popup opens, whether or not a period is picked.
     */
    private fun onPeriodFilterClicked() {
        TripsPeriodListPopupWindow(
            requireContext(),
            baseFragmentViewModel.isDs(),
            baseFragmentViewModel.getVin(), {
                txt_period.text = it
                updateTrips(isVehicleChange = false)
            }
        ).apply {
            setAnchorView(txt_period)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            show()
            requireActivity().setResult(Activity.RESULT_OK)
        }
    }
}
