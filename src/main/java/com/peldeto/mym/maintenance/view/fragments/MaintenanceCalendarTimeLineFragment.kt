/*
 * Shows the selected car's maintenance timeline in a RecyclerView, with its steps, technical
 * checks, mileage and alerts, plus an empty state, a reload button, reminder child fragments and a
 * sliding contact panel. A load starts in refreshData, which asks the view model for maintenance
 * data. The maintenanceBO observer passes the result to refreshTimeline, which asks for the
 * current alerts. The currentAlertsData observer then calls alertToDisplay, which fetches the last
 * car info before handing everything to the adapter. The hasOpenedDetails flag is set when a
 * detail screen is opened, so that returning to this screen skips one reload in onResume.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.domain.entities.CarInfoMyM
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.dialogs.EditCarMileageDialogFragment
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.activities.MaintenanceDetailActivity
import com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenanceCalendarTimelineAdapter
import com.peldeto.mym.maintenance.view.adapter.OnClickListener
import com.peldeto.mym.maintenance.view.items.ItemWrapper
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.view.CustomButton
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.koin.core.module.Module

class MaintenanceCalendarTimeLineFragment :
    BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class), OnClickListener {

    /**
     * Tags and argument keys shared by the two reminder child fragments; the plain reminder and
     * the devis reminder are told apart only by tag and by the EXTRA_ISDEVIS flag.
     */
    companion object {
        private const val TAG_FRAGMENT_REMINDER_DEVIS = "TAG_FRAGMENT_REMINDER_DEVIS"
        private const val EXTRA_ISDEVIS = "EXTRA_ISDEVIS"
        private const val EXTRA_TYPE = "type"
        private val TAG_FRAGMENT_REMINDER =
            Fragments.ReminderFragment::class.java.simpleName
    }

    /**
     * Set in onCreateView and used by showEmpty to find the empty group once the stub is gone.
     */
    private lateinit var root: View
    /**
     * Created empty in loadInitialView; null before initViews, so every use goes through a safe
     * call.
     */
    private var adapter: MaintenanceCalendarTimelineAdapter? = null
    /**
     * Stays null until showEmpty first inflates or finds the empty layout; refreshData only hides
     * it when it exists.
     */
    private var containerEmpty: ViewGroup? = null
    /**
     * True between onResume and onPause; error dialogs are shown only while it is true, so
     * background loads fail silently.
     */
    private var isFragmentVisible: Boolean = false
    /**
     * Kept so refreshTimeline can scroll to the today item with an offset.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Set by any item or alert click that opens another screen; onResume consumes it to skip a
     * single reload on return.
     */
    private var hasOpenedDetails: Boolean = false
    // The car the timeline shows: the view model's selected car, read anew at each use.
    @get:JvmName("selectedCarOfScreen")
    private val selectedCar get() = baseFragmentViewModel.getSelectedCar()
    /**
     * VIN of the car returned by the getter above; null when no car is selected or the car has no
     * VIN.
     */
    @get:JvmName("selectedCarVinOfScreen")
    private val selectedCarVin get() = selectedCar?.vin
    /**
     * Koin modules for the data, domain and view-model layers of maintenance, handed to the base
     * fragment.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            dataVehicleMaintenanceModules,
            domainVehicleMaintenanceModules,
            vmMaintenanceViewModules
        )
    }

    /**
     * Used after the add-car screen returns: clearing the adapter first keeps the previous car's
     * steps from showing while the new car loads.
     */
    private fun refreshDataOnNewCar() {
        adapter?.removeAll()
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
        refreshData()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Kept in root so showEmpty can reach the inflated empty group after its ViewStub has been
        // replaced.
        root = inflater.inflate(R.layout.v2_fragment_detail_timeline, container, false)
        return root
    }

    override fun onResume() {
        super.onResume()
        isFragmentVisible = true
        // Analytics screen event, sent on every resume, including returns from detail screens.
        baseFragmentViewModel.pushOpenScreenEvent("MAINTENANCE_CALENDER", "MAINTENANCE_TODO")
        val car = baseFragmentViewModel.getSelectedCar()
        // With no car, the empty state is shown with the add-vehicle button.
        if (car == null) {
            showEmpty(true)
        } else {
            // Returning from a detail screen skips this reload once and clears the flag, so a
            // later resume reloads again.
            if (!hasOpenedDetails) {
                if (selectedCar == null || !selectedCar!!.isOrder) {
                    // Turns the spinner off after 100 ms for a car that is not an order;
                    // refreshData may turn it on again through its own paths.
                    Handler().postDelayed({
                        view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = false
                    }, 100)
                }
                refreshData()
            } else {
                hasOpenedDetails = false
            }
        }
        // The contact sheet is refreshed with the preferred dealer for the APV business on every
        // resume, whether or not the timeline reloads.
        val devise = DealerHelper.getPreferedDealer(EnumBusiness.APV)
        // Looked up by the tag that initContactSheetFragment commits it under.
        val contactMaintenanceFragment = childFragmentManager.findFragmentByTag(
            MaintenanceContactFragment::class.java.simpleName) as MaintenanceContactFragment?
        contactMaintenanceFragment!!.refreshData(devise)
        refreshReminderFragment()
        refreshReminderDevisFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An OK result for request 1456 reloads with the spinner, unless the car is an order.
        if (1456 == requestCode && Activity.RESULT_OK == resultCode) {
            if (selectedCar == null || !selectedCar!!.isOrder) {
                requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
                refreshData()
            }
        } else if (requestCode == 1015) {
            refreshDataOnNewCar()
        }
    }

    override fun onPause() {
        // An expanded contact panel is collapsed before leaving, so the screen comes back with the
        // panel closed.
        closeSlidingPanel()
        isFragmentVisible = false
        super.onPause()
    }

    /**
     * Collapses the panel only when it is fully expanded; any exception, such as requireView
     * failing without a view, is ignored.
     */
    private fun closeSlidingPanel() {
        try {
            if (requireView().findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout) != null
                && SlidingUpPanelLayout.PanelState.EXPANDED == requireView().findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout).panelState) {
                requireView().findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        } catch (e: Exception) {

        }
    }

    /**
     * If a reminder child fragment already sits under the tag, it is refreshed in place. Otherwise
     * a ReminderFragment is built with EXTRA_ISDEVIS false and type TIMELINE_REMINDER, and a
     * replace into reminder_fragment is prepared under the same tag.
     */
    private fun refreshReminderFragment() {
        val fragment =
            childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER)
        if (fragment != null && fragment is BaseFragment<*>) {
            fragment.refresh()
        } else {
            val arguments = Bundle()
            arguments.putBoolean(EXTRA_ISDEVIS, false)
            arguments.putString(EXTRA_TYPE, "TIMELINE_REMINDER")
            val fragmentMaintenance = getModuleFragment(Fragments.ReminderFragment, arguments)
            childFragmentManager.beginTransaction().replace(com.peldeto.mym.R.id.reminder_fragment, fragmentMaintenance,
                TAG_FRAGMENT_REMINDER)
        }
    }

    /**
     * Same lookup as refreshReminderFragment, for the devis reminder: EXTRA_ISDEVIS is true, no
     * type argument is set, and the container is reminder_devis_fragment.
     */
    private fun refreshReminderDevisFragment() {
        val fragment =
            childFragmentManager.findFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS)
        if (fragment != null && fragment is BaseFragment<*>) {
            fragment.refresh()
        } else {
            val arguments = Bundle()
            arguments.putBoolean(EXTRA_ISDEVIS, true)
            val fragmentMaintenance = getModuleFragment(Fragments.ReminderFragment, arguments)
            childFragmentManager.beginTransaction().replace(com.peldeto.mym.R.id.reminder_devis_fragment,
                fragmentMaintenance, TAG_FRAGMENT_REMINDER_DEVIS)
        }
    }

    /**
     * The contact fragment is committed first so onResume can find it by tag. The adapter is then
     * built before the listeners that trigger loads.
     */
    override fun initViews(view: View) {
        initContactSheetFragment()
        loadInitialView()
        initListeners()
    }

    /**
     * Each observer reacts to a view-model LiveData on the view lifecycle, so no callback runs
     * after the view is destroyed.
     */
    override fun initObservers() {
        baseFragmentViewModel.maintenanceBO.observe(viewLifecycleOwner) {
            refreshTimeline(baseFragmentViewModel.maintenanceBO.value)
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
        // A new trip changes mileage-based data, so the whole timeline reloads.
        baseFragmentViewModel.subscribeToNewTrips().observe(viewLifecycleOwner) {
            refreshData()
        }
        baseFragmentViewModel.currentAlertsData.observe(viewLifecycleOwner) {
            // Without a VIN no car info can be asked, and the timeline keeps its items.
            selectedCarVin?.let { vin -> alertToDisplay(it.alertList, vin, it.maintenanceBO) }
        }
    }

    /**
     * The reload button is hidden at the start of every attempt and shown again only on failure.
     * Only a selected car that is not an order is loaded. An order in progress gets the empty
     * state without the add button, and no car gets it with the button.
     */
    private fun refreshData() {
        (requireView().findViewById<CustomButton>(R.ViewIds.btn_reload).parent as View).visibility = View.GONE
        try {
            if (selectedCar != null && !selectedCar!!.isOrder) {
                refreshReminderFragment()
                refreshReminderDevisFragment()
                requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).visibility = View.VISIBLE
                containerEmpty?.visibility = View.INVISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isEnabled = true
                // Exceptions from the request call itself take the error path here. The last known
                // data is re-rendered, the reload button is shown, a network error appears only
                // while visible, and the spinner stops after 1100 ms.
                try {
                    baseFragmentViewModel.getMaintenance(false)
                } catch (ex: Exception) {
                    refreshTimeline(baseFragmentViewModel.maintenanceBO.value)
                    showReloadButton()
                    if (isFragmentVisible) {
                        showNetworkError()
                    }
                    val handler = Handler()
                    handler.postDelayed({
                        view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = false
                    }, 1100)
                }
            } else {
                // Reached when there is no car or the car is an order; addVehicle is true only
                // when there is no car.
                if (selectedCar != null) {
                    showEmpty(false)
                } else {
                    showEmpty(true)
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Drops results that do not belong to the current car. A null result shows the reload button.
     * A result whose VIN differs from the selected car's, ignoring case, is ignored silently. For
     * example, a load for an earlier car that arrives after a switch leaves the screen unchanged.
     */
    private fun refreshTimeline(maintenanceBO: MaintenanceBO?) {
        if (maintenanceBO == null
            || !maintenanceBO.vin.equals(selectedCar?.vin, ignoreCase = true)) {
            if (maintenanceBO == null) {
                showReloadButton()
            }
            return
        }
        val stepBOs = maintenanceBO.steps
        // Data without steps counts as a failure: the spinner stops, and a generic error with code
        // -999 is shown only while visible.
        if (stepBOs.isNullOrEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = false
            if (isFragmentVisible) {
                showError(getString(com.peldeto.mym.R.string.Common_Error), -999)
            }
            return
        }

        // The adapter is not filled here; it receives items later through currentAlertsData and
        // alertToDisplay.
        baseFragmentViewModel.getCurrentAlerts(maintenanceBO)

        adapter?.setOnClickListener(this)
        // The today position comes from the adapter's current items, since the new items arrive
        // only later. Scrolling to one item before today, with a quarter of the padding dimension
        // as offset, leaves the previous step in view. For example, position 5 and a 40 px
        // dimension scroll item 4 to 10 px from the top.
        val todayPosition = adapter?.getTodayPosition()
        if (todayPosition != null) {
            linearLayoutManager?.scrollToPositionWithOffset(todayPosition - 1,
                resources.getDimensionPixelSize(com.peldeto.mym.R.dimen.maintenance_padding_to_today) / 4)
        }
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Fetches the last car info for the VIN, then fills the adapter from the maintenance data and
     * the alerts on success. On error it only logs, so the adapter keeps its previous items.
     */
    private fun alertToDisplay(alerts: List<AlertBO>, vin: String, maintenanceBO: MaintenanceBO) {
        getLastCarInfo(vin, object : CallBackListener<CarInfoMyM?> {
            override fun invoke(result: CarInfoMyM?) {
                try {
                    val alertBOS: MutableList<AlertBO> = ArrayList()
                    // An alert is kept only when its title resolves to a non-empty string
                    // resource; a null title gives null and the alert is dropped.
                    for (bo in alerts) {
                        if (!TextUtils.isEmpty(baseFragmentViewModel.getAlertTitle(bo)?.let { uiUtils.getStringResourceByName(it) })) {
                            alertBOS.add(bo)
                        }
                    }
                    // True only when the car is not known to be connected, meaning
                    // isConnectedCar() returned false or null, and no car info came back. For a
                    // connected car it is always false.
                    val isLastCarInfoDiff =
                        baseFragmentViewModel.isConnectedCar() != true && result == null
                    // Any exception while building or setting the items is swallowed, leaving the
                    // list as it was.
                    adapter?.setItems(selectedCar?.vin,
                        maintenanceBO.steps,
                        maintenanceBO.technicalChecks,
                        maintenanceBO.mileage,
                        alertBOS,
                        maintenanceBO.date,
                        isLastCarInfoDiff)

                } catch (e: Exception) {
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.e("getLastCarInfo error: " + error.errorCode + ":" + error.errorLabel)
            }
        })
    }

    private fun showReloadButton() {
        (requireView().findViewById<CustomButton>(R.ViewIds.btn_reload).parent as View).visibility = View.VISIBLE
    }

    /**
     * With addVehicle true, the add button opens the add-car screen for request 1015; otherwise
     * the button is hidden and the order-in-progress text is shown. Either way the spinner stops,
     * pull-to-refresh is disabled, and the list is cleared.
     */
    private fun showEmpty(addVehicle: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isEnabled = false
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).visibility = View.INVISIBLE
        adapter?.removeAll()
        // The first call inflates the stub, which then leaves the hierarchy. Later calls find null
        // here and take group_empty from root instead, making it visible again.
        if (requireView().findViewById<ViewStub>(R.ViewIds.stub_empty) != null) {
            containerEmpty =
                requireView().findViewById<ViewStub>(R.ViewIds.stub_empty).inflate() as ViewGroup
        } else {
            containerEmpty = root.findViewById<View>(R.ViewIds.group_empty) as ViewGroup
            containerEmpty?.visibility = View.VISIBLE
        }
        val btnAddCar =
            containerEmpty?.findViewById<View>(com.peldeto.mym.mycitroen.R.id.btn_add) as TextView
        val txtEmpty =
            containerEmpty?.findViewById<View>(com.peldeto.mym.mycitroen.R.id.txt_empty_description) as TextView
        if (addVehicle) {
            btnAddCar.visibility = View.VISIBLE
            btnAddCar.setOnClickListener {
                val intent =
                    intentTo(requireActivity(), Activities.AddCarActivity)
                baseFragmentViewModel.pushClickEvent(
                    "NO_VEHICLE",
                    "CLICK_ADD_VEHICLE",
                    "OPEN_ADD_VEHICLE", "")
                startActivityForResult(intent, 1015)
            }
            txtEmpty.setText(com.peldeto.mym.R.string.DefaultContent_Content_Entretien)
        } else {
            btnAddCar.visibility = View.INVISIBLE
            txtEmpty.setText(com.peldeto.mym.R.string.Maintenance_OrderInProgress)
        }
    }

    /**
     * After a performed maintenance is removed, the loader is hidden and the timeline reloads with
     * the spinner showing.
     */
    private fun maintenancePerformedSuccessEvent() {
        hideLoader()
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
        refreshData()
    }

    private fun maintenancePerformedErrorEvent(eventError: BORemoveMaintenancePerformedErrorEvent?) {
        hideLoader()
        // A null error event only hides the loader; no dialog is shown.
        if (eventError != null) {
            showError(getString(com.peldeto.mym.R.string.Common_Error),
                getErrorMessageByCode(eventError.errorCode))
        }
    }

    private fun maintenanceCarDataSuccess() {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
        refreshData()
    }

    /**
     * A car data error only stops the spinner; the current timeline and any message stay as they
     * are.
     */
    private fun maintenanceCarDataError(errorCode: Int?) {
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Only a MaintenanceStepBO item opens the detail screen; any other item type, or a null
     * adapter, does nothing. The flag keeps onResume from reloading on return.
     */
    override fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean) {
        val item = adapter?.items?.get(position)?.item
        if (item is MaintenanceStepBO) {
            hasOpenedDetails = true
            val intent = Intent(requireContext(), MaintenanceDetailActivity::class.java)
            intent.putExtra("EXTRA", item as Parcelable)
            intent.putExtra("STEP", stepDeclarable)
            startActivity(intent)
        }
    }

    /**
     * Opens the technical control screen for TechnicalCheckBO items, with STEP false and TECHNICAL
     * true; other item types are ignored.
     */
    override fun onTechnicalCheckItemClickListener(position: Int) {
        val item = adapter?.items?.get(position)?.item
        if (item is TechnicalCheckBO) {
            hasOpenedDetails = true
            val intent =
                Intent(requireContext(), TechnicalControlActivity::class.java)
            intent.putExtra("EXTRA", item as Parcelable)
            intent.putExtra("STEP", false)
            intent.putExtra("TECHNICAL", true)
            startActivity(intent)
        }
    }

    /**
     * Toggles the contact panel. Only the COLLAPSED state expands it; any other state collapses
     * it. Exceptions are ignored.
     */
    override fun onContactClickListener() {
        try {
            if (SlidingUpPanelLayout.PanelState.COLLAPSED == requireView().findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout).panelState) {
                requireView().findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout).panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            } else {
                requireView().findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        } catch (e: Exception) {
        }
    }

    override fun onAlertsClickListener(alerts: List<AlertBO>?, title: String?,
                                       price: Int, operations: List<OperationBO>?) {
        // Analytics events are sent only when a title is given. The details screen opens and the
        // flag is set in every case.
        if (title != null) {
            baseFragmentViewModel.pushClickEvent(
                "MAINTENANCE_ALERTS",
                "CLICK_ALERTS",
                title,
                "")
            baseFragmentViewModel.pushCustomEvent(
                "NOTIFICATION",
                "",
                "MAINTENANCE_NOTIFICATION")
        }
        hasOpenedDetails = true
        AlertDetailsActivity.launchActivity(requireContext(), alerts, price, operations)
    }

    override fun onCalendarClickListener() {
    }

    /**
     * Does nothing without a car and a VIN. When a mileage is confirmed, the listener writes it on
     * the car the view model returns at that moment. It then starts the spinner, saves the car and
     * sends the new value as a string.
     */
    override fun onMileageClickListener(mileage: Long) {
        if (selectedCar != null && selectedCar!!.vin != null) {
            val message = requireContext().getString(com.peldeto.mym.R.string.Vehicle_Mileage_Message)
            val dialog = EditCarMileageDialogFragment.newInstance(selectedCar!!.vin!!,
                mileage, message)

            dialog.listener = { mileageEdited ->
                selectedCar?.mileage = mileageEdited
                requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
                baseFragmentViewModel.updateUserCar(selectedCar)
                baseFragmentViewModel.sendRealMileageSalesForce(mileageEdited.toString())
            }

            dialog.show(childFragmentManager, "dialog-mileage")
            // The keyboard is forced open through the list's window token so the mileage field can
            // be typed into at once.
            val recyclerView = requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView)
            openKeyboard(recyclerView)
        }
    }

    /**
     * Committed under the class's simple name, which is the tag onResume uses to look the fragment
     * up.
     */
    private fun initContactSheetFragment() {
        val contactFragment = MaintenanceContactFragment()
        childFragmentManager.beginTransaction().replace(
            R.ViewIds.fragment_container_contact,
            contactFragment,
            MaintenanceContactFragment::class.java.simpleName
        ).commit()
    }

    private fun initListeners() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)
        // Pull-to-refresh shows its own spinner, while the reload button sets it by hand before
        // reloading.
        swipeRefreshLayout?.setOnRefreshListener { refreshData() }
        val btnReload = requireView().findViewById<CustomButton>(R.ViewIds.btn_reload)
        btnReload?.setOnClickListener {
            requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isRefreshing = true
            refreshData()
        }
    }

    /**
     * The adapter starts with an empty list and the view model; items arrive only through
     * setItems. Without a selected car, the whole refresh layout is hidden.
     */
    private fun loadInitialView() {
        linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).itemAnimator = DefaultItemAnimator()
        adapter = MaintenanceCalendarTimelineAdapter(requireContext(),
            ArrayList<ItemWrapper?>(),
            baseFragmentViewModel)
        requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)
            .setColorSchemeColors(uiUtils.getColorByAttribute(com.peldeto.mym.R.attr.colorAccent))
        if (selectedCar == null) {
            requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).visibility = View.INVISIBLE
        }
    }

    private fun openKeyboard(view: View) {
        val manager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft input with SHOW_FORCED, so it opens even when no field has focus.
        manager.toggleSoftInputFromWindow(view.windowToken, InputMethodManager.SHOW_FORCED, 0)
    }
}
