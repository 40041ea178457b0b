/*
 * Shows a vehicle's maintenance timeline in a RecyclerView and keeps it current as the selected
 * car, its mileage or the network state changes. On resume the fragment reads the selected car
 * from MaintenanceViewModel and calls refreshData, which either asks the view model for
 * maintenance data or shows an error panel. Observers on the view model's LiveData receive the
 * result, stop the swipe spinner and rebuild the item list through createListForAdapter. That list
 * is built from registration, today, alert and intervention items, which are sorted by date and
 * then framed with header, calendar, footer and optional welcome items. The shared fields
 * selectedCar, alertBOToDisplay and errorAction carry state between these steps and the click
 * handlers.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.dialog.EditCarMileageDialogFragment
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceUtils
import com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenanceTimelineAdapterOV
import com.peldeto.mym.maintenance.view.adapter.OnTimelineOVAdapterListener
import com.peldeto.mym.maintenance.view.items.ItemAlertOV
import com.peldeto.mym.maintenance.view.items.ItemCalendarOV
import com.peldeto.mym.maintenance.view.items.ItemDecoratorYearOV
import com.peldeto.mym.maintenance.view.items.ItemFooterOV
import com.peldeto.mym.maintenance.view.items.ItemHeaderOV
import com.peldeto.mym.maintenance.view.items.ItemIntervention
import com.peldeto.mym.maintenance.view.items.ItemRegistrationOV
import com.peldeto.mym.maintenance.view.items.ItemTodayOV
import com.peldeto.mym.maintenance.view.items.ItemWelcomeOV
import com.peldeto.mym.maintenance.view.items.OVItemTimeline
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.CalendarUtils
import com.peldeto.mym.utilities.MMXCarHelper
import com.peldeto.mym.utilities.MymGTMHelper
import com.peldeto.mym.utilities.MymGTMService
import com.peldeto.mym.utilities.MymService
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.GregorianCalendar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

class MaintenanceFutureOVTimelineFragment : BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class) {

    /**
     * Supplies the Koin modules for the data, domain and view-model layers of maintenance, so that
     * the viewModel delegate below can resolve MaintenanceViewModel.
     */
    override fun getModulesList(): List<Module> {
        return listOf(dataVehicleMaintenanceModules,
                domainVehicleMaintenanceModules,
                vmMaintenanceViewModules
        )
    }

    private val viewModel: MaintenanceViewModel by viewModel()

    /**
     * Error action codes stored in errorAction by displayError and read by onClickActionError to
     * decide what the error button does; NONE leaves the button with no action.
     */
    var ERROR_ACTION_NONE = -1
    var ERROR_ACTION_NO_CAR = 0
    val ERROR_ACTION_NO_CONNECTION = 1
    /**
     * Values written to ItemIntervention.state while the timeline is built, marking an
     * intervention as due soon or as not yet reached.
     */
    val STATE_TO_ACHIEVE = 1
    val STATE_UNREALIZED = 2

    /**
     * Threshold compared with the result of CalendarUtils.getDifferenceDays; an intervention
     * before the today item whose difference is 30 or less is marked STATE_TO_ACHIEVE.
     */
    private val NEXT_MAINTENANCE_ALERT_RANGE = 30

    /**
     * Passed to the adapter on every refresh; while it is true the year separator items are not
     * built.
     */
    private val isZoom = true

    /**
     * Null until displayError first runs; onClickActionError does nothing while it is null.
     */
    private var errorAction: Int? = null

    private lateinit var root: View
    private var userEmail: String? = null
    /**
     * Assigned only in addAlertItem, so it stays uninitialised until a list has been built;
     * onClickAlert reads its first entry.
     */
    private lateinit var alertBOToDisplay: ArrayList<AlertBO>
    /**
     * Cached copy of the view model's selected car, refreshed in onResume, refreshData and
     * refreshDataOnNewCar, and edited directly when the mileage dialog validates.
     */
    private var selectedCar: UserCarMergeBO? = null

    private var adapterOV: MaintenanceTimelineAdapterOV? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.v2_fragment_tab_timeline_ov, container, false)

    private fun initRecycleView() {
        view?.findViewById<RecyclerView>(R.ViewIds.recyclerView)?.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.ViewIds.recyclerView)?.layoutManager = mLayoutManager
        // onTimelineOVAdapterListener is declared further down, but as a property it is
        // initialised when the fragment is constructed, so it is already set when this runs from
        // initViews.
        adapterOV = MaintenanceTimelineAdapterOV(onTimelineOVAdapterListener)
        view?.findViewById<RecyclerView>(R.ViewIds.recyclerView)?.adapter = adapterOV
    }

    //init Click listener
    private val onTimelineOVAdapterListener = object : OnTimelineOVAdapterListener {
        // Records the click event before opening the mileage dialog.
        override fun onClickEditMileage() {
            MymGTMHelper.getInstance(this@MaintenanceFutureOVTimelineFragment.context)
                    .pushClickEvent("Maintenance::Edit", "click::km::Edit", "Edit-km-vehicule")
            displayEditMileageDialog()
        }

        // Opens the alert details starting at index 0 of alertBOToDisplay, together with the last
        // user operations for the first alert's code, or null when there is no context. The alert
        // item is only added to the timeline when alertBOToDisplay is not empty, so index 0 exists
        // when that item is clicked.
        override fun onClickAlert() {
            AlertDetailsActivity.launchActivity(
                    context,
                    alertBOToDisplay,
                    0,
                    if (context != null)
                        BOUserService.getInstance(context).getLastUserOperations(
                                MymService.getInstance().userEmail, MMXCarHelper.getSelectedVin(context), 0, listOf(alertBOToDisplay[0].code))
                    else
                        null
            )
        }

        // Puts a new ContactSheetFragment into the contact container and expands the sliding panel
        // that holds it.
        override fun onTechnicalCheckItemClickListener() {
            val fragment = ContactSheetFragment.newInstance(-1f, false)

            childFragmentManager
                    .beginTransaction()
                    .replace(R.ViewIds.fragment_container_contact, fragment as Fragment, ContactSheetFragment::class.java.simpleName)
                    .commit()
            // Applies the replace transaction at once instead of later on the main thread, so the
            // fragment is already attached when setDataForHome is called on it.
            childFragmentManager.executePendingTransactions()
            (fragment as ContactSheetFragment).setDataForHome()
            requireView().findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout)?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }

        // Opens the calendar timeline screen; no extras are passed.
        override fun onCalendarListener() {
            var intent: Intent = Intent(requireContext(), MaintenanceCalendarTimelineActivity::class.java)
            startActivity(intent)
        }

    }

    //init Listener
    private fun initListener() {
        // The error button, pull-to-refresh and the sliding panel's fade area are wired here; the
        // fade click collapses the contact panel.
        view?.findViewById<CustomButton>(R.ViewIds.btn_error)?.setOnClickListener(onClickListener)

        view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.setOnRefreshListener(onRefreshListener)

        view?.findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout)?.setFadeOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                view?.findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout)?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        })
    }

    //error button action
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.ViewIds.btn_error -> onClickActionError()
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so car-change broadcasts only refresh
     * the timeline while the fragment is resumed.
     */
    private val receiverSelectedCarChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshDataOnNewCar()
        }
    }

    /**
     * The force-reload flag is set before refreshData so that the data is fetched again rather
     * than reused; the spinner is already shown by the swipe gesture.
     */
    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            MaintenanceUtils.setForceReload(true)
            this@MaintenanceFutureOVTimelineFragment.refreshData()
        }
    }

    /**
     * Reads the selected car each time the fragment resumes. With no car, the error panel is shown
     * with action 0, which equals ERROR_ACTION_NO_CAR, so its button opens the add-car screen.
     */
    override fun onResume() {
        super.onResume()

        LocalBroadcastManager
                .getInstance(requireActivity())
                .registerReceiver(receiverSelectedCarChanged, IntentFilter("CHANGE_SELECTED_CAR"))

        //selected car
        val userCar = viewModel.getSelectedCar()
        if (userCar == null) {
            selectedCar = null
            displayError(2131821559, 2131821557, 2131820684, 0)
        } else {
            selectedCar = userCar
            // For a car that is not in order, the spinner is switched on after a 100 ms delay, and
            // refreshData then requests the maintenance data.
            if (!viewModel.getCarIsInOrder()) {
                Handler().postDelayed({
                    view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = true
                }, 100)
            }
            refreshData()
        }

        // The congratulations alert is shown only when the fragment is visible to the user; the
        // data refresh above happens either way.
        if (!userVisibleHint) {
            return
        }

        showDimboCongratulationsAlert()
    }

    /**
     * Undoes the registration made in onResume and collapses the contact panel if it is open, so
     * it does not stay open when the user comes back.
     */
    override fun onPause() {
        super.onPause()

        LocalBroadcastManager.getInstance(requireActivity())
                .unregisterReceiver(receiverSelectedCarChanged)
        if (view?.findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout) != null) {
            if ((view?.findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout))?.panelState !== SlidingUpPanelLayout.PanelState.COLLAPSED) {
                view?.findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout)?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        }
    }

    /**
     * Sets up listeners and the list, then caches the user email that
     * getLastUserCarMaintenanceInfo uses in refreshData.
     */
    override fun initViews(view: View) {
        initListener()

        initRecycleView()

        userEmail = viewModel.getUserEmailId()


    }

    // region ViewModel functions

    override fun initObservers() {
        // The list is rebuilt from the LiveData's current value rather than from the lambda
        // argument; a null value results in a null list being passed on to updateRecycleView.
        viewModel.maintenanceInfoOV.observe(viewLifecycleOwner, Observer {
            swipeRefreshLoader(false)
            updateRecycleView(viewModel.maintenanceInfoOV.value)
        })

        // Any maintenance load error shows the no-connection panel without a title, and its button
        // runs reload.
        viewModel.boMaintenanceInfoOVErrorEvent.observe(viewLifecycleOwner, Observer {
            swipeRefreshLoader(false)
            displayError(0, 2131821123, 2131821242, ERROR_ACTION_NO_CONNECTION)
        })


        // When car data arrives, maintenanceCarDataSuccess forces a fresh reload of the timeline.
        viewModel.boCarDataSuccessEvent.observe(viewLifecycleOwner, Observer {
            maintenanceCarDataSuccess()
        })

    }

    // endregion

    //region Class Functions
    private fun displayEditMileageDialog() {
        // The dialog is given the car's VIN and the current mileage; with no selected car the VIN
        // argument is null.
        val dialog = EditCarMileageDialogFragment.newInstance(selectedCar?.vin, carMileage, requireContext().getString(2131822771))
        dialog.setListener(object : EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener {
            // The new mileage is written into the cached car before it is persisted and reported,
            // and reload then rebuilds the timeline so the today item shows the new value.
            override fun onValidate(mileage: Long) {
                selectedCar?.mileage = mileage
                viewModel.updateUserCar(selectedCar)
                viewModel.sendRealMileageSalesForce(mileage.toString())
                reload()
            }
        })
        dialog.show(childFragmentManager, "dialog-mileage")
    }

    /**
     * Dispatches on the action stored by the most recent displayError; ERROR_ACTION_NONE and a
     * null action do nothing.
     */
    private fun onClickActionError() {
        if (errorAction != null && errorAction == ERROR_ACTION_NO_CAR) {
            startAddCarActivity()
        } else if (errorAction != null && errorAction == ERROR_ACTION_NO_CONNECTION) {
            reload()
        }
    }

    /**
     * Starts the add-car screen for a result under request code 1015, after recording the click
     * event.
     */
    private fun startAddCarActivity() {
        val parentActivity: FragmentActivity = requireActivity()
        val intent: Intent = intentTo(parentActivity, Activities.AddCarActivity)
        MymGTMService.getInstance(context).pushClickEvent("NoVehicle", "click::AddVehicle::Button", "open-addvehicle")
        startActivityForResult(intent, 1015)
    }

    /**
     * Shows the spinner at once and forces a fresh fetch, as pull-to-refresh does.
     */
    private fun reload() {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = true
        MaintenanceUtils.setForceReload(true)
        refreshData()
    }

    /**
     * Hides any error panel, then either requests maintenance data for the selected car or shows
     * the matching error. Any exception escaping the steps is logged and the screen is left as it
     * is.
     */
    private fun refreshData() {
        requireView().findViewById<LinearLayout>(R.ViewIds.ll_error)?.visibility = View.GONE
        try {
            this.selectedCar = viewModel.getSelectedCar()
            // Maintenance is fetched only for an existing car that is not in order; the timeline
            // stays hidden until the maintenanceInfoOV observer shows it again.
            if (this.selectedCar != null && !viewModel.getCarIsInOrder()) {

                requireView().findViewById<RelativeLayout>(R.ViewIds.rl_timeline)?.visibility = View.GONE

                try {
                    // A changed preferred dealer forces a reload, so the data is not reused from
                    // the previous dealer.
                    if (this.preferedDealerChanged()) MaintenanceUtils.setForceReload(true)
                    viewModel.getMaintenance(this.selectedCar?.vin)

                } catch (ex: Exception) {
                    // If the request throws, the view model is asked for the last stored
                    // maintenance info for this user and VIN instead, and the spinner is stopped.
                    viewModel.getLastUserCarMaintenanceInfo(userEmail, selectedCar?.vin ?: null)
                    swipeRefreshLoader(false)
                }
            } else {
                // In this branch no request is made, so the spinner is stopped here; there is
                // either no car or the car is in order.
                swipeRefreshLoader(false)
                if (this.selectedCar != null) {
                    // display car specific error.
                    if (viewModel.getCarIsInOrder()) {
                        displayError(2131821559, 2131821975, 0, ERROR_ACTION_NONE)
                    } else {
                        displayError(2131821559, 2131821981, 0, ERROR_ACTION_NONE)
                    }
                } else {
                    // Only the no-car error shows a button, and it opens the add-car screen.
                    displayError(2131821559, 2131821557, 2131820684, ERROR_ACTION_NO_CAR)
                }
            }
        } catch (ex: Exception) {
            Logger.get().e(this::class.java, " ", "refresh data", "Could not refresh data", ex)
        }
    }

    /**
     * Takes string resource ids; passing 0 for the title or for the button text hides that view,
     * while the message is always set. The chosen action code is stored for the error button.
     */
    private fun displayError(idTitle: Int,
                             idMsg: Int,
                             idTextBtn: Int,
                             idErrorAction: Int) {


        //init error action
        errorAction = idErrorAction

        requireView().findViewById<RelativeLayout>(R.ViewIds.rl_timeline)?.visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.ViewIds.ll_error)?.visibility = View.VISIBLE

        if (idTitle != 0) {
            requireView().findViewById<CustomTextView>(R.ViewIds.tv_title_error)?.visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.ViewIds.tv_title_error)?.setText(idTitle)
        } else {
            requireView().findViewById<CustomTextView>(R.ViewIds.tv_title_error)?.visibility = View.GONE
        }
        requireView().findViewById<CustomTextView>(R.ViewIds.tv_msg_error)?.setText(idMsg)

        if (idTextBtn != 0) {
            requireView().findViewById<CustomButton>(R.ViewIds.btn_error)?.visibility = View.VISIBLE
            requireView().findViewById<CustomButton>(R.ViewIds.btn_error)?.setText(idTextBtn)
        } else {
            requireView().findViewById<CustomButton>(R.ViewIds.btn_error)?.visibility = View.GONE
        }
    }

    /**
     * Sets the spinner state after 200 ms. The view lookup is null-safe, so a view destroyed in
     * the meantime is skipped, and a later call with true can be undone by this delayed false.
     */
    private fun swipeRefreshLoader(isDisplay: Boolean) {
        Handler().postDelayed(
                object : Runnable {
                    override fun run() {
                        view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = isDisplay
                    }
                },
                200
        )
    }


    /**
     * Called by the car-change broadcast; it re-reads the email and car before refreshing, so the
     * new car is used.
     */
    private fun refreshDataOnNewCar() {
        this.userEmail = viewModel.getUserEmailId()
        this.selectedCar = viewModel.getSelectedCar()
        if (requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = true
        }
        refreshData()
    }

    /**
     * Makes the timeline visible and passes the adapter the items, isZoom and a flag. The flag is
     * true when the car is not known to be connected (false or null) or when there is no last car
     * info for its VIN.
     */
    private fun updateRecycleView(maintenanceInfoOV: MaintenanceInfoOV?) {
        view?.findViewById<RelativeLayout>(R.ViewIds.rl_timeline)?.visibility = View.VISIBLE
        val list: ArrayList<OVItemTimeline>? = if (maintenanceInfoOV != null) createListForAdapter(maintenanceInfoOV) else null



        adapterOV?.refreshAdapter(list as ArrayList<OVItemTimeline>, isZoom, viewModel.isConnectedCar() != true || null == this@MaintenanceFutureOVTimelineFragment.getLastCarInfo(this@MaintenanceFutureOVTimelineFragment.selectedCar?.vin ?: null))
    }

    /**
     * Builds the timeline in a fixed order: content items, a date sort, interventions marked
     * against today, then the framing items added at the ends. The framing items are added after
     * sorting, so they keep their first and last positions.
     */
    private fun createListForAdapter(maintenanceInfo: MaintenanceInfoOV): ArrayList<OVItemTimeline> {
        var list: ArrayList<OVItemTimeline> = arrayListOf()

        //region Registration

        val registrationDate = maintenanceInfo.registrationDate
        // The registration item is added even when its date is null.
        list.add(ItemRegistrationOV(registrationDate))
        //endregion

        //region Today

        val date = Date()
        // The today item uses the current time and the cached car's mileage, or 0 when there is no
        // car or no mileage.
        val mileage = selectedCar?.mileage ?: 0L
        list.add(ItemTodayOV(date, mileage))
        //endregion

        //region Alerts
        addAlertItem(list)
        //endregion

        //region Interventions

        maintenanceInfo.interventions.forEach { intervention ->
            intervention.dateDue?.let { date ->
                list.add(ItemIntervention(date, intervention))
            }
            // An intervention with both a due date and an overdue date appears twice, once under
            // each date; one with neither date adds nothing.
            intervention.dateOverdue?.let { date ->
                list.add(ItemIntervention(date, intervention))
            }
        }
        //endregion

        sortList(list)

        // Only the first today item is used; if none is found, no intervention state is set.
        val nextMaintenanceItem = list.firstOrNull { it is ItemTodayOV } as ItemTodayOV?

        if (nextMaintenanceItem != null) {
            // items listed before the today item are checked against the alert range, those after it are unrealized
            var isBeforeTodayItem = true
            val today = Date()
            list.forEach { timelineItem ->
                if (timelineItem is ItemTodayOV) {
                    isBeforeTodayItem = false
                } else if (timelineItem is ItemIntervention) {
                    if (isBeforeTodayItem) {
                        // Example: a difference of 12 is within the 30 range, so the item becomes
                        // STATE_TO_ACHIEVE; a difference of 45 leaves the item's state as it was.
                        val diff = CalendarUtils.getDifferenceDays(today, timelineItem.date)
                        if (diff <= NEXT_MAINTENANCE_ALERT_RANGE) {
                            timelineItem.state = STATE_TO_ACHIEVE
                            nextMaintenanceItem.isNextMaintenanceSoon = true
                        }
                    } else {
                        // Every intervention sorted after the today item becomes unrealized and
                        // also sets the next-maintenance flag, whatever its date.
                        timelineItem.state = STATE_UNREALIZED
                        nextMaintenanceItem.isNextMaintenanceSoon = true
                    }
                }
            }
        }

        //region year separations

        if (!this.isZoom) {
            // Walks the sorted items and adds one year marker each time the year changes from the
            // previous item. For example, items spread over two consecutive years give two
            // markers.
            val yearFormat = SimpleDateFormat("yyyy")
            var lastYear = 0
            val yearItems = ArrayList<OVItemTimeline>()

            list.forEach { timelineItem ->
                val currentYear = yearFormat.format(timelineItem.date).toInt()
                if (lastYear != currentYear) {
                    // Each marker is dated at the last second of its year, so after the second
                    // sort it falls at the year boundary.
                    val cal = GregorianCalendar(currentYear, Calendar.DECEMBER, 31, 23, 59, 59)
                    val newItem = ItemDecoratorYearOV(cal.time)
                    yearItems.add(newItem)
                    lastYear = currentYear
                }
            }
            list.addAll(yearItems)
            sortList(list)
        }
        //endregion year separations

        //region Header & calendar selection & Footer

        list.add(0, ItemHeaderOV(null))
        // Header goes to the front, and calendar and footer go to the end, after all sorted items.
        list.add(ItemCalendarOV(null))
        list.add(ItemFooterOV(null))
        addItemWelcome(list)
        //endregion Header & Calendar Selection & Footer

        return list
    }

    /**
     * The welcome item goes in front of the header, and the flag is cleared at once, so it appears
     * in only one build until the flag is set again.
     */
    private fun addItemWelcome(list: ArrayList<OVItemTimeline>) {
        if (viewModel.getWelcomeTimelineFlag()) {
            list.add(0, ItemWelcomeOV(null))
            viewModel.setWelcomeTimeLineFlag(false)
        }
    }

    /**
     * Keeps only the current alerts whose title from the view model is not empty. If at least one
     * is left, a single alert item dated now holds all of them. An exception here is printed and
     * the list is built without an alert item.
     */
    private fun addAlertItem(list: ArrayList<OVItemTimeline>) {
        try {
            var alerts: List<AlertBO>? = null
            val identificator = this.selectedCar?.vin
            if (this.selectedCar != null && identificator != null) {
                alerts = viewModel.getCurrentAlerts(identificator)
            }

            // Reset on every build, so alerts from an earlier car or refresh are not carried over.
            this.alertBOToDisplay = ArrayList<AlertBO>()

            alerts?.forEach { alert ->
                val alertIdentificator = this.selectedCar?.vin
                val alertTitle = if (this.selectedCar != null && alertIdentificator != null) viewModel.getAlertTitle(alertIdentificator, alert) else null

                if (!TextUtils.isEmpty(alertTitle)) {
                    this.alertBOToDisplay.add(alert)
                }
            }

            if (!this.alertBOToDisplay.isEmpty()) {
                list.add(ItemAlertOV(Date(), alerts = this.alertBOToDisplay))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Sorts the list in place with the comparator below; Collections.sort is stable, so items that
     * compare equal keep their insertion order.
     */
    private fun sortList(list: ArrayList<OVItemTimeline>) {
        Collections.sort(list, object : Comparator<OVItemTimeline> {
            override fun compare(lhs: OVItemTimeline, rhs: OVItemTimeline): Int = when {
                // When both items fall on the same day, an intervention sorts ahead of an item
                // that is not one, and any other pair keeps its existing order. Items on
                // different days are ordered by compareMaintenanceDate, which is called with the
                // arguments in swapped order.
                CalendarUtils.getInstance().isSameDay(rhs?.date, lhs?.date) -> (if (rhs is ItemIntervention) 1 else 0) - (if (lhs is ItemIntervention) 1 else 0)
                else -> viewModel.compareMaintenanceDate(rhs?.date, lhs?.date)
            }
        })
    }

    /**
     * Shows the spinner, forces a fresh fetch and refreshes; unlike reload, it does not use a
     * null-safe lookup for the swipe layout.
     */
    private fun maintenanceCarDataSuccess() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)
        swipeRefreshLayout.isRefreshing = true
        MaintenanceUtils.setForceReload(true)
        refreshData()
    }


    //endregion


}
