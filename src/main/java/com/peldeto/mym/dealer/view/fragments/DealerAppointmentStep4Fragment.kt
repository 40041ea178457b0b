/*
 * Shows the confirmation or reminder screen of a dealer appointment, or of a quotation when
 * isDevis is set, and manages adding that appointment to the device calendar. Arguments from one
 * of the two factories are copied into the view model, which fetches the appointment behind a
 * loader. Its updateUI signal then triggers setInitialLayout, which fills the shared sections and
 * then runs either the quotation-only or the appointment-only binding. The "add to agenda" button
 * acts as a small state machine driven by calendarId, the REDIRECTION_OLB screen name and the view
 * model's isEventClicked flag: a tap either checks the calendar, inserts a new event through the
 * calendar app, or opens the existing event. READ_CALENDAR permission requests are routed by
 * request code to one of two callbacks.
 */
package com.peldeto.mym.dealer.view.fragments

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.dataDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.domainDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.vmDealerAppointmentViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep4FragmentViewModel
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback
import com.peldeto.mym.view.CustomTextView
import org.koin.core.module.Module
import java.util.ArrayList
import java.util.Date

private const val REQUEST_PERMISSION_CALENDAR_LOCATION = 164
private const val CREATE_EVENT_ACTION = 1524
private const val REQUEST_PERMISSION_EVENT_ADDED = 204

/**
 * Relies on helpers and state inherited from OLBStep34BaseFragment, such as baseFragmentViewModel,
 * initCGU, initSelectedPackages, initDate, showError and getUserEmail.
 */
class DealerAppointmentStep4Fragment: OLBStep34BaseFragment() {

    companion object {
        /** Nouvelle instance de [DealerAppointmentStep4Fragment] avec mode 'reminder',
         * id du dealerAppointment to display passé en paramètre
         */
        fun newInstanceAsReminder(appointmentId: String, isDevis: Boolean = false, pageId: String): Fragment {
            // Reminder mode passes no selection keys, so after the arguments are copied the view
            // model's package and intervention lists are empty. isInEdition and isFromOLBFlow
            // default to false.
            val f = DealerAppointmentStep4Fragment()
            val args = Bundle()
            args.putString("EXTRA_BO", appointmentId)
            args.putString("REDIRECTION_OLB" , pageId)
            args.putBoolean("EXTRA_ISDEVIS", isDevis)
            f.arguments = args
            return f
        }

        /** Nouvelle instance de [DealerAppointmentStep4Fragment] avec mode 'step34',
         * id du dealerAppointment to display passé en paramètre, et la sélection des opérations
         */
        fun newInstanceAsStep4(appointmentId: String,
                               selectedOperationsForfaits: List<OperationBO>,
                               selectedInterventions: List<OperationBO>,
                               isInEdition: Boolean,
                               isFromOLBFlow: Boolean,
                               pageId: String
        ): Fragment {
            // Both lists are cast to ArrayList, so callers must pass ArrayList instances; any
            // other List implementation makes the cast throw.
            val f = DealerAppointmentStep4Fragment()
            val args = Bundle()
            args.putString("EXTRA_BO", appointmentId)
            args.putParcelableArrayList("EXTRA_SELECTION", selectedOperationsForfaits as ArrayList<OperationBO>)
            args.putParcelableArrayList("EXTRA_SELECTION_INTERVENTION", selectedInterventions as ArrayList<OperationBO>)
            args.putBoolean("EXTRA_IS_IN_EDITION", isInEdition)
            args.putBoolean("EXTRA_IS_FROM_OLB_FLOW", isFromOLBFlow)
            args.putString("REDIRECTION_OLB", pageId)
            f.arguments = args
            return f
        }
    }

    /**
     * surcharge permettant d'injecter les bons modules :  le même viewmodel, mais cette fois il sera instancié selon ce fragment
     */
    override fun getModulesList(): List<Module> = listOf(
        vmDealerAppointmentViewModel, domainDealerAppointmentModule, dataDealerAppointmentModule
    )

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater.inflate(
        R.layout.fragment_dealer_appointment_step_4_refacto,
        container,
        false)


    /**
     * Copies every argument into the view model, shows the loader, starts the fetch and then
     * registers the observers through initObservers. Missing keys fall back to false, an empty
     * list or an empty id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mise à jour des paramètres par rapport à la value du bundle
        arguments?.let { args ->

            // Initialisation des paramètres pour l'ensemble des cas
            baseFragmentViewModel.isDevis = args.getBoolean(
                    "EXTRA_ISDEVIS",
                    false)
            // dont quels packages(forfaits) sont déjà contenues dans le DealerAppointmentBO
            if (baseFragmentViewModel.selectedPackages.isNotEmpty()) {
                // Clearing before addAll makes each list match the bundle exactly, so values from
                // an earlier pass do not accumulate.
                baseFragmentViewModel.selectedPackages.clear()
            }
            baseFragmentViewModel.selectedPackages.addAll(
                    args.getParcelableArrayList("EXTRA_SELECTION") ?: emptyList())
            // dont quels interventions sont déjà contenues dans le DealerAppointmentBO
            if (baseFragmentViewModel.selectedInterventions.isNotEmpty()) {
                baseFragmentViewModel.selectedInterventions.clear()
            }
            baseFragmentViewModel.selectedInterventions.addAll(
                    args.getParcelableArrayList("EXTRA_SELECTION_INTERVENTION") ?: emptyList())
            // si édition
            baseFragmentViewModel.isInEdition = args.getBoolean("EXTRA_IS_IN_EDITION", false)
            // id du dealerAppointment courant
            baseFragmentViewModel.dealerAppointmentId = args.getString("EXTRA_BO") ?: ""
            // si provient du flux OLB
            baseFragmentViewModel.isFromOLBFlow = args.getBoolean("EXTRA_IS_FROM_OLB_FLOW", false)

            // The loader is hidden again by the updateUI, fetch-error or calendar observers,
            // whichever fires.
            baseFragmentViewModel.showLoader()
            baseFragmentViewModel.fetchAppointment()
            // on RE-DéCLENCHe l'initialisation des OBSERVERS
            initObservers()
        }
    }


    /**
     * The card is shown only for a non-null, non-empty valetServiceSelected, and the OnlyYou icon
     * only when the user's isOnlyYouMember equals 1. Codes "d", "p" and "pad" pick the delivery,
     * pickup or pickup-and-delivery texts; for example, "pad" sets both pickup-and-delivery
     * strings. Any other non-empty code shows the card but leaves its texts as they were.
     */
    private fun initOnlyYouCard() {
        if (baseFragmentViewModel.valetServiceSelected !=null && baseFragmentViewModel.valetServiceSelected!!.isNotEmpty()) {
            requireView().findViewById<CardView>(R.id.olyValetCard).isVisible = true
            requireView().findViewById<CustomTextView>(R.id.valetServiceTitle).isVisible = true
            if (getUser()?.isOnlyYouMember == 1){
                requireView().findViewById<ImageView>(R.id.iconOnlyYou).isVisible = true
            }
            when(baseFragmentViewModel.valetServiceSelected) {
                "d" -> {
                    requireView().findViewById<CustomTextView>(R.id.olyValetIntervention).text =
                        getString(com.peldeto.mym.R.string.OLYDSValet_Delivery_label)
                    requireView().findViewById<CustomTextView>(R.id.olyValetInterventionDesc).text =
                        getString(com.peldeto.mym.R.string.OLYDSValet_Delivery_Sublabel)
                }
                "p" -> {
                    requireView().findViewById<CustomTextView>(R.id.olyValetIntervention).text =
                        getString(com.peldeto.mym.R.string.OLYDSValet_PickUp_label)
                    requireView().findViewById<CustomTextView>(R.id.olyValetInterventionDesc).text =
                        getString(com.peldeto.mym.R.string.OLYDSValet_PickUp_Sublabel)
                }
                "pad" -> {
                    requireView().findViewById<CustomTextView>(R.id.olyValetIntervention).text =
                        getString(com.peldeto.mym.R.string.OLYDSValet_PickUp_Delivery_label)
                    requireView().findViewById<CustomTextView>(R.id.olyValetInterventionDesc).text =
                        getString(com.peldeto.mym.R.string.OLYDSValet_PickUp_Delivery_Sublabel)
                }
            }
        } else {
            requireView().findViewById<CardView>(R.id.olyValetCard).isVisible = false
        }
    }



    /**
     * Repeats the same argument copy and fetch as onViewCreated but does not register observers;
     * clearing before each addAll keeps the lists identical however many times this runs.
     */
    override fun initViews(view: View) {
        // Mise à jour des paramètres par rapport à la value du bundle
        arguments?.let { args ->

            // Initialisation des paramètres pour l'ensemble des cas
            baseFragmentViewModel.isDevis = args.getBoolean(
                    "EXTRA_ISDEVIS",
                    false)
            // dont quels packages(forfaits) sont déjà contenues dans le DealerAppointmentBO
            if (baseFragmentViewModel.selectedPackages.isNotEmpty()) {
                baseFragmentViewModel.selectedPackages.clear()
            }
            baseFragmentViewModel.selectedPackages.addAll(
                    args.getParcelableArrayList("EXTRA_SELECTION") ?: emptyList())
            // dont quels interventions sont déjà contenues dans le DealerAppointmentBO
            if (baseFragmentViewModel.selectedInterventions.isNotEmpty()) {
                baseFragmentViewModel.selectedInterventions.clear()
            }
            baseFragmentViewModel.selectedInterventions.addAll(
                    args.getParcelableArrayList("EXTRA_SELECTION_INTERVENTION") ?: emptyList())
            // si édition
            baseFragmentViewModel.isInEdition = args.getBoolean("EXTRA_IS_IN_EDITION", false)
            // id du dealerAppointment courant
            baseFragmentViewModel.dealerAppointmentId = args.getString("EXTRA_BO") ?: ""
            // si provient du flux OLB
            baseFragmentViewModel.isFromOLBFlow = args.getBoolean("EXTRA_IS_FROM_OLB_FLOW", false)

            baseFragmentViewModel.showLoader()
            baseFragmentViewModel.fetchAppointment()
        }
    }

    /**
     * Calendar state is refreshed only for appointments, not quotations, and only once the
     * appointment is initialized, so each return to the screen re-evaluates the agenda button
     * against the device calendar.
     */
    override fun onResume() {
        super.onResume()

        // si on est dans un autre mode que quotation
        if (!baseFragmentViewModel.isDevis && baseFragmentViewModel.isDealerInitialized()) {
            refreshCalendarState()
        }
    }


    override fun initObservers() {

        // deleteDevis reports through this LiveData, and a successful deletion closes the whole
        // activity.
        baseFragmentViewModel.isDevisDeleted.observe(viewLifecycleOwner) { isDeleted ->
            if (isDeleted) {
                requireActivity().finish()
            }
        }

        // While the view model reports work in progress, the agenda button is disabled and not
        // clickable, so repeated taps cannot start overlapping checks.
        baseFragmentViewModel.isButtonEventWorkingStart.observe(viewLifecycleOwner) { isWorking ->
            if (isWorking) {
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).isEnabled = false
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).isClickable = false
            } else {
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).isEnabled = true
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).isClickable = true
            }
        }

        // Receives the result of a calendar check and rebinds the agenda button to match it.
        baseFragmentViewModel.isEventPresentInCalendar.observe(viewLifecycleOwner) { res ->
            baseFragmentViewModel.hideLoader()
            // Event found. On the MAINTENANCE screen the event opens at once. On other screens it
            // opens only when a tap started the check (isEventClicked, reset first), and a later
            // tap either inserts a new event when calendarId is empty or marks a click and checks
            // again.
            if (res) {
                val screenName = arguments?.getString("REDIRECTION_OLB") ?: ""
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).text = getString(com.peldeto.mym.R.string.Appointment_PhoneAgenda_Rdv_Added_CTA)
                if (screenName == "MAINTENANCE") {
                    showEventCalendar()
                } else {
                    requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).text = getString(com.peldeto.mym.R.string.Appointment_PhoneAgenda_Rdv_Added_CTA)
                    if (baseFragmentViewModel.isEventClicked) {
                        baseFragmentViewModel.isEventClicked = false
                        showEventCalendar()
                    }
                    requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).setOnClickListener {
                        val calendarId = baseFragmentViewModel.dealerAppointment.calendarId
                        if (calendarId.isNullOrEmpty()) {
                            addActionToCalendar()
                        } else {
                            baseFragmentViewModel.isEventClicked = true
                            baseFragmentViewModel.showLoader()
                            baseFragmentViewModel.isEventIdPresentInCalendar()
                        }
                    }
                }
            } else {
                // Event not found: the label switches to "add", and a pending tap goes straight to
                // inserting a new event. For example, a tap sets isEventClicked, the check returns
                // false, and addActionToCalendar runs with the flag cleared. A later tap marks a
                // click and starts a new check behind the loader.
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).text = getString(com.peldeto.mym.R.string.Appointment_Confirmation_PhoneAgenda)
                val screenName = arguments?.getString("REDIRECTION_OLB") ?: ""
                if (screenName == "MAINTENANCE") {
                    if (baseFragmentViewModel.isEventClicked) {
                        baseFragmentViewModel.isEventClicked = false
                        addActionToCalendar()
                    }
                } else {
                    if (baseFragmentViewModel.isEventClicked) {
                        addActionToCalendar()
                        baseFragmentViewModel.isEventClicked = false
                    }
                }
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).setOnClickListener {
                    baseFragmentViewModel.isEventClicked = true
                    baseFragmentViewModel.showLoader()
                    baseFragmentViewModel.checkAppointmentAddedInCalendar()
                }
            }
        }
        // The appointment is loaded, so the loader is removed and the whole layout is bound from
        // it.
        baseFragmentViewModel.updateUI.observe(viewLifecycleOwner) {
            baseFragmentViewModel.hideLoader()
            setInitialLayout()
        }

        // The loader is hidden on every emission, but the error dialog appears only when the value
        // is true.
        baseFragmentViewModel.isDealerAppointmentFetchError.observe(viewLifecycleOwner) { fetchError ->
            baseFragmentViewModel.hideLoader()
            if (fetchError) {
                showError(
                    getString(com.peldeto.mym.R.string.Common_Error),
                    getString(com.peldeto.mym.R.string.Common_Error_0)
                )
            }
        }

        // A negative cursor lookup goes straight to inserting an event; a positive one only hides
        // the loader.
        baseFragmentViewModel.isEventPresentInCalenderFromCursor().observe(viewLifecycleOwner) { res ->
            baseFragmentViewModel.hideLoader()
            if (!res) addActionToCalendar()
        }
    }

    /**
     * Binds the sections shared by every mode and sends the screen-view event for the mode. OLB
     * flow shows the title, with an edit title and event when isInEdition; other flows hide the
     * title and subtitle and call setPackages before the packages are drawn.
     */
    private fun setInitialLayout(){
        val cguTv = requireView().findViewById<CustomTextView>(R.id.olb_confirmation_txt_legal)
        this.initCGU(cguTv)

        if (baseFragmentViewModel.isFromOLBFlow) {
            baseFragmentViewModel.pushOpenScreenEvent("PRDV_RECAP")
            // mode OLB, on affiche le title, le reste est identique
            requireView().findViewById<CustomTextView>(R.id.olb_confirmation_title_tv).visibility = View.VISIBLE
            if (baseFragmentViewModel.isInEdition) {
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_title_tv).text = getString(com.peldeto.mym.R.string.Edit_Rdv_Confimation_Title)
                baseFragmentViewModel.pushOpenScreenEvent("PRDV_REMINDER_EDIT_SUCCESS")
            }
        } else {
            // mode Appointment (idem pour quotation), il n'y a pas de title ni subtitle
            requireView().findViewById<CustomTextView>(R.id.olb_confirmation_title_tv).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.olb_confirmation_subtitle_tv).visibility = View.GONE
            if (baseFragmentViewModel.isDevis) {
                baseFragmentViewModel.pushOpenScreenEvent("QUOTATION_REMINDER")
            } else {
                baseFragmentViewModel.pushOpenScreenEvent("PRDV_REMINDER")
            }

            baseFragmentViewModel.setPackages()
        }

        // infos from dealerAppointment, and selectedPackages (forfaits)
        initSelectedPackages(
            requireView().findViewById(R.id.olb_commonstep34_group_forfaits),
            baseFragmentViewModel.selectedPackages,
            baseFragmentViewModel.dealerAppointment.timeSlotBO?.discount ?: -1
        )

        // itemDealer infos
        initDealerInfo(requireView().findViewById(R.id.olb_confirmation_txt_address), baseFragmentViewModel.dealerAppointment.dealerBO)

        // tous les éléments de la vue sont bindés conditionnellement selon le mode (devis ou rendez-vous)
        when {
            // Quotations get the quotation-only binding; every other case gets the appointment
            // binding, which also refreshes calendar state.
            baseFragmentViewModel.isDevis  -> {
                initForDevis()
            }
            else                                                -> {
                // c'est le cas où : !isDevis
                disableForPRDV()
            }
        }

        // Check if Valet Service is present
        if (baseFragmentViewModel.isDealerInitialized() && baseFragmentViewModel.dealerAppointment.valetService != null) {
            // valetServiceSelected is overwritten only when the appointment carries a value, so an
            // earlier selection survives a null.
            baseFragmentViewModel.valetServiceSelected = baseFragmentViewModel.dealerAppointment.valetService
        }
        // Compared with true so that only a true result builds the card; false or null leaves the
        // card as the layout defines it.
        if (baseFragmentViewModel.isOnlyYouFeatureAvailable() == true){
            initOnlyYouCard()
        }
    }


    /**
     * The date and time text use creationDate, or the current time when it is null.
     * Appointment-only sections, the agenda link and the edit icon are hidden.
     */
    private fun initForDevis() {
        // dates
        requireView().findViewById<CustomTextView>(R.id.olb_confirmation_date_devis_tv)
                .text =
                getString(
                    com.peldeto.mym.R.string.Appointment_Quotation_Reminder_Rdv_Text,
                    DateUtils.formatDateTime(context, baseFragmentViewModel.dealerAppointment.creationDate?.time ?: Date().time, DateUtils.FORMAT_SHOW_YEAR),
                    DateUtils.formatDateTime(context,  baseFragmentViewModel.dealerAppointment.creationDate?.time ?: Date().time, DateUtils.FORMAT_SHOW_TIME)
        )


        requireView().findViewById<View>(R.id.olb_confirmation_agendaupdivider).visibility = View.GONE
        // ajout agenda link invisible
        requireView().findViewById<View>(R.id.olb_confirmation_agendadowndivider).visibility = View.GONE


        requireView().findViewById<CustomTextView>(R.id.olb_confirmation_txt_mobility).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.olb_confirmation_group_mobility).visibility = View.GONE

        // contact
        requireView().findViewById<CustomTextView>(R.id.olb_confirmation_contact_title_tv).visibility = View.GONE
        // contactComponent
        requireView().findViewById<View>(R.id.olb_confirmation_contact_card).visibility = View.GONE

        // set date
        requireView().findViewById<CustomTextView>(R.id.olb_commonstep34_rdvtitle).visibility = View.GONE
        // appointment date label (or Devis)
        requireView().findViewById<CardView>(R.id.olb_commonstep34_rdvcard).visibility = View.GONE

        // set interventions
        requireView().findViewById<View>(R.id.olb_commonstep34_group_interventions).visibility = View.GONE

        // user comment
        requireView().findViewById<View>(R.id.layout_olb_comment).visibility = View.GONE

        //  hide edit operations icon
        requireView().findViewById<ImageView>(R.id.icon_edit_operation_selection).visibility = View.GONE

        // ajout agenda link invisible
        requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).visibility = View.GONE

        // A delete tap sends the analytics event and then deleteDevis, whose isDevisDeleted result
        // finishes the activity.
        requireView().findViewById<CustomTextView>(R.id.olb_confirmation_btn_delete).setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "QUOTATION_REMINDER_DETAIL",
                "CLICK_DELETE",
                "DELETE_QUOTATION"
            )
            baseFragmentViewModel.deleteDevis()
        }
    }

    /**
     * Hides the quotation-only date, notice and delete controls, then fills the comment, contact,
     * date and interventions before checking the calendar state.
     */
    private fun disableForPRDV(){
        MyMLogger.i(
            LogComponentName.PRDV,
            LogCategory.UX,
            "disable PRDV"
        )
        requireView().findViewById<CustomTextView>(R.id.olb_confirmation_date_devis_tv).visibility = View.GONE
        // devis notice
        requireView().findViewById<CustomTextView>(R.id.olb_confirmation_txt_info).visibility = View.GONE

        // delete quotation button
        // update divider
        requireView().findViewById<View>(R.id.olb_confirmation_deleteupdivider).visibility = View.GONE
        // btn delete quotation
        requireView().findViewById<CustomTextView>(R.id.olb_confirmation_btn_delete).visibility = View.GONE
        // down divider
        requireView().findViewById<View>(R.id.olb_confirmation_deletedowndivider).visibility = View.GONE

        // A null appointment comment is passed as an empty string, leaving the empty case to
        // initComment.
        initComment(requireView().findViewById(R.id.layout_olb_comment),
                    requireView().findViewById(R.id.olb_comment_tv),
                    baseFragmentViewModel.dealerAppointment.comment ?: "")

        initContact()

        // Interventions get the slot discount, or -1 when there is no time slot, in the same way
        // as packages.
        initDate(requireView().findViewById(R.id.olb_commonstep34_rdv_txt_date), baseFragmentViewModel.dealerAppointment.timeSlotBO)

        // infos from dealerAppointment, and selectedInterventions
        initSelectedInterventions(
            requireView().findViewById(R.id.olb_commonstep34_group_interventions),
            baseFragmentViewModel.selectedInterventions,
            baseFragmentViewModel.dealerAppointment.timeSlotBO?.discount ?: -1
        )

        // check, et gestion du commentaire "Evénement déjà ajouté à votre agenda"

        refreshCalendarState()
    }

    /**
     * The phone line is hidden when contactPhone is null or empty, otherwise it shows the number;
     * the email always comes from getUserEmail.
     */
    private fun initContact() {
        requireView().findViewById<CustomTextView>(R.id.olb_contact_txt_email).text = getUserEmail()

        if (baseFragmentViewModel.dealerAppointment.contactPhone.isNullOrEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.olb_contact_txt_phone).visibility = View.GONE
        } else {
            requireView().findViewById<CustomTextView>(R.id.olb_contact_txt_phone).text = baseFragmentViewModel.dealerAppointment.contactPhone
        }
        // Tints the phone view's first compound drawable with the header text colour, whether or
        // not the phone line is visible.
        DrawableCompat.setTint(
                DrawableCompat.wrap(requireView().findViewById<
                        CustomTextView>(R.id.olb_contact_txt_phone)
                        .compoundDrawables[0]),
                uiUtils.getTextColorFromStyle(com.peldeto.mym.R.style.DealerAppointment_TextHeader)
        )

        // The mobility label and card are shown together or hidden together, following
        // isWithMobilitySolution.
        if (baseFragmentViewModel.dealerAppointment.isWithMobilitySolution) {
            requireView().findViewById<CustomTextView>(R.id.olb_confirmation_txt_mobility).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.olb_confirmation_group_mobility).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CustomTextView>(R.id.olb_confirmation_txt_mobility).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.olb_confirmation_group_mobility).visibility = View.GONE
        }
    }

    /**
     * The first matching branch wins. No calendarId labels the button "add", routes taps through
     * the permission check, and starts a check at once. With an id, OLB_CREATION checks the event
     * id under permission, and MAINTENANCE labels it "added" with a tap that re-checks. Any other
     * screen name with an id leaves the button unchanged.
     */
    private fun refreshCalendarState() {
        val screenName = arguments?.getString("REDIRECTION_OLB") ?: ""
        // display the [Add to agenda] button
        when {
            baseFragmentViewModel.dealerAppointment.calendarId.isNullOrEmpty() -> {
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).text = getString(com.peldeto.mym.R.string.Appointment_Confirmation_PhoneAgenda)
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).setOnClickListener {
                    baseFragmentViewModel.isEventClicked = true
                    checkIfAppointmentAddedInCalendar()
                }
                baseFragmentViewModel.showLoader()
                baseFragmentViewModel.checkAppointmentAddedInCalendar()
            }

            // Si le flux est olb_creation
            screenName == "OLB_CREATION" -> {
                isEventInCalendar()
            }

            screenName == "MAINTENANCE" -> {
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).text = getString(com.peldeto.mym.R.string.Appointment_PhoneAgenda_Rdv_Added_CTA)
                requireView().findViewById<CustomTextView>(R.id.olb_confirmation_add_agenda_tv).setOnClickListener {
                    baseFragmentViewModel.isEventClicked = true
                    baseFragmentViewModel.showLoader()
                    baseFragmentViewModel.checkAppointmentAddedInCalendar()
                }
            }
        }
    }


    // --------------------------
    // Add appointment to calendar
    // --------------------------

    // Class attribute : to request permissions for "Please add an appointment to your calendar button click" event
    private val eventAddedInCalendarPermCallback = object: RequestPermissionCallback {
        // With permission granted, the insert screen opens; if denied, the view model's
        // eventNotPresentInCalendar handles the result.
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
            addActionToCalendar()
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            baseFragmentViewModel.eventNotPresentInCalendar()
        }
    }

    // Class attribute : to request permissions for "checkAppointmentAddedInCalendar" event
    private val eventInCalendarPermCallback = object: RequestPermissionCallback {
        // With permission granted, the stored event id is looked up behind the loader; if denied,
        // this ends in the same eventNotPresentInCalendar call as the other callback.
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
            baseFragmentViewModel.showLoader()
            baseFragmentViewModel.isEventIdPresentInCalendar()
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            baseFragmentViewModel.eventNotPresentInCalendar()
        }
    }

    /**
     * With READ_CALENDAR already held, the insert screen opens directly; otherwise permission is
     * requested with code 204, which onRequestPermissionsResult routes to
     * eventAddedInCalendarPermCallback.
     */
    private fun checkIfAppointmentAddedInCalendar() {
        if(PermissionHelper.hasPermission(requireContext(), Manifest.permission.READ_CALENDAR)) {
            addActionToCalendar()
        } else {
            PermissionHelper.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_CALENDAR),
                204, "", "",
                eventAddedInCalendarPermCallback)
        }
    }


    /**
     * With READ_CALENDAR held, the event id lookup starts behind the loader; otherwise permission
     * is requested with code 164, routed to eventInCalendarPermCallback.
     */
    private fun isEventInCalendar() {
        if (PermissionHelper.hasPermission(requireContext(), Manifest.permission.READ_CALENDAR)) {
            baseFragmentViewModel.showLoader()
            baseFragmentViewModel.isEventIdPresentInCalendar()
        } else {
            PermissionHelper.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_CALENDAR),
                164, "", "",
                eventInCalendarPermCallback)
        }
    }


    /**
     * Sends each result to the callback that matches the code used when it was requested; other
     * codes are left to super only.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            164 ->
                PermissionHelper.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults,
                    eventInCalendarPermCallback
                )

            204 -> {
                PermissionHelper.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults,
                    eventAddedInCalendarPermCallback
                )
            }
        }
    }

    /**
     * Builds a calendar insert intent. The title is formatted with the brand name, and the
     * description holds the appointment id so the event can be matched later. The location is the
     * dealer name and address parts joined by line breaks.
     */
    private fun addActionToCalendar(){
        baseFragmentViewModel.pushClickEvent("APPOINTEMENT_REMINDER_DETAIL", "CLICK_AGENDA_BUTTON", "ADD_AGENDA")
        val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
        intent.putExtra(CalendarContract.Events.TITLE, getString(com.peldeto.mym.R.string.Appointment_PhoneAgenda_Reminder_Title, getString(com.peldeto.mym.R.string.brand_name)))
        intent.putExtra(CalendarContract.Events.DESCRIPTION, baseFragmentViewModel.dealerAppointment.id)
        baseFragmentViewModel.dealerAppointment.dealerBO?.let {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, it.name + "\n" +
                    it.address?.line1 + "\n" +
                    it.address?.zipCode + "\n" +
                    it.address?.city
            )
        }

        // Start and end times are added only when the time slot and its dates exist; otherwise the
        // calendar app uses its own defaults.
        baseFragmentViewModel.dealerAppointment.timeSlotBO?.startAsDate?.let {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it.time)
        }

        baseFragmentViewModel.dealerAppointment.timeSlotBO?.endAsDate?.let {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it.time)
        }

        // If no app can handle the insert intent, an error dialog is shown instead of launching
        // it.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivityForResult(intent, 1524)
        } else {
            showError(
                getString(com.peldeto.mym.R.string.Common_Error),
                getString(com.peldeto.mym.R.string.Universe_Not_Exist)
            )
        }
    }

    /**
     * Receives the result of the event view opened by showEventCalendar. A RESULT_CANCELED return
     * shows the loader and re-checks through isEventPresent; any other result code is ignored.
     */
    var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_CANCELED) {
            baseFragmentViewModel.showLoader()
            baseFragmentViewModel.isEventPresent()
        }
    }

    /**
     * Runs only with a non-empty calendarId, which must parse as a Long. An id of "42", for
     * example, becomes the Events content URI with 42 appended, and that event is opened with
     * ACTION_VIEW through resultLauncher.
     */
    private fun showEventCalendar() {
        if(!baseFragmentViewModel.dealerAppointment.calendarId.isNullOrEmpty()) {
            baseFragmentViewModel.pushClickEvent("APPOINTEMENT_REMINDER_DETAIL", "CLICK_AGENDA_BUTTON", "SHOW_AGENDA")
            val eventId = baseFragmentViewModel.dealerAppointment.calendarId!!.toLong()
            val uri: Uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            val intent = Intent(Intent.ACTION_VIEW).setData(uri)
            resultLauncher.launch(intent)
        }
    }
}
