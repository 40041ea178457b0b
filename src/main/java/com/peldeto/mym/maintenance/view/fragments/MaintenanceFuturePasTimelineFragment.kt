/*
 * Shows the selected vehicle's maintenance timeline in a swipe-to-refresh list, with two reminder
 * child fragments above it and an empty or error state when there is nothing to show. Data moves
 * in stages. refreshData asks the view model for maintenance, and the maintenanceBO observer
 * passes the result to refreshTimeline. refreshTimeline requests current alerts; their observer
 * runs getCurrentAlert, which either fills the adapter directly through setAdapterItems or goes
 * through isConnectedO2X, whose result the o2xConnectionChecked observer passes on to
 * setAdapterItems. Opening a detail, mileage or calendar screen sets the shared static
 * MaintenanceConstants.MAINTENANCE_FORCE_RELOAD flag, and onResume clears it and runs a forced
 * reload. Every view lookup goes through requireView, so these methods must only run while the
 * fragment's view exists.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.MaintenanceAdapterData
import com.base.domain.entities.TaggingData
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.dialogs.EditCarMileageDialogFragment
import com.base.view.fragments.BaseBottomSheetDialogFragment
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.ContactSheetFragment
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.dialog.DimboCongratsDialog
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import com.peldeto.mym.maintenance.view.FragmentListenerInterface
import com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity
import com.peldeto.mym.maintenance.view.activities.MaintenanceDetailActivity
import com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenanceTimelineAdapterPCD
import com.peldeto.mym.maintenance.view.adapter.OnClickAdapterV2Listener
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.mycitroen.R as CitroenR
import com.peldeto.mym.R as AppR
import org.koin.core.module.Module

/**
 * Open so that subclasses can override refreshTimeline and switch isPerformed, which chooses
 * between the upcoming and performed item sets for the same list.
 */
open class MaintenanceFuturePasTimelineFragment : BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class),
    FragmentListenerInterface {

    /**
     * Created in initRecyclerView and null before that, so every use goes through a safe call.
     */
    protected var adapter: MaintenanceTimelineAdapterPCD? = null

    /**
     * Set by showEmpty to the empty-state container, which is either the freshly inflated stub or
     * the existing group. refreshData and refreshTimeline hide it again once there is data.
     */
    private var containerEmpty: ViewGroup? = null
    private var forceGetForfait: Boolean = false
    private var hasOpenedDetails: Boolean = false
    /**
     * True only between an onResume that passes the userVisibleHint check and the next onPause. It
     * decides whether refreshData shows a network error and whether refreshTimeline reports empty
     * steps.
     */
    private var isFragmentVisible: Boolean = false
    /**
     * Chooses setPerformedItems over setItems in setAdapterItems, and gates tagging in
     * onFragmentSelected. Nothing in this class sets it, so here it stays false.
     */
    protected var isPerformed: Boolean = false
    private var isVisited: Boolean = false
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Holds the inflated layout. showEmpty uses it to find the group_empty container once the stub
     * has been inflated.
     */
    private lateinit var root: View

    /**
     * These tags let the refreshReminder functions find the child fragment already added, instead
     * of adding another one on each refresh.
     */
    private val TAG_FRAGMENT_REMINDER_DEVIS = "TAG_FRAGMENT_REMINDER_DEVIS"
    private val TAG_FRAGMENT_REMINDER = Fragments.ReminderFragment::class.java.simpleName
    private val EXTRA_CAR = "EXTRA_CAR"
    private val EXTRA = "EXTRA"
    private val STEP = "STEP"

    /**
     * Attached to the adapter in refreshTimeline. Each callback receives an adapter position or
     * the data of a row, and opens the matching screen or dialog.
     */
    private val onClickAdapterV2Listener = object : OnClickAdapterV2Listener {
        override fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean) {
            // Rows of other types at this position are ignored, so a click on them does nothing.
            val item: Any? = adapter?.items?.get(position)?.item
            if (item is MaintenanceStepBO) {
                hasOpenedDetails = true
                // Makes onResume run a forced reload when the user comes back from the detail
                // screen.
                MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true
                val intent = Intent(requireContext(), MaintenanceDetailActivity::class.java)
                intent.putExtra(EXTRA, (adapter?.items?.get(position)?.item as MaintenanceStepBO) as Parcelable)
                // The declarable flag from the row is passed through as the STEP extra. Technical
                // checks below always send false.
                intent.putExtra(STEP, stepDeclarable)
                startActivity(intent)
            }
        }

        override fun onTechnicalCheckItemClickListener(position: Int) {
            val item: Any? = adapter?.items?.get(position)?.item
            if (item is TechnicalCheckBO) {
                baseFragmentViewModel.pushClickEvent(
                    TaggingData(
                        mycitroenSection = "MAINTENANCE_PERFORM",
                        cta = "CLICK_MAINTENANCE_DETAIL",
                        name = "LABEL_OPEN_MAINTENANCE_MANUALLY"
                    )
                )
                hasOpenedDetails = true
                MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true
                val intent = Intent(requireContext(), TechnicalControlActivity::class.java)
                intent.putExtra(EXTRA, adapter?.items?.get(position)?.item as TechnicalCheckBO as Parcelable)
                intent.putExtra(STEP, false)
                startActivity(intent)
            }
        }

        override fun onContactClickListener(
            price: Int,
            operationBOs: List<OperationBO>?,
            maintenanceStepBO: MaintenanceStepBO?,
            alertBOs: List<AlertBO>?
        ) {
            // Use the alerts when given, otherwise build the sheet from the maintenance step
            var bottomSheetFragment: ContactSheetFragment? = null
            // The alert-based sheet is chosen only when alertBOs is non-null and the factory
            // returns a non-null fragment, because also assigns the result only in that case.
            // Otherwise the step-based overload is used. Null operations become an empty list in
            // both cases.
            if (alertBOs == null ||
                ContactSheetFragment.newInstance(price.toFloat(), operationBOs ?: listOf(), alertBOs)
                    ?.also { bottomSheetFragment = it } == null
            ) {
                bottomSheetFragment =
                    ContactSheetFragment.newInstance(price.toFloat(), operationBOs ?: listOf(), maintenanceStepBO)
            }

            // The contact sheet is wrapped in the base bottom sheet and shown on the child
            // fragment manager, so it is tied to this fragment's lifecycle.
            val bottomSheetWrapper = BaseBottomSheetDialogFragment(bottomSheetFragment!!)
            bottomSheetWrapper.show(childFragmentManager, ContactSheetFragment.javaClass.simpleName)
        }

        override fun onAlertsClickListener(
            alertBOs: List<AlertBO>?,
            title: String?,
            price: Int,
            operationBOs: List<OperationBO>?
        ) {
            // The click is tagged only when the row passes a title. The alert screen opens whether
            // or not there is a title.
            title?.let {
                baseFragmentViewModel.pushClickEvent(
                    TaggingData(
                        mycitroenSection = "MAINTENANCE_ALERTS",
                        cta = "CLICK_ALERTS"
                    )
                )
            }

            hasOpenedDetails = true
            // Unlike the other callbacks, this one does not set the force-reload flag, so coming
            // back from alert details triggers a normal, non-forced refresh.
            AlertDetailsActivity.launchActivity(context, alertBOs, price, operationBOs)
        }

        // mileage is the value currently shown in the row, and it pre-fills the dialog. Nothing
        // opens when the selected car has no VIN.
        override fun onMileageClickListener(mileage: Long) {
            MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true
            baseFragmentViewModel.pushClickEvent(
                TaggingData(
                    mycitroenSection = "MAINTENANCE_ALERTS",
                    cta = "CLICK_ALERTS",
                    name = "OPEN_ALERTS"
                )
            )
            val car = baseFragmentViewModel.getSelectedCar()
            car?.vin?.let { vin ->
                val message = requireContext().getString(AppR.string.Vehicle_Mileage_Message)

                // Instantiate the dialog fragment and show it
                val newFragment = EditCarMileageDialogFragment.newInstance(vin, mileage, message)
                // Runs with the mileage the user confirmed. It turns on the spinner, pushes the
                // value to the view model in several calls, forces a reload, and redraws right
                // away from the maintenance data already cached.
                newFragment.listener = { mileage: Long ->
                    requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).apply {
                        isRefreshing = true
                        isEnabled = true
                    }

                    baseFragmentViewModel.updateMileage(mileage)
                    baseFragmentViewModel.sendRealMileageSalesForce(mileage.toString())
                    baseFragmentViewModel.getCarDataSuccessEvent()
                    baseFragmentViewModel.setMileage(mileage)
                    refreshData(true)
                    refreshTimeline(baseFragmentViewModel.maintenanceBO.value, null)
                }
                newFragment.show(childFragmentManager, "dialog-mileage")
                // Opens the keyboard so the user can type into the mileage field straight away.
                UIUtils.openKeyboard(requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView))
            }
        }

        // Sets the reload flag before leaving, so the timeline is fetched again after the calendar
        // screen closes.
        override fun onCalendarClickListener() {
            MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true
            baseFragmentViewModel.pushClickEvent(
                TaggingData(
                    mycitroenSection = "MAINTENANCE_PERFORM",
                    cta = "CLICK_CALENDAR_BUTTON",
                    name = "LABEL_OPEN_MAINTENANCE_CALENDAR"
                )
            )
            val intent = Intent(requireContext(), MaintenanceCalendarTimelineActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Keeps the inflated view in root for showEmpty's fallback lookup.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.v2_fragment_maintenance_future, container, false)
        return root
    }

    /**
     * The recycler view and adapter are set up before the refresh listeners, so a pull or a reload
     * tap always finds an adapter.
     */
    override fun initViews(view: View) {
        initRecyclerView()
        initListeners()
    }

    /**
     * Koin modules this fragment needs before MaintenanceViewModel can be resolved.
     */
    override fun getModulesList(): List<Module> = listOf(
        dataVehicleMaintenanceModules,
        domainVehicleMaintenanceModules,
        vmMaintenanceViewModules
    )

    /**
     * With no selected car, the empty state with the add-vehicle button is shown each time the
     * fragment starts.
     */
    override fun onStart() {
        super.onStart()
        // update the display
        if (baseFragmentViewModel.getSelectedCar() == null) {
            showEmpty(true)
        }
    }

    /**
     * Nothing happens here when no car is selected, because both branches sit inside the let.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val selectedCar = baseFragmentViewModel.getSelectedCar()
        selectedCar?.let {
            val carOrder = it.isOrder
            // For request 1456, a reload runs only on RESULT_OK and only when the car is not an
            // order. Request 1015 matches the add-car launch in showEmpty and reloads whatever the
            // result code.
            if (1456 == requestCode && Activity.RESULT_OK == resultCode && !carOrder) {
                requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
                refreshData(true)
            } else if (requestCode == 1015) {
                // returning from the add-car screen
                refreshDataOnNewCar()
            }
        }
    }

    /**
     * Clears the view model's DIMBO visibility and the local visibility flag, so errors that
     * arrive later do not show messages.
     */
    override fun onPause() {
        super.onPause()
        baseFragmentViewModel.setDIMBOAlertVisible(false)
        isFragmentVisible = false
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The selected car is stored under EXTRA_CAR even when it is null.
        baseFragmentViewModel.getSelectedCar().let {
            outState.putParcelable(EXTRA_CAR, it)
        }
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again for a new view.
     */
    override fun initObservers() {
        baseFragmentViewModel.maintenanceBO.observe(viewLifecycleOwner) {
            // The emitted value is ignored and the current value is read again. With no operations
            // passed, the later alert step gets null for them.
            refreshTimeline(baseFragmentViewModel.maintenanceBO.value, null)
        }

        baseFragmentViewModel.maintenanceError.observe(viewLifecycleOwner) { error ->
            showError(error)
        }

        baseFragmentViewModel.removeMaintenancePerformedSuccess.observe(viewLifecycleOwner) {
            maintenancePerformedSuccessEvent()
        }

        baseFragmentViewModel.removeMaintenancePerformedError.observe(viewLifecycleOwner) {
            maintenancePerformedErrorEvent(baseFragmentViewModel.removeMaintenancePerformedError.value)
        }

        baseFragmentViewModel.boCarDataSuccessEvent.observe(viewLifecycleOwner) {
            maintenanceCarDataSuccess()
        }

        baseFragmentViewModel.boCarDataErrorEvent.observe(viewLifecycleOwner) {
            maintenanceCarDataError(baseFragmentViewModel.boCarDataErrorEvent.value)
        }

        baseFragmentViewModel.showDimboCongratulations.observe(viewLifecycleOwner) {
            if (it) DimboCongratsDialog.newInstance().show(childFragmentManager, "Dimbo-Congrats-Dialog")
        }

        baseFragmentViewModel.subscribeToNewTrips().observe(viewLifecycleOwner) {
            // a new trip may change the maintenance indicators, so refresh the maintenance list
            refreshData(false)
        }

        // Result of isConnectedO2X, called from getCurrentAlert. It carries the same adapter data
        // that the non-O2X path passes directly.
        baseFragmentViewModel.o2xConnectionChecked.observe(viewLifecycleOwner, {
            setAdapterItems(it.maintenanceBO, it.isMileageEditable, it.mileage, it.alertBOToDisplay, it.operationBOs)
        })

        // Result of getCurrentAlerts, requested in refreshTimeline. It continues the chain toward
        // filling the adapter.
        baseFragmentViewModel.currentAlertsData.observe(viewLifecycleOwner, {
            getCurrentAlert(it.alertList, it.maintenanceBO, it.operationBOs)
        })
    }

    /**
     * Clears the previous car's rows before the forced reload, so they are not shown while the new
     * car loads.
     */
    private fun refreshDataOnNewCar() {
        adapter?.removeAll()
        if (requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
        }
        refreshData(true)
    }

    /**
     * The reload group is hidden first. With a selected car that is not an order, this refreshes
     * the reminders, shows the list and enables pull-to-refresh, then requests maintenance. The
     * result arrives through the maintenanceBO observer, not through a return value. In every
     * other case, the empty state with the add-vehicle button is shown.
     */
    internal fun refreshData(forceReload: Boolean) {
        // The reload group is hidden only when the reload button exists in the layout.
        if (requireView().findViewById<CustomButton>(R.ViewIds.btnReload) != null) {
            requireView().findViewById<Group>(R.ViewIds.groupVisibilty).visibility = View.GONE
        }
        try {
            if (baseFragmentViewModel.getSelectedCar() != null && !baseFragmentViewModel.getCarIsInOrder()) {
                refreshReminderFragment()
                refreshReminderDevisFragment()

                requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).visibility = View.VISIBLE
                containerEmpty?.visibility = View.INVISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isEnabled =
                    true
                try {
                    // If this call throws, cached maintenance is redrawn when there is any,
                    // otherwise the reload button appears. A network error is shown only while the
                    // fragment is visible.
                    baseFragmentViewModel.getMaintenance(forceReload)
                } catch (e: Exception) {
                    baseFragmentViewModel.maintenanceBO.value?.let {
                        refreshTimeline(it, null)
                    } ?: run {
                        showReloadButton()
                    }
                    if (isFragmentVisible) {
                        showNetworkError()
                    }
                    // Stops the spinner 1100 ms later. The safe calls on view mean nothing happens
                    // if the view is already gone by then.
                    Handler().postDelayed(
                        {
                            view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing =
                                false
                        }, 1100L
                    )
                }
            } else {
                showEmpty(true)
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not refresh data")
        }
    }

    private fun showReloadButton() {
        requireView().findViewById<Group>(R.ViewIds.groupVisibilty).visibility = View.VISIBLE
    }

    /**
     * Stops and disables pull-to-refresh, hides the list and empties the adapter. On the first
     * call the stub is inflated; after that the stub is no longer in the hierarchy, so later calls
     * reuse group_empty from root and make it visible.
     */
    private fun showEmpty(addVehicle: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isEnabled = false
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView)?.visibility = View.INVISIBLE
        adapter?.removeAll()

        containerEmpty =
            if (requireView().findViewById<ViewStub>(R.ViewIds.stub_empty) != null && requireView().findViewById<ViewStub>(
                    R.ViewIds.stub_empty
                ).parent != null
            ) {
                requireView().findViewById<ViewStub>(R.ViewIds.stub_empty).inflate() as ViewGroup
            } else {
                (root.findViewById<View>(R.ViewIds.group_empty) as ViewGroup).apply {
                    visibility = View.VISIBLE
                }
            }

        // The button and the description are looked up inside whichever container was chosen
        // above.
        val txtEmpty: TextView? = containerEmpty?.findViewById<View>(CitroenR.id.btn_add) as TextView
        val txtEmptyDescription: TextView? =
            containerEmpty?.findViewById<View>(CitroenR.id.txt_empty_description) as TextView

        // With addVehicle, the button starts the add-car screen with request code 1015, which
        // onActivityResult handles. Without it, the button is hidden and the text tells an order
        // apart from temporary unavailability.
        if (addVehicle) {
            txtEmpty?.visibility = View.VISIBLE
            txtEmpty?.setOnClickListener {
                val intent = intentTo(requireActivity(), Activities.AddCarActivity)
                baseFragmentViewModel.pushClickEvent(
                    TaggingData(
                        mycitroenSection = "NO_VEHICLE",
                        cta = "CLICK_ADD_VEHICLE",
                        name = "OPEN_ADD_VEHICLE"
                    )
                )
                startActivityForResult(intent, 1015)
            }

            txtEmptyDescription?.setText(AppR.string.DefaultContent_Content_Entretien)
        } else {
            txtEmpty?.visibility = View.INVISIBLE
            if (baseFragmentViewModel.getCarIsInOrder()) {
                txtEmptyDescription?.setText(AppR.string.Maintenance_OrderInProgress)
            } else {
                txtEmptyDescription?.setText(AppR.string.Maintenance_Temporarily_NotAvalaible)
            }
        }
    }

    /**
     * Acts only on data whose VIN matches the selected car, ignoring case. Non-empty steps start
     * the alert request that later fills the adapter, and attach the click listener. Empty steps
     * report an error, but only while visible. Null data shows the reload button. Data for another
     * VIN changes nothing. In every case the spinner is stopped at the end.
     */
    open fun refreshTimeline(maintenanceBO: MaintenanceBO?, operationBOs: List<OperationBO>?) {
        if (maintenanceBO != null && maintenanceBO.vin.equals(getSelectedCarVin(), ignoreCase = true)) {
            if (maintenanceBO.steps?.isNotEmpty() == true) {
                baseFragmentViewModel.getCurrentAlerts(maintenanceBO, operationBOs)
                adapter?.setOnClickListener(onClickAdapterV2Listener)
                if (adapter?.showWelcome() == false) {
                    // Unless the welcome row is showing, scrolls so the row before today sits at
                    // the top, offset by a quarter of the padding dimension. For example, with
                    // todayPosition 6 and a 40 px dimension, row 5 is placed 10 px from the top.
                    adapter?.let { adapter ->
                        linearLayoutManager?.scrollToPositionWithOffset(
                            adapter.todayPosition - 1,
                            resources.getDimensionPixelSize(AppR.dimen.maintenance_padding_to_today) / 4
                        )
                    }
                }


                // The DIMBO congratulation check runs only while the view model reports the DIMBO
                // alert as visible.
                if (baseFragmentViewModel.isDIMBOAlertVisible()) {
                    baseFragmentViewModel.checkDimboCongratulationsAlert()
                }
                requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).visibility = View.VISIBLE
                containerEmpty?.visibility = View.INVISIBLE
            } else if (isFragmentVisible) {
                showError(getString(AppR.string.Common_Error), -999)
            }
        } else if (maintenanceBO == null) {
            showReloadButton()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Fetches the last car info for the selected VIN. On error the failure is only logged and the
     * adapter is not updated. On success it builds the alert list, works out whether the mileage
     * can be edited and which mileage to show, and then takes either the O2X path or the direct
     * path.
     */
    private fun getCurrentAlert(
        alerts: List<AlertBO>?,
        maintenanceBO: MaintenanceBO,
        operationBOs: List<OperationBO>?
    ) {
        baseFragmentViewModel.getSelectedCar()?.vin?.let { vin ->
            baseFragmentViewModel.getLastCarInfo(vin, object : CallBackListener<CarInfoMyM?> {
                override fun onError(error: Failure) {
                    MyMLogger.e("getLastCarInfo error: " + error.errorCode + ":" + error.errorLabel)
                }

                override fun invoke(result: CarInfoMyM?) {
                    val alertsToDisplay = ArrayList<AlertBO>()
                    alerts?.forEach {
                        // An alert is kept only when a car with a VIN is selected and the view
                        // model returns a non-empty title for it. The O2X alerts for that VIN are
                        // then appended after the kept alerts.
                        if (!TextUtils.isEmpty(baseFragmentViewModel.getSelectedCar()?.vin?.let { _ ->
                                baseFragmentViewModel.getAlertTitle(it)
                            }))
                            alertsToDisplay.add(it)
                    }
                    val o2xAlerts = baseFragmentViewModel.getSelectedCar()?.vin?.let { vin -> baseFragmentViewModel.getO2XAllAlerts(vin) }
                    o2xAlerts?.let {
                        alertsToDisplay.addAll(it)
                    }

                    // A null connected-car state counts as not connected.
                    val isConnectedCar: Boolean = baseFragmentViewModel.isConnectedCar() ?: false
                    val isO2XEligibility: Boolean = baseFragmentViewModel.getO2XEligibility()
                    // Mileage can be edited unless the car is connected and car info exists. For
                    // example, a connected car with car info shows that info's mileage and cannot
                    // be edited. With no car info, the selected car's stored mileage is shown and
                    // can be edited.
                    val isMileageEditable: Boolean = !isConnectedCar || result == null

                    val realMileage = if (result != null) result.mileage.toLong() else baseFragmentViewModel.getSelectedCar()?.mileage
                    if (isO2XEligibility) {
                        baseFragmentViewModel.isConnectedO2X(
                            MaintenanceAdapterData(
                                maintenanceBO, isMileageEditable, realMileage, alertsToDisplay, operationBOs
                            )
                        )
                    } else {
                        setAdapterItems(
                            maintenanceBO,
                            isMileageEditable,
                            realMileage,
                            alertsToDisplay,
                            operationBOs
                        )
                    }
                }
            })
        }
    }

    /**
     * Requires non-null maintenanceBO because of the !!. When mileage is null, neither branch
     * touches the adapter, so the list keeps its previous rows.
     */
    internal fun setAdapterItems(
        maintenanceBO: MaintenanceBO?, isMileageEditable: Boolean, mileage: Long?, alertBOToDisplay: List<AlertBO>?,
        operationBOs: List<OperationBO>?
    ) {
        val steps = maintenanceBO!!.steps
        if (!isPerformed) {
            // steps of category 5 are left out of the upcoming timeline
            steps.removeIf { (it.category == 5) }
            mileage?.let {
                adapter?.setItems(
                    baseFragmentViewModel.getSelectedCar()?.vin, steps, maintenanceBO.technicalChecks, it,
                    alertBOToDisplay, maintenanceBO.date, isMileageEditable, operationBOs
                )
            }
        } else {
            mileage?.let {
                adapter?.setPerformedItems(
                    baseFragmentViewModel.getSelectedCar()?.vin, steps, maintenanceBO.technicalChecks, it,
                    alertBOToDisplay, maintenanceBO.date, isMileageEditable, operationBOs
                )
            }
        }
    }

    /**
     * Error code 108 shows the error with a call button. Any other code shows the empty state
     * without the add-vehicle button, with text that depends on whether the car is an order.
     */
    private fun showError(failure: Failure) {
        when (failure.errorCode) {
            108 -> showErrorWithCallButton(getString(AppR.string.Common_Error), 108)
            else -> showEmpty(false)
        }
    }

    /**
     * After a removal succeeds, the spinner is shown and the timeline is fetched again, bypassing
     * the cache.
     */
    private fun maintenancePerformedSuccessEvent() {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
        refreshData(true)
    }

    /**
     * Shows the common error title. The message comes from the event's error code, or is null when
     * there is no event.
     */
    private fun maintenancePerformedErrorEvent(event: BORemoveMaintenancePerformedErrorEvent?) {
        showError(
            getString(AppR.string.Common_Error),
            event?.let { getErrorMessageByCode(it.errorCode) }
        )
    }

    /**
     * Stops the spinner, then forces a reload. refreshData itself does not turn the spinner back
     * on.
     */
    private fun maintenanceCarDataSuccess() {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = false
        refreshData(true)
    }

    /**
     * Only stops the spinner. The error code is not used here.
     */
    private fun maintenanceCarDataError(errorCode: Int?) {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * If a BaseFragment with this tag already exists, it is refreshed. Otherwise a new reminder
     * fragment is added, marked not devis and typed as the timeline reminder.
     */
    private fun refreshReminderFragment() {
        val fragmentReminder = childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER)

        if (fragmentReminder != null && fragmentReminder is BaseFragment<*>) {
            fragmentReminder.refresh()
        } else {
            val bundle = Bundle()
            bundle.putBoolean("EXTRA_ISDEVIS", false)
            bundle.putString("type", "TIMELINE_REMINDER")
            val reminderFragment = getModuleFragment(Fragments.ReminderFragment, bundle)
            addChildFragment(R.ViewIds.reminder_fragment, reminderFragment, TAG_FRAGMENT_REMINDER)
        }
    }

    /**
     * Same as the reminder above, but with EXTRA_ISDEVIS set to true, no type argument, and its
     * own container and tag.
     */
    private fun refreshReminderDevisFragment() {
        val fragmentReminder = childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS)

        if (fragmentReminder != null && fragmentReminder is BaseFragment<*>) {
            fragmentReminder.refresh()
        } else {
            val bundle = Bundle()
            bundle.putBoolean("EXTRA_ISDEVIS", true)
            val reminderFragment = getModuleFragment(Fragments.ReminderFragment, bundle)
            addChildFragment(R.ViewIds.reminder_devis_fragment, reminderFragment, TAG_FRAGMENT_REMINDER_DEVIS)
        }
    }

    /**
     * Builds the list with a linear layout manager kept for the scroll in refreshTimeline, and an
     * adapter backed by the same view model. Pull-to-refresh is hidden when no car is selected.
     */
    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).itemAnimator = DefaultItemAnimator()

        adapter = MaintenanceTimelineAdapterPCD(requireContext(), baseFragmentViewModel)
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)
            .setColorSchemeColors(uiUtils.getColorByAttribute(AppR.attr.colorAccent))
        if (baseFragmentViewModel.getSelectedCar() == null) {
            requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).visibility = View.INVISIBLE
        }
        forceGetForfait = false
    }

    /**
     * A pull starts a forced reload; the layout shows its own spinner for a pull. The reload
     * button turns the spinner on by hand and then forces the same reload.
     */
    private fun initListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).setOnRefreshListener {
            forceGetForfait = true
            refreshData(true)
        }
        requireView().findViewById<CustomButton>(R.ViewIds.btnReload).setOnClickListener {
            requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
            refreshData(true)
        }
    }

    /**
     * Returns early when the fragment is not marked visible to the user, so hidden pages neither
     * load nor tag. The reload flag is cleared before the reload, so only the first resume after
     * leaving for another screen forces one.
     */
    override fun onResume() {
        super.onResume()
        if (!userVisibleHint) {
            return
        }
        isFragmentVisible = true
        if (MaintenanceConstants.MAINTENANCE_FORCE_RELOAD) {
            MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = false
            requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
            refreshData(true)
        } else {
            refreshData(false)
        }
        baseFragmentViewModel.pushOpenScreenEvent(
            TaggingData(pageName = "MAINTENANCE_TODO", mycitroenSection = "MAINTENANCE_TODO")
        )
        baseFragmentViewModel.checkDimboCongratulationsAlert()
    }

    /**
     * The screen event is sent only when the fragment is visible and in performed mode.
     */
    override fun onFragmentSelected() {
        if (isVisible && isPerformed) {
            baseFragmentViewModel.pushOpenScreenEvent(
                TaggingData(pageName = "MAINTENANCE_TODO", mycitroenSection = "MAINTENANCE_TODO")
            )
        }
    }
}
