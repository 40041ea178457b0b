/*
 * Shows the selected car's upcoming maintenance timeline in a pull-to-refresh RecyclerView. An
 * error panel replaces it when there is no car, the car has an order in progress, or loading
 * fails. refreshData asks the view model for maintenance, and the adapterUpdateOVFUture observer
 * hands the result to the adapter, reveals the timeline and stops the spinner; maintenanceError
 * swaps in the error panel instead. Taps in the timeline come back through
 * onTimelineOVAdapterListener. Editing the mileage goes through the view model (refreshCarMileage,
 * then carMileage, the dialog, updateMileage and a forced refreshData), and
 * RefreshMaintenanceSharedViewModel lets other screens trigger a forced reload.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.domain.entities.TaggingData
import com.base.view.dialogs.EditCarMileageDialogFragment
import com.base.view.fragments.BaseBottomSheetDialogFragment
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.ContactSheetFragment
import com.base.view.viewmodel.RefreshMaintenanceSharedViewModel
import com.peldeto.mym.activity.home.AlertDetailsActivity
import com.peldeto.mym.dialog.DimboCongratsDialog
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import com.peldeto.mym.maintenance.view.FragmentListenerInterface
import com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenanceTimelineAdapterOV
import com.peldeto.mym.maintenance.view.adapter.OnTimelineOVAdapterListener
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceHomeViewModel
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.R as mymR
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

const val NEXT_MAINTENANCE_ALERT_RANGE = 30
/**
 * ERROR_ACTION_NO_CAR and ERROR_ACTION_NO_CONNECTION have the same values as the 0 and 1 cases
 * handled by displayError's button. The value -1 matches no case there, so its button does
 * nothing.
 */
const val ERROR_ACTION_NONE = -1

const val ERROR_ACTION_NO_CAR = 0
const val ERROR_ACTION_NO_CONNECTION = 1

const val STATE_TO_ACHIEVE = 1
const val STATE_UNREALIZED = 2

class MaintenanceFutureInterventionsTimelineFragment :
    BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class),
    FragmentListenerInterface {

    /**
     * Stays null until initViews runs. The observer uses ?., so updates that arrive earlier are
     * dropped.
     */
    private var adapterOV: MaintenanceTimelineAdapterOV? = null
    // The car the screen shows: the view model's selected car, read anew at each use.
    @get:JvmName("selectedCarOfScreen")
    private val selectedCar get() = baseFragmentViewModel.getSelectedCar()
    /**
     * Koin's sharedViewModel scopes these to the hosting activity, so other fragments of the same
     * activity share these instances.
     */
    private val maintenanceHomeViewModel: MaintenanceHomeViewModel by sharedViewModel()
    private val refreshMaintenanceSharedViewModel: RefreshMaintenanceSharedViewModel by sharedViewModel()

    private val onTimelineOVAdapterListener = object : OnTimelineOVAdapterListener {

        // Tags the click, then asks the view model to load the mileage. The dialog itself opens
        // from the carMileage observer.
        override fun onClickEditMileage() {

            baseFragmentViewModel.pushClickEvent(
                TaggingData(
                    entryPoint = "MAINTEANCE_EIDT",
                    click = "CLICK_KM_EDIT",
                    hit = "EDIT_KM_VEHICULE"
                )
            )

            displayEditMileageDialog()
        }

        // The result arrives through the lastUpdateOperations observer, which opens
        // AlertDetailsActivity.
        override fun onClickAlert() {
            baseFragmentViewModel.getLastUserOperations()
        }

        override fun onTechnicalCheckItemClickListener() {

            // Opens the contact sheet with -1.0F and false inside a bottom-sheet dialog owned by
            // this fragment's child manager.
            val contactSheetFragment = ContactSheetFragment.newInstance(-1.0F, false)
            val createBaseBottomSheetDialogFragment =
                BaseBottomSheetDialogFragment(contactSheetFragment)
            // the tag is the simple name of the companion object's class
            createBaseBottomSheetDialogFragment.show(
                childFragmentManager,
                ContactSheetFragment.javaClass.simpleName
            )
        }

        override fun onCalendarListener() {

            //Open Calendar
            val intent = Intent(requireContext(), MaintenanceCalendarTimelineActivity::class.java)
            startActivity(intent)

        }
    }

    override fun getModulesList() =
        listOf(dataVehicleMaintenanceModules, domainVehicleMaintenanceModules, vmMaintenanceViewModules)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.v2_fragment_tab_timeline_ov, container, false)

    override fun onResume() {
        super.onResume()

        // Without a car, it shows the add-vehicle error, whose button action 0 opens car creation.
        // Otherwise it tags the screen and runs a non-forced refresh.
        if (selectedCar == null) {
            // case no car added to the user account
            displayError(
                mymR.string.DefaultContent_Title_Entretien,
                mymR.string.DefaultContent_Content_Entretien,
                mymR.string.AddVehicle_PageTitle,
                0
            )
        } else {
            baseFragmentViewModel.pushOpenScreenEvent(
                TaggingData(pageName = "MAINTENANCE_TODO", mycitroenSection = "MAINTENANCE_TODO")
            )

            // When no order is in progress, the spinner is switched on again after 100 ms, in
            // addition to refreshData setting it directly.
            if(!baseFragmentViewModel.getCarIsInOrder()){
                Handler().postDelayed({
                    view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = true
                }, 100)
            }

            refreshData(false)
        }

        // Only the fragment marked visible asks the view model to check the congratulations alert.
        if (!userVisibleHint) return

        baseFragmentViewModel.checkDimboCongratulationsAlert()
    }

    /**
     * Wires pull-to-refresh to a forced reload, then gives the RecyclerView a fixed size, a
     * vertical linear layout manager and the adapter built on this view model.
     */
    override fun initViews(view: View) {
        this.view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)
            ?.setOnRefreshListener { refreshData(true) }

        this.view?.findViewById<RecyclerView>(R.ViewIds.recyclerView)?.run {
            setHasFixedSize(true)
        }

        val categoryManager = LinearLayoutManager(context)
        this.view?.findViewById<RecyclerView>(R.ViewIds.recyclerView)?.run {
            layoutManager = categoryManager
        }

        adapterOV = MaintenanceTimelineAdapterOV(
            onTimelineOVAdapterListener,
            baseFragmentViewModel
        )
        this.view?.findViewById<RecyclerView>(R.ViewIds.recyclerView)?.run {
            adapter = adapterOV
        }
    }

    override fun initObservers() {

        // Each emission schedules the spinner off, reveals the timeline, and passes the list with
        // its zoom and mileage-editable flags to the adapter.
        baseFragmentViewModel.adapterUpdateOVFUture.observe(viewLifecycleOwner, { adapterModel ->
            swipeRefreshLoader(false)
            view?.findViewById<RelativeLayout>(R.ViewIds.rl_timeline)?.visibility = View.VISIBLE

            adapterOV?.refreshAdapter(
                adapterModel.list,
                adapterModel.isZoom,
                adapterModel.isMileageEditable
            )
        })

        // Opens the alert details on the view model's alertList at index 0, with the emitted
        // operations.
        baseFragmentViewModel.lastUpdateOperations.observe(viewLifecycleOwner, {
            AlertDetailsActivity.launchActivity(context,baseFragmentViewModel.alertList,0,it)
        })

        // The error panel shows only the unavailable message: title id 0 and button id 0 hide the
        // title and the button, and action -1 matches no case.
        baseFragmentViewModel.maintenanceError.observe(viewLifecycleOwner, {
            swipeRefreshLoader(false)
            displayError(
                0,
                mymR.string.Maintenance_Temporarily_NotAvalaible,
                0,
                -1
            )
        })

        // A refresh request from another screen always forces a reload.
        refreshMaintenanceSharedViewModel.refreshData.observe(viewLifecycleOwner, {
            refreshData(true)
        })

        // A successful car-data send triggers a non-forced refresh.
        baseFragmentViewModel.boCarDataSuccessEvent.observe(viewLifecycleOwner, { boSendCarDataSuccessEvent ->
            refreshData(false)
        })

        // When a mileage value arrives, it opens the edit dialog prefilled with that value for the
        // car's VIN. Without a VIN nothing opens.
        baseFragmentViewModel.carMileage.observe(viewLifecycleOwner, { km ->
            selectedCar?.vin?.let { vin ->
                val message = getString(mymR.string.Vehicle_Mileage_Message)
                val editCarMileageDialog =
                    EditCarMileageDialogFragment.newInstance(
                        vin, km, message
                    )
                // On confirmation it tags the click and updates the mileage in the view model. It
                // then calls sendRealMileageSalesForce and getCarDataSuccessEvent, stores the
                // mileage, and forces a reload.
                editCarMileageDialog.listener = { newKm ->
                    baseFragmentViewModel.pushClickEvent(
                        TaggingData(
                            entryPoint = "MAINTENANCE_ALERTS",
                            click = "CLICK_ALERTS",
                            hit = "OPEN_ALERTS"
                        )
                    )
                    baseFragmentViewModel.updateMileage(newKm)
                    baseFragmentViewModel.sendRealMileageSalesForce(newKm.toString())
                    baseFragmentViewModel.getCarDataSuccessEvent()
                    baseFragmentViewModel.setMileage(newKm)
                    refreshData(true)
                }
                editCarMileageDialog.show(childFragmentManager, "dialog-mileage")
            }
        })

        // A true value shows the congratulations dialog; a false value does nothing.
        baseFragmentViewModel.showDimboCongratulations.observe(viewLifecycleOwner, { showCongrats ->
            if(showCongrats) {
                DimboCongratsDialog.newInstance().show(childFragmentManager, "Dimbo-Congrats-Dialog")
            }
        })
    }

    private fun displayEditMileageDialog() {
        baseFragmentViewModel.refreshCarMileage()
    }

    private fun startAddCarActivity() {
        val intent =
            requireActivity().intentTo(Activities.AddCarActivity)
        baseFragmentViewModel.pushClickEvent(
            TaggingData(
                entryPoint = "NO_VEHICLE",
                click = "CLICK_ADD_VEHICLE",
                hit = "OPEN_ADD_VEHICLE"
            )
        )
        startActivityForResult(intent, 1015)
    }

    /**
     * refresh the list
     */
    internal fun refreshData(forceReload :Boolean) {
        // Turns the spinner on and hides any earlier error before choosing a state. requireView
        // throws if the view is already gone.
        view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing = true
        requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout).isEnabled = true
        view?.findViewById<LinearLayout>(R.ViewIds.ll_error)?.visibility = View.GONE

        if (selectedCar == null) {
            // case no car added to the user account
            displayError(
                mymR.string.DefaultContent_Title_Entretien,
                mymR.string.DefaultContent_Content_Entretien,
                mymR.string.AddVehicle_PageTitle,
                0
            )
            // The no-car and order-in-progress cases end here without calling the view model, so
            // the spinner is scheduled off directly.
            swipeRefreshLoader(false)
        } else if (baseFragmentViewModel.getCarIsInOrder()) {
            // case car having an ongoing order
            displayError(
                mymR.string.DefaultContent_Title_Entretien,
                mymR.string.Maintenance_OrderInProgress,
                0
            )
            swipeRefreshLoader(false)
        } else {

            // The timeline stays hidden until the adapterUpdateOVFUture observer makes it visible
            // again.
            view?.findViewById<RelativeLayout>(R.ViewIds.rl_timeline)?.visibility = View.GONE

            baseFragmentViewModel.getMaintenance(
                forceReload = forceReload
            )

        }
    }


    /**
     * display error with custom message
     */
    private fun displayError(
        @StringRes idTitle: Int,
        @StringRes idMsg: Int,
        @StringRes idTextBtn: Int,
        idErrorAction: Int = -1
    ) {

        view?.findViewById<RelativeLayout>(R.ViewIds.rl_timeline)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.ViewIds.ll_error)?.visibility = View.VISIBLE

        // A resource id of 0 means that part is omitted: a 0 title hides the title, and a 0 button
        // text hides the button.
        if (idTitle != 0) {
            view?.findViewById<CustomTextView>(R.ViewIds.tv_title_error)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextView>(R.ViewIds.tv_title_error)?.setText(idTitle)
        } else {
            view?.findViewById<CustomTextView>(R.ViewIds.tv_title_error)?.visibility = View.GONE
        }

        view?.findViewById<CustomTextView>(R.ViewIds.tv_msg_error)?.setText(idMsg)

        if (idTextBtn != 0) {

            view?.findViewById<CustomButton>(R.ViewIds.btn_error)?.visibility = View.VISIBLE
            view?.findViewById<CustomButton>(R.ViewIds.btn_error)?.setText(idTextBtn)
            // Each call replaces the listener. Action 0 opens car creation, 1 forces a reload, and
            // any other value does nothing.
            view?.findViewById<CustomButton>(R.ViewIds.btn_error)?.setOnClickListener {
                when (idErrorAction) {
                    0 -> {
                        startAddCarActivity()
                    }
                    1 -> {
                        refreshData(true)
                    }
                }
            }
        } else {
            view?.findViewById<CustomButton>(R.ViewIds.btn_error)?.visibility = View.GONE
        }
    }

    /**
     * The change is applied 200 ms later on a fresh Handler. The view is looked up when the change
     * runs, so nothing happens if it is gone by then.
     */
    private fun swipeRefreshLoader(isDisplay: Boolean) {
        Handler().postDelayed({
            view?.findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)?.isRefreshing =
                isDisplay
        }, 200)
    }

    override fun onFragmentSelected() {
        // Clears the shared MaintenanceConstants flag each time this tab is selected.
        MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = false
    }

}
