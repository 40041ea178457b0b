/*
 * Shows the upcoming maintenance timeline of the car currently selected in the view model, with
 * pull-to-refresh, two reminder child fragments, an empty state and a sliding contact sheet.
 * Loading runs one way: onStart, the reload button, a swipe, car-change broadcasts, activity
 * results and view-model events call refreshData. refreshData asks the view model for maintenance
 * by VIN, and the maintenanceBO observer then hands the result to refreshTimeline, which merges
 * alerts and fills the adapter. selectedCar and userEmail are copies of view-model values that are
 * re-read at setup, on start and on a car change. hasOpenedDetails lets the page skip one reload
 * when the user comes back from a detail screen, and the change-car receiver is registered only
 * between onStart and onStop.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.dongle.O2CManager
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.activity.service.ReminderDevisFragment
import com.peldeto.mym.activity.service.ReminderFragment
import com.peldeto.mym.dialog.EditCarMileageDialogFragment
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceUtils
import com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity
import com.peldeto.mym.maintenance.view.activities.MaintenanceDetailActivity
import com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenanceTimelineAdapterPCD
import com.peldeto.mym.maintenance.view.adapter.OnClickAdapterV2Listener
import com.peldeto.mym.maintenance.view.model.APIError
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.MymGTMHelper
import com.peldeto.mym.utilities.MymGTMService
import com.peldeto.mym.utilities.UIUtils
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.android.synthetic.main.v2_fragment_maintenance_future.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module
import com.peldeto.mym.R as mymR

/**
 * Open class: viewModel, adapter and isPerformed are protected and refreshTimeline is open, so a
 * subclass can change how the timeline is filled.
 */
open class MaintenanceFuturePCDTimelineFragment : BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class) {
    private lateinit var root: View
    /**
     * Set to true just before a step, technical-check or alert screen opens. The next onStart sees
     * it, skips the reload and clears it.
     */
    private var hasOpenedDetails = false
    /**
     * The two tags are used to find reminder child fragments that already exist, so they are
     * refreshed rather than added a second time.
     */
    private val TAG_FRAGMENT_REMINDER_DEVIS = ReminderDevisFragment::class.java.simpleName
    private val TAG_FRAGMENT_REMINDER = ReminderFragment::class.java.simpleName
    /**
     * Key under which selectedCar is written in onSaveInstanceState.
     */
    private val EXTRA_CAR = "EXTRA_CAR"
    /**
     * Intent extra keys: EXTRA carries the tapped step or technical check, and STEP carries its
     * declarable flag.
     */
    private val EXTRA = "EXTRA"
    private val STEP = "STEP"
    /**
     * Local copy of viewModel.selectedCar. Its VIN is the key that filters which maintenance
     * results and API errors this page accepts.
     */
    private var selectedCar: UserCarMergeBO? = null
    private var userEmail: String? = null
    /**
     * Resolved through Koin from the modules listed in getModulesList.
     */
    protected val viewModel: MaintenanceViewModel by viewModel()

    /**
     * Data, domain and view-model Koin modules handed to the base fragment.
     */
    override fun getModulesList(): List<Module> {
        return listOf(dataVehicleMaintenanceModules, domainVehicleMaintenanceModules, vmMaintenanceViewModules)
    }

    /**
     * Chooses between setPerformedItems (true) and setItems (false) in refreshTimeline. Nothing in
     * this class sets it.
     */
    protected var isPerformed = false

    private var linearLayoutManager: LinearLayoutManager? = null

    protected var adapter: MaintenanceTimelineAdapterPCD? = null
    private var mRes: Resources? = null
    /**
     * Empty-state view group. It is inflated from the stub by showEmpty and hidden again whenever
     * the list is shown.
     */
    private var containerEmpty: ViewGroup? = null
    /**
     * Set to true by a pull-to-refresh and cleared in initRecyclerView.
     */
    private var forceGetForfait = false
    /**
     * Error messages in refreshData and refreshTimeline appear only while this is true. It is
     * recomputed from userVisibleHint, isResumed, onResume and onPause.
     */
    private var isFragmentVisible = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in root so showEmpty can still find group_empty after the stub has been replaced.
        root = inflater.inflate(R.layout.v2_fragment_maintenance_future, container, false)
        return root
    }

    /**
     * The contact sheet is committed here, under its class name as tag, so onContactClickListener
     * can later look it up by that tag.
     */
    override fun initViews(view: View) {
        mRes = resources
        initContactSheetFragment()
        initRecyclerView()

        initListeners()
    }

    override fun onStart() {
        super.onStart()
        userEmail = viewModel.userEmailId
        selectedCar = viewModel.selectedCar
        // Any local broadcast with action CHANGE_SELECTED_CAR reloads the page for the view
        // model's current car. It is unregistered in onStop, so it only fires while the fragment
        // is started.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            receiverSelectedCarChanged,
            IntentFilter("CHANGE_SELECTED_CAR")
        )

        // Three cases. With no car, the empty state shows an add-car button. With a car and no
        // detail screen opened, the page reloads. After returning from a detail screen, the
        // current timeline is kept once and the flag is reset. Example: tap a step, so
        // hasOpenedDetails becomes true, then come back; onStart keeps the list and sets the flag
        // to false.
        if (selectedCar == null) {
            selectedCar = null
            showEmpty(true)
        } else if (!hasOpenedDetails) {
            this.selectedCar = selectedCar
            // For a car that is not in order, the spinner is turned on 100 ms later on the main
            // thread. The null-safe access covers the view being gone by then.
            if (!viewModel.carIsInOrder) {
                Handler().postDelayed({
                    swipeRefreshLayout?.let {
                        swipeRefreshLayout?.isRefreshing = true
                    }
                }, 100)
            }
            refreshData()
        } else {
            hasOpenedDetails = false
        }
    }

    /**
     * Both branches need a selected car. A result of 1456 with RESULT_OK, for a car not in order,
     * forces a full reload. 1015 is the request code used by the add-car button in showEmpty, and
     * it reloads with the view model's current car.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var isOrder = false
        if (selectedCar != null) {
            isOrder = selectedCar!!.isOrder
            if (1456 == requestCode && Activity.RESULT_OK == resultCode && !isOrder) {
                swipeRefreshLayout.isRefreshing = true

                MaintenanceUtils.setForceReload(true)
                refreshData()
            } else if (requestCode == 1015) {
                refreshDataOnNewCar()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page clears visibility so no error messages appear, and collapses an
        // expanded contact sheet.
        isFragmentVisible = false
        closeSlidingPanel()

        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Counts as visible only when the pager says visible and the fragment is resumed. For
        // example, a hint of true before onResume gives false until onResume recomputes it.
        isFragmentVisible = isVisibleToUser && isResumed
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(requireActivity())
            .unregisterReceiver(receiverSelectedCarChanged)
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stores the car as a Parcelable under EXTRA_CAR.
        outState.putParcelable(EXTRA_CAR, selectedCar)
    }

    private val receiverSelectedCarChanged: BroadcastReceiver = object : BroadcastReceiver() {
        // The intent's extras are not read; the new car is always taken from the view model.
        override fun onReceive(context: Context, intent: Intent) {
            refreshDataOnNewCar()
        }
    }


    /**
     * All observers are tied to viewLifecycleOwner so they stop with the view. Several read the
     * LiveData's current value instead of the callback argument.
     */
    override fun initObservers() {
        viewModel.maintenanceBO.observe(viewLifecycleOwner, object : Observer<MaintenanceBO> {
            override fun onChanged(t: MaintenanceBO) {
                // Operation list is null here; only the cached maintenance is redrawn.
                refreshTimeline(viewModel.maintenanceBO.value, null)
            }
        })

        viewModel.showAPIError.observe(viewLifecycleOwner, object : Observer<APIError> {
            override fun onChanged(t: APIError) {
                showAPIError()
            }
        })

        viewModel.removeMaintenancePerformedSuccess.observe(viewLifecycleOwner, object : Observer<BORemoveMaintenancePerformedSuccessEvent> {
            override fun onChanged(t: BORemoveMaintenancePerformedSuccessEvent) {
                maintenancePerformedSuccessEvent()
            }
        })

        viewModel.removeMaintenancePerformedError.observe(viewLifecycleOwner, object : Observer<BORemoveMaintenancePerformedErrorEvent> {
            override fun onChanged(t: BORemoveMaintenancePerformedErrorEvent?) {
                // Passes the current error event, which may be null, to the error handler.
                maintenancePerformedErrorEvent(viewModel.removeMaintenancePerformedError.value)
            }
        })

        viewModel.boCarDataSuccessEvent.observe(viewLifecycleOwner, object : Observer<BOSendCarDataSuccessEvent> {
            override fun onChanged(t: BOSendCarDataSuccessEvent?) {
                maintenanceCarDataSuccess()
            }
        })

        // An error code only stops the spinner; the code itself is not used.
        viewModel.boCarDataErrorEvent.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                maintenanceCarDataError(viewModel.boCarDataErrorEvent.value)
            }
        })

        viewModel.newTripEvent.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                getCarProtocolNewTripsEvent(viewModel.newTripEvent.value)
            }
        })
    }

    /**
     * Clears the adapter first so the previous car's rows are not shown while the new car's
     * maintenance loads.
     */
    private fun refreshDataOnNewCar() {
        userEmail = viewModel.userEmailId
        selectedCar = viewModel.selectedCar

        adapter?.removeAll()
        swipeRefreshLayout?.let {
            swipeRefreshLayout?.isRefreshing = true
        }
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // The congratulations alert is shown only when the page is the one the user can see.
        isFragmentVisible = userVisibleHint
        if (!userVisibleHint) {
            return
        }
        showDimboCongratulationsAlert()
    }

    private val onClickAdapterV2Listener = object : OnClickAdapterV2Listener {
        override fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean) {
            // The item is looked up by adapter position. Only MaintenanceStepBO rows open the
            // detail screen; any other item type is ignored.
            val item = adapter?.items?.get(position)?.item

            if (item is MaintenanceStepBO) {
                hasOpenedDetails = true
                val intent = Intent(requireContext(), MaintenanceDetailActivity::class.java)
                intent.putExtra(
                    EXTRA,
                    adapter?.items?.get(position)?.item as MaintenanceStepBO
                )
                // Tells the detail screen whether this step can be declared, as reported by the
                // adapter.
                intent.putExtra(STEP, stepDeclarable)
                startActivity(intent)
            }
        }

        override fun onTechnicalCheckItemClickListener(position: Int) {
            val item = adapter?.items?.get(position)?.item
            // Technical-check rows log a tagging click and open the technical control screen,
            // always with STEP set to false.
            if (item is TechnicalCheckBO) {
                BaseActivity.taggingRepository.pushClickEvent(
                    "MAINTENANCE_PERFORM",
                    "CLICK_MAINTENANCE_DETAIL",
                    "LABEL_OPEN_MAINTENANCE_MANUALLY"
                )

                hasOpenedDetails = true

                val intent = Intent(requireContext(), TechnicalControlActivity::class.java)
                intent.putExtra(
                    EXTRA,
                    adapter?.items?.get(position)?.item as TechnicalCheckBO
                )
                intent.putExtra(STEP, false)
                startActivity(intent)
            }

        }

        // Toggles the contact sheet. If it is not expanded, the sheet is filled and expanded. If
        // it is already expanded, it is collapsed. A missing sheet makes the cast throw, and that
        // is logged by the catch.
        override fun onContactClickListener(
            price: Int,
            operationBOs: List<OperationBO>?,
            maintenanceStepBO: MaintenanceStepBO?,
            alertBOs: List<AlertBO>?
        ) {
            try {
                if (SlidingUpPanelLayout.PanelState.EXPANDED != sliding_layout.panelState) {
                    // backView is shown behind the expanded sheet, and tapping it calls
                    // closeSlidingPanel.
                    backView.visibility = View.VISIBLE

                    // A null alert list means the sheet shows a maintenance step with its
                    // operations. A non-null list switches the sheet to alert data.
                    if (alertBOs == null) {
                        val fragment =
                            childFragmentManager.findFragmentByTag(ContactSheetFragment::class.java.simpleName) as ContactSheetFragment
                        fragment.setDataForMaintenanceStep(price, operationBOs, maintenanceStepBO)
                    } else {
                        val fragment =
                            childFragmentManager.findFragmentByTag(ContactSheetFragment::class.java.simpleName) as ContactSheetFragment
                        fragment.setDataForAlerts(price, operationBOs, alertBOs)
                    }
                    sliding_layout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                } else {
                    sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    backView.visibility = View.GONE
                }
            } catch (e: Exception) {
                Logger.get().e(
                    javaClass,
                    " ",
                    "onContactClickListener",
                    "Could not close sliding panel",
                    e
                )
            }

        }

        // Pushes the alert title as the event label and marks details as opened so onStart does
        // not reload on return.
        override fun onAlertsClickListener(
            alertBOs: List<AlertBO>?,
            title: String?,
            price: Int,
            operationBOs: List<OperationBO>?
        ) {
            MymGTMService.getInstance(context)
                .pushClickEvent("Maintenance::Alerts", "click::Alerts", title)
            hasOpenedDetails = true
            AlertDetailsActivity.launchActivity(
                context,
                alertBOs,
                price,
                operationBOs
            )

        }

        override fun onMileageClickListener(mileage: Long) {
            MymGTMHelper.getInstance(context)
                .pushClickEvent("Maintenance::Alerts", "click::Alerts", "open-alerts")

            // The dialog gets the selected car's VIN, or null when there is none, the mileage from
            // the tapped row and a warning text.
            val dialog = EditCarMileageDialogFragment.newInstance(
                if (selectedCar != null) selectedCar!!.vin else null,
                mileage,
                requireContext().getString(mymR.string.mmx_car_state_alert_tab_warning)
            )

            dialog.setListener(object :
                EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener {
                // After validation, the new mileage is set on the local car copy, sent to the view
                // model as a car update and a real-mileage value, and stored on the view model.
                // The timeline is then redrawn from the cached maintenance, and refreshTimeline
                // turns the spinner back off.
                override fun onValidate(mileage: Long) {

                    if (selectedCar != null)
                        selectedCar!!.mileage = mileage

                    swipeRefreshLayout.isRefreshing = true

                    viewModel.updateUserCar(selectedCar)

                    viewModel.sendRealMileageSalesForce(mileage.toString())

                    viewModel.carDataSuccessEvent
                    viewModel.mileage = mileage
                    refreshTimeline(viewModel.maintenanceBO.value, null)
                }
            })

            dialog.show(childFragmentManager, "dialog-mileage")
            // Opens the soft keyboard so the mileage field can be typed into right away.
            UIUtils.openKeyboard(recyclerView)

        }

        override fun onCalendarClickListener() {

            BaseActivity.taggingRepository.pushClickEvent(
                "MAINTENANCE_PERFORM",
                "CLICK_CALENDAR_BUTTON",
                "LABEL_OPEN_MAINTENANCE_CALENDAR"
            )

            val intent =
                Intent(requireContext(), MaintenanceCalendarTimelineActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Any new-trip event triggers a reload; the Boolean value is ignored.
     */
    private fun getCarProtocolNewTripsEvent(t: Boolean?) {
        refreshData()
    }

    private fun refreshData() {
        // The reload group is hidden only when the reload button view exists.
        btnReload?.let {
            groupVisibilty.visibility = View.GONE
        }
        try {
            // Loads only for a selected car that is not in order; every other case falls to the
            // empty state with an add-car button. Existing reminder fragments are refreshed, and
            // missing ones are added.
            if (selectedCar != null && !viewModel.carIsInOrder) {
                refreshReminderFragment()
                refreshReminderDevisFragment()
                recyclerView.visibility = View.VISIBLE
                if (containerEmpty != null)
                    containerEmpty!!.visibility = View.INVISIBLE
                swipeRefreshLayout.isEnabled = true
                swipeRefreshLayout.visibility = View.VISIBLE

                try {
                    // When preferedDealerChanged() is true, the force-reload flag is set before
                    // the request. The maintenance result comes back through the maintenanceBO
                    // observer, not from this call.
                    if (preferedDealerChanged()) {
                        MaintenanceUtils.setForceReload(true)
                    }
                    selectedCar?.vin?.let {
                        viewModel.getMaintenance(it)
                    }

                } catch (e: Exception) {
                    val bo = viewModel.maintenanceBO.value
                    if (bo != null) {
                        refreshTimeline(bo, null)
                    } else {
                        showReloadButton()
                    }
                    if (isFragmentVisible) {
                        showNetworkError()
                    }
                    Handler().postDelayed({
                        swipeRefreshLayout?.let {
                            swipeRefreshLayout?.isRefreshing = false
                        }
                    }, 1100)
                }
            } else {
                showEmpty(true)
            }
        } catch (e: Exception) {
            // Errors from the outer block, including view access, are only logged.
            Logger.get().e(javaClass, " ", "refresh data", "Could not refresh data", e)
        }
    }

    private fun showReloadButton() {
        groupVisibilty.visibility = View.VISIBLE
    }

    /**
     * Turns off and hides the list, clears the adapter, and shows the empty container. The stub is
     * inflated while the stub_empty view exists; otherwise group_empty is looked up in root and
     * made visible.
     */
    private fun showEmpty(showAddCarButton: Boolean) {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = false
        recyclerView.visibility = View.INVISIBLE
        adapter?.removeAll()

        if (stub_empty != null) {
            containerEmpty = stub_empty.inflate() as ViewGroup
        } else {
            containerEmpty = root.findViewById<View>(R.ViewIds.group_empty) as ViewGroup
            containerEmpty?.visibility = View.VISIBLE
        }
        val btnAdd = containerEmpty?.findViewById<View>(mymR.id.btn_add) as TextView
        val txtEmpty = containerEmpty?.findViewById<View>(mymR.id.txt_empty_description) as TextView

        // With the add-car button, the button starts the add-car screen with request code 1015,
        // which onActivityResult answers by reloading. Without it, the text depends on whether the
        // car is in order.
        if (showAddCarButton) {
            btnAdd.apply {
                setVisibility(View.VISIBLE)
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = intentTo(requireActivity(), Activities.AddCarActivity)
                        MymGTMHelper.getInstance(this@MaintenanceFuturePCDTimelineFragment.context)
                            .pushClickEvent("NoVehicle", "click::AddVehicle::Button", "open-addvehicle")
                        startActivityForResult(
                            intent,
                            1015
                        )
                    }
                })
            }
            txtEmpty.setText(mymR.string.txt_maintenance_empty)
        } else {
            btnAdd.visibility = View.INVISIBLE

            txtEmpty.setText(if (viewModel.carIsInOrder) mymR.string.discover_car_desc else mymR.string.txt_moving_home_perform_desc)
        }
    }

    /**
     * Fills the adapter only when the maintenance VIN matches the selected car, ignoring case. For
     * example, "abc123" matches "ABC123", while a result for another car is dropped and only stops
     * the spinner.
     */
    open fun refreshTimeline(mMaintenance: MaintenanceBO?, operationBOs: List<OperationBO>?) {
        //Check if vin is the same than the current selected Car
        if (mMaintenance != null && mMaintenance.vin.equals(selectedCar?.vin, ignoreCase = true)) {
            val steps = mMaintenance.steps
            // An empty or null step list shows the oops error, with code -999, if the page is
            // visible.
            if (steps != null && !steps.isEmpty()) {
                var alerts: List<AlertBO>? = null
                try {
                    // Current alerts are kept only when the view model gives them a non-empty
                    // title. All O2C alerts for the car are then appended without that filter.
                    alerts = selectedCar?.vin?.let { viewModel.getCurrentAlerts(it) }
                    val currentAlertsToDisplay = ArrayList<AlertBO>()
                    if (alerts != null) {
                        for (bo in alerts) {
                            selectedCar?.vin?.let {
                                val alertTitle = viewModel.getAlertTitle(it, bo)
                                if (!TextUtils.isEmpty(alertTitle)) {
                                    currentAlertsToDisplay.add(bo)
                                }
                            }
                        }
                    }
                    if (selectedCar != null) {
                        selectedCar?.vin?.let {
                            val o2cAllAlertsForSelectedCar = viewModel.getO2CAllAlerts(it)
                            o2cAllAlertsForSelectedCar?.let { o2cAlerts ->
                                currentAlertsToDisplay.addAll(o2cAlerts)
                            }
                        }
                    }

                    // needToShowO2C starts true. For a connected car, it stays true only when
                    // there is no last car info. When isCitroen is true and O2C eligibility is
                    // true, the result is replaced by whether O2C is not yet connected. Example:
                    // connected with info gives false, but if Citroen-eligible and not
                    // O2C-connected, the value becomes true again.
                    var needToShowO2C = true
                    val isConnected =
                        if (viewModel.isConnectedCar != null) viewModel.isConnectedCar!! else false

                    val enabled =
                        if (viewModel.o2CEligibility != null) viewModel.o2CEligibility!! else false

                    if (isConnected)
                        needToShowO2C = getLastCarInfo(selectedCar?.vin) == null
                    if (viewModel.isCitroen && enabled) {
                        needToShowO2C =
                            !O2CManager.getInstance(requireActivity()).isConnectedO2C(selectedCar?.vin)
                    }

                    if (!isPerformed) {
                        // Mileage is read from the view model's cached maintenance, not from
                        // mMaintenance. Nothing is set if that cache is null.
                        val currentMaintenance = viewModel.maintenanceBO.value
                        if (currentMaintenance != null) {
                            val currentMileage = currentMaintenance.mileage
                            adapter?.setItems(
                                selectedCar?.vin, steps,
                                mMaintenance.technicalChecks, currentMileage,
                                currentAlertsToDisplay, mMaintenance.date, needToShowO2C, operationBOs
                            )
                        }
                    } else {
                        val currentMaintenance = viewModel.maintenanceBO.value
                        if (currentMaintenance != null) {
                            val currentMileage = currentMaintenance.mileage
                            adapter?.setPerformedItems(
                                selectedCar?.vin, steps,
                                mMaintenance.technicalChecks, currentMileage,
                                currentAlertsToDisplay, mMaintenance.date, needToShowO2C, operationBOs
                            )
                        }

                    }
                } catch (e: Exception) {
                    // Any exception while building rows is logged. The click listener and scroll
                    // below still run.
                    Logger.get().e(
                        javaClass,
                        " ",
                        "onReceive Car maintenance",
                        "Unknown car protocol ",
                        e
                    )
                }

                adapter?.setOnClickListener(onClickAdapterV2Listener)
                // When showWelcome() is false, the list scrolls to the row before todayPosition,
                // offset by a quarter of space_20. Example: todayPosition 5 and space_20 of 40 px
                // scroll to row 4 with a 10 px offset. A null result, meaning there is no adapter,
                // does not scroll.
                val position = adapter?.showWelcome()
                if (position != null && !position) {
                    adapter?.let {
                        val todayPosition = it.todayPosition - 1
                        val offset =
                            resources.getDimensionPixelSize(mymR.dimen.space_20) / 4
                        linearLayoutManager?.scrollToPositionWithOffset(
                            todayPosition,
                            offset
                        )
                    }
                }
                recyclerView.visibility = View.VISIBLE
                if (containerEmpty != null)
                    containerEmpty!!.visibility = View.INVISIBLE
                swipeRefreshLayout.isRefreshing = false
            } else {
                if (isFragmentVisible) {
                    showError(getString(mymR.string.mym_error_oops), -999)
                }
                swipeRefreshLayout.isRefreshing = false
            }
        } else {
            // A null maintenance shows the reload button. A result for another VIN only stops the
            // spinner.
            if (mMaintenance == null) {
                showReloadButton()
            }
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun closeSlidingPanel() {
        try {
            // The null check covers calls made after the view is gone. The panel is collapsed only
            // when it is fully expanded.
            sliding_layout?.let {
                if (SlidingUpPanelLayout.PanelState.EXPANDED == sliding_layout.panelState) {
                    sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    backView.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Logger.get().e(
                javaClass,
                " ",
                "closeSlidingPanel",
                "Could not close sliding panel",
                e
            )
        }

    }

    /**
     * Warning code 1014 shows the empty state without an add-car button for any VIN. Other errors
     * count only when their VIN matches the selected car, ignoring case. Error code 108 shows the
     * oops error with a call button, and any other code shows the empty state.
     */
    private fun showAPIError() {
        // we need to check that's this is the apiError for the right car.
        if (viewModel.showAPIError.value?.warningCodes != null && viewModel.showAPIError.value?.warningCodes?.contains(
                1014
            ) == true
        ) {
            showEmpty(false)
        } else if (viewModel.showAPIError.value?.vin != null && selectedCar != null
            && selectedCar!!.vin.equals(viewModel.showAPIError.value?.vin, ignoreCase = true)
        ) {
            if (viewModel.showAPIError.value?.errorCode == 108) {
                viewModel.showAPIError.value?.errorCode?.let {

                    showErrorWithCallButton(
                        getString(mymR.string.mym_error_oops),
                        it
                    )
                }
            } else {
                showEmpty(false)
            }
        }
    }

    /**
     * After a performed maintenance is removed, the cache is bypassed and the spinner stays on
     * until refreshTimeline stops it.
     */
    private fun maintenancePerformedSuccessEvent() {
        MaintenanceUtils.setForceReload(true)
        swipeRefreshLayout.isRefreshing = true
        refreshData()
    }

    private fun maintenancePerformedErrorEvent(t: BORemoveMaintenancePerformedErrorEvent?) {
        showError(
            getString(mymR.string.mym_error_oops),
            t?.let { getErrorMessageByCode(t.errorCode) }
        )
    }

    private fun maintenanceCarDataSuccess() {
        // The spinner is stopped first, because refreshData does not turn it on.
        swipeRefreshLayout.isRefreshing = false
        MaintenanceUtils.setForceReload(true)
        refreshData()
    }

    private fun maintenanceCarDataError(t: Int?) {
        swipeRefreshLayout.isRefreshing = false
    }

    private fun refreshReminderFragment() {
        var fragment: Fragment? =
            childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER)
        // An existing ReminderFragment found under the tag is refreshed, and the return inside the
        // if-expression leaves the method before anything is added. Otherwise a new timeline
        // instance is added under that tag.
        fragment = if (fragment != null && fragment is ReminderFragment) {
            val ref = fragment as ReminderFragment?
            ref?.refreshData()
            return
        } else {
            ReminderFragment.newInstance(ReminderFragment.TIMELINE_REMINDER)
        }
        addChildFragment(R.ViewIds.reminder_fragment, fragment, TAG_FRAGMENT_REMINDER)
    }

    private fun refreshReminderDevisFragment() {
        var fragment: Fragment? =
            childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS)
        // Same pattern as refreshReminderFragment: refresh an existing ReminderDevisFragment and
        // return, or add a new timeline instance.
        fragment = if (fragment != null && fragment is ReminderDevisFragment) {
            val ref = fragment as ReminderDevisFragment?
            ref?.refreshData()
            return
        } else {
            ReminderDevisFragment.newInstance(ReminderDevisFragment.TIMELINE_REMINDER)
        }
        addChildFragment(R.ViewIds.reminder_devis_fragment, fragment, TAG_FRAGMENT_REMINDER_DEVIS)
    }

    private fun initContactSheetFragment() {

        // replace keeps at most one sheet in the container. commit is asynchronous, so the sheet
        // can be found by tag only once the transaction has run.
        val fragment = ContactSheetFragment.newInstance(-1f, false)
        childFragmentManager.beginTransaction()
            .replace(R.ViewIds.fragment_container_contact, fragment, ContactSheetFragment::class.java.simpleName).commit()


    }

    private fun initRecyclerView() {

        userEmail = viewModel.userEmailId
        selectedCar = viewModel.selectedCar

        // The adapter is given the view model directly, next to the data that refreshTimeline
        // passes in.
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        adapter =
            MaintenanceTimelineAdapterPCD(
                requireContext(),
                viewModel
            )
        recyclerView.adapter = adapter

        swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(mymR.attr.mm_color_end))
        // With no car, the swipe layout stays hidden until refreshData makes it visible.
        if (selectedCar == null)
            swipeRefreshLayout.visibility = View.INVISIBLE
        forceGetForfait = false
    }

    private fun initListeners() {
        // A pull-to-refresh forces a reload that bypasses the cache.
        swipeRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                MaintenanceUtils.setForceReload(true)
                forceGetForfait = true
                refreshData()
            }
        })

        backView.setOnClickListener {
            closeSlidingPanel()
        }

        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {

            }

            // Hides backView whenever the sheet ends collapsed or hidden, including when it is
            // dragged shut instead of closed through backView.
            override fun onPanelStateChanged(
                panel: View,
                previousState: SlidingUpPanelLayout.PanelState,
                newState: SlidingUpPanelLayout.PanelState
            ) {
                if (SlidingUpPanelLayout.PanelState.COLLAPSED == newState || SlidingUpPanelLayout.PanelState.HIDDEN == newState) {
                    backView.visibility = View.GONE
                }
            }
        })

        // The reload button turns the spinner on and forces a fresh load. refreshData then hides
        // the button's group again.
        btnReload.setOnClickListener {
            swipeRefreshLayout.isRefreshing = true
            MaintenanceUtils.setForceReload(true)
            refreshData()
        }



    }
}
