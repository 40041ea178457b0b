/*
 * Shows one performed maintenance entry, either a maintenance step or a technical check, which
 * arrives as a Parcelable in the fragment arguments with a boolean flag saying which type it is.
 * onCreateView unpacks the arguments, picks a layout by type and wires the edit and delete icons.
 * onActivityCreated then fills date, mileage, cost and comment, builds the operations list, sets
 * up the expand toggle and writes the header. Deletion goes from a confirm dialog to the view
 * model's removeMaintenancePerformed, and the observers from initObservers either tell the host
 * activity and finish it or show an error. Most branches test maintenanceStepBO first and treat
 * everything else as a technical check.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.view.activities.BaseActivity
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException
import com.peldeto.mym.R
import com.peldeto.mym.animation.ExpandAnimation
import com.peldeto.mym.maintenance.R.ViewIds
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import com.peldeto.mym.maintenance.utils.formatDate
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.FontManager
import org.koin.core.module.Module

class MaintenancePerformedDetailsFragment : BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class) {

    //  ____________________________
    //  Constants
    private val EXTRA_BO = "EXTRA_BO"
    /**
     * Argument key for the type flag: true means the Parcelable under EXTRA is a TechnicalCheckBO,
     * false means it is a MaintenanceStepBO.
     */
    private val TECHNICAL_FLAG = "TECHNICAL_FLAG"
    /**
     * Alpha for the cost and comment fields when they show the undefined placeholder;
     * OPACITY_DEFINED is used when a real value is shown.
     */
    private val OPACITY_UNDEFINED = 0.5f
    private val OPACITY_DEFINED = 1.0f
    /**
     * Used as the key for the Parcelable in both the fragment arguments and the Intent built by
     * the edit icon.
     */
    private val EXTRA = "EXTRA"
    /**
     * TECHNICAL or DETAIL is sent as the TYPE extra with the edit Intent: DETAIL for a maintenance
     * step, TECHNICAL otherwise.
     */
    private val TECHNICAL = "TECHNICAL"
    private val DETAIL = "DETAIL"
    private val TYPE = "TYPE"

    //  ____________________________
    //  Shared
    private var root: ViewGroup? = null
    /**
     * True while the operations list is open; the txt_expand click flips it, and
     * initExpandAnimation resets it to false for a step.
     */
    var isExpanded: Boolean = false
    /**
     * Filled from the arguments in onCreateView; newInstance stores only one of the two types, so
     * at most one of these two fields is non-null.
     */
    private var maintenanceStepBO: MaintenanceStepBO? = null
    private var technicalCheckBO: TechnicalCheckBO? = null
    /**
     * Taken from the host activity in onAttach and used only after a successful removal, to report
     * the cancelled step or technical check.
     */
    private var mListener: MaintenancePerformedDetailsFragmentListener? = null

    /**
     * The data, domain and view-model module lists that this fragment hands to BaseFragment.
     */
    override fun getModulesList(): List<Module> = listOf(dataVehicleMaintenanceModules, domainVehicleMaintenanceModules, vmMaintenanceViewModules)

    /**
     * A member function, so it must be called on an existing instance, but it returns a new
     * fragment with its own arguments and leaves the receiver unchanged.
     */
    fun newInstance(abstractMaintenanceBO: AbstractMaintenanceBO): MaintenancePerformedDetailsFragment {
        return MaintenancePerformedDetailsFragment().apply {
            val args = Bundle().apply {
                // Stored under the key and with the flag that onCreateView reads back.
                putParcelable(EXTRA, if (abstractMaintenanceBO is MaintenanceStepBO) abstractMaintenanceBO else abstractMaintenanceBO as TechnicalCheckBO)
                // The flag is true only for a TechnicalCheckBO. An input that is neither type
                // fails the cast on the line above with a ClassCastException.
                putBoolean(TECHNICAL_FLAG, abstractMaintenanceBO is TechnicalCheckBO)
            }
            arguments = args
        }
    }

    /**
     * Fills the BO fields from the arguments and inflates the layout that matches the type. If
     * arguments are null, both fields stay null and the technical-check layout is used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            if (it.getBoolean(TECHNICAL_FLAG)) {
                technicalCheckBO = arguments?.getParcelable(EXTRA) as TechnicalCheckBO?
            } else {
                maintenanceStepBO = arguments?.getParcelable(EXTRA) as MaintenanceStepBO?
            }
        }

        // A step gets the _dimbo layout and anything else gets the plain performed layout.
        // initHeader and initExpandAnimation look up views in whichever layout is inflated here.
        root = if (maintenanceStepBO != null) {
            inflater.inflate(
                com.peldeto.mym.maintenance.R.layout.v2_fragment_maintenance_details_performed_dimbo,
                container, false
            ) as ViewGroup
        } else {
            inflater.inflate(com.peldeto.mym.maintenance.R.layout.v2_fragment_maintenance_details_performed, container, false) as ViewGroup
        }

        arguments?.let {
            if (it.getBoolean(TECHNICAL_FLAG)) {
                technicalCheckBO = arguments?.getParcelable(EXTRA)
            } else {
                maintenanceStepBO = arguments?.getParcelable(EXTRA)
            }
        }

        root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.icon_edit)
            ?.setOnClickListener {
                // Opens the declaration screen in edit mode. The casts to Parcelable? select the
                // Parcelable overload of putExtra. When both fields are null, TYPE is TECHNICAL
                // and EXTRA is null.
                val intent: Intent =
                    Intent(requireContext(), MaintenanceDeclarationActivity::class.java)
                if (maintenanceStepBO != null) {
                    intent.putExtra(TYPE, DETAIL)
                    intent.putExtra(EXTRA, maintenanceStepBO as Parcelable?)
                } else {
                    intent.putExtra(TYPE, TECHNICAL)
                    intent.putExtra(EXTRA, technicalCheckBO as Parcelable?)
                }
                // The host activity is finished before the declaration activity starts, so this
                // detail screen does not stay on the back stack.
                getActivity()?.finish()
                startActivity(intent)
            }

        root?.findViewById<View>(com.peldeto.mym.maintenance.R.ViewIds.icon_delete)
            ?.setOnClickListener {
                // Only asks for confirmation; the removal itself happens in the dialog callback.
                onCancelDeclaration()
            }

        return root
    }

    /**
     * The host activity must implement MaintenancePerformedDetailsFragmentListener. If it does
     * not, the cast fails and a ClassCastException naming the activity and the interface is
     * thrown, so the fragment cannot attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            mListener = activity as MaintenancePerformedDetailsFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "${getActivity().toString()} must implement ${
                    MaintenancePerformedDetailsFragmentListener::class.java.simpleName
                }"
            )
        }
    }

    /**
     * Runs after onCreateView, so requireView() returns the inflated root. Each branch fills the
     * shared fields and then sets up the toggle and the header; at most one branch runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        maintenanceStepBO?.let {
            requireView().findViewById<CustomTextView>(ViewIds.txt_date)?.apply {
                // Formats with the device locale as day, abbreviated month and year. A null
                // dateComputed sets the text to null, so the field appears empty.
                text = it.dateComputed?.let { date ->
                    DateUtils.formatDateTime(
                        this@MaintenancePerformedDetailsFragment.context,
                        date.time,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                    )
                }
            }

            requireView().findViewById<CustomTextView>(ViewIds.txt_mileage)?.apply {
                // A step shows its mileageComputed. The technical-check branch uses
                // performedMileage converted to Long instead.
                text = baseFragmentViewModel.getRoundedDistanceWithUnit(it.mileageComputed)
            }

            // Update cost
            if (it.performedCost > 0.0F) {
                requireView().findViewById<CustomTextView>(ViewIds.txt_cost)?.apply {
                    text = baseFragmentViewModel.getFormattedPriceWithUnit(it.performedCost)
                }

                requireView().findViewById<CustomTextView>(ViewIds.txt_cost)?.apply {
                    alpha = OPACITY_DEFINED
                }
            } else {
                requireView().findViewById<CustomTextView>(ViewIds.txt_cost)?.apply {
                    setText(R.string.TripsCategory_Undefined)
                }

                requireView().findViewById<CustomTextView>(ViewIds.txt_cost)?.apply {
                    alpha = OPACITY_UNDEFINED
                }
            }

            // TextUtils.isEmpty is true for both null and "", so either one shows the dimmed
            // undefined label.
            if (TextUtils.isEmpty(it.performedComment)) {
                requireView().findViewById<CustomTextView>(ViewIds.txt_comment)?.apply {
                    setText(R.string.TripsCategory_Undefined)
                }

                requireView().findViewById<CustomTextView>(ViewIds.txt_comment)?.apply {
                    alpha = OPACITY_UNDEFINED
                }
            } else {
                requireView().findViewById<CustomTextView>(ViewIds.txt_comment)?.apply {
                    alpha = OPACITY_DEFINED
                }

                requireView().findViewById<CustomTextView>(ViewIds.txt_comment)?.apply {
                    text = it.performedComment
                }
            }

            // Populate list
            populateListOperations()

            // Expand operations
            initExpandAnimation()
            initHeader()
        }

        // A technical check has no operations, so populateListOperations is not called here. The
        // subtitle set below stays in place because initHeader's technical-check branch does not
        // touch txt_subtitle.
        technicalCheckBO?.let { technicalCheckBO ->
            // Update sub-title
            requireView().findViewById<CustomTextView>(ViewIds.txt_subtitle)
                .setText(R.string.VehicleInspection_Declaration_Title)

            // Update specific date
            requireView().findViewById<CustomTextView>(ViewIds.txt_date)?.apply {
                // A technical check shows its theoricDate in the date field, formatted the same
                // way as a step's dateComputed.
                text = technicalCheckBO.theoricDate?.let { date ->
                    DateUtils.formatDateTime(
                        this@MaintenancePerformedDetailsFragment.context,
                        date.time,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                    )
                }
            }

            requireView().findViewById<CustomTextView>(ViewIds.txt_mileage)?.apply {
                // performedMileage is converted to Long to match the distance formatter.
                text = baseFragmentViewModel.getRoundedDistanceWithUnit(technicalCheckBO.performedMileage.toLong())
            }

            // Update cost
            if (technicalCheckBO.performedCost > 0.0F) {
                requireView().findViewById<CustomTextView>(ViewIds.txt_cost)?.apply {
                    text = baseFragmentViewModel.getFormattedPriceWithUnit(technicalCheckBO.performedCost)
                }

                requireView().findViewById<CustomTextView>(ViewIds.txt_cost)?.apply {
                    alpha = OPACITY_DEFINED
                }
            } else {
                requireView().findViewById<CustomTextView>(ViewIds.txt_cost)?.apply {
                    setText(R.string.TripsCategory_Undefined)
                }

                requireView().findViewById<CustomTextView>(ViewIds.txt_cost)?.apply {
                    alpha = OPACITY_UNDEFINED
                }
            }

            if (TextUtils.isEmpty(technicalCheckBO.performedComment)) {
                requireView().findViewById<CustomTextView>(ViewIds.txt_comment)?.apply {
                    setText(R.string.TripsCategory_Undefined)
                }

                requireView().findViewById<CustomTextView>(ViewIds.txt_comment)?.apply {
                    alpha = OPACITY_UNDEFINED
                }
            } else {
                requireView().findViewById<CustomTextView>(ViewIds.txt_comment)?.apply {
                    alpha = OPACITY_DEFINED
                }

                requireView().findViewById<CustomTextView>(ViewIds.txt_comment)?.apply {
                    text = technicalCheckBO.performedComment
                }
            }

            // Expand operations
            initExpandAnimation()
            initHeader()
        }
    }

    //  ____________________________
    //  Override BaseFragment
    override fun initViews(view: View) {
        // Only when the view model's brand check returns true, the bold brand font is applied to
        // the four field labels. Otherwise they keep the typeface from the layout.
        if (baseFragmentViewModel.isCitroen()) {
            val typeface = FontManager.getInstance()
                .getTypeface(context, getString(R.string.brand_font_bold))
            requireView().findViewById<CustomTextView>(ViewIds.txt_label_cost)
                .typeface = typeface
            requireView().findViewById<CustomTextView>(ViewIds.txt_label_mileage)
                .typeface = typeface
            requireView().findViewById<CustomTextView>(ViewIds.txt_label_date)
                .typeface = typeface
            requireView().findViewById<CustomTextView>(ViewIds.txt_label_comment)
                .typeface = typeface
        }
    }

    override fun initObservers() {
        // Both observers use viewLifecycleOwner, so they stop when the fragment's view is
        // destroyed. The result of a removal started in onCancelDeclaration arrives here.
        baseFragmentViewModel.removeMaintenancePerformedSuccess.observe(viewLifecycleOwner, Observer<BORemoveMaintenancePerformedSuccessEvent> {
            removeMaintenancePerformedSuccess()
        })

        baseFragmentViewModel.removeMaintenancePerformedError.observe(viewLifecycleOwner, Observer<BORemoveMaintenancePerformedErrorEvent> {
            // The error handler reads the LiveData's current value rather than the lambda
            // argument.
            removeMaintenancePerformedError(baseFragmentViewModel.removeMaintenancePerformedError.value)
        })
    }

    //  ____________________________
    //  Private methods

    private fun initHeader() {
        // There are three header cases: a step whose source matches the literal below, any other
        // step (manually declared), and a technical check in the run block.
        maintenanceStepBO?.let {
            requireView().findViewById<CustomTextView>(ViewIds.txt_title)?.apply {
                text = getString(R.string.MaintenanceTimeline_PeridodicEventLabel)
            }

            // The comparison is case-sensitive. Entries from this source have their edit and
            // delete icons hidden, so they cannot be changed or removed from this screen.
            if (it.source.equals("DIMBO", ignoreCase = false)) {
                // Name, address, city and zip code are joined with single spaces; a null field is
                // rendered by the string template as the text null.
                val fullAddress = "${it.name} ${it.address} ${it.city} ${it.zip_code}"

                requireView().findViewById<CustomTextView>(ViewIds.txt_subtitle)?.apply {
                    text = fullAddress
                }
                requireView().findViewById<CustomTextView>(ViewIds.txt_subtitle)?.apply {
                    setTextAppearance(R.style.MaintenanceDeclaration_TextEditableHint)
                }
                requireView().findViewById<ImageView>(ViewIds.icon_edit).visibility = View.GONE
                requireView().findViewById<ImageView>(ViewIds.icon_delete).visibility = View.GONE

                // An authorised dealer gets the dealer icon, a dealer label with its own style and
                // a screen analytics event. Any other dealer gets the independent icon and label.
                if (it.isAuthorized_dealer) {
                    requireView().findViewById<ImageView>(ViewIds.imgPicto)
                        .setImageResource(R.drawable.icon_dealer_psa)
                    requireView().findViewById<CustomTextView>(ViewIds.txt_title_header)
                        ?.apply {
                            setText(R.string.Maintenance_PSADealer)
                        }
                    requireView().findViewById<CustomTextView>(ViewIds.txt_title_header)
                        .apply {
                            setTextAppearance(
                                R.style.maintenance_performed_txtTime_style_psa_dealer
                            )
                        }
                    baseFragmentViewModel.pushOpenScreenEvent("SHOW_MAINTENANCE_PSA", "")
                } else {
                    requireView().findViewById<ImageView>(ViewIds.imgPicto)
                        .setImageResource(R.drawable.icon_dealer_independent)
                    requireView().findViewById<CustomTextView>(ViewIds.txt_title_header)?.apply {
                        setText(R.string.Maintenance_IndependantDealer)
                    }

                    // For category 5 the title comes from the first operation. A null or empty
                    // operations list leaves the title empty.
                    if (it.category == 5) {
                        requireView().findViewById<CustomTextView>(ViewIds.txt_title).apply {
                            text = it.operations?.getOrNull(0)?.title
                        }
                        requireView().findViewById<CustomTextView>(ViewIds.txt_operation)
                            ?.apply {
                                setText(R.string.Maintenance_PeriodicEvent_Additional_Operations)
                            }
                    }

                    baseFragmentViewModel.pushOpenScreenEvent("SHOW_MAINTENANCE_INPDENDENT", "")
                }

                // Runs for every entry of this source, so it replaces any txt_operation text set
                // in the category-5 branch above. A null dateComputed passes null as the first
                // format argument.
                requireView().findViewById<CustomTextView>(ViewIds.txt_operation)?.text =
                    context?.getString(
                        R.string.MaintenancePerformed_DetailPage,
                        it.dateComputed?.let { date -> formatDate(date.time) },
                        "${baseFragmentViewModel.getRoundedDistanceWithUnit(it.mileageComputed)}"
                    )
            } else {
                // A manually declared step. Category 5 shows the first operation's title and the
                // additional-operations label; any other category hides txt_operation and uses the
                // fixed periodic-event title.
                if (it.category == 5) {
                    requireView().findViewById<CustomTextView>(ViewIds.txt_title)
                        ?.apply {
                            setText(it.operations?.getOrNull(0)?.title)
                        }

                    requireView().findViewById<CustomTextView>(ViewIds.txt_title)
                        .apply {
                            setTextAppearance(R.style.MaintenanceDeclaration_TextHeaderSubtitle)
                        }

                    requireView().findViewById<CustomTextView>(ViewIds.txt_title_header)
                        ?.apply {
                            setText(R.string.DimboManuallyDeclared)
                        }
                    requireView().findViewById<CustomTextView>(ViewIds.txt_operation)
                        ?.apply {
                            setText(R.string.Maintenance_PeriodicEvent_Additional_Operations)
                        }
                    baseFragmentViewModel.pushOpenScreenEvent("SHOW_MAINTENANCE_MANUALLY", "")
                } else {
                    requireView().findViewById<CustomTextView>(ViewIds.txt_operation).visibility =
                        View.GONE

                    requireView().findViewById<CustomTextView>(ViewIds.txt_title_header)
                        ?.apply {
                            setText(R.string.DimboManuallyDeclared)
                        }

                    requireView().findViewById<CustomTextView>(ViewIds.txt_title)?.apply {
                        setText(R.string.MaintenanceTimeline_PeridodicEventLabel)
                    }
                    requireView().findViewById<CustomTextView>(ViewIds.txt_title).apply {
                        setTextAppearance(R.style.MaintenanceDeclaration_TextHeaderSubtitle)
                    }

                    baseFragmentViewModel.pushOpenScreenEvent("SHOW_MAINTENANCE_MANUALLY", "")
                }

                // Every manually declared step uses the manual-maintenance icon, whatever its
                // category.
                requireView().findViewById<ImageView>(ViewIds.imgPicto)
                    .setImageResource(R.drawable.icon_maintenance_manual)

                // The date and mileage line is written only when mileageTheo is positive.
                // Otherwise the title is reset to the periodic-event label, which also replaces a
                // category-5 operation title set above.
                if (it.mileageTheo > 0) {
                    requireView().findViewById<CustomTextView>(ViewIds.txt_description)?.text =
                        context?.getString(
                            R.string.MaintenancePerformed_DetailPage,
                            it.dateComputed?.let { date -> formatDate(date.time) },
                            "${baseFragmentViewModel.getRoundedDistanceWithUnit(it.mileageComputed)}"
                        )
                } else {
                    requireView().findViewById<CustomTextView>(ViewIds.txt_title)
                        .apply {
                            text = getString(R.string.MaintenanceTimeline_PeridodicEventLabel)
                        }
                }
            }
        } ?: run {
            // Runs when maintenanceStepBO is null, which is the technical-check view. The title,
            // description and icon are all fixed texts and resources.
            requireView().findViewById<CustomTextView>(ViewIds.txt_title)?.apply {
                text = getString(R.string.DimboManuallyDeclared)
            }

            requireView().findViewById<CustomTextView>(ViewIds.txt_title).apply {
                setTextAppearance(R.style.maintenance_performed_txtTime_style)
            }

            requireView().findViewById<CustomTextView>(ViewIds.txt_description)?.apply {
                text =
                    getString(R.string.MaintenanceTimeline_VehicleInspection_Label)
            }

            requireView().findViewById<CustomTextView>(ViewIds.txt_description).apply {
                setTextAppearance(R.style.MaintenanceDeclaration_TextHeaderSubtitle)
            }

            requireView().findViewById<ImageView>(ViewIds.imgPicto)
                .setImageResource(R.drawable.icon_maintenance_manual)
        }
    }

    /**
     * The confirm message includes the date text currently shown in txt_date. The dialog
     * callback's arguments are not used: confirming sends a click analytics event and starts the
     * removal.
     */
    private fun onCancelDeclaration() {
        (getActivity() as BaseActivity<*>?)?.let { activity ->
            activity.showConfirmDialog(
                getString(
                    R.string.Maintenance_Declaration_Cancel_Confirm,
                    requireView().findViewById<CustomTextView>(ViewIds.txt_date)?.text.toString()
                )
            ) { dialog, which ->
                baseFragmentViewModel.pushClickEvent(
                    "EVENT_MAINTENANCE_PERFORM_MANUALLY",
                    "CLICK_MAINTENANCE_DELETE",
                    "LABEL_MAINTENANCE_MY_DECLARATION_DELETE",
                    ""
                )

                // The loader stays visible until one of the observers calls hideLoader.
                showLoader()
                // Sends the user's email, the selected car's VIN (null when no car is selected)
                // and the displayed BO. A step is sent when it is set; otherwise technicalCheckBO
                // is sent, even if it is null.
                try {
                    maintenanceStepBO?.let {
                        baseFragmentViewModel.removeMaintenancePerformed(
                            getUserEmail(),
                            getSelectedCar()?.vin,
                            it
                        )
                    } ?: run {
                        baseFragmentViewModel.removeMaintenancePerformed(
                            getUserEmail(),
                            getSelectedCar()?.vin,
                            technicalCheckBO
                        )
                    }
                } catch (e: NoConnectivityException) {
                    // Only a NoConnectivityException thrown synchronously by the call is caught
                    // here. Other failures are expected to arrive through the error observer.
                    showNetworkError()
                }
            }
        }
    }

    /**
     * Adds one row per operation of the step to the list. Nothing is added for a technical check
     * or for null operations. Rows are appended, so calling this twice would duplicate them.
     */
    private fun populateListOperations() {
        maintenanceStepBO?.let {
            // Populate operations
            if (it.operations != null) {
                for (maintenanceOperationBO: MaintenanceOperationBO in it.operations) {
                    // The list is passed as parent only for layout params; attachToRoot is false,
                    // so the row is added explicitly at the end of the loop.
                    val item = LayoutInflater.from(activity)
                        .inflate(
                            com.peldeto.mym.maintenance.R.layout.v2_item_maintenace_operation, requireView().findViewById<LinearLayout>(ViewIds.list),
                            false
                        )
                    val itemLayout: ViewGroup = item as ViewGroup
                    // Relies on the row layout having the title TextView as child 0 and the
                    // details TextView as child 1.
                    val txtTitle: TextView = itemLayout.getChildAt(0) as TextView
                    val txtDetails: TextView = itemLayout.getChildAt(1) as TextView
                    if (!TextUtils.isEmpty(maintenanceOperationBO.title)) {
                        val spannableString = SpannableString(maintenanceOperationBO.title)
                        // The bullet uses a 15 px gap and covers the whole title. An empty or null
                        // title leaves the text from the inflated layout.
                        spannableString.setSpan(
                            BulletSpan(
                                15
                            ), 0, maintenanceOperationBO.title.length, 0
                        )
                        txtTitle.text = spannableString
                    }

                    if (maintenanceOperationBO.details == null || maintenanceOperationBO.details.isEmpty()) {
                        txtDetails.visibility = View.GONE
                    } else {
                        // Each detail goes on its own line with a dash prefix. For example,
                        // ["Oil", "Filter"] becomes " - Oil\n - Filter".
                        txtDetails.text =
                            " - " + TextUtils.join("\n - ", maintenanceOperationBO.details)
                    }

                    requireView().findViewById<LinearLayout>(ViewIds.list)?.addView(itemLayout)
                }
            }
        }
    }

    /**
     * A technical check hides the toggle text, the second divider and the arrow. A step starts
     * collapsed, with the list gone and the arrow turned 180 degrees.
     */
    private fun initExpandAnimation() {
        val list: LinearLayout = requireView().findViewById<LinearLayout>(ViewIds.list)

        if (technicalCheckBO != null) {
            requireView().findViewById<CustomTextView>(ViewIds.txt_expand).visibility = View.GONE;
            requireView().findViewById<View>(ViewIds.divider2).visibility = View.GONE;
            requireView().findViewById<ImageView>(ViewIds.icon_expand).visibility = View.GONE;
        } else {
            isExpanded = false
            list.visibility = View.GONE
            requireView().findViewById<ImageView>(ViewIds.icon_expand)
                .setRotation(180F)

            requireView().findViewById<CustomTextView>(ViewIds.txt_expand)
                .setOnClickListener {
                    // The flag is flipped before the animation is built, so ExpandAnimation gets
                    // the new target state: true opens the list, false closes it.
                    isExpanded = !isExpanded
                    val expandAnimation = ExpandAnimation(list, isExpanded)
                    expandAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation) {}

                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationStart(animation: Animation) {
                            // When collapsing, the divider is shown; when expanding, it is hidden.
                            if (!isExpanded) {
                                requireView().findViewById<View>(ViewIds.divider2).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<View>(ViewIds.divider2).visibility =
                                    View.GONE
                            }

                            // The arrow turns 180 to 0 degrees when collapsing and 0 to 180 when
                            // expanding, around its centre. This view animation applies on top of
                            // the 180-degree rotation property set above.
                            val animation1: Animation = if (!isExpanded) {
                                RotateAnimation(
                                    180F,
                                    0F,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f
                                )
                            } else {
                                RotateAnimation(
                                    0F,
                                    180F,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f
                                )
                            }

                            // Matches the arrow's duration to the list animation. fillAfter keeps
                            // the final angle after the animation ends.
                            animation1.duration = expandAnimation.duration
                            animation1.fillAfter = true
                            requireView().findViewById<ImageView>(ViewIds.icon_expand)
                                .startAnimation(animation1)
                        }
                    })
                    list.startAnimation(expandAnimation)
                }
        }
    }

    private fun removeMaintenancePerformedSuccess() {
        hideLoader()
        // Sets the global reload flag so that other code reading MAINTENANCE_FORCE_RELOAD knows
        // the maintenance data has changed.
        MaintenanceConstants.MAINTENANCE_FORCE_RELOAD = true

        if (maintenanceStepBO != null) {
            // The displayed BO is marked as not performed before it goes to the listener. After
            // that the host activity is finished.
            maintenanceStepBO?.isPerformed = false
            mListener?.onCanceledMaintenanceStep(maintenanceStepBO)
        } else {
            technicalCheckBO?.isPerformed = false
            mListener?.onCanceledMaintenanceTechnical(technicalCheckBO)
        }

        getActivity()?.finish()
    }

    private fun removeMaintenancePerformedError(event: BORemoveMaintenancePerformedErrorEvent?) {
        hideLoader()
        // The error code from the event is turned into a message. A null event shows the common
        // error title with a null message.
        showError(
            getString(R.string.Common_Error),
            if (event != null) getErrorMessageByCode(event.errorCode) else null
        )
    }
}
