/*
 * Collects a user's declaration that a maintenance step or a technical check was performed: a
 * date, a mileage, an optional cost and an optional comment. onCreateView reads the item from the
 * arguments and sets labels, hints and the mileage watcher, then onActivityCreated fills the form
 * from an already performed item or shows the declaration text and builds the header. The date
 * picker and the mileage watcher fill calendar and valueMileage, and enableValidate arms the
 * validate button only once both are usable. validate writes the form into the item and sends it
 * through the view model. Observers on its LiveData then open MaintenancePerformedActivity with
 * the updated item and finish the host activity, or show an error.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.base.utils.setButtonValidate
import com.base.view.fragments.BaseFragment
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.activities.MaintenancePerformedActivity
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.AnimationUtils
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomEditText
import com.peldeto.mym.view.CustomNumberEditText
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.FontManager
import org.koin.core.module.Module
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.peldeto.mym.R as mymR

class MaintenanceDeclarationFragment : BaseFragment<MaintenanceViewModel>(MaintenanceViewModel::class),
    DatePickerDialog.OnDateSetListener {
    
    /**
     * Key under which the item travels, both in the fragment arguments and in the intent built by
     * callPerformedDetail.
     */
    private val EXTRA = "EXTRA"
    /**
     * Argument flag that onCreateView reads to decide which parcelable type the EXTRA item is read
     * as.
     */
    private val OBJECT_FLAG = "OBJECT_FLAG"
    
    /**
     * Held so that onCreateView can look up views before requireView is usable.
     */
    private var root: ViewGroup? = null
    // The car the screen shows: the view model's selected car, read anew at each use.
    @get:JvmName("selectedCarOfScreen")
    private val selectedCar get() = baseFragmentViewModel.getSelectedCar()
    /**
     * Stays null until onDateSet runs or a performed item supplies its date. While it is null,
     * enableValidate keeps the button disabled.
     */
    private var calendar: Calendar? = null
    /**
     * Item being declared. Its runtime type (MaintenanceStepBO or not) picks the title, texts,
     * picto and analytics source, and validate writes the comment and cost into it.
     */
    private var declarationObjectBO: AbstractMaintenanceBO? = null
    /**
     * Set only by the maintenanceTechBO observer, then completed and sent on by
     * callPerformedDetail(true).
     */
    private var technicalCheckBO: TechnicalCheckBO? = null
    /**
     * Set only by the maintenanceStepBO observer, then completed and sent on by
     * callPerformedDetail(false).
     */
    private var maintenanceStepBO: MaintenanceStepBO? = null
    /**
     * Mileage in the view model's unconverted unit. It is 0 at start and -1 while the field is
     * empty or holds just "-". Only values above 0 enable validation.
     */
    private var valueMileage: Long = 0L
    private var editMileage: EditText? = null
    
   /**
    * Returns the data, domain and view-model Koin modules for vehicle maintenance that
    * BaseFragment receives.
    */
   override fun getModulesList(): List<Module> {
        return listOf(
            dataVehicleMaintenanceModules,
            domainVehicleMaintenanceModules,
            vmMaintenanceViewModules,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        root = inflater.inflate(R.layout.v2_fragment_maintenance_declaration, container, false) as ViewGroup
        if (arguments != null) {
            // getBoolean yields false when OBJECT_FLAG is absent, so the item is then read as a
            // TechnicalCheckBO. Either way it is stored under the abstract type.
            declarationObjectBO = if (arguments!!.getBoolean(OBJECT_FLAG)) {
                arguments?.getParcelable<MaintenanceStepBO>(EXTRA)
            } else {
                arguments?.getParcelable<TechnicalCheckBO>(EXTRA)
            }
        }

        // Currency label next to the cost field, taken from the view model; initViews sets it
        // again.
        root?.findViewById<CustomTextView>(R.ViewIds.txt_currency)?.text =
            baseFragmentViewModel.getPriceUnit()
        root?.findViewById<CustomTextView>(R.ViewIds.txt_label_date)?.text =
            getString(mymR.string.Maintenance_Declaration_Date) + "*"
        // The date field is a text view that acts as a button. initViews attaches the same
        // listener again.
        root?.findViewById<CustomTextView>(R.ViewIds.edit_date)?.setOnClickListener { showDatePicker() }


        // The brand check together with the allowAllCaps resource upper-cases the hint in the
        // default locale. The trailing star matches the mandatory-field legend set below.
        if (baseFragmentViewModel.isCitroen() && resources.getBoolean(mymR.bool.allowAllCaps)) {
            root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_mileage)?.hint =
                getString(mymR.string.VehicleSpecs_Mileage).uppercase(Locale.getDefault()) + "*"
        } else {
            root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_mileage)?.hint =
                getString(mymR.string.VehicleSpecs_Mileage) + "*"
        }

        // Safe cast: if the view is not an EditText, editMileage is null and the watcher, restore
        // and focus steps are skipped.
        editMileage = root?.findViewById<View>(R.ViewIds.edit_mileage) as? EditText
        editMileage?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Converts the displayed value from the user's unit back to the stored unit, for
            // example "12000" becomes 12000f and then getUnconvertedDistanceRounded. A lone "-" is
            // excluded because it cannot be parsed as a Float. Empty or "-" sends -1, which
            // disables validation.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty() && s.toString() != "-") {
                    onValidateMileage(
                        baseFragmentViewModel
                            .getUnconvertedDistanceRounded(
                                editMileage?.text.toString().toFloat()
                            )
                    )
                } else {
                    onValidateMileage(-1)
                }
            }
        })

        root?.findViewById<CustomTextView>(R.ViewIds.txt_mandatory)?.text =
            "*" + getString(mymR.string.Common_Error_MandatoryField)

        // Error display is switched off for comment and cost. Only the mileage layout gets an
        // error, from the isMileageExceeded observer.
        root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_comment)?.isErrorEnabled =
            false
        root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_cost)?.isErrorEnabled =
            false

        // Same brand and all-caps condition as the mileage hint. The brand's bold font is applied
        // to every label and hint.
        if (baseFragmentViewModel.isCitroen() && resources.getBoolean(mymR.bool.allowAllCaps)) {
            val tf = FontManager.getInstance()
                .getTypeface(context, getString(mymR.string.brand_font_bold))
            root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_cost)?.hint =
                getString(mymR.string.Maintenance_Declaration_Amount).uppercase(Locale.getDefault())
            root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_comment)?.hint =
                getString(mymR.string.Maintenance_Comment).uppercase(Locale.getDefault())
            root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_comment)?.typeface =
                tf
            root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_cost)?.typeface =
                tf
            root?.findViewById<TextInputLayout>(R.ViewIds.textInputLayout_mileage)?.typeface =
                tf
            root?.findViewById<CustomTextView>(R.ViewIds.txt_label_date)?.typeface =
                tf
            root?.findViewById<CustomTextView>(R.ViewIds.edit_date)?.typeface = tf
            root?.findViewById<CustomTextView>(R.ViewIds.txt_comment_add)?.typeface =
                tf
        }

        // Tint the calendar icon of the date field
        val calendarIcon =
            root?.findViewById<CustomTextView>(R.ViewIds.edit_date)?.compoundDrawables?.get(0)
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource. Index 0 of compoundDrawables is the left drawable, and it is set
        // back as the relative start drawable.
        calendarIcon?.let { it.mutate()
        val wrapDrawable = DrawableCompat.wrap(it)
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(requireContext(), mymR.color.findMyCarMarker))
        // root was inflated at the top of this method, so the non-null assertion holds here.
        TextViewCompat.setCompoundDrawablesRelative(root!!.findViewById<CustomTextView>(R.ViewIds.edit_date), it, null, null, null)
        }


        return root
    }



    /**
     * Repeats the currency label and the date click listener on the view returned by requireView.
     */
    override fun initViews(view: View) {
        requireView().findViewById<CustomTextView>(R.ViewIds.txt_currency).text =
            baseFragmentViewModel.getPriceUnit()
        requireView().findViewById<CustomTextView>(R.ViewIds.edit_date).setOnClickListener { showDatePicker() } // Open Dialog on Click button
        // A picker restored after recreation gets its listener again before its dialog is built.
        (childFragmentManager.findFragmentByTag("datePicker") as? DatePickerFragment)?.setListener(this)

    }

    private fun showDatePicker() {
        // The picker is seeded with today's date. Opening it leaves calendar as it is; only a
        // picked date changes it.
        val today = Calendar.getInstance()
        val datePickerFragment = DatePickerFragment()
        val datePickerDialog = datePickerFragment.newInstance(
            today.get(Calendar.YEAR), today.get(
                Calendar.MONTH
            ), today.get(Calendar.DATE)
        )
        // The tag must match the one initViews looks up, so a picker restored after recreation can
        // get its listener again.
        datePickerDialog.show(childFragmentManager, "datePicker")
        datePickerDialog.setListener(this)
    }

    /**
     * Registers the four results of updateMaintenancePerformed. All of them are bound to the view
     * lifecycle, so they stop when the view is destroyed.
     */
    override fun initObservers() {
        baseFragmentViewModel.maintenanceStepBO.observe(
            viewLifecycleOwner
        ) {
            // Only an item flagged as performed counts as success. It is copied into
            // maintenanceStepBO before callPerformedDetail reads it.
            if (baseFragmentViewModel.maintenanceStepBO.value?.isPerformed == true) {
                hideLoader()
                maintenanceStepBO =
                    baseFragmentViewModel.maintenanceStepBO.value
                callPerformedDetail(false)
                activity?.finish()
            }
        }
        baseFragmentViewModel.maintenanceTechBO.observe(
            viewLifecycleOwner
        ) {
            // Same success path for a technical check; callPerformedDetail(true) reads
            // technicalCheckBO.
            if (baseFragmentViewModel.maintenanceTechBO.value?.isPerformed == true) {
                hideLoader()
                technicalCheckBO =
                    baseFragmentViewModel.maintenanceTechBO.value
                callPerformedDetail(true)
                activity?.finish()
            }
        }
        baseFragmentViewModel.showAPIErrorMaintenancePerformed.observe(
            viewLifecycleOwner
        ) {
            // On an API error the loader is cleared and a dialog shows the message that
            // getErrorMessageByCode gives for the error's code.
            baseFragmentViewModel.showAPIErrorMaintenancePerformed.value?.let {
                hideLoader()
                showError(
                    getString(mymR.string.Common_Error),
                    getErrorMessageByCode(it.errorCode)
                )
            }
        }
        baseFragmentViewModel.isMileageExceeded.observe(
            viewLifecycleOwner,
            androidx.lifecycle.Observer {
                // Every emission, whatever its value, hides the loader and puts the code-202
                // message on the mileage field, leaving the user on the form.
                hideLoader()
                requireView().findViewById<TextInputLayout>(R.ViewIds.textInputLayout_mileage).error =
                    getErrorMessageByCode(202)
            })
    }

    /**
     * Copies the chosen date and valueMileage onto the item from the view model. It raises the
     * car's mileage only when the declared value is at least the current one, then passes the item
     * to MaintenancePerformedActivity under EXTRA, with TECHNICAL_FLAG telling which type it is.
     */
    private fun callPerformedDetail(technicalCheckBOFlag: Boolean) {
        val i = Intent(
            requireContext(),
            MaintenancePerformedActivity::class.java
        )
        if (technicalCheckBOFlag) {
            technicalCheckBO?.theoricDate = calendar?.time
            technicalCheckBO?.performedMileage = valueMileage
            // If the car is 15000 and 14000 is declared, there is no update; 16000 triggers
            // updateMileage. A null car compares against 0.
            if (valueMileage >= (selectedCar?.mileage ?: 0L)) {
                baseFragmentViewModel.updateMileage(valueMileage)
            }
            // The cast to Parcelable? selects the Parcelable overload of putExtra and lets a null
            // item pass.
            i.putExtra(EXTRA, technicalCheckBO as Parcelable?)
            i.putExtra("TECHNICAL_FLAG", true)
        } else {
            maintenanceStepBO?.dateComputed = calendar?.time
            maintenanceStepBO?.mileageComputed = valueMileage
            if (valueMileage >= selectedCar?.mileage ?: 0L) {
                baseFragmentViewModel.updateMileage(valueMileage)
            }
            i.putExtra(EXTRA, maintenanceStepBO as Parcelable?)
            i.putExtra("TECHNICAL_FLAG", false)
        }

        activity?.finish()
        startActivity(i)
    }

    /**
     * Puts the item under EXTRA. The conditional cast throws ClassCastException for an item that
     * is neither a MaintenanceStepBO nor a TechnicalCheckBO.
     */
    fun newInstance(declarationObjectBO: AbstractMaintenanceBO): com.peldeto.mym.activity.maintenance.MaintenanceDeclarationFragment {
        val maintenanceDeclarationFragment = com.peldeto.mym.activity.maintenance.MaintenanceDeclarationFragment()
        val bundle = Bundle()
        bundle.putParcelable(
            EXTRA,
            if (declarationObjectBO is MaintenanceStepBO) declarationObjectBO else (declarationObjectBO as TechnicalCheckBO)
        )
        maintenanceDeclarationFragment.arguments = bundle
        return maintenanceDeclarationFragment
    }

    /**
     * Runs after onCreateView, so the views and declarationObjectBO are already in place when the
     * form is filled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val btnValidate =
            requireView().findViewById<CustomButton>(R.ViewIds.btn_validate)
        // When the arguments gave no item, all item-dependent setup is skipped and only the
        // validate state, focus listeners and header are set.
        if (declarationObjectBO != null) {

            if (declarationObjectBO is MaintenanceStepBO) {
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_title).text =
                    getString(mymR.string.MaintenanceTimeline_PeridodicEventLabel)
                requireView().findViewById<ImageView>(R.ViewIds.imgPicto).setImageResource(mymR.drawable.ic_maintenance_picto_car)
            } else {
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_title).text =
                    getString(mymR.string.MaintenanceTimeline_VehicleInspection_Label)
                requireView().findViewById<ImageView>(R.ViewIds.imgPicto)
                    .setImageResource(mymR.drawable.ic_technical_check_picto)
            }

            // A performed item restores the date from the same fields that callPerformedDetail
            // writes: dateComputed for a step, theoricDate for a check.
            if (declarationObjectBO?.isPerformed == true) {
                calendar = Calendar.getInstance()
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_description).visibility =
                    View.GONE
                if (declarationObjectBO is MaintenanceStepBO) {
                    calendar?.time = (declarationObjectBO as MaintenanceStepBO).dateComputed
                } else {
                    calendar?.time = (declarationObjectBO as? TechnicalCheckBO)?.theoricDate
                }
                // Formatted with the Common_LocalDateFormat pattern in English, exactly as
                // onDateSet does, so restored and picked dates look the same.
                requireView().findViewById<CustomTextView>(R.ViewIds.edit_date).text =
                    SimpleDateFormat(getString(mymR.string.Common_LocalDateFormat), Locale.ENGLISH).format(
                        calendar?.time
                    )
                requireView().findViewById<CustomTextView>(R.ViewIds.edit_date).setTextColor(
                    UIUtils.getTextColor(
                        context,
                        mymR.style.MaintenanceDeclaration_TextEditable
                    )!!
                )
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_label_date).visibility =
                    View.VISIBLE

                // onValidateMileage first stores the unconverted value. setText then shows the
                // converted value and fires the watcher, which replaces valueMileage with the
                // rounded value unconverted from that text.
                if (declarationObjectBO is MaintenanceStepBO) {
                    onValidateMileage((declarationObjectBO as MaintenanceStepBO).mileageComputed)
                    editMileage?.setText(
                        baseFragmentViewModel.convertMileage(
                            (declarationObjectBO as MaintenanceStepBO).mileageComputed
                        ).toString()
                    )
                } else {
                    onValidateMileage((declarationObjectBO as TechnicalCheckBO).performedMileage.toLong())
                    editMileage?.setText(
                        baseFragmentViewModel.convertMileage(
                            (declarationObjectBO as TechnicalCheckBO).performedMileage.toLong()
                        ).toString()
                    )
                }

                // Cost is shown only when above 0, because validate stores 0f for an empty cost
                // field.
                if ((declarationObjectBO?.performedCost ?: 0f) > 0f) {
                    requireView().findViewById<CustomNumberEditText>(R.ViewIds.edit_cost).setText(
                        declarationObjectBO?.performedCost.toString()
                    )
                }

                requireView().findViewById<CustomEditText>(R.ViewIds.edit_comment)
                    .setText(declarationObjectBO?.performedComment)
            } else {
                // Undeclared item: the date field shows the placeholder label with its star. The
                // real label stays INVISIBLE, keeping its space, until onDateSet makes it visible.
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_description).visibility =
                    View.VISIBLE
                if (declarationObjectBO is MaintenanceStepBO) {
                    requireView().findViewById<CustomTextView>(R.ViewIds.txt_description).text =
                        getString(mymR.string.Maintenance_Declaration_Text, getString(mymR.string.brand_name))
                } else {
                    requireView().findViewById<CustomTextView>(R.ViewIds.txt_description).text =
                        getString(mymR.string.VehicleInspection_DeclarationPage_Text)
                }
                requireView().findViewById<CustomTextView>(R.ViewIds.edit_date).text =
                    getString(mymR.string.Maintenance_Declaration_Date) + "*"
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_label_date).visibility =
                    View.INVISIBLE
            }

            // Without a saved comment, the comment input stays hidden behind the add link. Tapping
            // the link hides it, fades the input in, focuses it and opens the keyboard.
            if (TextUtils.isEmpty(declarationObjectBO?.performedComment)) {
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_comment_add).visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_comment_add)
                    .setOnClickListener {
                        requireView().findViewById<CustomTextView>(R.ViewIds.txt_comment_add).visibility =
                            View.GONE
                        AnimationUtils.showFadeIn(requireView().findViewById<TextInputLayout>(R.ViewIds.textInputLayout_comment))
                        requireView().findViewById<CustomEditText>(R.ViewIds.edit_comment).requestFocus()

                        UIUtils.openKeyboard(requireView().findViewById<CustomEditText>(R.ViewIds.edit_comment))
                    }
                requireView().findViewById<TextInputLayout>(R.ViewIds.textInputLayout_comment).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<CustomTextView>(R.ViewIds.txt_comment_add).visibility =
                    View.INVISIBLE
            }
        }

        if (btnValidate != null) {
            // Sets the first button state. A performed item with mileage above 0 and a date gives
            // an enabled button, otherwise it is disabled.
            enableValidate()
        }

        val editCost = requireView().findViewById<CustomNumberEditText>(R.ViewIds.edit_cost)
        if (editCost != null) {
            setFocusChangeListener(editCost)
        }

        val editMileage = this.editMileage
        if (editMileage != null) {
            setFocusChangeListener(editMileage)
        }

        val editComment = requireView().findViewById<CustomEditText>(R.ViewIds.edit_comment)
        if (editComment != null) {
            // When the comment field gains focus, the scroll view jumps to its bottom plus 1000
            // after 600 ms. If the fragment's view is gone by then, nothing happens.
            editComment.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    Handler().postDelayed({
                        val currentView = view ?: return@postDelayed
                        currentView.findViewById<ScrollView>(R.ViewIds.scrollView).scrollTo(
                            0,
                            currentView.findViewById<CustomEditText>(R.ViewIds.edit_comment).bottom + 1000
                        )
                    }, 600L)
                }
            }
        }

        // Initialize headers
        initHeader()
    }

    /**
     * Tints the picto white and its background with the header color. For a step it builds the
     * subtitle from the step's age and theoretical mileage; otherwise it hides the subtitle.
     */
    private fun initHeader() {
        // Tint the header picto and its background
        requireView().findViewById<ImageView>(R.ViewIds.imgPicto)?.let { imgPicto ->
            imgPicto.drawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            // The background is read again inside let; the let only guards against a missing
            // background.
            imgPicto.background?.let {
                imgPicto.background.setColorFilter(
                    ContextCompat.getColor(requireContext(), mymR.color.maintenanceDetailsHeaderBackground),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }

        // Set up the title and subtitle for MaintenanceStepBO
        if (declarationObjectBO is MaintenanceStepBO) {
            requireView().findViewById<CustomTextView>(R.ViewIds.txt_subtitle)?.visibility = View.VISIBLE

            (declarationObjectBO as MaintenanceStepBO).let { step ->
                if (step.mileageTheo > 0L) {
                    // Joined as "<formatted age> <Or> <rounded distance with unit>", for example
                    // an age in years and months followed by a distance.
                    val monthsTitle: String = baseFragmentViewModel.getFormattedYearsAndMonths(step.age).toString()
                    
                    val subTitle: String = monthsTitle + " " + getString(mymR.string.Common_Or) + " " +
                            baseFragmentViewModel.getRoundedDistanceWithUnit(step.mileageTheo)

                    requireView().findViewById<CustomTextView>(R.ViewIds.txt_subtitle)?.text = subTitle
                } else {
                    // With no theoretical mileage the title is set to the periodic label. The
                    // subtitle stays visible with its layout text.
                    requireView().findViewById<CustomTextView>(R.ViewIds.txt_title).text =
                        getString(mymR.string.MaintenanceTimeline_PeridodicEventLabel)
                }
            }
        } else {
            requireView().findViewById<CustomTextView>(R.ViewIds.txt_subtitle).visibility = View.GONE
        }
    }

    /**
     * Shared focus handling for cost and mileage: 600 ms after focus, the scroll view scrolls to
     * the field's bottom plus 100, unless the fragment's view is gone by then.
     */
    private fun setFocusChangeListener(editText: EditText) {
        editText.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                Handler().postDelayed({
                    // Scroll below the focused field
                    val currentView = view ?: return@postDelayed
                    currentView.findViewById<ScrollView>(R.ViewIds.scrollView)
                        .scrollTo(0, editText.bottom + 100)
                }, 600L)
            }
        }
    }

    /**
     * Builds the calendar from the current instant with year, month and day replaced, so the time
     * of day is the moment of picking. The month is zero-based, so picking 5 March gives month 2.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar = Calendar.getInstance()
        calendar!![Calendar.YEAR] = year
        calendar!![Calendar.MONTH] = month
        calendar!![Calendar.DAY_OF_MONTH] = dayOfMonth

        requireView().findViewById<CustomTextView>(R.ViewIds.edit_date).text =
            SimpleDateFormat(getString(mymR.string.Common_LocalDateFormat), Locale.ENGLISH).format(
                calendar!!.time
            )
        requireView().findViewById<CustomTextView>(R.ViewIds.edit_date).setTextColor(
            UIUtils.getTextColor(
                context,
                mymR.style.MaintenanceDeclaration_TextEditable
            )!!
        )
        // Only the brand check is used here, without allowAllCaps. The picked date takes the font
        // from the TextValue style.
        if (baseFragmentViewModel.isCitroen()) {
            requireView().findViewById<CustomTextView>(R.ViewIds.edit_date).typeface =
                FontManager.getInstance().getTypeface(
                    context,
                    UIUtils.getFontFromStyle(
                        context,
                        mymR.style.MaintenanceDeclaration_TextValue
                    )
                )
        }
        requireView().findViewById<CustomTextView>(R.ViewIds.txt_label_date).visibility = View.VISIBLE
        // A date now exists, so the button turns on if valueMileage is already above 0.
        enableValidate()
    }

    /**
     * Single entry point for mileage changes, used by the watcher and by the restore in
     * onActivityCreated.
     */
    fun onValidateMileage(newMileage: Long) {
        valueMileage = newMileage
        enableValidate()
    }

    /**
     * Valid means valueMileage > 0 and a non-null calendar. For example, -1 from an empty field
     * gives a disabled button. The click listener is attached only when the state is valid.
     */
    private fun enableValidate() {
        val valueValidate = valueMileage > 0 && calendar != null
        requireView().findViewById<CustomButton>(R.ViewIds.btn_validate).setButtonValidate(valueValidate)
        if (valueValidate) {
            requireView().findViewById<CustomButton>(R.ViewIds.btn_validate).setOnClickListener {
                validate()
            }
        }
    }

    /**
     * Writes the comment (possibly empty) and the cost (0f when empty) into the item, sends
     * analytics, then calls updateMaintenancePerformed. The result arrives through the observers,
     * not a return value.
     */
    private fun validate() {
        UIUtils.closeKeyboard(editMileage)
        // Analytics source shared by every click event below, chosen by the item's type.
        val source = if (declarationObjectBO is MaintenanceStepBO) "MAINTENANCE_PERFORM" else "TECHNICALCHECK_PERFORM"
        declarationObjectBO?.performedComment = requireView().findViewById<CustomEditText>(R.ViewIds.edit_comment).text.toString()
        if (!TextUtils.isEmpty(requireView().findViewById<CustomNumberEditText>(R.ViewIds.edit_cost).text)){
            declarationObjectBO?.performedCost = requireView().findViewById<CustomNumberEditText>(R.ViewIds.edit_cost).text.toString().toFloat()
            // The cost and comment events can both fire. Plain FORM_CONFIRM fires only when both
            // fields are empty.
            baseFragmentViewModel.pushClickEvent(source,"CLICK_CONFIRM","FORM_CONFIRM_WITH_COST","")
        } else {
            declarationObjectBO?.performedCost = 0f
        }
        if (!TextUtils.isEmpty(requireView().findViewById<CustomEditText>(R.ViewIds.edit_comment).text)) baseFragmentViewModel.pushClickEvent(source,"CLICK_CONFIRM","FORM_CONFIRM_WITH_COMMENT","")
        if (TextUtils.isEmpty(requireView().findViewById<CustomNumberEditText>(R.ViewIds.edit_cost).text) && TextUtils.isEmpty(requireView().findViewById<CustomEditText>(R.ViewIds.edit_comment).text)) baseFragmentViewModel.pushClickEvent(source,"CLICK_CONFIRM","FORM_CONFIRM","")
        try {
            showLoader()
            // Sends the unconverted valueMileage, the picked date and the VIN of the currently
            // selected car. A NoConnectivityException from this call clears the loader and shows
            // the network error.
            baseFragmentViewModel.updateMaintenancePerformed(
                baseFragmentViewModel.getUserEmailId(),
                baseFragmentViewModel.getSelectedCar()?.vin,
                declarationObjectBO,
                valueMileage,
                calendar?.time
            )
        } catch (e: NoConnectivityException) {
            hideLoader()
            showNetworkError()
        }
    }
}
