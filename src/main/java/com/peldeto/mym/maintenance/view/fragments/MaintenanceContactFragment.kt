/*
 * Shows a maintenance panel with the favourite dealer's name and address, a price with its unit,
 * and buttons to call the dealer, book an appointment, ask for a quotation, open the dealer
 * locator and, optionally, contact assistance. newInstance stores settings in the arguments
 * bundle, onCreate copies them into fields, and onCreateView inflates the layout and looks up the
 * views. setAppointmentInfo and refreshData then fill those views in; until onCreateView has run
 * the view fields are null and their safe calls do nothing. refreshData picks a dealer or
 * no-dealer layout, and view model checks decide whether each action button is enabled, greyed out
 * or hidden.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.base.view.activities.ContactActivity
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.Parameters
import com.peldeto.mym.R
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.utilities.UnitService
import org.koin.core.module.Module

class MaintenanceContactFragment : BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class) {

    override fun getModulesList(): List<Module> = listOf(dataVehicleMaintenanceModules, domainVehicleMaintenanceModules, vmMaintenanceViewModules)

    private val SHOW_PRICE_KEY = "ShowPrice"
    private val PRICE_KEY = "Price"
    private val ASSISTANCE_KEY = "ASSISTANCE_KEY"
    private val List_FORFAIT_KEY = "ListForfait"

    private var showPrice: Boolean = false
    private var priceValue: Float = 0.0f
    /**
     * Operations passed on to the appointment and quotation screens; filled from the arguments and
     * replaced by setAppointmentInfo.
     */
    private var availableOperationBOs: List<OperationBO> = mutableListOf()
    private var assistanceButton: Boolean = false

    private var root: ViewGroup? = null
    private var txtDealerLocator: TextView? = null
    private var btnForfait: TextView? = null
    private var btnRDV: TextView? = null
    private var btnCall: TextView? = null
    private var priceView: View? = null
    private var price: TextView? = null
    private var unit: TextView? = null
    private var contactAssistance: TextView? = null
    private var dealerAPV: DealerBO? = null
    /**
     * Set by refreshData; when false the quotation button is hidden, with or without a dealer.
     */
    private var showQuotationButton = false

    override fun initObservers() {

    }

    override fun initViews(view: View) {

    }

    /**
     * PRICE_KEY and List_FORFAIT_KEY are left out here, so onCreate falls back to a price of 0 and
     * an empty operation list.
     */
    fun newInstance(show: Boolean, showAssistanceButton: Boolean): MaintenanceContactFragment {
        val args = Bundle().apply {
            putBoolean(SHOW_PRICE_KEY, show)
            putBoolean(ASSISTANCE_KEY, showAssistanceButton)
        }
        return MaintenanceContactFragment().apply {
            arguments = args
        }
    }

    /**
     * Takes an ArrayList because putParcelableArrayList needs one; SHOW_PRICE_KEY is written as
     * false even though a price is given.
     */
    fun newInstance(price: Float,
                    operationBOs: ArrayList<OperationBO>,
                    showAssistanceButton: Boolean): MaintenanceContactFragment {
        val args = Bundle().apply {
            putBoolean(SHOW_PRICE_KEY, false)
            putParcelableArrayList(List_FORFAIT_KEY, operationBOs)
            putFloat(PRICE_KEY, price)
            putBoolean(ASSISTANCE_KEY, showAssistanceButton)
        }
        return MaintenanceContactFragment().apply {
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            showPrice = it.getBoolean(SHOW_PRICE_KEY, false)
            priceValue = it.getFloat(PRICE_KEY, 0.0f)
            // A missing list becomes empty, so later copies of availableOperationBOs never start
            // from null.
            availableOperationBOs = it.getParcelableArrayList(List_FORFAIT_KEY) ?: listOf()
            assistanceButton = it.getBoolean(ASSISTANCE_KEY)
        }
                ?: run {
                    showPrice = false
                }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false so the fragment manager attaches the view to the
        // container.
        val root = inflater.inflate(com.peldeto.mym.maintenance.R.layout.v2_layout_maintenance_details_panel_up, container, false) as ViewGroup
        this.root = root
        // The layout must contain each of these ids as a TextView, since a plain as cast fails on
        // a null or a view of another type.
        txtDealerName = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.txt_name) as TextView
        txtDealerAddress = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.txt_subtitle) as TextView

        btnRDV = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.actionRDV) as TextView
        btnForfait = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.actionForfait) as TextView
        btnCall = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.actionTel) as TextView
        txtDealerLocator = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.btn_dealer_locator) as TextView
        contactAssistance = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.call_assistance) as TextView
        price = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.price) as TextView
        unit = this.root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.unit) as TextView
        priceView = this.root?.findViewById(com.peldeto.mym.maintenance.R.ViewIds.priceView)

        // assistanceButton is already set because onCreate runs before onCreateView; when it is
        // false the button keeps the visibility given in the layout.
        if (assistanceButton) {
            contactAssistance?.visibility = View.VISIBLE
            contactAssistance?.setOnClickListener {
                val intent = Intent(context, ContactActivity::class.java)
                startActivity(intent)
            }
        }

        return this.root
    }

    /**
     * The price is cut toward zero for display, so 49.9 shows as 49; only exactly 0 hides the
     * price block, any other value shows it. this.price is the TextView, while the bare price is
     * the parameter.
     */
    fun setAppointmentInfo(price: Float, operationBOs: List<OperationBO>) {
        this.price?.text = price.toInt().toString()
        unit?.text = UnitService.getInstance(activity).defaultPriceUnit
        this.availableOperationBOs = operationBOs
        if (price == 0.0f) {
            this.priceView?.visibility = View.GONE
        } else {
            this.priceView?.visibility = View.VISIBLE
        }
    }
    
    /**
     * Order matters: visibility from the stored appointment URL and the quotation URL is set
     * first, then initWithDealer or initNoDealer may hide, grey out or re-enable the same buttons.
     * Each call replaces the dealer locator click listener.
     */
    fun refreshData(dealerBO: DealerBO?, showQuotationButton: Boolean) {
        this.dealerAPV = dealerBO
        this.showQuotationButton = showQuotationButton

        if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance(context).getPrdvUrl())) {
            btnRDV?.visibility = View.GONE
        } else {
            btnRDV?.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(Parameters.getInstance(context).urlForfait)) {
            btnForfait?.visibility = View.GONE
        } else {
            btnForfait?.visibility = View.VISIBLE
        }
        if (this.dealerAPV == null) {
            initNoDealer()
        } else {
            initWithDealer()
        }
        txtDealerLocator?.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("MAINTENANCE_STEP", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "")

            val intent = requireActivity().intentTo(Activities.DealerLocatorActivity)
            requireActivity().startActivity(intent)
        }
    }
    
    /**
     * Keeps the quotation button allowed.
     */
    fun refreshData(dealerBO: DealerBO?) {
        refreshData(dealerBO, true)
    }

    private fun initWithDealer() {
        txtDealerName?.setText(R.string.UserMenu_Dealer)
        // Three lines: dealer name, first address line, then zip code and city, each later line
        // indented by the spaces after the newline; a missing city prints nothing.
        val address = "${dealerAPV?.name}\n " + "       " +
                "${dealerAPV?.address?.line1}\n " + "       " +
                "${dealerAPV?.address?.zipCode} ${dealerAPV?.address?.city.orEmpty()}"
        txtDealerAddress?.text = address

        // The enabled text color comes from the textColor attribute of the dealer action style, or
        // transparent if the style does not set it; the TypedArray is recycled right after
        // reading, as the platform requires.
        val typedArray = requireContext().obtainStyledAttributes(R.style.MaintenanceDetails_TextDealerAction, intArrayOf(android.R.attr.textColor))
        val textColor = typedArray.getColor(0, Color.TRANSPARENT)
        typedArray.recycle()
        btnCall?.setTextColor(textColor)
        btnCall?.isClickable = true
        UIUtils.setAppCompatSselectableItemBackground(context, btnCall)
        btnCall?.setOnClickListener {
            PhoneUtils.callNumber(activity, dealerAPV?.phoneNumber)
        }

        // Appointment button: hidden when the feature is not active locally, greyed out when this
        // dealer does not pass isDealerPRDV, otherwise enabled in the dealer color.
        if (baseFragmentViewModel.isActivatedAndLocalPRDV()) {
            if (!baseFragmentViewModel.isDealerPRDV(dealerAPV)) {
                disableButton(btnRDV)
            } else {
                btnRDV?.visibility = View.VISIBLE
                btnRDV?.isEnabled = true
                btnRDV?.setTextColor(textColor)
                btnRDV?.setOnClickListener {
                    baseFragmentViewModel.pushClickEvent("MAINTENANCE_STEP", "CLICK_APPOINTMENT", "OPEN_APPOINTMENT", "")
                    // The native flag is read on each tap, so a changed setting applies without
                    // refreshing the panel; true opens the in-app appointment screen with a copy
                    // of the current operations.
                    val isPrdvNative = SharedPreferencesHelper.getInstance(context).isPrdvNative
                    if (isPrdvNative) {
                        launchActivity(context, dealerAPV, ArrayList(availableOperationBOs), false)
                    } else {
                        WebviewAppointmentActivity.launchActivity(context, "", false)
                    }
                }
            }
        } else {
            hideButton(btnRDV)
        }

        // The quotation button needs the feature check and showQuotationButton, and it uses the
        // same per-dealer check as appointments.
        if (baseFragmentViewModel.isActivatedAndLocalForfait() && showQuotationButton) {
            if (!baseFragmentViewModel.isDealerPRDV(dealerAPV)) {
                disableButton(btnForfait)

            } else {
                btnForfait?.visibility = View.VISIBLE
                btnForfait?.isEnabled = true
                btnForfait?.setTextColor(textColor)
                btnForfait?.setOnClickListener {
                    baseFragmentViewModel.pushClickEvent("MAINTENANCE_STEP", "CLICK_QUOTATION", "OPEN_QUOTATION", "")
                    launchActivity(context, dealerAPV, ArrayList(availableOperationBOs), true)
                }
            }
        } else {
            hideButton(btnForfait)
        }
    }

    /**
     * Keeps the button on screen but inert: disabled, with no listener and greyed text.
     */
    private fun disableButton(btn: TextView?) {
        btn?.visibility = View.VISIBLE
        btn?.isEnabled = false
        btn?.setOnClickListener(null)
        btn?.setTextColor(ContextCompat.getColor(requireContext(), R.color.disabledColor))
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike the GONE set in refreshData.
     */
    private fun hideButton(btn: TextView?) {
        btn?.visibility = View.INVISIBLE
    }

    /**
     * With no dealer the three action buttons are greyed, made unclickable and stripped of their
     * background, and the address line shows a placeholder. Only the quotation button's visibility
     * changes, and only when showQuotationButton is false.
     */
    private fun initNoDealer() {
        btnForfait?.setTextColor(ContextCompat.getColor(requireContext(), R.color.disabledColor))

        btnCall?.setTextColor(ContextCompat.getColor(requireContext(), R.color.disabledColor))
        btnRDV?.setTextColor(ContextCompat.getColor(requireContext(), R.color.disabledColor))
        txtDealerAddress?.text = getString(R.string.DealerCard_Not_Defined_Favorite)
        btnForfait?.isClickable = false
        btnCall?.isClickable = false
        btnRDV?.isClickable = false
        btnForfait?.setBackgroundResource(0)
        btnCall?.setBackgroundResource(0)
        btnRDV?.setBackgroundResource(0)

        if (!showQuotationButton)
            hideButton(btnForfait)
    }

    /**
     * Assigned in onCreateView and written by initWithDealer and initNoDealer.
     */
    private var txtDealerName: TextView? = null
    private var txtDealerAddress: TextView? = null


    /**
     * The intent is built from requireContext(), while the context parameter only starts it.
     * Casting the dealer to Parcelable picks the parcelable putExtra overload, and a null dealer
     * becomes a null extra. The ArrayList goes through the Serializable overload. isDevis is true
     * from the quotation button and false from the appointment button.
     */
    fun launchActivity(context: Context?, dealerBO: DealerBO?, contextOperationsBO: ArrayList<OperationBO>, isDevis: Boolean) {
        val intent = requireContext().intentTo(Activities.DealerAppointmentActivity)
        intent.putExtra("EXTRA_PDV", dealerBO as Parcelable?)
        intent.putExtra("EXTRA_OPERATIONS", contextOperationsBO)
        intent.putExtra("EXTRA_ISDEVIS", isDevis)
        context?.startActivity(intent)
    }
}
