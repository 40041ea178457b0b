/*
 * Shows one maintenance step from the fragment arguments: a title with its theoretical age and
 * distance, an estimated date-at-mileage header, a bulleted list of operations, and an optional
 * line with the vehicle's own next-maintenance data. onActivityCreated reads the arguments into
 * maintenanceStepBO and isStepDeclarable first, then runs initHeader, populateListOperations,
 * hidePriceBanner and initPreferTotal, all of which read that stored step. onResume sets up the
 * contact button again each time the fragment returns, so the button follows the step's
 * isPerformed flag. The view model supplies unit formatting, the selected car, and the
 * maintenanceBO LiveData that initHeader both reads and updates through the car-info callback.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.base.domain.entities.CarInfoMyM
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseBottomSheetDialogFragment
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.ContactSheetFragment
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R as mymR
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.PrefereTotalView

import org.koin.core.module.Module

class MaintenanceDetailFragment :
    BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class) {

    companion object {
        /**
         * EXTRA keys the step both in the incoming arguments and in the intent sent to the
         * declaration activity. STEP keys the declarable flag. TYPE carries the value DETAIL to
         * the declaration activity.
         */
        private const val EXTRA = "EXTRA"
        private const val STEP = "STEP"
        private const val TYPE = "TYPE"
        private const val DETAIL = "DETAIL"
    }

    /**
     * Set in onCreateView. The lookups in onActivityCreated and onResume go through it, so they
     * only find views after inflation has run.
     */
    private var root: ViewGroup? = null
    private var maintenanceStepBO: MaintenanceStepBO? = null

    /**
     * Looked up once in onActivityCreated and then hidden by hidePriceBanner.
     */
    private var priceView: View? = null
    private var isStepDeclarable = false

    /**
     * Lists the Koin modules for the maintenance data, domain and view-model layers that this
     * BaseFragment works with.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            dataVehicleMaintenanceModules,
            domainVehicleMaintenanceModules,
            vmMaintenanceViewModules
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.v2_fragment_maintenance_details, container, false) as ViewGroup
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(false)
        // Stays null when there are no arguments or no EXTRA entry. The later steps check for null
        // on each use.
        maintenanceStepBO = arguments?.getParcelable(EXTRA)
        // Missing arguments and a missing STEP entry both give false, which hides the declare
        // button below.
        isStepDeclarable = arguments?.getBoolean(STEP, false) ?: false
        val btn = root?.findViewById<View>(R.ViewIds.btn_declare) as? TextView
        priceView = root?.findViewById(R.ViewIds.priceView)
        val unit = root?.findViewById<View>(R.ViewIds.unit) as? TextView
        // When defaultPriceUnit returns null, the unit label keeps its layout text.
        if (baseFragmentViewModel.defaultPriceUnit() != null && unit != null) {
            unit.text = baseFragmentViewModel.defaultPriceUnit()
        }
        // The title is changed only for a step with a positive mileageTheo, and it reads "<title>
        // (<age> / <distance>)". With mileageTheo 0, the activity keeps its current title.
        if (maintenanceStepBO != null && maintenanceStepBO!!.mileageTheo > 0) {
            requireActivity().setTitle(
                getString(mymR.string.MaintenanceDetails_Title)
                        + " (" + (maintenanceStepBO?.age
                    ?.let { baseFragmentViewModel.getFormattedYearsAndMonths(it) }) +
                        " / " + maintenanceStepBO?.mileageTheo?.let { baseFragmentViewModel.getRoundedDistanceWithUnit(it) } + ')'
            )
        }
        if (btn != null) {
            // The listener reads maintenanceStepBO when the button is clicked, not when the
            // listener is set.
            btn.setOnClickListener {
                val intent =
                    Intent(requireContext(), MaintenanceDeclarationActivity::class.java).apply {
                        // The cast to Parcelable? selects the Parcelable overload of putExtra, so
                        // a null step is sent as a null extra.
                        putExtra(EXTRA, maintenanceStepBO as Parcelable?)
                        putExtra(TYPE, DETAIL)
                    }
                startActivity(intent)
            }
            // The listener is attached before the button is hidden, so this step only changes
            // visibility.
            if (!isStepDeclarable) btn.visibility = View.GONE
        }

        // The help icon beside the vehicle info and the one in the title open the same dialog.
        // initHeader and hideCarInfo decide which of the two is visible.
        val helpImg: ImageView? =
            requireView().findViewById<ImageView>(R.ViewIds.helpImage)
        if (helpImg != null) helpImg.setOnClickListener { onHelpButtonClicked() }
        if (requireView().findViewById<ImageView>(R.ViewIds.titleHelpImage) != null)
            requireView().findViewById<ImageView>(R.ViewIds.titleHelpImage)?.setOnClickListener { onHelpButtonClicked() }
        // These calls must come after the argument read above, because each of them uses
        // maintenanceStepBO.
        initHeader()
        populateListOperations()
        hidePriceBanner()
        initPreferTotal()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume rather than once, so the contact button is re-evaluated after
        // returning from another screen.
        initSlidingPanel()
    }

    override fun initViews(view: View) {
        // Nothing to do
    }

    override fun initObservers() {
        baseFragmentViewModel.isNoneCompatible.observe(viewLifecycleOwner) {
            baseFragmentViewModel.isNoneCompatible
        }

        baseFragmentViewModel.isCEAEligible.observe(viewLifecycleOwner) {
            baseFragmentViewModel.isCEAEligible
        }

        baseFragmentViewModel.isSmartAppsV1Compatible.observe(viewLifecycleOwner) {
            baseFragmentViewModel.isSmartAppsV1Compatible
        }

    }

    /**
     * The price block is hidden on every creation, whatever the step holds.
     */
    private fun hidePriceBanner() {
        if (priceView != null)
            priceView!!.visibility = View.GONE
    }

    private fun onHelpButtonClicked() {
        // The dialog has only a dismiss button. Its empty lambda just lets the dialog close.
        AlertDialog.Builder(requireActivity())
            .setTitle(resources.getString(mymR.string.MaintenanceDetails_HelpTitle))
            .setMessage(getString(mymR.string.MaintenanceDetails_Help))
            .setNegativeButton(getString(mymR.string.user_response_ok)) { _, _ ->
            }
            .show()
    }

    /**
     * Tints the pictogram white over the header colour and writes the estimated header from the
     * step. It then requests the latest car info for the selected VIN and finally shows or hides
     * the vehicle-info line from the compatibility flags and maintenanceBO.
     */
    private fun initHeader() {
        if (requireView().findViewById<ImageView>(R.ViewIds.imgPicto) != null) {
            requireView().findViewById<ImageView>(R.ViewIds.imgPicto).drawable
                ?.setColorFilter(
                    Color.WHITE, PorterDuff.Mode.SRC_IN
                )
        }
        if ((requireView().findViewById<ImageView>(R.ViewIds.imgPicto))?.background != null) {
            requireView().findViewById<ImageView>(R.ViewIds.imgPicto)?.background
                ?.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        mymR.color.maintenanceDetailsHeaderBackground,
                    ), PorterDuff.Mode.SRC_IN
                )
        }

        // mileageComputed is converted to Float for getDistanceWithUnit. A null step or mileage
        // gives a null distance.
        val distance = maintenanceStepBO?.mileageComputed?.let { baseFragmentViewModel.getDistanceWithUnit(it.toFloat()) }
        val dateInMillis = maintenanceStepBO?.dateComputed
        val date = if (dateInMillis != null && dateInMillis != null) {
            val date = dateInMillis.time
            // The flags give a locale-formatted date that includes the year.
            DateUtils.formatDateTime(
                context, date,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        } else null
        // The header is the Estimated text, a space, then Common_Date_At_Mileage filled with the
        // date and the distance. Either value is null when the step lacks it.
        val headerString = (getString(
            mymR.string.MaintenanceDetails_Estimated
        )
                + " " + getString(
            mymR.string.Common_Date_At_Mileage, date,
            distance
        ))


        // Passes the full header, the Estimated prefix and the factor 0.9f to UIUtils.
        UIUtils.spanRelativeSizeTextView(
            requireView().findViewById<CustomTextView>(R.ViewIds.txt_title),
            headerString,
            getString(mymR.string.MaintenanceDetails_Estimated),
            .9f
        )
        // Read once, before the car-info request. The callback below writes into the object
        // currently held by the LiveData, and the block further down reads the same fields.
        // Whether that block sees the new values depends on when getLastCarInfo calls back.
        val maintenanceBO = baseFragmentViewModel.maintenanceBO.value
        // SmartApps
        val isCEAEligible = baseFragmentViewModel.isCEAEligible.value
        // The result is null when isCEAEligible has no value. Otherwise it is CEA eligibility OR
        // SmartApps V1 compatibility, with a missing V1 value counted as false. Example: CEA false
        // and V1 true gives true; CEA null gives null, which skips the vehicle block.
        val isCompatible = isCEAEligible?.or(baseFragmentViewModel.isSmartAppsV1Compatible.value ?: false)

        val selectedCar = baseFragmentViewModel.getSelectedCar()
        if (selectedCar != null) {
            selectedCar.vin?.let {
                // The request is made only when a car is selected and it has a non-null VIN.
                baseFragmentViewModel.getLastCarInfo(
                    it,
                    object : CallBackListener<CarInfoMyM?> {
                        override fun invoke(carInfoResult: CarInfoMyM?) {
                            // A null result leaves maintenanceBO untouched. An error is only
                            // logged and changes nothing on screen.
                            if (carInfoResult != null) {
                                baseFragmentViewModel.maintenanceBO.value?.isCarMaintenancePassed =
                                    carInfoResult.maintenancePassed
                                baseFragmentViewModel.maintenanceBO.value?.carNextMaintenanceDays =
                                    carInfoResult.nextMaintenanceDays
                                baseFragmentViewModel.maintenanceBO.value?.carNextMaintenanceDistance =
                                    carInfoResult.nextMaintenanceDistance
                            }
                        }

                        override fun onError(error: Failure) {
                            MyMLogger.e("getLastCarInfo error: " + error.errorCode.toString() + ":" + error.errorLabel)
                        }

                    })
            }
        }

        // The vehicle-info block runs only for a vehicle that is not flagged none-compatible and is
        // computed as compatible.
        if (baseFragmentViewModel.isNoneCompatible.value == false && isCompatible == true) {
            // With data present, the vehicle line and its help icon are shown and the title help
            // icon is hidden. hideCarInfo reverses this swap.
            if (maintenanceBO != null) {
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_info_smartapps).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.ViewIds.helpImage).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.ViewIds.titleHelpImage).visibility =
                    View.GONE
                // Adds the reported remaining distance to the current mileage. Example: mileage
                // 42000 and carNextMaintenanceDistance 8000 gives 50000 with its unit. The value
                // is null when the remaining distance is not positive or when maintenance is
                // marked passed.
                val nextDistance =
                    if (maintenanceBO.carNextMaintenanceDistance > 0L && !maintenanceBO.isCarMaintenancePassed) baseFragmentViewModel.getDistanceWithUnit(
                        maintenanceBO.carNextMaintenanceDistance + maintenanceBO.mileage.toFloat()
                    ) else null
                // The same date flags as the header, plus an abbreviated month. The value is null
                // when there is no date or when maintenance is marked passed.
                val nextDaysDate =
                    if (maintenanceBO.carNextMaintenanceAsDate != null && !maintenanceBO.isCarMaintenancePassed) maintenanceBO.carNextMaintenanceAsDate?.time?.let {
                        DateUtils.formatDateTime(
                            context,
                            it,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                        )
                    } else null
                // The first matching case wins: both values give date-at-mileage, then date only,
                // then distance only. A passed maintenance makes both values null, so it reaches
                // the to-be-done message. With nothing else available, the line is hidden.
                if (nextDistance != null && nextDaysDate != null) requireView().findViewById<CustomTextView>(
                    R.ViewIds.txt_info_smartapps
                ).text =
                    getString(mymR.string.MaintenanceDetails_VehicleInfo) + " :\n                " + getString(
                        mymR.string.Common_Date_At_Mileage,
                        nextDaysDate,
                        nextDistance
                    )
                else if (nextDaysDate != null) requireView().findViewById<CustomTextView>(
                    R.ViewIds.txt_info_smartapps
                ).text =
                    getString(mymR.string.MaintenanceDetails_VehicleInfo) + " :\n            " + nextDaysDate
                else if (nextDistance != null) requireView().findViewById<CustomTextView>(
                    R.ViewIds.txt_info_smartapps
                ).text =
                    getString(mymR.string.MaintenanceDetails_VehicleInfo) + " :\n            " + nextDistance
                else if (maintenanceBO.isCarMaintenancePassed) requireView().findViewById<CustomTextView>(
                    R.ViewIds.txt_info_smartapps
                ).text =
                    getString(mymR.string.MaintenanceDetails_VehicleInfo) + " :\n            " + getString(
                        mymR.string.Maintenance_ToBeDone
                    )
                else
                    hideCarInfo()
            } else {
                // Without maintenanceBO the vehicle line is hidden. If the compatibility check
                // above fails, neither branch runs and the layout's default visibility stays.
                hideCarInfo()
            }
        }
    }

    /**
     * Hides the vehicle-info text and its help icon and shows the title help icon instead, so only
     * one help icon is visible at a time.
     */
    private fun hideCarInfo() {
        if (requireView().findViewById<ImageView>(R.ViewIds.helpImage) != null) {
            requireView().findViewById<ImageView>(R.ViewIds.helpImage).visibility = View.GONE
        }
        requireView().findViewById<CustomTextView>(R.ViewIds.txt_info_smartapps).visibility =
            View.GONE
        if (requireView().findViewById<ImageView>(R.ViewIds.titleHelpImage) != null)
            requireView().findViewById<ImageView>(R.ViewIds.titleHelpImage).visibility =
                View.VISIBLE
    }

    /**
     * A performed step hides the contact button and returns before any listener is set. A pending
     * step shows the button. A null step leaves visibility as it is but still wires the click.
     */
    private fun initSlidingPanel() {
        val btn = root?.findViewById<View>(R.ViewIds.btn_contact) as TextView
        if (maintenanceStepBO != null) {
            if (maintenanceStepBO?.isPerformed == true) {
                btn.visibility = View.GONE
                return
            } else btn.visibility = View.VISIBLE
        }

        btn.setOnClickListener { showContactView() }
    }


    /**
     * Inflates one row per operation into the list. An operation with an empty title is skipped
     * entirely, details included.
     */
    private fun populateListOperations() {
        if (maintenanceStepBO != null && maintenanceStepBO?.operations != null) {
            for (
            operation in maintenanceStepBO?.operations
                ?: listOf()
            ) {
                // The row is inflated with the list as parent but not attached, so it gets the
                // list's layout params. It is added further down only when its title is not empty.
                val view: ViewGroup = LayoutInflater.from(activity).inflate(
                    R.layout.v2_item_maintenace_operation,
                    requireView().findViewById<LinearLayout>(R.ViewIds.list),
                    false
                ) as ViewGroup
                // Your item group has 2 childs
                val tv1 = view.getChildAt(0) as TextView
                // The row layout must have the title TextView at index 0 and the details TextView
                // at index 1. Any other layout makes these casts throw.
                val tv2 = view.getChildAt(1) as TextView

                // Add a first lign with operation title and a second lign with operation details
                if (!TextUtils.isEmpty(operation.title)) {
                    val ss1 = SpannableString(operation.title)
                    // Applies a BulletSpan with a 15-pixel gap over the whole title.
                    ss1.setSpan(
                        BulletSpan(15),
                        0,
                        operation.title.length,
                        0
                    )
                    tv1.text = ss1
                    if (operation.details != null && !operation.details.isEmpty()) {
                        // Puts each detail on its own line with a " - " prefix. Example: ["oil",
                        // "filter"] becomes " - oil\n - filter".
                        tv2.text = " - " + TextUtils.join("\n - ", operation.details)
                    } else {
                        tv2.visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.ViewIds.list).addView(view)
                }
            }
        }
    }


    /**
     * When PrefereTotal applies, the view loads its logo and its info click opens the web view.
     * Otherwise the view is hidden.
     */
    private fun initPreferTotal() {
        val preferTotal: PrefereTotalView? = root?.findViewById(R.ViewIds.prefere_total)
        if (baseFragmentViewModel.isPrefereTotal()) {
            preferTotal?.loadLogo(baseFragmentViewModel.urlPreferTotalLogo())
            preferTotal?.setOnClickInfoListener {
                val intent = Intent(context, WebviewSimpleActivity::class.java)
                val title: String = resources.getString(
                    mymR.string.Prefer_Total_Title,
                    resources.getString(mymR.string.brand_name)
                )
                // The title and URL are passed as the extras "arg_title" and "arg_url".
                intent.putExtra("arg_title", title)
                intent.putExtra("arg_url", baseFragmentViewModel.urlPrefereTotal())
                startActivity(intent)
            }
        } else {
            preferTotal?.visibility = View.GONE
        }
    }

    /**
     * Preselects the step's single operationBO in the contact sheet, or nothing when there is no
     * step or no operation. The sheet also receives -1f and the step, and its class simple name is
     * used as the fragment tag.
     */
    private fun showContactView() {
        val operation = maintenanceStepBO?.operationBO
        val operationsSelected = if (maintenanceStepBO == null || operation == null) listOf() else listOf(operation)

        val fragment = ContactSheetFragment.newInstance(-1f, operationsSelected, maintenanceStepBO)
        BaseBottomSheetDialogFragment(fragment).show(
            childFragmentManager,
            ContactSheetFragment::class.java.simpleName
        )
    }
}
