/*
 * Shows one dashboard statistic tile (duration, distance, consumption or fuel cost) with its
 * current and previous-period values. onCreate stores the tile's type from the arguments in
 * baseFragmentViewModel, and onCreateView uses that type to pick a layout. The tile then renders
 * the matching entry of the viewData map kept in the shared DashboardDataViewModel, both on
 * initViews and on every later emission. A fuel-cost tile with no known price per litre instead
 * opens a price dialog. Submitting the price shows a progress dialog, which stays open until the
 * view model's refreshCost emits true.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.domain.entities.StatTypeData
import com.base.utils.openKeyboard
import com.base.view.dialogs.TripFuelPriceDialogFragment
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.R as MymR
import com.peldeto.mym.smartapps.domain.entities.ViewData
import com.peldeto.mym.smartapps.framework.di.dataStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.domainDashboardDataModules
import com.peldeto.mym.smartapps.framework.di.domainStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.vmDashboardDataViewModules
import com.peldeto.mym.smartapps.view.activities.StatsActivity
import com.peldeto.mym.smartapps.view.customview.StatBottomViewItemDuration
import com.peldeto.mym.smartapps.view.viewmodel.DashboardDataViewModel
import com.peldeto.mym.smartapps.view.viewmodel.DataViewModel
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

class DataFragment : BaseFragment<DataViewModel>(DataViewModel::class) {

    companion object {
        /**
         * Bundle key under which newInstance stores the tile's StatTypeData; onCreate reads it
         * back with the same key.
         */
        var DATA_TYPE: String = "DATA_TYPE"

        /**
         * The type is stored as a Serializable, so onCreate must cast it back to StatTypeData.
         */
        fun newInstance(type: StatTypeData) = DataFragment().apply {
            val args = Bundle()
            args.putSerializable(DATA_TYPE, type)
            arguments = args
        }
    }

    /**
     * Filled by setFindViewById from whichever layout was inflated; an id missing from that layout
     * leaves its field null, and the null-safe writes on it then do nothing.
     */
    private var layout_total: LinearLayout? = null
    private var layout_lastTotal: LinearLayout? = null
    private var totalUnit: TextView? = null
    private var lastUnit: TextView? = null
    private var total: TextView? = null
    private var lastTotal: TextView? = null
    private var lastTitle: TextView? = null
    private var dataName: TextView? = null
    private var icon: ImageView? = null
    /**
     * Created in onValidate and dismissed by the refreshCost observer.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Built only by initDuration, so both stay null for non-duration tiles.
     */
    private var totalGroupe: StatBottomViewItemDuration? = null
    private var lastTotalGroupe: StatBottomViewItemDuration? = null


    /**
     * Koin modules this screen needs, handed to the base class through this override.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            vmDashboardDataViewModules,
            domainDashboardDataModules,
            domainStatsActivityModules,
            dataStatsActivityModules
        )
    }

    /**
     * Layout choice: FUEL_COST without a price gives the no-fuel-price layout, DURATION gives the
     * time layout, and every other case gives the generic layout. That includes FUEL_COST with a
     * price, which first resets the refresh flag through setRefreshFuelDataTab(false).
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return when {
            baseFragmentViewModel.getTypeData() == StatTypeData.FUEL_COST && !dashboardDataViewModel.isPricePerLitreAvailable -> {
                inflater.inflate(R.layout.fragment_dashboard_data_no_fuel_price_refacto, container, false)
            }
            baseFragmentViewModel.getTypeData() == StatTypeData.DURATION -> {
                    inflater.inflate(R.layout.fragment_dashboard_data_time_refacto, container, false)
                }
            else -> {
                if (baseFragmentViewModel.getTypeData() == StatTypeData.FUEL_COST && dashboardDataViewModel.isPricePerLitreAvailable) {
                    dashboardDataViewModel.setRefreshFuelDataTab(false)
                }
                inflater.inflate(R.layout.fragment_dashboard_data_others_refacto, container, false)
            }
        }
    }

    /**
     * Activity-scoped through Koin's sharedViewModel, so every DataFragment in the same activity
     * reads the same viewData map and price flags.
     */
    private val dashboardDataViewModel: DashboardDataViewModel by sharedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, the type stays unset; the null-checked lookups
        // in initViews and initObservers then render nothing.
        this.arguments?.let {
            it.getSerializable(DATA_TYPE)?.let {
                baseFragmentViewModel.setTypeData(it as StatTypeData)
            }
        }
    }

    /**
     * Views must be found before refreshView writes to them. Rendering the current LiveData value
     * here keeps the tile from staying blank until the next emission.
     */
    override fun initViews(view: View) {
        setOnclickListener()
        setFindViewById()

        baseFragmentViewModel.getTypeData()?.let { type ->
            dashboardDataViewModel.viewData.value?.data?.get(type)?.let { viewData ->
                refreshView(viewData)
            }
        }

    }

    private fun setOnclickListener() {
        // Uses the same condition as onCreateView's no-fuel-price branch, so the no-price tile
        // opens the price dialog and all other tiles open StatsActivity.
        if(baseFragmentViewModel.getTypeData() == StatTypeData.FUEL_COST &&  !dashboardDataViewModel.isPricePerLitreAvailable) {
            this.view?.setOnClickListener {
                onClickEditFuelPrice()
            }
        } else {
            this.view?.setOnClickListener {
                openStatActivity()
            }
        }
    }

    /**
     * Each lookup returns null when the inflated layout lacks that id. For example, the duration
     * layout is read through layout_total and layout_lastTotal rather than total and lastTotal.
     */
    private fun setFindViewById() {
        icon = this.view?.findViewById(R.id.icon)
        dataName = this.view?.findViewById(R.id.dataName)
        lastTitle = this.view?.findViewById(R.id.lastTitle)
        total = this.view?.findViewById(R.id.total)
        lastTotal = this.view?.findViewById(R.id.lastTotal)
        totalUnit = this.view?.findViewById(R.id.totalUnit)
        lastUnit = this.view?.findViewById(R.id.lastUnit)
        layout_total = this.view?.findViewById(R.id.layout_total)
        layout_lastTotal = this.view?.findViewById(R.id.layout_lastTotal)
    }

    override fun initObservers() {
        // Each emission carries data for all types; the tile picks only the entry keyed by its own
        // type and ignores emissions without one.
        dashboardDataViewModel.viewData.observe(viewLifecycleOwner, Observer{ viewDataStruct ->
            baseFragmentViewModel.getTypeData()?.let {
                viewDataStruct.data[it]?.let { viewData ->
                    refreshView(viewData)
                }
            }
        })

        // A true value ends the price update started in onValidate: the observer closes the
        // progress dialog and calls refreshCostFragment(true) on the shared view model.
        dashboardDataViewModel.refreshCost.observe(viewLifecycleOwner, Observer{ refreshCost ->
            if(refreshCost) {
                progressDialog?.dismiss()
                dashboardDataViewModel.refreshCostFragment(true)
            }
        })
    }

    /**
     * The values are filled first, then the titles and icon, because for DURATION
     * initTitlesAndIcon hides lastTotalGroupe, which initDuration has just built.
     */
    private fun refreshView(viewData: ViewData) {
        if(baseFragmentViewModel.getTypeData() == StatTypeData.DURATION)
            initDuration(viewData)
        else
            initOtherTypeData(viewData)
        initTitlesAndIcon(viewData)
    }

    /**
     * Sets the icon and name for each type. Where isCitroen is true the text is kept as is;
     * otherwise it goes through toUpperCaseIfAllowAllCaps. BEV hides the icon and name for
     * consumption and cost. PHEV on the fuel-cost tile changes nothing, leaving the layout's
     * defaults.
     */
    private fun initTitlesAndIcon(viewData: ViewData) {
        when (baseFragmentViewModel.getTypeData()) {
            StatTypeData.DURATION -> {
                icon?.setImageResource(MymR.drawable.ic_dashboard_chrono)
                when {
                    viewData.isCitroen -> {
                        dataName?.text = getString(MymR.string.Dashboard_TotalTime)
                    }
                    else -> dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(MymR.string.Dashboard_TotalTime))
                }
                lastTitle?.text = getLastTitle(viewData)
                // No previous period, or a previous total of exactly 0f, hides the whole
                // previous-period group on the duration tile.
                if(viewData.result?.previousPeriod == null || viewData.result?.totalPreviousPeriod == 0f) {
                    lastTotalGroupe?.hide()
                }
            }
            StatTypeData.DISTANCE -> {
                icon?.setImageResource(MymR.drawable.ic_dashboard_autonomie)
                when {
                    viewData.isCitroen -> {
                        dataName?.text = getString(MymR.string.Dashboard_TotalDistance)
                    }
                    else -> dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(MymR.string.Dashboard_TotalDistance))
                }

            }
            StatTypeData.AVERAGE_CONSUMPTION -> {
                if (dashboardDataViewModel.isBEV) {
                    icon?.visibility = View.GONE
                    dataName?.visibility = View.GONE
                } else {
                    icon?.setImageResource(MymR.drawable.ic_dashboard_conso)
                    when {
                        viewData.isCitroen -> {
                            dataName?.text = getString(MymR.string.Dashboard_Consumption)
                        }
                        else -> dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(MymR.string.Dashboard_Consumption))
                    }
                }
            }
            StatTypeData.FUEL_COST -> {
                if (!dashboardDataViewModel.isBEV && !dashboardDataViewModel.isPHEV) {
                    icon?.setImageResource(MymR.drawable.ic_dashboard_cout)
                    when {
                        viewData.isCitroen -> {
                            dataName?.text = getString(MymR.string.Dashboard_TotalCost)
                        }
                        else -> dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(MymR.string.Dashboard_TotalCost))
                    }
                } else if (dashboardDataViewModel.isBEV) {
                    icon?.visibility = View.GONE
                    dataName?.visibility = View.GONE
                }
            }
            else -> {}
        }
        // Runs for every type, so DURATION sets lastTitle a second time with the same value.
        lastTitle?.text = getLastTitle(viewData)
        // Clear the previous-period values when there is nothing to compare with
        if(viewData.result?.previousPeriod == null || viewData.result?.totalPreviousPeriod == 0f) {
            // For example, totalPreviousPeriod 0f blanks both values even though initOtherTypeData
            // has just written them.
            lastTotal?.text = ""
            lastUnit?.text = ""
        }
    }

    private fun initTitleAndIconeForDurationView(viewData: ViewData) {
        icon?.setImageResource(MymR.drawable.ic_dashboard_chrono)
        when {
            viewData.isCitroen -> {
                dataName?.text = getString(MymR.string.Dashboard_TotalTime)
            }
            else -> dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(MymR.string.Dashboard_TotalTime))
        }
        lastTitle?.text = getLastTitle(viewData)
        if(viewData.result?.previousPeriod == null || viewData.result?.totalPreviousPeriod == 0f) {
            lastTotalGroupe?.hide()
        }
    }

        private fun initTitleAndIconeForFuelCostView() {}

    /**
     * Returns lastTitle unchanged for isCitroen; otherwise it applies the same upper-casing rule
     * used for dataName.
     */
    private fun getLastTitle(viewData: ViewData): String? {
        return when {
            viewData.isCitroen -> {
                viewData.lastTitle
            }
            else -> uiUtils.toUpperCaseIfAllowAllCaps(viewData.lastTitle)
        }
    }

    /**
     * Requires layout_total and layout_lastTotal to be found in the inflated layout, because a
     * null field makes the cast to View throw. A new duration group object is built on every
     * refresh.
     */
    private fun initDuration(viewData: ViewData) {
        totalGroupe = StatBottomViewItemDuration(requireContext(),layout_total as View, viewData.totalDurationData, uiUtils)
        // The two branches differ only in the label colour: isCitroen passes grayHeaderTitleGraph
        // as colorLabel, while other cases use the default.
        lastTotalGroupe = when {
            !viewData.isCitroen -> {
                StatBottomViewItemDuration(requireContext(),layout_lastTotal as View, viewData.previousDurationData, uiUtils)
            }
            else -> {
                StatBottomViewItemDuration(requireContext(),layout_lastTotal as View, viewData.previousDurationData, uiUtils,colorLabel= ContextCompat.getColor(requireContext(),
                    MymR.color.grayHeaderTitleGraph))
            }
        }
    }

    private fun initOtherTypeData(viewData: ViewData) {
        // Distance text is parsed back to a float and passed through getConvertedMI. For example,
        // "12.5" becomes 12.5f and the converted value's toString() is shown. Text that does not
        // parse, such as "1,5", yields null, and the TextView shows nothing.
        if(viewData.result?.type == StatTypeData.DISTANCE) {
            total?.text = viewData.result?.formattedTotal?.toFloatOrNull()?.let { dashboardDataViewModel.getConvertedMI(it).toString() }
            lastTotal?.text = viewData.result?.formattedTotalPreviousPeriod?.toFloatOrNull()?.let { dashboardDataViewModel.getConvertedMI(it).toString() }
        } else {
            total?.text = viewData.result?.formattedTotal
            lastTotal?.text = viewData.result?.formattedTotalPreviousPeriod
        }
        // Current and previous values share one unit string.
        totalUnit?.text = viewData.result?.unit
        lastUnit?.text = viewData.result?.unit
    }

    private fun openStatActivity() {
        // The tile type goes under this extra key, and the activity is started for a result with
        // request code 145.
        val intent = Intent(this.activity, StatsActivity::class.java)
        intent.putExtra("STAT_TYPE_KEYs", baseFragmentViewModel.getTypeData() as Serializable?)
        startActivityForResult(intent, 145)
    }

    private fun onClickEditFuelPrice() {
        // If a price is already stored (greater than 0), the dialog shows the message for future
        // trips; otherwise it shows the first-time message.
        var popupMessage = getString(MymR.string.Vehicle_FuelPricePopup_Message_First)
        if (dashboardDataViewModel.getPricePerLitreOfCurrentCar() > 0) {
            popupMessage = getString(MymR.string.Vehicle_FuelPricePopup_Message_Future)
        }
        val TripFuelPriceDialogFragment = TripFuelPriceDialogFragment.newInstance(popupMessage)
        // The dialog calls this with the entered price text; the click event is pushed before the
        // price is applied.
        TripFuelPriceDialogFragment.listener = {
            baseFragmentViewModel.pushClickEvent(
                "DRIVING",
                "INPUT_FUEL_COST",
                "SET_FUEL_COST_TRIPS",
                ""
            )
            onValidate(it)
        }
        TripFuelPriceDialogFragment.show(childFragmentManager, "dialog-fuelprice")
        // The keyboard is opened on the fragment's view after the dialog is shown, ready for
        // typing the price.
        this.view?.let { it.openKeyboard() }
    }

    /**
     * The progress dialog is shown before setFuelPrice is called and stays until the refreshCost
     * observer sees true. A second submit replaces the reference, leaving the earlier dialog open.
     */
    private fun onValidate(value: String) {
        progressDialog = ProgressDialog(this.activity)
        progressDialog?.setTitle("")
        progressDialog?.setMessage(getString(MymR.string.Common_WorkInProgress))
        progressDialog?.show()
        dashboardDataViewModel.setFuelPrice(value)

    }

}
