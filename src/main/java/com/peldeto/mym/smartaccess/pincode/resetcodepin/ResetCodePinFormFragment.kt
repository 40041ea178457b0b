/*
 * Runs a two-step PIN reset form. The user first enters an SMS code in a child
 * SMSCodeReceiveFragment, then a new PIN in a child PinCodeFragment, and one validate button first
 * reveals the PIN step and then submits both codes. The flags okSMSEdit and okPinEdit are set by
 * listeners on the child fragments and decide when that button is enabled. The codes are submitted
 * through the view model's strongAuthResetPinCode, and initObservers handles the result. On
 * success it forwards the PIN to resetIsDoneCallbackForm; on failure it shows the error either in
 * the SMS fragment or in a generic error message.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.domain.entities.ResultEvent
import com.base.framework.callback.PinCodeCallback
import com.base.framework.callback.ResetPinCodeCallback
import com.base.framework.callback.TextPinChangeNotifier
import com.base.framework.callback.TextSMSEditListener
import com.base.framework.di.vmResetPinCodeModules
import com.base.utils.Failure
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.PinCodeFragment
import com.base.view.fragments.SMSCodeReceiveFragment
import com.base.view.viewmodel.ResetCodePinFormFragmentViewmodel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton

class ResetCodePinFormFragment : BaseFragment<ResetCodePinFormFragmentViewmodel>(ResetCodePinFormFragmentViewmodel::class) {

    lateinit var mPinCodeCallback: PinCodeCallback
    lateinit var smsFragment: SMSCodeReceiveFragment
    /**
     * Only resetPinCodeIsDone reads this, so the host must assign it before any success path runs,
     * or the lateinit access throws.
     */
    lateinit var resetIsDoneCallbackForm: ResetPinCodeCallback
    lateinit var btnValidate: CustomButton
    /**
     * These two flags are written only by the child fragments' listeners, and both must be true
     * for the button to be enabled once the PIN step is shown.
     */
    var okPinEdit :Boolean =false
    var okSMSEdit :Boolean =false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reset_codepin_form, container, false) as ViewGroup
    }

    override fun initViews(view: View) {
        btnValidate = view.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate)
        arguments?.apply {
            // A missing phone number becomes an empty string, and a missing ARG_TIME reads as 0.
            // Only entirely absent arguments make this method throw.
            val phoneNumber = getString("ARG_PHONE_NUMBER")?:""
            val descriptionStringID = getInt("ARG_TIME")
            setSmsFragment(phoneNumber,descriptionStringID)
        }?: throw IllegalArgumentException("SMSCodeReceiveFragment : Need args Phone number and message")

    }

   private fun setSmsFragment(phoneNumber: String ,descriptionStringID: Int) {
        smsFragment = SMSCodeReceiveFragment.newInstance(phoneNumber,descriptionStringID,true)
       // The SMS fragment is placed in the sms_code_fragment container, and its listener is
       // attached right after the transaction is committed.
       childFragmentManager.beginTransaction().replace(R.id.sms_code_fragment,smsFragment).commit()
       smsFragment.smsTextParentNotifier = (object :
           TextSMSEditListener {
           override fun onSmsCodeOk() {
               okSMSEdit = true
               // Before the PIN step appears, the SMS code is all the button needs. Once it is
               // shown, the PIN must also be valid.
               if (pinCodeFragment == null || okPinEdit) enableValidateButton(true)
           }

           override fun onSmsCodeNotOk() {
              okSMSEdit = false
               enableValidateButton(false)
           }
       })
       // The button starts disabled and stays so until the SMS listener reports a valid code.
       enableValidateButton(false)
        // This one click handler serves both steps, because showOrFinalizeCodePin chooses the step
        // from whether pinCodeFragment exists.
        view!!.findViewById<CustomButton>(R.id.btn_validate).setOnClickListener {
            showOrFinalizeCodePin()
        }

    }
   fun showSafetyCodeFragment() {
       // The button is disabled because the newly shown PIN step has no valid PIN yet.
       enableValidateButton(false)
       pinCodeFragment = PinCodeFragment.newInstance("PIN_CODE_RESET")
       pinCodeFragment?.let {
           childFragmentManager.beginTransaction().replace(com.peldeto.mym.mycitroen.R.id.pin_code_fragment,it).commit()
       }
       // When the PIN fragment reports success through this callback, resetPinCodeIsDone is called
       // directly, with no server call and no click event.
       pinCodeFragment?.setPinCodeCallback(pinCodeCallback)
       pinCodeFragment?.setTextPinChangeNotifier(object :TextPinChangeNotifier{
           override fun pinCodeOk() {
                okPinEdit =true
               // A valid PIN enables the button only if the SMS code is still valid too.
               if(okSMSEdit) enableValidateButton(true)
           }

           override fun pinCodeNotOk() {
               okPinEdit =false
               enableValidateButton(false)
           }
       })
    }

   fun enableValidateButton(enable: Boolean){
        btnValidate.isEnabled = enable
        // The background colour follows the enabled state, so the disabled look always matches the
        // button's real state.
        btnValidate.setBackgroundColor(resources.getColor(if(enable)R.color.btnValidateBackgroundColored else R.color.btnValidateBackgroundDisabled))
    }

    private val pinCodeCallback = object : PinCodeCallback {
        override fun onValidateCodePinSuccess(pinCode: String) {
            resetPinCodeIsDone(pinCode)
        }
    }

    fun resetPinCodeIsDone(pinCode: String){
        resetIsDoneCallbackForm.onValidateResetCodePinSuccess(pinCode)
    }

    /**
     * Called by initObservers on server success. It records the reset click event before handing
     * the PIN to the host. A failure here does nothing.
     */
    val resetPinCodeCallback: ResetPinCodeCallback = object : ResetPinCodeCallback {
        override fun onPinValidFail() {
        }
        override fun onValidateResetCodePinSuccess(pinCode: String) {
            baseFragmentViewModel.pushClickEvent("RESET",
                "CLICK_RESET_BUTTON", "RESET_USER_MODIFICATIONS", "")
            resetPinCodeIsDone(pinCode)
        }
    }

    private fun finalizeResetCodePin(){
        // The PIN falls back to an empty string when no PIN fragment exists. If the SMS field
        // gives null, no request is sent and the click has no effect.
        val pinCode = pinCodeFragment?.getPinCodeFromEdit()
        smsFragment.getSMSCodeFromEdit()?.let {
            baseFragmentViewModel.strongAuthResetPinCode(pinCode?:"",
                it
            )
        }
    }

    private fun showOrFinalizeCodePin(){
        // A null pinCodeFragment means the form is still on its first step, the SMS code.
        if( pinCodeFragment ==null)
            showSafetyCodeFragment()
        else  finalizeResetCodePin()

    }

    override fun initObservers() {
        baseFragmentViewModel.strongAuthResetePinCodeResult.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ResultEvent.Success -> {
                    Log.e("onResetPinSuccess : ", "Success")
                    // The PIN forwarded on success is the view model's stored pinCode, not a fresh
                    // read of the edit field.
                    resetPinCodeCallback.onValidateResetCodePinSuccess(baseFragmentViewModel.pinCode)
                }
                is ResultEvent.Failure -> {
                    // Every failure first goes through handleStrongAuthStatus, before any message
                    // is shown.
                    baseFragmentViewModel.handleStrongAuthStatus(
                        Failure(
                            event.errorCode,
                            event.errorLabel
                        )
                    )
                    when (Failure(event.errorCode, event.errorLabel).errorCode) {
                        // For 2204, handleStrongAuthFailureStatus is evaluated again with the same
                        // Failure to get a sub-status. Only 2306 or 2305 goes to the SMS field.
                        // Any other sub-status produces the generic text, for example "2204:"
                        // followed by the label.
                        2204 -> {
                            // These failure statuses are reported on the SMS code field
                            if (baseFragmentViewModel.handleStrongAuthFailureStatus(
                                    Failure(
                                        event.errorCode,
                                        event.errorLabel
                                    )
                                )
                                == 2306
                                || baseFragmentViewModel.handleStrongAuthFailureStatus(
                                    Failure(
                                        event.errorCode,
                                        event.errorLabel
                                    )
                                )
                                == 2305
                            ) {
                                showErrorOTP(
                                    baseFragmentViewModel.handleStrongAuthFailureStatus(
                                        Failure(
                                            event.errorCode,
                                            event.errorLabel
                                        )
                                    )
                                )
                            } else showError(
                                "Error: ",
                                "${
                                    Failure(
                                        event.errorCode,
                                        event.errorLabel
                                    ).errorCode
                                }:${
                                    Failure(
                                        event.errorCode,
                                        event.errorLabel
                                    ).errorLabel
                                }"
                            )

                        }
                        else -> {
                            // Other error codes are shown as code and label joined by a colon.
                            showError(
                                "Error: ",
                                "${Failure(event.errorCode, event.errorLabel).errorCode}:${Failure(
                                    event.errorCode,
                                    event.errorLabel
                                ).errorLabel}"
                            )
                        }
                    }
                    Log.e("onResetPinFailure : ", "Failure")
                }
            }
        }
    }
    /**
     * Sends the status to the SMS fragment, which shows it next to the code entry instead of in a
     * separate error message.
     */
    private fun showErrorOTP(errorCode: Int) {
        smsFragment.showErrorCodeOtp(errorCode)
    }
    override fun getModulesList() = listOf(vmResetPinCodeModules)

    /**
     * Besides holding the child fragment, this field marks which step the form is on.
     */
    private var pinCodeFragment:PinCodeFragment? =null

    companion object {
        @JvmStatic
        fun newInstance(phoneNumber: String, descriptionStringID: Int): ResetCodePinFormFragment {
            val fragment = ResetCodePinFormFragment()
            val args = Bundle()
            args.putString("ARG_PHONE_NUMBER", phoneNumber)
            args.putInt("ARG_TIME", descriptionStringID)
            fragment.arguments = args
            return fragment
        }
    }
}
