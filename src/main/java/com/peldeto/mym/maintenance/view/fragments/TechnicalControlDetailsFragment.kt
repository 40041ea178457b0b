/*
 * Displays the details of one vehicle technical check. onCreateView reads the check and a
 * declarable flag from the arguments, or from saved state when there are no arguments. It then
 * chooses the layout with or without a contact sheet and records that choice in showContact.
 * onActivityCreated fills the inflated root with the due date, texts chosen by the pre-check flag,
 * the free-price banner, the declare button, the legal link and the partner block. onResume pushes
 * fresh data into the child contact sheet, and onActivityCreated relies on root and showContact
 * having been set earlier in onCreateView.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.ContactSheetFragment
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.PrefereTotalView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.koin.core.module.Module

/**
 * Flags, URLs and analytics events all come from baseFragmentViewModel, the view model that
 * BaseFragment provides for the type given here.
 */
class TechnicalControlDetailsFragment :
    BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class) {
    /**
     * Set only in onCreateView, and only when a check is present; every view lookup goes through
     * it, so without a check each lookup yields null and the safe calls skip the work.
     */
    private var root: ViewGroup? = null
    private var slidingPaneLayout: SlidingUpPanelLayout? = null
    /**
     * Runs after onCreateView, so it can use the root and showContact values chosen there.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(false)


        val date = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.txt_date) as? TextView
        val pict = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.imgPicto) as? ImageView
        // -0x1 is the ARGB value 0xFFFFFFFF, opaque white, so SRC_IN tints the icon white over a
        // background tinted with the header colour.
        pict?.drawable?.setColorFilter(-0x1, PorterDuff.Mode.SRC_IN)
        pict?.background?.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.maintenanceDetailsHeaderBackground),
            PorterDuff.Mode.SRC_IN
        )
        // trimIndent strips the shared indentation, giving a two-line text of the label and then
        // the formatted date with year. The label and 0.9f are also passed so the helper can
        // handle that part on its own.
        UIUtils.spanRelativeSizeTextView(
            date,
            """
            ${getString(R.string.VehicleInspection_Detail_ToBeDone)}
            ${this.technicalCheckBO?.theoricDate?.let {
                android.text.format.DateUtils.formatDateTime(context, it.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
            }}
            """.trimIndent(),
            getString(R.string.VehicleInspection_Detail_ToBeDone), .9f
        )

        val title = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.title) as? TextView
        val description = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.description) as? TextView
        // The LiveData is read once here; while it holds no value, neither branch runs and the
        // title and description keep their layout text.
        val isPreTechnicalCheckEnabled = baseFragmentViewModel.isPreTechnicalCheckEnabled.value
        if (isPreTechnicalCheckEnabled != null) {
            if (isPreTechnicalCheckEnabled) {
                title?.text =
                    getString(R.string.PreVehicleInspection_Detail_title, getString(R.string.VehicleSpecs_BrandLabel))
                description?.text =
                    getString(R.string.PreVehicleInspection_Detail_Text, getString(R.string.VehicleSpecs_BrandLabel))
            } else {
                title?.text =
                    getString(R.string.VehicleInspection_Detail_title, getString(R.string.VehicleSpecs_BrandLabel))
                description?.text =
                    getString(R.string.VehicleInspection_Detail_Text, getString(R.string.VehicleSpecs_BrandLabel))
            }
        }

        // Only the contact layout holds the sliding panel and contact button that initSlidingPanel
        // wires up.
        if (showContact)
            initSlidingPanel()


        val txtPrice = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.price) as? TextView
        val unitView = root?.findViewById<Group>(com.peldeto.mym.maintenance.R.ViewIds.unitView)
        val txtPriceDescription = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.priceDescription) as? TextView
        val mBaniereDescription = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.baniereDescription) as? TextView

        // When the layout has a price view, the price shows as free with an asterisk. The unit and
        // price description are hidden, and the banner shows the inspection price text.
        if (txtPrice != null) {
            txtPrice.text = requireActivity().getString(R.string.Appointment_Price_Free) + "*"
            txtPrice.textSize = 15f
            unitView?.visibility = View.GONE
            txtPriceDescription?.visibility = View.GONE
            mBaniereDescription?.setText(R.string.Appointment_Price_Text_VehicleInspection)
        }
        (root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.declareButton) as? TextView)?.apply {
            setOnClickListener {
                val intent = Intent(requireContext(), MaintenanceDeclarationActivity::class.java)
                // The check goes out under EXTRA with TYPE set to TECHNICAL, so the declaration
                // screen receives both the data and its kind.
                intent.putExtra(EXTRA, technicalCheckBO as Parcelable?)
                intent.putExtra(TYPE, TECHNICAL)
                startActivity(intent)
            }
        }

        val cgu = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.txt_legal) as? TextView
        // The OR adds underlining while keeping any paint flags already set.
        cgu?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        val urlCGU = baseFragmentViewModel.urlCguControl()

        // isEmpty is true for both null and an empty string, and in either case the legal link is
        // hidden.
        if (TextUtils.isEmpty(urlCGU)) {
            cgu?.visibility = View.GONE
        } else {
            // The asterisk prefix pairs this legal text with the asterisk added to the price.
            cgu?.let { it.text = "*" + it.text }
            cgu?.setOnClickListener {
                baseFragmentViewModel.pushClickEvent(
                    "TECHNICALCHECK_DETAIL",
                    "CLICK_TECHNICALCONTROL_UGC",
                    "OPEN_WEB_CGU_CONTROL",
                    ""
                )
                val intent = Intent(context, WebviewSimpleActivity::class.java)
                intent.putExtra("arg_title",
                    getString(R.string.Common_TermsOfUse)
                )
                intent.putExtra("arg_url", urlCGU)
                requireContext().startActivity(intent)
            }
        }

        initPreferTotal()
    }

    /**
     * Set in onCreateView; read in onActivityCreated and in refreshSlidingPanel on each resume.
     */
    private var showContact = false
    /**
     * These keys are shared by the arguments Bundle, the saved state and the declaration intent
     * extras.
     */
    private val EXTRA_STEP_DECLARABLE = "STEP"
    private var isStepDeclarable: Boolean? = false
    private val EXTRA = "EXTRA"
    private val TYPE = "TYPE"
    private val TECHNICAL = "TECHNICAL"


    /**
     * Looks up the child ContactSheetFragment on each call, and the safe calls skip any step if it
     * is not found. The dealer refresh and button hiding need showContact, while the
     * technical-check data step only needs a check to be present.
     */
    private fun refreshSlidingPanel() {
        if (showContact) {
            var contactSheetFragment =
                childFragmentManager.findFragmentById(com.peldeto.mym.maintenance.R.ViewIds.ContactSheetFragment) as ContactSheetFragment?
            contactSheetFragment?.onDealerChanged()
            (childFragmentManager.findFragmentById(com.peldeto.mym.maintenance.R.ViewIds.ContactSheetFragment) as ContactSheetFragment?)?.hideQuotationButton()
        }
        technicalCheckBO?.let {
            (childFragmentManager.findFragmentById(com.peldeto.mym.maintenance.R.ViewIds.ContactSheetFragment) as ContactSheetFragment?)?.setDataForTechnicalCheck()
        }
    }

    private var technicalCheckBO: TechnicalCheckBO? = null
    /**
     * Packs the check under EXTRA and the flag under STEP; onCreateView reads them back with the
     * same keys.
     */
    fun newInstance(maintenanceStepBO: TechnicalCheckBO?, stepDeclarable: Boolean): TechnicalControlDetailsFragment {
        return TechnicalControlDetailsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA, maintenanceStepBO)
                putBoolean(EXTRA_STEP_DECLARABLE, stepDeclarable)
            }
        }
    }


    /**
     * Koin modules for the data, domain and view-model layers of maintenance, which this
     * fragment's view model depends on.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            dataVehicleMaintenanceModules,
            domainVehicleMaintenanceModules,
            vmMaintenanceViewModules
        )
    }


    override fun initViews(view: View) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments take precedence; saved state is only read when there are no arguments and it
        // actually contains a check.
        if (this.arguments != null) {
            this.technicalCheckBO = this.arguments?.getParcelable(EXTRA)
            this.isStepDeclarable = this.arguments?.getBoolean(EXTRA_STEP_DECLARABLE)
        } else if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable<TechnicalCheckBO>(EXTRA) != null) {
                this.technicalCheckBO = savedInstanceState.getParcelable(EXTRA)
                this.isStepDeclarable = savedInstanceState.getBoolean(EXTRA_STEP_DECLARABLE)
            }
        }
        // A missing value counts as disabled, so on its own it does not block the contact layout.
        val isPreTechCheckEnabledValue = baseFragmentViewModel.isPreTechnicalCheckEnabled.value ?: false;

        technicalCheckBO?.let { technicalCheckBO ->
            val theoricDate = (this.technicalCheckBO?.theoricDate?.time ?: 0)
            // The contact sheet is only shown for an upcoming check that is not yet performed
            if (!technicalCheckBO.isPerformed && !isPreTechCheckEnabledValue && theoricDate >= System.currentTimeMillis()) {
                showContact = true;
                root = inflater.inflate(
                    com.peldeto.mym.maintenance.R.layout.v2_fragment_technical_control_details, container,
                    false
                ) as ViewGroup
            } else {
                showContact = false;
                root = inflater.inflate(
                    com.peldeto.mym.maintenance.R.layout.v2_fragment_technical_control_details_no_contact, container,
                    false
                ) as ViewGroup
            }
            // The open-screen event is only sent when a check is present.
            baseFragmentViewModel.pushOpenScreenEvent("SHOW_MAINTENANCE_MANUALLY", "")
        }


        // The root may still be null here if there was no check, hence the safe call.
        if (baseFragmentViewModel.isDS()) {
            root?.setBackgroundColor(Color.WHITE)
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        refreshSlidingPanel()
    }


    /**
     * Stores the same keys that onCreateView reads back when the arguments are absent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(EXTRA, technicalCheckBO)
        // The flag is only written when it is non-null.
        isStepDeclarable?.let { outState.putBoolean(EXTRA_STEP_DECLARABLE, it) }
        super.onSaveInstanceState(outState)
    }

    /**
     * Observing with viewLifecycleOwner ties the observer to the view, and each emitted value
     * calls refreshPreTechnicalCheckEnabled.
     */
    override fun initObservers() {
        baseFragmentViewModel.isPreTechnicalCheckEnabled.observe(viewLifecycleOwner) {
            baseFragmentViewModel.refreshPreTechnicalCheckEnabled()
        }
    }

    private fun initSlidingPanel() {
        slidingPaneLayout = root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.sliding_layout) as? SlidingUpPanelLayout
        (root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.btn_contact) as? TextView)?.setOnClickListener {
            // Any state other than COLLAPSED, such as EXPANDED, collapses the panel, so the button
            // toggles it.
            if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout?.panelState) {
                slidingPaneLayout?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            } else {
                slidingPaneLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        }

        // Touching the scroll view while the panel is open collapses the panel and consumes that
        // touch. Once the panel is collapsed, it returns false so normal scrolling continues.
        root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.scrollView)
            ?.setOnTouchListener { _, _ ->
                if (slidingPaneLayout?.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPaneLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    true
                } else false
            }
    }


    /**
     * Shows the partner logo and info link when the view model enables it, and hides the view
     * otherwise.
     */
    private fun initPreferTotal() {
        val prefereTotalView = root?.findViewById<PrefereTotalView>(com.peldeto.mym.maintenance.R.ViewIds.prefere_total)
        if (baseFragmentViewModel.isPrefereTotal()) {
            prefereTotalView?.loadLogo(baseFragmentViewModel.urlPreferTotalLogo())

            prefereTotalView?.setOnClickInfoListener {
                val intent = Intent(context, WebviewSimpleActivity::class.java)
                val preferetotalTitle = resources.getString(R.string.Prefer_Total_Title, resources.getString(
                    R.string.brand_name))
                intent.putExtra(
                    "arg_title",
                    preferetotalTitle
                )
                // The URL is the middleware base and the path joined directly, with no separator
                // added between them.
                val url =
                    baseFragmentViewModel.urlMiddleware() + baseFragmentViewModel.urlPrefereTotal()
                intent.putExtra("arg_url", url)
                startActivity(intent)
            }
        } else {
            prefereTotalView?.visibility = View.GONE
        }
    }
}
