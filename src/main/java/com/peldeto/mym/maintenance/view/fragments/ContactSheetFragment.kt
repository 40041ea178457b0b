/*
 * Drives a contact panel with appointment (actionRDV), quote (actionForfait), phone (actionTel)
 * and assistance controls, whose visibility, texts and click handlers follow the view model's
 * answers about the preferred dealer, its country and services, and the DS only-you rule. A host
 * feeds it through setDataForAlerts, setDataForMaintenanceStep, setDataForDealer or
 * setDataForHome. The first two reset the context fields, and each then sets up the appointment
 * buttons before checkPRDVOnlyYou decides who the phone button calls. dealerAPV and
 * checkDealerService, written while the buttons are set up, are read later by checkPRDVOnlyYou, so
 * that order matters. Every widget lookup goes through the nullable view, so no widget changes
 * until the view exists.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.base.utils.PhoneUtils
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.R as mymR
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.dealer.DealerLocatorActivity
import com.peldeto.mym.dialog.CallDealerDialogFragment
import com.base.framework.di.domainContactSheetModule
import com.base.framework.di.vmContactSheetModule
import com.base.view.viewmodel.ContactSheetFragmentViewModel
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

/**
 * The generic argument hands BaseFragment the view model class, and baseFragmentViewModel, used
 * below for click events, comes from that base.
 */
class ContactSheetFragment : BaseFragment<ContactSheetFragmentViewModel>(ContactSheetFragmentViewModel::class) {

    /**
     * Resolved through Koin from the modules in getModulesList, and asked every dealer, country
     * and brand question below.
     */
    private val viewModel: ContactSheetFragmentViewModel by viewModel()
    /**
     * Filled from the view model's saved country in initViews.
     */
    private var countryCode: String? = null
    /**
     * Holds either the preferred dealer loaded in initAppointmentButtons or the dealer given to
     * setDataForDealer; while it is null, onClickCall opens the dealer locator instead of the call
     * dialog.
     */
    private var dealerAPV: DealerBO? = null
    private val phoneUtils: PhoneUtils by inject()

    /**
     * Holds the alert codes as strings in alerts mode and null in maintenance-step mode; it is
     * passed to the DealerHelper click builders.
     */
    private var alertsCodes: ArrayList<String>? = null
    /**
     * Set only by setDataForMaintenanceStep and cleared by setDataForAlerts, so at most one of
     * this and alertsCodes is filled after either setter.
     */
    private var maintenanceStepBO: MaintenanceStepBO? = null

    /**
     * Replaced by reference, not copied, in both context setters, and read when the appointment
     * click handlers are built.
     */
    private var availableOperationBOs = arrayListOf<OperationBO>()
    /**
     * Keeps the secondService flag from the last initAppointmentButtons call, so that
     * checkPRDVOnlyYou can repeat the dealer service check after it re-shows the buttons.
     */
    private var checkDealerService = false

    /**
     * These Koin modules provide the view model and its domain layer for this screen.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmContactSheetModule, domainContactSheetModule)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(mymR.layout.v2_fragment_contact_sheet, container, false) as ViewGroup
    }

    /**
     * Hides the phone button when the dealer locator is off, always hides the price view, and
     * shows the assistance row only if the arguments ask for it.
     */
    override fun initViews(view: View) {
        countryCode = viewModel.getSavedCountry()
        if (!viewModel.isDealerLocatorEnable()) {
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.visibility = View.GONE
        }

        initPrice()

        // initAssistance returns Unit, never null, so the elvis branch runs only when the fragment
        // has no arguments at all, and assistance then stays hidden.
        arguments?.run {
            initAssistance(getBoolean(EXTRA_SHOW_ASSISTANCE, false))
        } ?: run {
            initAssistance(false)
        }
    }

    override fun initObservers() {
        // Nothing to do
    }

    /**
     * The row appears only when it is asked for and the assistance number resource is not empty; a
     * true flag with an empty number still hides the row and divider1.
     */
    private fun initAssistance(visibility: Boolean) {
        if (visibility && !TextUtils.isEmpty(getString(mymR.string.Assistance_PhoneNumber))) {
            view?.findViewById<CustomTextView>(mymR.id.call_assistance)?.text =
                    getString(mymR.string.call_assistance, getString(mymR.string.assistance))
            view?.findViewById<CustomTextView>(mymR.id.call_assistance)?.visibility = View.VISIBLE
            view?.findViewById<View>(mymR.id.divider1)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextView>(mymR.id.call_assistance)?.setOnClickListener { onClickAssistance() }
        } else {
            view?.findViewById<CustomTextView>(mymR.id.call_assistance)?.visibility = View.GONE
            view?.findViewById<View>(mymR.id.divider1)?.visibility = View.GONE
        }
    }

    /**
     * The price view is always hidden, whatever minimum price the callers pass in.
     */
    private fun initPrice() {
        view?.findViewById<ConstraintLayout>(mymR.id.priceView)?.visibility = View.GONE
    }

    /**
     * Reloads the preferred dealer and lets DealerHelper set up both buttons with handlers built
     * from the current context fields, so callers must set those fields first.
     */
    private fun initAppointmentButtons(secondService: Boolean) {
        dealerAPV = viewModel.getPreferredDealer()
        val actionRDV = view?.findViewById<CustomTextView>(mymR.id.actionRDV)
        val actionForfait = view?.findViewById<CustomTextView>(mymR.id.actionForfait)

        DealerHelper.initPRDVButtons(context,
            null,
            actionRDV,
            actionForfait,
            DealerHelper.onClickPRDVWithContext(
                context,
                dealerAPV,
                availableOperationBOs,
                maintenanceStepBO,
                alertsCodes
            ),
            DealerHelper.onClickDevisWithContext(
                context,
                dealerAPV,
                availableOperationBOs,
                maintenanceStepBO,
                alertsCodes
            )
        )

        // The group hides only when both buttons are GONE; one visible button keeps the whole
        // group visible.
        if (view?.findViewById<CustomTextView>(mymR.id.actionRDV)?.visibility == View.GONE &&
            view?.findViewById<CustomTextView>(mymR.id.actionForfait)?.visibility == View.GONE
        ) {
            view?.findViewById<Group>(mymR.id.group_buttons)?.visibility = View.GONE
        } else {
            view?.findViewById<Group>(mymR.id.group_buttons)?.visibility = View.VISIBLE
        }

        // Stored before the check so that a later checkPRDVOnlyYou can run it again.
        checkDealerService = secondService
        if (secondService) {
            // With no preferred dealer the service and country check is skipped, and the buttons
            // stay as DealerHelper left them.
            dealerAPV?.run { checkPRDVServiceAndCountry(this) }
        }
    }

    /**
     * Dials the assistance number from resources and logs the click.
     */
    private fun onClickAssistance() {
        val phone = getString(mymR.string.Assistance_PhoneNumber)
        phoneUtils.callNumber(phone)
        baseFragmentViewModel.pushClickEvent(
            "Contact::Assistance",
            "click::Phone::Button",
            "call-assistance"
        )
    }

    /**
     * Without a dealer the user is sent to the dealer locator; with one, a call dialog for that
     * dealer opens.
     */
    private fun onClickCall() {
        if (dealerAPV == null) {
            baseFragmentViewModel.pushClickEvent(
                "Maintenance::Step",
                "click::DealerSearch::Button",
                "open-dealerlocator"
            )
            requireActivity().startActivity(Intent(activity, DealerLocatorActivity::class.java))
        } else {
            (activity as BaseActivity?)?.showDialog(
                CallDealerDialogFragment.newInstance(
                    dealerAPV ?: throw Exception("DealerAPV Exception")
                )
            )
        }
    }

    /**
     * Assistance is always requested here, but it still depends on the assistance number. Two
     * alerts with codes 12 and 40 become the list "12", "40".
     */
    fun setDataForAlerts(
        minPrice: Float,
        contextOperations: ArrayList<OperationBO>,
        alertsBOs: List<AlertBO>
    ) {
        initAssistance(true)
        initPrice()

        availableOperationBOs = contextOperations

        alertsCodes = ArrayList<String>(alertsBOs.size)
        alertsBOs.forEach { alertsCodes?.add(it.code.toString()) }
        maintenanceStepBO = null

        // Runs after the context fields are set because the click handlers capture them.
        initAppointmentButtons(viewModel.initAppointmentButtons())

        // checkPRDVOnlyYou returns true only when it has already taken over the phone button for
        // only-you; otherwise the button calls the favourite dealer.
        if (!checkPRDVOnlyYou()) {
            callDealerFavorite()
        }
    }

    /**
     * Points the phone button at onClickCall, which depends on whether dealerAPV is set.
     */
    private fun callDealerFavorite() {
        view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setText(mymR.string.call_my_favorite_dealer)
        view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setOnClickListener { onClickCall() }
    }

    /**
     * Uses the same flow as the alerts mode, but hides assistance and keeps the step instead of
     * alert codes.
     */
    fun setDataForMaintenanceStep(
        minPrice: Float,
        contextOperations: ArrayList<OperationBO>,
        maintenanceStepBO: MaintenanceStepBO?
    ) {
        initAssistance(false)
        initPrice()

        availableOperationBOs = contextOperations
        this.maintenanceStepBO = maintenanceStepBO
        alertsCodes = null
        initAppointmentButtons(viewModel.initAppointmentButtons())

        if (!checkPRDVOnlyYou()) {
            callDealerFavorite()
        }
    }

    /**
     * Uses the given dealer, not the preferred one, with no-context click handlers, and shows or
     * hides the no-O2C notice with its divider from the flag.
     */
    fun setDataForDealer(dealerBO: DealerBO, showInfoNoServiceO2C: Boolean) {
        val actionRDV = view?.findViewById<CustomTextView>(mymR.id.actionRDV)
        val actionForfait = view?.findViewById<CustomTextView>(mymR.id.actionForfait)

        DealerHelper.initPRDVButtons(context,
            dealerBO,
            actionRDV,
            actionForfait,
            DealerHelper.onClickPRDVNoContext(context, dealerBO, true),
            DealerHelper.onClickDevisNoContext(context, dealerBO, true)
        )
        dealerAPV = dealerBO
        view?.findViewById<CustomTextView>(mymR.id.prdv_no_o2c_txt)?.visibility =
                if (showInfoNoServiceO2C) View.VISIBLE else View.GONE
        view?.findViewById<View>(mymR.id.prdv_no_o2c_divider)?.visibility =
                if (showInfoNoServiceO2C) View.VISIBLE else View.GONE

        // When DealerHelper leaves both buttons GONE, the only-you and service checks are skipped
        // and the phone simply calls this dealer.
        if (view?.findViewById<CustomTextView>(mymR.id.actionRDV)?.visibility == View.GONE &&
            view?.findViewById<CustomTextView>(mymR.id.actionForfait)?.visibility == View.GONE
        ) {
            view?.findViewById<Group>(mymR.id.group_buttons)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setText(mymR.string.call)
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setOnClickListener { callDealer(dealerBO) }
        } else {
            // If only-you applies, the phone button keeps its only-you number and the dealer call
            // is not wired.
            if (!checkPRDVOnlyYou()) {
                checkPRDVServiceAndCountry(dealerBO)

                view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setText(mymR.string.call)
                view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setOnClickListener { callDealer(dealerBO) }
            }
        }
    }

    /**
     * RI dealers log an appointment click event before the dealer's number is dialled.
     */
    private fun callDealer(dealer: DealerBO) {
        if (DealerHelper.isDealerRI(dealer)) {
            baseFragmentViewModel.pushClickEvent(
                    "DealerLocator::TabMyAMISelected::RISelected",
                    "click::Button",
                    "click-MakeAppointment"
                )
        }

        phoneUtils.callNumber(dealer.phoneNumber)
    }


    /**
     * A true answer from the view model means no appointment is possible. The buttons are hidden,
     * and the message is chosen in order: RI dealer, then a dealer in another country, then a
     * dealer without PRDV. If none of these matches, txt_no_prdv shows with its current text.
     */
    private fun checkPRDVServiceAndCountry(dealerBO: DealerBO) {
        if (viewModel.checkPRDVServiceAndCountry(dealerBO)) {
            view?.findViewById<CustomTextView>(mymR.id.txt_no_prdv)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextView>(mymR.id.actionRDV)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(mymR.id.actionForfait)?.visibility = View.GONE
            view?.findViewById<Group>(mymR.id.group_buttons)?.visibility = View.GONE

            if (viewModel.isDealerRI(dealerBO)) {
                view?.findViewById<CustomTextView>(mymR.id.txt_no_prdv)?.setText(
                    mymR.string.simple_notification_no_prdv_no_o2c_for_ri_RPCH_AMI_HOT_30_8391
                )
            } else {
                if (!viewModel.isDealerSameCountry(dealerBO)) {
                    view?.findViewById<CustomTextView>(mymR.id.txt_no_prdv)?.setText(mymR.string.no_prdv_dealer_other_country)
                } else {
                    if (!viewModel.isDealerPRDV(dealerBO)) {
                        view?.findViewById<CustomTextView>(mymR.id.txt_no_prdv)?.setText(mymR.string.no_prdv_dealer)
                    }
                }
            }
        } else {
            initWithPRDVAvailable()
        }
    }

    /**
     * Re-shows only the buttons that are still enabled, but always shows the group and the phone
     * divider.
     */
    private fun initWithPRDVAvailable() {
        view?.findViewById<CustomTextView>(mymR.id.txt_no_prdv)?.visibility = View.GONE
        if (view?.findViewById<CustomTextView>(mymR.id.actionRDV)?.isEnabled == true)
            view?.findViewById<CustomTextView>(mymR.id.actionRDV)?.visibility = View.VISIBLE
        if (view?.findViewById<CustomTextView>(mymR.id.actionForfait)?.isEnabled == true)
            view?.findViewById<CustomTextView>(mymR.id.actionForfait)?.visibility = View.VISIBLE
        view?.findViewById<Group>(mymR.id.group_buttons)?.visibility = View.VISIBLE
        if (view?.findViewById<CustomTextView>(mymR.id.actionRDV)?.isEnabled == true) view?.findViewById<CustomTextView>(
            mymR.id.actionRDV
        )?.setTextColor(
            UIUtils.getTextColor(
                context,
                mymR.attr.tc_button_type_mym
            )
        )
        // The quotation button gets the color whenever it exists, enabled or not
        if (view?.findViewById<CustomTextView>(mymR.id.actionForfait) != null) view?.findViewById<CustomTextView>(
            mymR.id.actionForfait
        )?.setTextColor(
            UIUtils.getTextColor(
                context,
                mymR.attr.tc_button_type_mym
            )
        )
        view?.findViewById<View>(mymR.id.dividerPhone)?.visibility = View.VISIBLE
    }


    /**
     * Brands other than DS return false at once and no widget changes. For DS, a true
     * isPrdvOnlyYou hides the appointment controls and points the phone at the help number.
     */
    private fun checkPRDVOnlyYou(): Boolean {
        if (!viewModel.isDS()) return false

        val noOnlyYou = viewModel.isPrdvOnlyYou()

        if (noOnlyYou) {
            view?.findViewById<CustomTextView>(mymR.id.txt_no_prdv)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextView>(mymR.id.actionRDV)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(mymR.id.actionForfait)?.visibility = View.GONE
            view?.findViewById<Group>(mymR.id.group_buttons)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(mymR.id.txt_no_prdv)?.setText(mymR.string.no_onlyyou)
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setText(mymR.string.call_onlyyou)
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setOnClickListener {
                val onlyYouPhone = viewModel.telHelp()
                // An empty help number makes the tap do nothing, with no event logged.
                if (TextUtils.isEmpty(onlyYouPhone)) return@setOnClickListener
                baseFragmentViewModel.pushClickEvent(
                    "Home::OnlyYou",
                    "click::Call::Button",
                    "call-onlyyou"
                )
                phoneUtils.callNumber(onlyYouPhone)
            }
            // INVISIBLE keeps the divider's space in the layout, unlike GONE.
            view?.findViewById<View>(mymR.id.dividerPhone)?.visibility = View.INVISIBLE
        } else {
            initWithPRDVAvailable()
            // Runs after initWithPRDVAvailable so the dealer check can hide again what was just
            // shown.
            if (checkDealerService) dealerAPV?.run { checkPRDVServiceAndCountry(this) }
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setText(mymR.string.call_my_favorite_dealer)
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setOnClickListener { onClickCall() }
        }

        return noOnlyYou
    }

    /**
     * Leaves the context fields untouched, so the appointment handlers use whatever the last
     * context setter stored. The phone tap logs the only-you event before onClickCall.
     */
    fun setDataForHome() {
        initAppointmentButtons(viewModel.initAppointmentButtons())

        if (!checkPRDVOnlyYou()) {
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setText(mymR.string.call_my_favorite_dealer)
            view?.findViewById<CustomTextView>(mymR.id.actionTel)?.setOnClickListener {
                baseFragmentViewModel.pushClickEvent(
                    "Home::OnlyYou",
                    "click::Call::Button",
                    "call-onlyyou"
                )
                onClickCall()
            }
        }
    }

    /**
     * Reloads the preferred dealer and rebuilds the buttons with the current context.
     */
    fun onDealerChanged() {
        // refresh Dealer apv button
        initAppointmentButtons(viewModel.initAppointmentButtons())
    }

    companion object {
        private const val EXTRA_PRICE = "EXTRA_PRICE"
        /**
         * Read in initViews to decide whether the assistance row is shown.
         */
        private const val EXTRA_SHOW_ASSISTANCE = "EXTRA_SHOW_ASSISTANCE"

        /**
         * Stores the price and assistance flag in the arguments, so they are still there when the
         * framework recreates the fragment.
         */
        @JvmStatic
        fun newInstance(price: Float, withAssistance: Boolean): ContactSheetFragment {
            val args = Bundle()
            args.putFloat(EXTRA_PRICE, price)
            args.putBoolean(EXTRA_SHOW_ASSISTANCE, withAssistance)

            val fragment = ContactSheetFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A later initWithPRDVAvailable shows the button again while it is still enabled.
     */
    fun hideQuotationButton() {
        view?.findViewById<CustomTextView>(mymR.id.actionForfait)?.visibility= View.GONE

    }
}
