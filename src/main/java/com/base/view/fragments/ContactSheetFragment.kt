/*
 * Shows a contact sheet of appointment, quotation, phone and assistance buttons, whose visibility,
 * labels and click handlers depend on the factory used and on view-model checks. Each newInstance
 * packs one set of arguments into a Bundle. initViews first applies the home setup, then reads
 * those arguments and applies the alert, dealer or maintenance setup on top, so later steps
 * overwrite labels and listeners set earlier. The fields availableOperationBOs, maintenanceStepBO,
 * alertsCodes and dealerAPV are shared state, passed to DealerHelper when the appointment handlers
 * are built and read by onClickCall. When isDS and isPrdvOnlyYou both hold, checkPRDVOnlyYou turns
 * the phone button into a brand call.
 */
package com.base.view.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.framework.di.domainContactSheetModule
import com.base.framework.di.vmContactSheetModule
import com.base.utils.PhoneUtils
import com.base.view.viewmodel.ContactSheetFragmentViewModel
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.R
import com.peldeto.mym.dialog.CallDealerDialogFragment
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.utilities.UIUtils
import kotlinx.android.synthetic.main.v2_fragment_contact_sheet.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class ContactSheetFragment : BaseFragment<ContactSheetFragmentViewModel>(ContactSheetFragmentViewModel::class) {
    //region Constants
    companion object {
        /**
         * Bundle keys shared between the factories and the comeWith readers; EXTRA_PRICE and
         * EXTRA_OPERATIONS are written by more than one factory.
         */
        private const val EXTRA_PRICE: String = "EXTRA_PRICE"
        private const val EXTRA_OPERATIONS = "Operations"
        private const val EXTRA_MAINTENANCE = "Maintenance"
        private const val EXTRA_ALERTS = "alerts"
        private const val EXTRA_SHOW_ASSISTANCE = "EXTRA_SHOW_ASSISTANCE"
        private const val EXTRA_DEALER = "ExtraDealer"
        private const val EXTRA_NO_SERVICE = "NoServiceO2X"

        //region Static Methods
        fun newInstance(price: Float, withAssistance: Boolean): ContactSheetFragment {
            // Sets no alert, dealer or maintenance key, so initViews applies only the home setup
            // and then initAssistance with withAssistance.
            val bundleContact = Bundle()
            bundleContact.putFloat(EXTRA_PRICE, price)
            bundleContact.putBoolean(EXTRA_SHOW_ASSISTANCE, withAssistance)
            val fragment = ContactSheetFragment()
            fragment.arguments = bundleContact
            return fragment
        }

        /**
         * The EXTRA_DEALER key makes initViews call comeWithDealer.
         */
        fun newInstance(dealerBO: DealerBO, showInfoNoServiceO2X: Boolean): ContactSheetFragment {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_NO_SERVICE, showInfoNoServiceO2X)
            bundle.putParcelable(EXTRA_DEALER, dealerBO)
            val fragment = ContactSheetFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * putParcelable stores the key even when maintenanceStepBO is null, so
         * containsKey(EXTRA_MAINTENANCE) is still true and comeWithMaintenance runs with a null
         * step.
         */
        fun newInstance(minPrice: Float, operations: List<OperationBO>, maintenanceStepBO: MaintenanceStepBO?): ContactSheetFragment {
            val bundleContact = Bundle()
            bundleContact.putFloat(EXTRA_PRICE, minPrice)
            bundleContact.putParcelableArrayList(EXTRA_OPERATIONS, ArrayList(operations))
            bundleContact.putParcelable(EXTRA_MAINTENANCE, maintenanceStepBO)
            val fragment = ContactSheetFragment()
            fragment.arguments = bundleContact
            return fragment
        }

        /**
         * Alerts go in as a Serializable ArrayList, and comeWithAlerts reads them back with a safe
         * cast.
         */
        fun newInstance(minPrice: Float, operations: List<OperationBO>, alerts: List<AlertBO>): ContactSheetFragment {
            val bundleContact = Bundle()
            bundleContact.putFloat(EXTRA_PRICE, minPrice)
            bundleContact.putParcelableArrayList(EXTRA_OPERATIONS, ArrayList(operations))
            bundleContact.putSerializable(EXTRA_ALERTS, ArrayList(alerts))
            val fragment = ContactSheetFragment()
            fragment.arguments = bundleContact
            return fragment
        }
        //endregion
    }
    //endregion

    //region Attributes
    private var alertsCodes: ArrayList<String>? = null

    //region Strings
    private var countryCode: String? = null
    //endregion
    private val availableOperationBOs = ArrayList<OperationBO>()
    private var maintenanceStepBO: MaintenanceStepBO? = null
    /**
     * Set from the preferred dealer by initAppointmentButtons, or from the argument by
     * setDataForDealer; while it is null, onClickCall opens the dealer locator instead of the call
     * dialog.
     */
    private var dealerAPV: DealerBO? = null

    //region Methods
    //region Overrides
    override fun getModulesList(): List<Module> {
        // Koin modules that provide the view model and its domain dependencies for this fragment.
        return listOf(vmContactSheetModule, domainContactSheetModule)
    }
    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every setter below calls baseFragmentViewModel, so it has to be assigned before any of
        // them runs.
        baseFragmentViewModel = getViewModel()
    }

    /**
     * attachToRoot is false because the fragment system adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.v2_fragment_contact_sheet, container, false)

    override fun onResume() {
        super.onResume()
        MyMLogger.i("ParentActivity: ${activity}, Fragment: ${childFragmentManager}")
    }
    //endregion

    //region Init
    override fun initObservers() = Unit
    /**
     * Home setup runs first and the argument-specific setups after it, so their labels and
     * listeners win.
     */
    override fun initViews(view: View) {
        setDataForHome()
        countryCode = baseFragmentViewModel.getSavedCountry()
        // Only hides the phone button; none of the later steps in this class make it visible
        // again.
        if(!baseFragmentViewModel.isDealerLocatorEnable()) {
            actionTel?.visibility = View.GONE
        }
        initPrice()
        // Checked in the order alerts, dealer, maintenance; if a Bundle held several of these
        // keys, the last matching setup would overwrite the others.
        if (arguments != null) {
            arguments!!.apply {
                if (containsKey(EXTRA_ALERTS)) comeWithAlerts()
                if (containsKey(EXTRA_DEALER)) comeWithDealer()
                if (containsKey(EXTRA_MAINTENANCE)) comeWithMaintenance()
            }
        }
        // Runs after the comeWith setups, so this call decides the final visibility of the
        // assistance row; the flag defaults to false when the key is absent.
        initAssistance(arguments?.getBoolean(EXTRA_SHOW_ASSISTANCE, false) ?: false)
    }

    private fun comeWithMaintenance() {
        arguments?.run {
            val price = getFloat(EXTRA_PRICE)
            // A missing operations list becomes an empty list, so the setter always gets a
            // non-null list.
            val operations = getParcelableArrayList<OperationBO>(EXTRA_OPERATIONS) ?: ArrayList()
            val maintenanceStepBO = getParcelable<MaintenanceStepBO>(EXTRA_MAINTENANCE)
            setDataForMaintenanceStep(price, operations, maintenanceStepBO)
        }
    }

    private fun comeWithDealer() {
        arguments?.run {
            val dealer = getParcelable<DealerBO>(EXTRA_DEALER)
            // The value is passed to setDataForDealer, where it shows or hides the no-O2C notice
            // and its divider.
            val hideQuotationBtn = getBoolean(EXTRA_NO_SERVICE, false)
            // Without a dealer in the arguments nothing is changed.
            dealer?.let {
                setDataForDealer(it, hideQuotationBtn)
            }
        }
    }

    private fun comeWithAlerts() {
        arguments?.run {
            val price = getFloat(EXTRA_PRICE)
            val operations = getParcelableArrayList<OperationBO>(EXTRA_OPERATIONS) ?: ArrayList()
            @Suppress("UNCHECKED_CAST")
            val alerts = getSerializable(EXTRA_ALERTS) as? ArrayList<AlertBO> ?: ArrayList()
            setDataForAlerts(price, operations, alerts)
        }
    }
    //endregion
    //region Fragment
    //region Setters
    fun setDataForAlerts(minPrice: Float, contextOperations: List<OperationBO>, alertsBOs: List<AlertBO?>) {
        //region Attributes Assignation
        initAssistance(true)
        initPrice()
        availableOperationBOs.clear()
        availableOperationBOs.addAll(contextOperations)
        // Capacity counts null entries too, but only non-null alerts add a code; for example, [A,
        // null, B] gives two codes.
        alertsCodes = ArrayList(alertsBOs.size)
        for (bo in alertsBOs) {
            bo?.let { alertsCodes?.add(it.code.toString()) }
        }
        // Cleared so the appointment handlers built next do not carry a step from an earlier
        // maintenance setup.
        maintenanceStepBO = null
        //endregion
        initAppointmentButtons(baseFragmentViewModel.initAppointmentButtons())
        if(!checkPRDVOnlyYou()) {
            callDealerFavorite()
        }
    }

    private fun callDealerFavorite() {
        // Gives the same label and listener as the non-only-you branch of checkPRDVOnlyYou, which
        // runs just before it.
        actionTel?.setText(R.string.Appointment_ContactButton)
        actionTel?.setOnClickListener { onClickCall() }
    }

    fun setDataForMaintenanceStep(minPrice: Float, contextOperations: List<OperationBO>,
                                  maintenanceStepBO: MaintenanceStepBO?) {
        //region Attributes Assignation
        initAssistance(false)
        initPrice()
        availableOperationBOs.clear()
        availableOperationBOs.addAll(contextOperations)
        // The step may be null, for example when the factory stored a null step.
        this.maintenanceStepBO = maintenanceStepBO
        alertsCodes = null
        //endregion
        initAppointmentButtons(baseFragmentViewModel.initAppointmentButtons())
        if(!checkPRDVOnlyYou()) {
            callDealerFavorite()
        }
    }

    /**
     * Unlike the other setters, this one keeps the current operations and does not rebuild the
     * appointment buttons.
     */
    fun setDataForTechnicalCheck(){
        initAssistance(false)
        initPrice()
        alertsCodes = null
        if(!checkPRDVOnlyYou()) {
            callDealerFavorite()
        }
    }

    private fun setDataForDealer(dealerBO: DealerBO, showInfoNoServiceO2X: Boolean) {
        // Builds the buttons for the passed dealer with the NoContext handlers, not the
        // preferred-dealer handlers used by initAppointmentButtons.
        DealerHelper.initPRDVButtons(context, dealerBO, actionRDV, actionForfait,
                DealerHelper.onClickPRDVNoContext(context, dealerBO, true),
                DealerHelper.onClickDevisNoContext(context, dealerBO, true))
        // The click event is pushed when this setup runs, not when the user taps.
        baseFragmentViewModel.pushClickEvent("HOME", "CLICK_CALL_DEALER", "CALL_DEALER", "APP_HOME")
        dealerAPV = dealerBO
        prdv_no_o2c_txt?.visibility = if (showInfoNoServiceO2X) View.VISIBLE else View.GONE
        prdv_no_o2c_divider?.visibility = if (showInfoNoServiceO2X) View.VISIBLE else View.GONE

        // When DealerHelper left both buttons gone, the phone button calls the dealer directly and
        // the only-you check is skipped.
        if(actionRDV != null && actionRDV?.visibility == View.GONE && actionForfait != null && actionForfait?.visibility == View.GONE) {
            actionForfait?.visibility = View.GONE
            actionRDV?.visibility = View.GONE
            actionTel?.setText(R.string.DealerLocator_CallButton)
            actionTel?.setOnClickListener { callDealer(dealerBO) }
        } else if(!checkPRDVOnlyYou()) {
            checkPRDVServiceAndCountry(dealerBO)
            actionTel?.setText(R.string.DealerLocator_CallButton)
            actionTel?.setOnClickListener { callDealer(dealerBO) }
        }
    }

    private fun callDealer(dealerBO: DealerBO) {
        // An RI dealer gets an extra tracking event before the call.
        if (DealerHelper.isDealerRI(dealerBO)) {
            baseFragmentViewModel.pushClickEvent("HOME_O2X_RI_SELECTED", "CLICK_O2X_APPOINTMENT", "OPEN_O2X_MAKE_APPOINTMENT", "")
        }
        phoneUtils.callNumber(dealerBO.phoneNumber)
    }

    private fun checkPRDVServiceAndCountry(dealerBO: DealerBO) {
        // True means no appointment can be booked. The message is chosen in the order RI, then
        // other country, then no PRDV; if none applies, the text keeps its previous content.
        if (baseFragmentViewModel.checkPRDVServiceAndCountry(dealerBO)) {
            txt_no_prdv?.visibility = View.VISIBLE
            actionRDV?.visibility = View.GONE
            actionForfait?.visibility = View.GONE
            if (baseFragmentViewModel.isDealerRI(dealerBO)) {
                txt_no_prdv?.setText(R.string.O2C_Appointment_DealerLocator_WarningRI)
            } else if (!baseFragmentViewModel.isDealerSameCountry(dealerBO)) {
                txt_no_prdv?.setText(R.string.Appointment_Country_NotAllowed)
            } else if (!baseFragmentViewModel.isDealerPRDV(dealerBO)) {
                txt_no_prdv?.setText(R.string.Appointment_DealerLocator_NoRdv_Text)
            }
        } else {
            initWithPRDVAvailable()
        }
    }

    private fun initWithPRDVAvailable(){
        txt_no_prdv?.visibility = View.GONE
        // Only enabled buttons are shown; disabled ones keep the visibility DealerHelper gave
        // them.
        if (actionRDV != null && actionRDV!!.isEnabled) {
            actionRDV?.visibility = View.VISIBLE
            actionRDV!!.setTextColor(UIUtils.getTextColor(context, R.style.contact_text_colored))
        }
        if (actionForfait != null && actionForfait!!.isEnabled) {
            actionForfait?.visibility = View.VISIBLE
            actionForfait?.setTextColor(UIUtils.getTextColor(context, R.style.contact_text_colored))
        }
        dividerPhone?.visibility = View.VISIBLE
    }

    private fun checkPRDVOnlyYou(): Boolean {
        // For non-DS the views are left untouched and false is returned, so callers apply their
        // own phone setup.
        if (!baseFragmentViewModel.isDS()) return false
        val onlyyou = baseFragmentViewModel.isPrdvOnlyYou()
        if (onlyyou) {
            txt_no_prdv?.visibility = View.VISIBLE
            actionRDV?.visibility = View.GONE
            actionForfait?.visibility = View.GONE
            txt_no_prdv?.setText(R.string.PRDV_Via_OnlyYou)
            actionTel?.setText(R.string.Contact_Brand_Title)
            actionTel?.setOnClickListener {
                val brandNumber = baseFragmentViewModel.telHelp()
                // An empty brand number makes the tap do nothing, with no event and no call.
                if (!TextUtils.isEmpty(brandNumber)) {
                    baseFragmentViewModel.pushClickEvent("HOME_ONLYYOU", "CLICK_CALL_BUTTON", "CALL_ONLYYOU", "")
                    phoneUtils.callNumber(brandNumber)
                }
            }
            // INVISIBLE, not GONE, so the divider keeps its space in the layout.
            dividerPhone?.visibility = View.INVISIBLE
        } else {
            // Also resets the phone button to the appointment contact action, so callers that get
            // false may leave it as is.
            initWithPRDVAvailable()
            actionTel?.setText(R.string.Appointment_ContactButton)
            actionTel?.setOnClickListener { onClickCall() }
        }
        return onlyyou
    }

    fun setDataForHome() {
        // The view model's result decides whether initAppointmentButtons runs the service and
        // country check.
        val checkPRDVService: Boolean = baseFragmentViewModel.initAppointmentButtons()
        initAppointmentButtons(checkPRDVService)
        if(!checkPRDVOnlyYou()){
            actionTel?.setText(R.string.Appointment_ContactButton)
            actionTel?.setOnClickListener {
                // Records the home event before the shared call behaviour.
                baseFragmentViewModel.pushClickEvent("HOME", "CLICK_BUTTON", "OPEN_APPOINTMENT", "")
                onClickCall()
            }
        }
    }

    /**
     * Only rebuilds the appointment buttons for the newly preferred dealer; the only-you state and
     * phone label are left as they are.
     */
    fun onDealerChanged() {
        val checkPRDVService: Boolean = baseFragmentViewModel.initAppointmentButtons()
        initAppointmentButtons(checkPRDVService)
    }

    fun hideQuotationButton() {
        actionForfait?.visibility = View.GONE
    }
    //endregion
    //region Helpers
    private fun initAssistance(show: Boolean) {
        // An empty assistance number hides the row even when show is true.
        if (show && !TextUtils.isEmpty(getString(R.string.Assistance_PhoneNumber))) {
            call_assistance?.text = getString(R.string.Alerts_Assistance, getString(R.string.brand_name))
            call_assistance?.visibility = View.VISIBLE
            divider1?.visibility = View.VISIBLE
            call_assistance?.setOnClickListener { onClickAssistance() }
        } else {
            call_assistance?.visibility = View.GONE
            divider1?.visibility = View.GONE
        }
    }

    private fun initPrice() {
        priceView?.visibility = View.GONE
    }



    private fun initAppointmentButtons(checkPRDVService: Boolean) {
        // Overwrites dealerAPV on every call, including a dealer set earlier by setDataForDealer,
        // for example when onDealerChanged runs later.
        dealerAPV = baseFragmentViewModel.getPreferredDealer()
        DealerHelper.initPRDVButtons(context, null, actionRDV, actionForfait,
                DealerHelper.onClickPRDVWithContext(context, dealerAPV, availableOperationBOs, maintenanceStepBO, alertsCodes),
                DealerHelper.onClickDevisWithContext(context, dealerAPV, availableOperationBOs, maintenanceStepBO, alertsCodes))
        // O2X eligibility hides the quotation button even if DealerHelper showed it.
        if(baseFragmentViewModel.getO2XEligibility()){
            actionForfait?.visibility = View.GONE
        }
        if (checkPRDVService) {
            // With no preferred dealer, the service and country check is skipped and the buttons
            // stay as DealerHelper left them.
            dealerAPV?.let {
                checkPRDVServiceAndCountry(it)
            }

        }
    }

    //endregion
    //region Events Management
    private fun onClickAssistance() {
        // The number is read from resources again when tapped; initAssistance only shows this
        // button when that string is not empty.
        val numAssistance = getString(R.string.Assistance_PhoneNumber)
        phoneUtils.callNumber(numAssistance)
        baseFragmentViewModel.pushClickEvent("CONTACT_ASSISTANCE", "CLICK_PHONE", "CALL_ASSISTANCE", "")
    }

    private fun onClickCall() {
        // A local copy lets the null check smart-cast, because dealerAPV is a mutable property.
        val dealer = dealerAPV
        if (dealer == null) {
            baseFragmentViewModel.pushClickEvent("MAINTENANCE_STEP", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "")
            // requireActivity throws if the fragment is not attached at the moment of the tap.
            val activity = requireActivity()
            val intent = intentTo(activity, Activities.DealerLocatorActivity)
            activity.startActivity(intent)
        } else {
            // With a known dealer, a dialog is shown rather than a direct call.
            val dialog = CallDealerDialogFragment.newInstance(dealer)
            showDialog(dialog)
        }

    }
    //endregion
    //endregion
    //endregion

    //region Dep injection
    private val phoneUtils: PhoneUtils by inject()
    //endregion
}
