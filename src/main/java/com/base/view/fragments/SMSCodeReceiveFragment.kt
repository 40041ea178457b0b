/*
 * Shows an SMS code entry field, lets the user ask for a new code, and passes the outcome of code
 * checks to callbacks set by the host. initViews copies the phone number, description id, optional
 * screen tag and reset flag from the arguments into the view model, adapts the text and button to
 * the host activity, then wires the listeners; initObservers ties one handler to each result
 * LiveData of the view model. The resend links call the enrollment request when isEnrollementStep
 * is set, else the reset-PIN request when the view model's reset flag is on, else number
 * certification. A check starts either from the button, when hosted by TrustedPhoneStepActivity,
 * or from a host calling validateSMSCode; its result comes back through an observer and reaches
 * the host through the callback fields. setListener reads isEnrollementStep once, so
 * setIsEnrollmentStep has to be called before the views are initialised.
 */
package com.base.view.fragments

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.base.domain.entities.ResultEvent
import com.base.framework.callback.SMSCodeSuccessCallback
import com.base.framework.callback.SMSRequestSentCallback
import com.base.framework.callback.TextSMSEditListener
import com.base.framework.callback.ValidateSMSCallback
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmTrustedPhoneModules
import com.base.utils.Failure
import com.base.utils.closeKeyboard
import com.base.view.activities.EnrolmentStepActivity
import com.base.view.activities.TrustedPhoneStepActivity
import com.base.view.viewmodel.SMSCodeReceiveFragmentViewModel
import com.base.view.viewmodel.TrustedPhoneActivityViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.TransparentPopUpFragment
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.TextLinkView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

/**
 * Every view model call goes through baseFragmentViewModel, typed as
 * SMSCodeReceiveFragmentViewModel by the class handed to BaseFragment.
 */
class SMSCodeReceiveFragment : BaseFragment<SMSCodeReceiveFragmentViewModel>(SMSCodeReceiveFragmentViewModel::class) {
    private val TAG = SMSCodeReceiveFragment::class.java.simpleName
    /**
     * Each use of this view is a safe call, so while it is null, hiding it or adding a span
     * listener does nothing.
     */
    private var txt_code_incorrect: TextLinkView? = null
    /**
     * Assigned at the start of initViews; setListener and enableButtonValidate use it, so they
     * must run after that assignment.
     */
    lateinit var btnValidate: CustomButton

    /**
     * Read only in setListener, where it takes priority over the view model's reset flag when
     * choosing which resend request the links fire.
     */
    private var isEnrollementStep = false
    /**
     * Receives the phone number, or an empty string if it is null, after validatePhoneNumber or
     * updateTrustedPhoneNumber succeeds.
     */
    private var smsCodeSuccessCallback: SMSCodeSuccessCallback? = null
    /**
     * Called after a successful certification or reset-PIN resend, but not after an enrollment
     * resend.
     */
    private var smsRequestSentCallback: SMSRequestSentCallback? = null
    /**
     * Replaced on each validateSMSCode call; the strongAuthActivationStatus handler reports
     * success or failure to it.
     */
    private var validateSMSCallback: ValidateSMSCallback? = null
    /**
     * Told on every text change whether the code field is empty, so a host that hides the button
     * can drive its own controls.
     */
    var smsTextParentNotifier: TextSMSEditListener? = null

    fun setSMSCodeSuccessCallback(smsCodeSuccessCallback: SMSCodeSuccessCallback?) {
        this.smsCodeSuccessCallback = smsCodeSuccessCallback
    }

    fun setValidateSMSCallback(validateSMSCallback: ValidateSMSCallback) {
        this.validateSMSCallback = validateSMSCallback
    }

    fun setSMSRequestSentCallback(smsRequestSentCallback: SMSRequestSentCallback?) {
        this.smsRequestSentCallback = smsRequestSentCallback
    }

    fun setIsEnrollmentStep(isEnrollementStep: Boolean) {
        this.isEnrollementStep = isEnrollementStep
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, since the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_sms_code_receive_refacto, container, false)
    }

    override fun getModulesList(): List<Module> {
        // Koin modules handed to BaseFragment; they provide the trusted-phone view models and the
        // connected-services domain layer.
        return listOf(vmTrustedPhoneModules, domainConnectedServicesModules)
    }

    override fun initViews(view: View) {
        // This id is taken from a different R class than the other views in this file.
        btnValidate = view.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate)

        // Each newInstance sets a bundle, so this throws only for an instance built without one.
        val args = arguments
                ?: throw IllegalArgumentException("SMSCodeReceiveFragment : Need args Phone number and message")
        baseFragmentViewModel.phoneNumber = args.getString(ARG_PHONE_NUMBER)
        // The key ARG_TIME holds descriptionStringID; getInt gives 0 when it is absent.
        baseFragmentViewModel.descriptionStringID = args.getInt(ARG_TIME)
        // Only the overload taking gtmTag stores it, so for the other two this is null and no
        // screen event is pushed.
        val gtmTag = args.getString(GTMTAG)
        if (gtmTag != null) {
            baseFragmentViewModel.pushOpenScreenEvent(gtmTag)
        }
        // getBoolean defaults to false, so only the reset overload called with true turns reset
        // mode on; this must come before setListener, which reads isPinReset.
        baseFragmentViewModel.setIsPincodeReset(args.getBoolean(ARG_IS_RESET_CODE_PIN))

        // Enrollment and reset-PIN hosts hide the button; a trusted-phone host leaves its
        // visibility and enabled state as the layout sets them; any other host shows it disabled
        // until a code is typed.
        if (activity is EnrolmentStepActivity) {
            btnValidate.visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.txt_Description).text =
                    getString(R.string.MediumAuth_SafetyCode_SMS)
        } else if( activity is ResetCodePinActivity){
            btnValidate.visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.txt_Description).text =
                getString(R.string.MediumAuth_SafetyCode_DeviceEnrolement_SMS, baseFragmentViewModel.phoneNumber)
        } else if (activity is TrustedPhoneStepActivity) {
            requireView().findViewById<CustomTextView>(R.id.txt_Description).text =
                    getString(R.string.MediumAuth_TrustedNumber_Confirmation)
        } else {
            btnValidate.visibility = View.VISIBLE
            enableButtonValidate(false)
        }

        // OR-ing in the underline flag keeps the paint flags already set on the view.
        requireView().findViewById<CustomTextView>(R.id.txt_no_sms).run { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        requireView().findViewById<CustomTextView>(R.id.txt_no_sms).text = getString(R.string.MediumAuth_TrustedNumber_Code_Resend)
        requireView().findViewById<TextLinkView>(R.id.txt_code_expired).run { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        requireView().findViewById<TextLinkView>(R.id.txt_code_expired).text = getString(R.string.AuthManager_ErrorCode_2306)

        // Called last so the reset flag is already in the view model when setListener picks the
        // resend handlers.
        setListener()
    }

    override fun initObservers() {
        // Each observer is bound to viewLifecycleOwner, so it stops delivering when the view is
        // destroyed and is added again on the next view.
        baseFragmentViewModel.smsCodeForNumberCertificationResult.observe(viewLifecycleOwner) {
            manageSmsCodeRequestForNumberCertificationResult(it)
        }
        baseFragmentViewModel.smsCodeForEnrollement.observe(viewLifecycleOwner) {
            manageSmsCodeRequestForEnrollementResult(it)
        }
        baseFragmentViewModel.requestSMSCodeForResetPinResult.observe(viewLifecycleOwner) {
            manageSmsCodeRequestForResetPinResult(it)
        }
        baseFragmentViewModel.strongAuthActivationStatus.observe(viewLifecycleOwner) {
            manageStrongAuthActivationStatusResult(it)
        }
        baseFragmentViewModel.validatePhoneNumberResult.observe(viewLifecycleOwner) {
            manageValidatePhoneNumberResult(it)
        }
        baseFragmentViewModel.updateTrustedPhoneNumberResult.observe(viewLifecycleOwner) {
            manageUpdateTrustedPhoneNumberResult(it)
        }
        baseFragmentViewModel.OTPCodeWithPinResult.observe(viewLifecycleOwner) {
            manageOTPCodeWithPinResult(it)
        }
    }

    private fun setListener() {
        btnValidate.setOnClickListener {
            val editText = requireView().findViewById<TextInputEditText>(R.id.edit_code)
            // The keyboard is closed before validating, so it does not cover the loader or any
            // error shown afterwards.
            editText.closeKeyboard()
            onValidate()
        }
        val editText = requireView().findViewById<TextInputEditText>(R.id.edit_code)
        if(editText != null) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                // Typing "1" into an empty field enables the button and calls onSmsCodeOk;
                // deleting back to "" disables it and calls onSmsCodeNotOk. Nothing checks the
                // code's length here.
                override fun afterTextChanged(s: Editable) {
                    if (s.toString().isEmpty()) {
                        enableButtonValidate(false)
                        smsTextParentNotifier?.onSmsCodeNotOk()
                    } else {
                        enableButtonValidate(true)
                        smsTextParentNotifier?.onSmsCodeOk()
                    }
                }
            })
        }

        // The branches are exclusive and checked in this order, so an enrollment step with reset
        // mode also on still asks for enrollment codes.
        if (isEnrollementStep) {
            // case of EnrolmentStepActivity
            requireView().findViewById<CustomTextView>(R.id.txt_no_sms)?.setOnClickListener {
                // call requestSmsCodeForEnrollement WS
                baseFragmentViewModel.requestSmsCodeForEnrollement()
            }
            requireView().findViewById<TextLinkView>(R.id.txt_code_expired)?.setOnClickListener {
                // call requestSmsCodeForEnrollement WS
                baseFragmentViewModel.requestSmsCodeForEnrollement()
            }
        } else if (baseFragmentViewModel.isPinReset) {
            requireView().findViewById<CustomTextView>(R.id.txt_no_sms)?.setOnClickListener {
                // call requestSmsCodeForResetPin WS
                baseFragmentViewModel.requestSMSCodeForResetPin()
            }
            requireView().findViewById<TextLinkView>(R.id.txt_code_expired)
                ?.setOnClickableSpanListener { _, _ -> baseFragmentViewModel.requestSMSCodeForResetPin() }
            txt_code_incorrect?.setOnClickableSpanListener { _, _ -> baseFragmentViewModel.requestSMSCodeForResetPin() }

        } else {
            // call requestSmsCodeForNumberCertification WS
            requireView().findViewById<CustomTextView>(R.id.txt_no_sms)?.setOnClickListener {
                baseFragmentViewModel.requestSmsCodeForNumberCertification()
            }
            requireView().findViewById<TextLinkView>(R.id.txt_code_expired)?.setOnClickListener {
                baseFragmentViewModel.requestSmsCodeForNumberCertification()

            }
        }
    }

    private fun enableButtonValidate(activated: Boolean) {
        // The enabled state and the background colour always change together, so the colour shows
        // whether a tap will act.
        btnValidate.isEnabled = activated
        btnValidate.setBackgroundColor(if (activated) resources.getColor(R.color.btnValidateBackgroundColored) else resources.getColor(R.color.btnValidateBackgroundDisabled))
    }

    private fun onValidate() {
        // Hiding the expired link and the incorrect-code text first clears the error state of a
        // previous attempt.
        requireView().findViewById<TextLinkView>(R.id.txt_code_expired).visibility = View.GONE
        txt_code_incorrect?.visibility = View.GONE

        // Only a TrustedPhoneStepActivity host gets an action; for every other host the button
        // just clears the error views.
        if (activity is TrustedPhoneStepActivity) {
            // sharedViewModel gives the activity-scoped instance, so editMode is the host's state;
            // a null value counts as false and leads to a first validation.
            val viewModel: TrustedPhoneActivityViewModel by sharedViewModel()

            if (viewModel.editMode.value == true)
                updateTrustedPhoneNumber()
            else
                trustedPhoneValidate()
        }
    }

    private fun manageSmsCodeRequestForNumberCertificationResult(result: ResultEvent<Boolean>) {
        if (result is ResultEvent.Success) {
            MyMLogger.i(LogComponentName.CCL, LogCategory.UX, "CCL -  AuthentManager requestSmsCodeForNumberCertification - success")

            // On success a transparent popup is shown on the activity's fragment manager, then the
            // host learns the number the code was sent to.
            TransparentPopUpFragment().show(requireActivity().supportFragmentManager.beginTransaction(), "TransparentPopUpFragment")
            smsRequestSentCallback?.onSMSRequestSent(baseFragmentViewModel.phoneNumber.orEmpty())

        } else if (result is ResultEvent.Failure) {
            // A failure goes to the view model's common status handling, then a toast and an error
            // log with the code and label.
            baseFragmentViewModel.handleStrongAuthStatus(Failure(result.errorCode, result.errorLabel))
            uiUtils.showToast("${TAG}:getCodeForNumberCertification - PIMS:requestSmsCodeForNumberCertification error-${result.errorCode}:${result.errorLabel}", 0)

            MyMLogger.e("PIMS :${result.errorCode} message : ${result.errorLabel}")

        }
    }

    private fun manageSmsCodeRequestForEnrollementResult(result: ResultEvent<Unit>) {
        if (result is ResultEvent.Success) {
            MyMLogger.i(LogComponentName.CCL, LogCategory.UX, "CCL - AuthentManager.requestSMSCodeForPhoneEnrolment - success")

            // Unlike the other two resend results, an enrollment success notifies no callback.
            TransparentPopUpFragment().show(requireActivity().supportFragmentManager.beginTransaction(), "TransparentPopUpFragment")
        } else if (result is ResultEvent.Failure) {
            uiUtils.showToast("PIMS:requestSMSCodeForPhoneEnrolment errorCode ${result.errorCode} message : ${result.errorLabel}", 0)
            MyMLogger.e("PIMS:requestSMSCodeForPhoneEnrolment errorCode ${result.errorCode} message : ${result.errorLabel}")

            baseFragmentViewModel.handleStrongAuthStatus(Failure(result.errorCode, result.errorLabel))
        }
    }

    private fun manageSmsCodeRequestForResetPinResult(result: ResultEvent<Boolean>) {
        if (result is ResultEvent.Success) {
            MyMLogger.i(LogComponentName.CCL, LogCategory.UX, "CCL -  AuthentManager requestSmsCodeForResetPin - success")
            TransparentPopUpFragment().show(requireActivity().supportFragmentManager.beginTransaction(), "TransparentPopUpFragment")
            smsRequestSentCallback?.onSMSRequestSent(baseFragmentViewModel.phoneNumber.orEmpty())

        } else if (result is ResultEvent.Failure) {

            baseFragmentViewModel.handleStrongAuthStatus(Failure(result.errorCode, result.errorLabel))
            uiUtils.showToast("${TAG}:getCodeForResetPin - PIMS:requestSmsCodeForResetPin error-${result.errorCode}:${result.errorLabel}", 0)

            MyMLogger.e("PIMS :${result.errorCode} message : ${result.errorLabel}")

        }
    }

    /**
     * Entry point for hosts that hide the button. The callback is stored before the request starts
     * so the strongAuthActivationStatus handler can reach it; the code is read straight from the
     * field.
     */
    fun validateSMSCode(validateSMSCallback: ValidateSMSCallback){
        showLoader()
        setValidateSMSCallback(validateSMSCallback)
        baseFragmentViewModel.validateSmsCode(requireView().findViewById<TextInputEditText>(R.id.edit_code).text.toString())
    }

    private fun manageStrongAuthActivationStatusResult(activationStatusResult: ResultEvent<String>) {
        if (activationStatusResult is ResultEvent.Success) {
            // A success that carries a null value is dropped without calling the callback.
            activationStatusResult.value?.let {
                validateSMSCallback?.onSMSCodeSuccess(it)
            }
        } else if (activationStatusResult is ResultEvent.Failure) {
            uiUtils.showToast("Activation Failure : ${activationStatusResult.errorCode} : ${activationStatusResult.errorLabel}", 0)

            // Failure is rebuilt from the event's code and label before it is handed to the
            // callback.
            validateSMSCallback?.onSMSCodeFailure(Failure(activationStatusResult.errorCode, activationStatusResult.errorLabel))

        }
    }

    private fun trustedPhoneValidate() {
        showLoader()
        // Shows the loader, then sends the typed code; manageValidatePhoneNumberResult handles the
        // reply.
        baseFragmentViewModel.validatePhoneNumber(requireView().findViewById<TextInputEditText>(R.id.edit_code).text.toString())
    }

    /**
     * this is called for a first Enrollement Trusted Phone number
     */
    private fun manageValidatePhoneNumberResult(result: ResultEvent<Boolean>) {
        if (result is ResultEvent.Success) {
            smsCodeSuccessCallback?.onSMSCodeSuccess(baseFragmentViewModel.phoneNumber.orEmpty())
        } else if (result is ResultEvent.Failure) {
            // 2305 and 2306 end as an inline error through manageServerError; 2204 also goes there
            // but falls to handleStrongAuthStatus, the same as the else branch.
            when (result.errorCode) {
                2305,
                2306,
                2204 -> {
                    manageServerError(Failure(result.errorCode, result.errorLabel))
                }

                else ->
                    baseFragmentViewModel.handleStrongAuthStatus(Failure(result.errorCode, result.errorLabel))
            }
        }
    }

    /**
     * this is called for an update or editMode Trusted Phone Number
     */
    private fun updateTrustedPhoneNumber() {
        showLoader()
        // Also called again by manageOTPCodeWithPinResult after a PIN is accepted, re-sending
        // whatever code is still in the field.
        baseFragmentViewModel.updateTrustedPhoneNumber(requireView().findViewById<TextInputEditText>(R.id.edit_code).text.toString())
    }

    /**
     * Handles the result of the trusted phone number update;
     * error 2302 asks for the PIN to get an OTP code
     */
    private fun manageUpdateTrustedPhoneNumberResult(result: ResultEvent<Boolean>) {
        if (result is ResultEvent.Success) {
            smsCodeSuccessCallback?.onSMSCodeSuccess(baseFragmentViewModel.phoneNumber.orEmpty())
        } else if (result is ResultEvent.Failure) {

            MyMLogger.e("PIMS-updateTrustedPhoneNumber error: ${result.errorCode}:${result.errorLabel}")
            // The codes routed to manageServerError are the same three as in
            // manageValidatePhoneNumberResult.
            when (result.errorCode) {

                2204,
                2305,
                2306 -> {
                    manageServerError(Failure(result.errorCode, result.errorLabel))
                }

                2302 -> {
                    // show PIN code step .
                    pinCodeDialogFragment =
                        TypeInPinCodeDialogFragment.newInstance(object : TypeInPinCodeDialogFragment.PinCodeValidator {
                            override fun validate(inputCode: String) {
                                // Progress is shown before the request; the OTP result handler
                                // always turns it off again.
                                pinCodeDialogFragment?.showOverlayProgress(true)
                                baseFragmentViewModel.getOTPCodeWithPin(inputCode)
                            }
                        })
                    pinCodeDialogFragment?.let {
                        showDialog(it)
                    }
                }

                else ->
                    baseFragmentViewModel.handleStrongAuthStatus(Failure(result.errorCode, result.errorLabel))

            }
        }
    }

    private fun manageOTPCodeWithPinResult(event: ResultEvent<String>) {
        if (event is ResultEvent.Success) {
            // On success the dialog is closed and the trusted-number update is retried with the
            // current field text.
            pinCodeDialogFragment?.showOverlayProgress(false)
            pinCodeDialogFragment?.dismiss()
            updateTrustedPhoneNumber()

        } else if (event is ResultEvent.Failure) {
            val failure = Failure(event.errorCode, event.errorLabel)
            Log.d(TAG, "updateTrustedPhoneNumber->getOTPCodeWithPin : [${failure.errorCode}] : ${failure.errorLabel}")
            pinCodeDialogFragment?.showOverlayProgress(false)
            // 2308 shows the wrong-PIN text; 4 shows the incorrect-code text; 2102 shows that text
            // only when the label, or a sub-error that has a code, is "PIN" in any case, such as
            // "pin". Any other 2102 shows nothing and leaves the dialog open.
            when (failure.errorCode) {
                2308 -> {
                    pinCodeDialogFragment?.displayErrorMessage(requireActivity().getString(R.string.PIN_Wrong))
                }
                2102 -> {
                    if ("PIN".equals(failure.errorLabel, ignoreCase = true)) {
                        pinCodeDialogFragment?.displayErrorMessage(requireActivity().getString(R.string.MediumAuth_SafetyCode_Incorrect))
                    } else {
                        if (failure.subError.subErrorCode != null) {
                            if ("PIN".equals(failure.subError.subErrorLabel, ignoreCase = true)) {
                                pinCodeDialogFragment?.displayErrorMessage(requireActivity().getString(R.string.MediumAuth_SafetyCode_Incorrect))
                            }
                        }
                    }
                }
                4 ->
                    pinCodeDialogFragment?.displayErrorMessage(requireActivity().getString(R.string.MediumAuth_SafetyCode_Incorrect))
                else ->
                    baseFragmentViewModel.handleStrongAuthStatus(failure)
            }
        }
    }

    fun showErrorCodeOtp(errorCode: Int) {
        // The isAdded guard makes calls after detaching do nothing, since requireView would throw.
        if(isAdded) {
            // The text turns the error colour for any code, even ones matched by no branch below.
            requireView().findViewById<TextInputEditText>(R.id.edit_code)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.errorColor)
            )
            when (errorCode) {
                2305 -> {
                    requireView().findViewById<TextInputLayout>(R.id.textInput_edit_code).error =
                        getString(R.string.AuthManager_ErrorCode_2305)
                    requireView().findViewById<TextInputLayout>(R.id.textInput_edit_code).setErrorIconDrawable(context?.let {
                        ContextCompat.getDrawable(
                            it, R.drawable.ic_ac_error
                        )
                    })
                    // For 2305 the field shows the error text and icon and the resend link is
                    // shown.
                    requireView().findViewById<CustomTextView>(R.id.txt_no_sms)?.visibility = View.VISIBLE
                }
                2306 -> {
                    requireView().findViewById<TextLinkView>(R.id.txt_code_expired)?.visibility = View.VISIBLE
                    // For 2306 the expired-code link replaces the resend link, which stays
                    // INVISIBLE and keeps its space.
                    requireView().findViewById<CustomTextView>(R.id.txt_no_sms)?.visibility = View.INVISIBLE
                }
            }
            // clear the error as soon as the code is edited
            requireView().findViewById<TextInputEditText>(R.id.edit_code)
                ?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Only the error text and icon are cleared here; the error text colour
                        // stays until hideErrorCodeOtp runs.
                        requireView().findViewById<TextInputLayout>(R.id.textInput_edit_code).error = null
                        requireView().findViewById<TextInputLayout>(R.id.textInput_edit_code).setErrorIconDrawable(null)
                    }

                    override fun afterTextChanged(s: Editable) {}
                })
        }
    }

    fun manageServerError(amError: Failure) {
        // Only 2305 and 2306 become an inline error; any other code, null included, goes to
        // handleStrongAuthStatus.
        when (amError.errorCode) {

            2306,
            2305 ->
                showErrorCodeOtp(amError.errorCode!!)

            else -> {
                baseFragmentViewModel.handleStrongAuthStatus(amError)
            }
        }
    }
    /**
     * Restores the normal text colour and hides the incorrect-code text; the expired link and the
     * field's error text are left as they are.
     */
    fun hideErrorCodeOtp(){
        if(isAdded) {
            txt_code_incorrect?.visibility = View.GONE
            requireView().findViewById<TextInputEditText>(R.id.edit_code)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.sms_code_color)
            )
        }
    }

    /**
     * Needs a view, so it throws if called before onCreateView or after the view is destroyed.
     */
    fun getSMSCodeFromEdit():String {
        return requireView().findViewById<TextInputEditText>(R.id.edit_code).text.toString()
    }

    /**
     * Each factory stores the phone number and description id; one overload adds the screen tag,
     * another the reset flag, and none sets both.
     */
    companion object {
        private const val ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER"
        private const val ARG_TIME = "ARG_TIME"
        private const val GTMTAG = "GTMTAG"
        private const val ARG_IS_RESET_CODE_PIN = "ARG_IS_RESET_CODE_PIN"

        @JvmStatic
        fun newInstance(phoneNumber: String?, descriptionStringID: Int): SMSCodeReceiveFragment {
            return SMSCodeReceiveFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PHONE_NUMBER, phoneNumber)
                    putInt(ARG_TIME, descriptionStringID)
                }
            }
        }

        @JvmStatic
        fun newInstance(phoneNumber: String?, descriptionStringID: Int, gtmTag: String?): SMSCodeReceiveFragment {
            return SMSCodeReceiveFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PHONE_NUMBER, phoneNumber)
                    putString(GTMTAG, gtmTag)
                    putInt(ARG_TIME, descriptionStringID)
                }
            }
        }

        @JvmStatic
        fun newInstance(phoneNumber: String?, descriptionStringID: Int, isResetCodePin: Boolean): SMSCodeReceiveFragment {
            return SMSCodeReceiveFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PHONE_NUMBER, phoneNumber)
                    putInt(ARG_TIME, descriptionStringID)
                    putBoolean(ARG_IS_RESET_CODE_PIN, isResetCodePin)
                }
            }
        }
    }

    /**
     * Set each time an update fails with 2302; it stays set after dismiss and is replaced by the
     * next such failure.
     */
    var pinCodeDialogFragment: TypeInPinCodeDialogFragment? = null
}
