/*
 * newInstance packs the arguments, and onCreate unpacks them into the screen's view model, so the
 * loading started from initViews finds the dealer, the step and the earlier choice already there.
 * Loading runs in two stages chained through the view model's live data: the maintenance-step
 * result triggers the dealer request, and that request's result builds the rows. Each selection
 * event reads the choice back from the checkbox map and re-evaluates the validate button. Validate
 * then hands the lists to the activity-scoped view model.
 */
package com.peldeto.mym.dealer.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.DealerMYM
import com.base.utils.setButtonValidate
import com.base.view.fragments.BaseFragment
import com.base.view.viewmodel.DealerAppointmentSharedViewModel
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.dataDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.domainDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.vmDealerAppointmentViewModel
import com.peldeto.mym.dealer.view.adapter.ListInterventionAdapter
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep1FragmentViewModel
import com.peldeto.mym.view.CustomCheckBox
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Step 1 of the dealer appointment: the dealer's interventions to choose from. With a maintenance
 * step, that step's operations are loaded first and come first, ticked; then the dealer's
 * operations are loaded. The choice goes to the appointment activity through the shared view
 * model. A failed load shows the error text and a reload button.
 */
class DealerAppointmentStep1Fragment :
    BaseFragment<DealerAppointmentStep1FragmentViewModel>(DealerAppointmentStep1FragmentViewModel::class) {

    /**
     * Scoped to the activity rather than this fragment, so the activity and the other steps see
     * the same instance and receive the choice made here.
     */
    private val dealerAppointmentSharedViewModel: DealerAppointmentSharedViewModel by sharedViewModel()

    /** The checkbox of each shown intervention, filled by the adapter as rows bind. */
    private val mapInterventionForfait = mutableMapOf<OperationBO, CustomCheckBox>()

    /**
     * The Koin modules that this screen's view model and its dependencies are resolved from.
     */
    override fun getModulesList() =
        listOf(vmDealerAppointmentViewModel, domainDealerAppointmentModule, dataDealerAppointmentModule)

    /**
     * requireArguments throws when no bundle is set, so the fragment must be built through
     * newInstance. Absent lists become empty lists, except the context operations, alert codes and
     * appointment list, which stay null, as do the dealer, the step and the comment. A missing
     * alert category reads as 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        baseFragmentViewModel.apply {
            listContextOperations = args.getParcelableArrayList<OperationBO>(EXTRA_FORFAITS)
            dealerBO = args.getParcelable<DealerMYM>(EXTRA_PDV)
            isDealerPref(args.getBoolean(EXTRA_IS_DEALER_PREFERRED, false))
            maintenanceStepBO = args.getParcelable<MaintenanceStepBO>(EXTRA_MAINTENANCE_STEP)
            alertCodes = args.getStringArrayList(EXTRA_ALERT_CODES)
            dealerListPackages = args.getParcelableArrayList<OperationBO>(EXTRA_DEALER_PACKAGES) ?: arrayListOf()
            dealerListInterventions =
                args.getParcelableArrayList<OperationBO>(EXTRA_DEALER_INTERVENTIONS) ?: arrayListOf()
            selectedOperationBOs = args.getParcelableArrayList<OperationBO>(EXTRA_SELECTION) ?: arrayListOf()
            selectedIntervention = args.getParcelableArrayList<OperationBO>(EXTRA_INTERVENTION) ?: arrayListOf()
            comment = args.getString(EXTRA_COMMENT)
            isDevis(args.getBoolean(EXTRA_ISDEVIS))
            isInEdition(args.getBoolean(EXTRA_IS_IN_EDITION))
            listOperationsNotEditables = args.getParcelableArrayList<OperationBO>(EXTRA_INTERVENTIONS_NOT_EDITABLES) ?: arrayListOf()
            appointmentBO = args.getParcelableArrayList<OperationBO>(EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT)
            alertCategory = args.getInt(EXTRA_ALERT_CATEGORY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dealer_appointment_step_1_refacto, container, false)

    override fun initViews(view: View) {
        view.findViewById<RecyclerView>(R.id.interventionList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Nested scrolling is switched off so the list does not scroll separately from its
            // parent.
            isNestedScrollingEnabled = false
        }
        // Runs before anything loads, because a selection passed in the arguments can already
        // enable validation.
        enableValidate()
        reloadAll()
    }

    override fun initObservers() {
        // The maintenance step's operations come first; the dealer's are asked for once they are in.
        baseFragmentViewModel.boGetOperationForMaintenance.observe(viewLifecycleOwner) { result ->
            if (result.errorCode > 0) reloadOperations() else showReloadError { reloadAll() }
        }
        // A positive errorCode is taken as success here, as in the maintenance-step observer; zero
        // or negative shows the error.
        baseFragmentViewModel.boReloadOperationData.observe(viewLifecycleOwner) { result ->
            if (result.errorCode <= 0) {
                // This retry repeats only the dealer request. The maintenance step, already
                // loaded, is not asked for again.
                showReloadError { reloadOperations() }
                return@observe
            }
            // Coming from alerts, the context operations are the dealer's ones those alerts name.
            baseFragmentViewModel.alertCodes?.let {
                // Skipped when no alert codes were passed.
                baseFragmentViewModel.getAlerts(baseFragmentViewModel.dealerListInterventions, it)
            }
            showInterventions()
        }
        baseFragmentViewModel.onInterventionSelection.observe(viewLifecycleOwner) {
            // The selection is rebuilt before the button is checked, so the button reflects the
            // latest tick.
            refreshInterventionSelection()
            enableValidate()
        }
    }

    /** With a maintenance step its operations are loaded first, otherwise the dealer's directly. */
    private fun reloadAll() {
        // Without a dealer nothing is requested: the list stays empty and no error is shown.
        val dealer = baseFragmentViewModel.dealerBO ?: return
        val step = baseFragmentViewModel.maintenanceStepBO
        if (step != null) {
            // A dealer with a null id sends an empty string.
            baseFragmentViewModel.reloadOperationsForMaintenanceStep(dealer.id.orEmpty(), step)
        } else {
            reloadOperations()
        }
    }

    private fun reloadOperations() {
        val dealer = baseFragmentViewModel.dealerBO ?: return
        // The error view is hidden before each request, so a retry brings the list back.
        showErrorView(false)
        baseFragmentViewModel.reloadOperations(dealer.id.orEmpty(), baseFragmentViewModel.isDealerPref)
    }

    private fun showReloadError(retry: () -> Unit) {
        // Each failing stage installs its own retry, replacing the previous click listener on the
        // reload button.
        showErrorView(true)
        requireView().findViewById<TextView>(R.id.errorTextView).setText(com.peldeto.mym.R.string.Common_Error)
        requireView().findViewById<Button>(R.id.btn_reload).setOnClickListener { retry() }
    }

    private fun showErrorView(show: Boolean) {
        requireView().findViewById<TextView>(R.id.errorTextView).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btn_reload).visibility = if (show) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE, so the list keeps its space while the error is shown.
        requireView().findViewById<RecyclerView>(R.id.interventionList).visibility =
            if (show) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Rows: the dealer's interventions, with the context operations (ticked) and, in edition, the
     * appointment's own ones in front of them.
     */
    private fun showInterventions() {
        baseFragmentViewModel.apply {
            // Cleared first, so a reload does not add the dealer's interventions a second time.
            clearListIntervention()
            // The dealer's interventions go in at index 0; the calls below come after, so their
            // order decides what they see in listIntervention.
            addListIntervention(0, dealerListInterventions)
            addingOperationsNotEditable()
            fromMaintenancePage()
            fromAppointmentPage()
            checkIfComingFromAlertCenter(listIntervention)
            interventionListInited(true)
        }
        // Emptied before the new adapter is set, so checkboxes of the old rows cannot count in the
        // selection; the adapter fills it again as rows bind.
        mapInterventionForfait.clear()
        requireView().findViewById<RecyclerView>(R.id.interventionList).adapter =
            ListInterventionAdapter(requireContext(), mapInterventionForfait, baseFragmentViewModel)
        enableValidate()
    }

    /** The selection is read back from the ticked checkboxes. */
    private fun refreshInterventionSelection() {
        // Only bound rows are in the map, and mutableMapOf keeps insertion order, so the selection
        // follows bind order. Example: three rows with the first and third ticked give a two-item
        // list of those two operations.
        baseFragmentViewModel.selectedIntervention =
            ArrayList(mapInterventionForfait.filterValues { it.isChecked }.keys)
    }

    /** Validation needs at least one intervention. */
    private fun enableValidate() {
        val enable = baseFragmentViewModel.selectedIntervention.isNotEmpty()
        val button = requireView().findViewById<Button>(R.id.btn_validate)
        button.setButtonValidate(enable)
        // With an empty selection the listener is removed, so a tap on the button does nothing.
        button.setOnClickListener(if (enable) View.OnClickListener { validate() } else null)
    }

    private fun validate() {
        baseFragmentViewModel.apply {
            // A null contextOperations is sent as an empty list.
            dealerAppointmentSharedViewModel.onOperationsSelected(
                getSelectedOperationList(),
                selectedIntervention,
                contextOperations ?: arrayListOf(),
                dealerListPackages,
                dealerListInterventions
            )
        }
    }

    /**
     * The keys are shared by newInstance and onCreate; changing one side alone makes onCreate read
     * nothing.
     */
    companion object {
        private const val EXTRA_FORFAITS = "EXTRA_FORFAITS"
        private const val EXTRA_PDV = "EXTRA_PDV"
        private const val EXTRA_IS_DEALER_PREFERRED = "EXTRA_IS_DEALER_PREFERRED"
        private const val EXTRA_MAINTENANCE_STEP = "EXTRA_MAINTENANCE_STEP"
        private const val EXTRA_ALERT_CODES = "EXTRA_ALERT_CODES"
        private const val EXTRA_DEALER_PACKAGES = "EXTRA_DEALER_PACKAGES"
        private const val EXTRA_DEALER_INTERVENTIONS = "EXTRA_DEALER_INTERVENTIONS"
        private const val EXTRA_SELECTION = "EXTRA_SELECTION"
        private const val EXTRA_INTERVENTION = "EXTRA_INTERVENTION"
        private const val EXTRA_COMMENT = "EXTRA_COMMENT"
        private const val EXTRA_ISDEVIS = "EXTRA_ISDEVIS"
        private const val EXTRA_IS_IN_EDITION = "EXTRA_IS_IN_EDITION"
        private const val EXTRA_INTERVENTIONS_NOT_EDITABLES = "EXTRA_INTERVENTIONS_NOT_EDITABLES"
        private const val EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT = "EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT"
        private const val EXTRA_ALERT_CATEGORY = "EXTRA_ALERT_CATEGORY"

        /**
         * Every parameter is written to the bundle; nullable ones are stored as null and come back
         * as null or an empty list in onCreate.
         */
        fun newInstance(
            operationBOs: List<OperationBO>?,
            dealerBO: DealerMYM?,
            isDealerPref: Boolean,
            maintenanceStepBO: MaintenanceStepBO?,
            alertCodes: ArrayList<String>?,
            dealerListPackages: ArrayList<OperationBO>?,
            dealerListInterventions: ArrayList<OperationBO>?,
            selectedOperationBOs: ArrayList<OperationBO>?,
            selectedInterventions: ArrayList<OperationBO>?,
            comment: String?,
            isDevis: Boolean,
            isInEdition: Boolean,
            listOperationsNotEditables: ArrayList<OperationBO>?,
            selectedInterventionsAppointment: ArrayList<OperationBO>?,
            alertCategory: Int
        ) = DealerAppointmentStep1Fragment().apply {
            arguments = Bundle().apply {
                // The bundle needs an ArrayList, so the list is copied; null stays null.
                putParcelableArrayList(EXTRA_FORFAITS, operationBOs?.let { ArrayList(it) })
                putParcelable(EXTRA_PDV, dealerBO)
                putBoolean(EXTRA_IS_DEALER_PREFERRED, isDealerPref)
                putParcelable(EXTRA_MAINTENANCE_STEP, maintenanceStepBO)
                putStringArrayList(EXTRA_ALERT_CODES, alertCodes)
                putParcelableArrayList(EXTRA_DEALER_PACKAGES, dealerListPackages)
                putParcelableArrayList(EXTRA_DEALER_INTERVENTIONS, dealerListInterventions)
                putParcelableArrayList(EXTRA_SELECTION, selectedOperationBOs)
                putParcelableArrayList(EXTRA_INTERVENTION, selectedInterventions)
                putString(EXTRA_COMMENT, comment)
                putBoolean(EXTRA_ISDEVIS, isDevis)
                putBoolean(EXTRA_IS_IN_EDITION, isInEdition)
                putParcelableArrayList(EXTRA_INTERVENTIONS_NOT_EDITABLES, listOperationsNotEditables)
                putParcelableArrayList(EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT, selectedInterventionsAppointment)
                putInt(EXTRA_ALERT_CATEGORY, alertCategory)
            }
        }
    }
}
