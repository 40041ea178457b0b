/*
 * Runs a multi-step dealer appointment or maintenance-package quotation flow inside one fragment
 * container. The launch helpers pack the dealer, operations, appointment and flags into the
 * intent, getArguments copies them into the activity view model, and loadFragment picks the first
 * screen. Fragments report each choice through the shared view model, and the observers here store
 * it in the activity view model and swap in the next step: dealer locator, operation choice,
 * choice summary, date, optional valet, recap, then the confirmation screen. Edit actions go back
 * to earlier steps by popping the back stack by count or by a fragment's simple class name. Dealer
 * selection can also leave the native flow for an in-app browser, a call dialog or a web view
 * activity.
 */
package com.peldeto.mym.dealer.view.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.widget.FrameLayout

import org.koin.androidx.viewmodel.ext.android.viewModel

import com.base.domain.entities.ConfirmedData
import com.base.domain.entities.DealerSelectedData
import com.base.domain.entities.EditDateAppoinmentSelection
import com.base.domain.entities.EditDateForCreationData
import com.base.domain.entities.EditOperationSelection
import com.base.domain.entities.OnlyYouValetSelectedData
import com.base.domain.entities.OperationSelectedData
import com.base.domain.entities.Step1SelectedData
import com.base.domain.entities.Step2SelectedData
import com.base.domain.entities.toMym
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.viewmodel.DealerAppointmentSharedViewModel
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException
import com.peldeto.mym.Parameters
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentOnlyYouValetStepFragment
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentStepLocatorFragment
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity
import com.peldeto.mym.activity.dealer.appointment.WebviewForfaitActivity
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.dataDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.domainDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.vmDealerAppointmentViewModel
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep1Fragment
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep1SelectedFragment
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep2Fragment
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep3Fragment
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep4Fragment
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentActivityViewModel
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.smartapps.domain.entities.BODealerAppointmentResult
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.InappBrowser
import com.peldeto.mym.R as mymR

class DealerAppointmentActivity : FragmentWrapperActivity<DealerAppointmentActivityViewModel>(DealerAppointmentActivityViewModel::class) {
    /**
     * Set from EXTRA_ID_RDV_LEADS only when that extra is non-empty, otherwise it stays an empty
     * string. None of the launchers below write that extra. It is forwarded to the valet and step
     * 3 fragments and to requestAppointment as idRdvLead.
     */
    private var idRdvLeads = ""
    /**
     * Read from the "ALERT_ID" extra, with an empty string when absent. It is only used when
     * building the operations for the confirmation screen in boRequestAppointmentSuccess.
     */
    private var alertId = ""
    /**
     * Starts as an empty string, not null, and is overwritten by each confirmation in onConfirmed.
     * The step-2 observer hands it to step 3 when the valet screen is disabled, so a second pass
     * through step 3 shows the valet choice from the last confirmation.
     */
    private var valetServiceSelected: String? = ""

    /**
     * Koin view model scoped to this activity. The step fragments and this activity exchange step
     * results through its LiveData fields, which initObservers subscribes to.
     */
    private val dealerAppointmentSharedViewModel: DealerAppointmentSharedViewModel by viewModel()

    /**
     * The extra keys written by these launchers are mostly literal strings that getArguments reads
     * back by the same literals, so renaming a key means changing both places.
     */
    companion object {
        const val EXTRA_IS_IN_EDITION = "EXTRA_IS_IN_EDITION"
        const val EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED = "EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED"
        const val EXTRA_COMMENT = "EXTRA_COMMENT"
        const val EXTRA_MAINTENANCE_STEP = "EXTRA_MAINTENANCE_STEP"
        // No skip flags are written, so both default to false in getArguments and loadFragment
        // opens the dealer locator even when a dealer is passed.
        fun launchActivity(
            context: Context,
            dealerBO: DealerBO?,
            contextOperationsBO: ArrayList<OperationBO>?,
            maintenanceStepBO: MaintenanceStepBO?,
            filterAlertCodes: ArrayList<String>?,
            isDevis: Boolean
        ) {
            val intent = Intent(context, DealerAppointmentActivity::class.java)
            // The cast picks the Parcelable overload of putExtra. A null dealer is stored as null,
            // and getArguments then leaves initialDealerBO and selectedDealerBO unchanged.
            intent.putExtra("EXTRA_PDV", dealerBO as Parcelable?)
            intent.putParcelableArrayListExtra("EXTRA_OPERATIONS", contextOperationsBO)
            intent.putStringArrayListExtra("EXTRA_ALERT_CODES", filterAlertCodes)
            intent.putExtra(EXTRA_MAINTENANCE_STEP, maintenanceStepBO as Parcelable?)
            intent.putExtra("EXTRA_ISDEVIS", isDevis)
            context.startActivity(intent)
        }

        // Same as the overload above, but it can also ask to skip the dealer locator.
        fun launchActivity(
            context: Context,
            dealerBO: DealerBO?,
            contextOperationsBO: ArrayList<OperationBO>?,
            maintenanceStepBO: MaintenanceStepBO?,
            filterAlertCodes: ArrayList<String>?,
            skipDealerLocator: Boolean,
            isDevis: Boolean
        ) {
            val intent = Intent(context, DealerAppointmentActivity::class.java)
            intent.putExtra("EXTRA_PDV", dealerBO as Parcelable?)
            intent.putParcelableArrayListExtra(
                "EXTRA_OPERATIONS",
                contextOperationsBO
            )
            intent.putStringArrayListExtra("EXTRA_ALERT_CODES", filterAlertCodes)
            intent.putExtra(EXTRA_MAINTENANCE_STEP, maintenanceStepBO as Parcelable?)
            // The skip flag is stored as true only when a dealer exists and the caller asked for
            // it. For example, dealerBO = null with skipDealerLocator = true stores false, so the
            // locator is shown instead of calling onDealerSelected with a null dealer.
            intent.putExtra(
                "EXTRA_SKIP_STEP_DEALER_LOCATOR",
                dealerBO != null && skipDealerLocator
            )
            intent.putExtra("EXTRA_ISDEVIS", isDevis)
            context.startActivity(intent)
        }

        // Writes no maintenance step, alert codes or skip flags, so those view model fields keep
        // whatever defaults they already hold.
        fun launchActivity(
            context: Context,
            dealerBO: DealerBO?,
            contextOperationsBO: ArrayList<OperationBO>?,
            isDevis: Boolean
        ) {
            val intent = Intent(context, DealerAppointmentActivity::class.java)
            intent.putExtra("EXTRA_PDV", dealerBO as Parcelable?)
            intent.putParcelableArrayListExtra(
                "EXTRA_OPERATIONS",
                contextOperationsBO
            )
            intent.putExtra("EXTRA_ISDEVIS", isDevis)
            context.startActivity(intent)
        }

        // Skips the locator whenever a dealer is given. Because no operations are sent,
        // contextOperationBOs and listContextOperations keep their defaults.
        fun launchActivityFromDealerLocator(context: Context, dealerBO: DealerBO?, isDevis: Boolean) {
            val intent = Intent(context, DealerAppointmentActivity::class.java)
            intent.putExtra("EXTRA_PDV", dealerBO as Parcelable?)
            intent.putExtra("EXTRA_SKIP_STEP_DEALER_LOCATOR", dealerBO != null)
            intent.putExtra("EXTRA_ISDEVIS", isDevis)
            context.startActivity(intent)
        }

        // Used when operations are already chosen. With a non-null appointment and either skip
        // flag set, loadFragment sends step-1 data straight away, because comingFrom is 1 here.
        fun launchActivityFromOperations(
            context: Context,
            selectedOperations: ArrayList<OperationBO>,
            dealerAppointmentBO: DealerAppointmentBO?,
            dealerBO: DealerBO?,
            skipSelectOperations: Boolean,
            isDevis: Boolean
        ) {
            val intent = Intent(context, DealerAppointmentActivity::class.java)
            intent.putExtra("EXTRA_PDV", dealerBO as Parcelable?)
            intent.putParcelableArrayListExtra("EXTRA_OPERATIONS", selectedOperations)
            intent.putExtra("EXTRA_APPOINTMENT", dealerAppointmentBO)
            intent.putExtra("EXTRA_SKIP_STEP_DEALER_LOCATOR", dealerBO != null)
            intent.putExtra("EXTRA_SKIP_STEP_SELECT_OPERATIONS", skipSelectOperations)
            intent.putExtra("EXTRA_ISDEVIS", isDevis)
            // getArguments falls back to 3 when this extra is missing. Only this launcher and the
            // edition launcher set it.
            intent.putExtra("EXTRA_COMING_FROM", 1)
            context.startActivity(intent)
        }

        // The caller chooses comingFrom. With an appointment and a dealer, loadFragment calls
        // onDealerSelected(initialDealerBO, true) unless comingFrom is 1. The non-editable
        // interventions are passed on to the step 1 and summary fragments.
        fun launchActivityFromDealerLocatorForEdition(
            context: Context, dealerBO: DealerBO?, isDevis: Boolean,
            dealerAppointmentBO: DealerAppointmentBO?, listInterventionsNotEditables: ArrayList<OperationBO>,
            comingFrom: Int
        ) {
            val intent = Intent(context, DealerAppointmentActivity::class.java)
            intent.putExtra("EXTRA_PDV", dealerBO as Parcelable?)
            intent.putExtra("EXTRA_SKIP_STEP_DEALER_LOCATOR", dealerBO != null)
            intent.putExtra("EXTRA_APPOINTMENT", dealerAppointmentBO)
            intent.putExtra("EXTRA_ISDEVIS", isDevis)
            intent.putExtra("EXTRA_COMING_FROM", comingFrom)
            intent.putParcelableArrayListExtra("EXTRA_INTERVENTIONS_NOT_EDITABLES", listInterventionsNotEditables)
            context.startActivity(intent)
        }
    }

    override fun getModulesList() = listOf(vmDealerAppointmentViewModel, domainDealerAppointmentModule, dataDealerAppointmentModule)
    override fun getLayoutId(): Int = R.layout.activity_dealer_appointment_refacto

    /**
     * getArguments runs after the toolbar is set up because it sets the toolbar title and ends by
     * showing the first fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initToolbar("", true, false, false)
        if (baseViewModel.isDS()) {
            findViewById<FrameLayout>(R.id.dealer_appointment_fragment_container).setBackgroundColor(getColor(mymR.color.white))
        }
        getArguments()
    }

    /**
     * The outer try logs any failure while reading extras and skips the extras not yet read.
     * loadFragment still runs afterwards, using whatever was copied so far plus the view model
     * defaults.
     */
    private fun getArguments() {
        try {
            intent?.let {
                // This inner try keeps a failure on the leads id from stopping the remaining
                // extras from being read.
                try {
                    val rdvLeads = it.getStringExtra("EXTRA_ID_RDV_LEADS")
                    if (!rdvLeads.isNullOrEmpty()) {
                        idRdvLeads = rdvLeads
                    }
                } catch (_: Exception) {
                }

                // Both skip flags default to false. Either one being true makes loadFragment
                // bypass the dealer locator.
                baseViewModel.skipDealerLocator = it.getBooleanExtra(
                    "EXTRA_SKIP_STEP_DEALER_LOCATOR",
                    false
                )
                baseViewModel.skipSelectOperations = it.getBooleanExtra(
                    "EXTRA_SKIP_STEP_SELECT_OPERATIONS",
                    false
                )

                // Each parcelable extra is read once to test it and again to store it. A missing
                // extra therefore leaves the view model's current value in place instead of
                // overwriting it with null.
                if (it.getParcelableExtra<DealerAppointmentBO>("EXTRA_APPOINTMENT") != null) {
                    baseViewModel.dealerAppointmentBO = it.getParcelableExtra("EXTRA_APPOINTMENT")
                }

                if (it.getParcelableArrayListExtra<OperationBO>("EXTRA_INTERVENTIONS_NOT_EDITABLES") != null) {
                    baseViewModel.listOperationsNotEditables = it.getParcelableArrayListExtra("EXTRA_INTERVENTIONS_NOT_EDITABLES")
                }

                baseViewModel.isDevis = it.getBooleanExtra("EXTRA_ISDEVIS", false)
                // comingFrom selects branches later: 1 in loadFragment sends step-1 data directly,
                // and 0 in the step-1 observer reuses the appointment's time slot. alertCategory
                // defaults to 0 and is only forwarded to step 1.
                baseViewModel.comingFrom = it.getIntExtra("EXTRA_COMING_FROM", 3)
                baseViewModel.alertCategory = it.getIntExtra("EXTRA_ALERT_CATEGORY", 0)
                alertId = it.getStringExtra("ALERT_ID") ?: ""

                if (baseViewModel.isDevis) {
                    setToolbarTitle(getString(mymR.string.Maintenance_Packages))
                } else {
                    setToolbarTitle(getString(mymR.string.Appointment_Title))
                }

                // The preferred APV dealer id is kept so goToStep1Fragment can tell step 1 whether
                // the selected dealer is that one.
                val prefDealer = DealerHelper.getPreferedDealer(EnumBusiness.APV)

                prefDealer?.let { pdv ->
                    baseViewModel.prefDealerAPDVId = pdv.id
                }

                // The initial and selected dealer start as the same object. loadFragment and
                // goToDealerLocation use the initial one, and the date, recap and step 1 screens
                // use the selected one.
                if (it.getParcelableExtra<DealerBO>("EXTRA_PDV") != null) {
                    baseViewModel.initialDealerBO = it.getParcelableExtra("EXTRA_PDV")
                    baseViewModel.selectedDealerBO = baseViewModel.initialDealerBO
                }

                if (it.getParcelableArrayListExtra<OperationBO>("EXTRA_OPERATIONS") != null) {
                    baseViewModel.contextOperationBOs = it.getParcelableArrayListExtra("EXTRA_OPERATIONS")
                }

                if (it.getParcelableExtra<MaintenanceStepBO>(EXTRA_MAINTENANCE_STEP) != null) {
                    baseViewModel.maintenanceStepBO = it.getParcelableExtra(EXTRA_MAINTENANCE_STEP)
                }

                if (it.getStringArrayListExtra("EXTRA_ALERT_CODES") != null) {
                    baseViewModel.alertCodes = it.getStringArrayListExtra("EXTRA_ALERT_CODES")
                }

                // Builds a new list with the same elements, so adding to or removing from
                // listContextOperations does not change contextOperationBOs.
                if (baseViewModel.contextOperationBOs != null) {
                    baseViewModel.listContextOperations = ArrayList<OperationBO>(baseViewModel.contextOperationBOs)
                }
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not fetch")
        }

        loadFragment()
    }

    /**
     * Chooses the first screen. Either skip flag with an appointment and comingFrom 1 sends step-1
     * data, which the step-1 observer turns into the date step. With another comingFrom, it calls
     * onDealerSelected(initialDealerBO, true). A skip flag without an appointment calls
     * onDealerSelected(initialDealerBO, false). With no skip flag, it shows the dealer locator.
     */
    fun loadFragment() {
        if (baseViewModel.skipSelectOperations == true || baseViewModel.skipDealerLocator == true) {
            if (baseViewModel.dealerAppointmentBO != null) {
                // Runs before selectedInterventions is read below, so the step-1 data carries
                // whatever this call leaves in it.
                baseViewModel.listReCreation()
                if (baseViewModel.comingFrom == 1) {
                    dealerAppointmentSharedViewModel.onOperationsStep1Selected(
                        Step1SelectedData(
                            selectedOperationPackages = baseViewModel.selectedInterventions,
                            comment = baseViewModel.dealerAppointmentBO?.comment
                        )
                    )
                } else {
                    onDealerSelected(baseViewModel.initialDealerBO, true)
                }
            } else {
                onDealerSelected(baseViewModel.initialDealerBO, false)
            }
        } else {
            replaceFragment(
                DealerAppointmentStepLocatorFragment.newInstance(baseViewModel.selectedDealerBO, baseViewModel.isDevis),
                R.id.dealer_appointment_fragment_container,
                true
            )
        }

        // After every back stack change the navigation icon is recomputed. Step 3 gets a back
        // arrow only when the OnlyYou feature is available, and a close icon otherwise. Every
        // other step gets the back arrow.
        supportFragmentManager.addOnBackStackChangedListener {
            when {
                isStep3CurrentFragment() -> {
                    if (baseViewModel.isOnlyYouFeatureAvailable() == true) {
                        setNavigationIcon(mymR.drawable.ic_back)
                    } else {
                        setNavigationIcon(mymR.drawable.ic_trips_filter_close)
                    }
                }
                else -> setNavigationIcon(mymR.drawable.ic_back)
            }
        }
    }

    /**
     * Any exception while looking up the current fragment is treated as "not step 3".
     */
    private fun isStep3CurrentFragment(): Boolean {
        return try {
            getCurrentFragment(R.id.dealer_appointment_fragment_container) is DealerAppointmentStep3Fragment
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Same check for the confirmation screen; a failure is logged and answered with false.
     */
    private fun isStep4CurrentFragment(): Boolean {
        try {
            return getCurrentFragment(R.id.dealer_appointment_fragment_container) is DealerAppointmentStep4Fragment
        } catch (e: Exception) {
            MyMLogger.e(e, "isStep4CurrentFragment exception " + e.message)
            return false
        }
    }

    override fun initViews() {
        initToolbar("", true, false, false)
        if (baseViewModel.isDS()) {
            findViewById<FrameLayout>(R.id.dealer_appointment_fragment_container).setBackgroundColor(getColor(mymR.color.white))
        }
        getArguments()
    }

    /**
     * Wires each shared LiveData to a handler. The order in which fragments post these events is
     * the step order of the flow: operations, summary, date, valet or recap, confirmation.
     */
    override fun initObservers() {
        dealerAppointmentSharedViewModel.step1SelectedData.observe(this) { data: Step1SelectedData ->
            baseViewModel.selectedInterventions = data.selectedOperationPackages!!
            baseViewModel.comment = data.comment

            // For an appointment never converted from a quotation, comingFrom 0 reuses the
            // appointment's time slot and posts step-2 data immediately, skipping the date screen,
            // while any other value opens the date screen. Quotations, and appointments converted
            // from one, also skip the date screen and reuse the stored date and agenda.
            if (!baseViewModel.isDevis && !baseViewModel.wasDevisBefore) {
                if (baseViewModel.comingFrom == 0) {
                    baseViewModel.selectedDate = baseViewModel.dealerAppointmentBO?.timeSlotBO
                    dealerAppointmentSharedViewModel.onDateSelected(
                        Step2SelectedData(
                            date = baseViewModel.selectedDate,
                            agendaBO = baseViewModel.loadedAgendaBO
                        )
                    )
                } else {
                    replaceFragment(DealerAppointmentStep2Fragment.newInstance(baseViewModel.selectedDealerBO,
                        baseViewModel.selectedDate, baseViewModel.loadedAgendaBO),
                        R.id.dealer_appointment_fragment_container, true)
                }
            } else {
                dealerAppointmentSharedViewModel.onDateSelected(
                    Step2SelectedData(
                        date = baseViewModel.selectedDate,
                        agendaBO = baseViewModel.loadedAgendaBO
                    )
                )
            }
        }


        // Turns the chosen date into the appointment object shown on the valet or recap screen,
        // together with the selected operations split into two lists.
        dealerAppointmentSharedViewModel.step2SelectedData.observe(this) { data: Step2SelectedData ->
            baseViewModel.selectedDate = data.date
            baseViewModel.loadedAgendaBO = data.agendaBO

            var dealerAppointmentBO = DealerAppointmentBO()
            // A new appointment is filled from the view model with contactOption 0. In edition,
            // the existing object is reused and changed in place, so the view model's appointment
            // also receives the new slot, comment and isModificationRdv flag, and isInEdition is
            // forced to true.
            if (baseViewModel.dealerAppointmentBO == null) {
                dealerAppointmentBO.comment = baseViewModel.comment
                dealerAppointmentBO.timeSlotBO = baseViewModel.selectedDate
                dealerAppointmentBO.contactPhone = baseViewModel.phone
                dealerAppointmentBO.contactOption = 0
                dealerAppointmentBO.isWithMobilitySolution = baseViewModel.withMobility
                dealerAppointmentBO.dealerBO = baseViewModel.selectedDealerBO
            } else {
                dealerAppointmentBO = baseViewModel.dealerAppointmentBO ?: dealerAppointmentBO
                dealerAppointmentBO.isModificationRdv = true
                dealerAppointmentBO.timeSlotBO = baseViewModel.selectedDate
                dealerAppointmentBO.comment = baseViewModel.comment
                baseViewModel.isInEdition = true
            }

            val selectedPackages = ArrayList<OperationBO>()
            val selectedInterventions = ArrayList<OperationBO>()

            // Type 2 operations without packages are passed apart from the others
            if (!baseViewModel.selectedInterventions.isNullOrEmpty()) {
                for (op in baseViewModel.selectedInterventions) {
                    if (2 == op.type && op.packages?.isEmpty() == true) {
                        selectedPackages.add(op)
                    } else {
                        selectedInterventions.add(op)
                    }
                }
            }

            // When the valet screen is enabled it comes before step 3 and receives the same
            // arguments except the valet service. Otherwise step 3 opens directly with
            // valetServiceSelected. Both fragments get fresh copies of the two lists.
            if (baseViewModel.isValetScreenEnabled()) {
                replaceFragment(
                    DealerAppointmentOnlyYouValetStepFragment.newInstance(
                        ArrayList(selectedInterventions),
                        ArrayList(selectedPackages),
                        dealerAppointmentBO,
                        baseViewModel.isDevis,
                        !baseViewModel.wasDevisBefore,
                        baseViewModel.isInEdition,
                        idRdvLeads
                    )
                    , R.id.dealer_appointment_fragment_container, true
                )
            } else {
                replaceFragment(
                    DealerAppointmentStep3Fragment.newInstance(
                        ArrayList(selectedInterventions),
                        ArrayList(selectedPackages),
                        dealerAppointmentBO,
                        baseViewModel.isDevis,
                        !baseViewModel.wasDevisBefore,
                        baseViewModel.isInEdition,
                        idRdvLeads,
                        valetServiceSelected
                    )
                    , R.id.dealer_appointment_fragment_container, true
                )
            }
            // The close icon is set right after the transition. The back stack listener can change
            // it again on the next stack change.
            setNavigationIcon(mymR.drawable.ic_trips_filter_close)
        }

        // These observers only unpack each event and hand its fields to the private handlers
        // further down.
        dealerAppointmentSharedViewModel.operationSelectedData.observe(this) { operationSelected: OperationSelectedData ->
            onOperationSelected(operationSelected)
        }
        dealerAppointmentSharedViewModel.dealerSelectedData.observe(this) { data: DealerSelectedData ->
            onDealerSelected(data.dealerBO, data.isInEdition)
        }
        dealerAppointmentSharedViewModel.editDealerData.observe(this) { data: ConfirmedData ->
            onClickEditDealer(data.phone, data.withMobilitySolution, data.comment)
        }
        dealerAppointmentSharedViewModel.confirmedData.observe(this) { data: ConfirmedData ->
            onConfirmed(data.phone, data.withMobilitySolution, data.comment, data.valetService)
        }
        dealerAppointmentSharedViewModel.editForfaitData.observe(this) { data: ConfirmedData ->
            onClickEditForfaits(data.phone, data.withMobilitySolution, data.comment)
        }
        dealerAppointmentSharedViewModel.editDateForCreationData.observe(this) { data: EditDateForCreationData ->
            onClickEditDateForCreation(data.phone, data.reloadAgenda, data.withMobilitySolution, data.comment)
        }
        // Only a true value triggers the conversion. onClickQuotationToAppointment sets the flag
        // back to false so it is not handled twice.
        dealerAppointmentSharedViewModel.isClicked.observe(this) { data: Boolean ->
            if (data) {
                onClickQuotationToAppointment()
            }
        }
        dealerAppointmentSharedViewModel.comment.observe(this) { data: String? ->
            onCommentChanged(data)
        }

        baseViewModel.boRequestAppointmentResult.observe(
        this
        ) { result: BODealerAppointmentResult ->
            if (result.errorCode != 0) {
                result.dealerAppointmentBO?.let { boRequestAppointmentSuccess(it) }
            } else {
                dealerAppointmentSharedViewModel.onBORequestError(true)
            }
        }

        // Builds the same appointment object as the step-2 observer, including the in-place edit
        // of an existing appointment. It then opens step 3 with the valet chosen in this event
        // instead of valetServiceSelected.
        dealerAppointmentSharedViewModel.onlyYouValetSelected.observe(
            this
        ) { data: OnlyYouValetSelectedData ->
            var dealerAppointmentBO = DealerAppointmentBO()
            if (baseViewModel.dealerAppointmentBO == null) {
                dealerAppointmentBO.comment = baseViewModel.comment
                dealerAppointmentBO.timeSlotBO = baseViewModel.selectedDate
                dealerAppointmentBO.contactPhone = baseViewModel.phone
                dealerAppointmentBO.contactOption = 0
                dealerAppointmentBO.isWithMobilitySolution = baseViewModel.withMobility
                dealerAppointmentBO.dealerBO = baseViewModel.selectedDealerBO
            } else {
                dealerAppointmentBO = baseViewModel.dealerAppointmentBO ?: dealerAppointmentBO
                dealerAppointmentBO.isModificationRdv = true
                dealerAppointmentBO.timeSlotBO = baseViewModel.selectedDate
                dealerAppointmentBO.comment = baseViewModel.comment
                baseViewModel.isInEdition = true
            }

            val selectedPackages = ArrayList<OperationBO>()
            val selectedInterventions = ArrayList<OperationBO>()

            // Type 2 operations without packages are passed apart from the others
            if (!baseViewModel.selectedInterventions.isNullOrEmpty()) {
                for (op in baseViewModel.selectedInterventions) {
                    if (2 == op.type && op.packages?.isEmpty() == true) {
                        selectedPackages.add(op)
                    } else {
                        selectedInterventions.add(op)
                    }
                }
            }
            replaceFragment(
                DealerAppointmentStep3Fragment.newInstance(
                    ArrayList(selectedInterventions),
                    ArrayList(selectedPackages),
                    dealerAppointmentBO,
                    baseViewModel.isDevis,
                    !baseViewModel.wasDevisBefore,
                    baseViewModel.isInEdition,
                    idRdvLeads,
                    data.selectedValet
                )
                , R.id.dealer_appointment_fragment_container, true
            )
        }

        // Null selections are ignored. The edit-operations event reopens step 1 with its own
        // edition flag, and the edit-date event reopens the date screen with the stored date and
        // agenda.
        dealerAppointmentSharedViewModel.editSelectedData.observe(this) { selection: EditOperationSelection? ->
            if (selection != null) {
                goToStep1Fragment(selection.isEdition)
            }
        }

        dealerAppointmentSharedViewModel.editSelectedAppoinmentDate.observe(this) { selection: EditDateAppoinmentSelection? ->
            if (selection != null) {
                goToStep2Fragment()
            }
        }
    }

    /**
     * Every recorded back stack entry is popped, so step 4 ends up as the only content. The count
     * is read once and one pop is issued per entry. Step 4 then replaces the first step, which has
     * no back stack entry, without one of its own, so a later back press sees zero entries and
     * falls through to the default behaviour.
     */
    private fun boRequestAppointmentSuccess(dealerAppointmentBO: DealerAppointmentBO) {
        val fm = supportFragmentManager
        val backStackEntryCount = fm.backStackEntryCount
        for (i in 0 until backStackEntryCount) {
            fm.popBackStack()

        }

        // The title is reset because earlier steps may have changed it, for example after a
        // quotation was converted to an appointment.
        setNavigationIcon(mymR.drawable.ic_trips_filter_close)
        title = if (baseViewModel.isDevis) getString(mymR.string.Maintenance_Packages) else getString(
            mymR.string.Appointment_Title
        )

        // The operations shown on the confirmation screen come from updateDAOForAppointment, which
        // also receives alertId. The selected forfaits are passed as a separate copy.
        val updatedOperations = baseViewModel.updateDAOForAppointment(dealerAppointmentBO, alertId)
        val fragment4 = DealerAppointmentStep4Fragment.newInstanceAsStep4(
            dealerAppointmentBO.id,
            ArrayList(baseViewModel.selectedForfaits),
            updatedOperations,
            baseViewModel.isInEdition,
            true,
            "OLB_CREATION"
        )
        supportFragmentManager.beginTransaction().replace(
            R.id.dealer_appointment_fragment_container,
            fragment4
        ).commit()
    }

    /**
     * Stores the step 1 choices. Forfaits and dealer lists are copied into new lists, or left null
     * when absent, and missing interventions become an empty list. The summary screen then shows
     * the interventions, the current comment and the non-editable operations.
     */
    private fun onOperationSelected(operationSelected: OperationSelectedData) {
        baseViewModel.selectedForfaits = operationSelected.selectedOperationBOs?.let { ArrayList(it) }
        baseViewModel.selectedInterventions = operationSelected.selectedIntervention ?: ArrayList()

        baseViewModel.dealerListInterventions = operationSelected.dealerListInterventions?.let { ArrayList(it) }
        baseViewModel.dealerListPackages = operationSelected.dealerListPackages?.let { ArrayList(it) }
        baseViewModel.listContextOperations = operationSelected.contextOperations

        replaceFragment(
            DealerAppointmentStep1SelectedFragment.newInstance(
                baseViewModel.selectedInterventions,
                baseViewModel.comment,
                baseViewModel.isInEdition,
                baseViewModel.listOperationsNotEditables
            ),
            R.id.dealer_appointment_fragment_container,
            true
        )
    }

    /**
     * Checks run in order and the first match returns. ERCS dealers open their online form in an
     * in-app browser. RI dealers get a dialog offering a call. A non-quotation flow without native
     * PRDV, or a quotation flow without native forfaits, hands over to a web view activity and
     * finishes this one. Only the remaining case stays in the native flow.
     */
    private fun onDealerSelected(newDealerBO: DealerBO?, isInEdition: Boolean) {

        if (DealerHelper.isDealerERCS(newDealerBO)) {
            baseViewModel.pushClickEvent(
                "HOME_O2X_PRDV_ERCS_SELECTED",
                "CLICK_O2X_APPOINTMENT",
                "OPEN_O2X_CHOOSE_THIS_GARAGE"
            )

            val customTabsBrowser = InappBrowser(
                this,
                mymR.color.toolbar_background,
                mymR.drawable.ic_back
            )
            customTabsBrowser.launchUrl(this, Uri.parse(newDealerBO?.onlineFormUrl))
            return
        }

        if (DealerHelper.isDealerRI(newDealerBO)) {
            baseViewModel.pushClickEvent(
                "HOME_O2X_PRDV_RI_SELECTED",
                "CLICK_O2X_APPOINTMENT",
                "OPEN_O2X_CHOOSE_THIS_GARAGE"
            )

            // The first action logs a click event and dials the dealer's phone number; the second
            // only dismisses the dialog. The activity stays on its current screen in both cases.
            showDialog(
                InfoAndActionDialogFragment
                    .newInstance(
                        null,
                        0,
                        false,
                        getString(mymR.string.O2C_Appointment_DealerLocator_WarningRI),
                        mymR.style.styleTextInfoRiO2C,
                        getString(mymR.string.DealerLocator_CallButton),
                        null,
                        getString(mymR.string.Common_Close),
                        null,
                        false,
                        null
                    ).setOneActionListener { _: DialogInterface?, _: Int ->
                        baseViewModel.pushClickEvent(
                            "HOME_O2X_PRDV_RI_SELECTED",
                            "CLICK_O2X_APPOINTMENT",
                            "OPEN_O2X_CALL_THIS_GARAGE"
                        )
                        PhoneUtils.callNumber(this, newDealerBO?.phoneNumber)
                    }.setTwoActionListener { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            )
            return
        }

        // For example, isDevis = false with isPrdvNative = false launches the appointment web view
        // with the context operations, maintenance step and alert codes, then finishes.
        if (!baseViewModel.isDevis && !SharedPreferencesHelper.getInstance(this).isPrdvNative) {
            WebviewAppointmentActivity.launchActivity(
                this,
                newDealerBO,
                false,
                baseViewModel.contextOperationBOs,
                baseViewModel.maintenanceStepBO,
                baseViewModel.alertCodes,
                true
            )
            finish()
            return
        }

        if (baseViewModel.isDevis && !Parameters.getInstance(this).isForfaitNative) {
            WebviewForfaitActivity.launchActivity(this, newDealerBO?.id)
            finish()
            return
        }

        // Packages are reloaded for the chosen dealer before step 1 is shown, whether or not the
        // call is part of an edition.
        baseViewModel.reloadPackages(newDealerBO)
        goToStep1Fragment(isInEdition)
    }

    /**
     * Records the edition flag that step 1 and later observers read. The preferred-dealer test
     * compares ids ignoring case, and Kotlin's nullable equals returns true when both ids are null
     * but false when only one is.
     */
    private fun goToStep1Fragment(isInEdition: Boolean) {
        baseViewModel.isInEdition = isInEdition

        val isPrefDealer =
            baseViewModel.selectedDealerBO?.id.equals(
                baseViewModel.prefDealerAPDVId,
                ignoreCase = true
            )

        replaceFragment(
            DealerAppointmentStep1Fragment.newInstance(
                baseViewModel.contextOperationBOs,
                baseViewModel.selectedDealerBO?.toMym(),
                isPrefDealer,
                baseViewModel.maintenanceStepBO,
                baseViewModel.alertCodes,
                baseViewModel.dealerListPackages,
                baseViewModel.dealerListInterventions,
                baseViewModel.selectedForfaits,
                baseViewModel.selectedInterventions,
                baseViewModel.comment,
                baseViewModel.isDevis,
                baseViewModel.isInEdition,
                baseViewModel.listOperationsNotEditables,
                baseViewModel.appointmentList,
                baseViewModel.alertCategory
            )
            , R.id.dealer_appointment_fragment_container, true
        )
    }

    /**
     * Handles the toolbar home button and always consumes it. Step 3 goes back when the OnlyYou
     * feature is available and closes the activity otherwise. The confirmation screen returns to
     * the main tabs. Every other step behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            when {
                isStep3CurrentFragment() -> {
                    if (baseViewModel.isOnlyYouFeatureAvailable() == true) {
                        onBackPressed()
                    } else {
                        finish()
                    }
                }
                isStep4CurrentFragment() -> {
                    callMainTabActivity()
                }
                else -> onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With no back stack entries, the default handling takes over. Otherwise the current fragment
     * is removed in its own transaction and one entry is popped. Any exception is printed and
     * falls back to the default handling.
     */
    override fun onBackPressed() {
        hideLoader()
        setNavigationIcon(mymR.drawable.ic_back)
        try {
            if (supportFragmentManager.backStackEntryCount == 0) {
                super.onBackPressed()
            } else {
                val transaction = supportFragmentManager.beginTransaction()
                val currentFragment =
                    supportFragmentManager.findFragmentById(R.id.dealer_appointment_fragment_container)

                if (currentFragment != null) {
                    transaction.remove(currentFragment)
                    transaction.commit()
                    supportFragmentManager.popBackStack()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            super.onBackPressed()
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK brings an existing MainTabActivity to the front and clears the
     * activities above it. This activity then finishes.
     */
    private fun callMainTabActivity() {
        val intent = Intent(this, MainTabActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Sends the request with forfaits first, followed by interventions. The comment and phone come
     * from the confirming fragment, and only the phone is stored back in the view model. The
     * result arrives through boRequestAppointmentResult.
     */
    private fun onConfirmed(phone: String?, withMobilitySolution: Boolean, comment: String?, valetService: String?) {
        baseViewModel.phone = phone

        val selectedOperationBOs = ArrayList<OperationBO>(baseViewModel.selectedForfaits)
        selectedOperationBOs.addAll(baseViewModel.selectedInterventions)

        valetServiceSelected = valetService

        // A new appointment always sends basketId 0 and modificationRdv false. An edited one sends
        // its own values, with 0 and false when they are null.
        val basketId = if (baseViewModel.dealerAppointmentBO != null)
            baseViewModel.dealerAppointmentBO?.basketId ?: 0
        else
            0

        val isModifiedRDV = if (baseViewModel.dealerAppointmentBO != null)
            baseViewModel.dealerAppointmentBO?.isModificationRdv ?: false
        else
            false

        // Only NoConnectivityException is caught here, which shows the network error; any other
        // exception propagates.
        try {
            baseViewModel.requestAppointment(
                selectedOperations = selectedOperationBOs,
                comment = comment,
                contactPhone = phone,
                contactOption = 0,
                withMobility = withMobilitySolution,
                basketId = basketId,
                modificationRdv = isModifiedRDV,
                idRdvLead = idRdvLeads,
                valetService = valetServiceSelected
            )
        } catch (e: NoConnectivityException) {
            showNetworkError()
        }
    }

    /**
     * Saves the contact data first so the recap can be rebuilt from it. A converted quotation
     * becomes a quotation again. Flag 0 pops everything above the entry named after the step 1
     * class but keeps that entry.
     */
    private fun onClickEditForfaits(phone: String?, withMobilitySolution: Boolean, comment: String?) {
        baseViewModel.phone = phone
        baseViewModel.withMobility = withMobilitySolution
        baseViewModel.isDevis = baseViewModel.wasDevisBefore || baseViewModel.isDevis
        supportFragmentManager.popBackStackImmediate(DealerAppointmentStep1Fragment::class.java.simpleName, 0)
        setNavigationIcon(mymR.drawable.ic_back)
        title = if (baseViewModel.isDevis) getString(mymR.string.Maintenance_Packages) else getString(mymR.string.Appointment_Title)
    }

    /**
     * Appointments pop 3 entries and quotations 2, because quotations have no date step. For
     * example, an appointment with 4 entries pops back to the locator's named entry, while one
     * with exactly 3 pops three times. Either way a new locator then replaces the content. With
     * fewer entries, only the phone, mobility flag and icon change.
     */
    private fun onClickEditDealer(phone: String?, withMobilitySolution: Boolean, comment: String?) {
        baseViewModel.phone = phone
        baseViewModel.withMobility = withMobilitySolution
        val popStackNumber = if (baseViewModel.isDevis) 2 else 3
        setNavigationIcon(mymR.drawable.ic_back)
        if (supportFragmentManager.backStackEntryCount > popStackNumber) {
            supportFragmentManager.popBackStackImmediate(DealerAppointmentStepLocatorFragment::class.java.simpleName, 0)
            goToDealerLocation()
        } else if (supportFragmentManager.backStackEntryCount == popStackNumber) {
            supportFragmentManager.popBackStack()
            supportFragmentManager.popBackStack()
            if (popStackNumber > 2) supportFragmentManager.popBackStack()
            goToDealerLocation()
        }
    }

    /**
     * The locator always starts from the initial dealer, not the last selected one, and its third
     * argument is false, unlike the forward steps.
     */
    private fun goToDealerLocation() {
        replaceFragment(DealerAppointmentStepLocatorFragment.newInstance(baseViewModel.initialDealerBO, baseViewModel.isDevis), R.id.dealer_appointment_fragment_container, false)
    }

    /**
     * Clearing loadedAgendaBO means the next date step or step-2 event carries no cached agenda.
     * invalidateAgenda runs only when reloadAgenda is true and the container holds a step 2
     * fragment at that moment.
     */
    private fun onClickEditDateForCreation(phone: String?, reloadAgenda: Boolean, withMobilitySolution: Boolean, comment: String?) {
        baseViewModel.phone = phone
        baseViewModel.loadedAgendaBO = null
        baseViewModel.withMobility = withMobilitySolution
        supportFragmentManager.popBackStack()
        setNavigationIcon(mymR.drawable.ic_back)

        val currentFragment = supportFragmentManager.findFragmentById(R.id.dealer_appointment_fragment_container)
        if (reloadAgenda) {
            if (currentFragment is DealerAppointmentStep2Fragment) {
                (supportFragmentManager.findFragmentById(R.id.dealer_appointment_fragment_container) as DealerAppointmentStep2Fragment).invalidateAgenda()
            }
        }
    }

    /**
     * Sets isDevis to false and wasDevisBefore to true. Because of this, later step-1 events skip
     * the date screen, and onClickEditForfaits can turn the flow back into a quotation. Resetting
     * the shared flag to false stops the isClicked observer from repeating the conversion if
     * LiveData delivers its last value again.
     */
    private fun onClickQuotationToAppointment() {
        baseViewModel.isDevis = false
        baseViewModel.wasDevisBefore = true
        title = getString(mymR.string.Appointment_Title)
        setNavigationIcon(mymR.drawable.ic_back)
        replaceFragment(
            DealerAppointmentStep2Fragment.newInstance(
                baseViewModel.selectedDealerBO,
                baseViewModel.selectedDate,
                baseViewModel.loadedAgendaBO
            ), R.id.dealer_appointment_fragment_container, true
        )

        dealerAppointmentSharedViewModel.onClickQuotationToAppointment(false)
    }

    /**
     * The latest comment is kept for the summary screen and for the appointment built in the
     * step-2 and valet observers.
     */
    private fun onCommentChanged(comment: String?) {
        baseViewModel.comment = comment
    }

    /**
     * Reopens the date screen with the stored dealer, date and agenda, so a date chosen earlier is
     * shown again.
     */
    private fun goToStep2Fragment() {
        replaceFragment(
            DealerAppointmentStep2Fragment.newInstance(
                baseViewModel.selectedDealerBO,
                baseViewModel.selectedDate,
                baseViewModel.loadedAgendaBO
            ), R.id.dealer_appointment_fragment_container, true
        )
    }
}
