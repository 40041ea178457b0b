/*
 * Runs the pin-code reset flow. On start it fetches the trusted phone number, requests an SMS
 * code, shows the reset form and watches the result of the SMS request. When the form confirms a
 * new pin, the pin is stored in the form view model, and then either a biometric dialog or the end
 * screen is shown. The end screen's button closes the activity. onAttachFragment wires callbacks
 * and the pin argument into each fragment type as it attaches, so fragments restored by the system
 * get them too.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.base.domain.entities.ResultEvent
import com.base.framework.callback.Action1ClickListener
import com.base.framework.callback.ResetPinCodeCallback
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.domainResetPinCode
import com.base.framework.di.vmResetPinCodeModules
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.UIUtils
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.fragments.BiometricFragment
import com.base.view.fragments.SmartAccessStepEndRefactoFragment
import com.base.view.viewmodel.ResetCodePinFormFragmentViewmodel
import com.base.view.viewmodel.SMSCodeReceiveFragmentViewModel
import com.peldeto.mym.R
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class ResetCodePinActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    /**
     * Resolved lazily through Koin. It holds the new pin and the SMS request LiveData, which the
     * callbacks and observers here share.
     */
    private val resetCodePinFormFragmentViewmodel: ResetCodePinFormFragmentViewmodel by lazy {
        getViewModel<ResetCodePinFormFragmentViewmodel>()
    }
    private val smsCodeReceiveFragmentViewModel: SMSCodeReceiveFragmentViewModel by lazy {
        getViewModel<SMSCodeReceiveFragmentViewModel>()
    }
    /**
     * Overwritten only when the trusted-number call returns non-null data; otherwise it stays
     * empty.
     */
    private var phoneNumber: String = ""

    val uiUtils: UIUtils by lazy {
        getDefaultScope().get<UIUtils>()
    }

    /**
     * Private and never reassigned, so the end screen is always built with the stepper hidden.
     */
    private var hideStepper = true

    override fun getModulesList(): List<Module> = listOf(vmResetPinCodeModules, domainResetPinCode, domainConnectedServicesModules)

    private fun successEndScreen() {
        val botBtn1 = getString(R.string.Common_Close)

        val message = getString(R.string.MediumAuth_SafetyCode_New_Confirmation)

        // Only the first button gets a label and a listener; that listener is attached in
        // onAttachFragment.
        setFragment(
            SmartAccessStepEndRefactoFragment.newInstance(
                 0,
                 message,
                "",
                botBtn1,
                "",
                hideStepper
            )
        )
    }

    /**
     * Both places that configure BiometricFragment use this lambda, so finishing the biometric
     * step always leads to the end screen.
     */
    private val biometricOnFinish = {
        successEndScreen()
    }

    /**
     * The pin is read from the view model, so onValidateResetCodePinSuccess must store it before
     * this runs.
     */
    private fun launchBiometricFragment() {
        val bundle = Bundle()
        bundle.putString("Argument_key", resetCodePinFormFragmentViewmodel.pinCode)
        val fragment = BiometricFragment()
        fragment.arguments = bundle
        fragment.biometricOnFinish = biometricOnFinish
        showDialog(fragment)
    }


    /**
     * Given to the form fragment in onAttachFragment; the form reports the validation outcome
     * through it.
     */
    internal var resetCodePinFormIsDoneCallback = object : ResetPinCodeCallback {

        override fun onValidateResetCodePinSuccess(pin: String) {

            // Stored before branching because launchBiometricFragment and onAttachFragment both
            // read the pin from the view model.
            resetCodePinFormFragmentViewmodel.pinCode = pin

            if(resetCodePinFormFragmentViewmodel.isBiometricConfiguredOnDevice()){
                launchBiometricFragment()
            } else {
                successEndScreen()
            }
        }

        // The failure only shows a toast; the form stays on screen for another try.
        override fun onPinValidFail() {
            uiUtils.showToast("Validate Pin has failed.", Toast.LENGTH_LONG)
        }
    }

    override fun onAttachFragment(fragment: Fragment) {

        // Arguments and the finish lambda are set again here with the same values, so a recreated
        // dialog keeps them.
        if (fragment is BiometricFragment) {
            val bundle = Bundle()
            bundle.putString(
                "Argument_key",
                resetCodePinFormFragmentViewmodel.pinCode
            ) // la clé qui retroune le nouveau code pin fixé par l'utilisateur
            fragment.biometricOnFinish = biometricOnFinish
            fragment.arguments = bundle
        } else if (fragment is ResetCodePinFormFragment) {
            fragment.resetIsDoneCallbackForm = resetCodePinFormIsDoneCallback
        } else if (fragment is SmartAccessStepEndRefactoFragment) {
            fragment.action1ClickListener = object : Action1ClickListener {
                override fun onClickAction1() {
                    endResetPinCode()
                }
            }
        }
    }

    override fun initViews() {
        super.initViews()

        val brand = getString(R.string.MyBrand)
        val title = getString(R.string.MediumAuth_SafetyCode_Reset, brand)
        initToolbar(title)

        // If extras are missing, the number falls back to an empty string and the time to 0.
        val args = intent.extras
        val numberForResetCodePin = args?.getString("ARG_PHONE_NUMBER")
        val time = args?.getInt("ARG_TIME") ?: 0

        // The loader shown here is hidden by either the trusted-number callback or the SMS result
        // observer. Both requests start before the form fragment is set.
        getTrustedPhoneNumber()
        requestSMSCode()

        val resetCodePinFormFragment = ResetCodePinFormFragment
            .newInstance(
                numberForResetCodePin ?: ""
                ,
                time
            )

        setFragment(fragment = resetCodePinFormFragment)

        // The observer is tied to this activity's lifecycle. Success only hides the loader;
        // failure also shows a toast and passes the error on for strong-auth handling.
        resetCodePinFormFragmentViewmodel.requestSMSCodeForResetPinResult.observe(this) { event ->
            if (event is ResultEvent.Success) {
                hideLoader()
            } else if (event is ResultEvent.Failure) {
                hideLoader()
                uiUtils.showToast(
                    "ResetCodePinActivity:requestSMSCode() - PIMS:requestSMSCode error" +
                            ":${event.errorCode}:${event.errorLabel}",
                    Toast.LENGTH_SHORT
                )
                resetCodePinFormFragmentViewmodel.handleStrongAuthStatus(
                    Failure(
                        event.errorCode,
                        event.errorLabel
                    )
                )
            }
        }
    }

    private fun getTrustedPhoneNumber() {
        showLoader()
        resetCodePinFormFragmentViewmodel.getTrustedPhoneNumber(object :
            CallBackListener<String> {
            // The error is passed to the view model and also shown to the user as "code : label".
            override fun onError(error: Failure) {
                hideLoader()
                resetCodePinFormFragmentViewmodel.handleStrongAuthStatus(error)
                val message = "${error.errorCode} : ${error.errorLabel}"
                showError(getString(R.string.Common_Error), message)
            }

            override fun invoke(data: String?) {
                hideLoader()
                data?.let { phoneNumber = it }
            }

        })
    }

    private fun endResetPinCode() {
        finish()
    }


    // PIMS : call SMS reception WS
    private fun requestSMSCode() {

        resetCodePinFormFragmentViewmodel.requestSMSCodeForResetPin()
    }

    /**
     * Back closes the whole flow instead of stepping back through fragments.
     */
    override fun onBackPressed() {
        finish()
    }


}
