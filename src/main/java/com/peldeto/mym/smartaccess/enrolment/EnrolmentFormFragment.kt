/*
 * Runs enrolment in two steps behind a single validate button. The first press checks the SMS code
 * through the embedded SMSCodeReceiveFragment. Depending on the returned strong-auth status, it
 * then shows either a PIN-creation fragment or a dialog for an existing PIN. The view model then
 * finalizes activation, and this fragment observes the result to report success or map error codes
 * to messages. Flags in the view model (okSMSEdit, okPinEdit, smsValidated, isFromPinCodeDialog)
 * carry the state between steps. The fragment must be built by newInstance, and the host must set
 * enrolmentIsDoneCallback before a successful finalization.
 */
package com.peldeto.mym.smartaccess.enrolment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TaggingData
import com.base.framework.callback.PinCodeCallback
import com.base.framework.callback.TextPinChangeNotifier
import com.base.framework.callback.TextSMSEditListener
import com.base.framework.callback.ValidatePinCallback
import com.base.framework.callback.ValidateSMSCallback
import com.base.framework.di.domainEnrolmentModules
import com.base.framework.di.vmEnrolmentModules
import com.base.utils.Failure
import com.base.utils.closeKeyboard
import com.base.view.activities.BaseActivity as BaseActivityCore
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.PinCodeFragment
import com.base.view.fragments.SMSCodeReceiveFragment
import com.base.view.viewmodel.EnrolmentFormFragmentViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.dialog.WarningResetPinDialogFragment
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment
import com.peldeto.mym.view.CustomButton
import org.koin.core.module.Module

/**
 * A [BaseFragment] for the SMS enrolment code.
 */
class EnrolmentFormFragment :
    BaseFragment<EnrolmentFormFragmentViewModel>(EnrolmentFormFragmentViewModel::class) {

    /**
     * Stays null until displayCreatePinFragment runs; finalizeEnrollment then sends an empty PIN.
     */
    private var pinCodeFragment: PinCodeFragment? = null
    /**
     * Assigned in setupSMSCodeFragment during initViews; validateFullForm and showErrorOTP rely on
     * it being set by then.
     */
    lateinit var smsFragment: SMSCodeReceiveFragment
    /**
     * Assigned only in the alreadyEnrolled branch; the result handler dereferences it whenever
     * isFromPinCodeDialog is true.
     */
    lateinit var pinCodeDialog: TypeInPinCodeDialogFragment

    /**
     * Host-supplied and lateinit, so a successful finalization before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var enrolmentIsDoneCallback: ValidatePinCallback

    /**
     * Given to the PIN-creation fragment, and also called directly on a successful finalization;
     * both routes end in enrolmentIsDone.
     */
    private val pinCodeCallback = object : PinCodeCallback {
        override fun onValidateCodePinSuccess(pin: String) {
            enrolmentIsDone(pin)
        }
    }

    /**
     * Set up the viewModel with the args that come from the SMS sent message.
     *
     * @throws IllegalArgumentException if the arguments are missing
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseFragmentViewModel.pushOpenScreenEvent(TaggingData(tag = "SERVICE_SUBSCRIPTION_REGISTER_PHONE_STEP_1"))
        // Only a missing bundle throws; a bundle lacking the keys yields a null phone number from
        // getString and 0 from getInt.
        arguments?.apply {
            baseFragmentViewModel.phoneNumber = getString("ARG_PHONE_NUMBER")
            // Reads the value newInstance stored from descriptionStringID.
            baseFragmentViewModel.idString = getInt("ARG_TIME")
        }
            ?: throw IllegalArgumentException("SMSCodeReceiveFragment : Need args Phone number and message")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_enrolment_form, container, false) as ViewGroup
    }

    /**
     * Koin modules this fragment needs to resolve its view model and domain dependencies.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            vmEnrolmentModules,
            domainEnrolmentModules
        )
    }

    override fun initViews(view: View) {
        // The same button drives both steps; validateFullForm decides which step runs from
        // smsValidated.
        requireView().findViewById<CustomButton>(R.id.btn_validate_enrollment).setOnClickListener {
            validateFullForm()
        }
        // Set validate button disabled
        enableValidateButton(false)
        // Runs after the listener and disabled state are set, because the SMS listener may
        // re-enable the button.
        setupSMSCodeFragment()
    }

    override fun initObservers() {
        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        baseFragmentViewModel.strongAuthFinalizeActivationResult.observe(viewLifecycleOwner) {
            manageStrongAuthFinalizeActivationResult(it)
        }
    }

    /**
     * Set up the [SMSCodeReceiveFragment].
     */
    private fun setupSMSCodeFragment() {
        requireView().findViewById<View>(R.id.dividerPinBottom).visibility = View.GONE
        // Display the SMS receive fragment
        smsFragment =
            SMSCodeReceiveFragment.newInstance(
                baseFragmentViewModel.phoneNumber,
                baseFragmentViewModel.idString
            )
        smsFragment.smsTextParentNotifier = object : TextSMSEditListener {
            override fun onSmsCodeOk() {
                baseFragmentViewModel.okSMSEdit = true
                // Enable validate button
                if (!baseFragmentViewModel.smsValidated || baseFragmentViewModel.okPinEdit) enableValidateButton(true)
            }

            override fun onSmsCodeNotOk() {
                baseFragmentViewModel.okSMSEdit = false
                // Disable validate button
                enableValidateButton(false)
            }
        }

        // Replaces whatever occupies the sms_code_fragment container, so repeated setup does not
        // stack fragments.
        parentFragmentManager.beginTransaction()
            .replace(R.id.sms_code_fragment, smsFragment)
            .commit()
        // Hide the pin code fragment
        showPinCodeFragment(false)
    }

    /**
     * Show or Hide the pin code fragment
     */
    private fun showPinCodeFragment(showFragment: Boolean) {
        // The safe call makes a missing container a no-op instead of a crash.
        requireView().findViewById<FrameLayout>(R.id.pin_code_fragment)?.apply {
            visibility = if (showFragment) View.VISIBLE else View.GONE
        }
    }

    /**
     * Display the [PinCodeFragment] create and confirm PIN fragment
     *
     * @param pinCodeFragment [PinCodeFragment]
     */
    private fun displayCreatePinFragment(pinCodeFragment: PinCodeFragment) {
        // The transaction is committed only when the container exists, and the container is made
        // visible first.
        requireView().findViewById<FrameLayout?>(R.id.pin_code_fragment)?.apply {
            visibility = View.VISIBLE
            parentFragmentManager.beginTransaction()
                .replace(com.peldeto.mym.mycitroen.R.id.pin_code_fragment, pinCodeFragment)
                .commit()
        }
    }

    /**
     *  Enable or disable the validate button
     * @param enable [Boolean]
     */
    fun enableValidateButton(enable: Boolean) {
        // Both the enabled flag and the background colour change, so the look always matches the
        // state.
        requireView().findViewById<CustomButton>(R.id.btn_validate_enrollment).isEnabled = enable
        // Change background according to enable value
        requireView().findViewById<CustomButton>(R.id.btn_validate_enrollment).setBackgroundColor(
            if (enable) resources.getColor(R.color.btnValidateBackground) else resources.getColor(
                R.color.btnValidateBackgroundDisabled
            )
        )
    }

    /**
     *
     * @param pin [String] PIN code
     */
    fun enrolmentIsDone(pin: String) {
        // Forwards the PIN to the host; called through pinCodeCallback after finalization
        // succeeds.
        enrolmentIsDoneCallback.onPinValidSuccess(pin)
    }

    /**
     * Show an error message
     * @param title Title of error message
     * @param message Text of error message
     */
    fun showErrorMsg(title: String?, message: String?) {
        showError(title, message)
    }

    /**
     * Finalize the enrolment if the SMS code is already validated,
     * else validate the SMS code first.
     */
    private fun validateFullForm() {
        // smsValidated true means the SMS step already passed, so this press finalizes with the
        // created PIN.
        if (baseFragmentViewModel.smsValidated) {
            finalizeEnrollment()
        } else {
            smsFragment.validateSMSCode(object : ValidateSMSCallback {
                override fun onSMSCodeSuccess(strongAuthStatus: String) {
                    // Set before branching, so any status other than the two handled ones leaves
                    // the flag true with nothing shown.
                    baseFragmentViewModel.smsValidated = true
                    if (baseFragmentViewModel.checkStrongAuthStatus(strongAuthStatus, "notEnrolled")){
                        // The button was just disabled, and pinCodeOk re-enables it only while the
                        // SMS edit is also OK.
                        displayCreatePinFragment()
                    } else if (baseFragmentViewModel.checkStrongAuthStatus(strongAuthStatus, "alreadyEnrolled")){
                        pinCodeDialog = TypeInPinCodeDialogFragment.newInstance(pinCodeValidator)
                        showDialog(pinCodeDialog)
                        // Cleared after opening the dialog, so a later button press re-validates
                        // the SMS code instead of finalizing with no PIN fragment.
                        baseFragmentViewModel.smsValidated = false
                    }
                }

                override fun onSMSCodeFailure(amError: Failure) {
                    // Reset so the next press retries SMS validation; the view model is given the
                    // failure before the message is shown.
                    baseFragmentViewModel.smsValidated = false
                    baseFragmentViewModel.handleStrongAuthStatus(amError)
                    showErrorMsg(
                        "Error : ",
                        "Error validating SMS code: ${amError.errorCode} - ${amError.errorLabel}"
                    )
                }
            })
        }
    }

    /**
     * Handle the result of the strong auth activation finalization.
     *
     */
    private fun manageStrongAuthFinalizeActivationResult(result: ResultEvent<Unit>) {
        when (result) {
            is ResultEvent.Success -> {
                // The dialog path dismisses the PIN dialog and hides the keyboard before reporting
                // success.
                if (baseFragmentViewModel.isFromPinCodeDialog) {
                    pinCodeDialog.dismiss()
                    view?.let {
                        it.closeKeyboard()
                    }
                }
                // Uses the PIN held by the view model, and the call ends in
                // enrolmentIsDoneCallback.
                pinCodeCallback.onValidateCodePinSuccess(baseFragmentViewModel.pinCode)
            }
            is ResultEvent.Failure -> {
                MyMLogger.e("PIMS-strongAuthFinalizeActivation error: ${result.errorCode}:${result.errorLabel}")
                // On the dialog path, codes 2102 and 2308 keep the dialog open with an
                // incorrect-code message and skip the general error mapping.
                if (baseFragmentViewModel.isFromPinCodeDialog && (result.errorCode == 2102 || result.errorCode == 2308)) {
                    pinCodeDialog.displayErrorMessage(getString(R.string.MediumAuth_SafetyCode_Incorrect))
                    return
                } else if (baseFragmentViewModel.isFromPinCodeDialog && result.errorCode == 2308) {
                    pinCodeDialog.displayErrorMessage(getString(R.string.MediumAuth_SafetyCode_Incorrect))
                    return
                } else {
                    // All other failures, including 2102 outside the dialog path, go through the
                    // code table below.
                    handleEnrolmentError(Failure(result.errorCode, result.errorLabel))
                }
            }
        }
    }

    /**
     * Display the create and confirm PIN fragment
     *
     */
    private fun displayCreatePinFragment() {
        // Disabled first, so the user cannot finalize until the new PIN edit reports pinCodeOk.
        enableValidateButton(false)
        // A fresh fragment is created on each call in creation mode, replacing any earlier one.
        pinCodeFragment = PinCodeFragment.newInstance("PIN_CODE_CREATE")
        pinCodeFragment?.setPinCodeCallback(pinCodeCallback)
        pinCodeFragment?.setTextPinChangeNotifier(object : TextPinChangeNotifier {
            override fun pinCodeOk() {
                // Recorded so that onSmsCodeOk can also enable the button once the SMS step has
                // been validated.
                baseFragmentViewModel.okPinEdit = true
                if (baseFragmentViewModel.okSMSEdit) {
                    // Enable validate button if pin valid and SMS is OK
                    enableValidateButton(true)
                }
            }

            override fun pinCodeNotOk() {
                baseFragmentViewModel.okPinEdit = false
                // Disable validate button
                enableValidateButton(false)
            }
        })
        // let passes the non-null instance to the overload that performs the transaction.
        pinCodeFragment?.let { displayCreatePinFragment(it) }
    }

    /**
     * Finalize the Enrolment process with the PIN typed in the [PinCodeFragment].
     */
    private fun finalizeEnrollment() {
        // Second argument is false here and true from pinCodeValidator.
        baseFragmentViewModel.strongAuthFinalizeActivation(
            pinCodeFragment?.getPinCodeFromEdit() ?: "", false
        )
    }

    private fun handleEnrolmentError(error: Failure) {

        // Maps an error code to a message. Example: 2204 with subErrorCode 2306 shows the 2306 OTP
        // error on the SMS fragment. Codes with no case go to the view model.
        when (error.errorCode) {
            2102 -> {
                // For 2102, the label picks the OTP code. Otherwise the sub-error label is used
                // only when a sub-error code is present, and any other label shows nothing.
                when (error.errorLabel) {
                    "PIN" -> showErrorOTP(4)
                    "activation code" -> showErrorOTP(2305)
                    else -> {
                        if (error.subError.subErrorCode != null) {
                            when (error.subError.subErrorLabel) {
                                "PIN" -> showErrorOTP(4)
                                "activation code" -> showErrorOTP(2305)
                            }
                        }
                    }
                }
            }
            // Codes 4, 405 and 404 show the common error title with the code prefixed to a fixed
            // text.
            4 -> {
                showError(
                    context?.getString(R.string.Common_Error),
                    error.errorCode.toString() + ":the PIN entered is incorrect"
                )
            }
            405 -> {
                showError(
                    context?.getString(R.string.Common_Error),
                    error.errorCode.toString() + ":the PIN code have a wrong format"
                )
            }
            404 -> {
                showError(
                    context?.getString(R.string.Common_Error),
                    error.errorCode.toString() + ":the PIN code is empty or null"
                )
            }
            // Code 14 is ignored with no message.
            14 -> {
                return
            }
            2305 -> {
                showErrorOTP(2305)
            }
            2306 -> {
                showErrorOTP(2306)
            }
            2204 -> {
                // Only sub-codes 2305 and 2306 get an OTP error; anything else, or no sub-code,
                // goes to the view model.
                if (error.subError.subErrorCode != null) {
                    when (error.subError.subErrorCode) {
                        2305 -> showErrorOTP(2305)
                        2306 -> showErrorOTP(2306)
                        else -> baseFragmentViewModel.handleStrongAuthStatus(error)
                    }
                } else {
                    baseFragmentViewModel.handleStrongAuthStatus(error)
                }
            }
            2317 -> {
                // Opens the reset-PIN warning with deleteAccount set to true.
                displayResetPinWarning(true)
            }
            else -> baseFragmentViewModel.handleStrongAuthStatus(error)
        }
    }

    /**
     * Shows the code on the SMS fragment, clears smsValidated so the next press re-checks the SMS,
     * and hides the PIN area.
     */
    private fun showErrorOTP(code: Int) {
        smsFragment.showErrorCodeOtp(code)
        baseFragmentViewModel.smsValidated = false
        showPinCodeFragment(false)
    }

    private fun displayResetPinWarning(deleteAccount: Boolean) {
        val pm = activity?.packageManager
        try {
            // Null when there is no activity, which leads to the core branch; requireActivity then
            // throws and is caught below.
            val resolveInfo =
                pm?.let { activity?.componentName?.let { componentName -> pm.getActivityInfo(componentName, 0) } }
            val fragment = WarningResetPinDialogFragment.newInstance(deleteAccount)
            // The host activity's class name chooses the dialog API. Activities under
            // com.peldeto.mym.activity use showWarningResetPinDialog, and others use the core
            // BaseActivity showDialog. Any exception here, including a failed cast, is rethrown as
            // a plain Exception.
            val isFrom7thlap = resolveInfo?.name?.contains("com.peldeto.mym.activity") == true
            fragment.apply {
                if (isFrom7thlap) {
                    (this@EnrolmentFormFragment.activity as BaseActivity).showWarningResetPinDialog(this)
                } else {
                    (this@EnrolmentFormFragment.requireActivity() as BaseActivityCore<*>).showDialog(this)
                }
            }
        } catch (ex: Exception) {
            // The caught exception is replaced by a new Exception that carries only this message.
            throw Exception(activity.toString() + " must implement " + TypeInPinCodeDialogFragment::class.java.simpleName)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(phoneNumber: String, descriptionStringID: Int) =
            EnrolmentFormFragment().apply {
                // newInstance is the only shown way to supply the arguments that onCreate
                // requires.
                arguments = Bundle().apply {
                    putString("ARG_PHONE_NUMBER", phoneNumber)
                    // Stored under ARG_TIME and read back into idString in onCreate.
                    putInt("ARG_TIME", descriptionStringID)
                }
            }
    }

    private val pinCodeValidator: TypeInPinCodeDialogFragment.PinCodeValidator
        get() = object : TypeInPinCodeDialogFragment.PinCodeValidator {
            override fun validate(pinCode: String) {
                baseFragmentViewModel.strongAuthFinalizeActivation(pinCode, true)
            }
        }
}
