/*
 * Collects PIN codes in one of three modes picked by the "PIN_CODE_TYPE" argument that newInstance
 * stores: create, reset or edit. Text watchers re-run validation on each keystroke, asking the
 * view model to check digit count, equality and validity, then update error texts, field icons,
 * the validate button and the optional textPinChangeNotifier. In edit mode, tapping validate sends
 * the old and new PIN to changePinCode, and initObservers turns the result into a success
 * callback, an inline error or a warning dialog. Views are looked up by id through requireView, so
 * the helpers only work while the fragment's view exists.
 */
package com.base.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.base.framework.callback.PinCodeCallback
import com.base.framework.callback.TextPinChangeNotifier
import com.base.framework.di.domainPinCode
import com.base.framework.di.vmPinCodeModules
import com.base.utils.Result
import com.base.view.viewmodel.PinCodeFragmentViewModel
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.dialog.WarningResetPinDialogFragment
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * The base class receives the view model class and the Koin modules from getModulesList.
 */
class PinCodeFragment : BaseFragment<PinCodeFragmentViewModel>(PinCodeFragmentViewModel::class) {

    /**
     * Assigned only through setPinCodeCallback, which must happen before a Success result is
     * observed, or reading this lateinit field throws.
     */
    private lateinit var pinCodeCallback: PinCodeCallback
    /**
     * Optional; while null, validation outcomes are only shown on screen and never reported
     * outward.
     */
    private var textPinChangeNotifier: TextPinChangeNotifier? = null
    /**
     * Resolved from Koin on first access, so it needs the modules from getModulesList to be loaded
     * by then.
     */
    private val pinCodeFragmentViewModel by
    lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { getViewModel<PinCodeFragmentViewModel>() }
    /**
     * Set in initViews; every helper that touches the button needs initViews to have run first.
     */
    lateinit var btnValidate: CustomButton

    /**
     * Shared by the PIN and confirm fields in create and reset modes, so an edit in either field
     * re-checks the pair.
     */
    val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            controlPinAndConfirmPinTextFields()
        }
    }

    /**
     * Used in edit mode on all three fields, so any edit goes through the old-PIN check before the
     * pair check.
     */
    private val textWatcherEditCode: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
           controlTextFields()
        }
    }
    override fun getModulesList(): List<Module> {
        return listOf(vmPinCodeModules, domainPinCode)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_code_pin_refacto, container, false) as ViewGroup
    }

    /**
     * A missing or unknown type matches no branch, which leaves the layout's defaults while still
     * attaching the click listener and disabling the button.
     */
    override fun initViews(view: View) {
        btnValidate = view.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate)
        enableButtonValidate(false)
        val pin_code_type = arguments?.getString("PIN_CODE_TYPE")
        when (pin_code_type) {
            "PIN_CODE_CREATE" -> {
                pinCodeFragmentViewModel.pushOpenScreenEvent("MYACCOUNT_CHANGE_PIN")
                hideOldPinLayout(true)
                // With the button hidden in this mode, textPinChangeNotifier is the only outward
                // signal that the pair is acceptable.
                hideValidateButton(true)
                hideTitle(true)
                setHintTextPin(getString(R.string.MediumAuth_SafetyCode_Set))
                setTextDescriptionPin(getString(R.string.MediumAuth_SafetyCode_Definition))
                setHintTextConfirmPin(getString(R.string.MediumAuth_SafetyCode_Confirm))
                setPintEditTextWatcher(textWatcher)
                setConfirmPintEditTextWatcher(textWatcher)
                setFocusOnPinCodeEditText()
            }
            "PIN_CODE_RESET" -> {
                pinCodeFragmentViewModel.pushOpenScreenEvent("MYACCOUNT_RESET")
                hideOldPinLayout(true)
                hideValidateButton(true)
                hideTitle(true)
                setHintTextPin(getString(R.string.MediumAuth_SafetyCode_Set))
                setTextDescriptionPin(getString(R.string.MediumAuth_SafetyCode_Definition))
                setHintTextConfirmPin(getString(R.string.MediumAuth_SafetyCode_Confirm))
                setPintEditTextWatcher(textWatcher)
                setConfirmPintEditTextWatcher(textWatcher)
                setFocusOnPinCodeEditText()
            }
            "PIN_CODE_EDIT" -> {
                hideTitle(true)
                hideOldPinLayout(false)
                hideValidateButton(false)
                // The old-PIN description is a format string that takes a second string resource
                // as its argument.
                setTextDescriptionOldPin(getString(R.string.MediumAuth_SafetyCode_Set_Old, getString(
                    com.peldeto.mym.R.string.MyBrand)))
                setTextDescriptionPin(getString(R.string.MediumAuth_SafetyCode_Set_New))
                setHintTextPin(getString(R.string.MediumAuth_SafetyCode_New_Code))
                setHintTextConfirmPin(getString(R.string.MediumAuth_SafetyCode_Confirmation))
                setOldPintEditTextWatcher(textWatcherEditCode)
                setPintEditTextWatcher(textWatcherEditCode)
                setConfirmPintEditTextWatcher(textWatcherEditCode)
            }
        }
        // The click only checks that old and new PIN are non-empty and never reads the confirm
        // field, so it relies on the watchers having enabled the button only after all checks
        // passed. For example, old "1234" with an empty new PIN shows the incorrect-code error
        // instead of calling the view model.
        setOnClickValidateListener(View.OnClickListener { view ->
            val oldPinCode: String = getOldPinCodeFromEdit()
            val pinCode: String = getPinCodeFromEdit()
            if (oldPinCode.isNotEmpty() && pinCode.isNotEmpty())
                pinCodeFragmentViewModel.changePinCode(oldPinCode, pinCode)
            else
                showErrorPin(true, getString(R.string.MediumAuth_SafetyCode_Incorrect))

        })
        enableButtonValidate(false)
    }


    /**
     * Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
     */
    override fun initObservers() {
        baseFragmentViewModel
            .changePinCodeResult.observe(viewLifecycleOwner, { result ->
                if(result is Result.Success){
                    // Passes the view model's pinCode, not the text typed into the field.
                    pinCodeCallback.onValidateCodePinSuccess(baseFragmentViewModel.pinCode)
                } else if (result is Result.Failure) {
                    // Codes 2315 and 2308 map to their own inline messages, 2317 opens the reset
                    // warning dialog instead of an inline error, and any other code shows the
                    // failure's own message.
                    when (result.errorCode) {
                        2315 -> {
                            showErrorPin(true, getString(R.string.AuthManager_ErrorCode_2315))
                        }
                        2308 -> {
                            showErrorPin(true, getString(R.string.MediumAuth_SafetyCode_Incorrect))
                        }
                        2317 -> showDialog(
                            WarningResetPinDialogFragment.newInstance(true)
                        )
                        else ->
                        { showErrorPin(true, result.message)
                        }
                    }
                } else {
                    // Any result that is neither Success nor Failure is only logged, with no
                    // change on screen.
                    MyMLogger.e(LogCategory.UX, "Change pin Result not handled  , result = $result")
                }

            })
    }

    /**
     * Runs the checks in order: digit count, then equality, then the validity of each code. While
     * the count check fails, icons are cleared and no error is shown, so a user who is still
     * typing sees no error. A mismatch shows the non-identical error, and a matching pair that
     * fails isPinCodeValid shows the invalid-code error. The button is enabled only in the
     * all-pass case.
     */
    fun controlPinAndConfirmPinTextFields() {
        val pinCode = getPinCodeFromEdit()
        val confirmPin = getConfirmPinFromEdit()
        val conditionsValid: Boolean
        if (pinCodeFragmentViewModel.checkPinDigitCount(
                pinCode, confirmPin
            )
        ) {
            conditionsValid = if (pinCodeFragmentViewModel.checkPinCodeEquality(
                    pinCode, confirmPin
                )
            ) {
                // Clears any earlier mismatch error before the validity check, so the message on
                // screen only ever reflects the current stage.
                showErrorPin(false, "")
                if (pinCodeFragmentViewModel.isPinCodeValid(
                        pinCode
                    )
                    && pinCodeFragmentViewModel.isPinCodeValid(
                        confirmPin
                    )
                ) {
                    enableButtonValidate(true)
                    enableIconValidate("validate")
                    true
                } else {
                    enableIconValidate(
                        "error"
                    )
                    showErrorPin(
                        true,
                        getString(R.string.MediumAuth_Error_InvalidPINCode)
                    )
                    false
                }
            } else {
                enableButtonValidate(false)
                enableIconValidate("error")
                showErrorPin(
                    true,
                    getString(R.string.MediumAuth_Error_NonIdenticalPINCodes)
                )
                false
            }
        } else {
            conditionsValid = false
            enableIconValidate("none")
            enableButtonValidate(false)
            showErrorPin(false, "")
        }
        // The notifier is told the outcome after every run, both ok and not ok, so it can follow
        // each keystroke.
        if (textPinChangeNotifier != null) {
            if (conditionsValid) {
                textPinChangeNotifier!!.pinCodeOk()
            } else {
                textPinChangeNotifier!!.pinCodeNotOk()
            }
        }
    }

    fun setPinCodeCallback(pPinCodeCallback: PinCodeCallback) {
        pinCodeCallback = pPinCodeCallback
    }

    fun setTextPinChangeNotifier(pTextPinChangeNotifier: TextPinChangeNotifier) {
        textPinChangeNotifier = pTextPinChangeNotifier
    }

    companion object {
        /**
         * Stores the type under the key that initViews reads; only "PIN_CODE_CREATE",
         * "PIN_CODE_RESET" and "PIN_CODE_EDIT" configure the screen.
         */
        fun newInstance(type: String): PinCodeFragment {
            val args = Bundle()
            args.putString("PIN_CODE_TYPE", type)
            val fragment = PinCodeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Besides toggling isEnabled, the button's background color is swapped between the colored and
     * disabled resources.
     */
    fun enableButtonValidate(enabled: Boolean) {
        btnValidate.isEnabled = enabled
        btnValidate.setBackgroundColor(resources.getColor(if (enabled) R.color.btnValidateBackgroundColored else R.color.btnValidateBackgroundDisabled))
    }

    fun setFocusOnPinCodeEditText() {
        requireView().findViewById<EditText>(R.id.edittext_pin).requestFocus()
    }

    fun showErrorMsg(title: String?, message: String?) {
        showError(title, message)
    }

    /**
     * Only delegates to the base implementation.
     */
    override fun showNetworkError() {
        super.showNetworkError()
    }

    /**
     * The message is only written when showing; hiding just sets GONE and leaves the old text in
     * place.
     */
    fun showErrorOldPin(show: Boolean, message: String?) {
        if (show) {
            requireView().findViewById<CustomTextView>(R.id.tv_error_oldPin).visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.tv_error_oldPin).text = message
        } else requireView().findViewById<CustomTextView>(R.id.tv_error_oldPin).visibility =
            View.GONE
    }

    /**
     * Shared by the pair checks and the server error handling, so a later keystroke can replace or
     * hide a server error.
     */
    fun showErrorPin(show: Boolean, message: String?) {
        if (show) {
            requireView().findViewById<TextView>(R.id.tv_error_pin).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_error_pin).text = message
        } else requireView().findViewById<TextView>(R.id.tv_error_pin).visibility = View.GONE
    }

    /**
     * Reads the current text on each call; an empty field gives "".
     */
    fun getPinCodeFromEdit(): String {
        val pinCode =
            requireView().findViewById<EditText>(R.id.edittext_pin).text.toString()
        return pinCode
    }

    fun getOldPinCodeFromEdit(): String {
        val pinCode = requireView().findViewById<EditText>(R.id.edittext_oldPin).text.toString()
        return pinCode
    }

    fun getConfirmPinFromEdit(): String {
        val pinCode = requireView().findViewById<EditText>(R.id.edittext_check_pin).text.toString()
        return pinCode
    }

    /**
     * GONE also removes the layout's space, so the fields below move up.
     */
    fun hideOldPinLayout(hide: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.oldPinLayout).visibility =
            if (hide) View.GONE else View.VISIBLE
    }

    fun hideValidateButton(hide: Boolean) {
        btnValidate.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun hideTitle(hide: Boolean) {
        requireView().findViewById<CustomTextView>(R.id.tvTitleOfFragment).visibility =
            if (hide) View.GONE else View.VISIBLE
    }

    fun setTextTitleOfFragment(titleOfFragment: String?) {
        requireView().findViewById<CustomTextView>(R.id.tvTitleOfFragment)
            .setText(titleOfFragment)
    }

    fun setTextDescriptionOldPin(descriptionOldPin: String?) {
        requireView().findViewById<CustomTextView>(R.id.tvDescriptionOldPin)
            .setText(descriptionOldPin)
    }

    fun setHintTextOldPin(textOldPin: String?) {
        requireView().findViewById<EditText>(R.id.edittext_oldPin)
            .setHint(textOldPin)
    }

    fun setTextDescriptionPin(descriptionPin: String?) {
        requireView().findViewById<CustomTextView>(R.id.tvDescriptionPin)
            .setText(descriptionPin)
    }

    fun setHintTextPin(textPin: String?) {
        requireView().findViewById<TextInputLayout>(R.id.textInputLayout_pin)
            .setHint(textPin)
    }

    fun setHintTextConfirmPin(textConfirmPin: String?) {
        requireView().findViewById<TextInputLayout>(R.id.textInputLayout_pin_confirm)
            .setHint(textConfirmPin)
    }

    /**
     * addTextChangedListener adds to any existing watchers, so attaching the same watcher twice
     * would run validation twice per edit.
     */
    fun setOldPintEditTextWatcher(watcher: TextWatcher?) {
        requireView().findViewById<EditText>(R.id.edittext_oldPin)
            .addTextChangedListener(watcher)
    }

    fun setPintEditTextWatcher(watcher: TextWatcher?) {
        requireView().findViewById<EditText>(R.id.edittext_pin)
            .addTextChangedListener(watcher)
    }

    fun setConfirmPintEditTextWatcher(watcher: TextWatcher?) {
        requireView().findViewById<EditText>(R.id.edittext_check_pin)
            .addTextChangedListener(watcher)
    }

    fun setOnClickValidateListener(onClickListener: View.OnClickListener) {
        btnValidate.setOnClickListener(onClickListener)
    }

    /**
     * In edit mode, until the old PIN has exactly 4 characters, the button stays disabled with no
     * error shown. At 4 characters, an old PIN that fails isPinCodeValid shows an error, and only
     * a valid one goes on to the pair check. For example, "123" disables the button quietly, and a
     * 4-character invalid code shows the invalid-code error.
     */
    fun controlTextFields() {
        val oldPinCode: String = getOldPinCodeFromEdit()
        if (oldPinCode.length == 4) {
            if (pinCodeFragmentViewModel.isPinCodeValid(oldPinCode)) {
                showErrorOldPin(false, "")
                controlPinAndConfirmPinTextFields()
            } else {
                enableButtonValidate(false)
                showErrorOldPin(true, getString(R.string.MediumAuth_Error_InvalidPINCode))
            }
        } else {
            enableButtonValidate(false)
            showErrorOldPin(false, "")
        }
    }

    /**
     * Accepts "validate", "error" or anything else. Any other string, such as "none", clears the
     * icons on both fields, and both fields always get the same icon. If context is null the
     * drawable is null, so no icon is drawn.
     */
    fun enableIconValidate(iconState: String) {
        if (iconState == "validate") {
            requireView().findViewById<EditText>(R.id.edittext_pin)
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context?.let { ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_validate
                        ) },
                        null
                )
            requireView().findViewById<EditText>(R.id.edittext_check_pin)
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context?.let { ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_validate
                        ) },
                        null
                )
        } else if (iconState == "error") {
            requireView().findViewById<EditText>(R.id.edittext_pin)
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context?.let { ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_ac_error
                        ) },
                        null
                )
            requireView().findViewById<EditText>(R.id.edittext_check_pin)
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context?.let { ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_ac_error
                        ) },
                        null
                )
        } else {
            // Passing null for all four sides removes every compound drawable from the field.
            requireView().findViewById<EditText>(R.id.edittext_pin)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            requireView().findViewById<EditText>(R.id.edittext_check_pin)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

}
