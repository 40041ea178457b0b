/*
 * Walks the user through enrolling this device: a begin screen, an SMS code request, a code form
 * that returns a validated pin, an optional biometric setup dialog and an end screen. Flags read
 * from the intent extras, the pin and the trusted phone number live on baseViewModel, which each
 * step reads and writes. Fragment callbacks are wired in onAttachFragment, and the view model's
 * results come back through the LiveData observers set in initObservers. Ending the flow calls
 * updateSteps, whose result sends the user to the next step's activity or to the main tabs.
 */
package com.base.view.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepMYM
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.framework.callback.Action1ClickListener
import com.base.framework.callback.SMSRequestSentCallback
import com.base.framework.callback.ValidatePinCallback
import com.base.framework.di.domainEnrolmentStepModules
import com.base.framework.di.vmEnrolmentStepModules
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.SubError
import com.base.utils.UIUtils
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.base.view.fragments.BiometricFragment
import com.base.view.fragments.SMSCodeReceiveFragment
import com.base.view.fragments.SmartAccessStepBeginRefactoFragment
import com.base.view.fragments.SmartAccessStepEndRefactoFragment
import com.base.view.viewmodel.EnrolmentStepActivityViewModel
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.smartaccess.TransparentPopUpFragment
import com.peldeto.mym.smartaccess.enrolment.EnrolmentFormFragment
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.inject
import org.koin.core.module.Module

/**
 * The view model class passed to the base constructor is the type of baseViewModel used by every
 * method below.
 */
class EnrolmentStepActivity : FragmentWrapperActivity<EnrolmentStepActivityViewModel>(
    EnrolmentStepActivityViewModel::class
) {
    private val TAG = EnrolmentStepActivity::class.java.simpleName
    private val uiUtils: UIUtils by inject()
    /**
     * This and introSafetyCode are picked in onCreate from enrollmentAnotherPhone and passed as
     * the begin screen's title and description.
     */
    private var titleSafetyCode: String? = null
    private var introSafetyCode: String? = null
    /**
     * Assigned in both onCreate and initViews, so whichever of them runs last holds the instance.
     */
    private var enrolmentBeginFragment: SmartAccessStepBeginRefactoFragment? = null

    /**
     * Handed to SMSCodeReceiveFragment so a resend asks the view model for a new code; the answer
     * arrives through requestSmsCodeResult, not here.
     */
    private val smsRequestSentCallback: SMSRequestSentCallback =  SMSRequestSentCallback {
        baseViewModel.requestSMSCode()
    }

    /**
     * One shared lambda, so the dialog built in launchBiometricFragment and one reattached through
     * onAttachFragment both end on the same end screen.
     */
    private val biometricOnFinish: () -> Unit = {
        onEnrollmentFinished()
    }

    /**
     * Set on EnrolmentFormFragment; the pin is stored on the view model before checkEnrollment,
     * because launchBiometricFragment reads it from there.
     */
    private val enrolmentIsDoneCallback = object : ValidatePinCallback {
        override fun onPinValidSuccess(pin: String) {
            baseViewModel.pinCode = pin
            checkEnrollment()
        }

        // A failed pin only shows a toast; no fragment changes, so the form stays on screen.
        override fun onPinValidFail() {
            uiUtils.showToast("Validate Pin has failed.", Toast.LENGTH_LONG)
        }
    }

    /**
     * check if biometric service is available
     */
    private fun checkEnrollment() {
        // Set before the branch, so both the biometric path and the direct path mark the data for
        // refresh.
        baseViewModel.setNeedRefresh(true)
        // check if biometric service is available for enrollment
        if (baseViewModel.isBiometricConfigured()) {
            launchBiometricFragment()
        } else {
            onEnrollmentFinished()
        }
    }

    private fun launchBiometricFragment() {
        val safetyCode = baseViewModel.pinCode
        val bundle = Bundle()
        // The pin travels under "Argument_key"; onAttachFragment writes the same key, so a
        // reattached dialog gets the same bundle.
        bundle.putString("Argument_key", safetyCode)
        val fragment = BiometricFragment()
        fragment.arguments = bundle
        fragment.biometricOnFinish = biometricOnFinish

        showDialog(fragment)
    }

    /**
     * Runs for each fragment attached to this activity, and sets listeners by fragment type;
     * fragments of any other type are left as they are.
     */
    override fun onAttachFragment(fragment: Fragment) {
        when (fragment) {
            is BiometricFragment -> {
                val safetyCode = baseViewModel.pinCode
                val bundle = Bundle()
                bundle.putString("Argument_key", safetyCode)

                fragment.biometricOnFinish = biometricOnFinish
                fragment.arguments = bundle
            }
            is SmartAccessStepBeginRefactoFragment -> {
                fragment.action1ClickListener = Action1ClickListener {
                    startEnrollment()
                }
            }
            is EnrolmentFormFragment -> {
                fragment.enrolmentIsDoneCallback = enrolmentIsDoneCallback
            }
            is SmartAccessStepEndRefactoFragment -> {
                // The end button passes false, so the viewData observer may redirect; back on this
                // screen passes true.
                fragment.action1ClickListener = Action1ClickListener {
                    endEnrollment(false)
                }
            }
            is SMSCodeReceiveFragment -> {
                fragment.setSMSRequestSentCallback(smsRequestSentCallback)
                fragment.setIsEnrollmentStep(true)
            }
        }
    }

    private fun startEnrollment() {
        showLoader()
        baseViewModel.requestSMSCode()
    }

    /**
     * Maps the next step to its activity, for example MEDIUM_CAR_KEY to CarKeyStepActivity. A null
     * step or any unmapped name opens MainTabActivity in a cleared task. Either way this activity
     * finishes.
     */
    private fun redirectToNextStepActivity(nextStep: StepMYM.NameMYM?) {
        val intent: Intent? = when (nextStep) {
            StepMYM.NameMYM.TRUSTED_PHONE -> {
                Intent(this, TrustedPhoneStepActivity::class.java)
            }

            StepMYM.NameMYM.DEVICE_ACTIVATION -> {
                Intent(this, EnrolmentStepActivity::class.java)
            }

            StepMYM.NameMYM.MEDIUM_CAR_KEY -> {
                Intent(this, CarKeyStepActivity::class.java)
            }

            else -> null
        }
        if (intent == null) {
            val intentMainTab = Intent(this, MainTabActivity::class.java)
            intentMainTab.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intentMainTab)
        } else {
            // Assigning replaces any flags already on the intent rather than adding to them.
            intent.flags =  Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
            startActivity(intent)
        }
        finish()
    }

    override fun getModulesList(): List<Module> = listOf(vmEnrolmentStepModules, domainEnrolmentStepModules)

    override fun initViews() {
        // reinitialisationCode selects the reset title instead of the normal safety code title.
        if(baseViewModel.reinitialisationCode) {
            initToolbar(
                getString(
                    R.string.MediumAuth_SafetyCode_Reset,
                    getString(R.string.MyBrand)
                )
            )
        }else {
            initToolbar(
                getString(
                    R.string.MediumAuth_SafetyCode_Title,
                    getString(R.string.MyBrand)
                )
            )
        }

        // With no extras the view model keeps its current hideStepper and fromReset values.
        intent.extras?.let {
            baseViewModel.hideStepper = it.getBoolean("ARG_HIDE_STEPPER")
            baseViewModel.fromReset = it.getBoolean("ARG_FROM_RESET")
        }

        getTrustedPhoneNumber()

        enrolmentBeginFragment = SmartAccessStepBeginRefactoFragment.newInstance(
            R.drawable.ic_enrol_begin,
            getString(R.string.StrongAuth_DeviceEnrolment_EnrolDevice),
            getString(R.string.StrongAuth_DeviceEnrolment_GeneralDescription),
            getString(R.string.StrongAuth_DeviceEnrolment_EnrolThisDevice),
            getString(R.string.Secured_Account_Enrol_Another_Device_HowTo),
            baseViewModel.hideStepper,
            "SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING"
        )

        // Coming from a reset skips the begin screen and requests the SMS code at once, with the
        // loader shown.
        if (baseViewModel.fromReset) startEnrollment() else setContentFragment(
            enrolmentBeginFragment as BaseFragment<BaseFragmentViewModel>
        )
    }

    override fun initObservers() {
        baseViewModel.viewData.observe(
            this
        ) { mym: StepsMYM? ->
            hideLoader()

            // If we backPress or the stepper is hidden we don't want to redirect to next step
            // It can finish this activity
            if (!baseViewModel.isBackPressed && !baseViewModel.hideStepper) {
                // A null result or a null nextToDoStep gives a null name, which
                // redirectToNextStepActivity sends to the main tabs.
                val name: StepMYM.NameMYM? = mym?.nextToDoStep?.name
                redirectToNextStepActivity(name)
            }
            // The activity finishes whether or not it redirected, so back press or a hidden
            // stepper simply closes the flow.
            finish()
        }

        baseViewModel.updateStepsError
            .observe(this
        ) { result: UpdateStepsResult ->
            hideLoader()
            // A step update error is only logged, and then the activity closes without moving to
            // any next step.
            Log.d(TAG, "onFailure: [" + result.errorCode + "] - " + result.errorMessage)
            finish()
        }

        baseViewModel.requestSmsCodeResult.observe(this) { event ->
            if (event is ResultEvent.Success) {
                MyMLogger.i(LogComponentName.CCL, LogCategory.UX, "CCL - AuthentManager.requestSMSCodeForPhoneEnrolment - success")
                hideLoader()

                val phoneNumber = baseViewModel.phoneNumber
                // Without a stored phone number the code form cannot be built, so a transparent
                // popup is shown instead.
                if (phoneNumber == null) {
                    TransparentPopUpFragment().show(supportFragmentManager.beginTransaction(), "TransparentPopUpFragment")
                } else {
                    setFragment(EnrolmentFormFragment.newInstance(phoneNumber, R.string.StrongAuth_DeviceEnrolment_CodeInputDescription))
                }
            } else if (event is ResultEvent.Failure) {
                // Wrapping the event in a Failure gives handleStrongAuthStatus the same type that
                // the trusted phone lookup's error path passes.
                val failure = Failure(event.errorCode, event.errorLabel, event.throwable, SubError(event.subError.subErrorCode, event.subError.subErrorLabel))
                uiUtils.showToast("PIMS:requestSMSCodeForPhoneEnrolment errorCode ${failure.errorCode} message : ${failure.errorLabel}", Toast.LENGTH_SHORT)
                MyMLogger.e("PIMS:requestSMSCodeForPhoneEnrolment errorCode ${failure.errorCode} message : ${failure.errorLabel}")
                baseViewModel.handleStrongAuthStatus(failure)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads two more flags than initViews does: enrollmentAnotherPhone, which picks the texts
        // below, and reinitialisationCode, which initViews uses for the toolbar title.
        intent.extras?.let {
            baseViewModel.hideStepper = it.getBoolean("ARG_HIDE_STEPPER")
            baseViewModel.fromReset = it.getBoolean("ARG_FROM_RESET")
            baseViewModel.enrollmentAnotherPhone = it.getBoolean("ARG_ENROLLMENT_ANOTHER_PHONE")
            baseViewModel.reinitialisationCode = it.getBoolean("ARG_REINITILISATION_CODE")
        }

        getTrustedPhoneNumber()

        if (baseViewModel.enrollmentAnotherPhone) {
            titleSafetyCode = getString(R.string.MediumAuth_SafetyCode_DeviceEnrolement, getString(R.string.MyBrand))
            introSafetyCode = getString(R.string.MediumAuth_SafetyCode_DeviceEnrolement_Intro)
        } else {
            titleSafetyCode = getString(R.string.MediumAuth_Steps_Summary_SafetyCode, getString(R.string.MyBrand))
            introSafetyCode = getString(R.string.MediumAuth_Steps_SafetyCode_Intro)
        }

        enrolmentBeginFragment = SmartAccessStepBeginRefactoFragment.newInstance(
            R.drawable.ic_enrol_begin,
            titleSafetyCode,
            introSafetyCode,
            getString(R.string.Common_Start),
            null,
                baseViewModel.hideStepper,
            "SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING"
        )

        // Same branch as in initViews: a reset skips the begin screen.
        if (baseViewModel.fromReset) startEnrollment() else setContentFragment(enrolmentBeginFragment as BaseFragment<BaseFragmentViewModel>)
    }

    fun setContentFragment(fragment: BaseFragment<BaseFragmentViewModel>) {
        setFragment(fragment)
    }

    private fun getTrustedPhoneNumber() {
        showLoader()
        // The loader shown above is hidden in both the success and the error callbacks.
        this.baseViewModel.getTrustedPhoneNumber(object : CallBackListener<String> {
            override operator fun invoke(pPhoneNumber: String) {
                hideLoader()
                val phoneNumber = baseViewModel.phoneNumber
                // Replaces the stored number only when none is stored yet or the stored one is
                // empty.
                if (phoneNumber == null || phoneNumber.isEmpty()) baseViewModel.phoneNumber = pPhoneNumber
            }

            override fun onError(amError: Failure) {
                hideLoader()
                // The message reads as the error code and label joined by " : ", for example "42 :
                // label".
                showError(
                    getString(R.string.Common_Error),
                    amError.errorCode.toString() + " : " + amError.errorLabel
                )
                baseViewModel.handleStrongAuthStatus(amError)
            }
        })
    }

    /**
     * A new intent closes this instance and starts a fresh one, so the flow restarts with the new
     * intent's extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        finish()
        startActivity(intent)
    }

    override fun onBackPressed() {
        val fragment = getCurrentFragment()
        // On the code input or the end fragment, back ends the enrollment
        if (fragment is SmartAccessStepEndRefactoFragment || fragment is EnrolmentFormFragment) endEnrollment(true)
        else super.onBackPressed()
    }

    /**
     * The screen event is pushed first, on every call, even when no car is selected.
     */
    private fun endEnrollment(isBackPressed: Boolean) {
        baseViewModel.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_REGISTER_PHONE_SUCESS")

        // With no selected car nothing else happens and the activity stays open; with one, the
        // return leaves endEnrollment once the update has started.
        baseViewModel.getSelectedCar()?.run {
            baseViewModel.isBackPressed = isBackPressed
            baseViewModel.updateSteps()
            return
        }
    }

    fun onEnrollmentFinished() {
        // With the stepper hidden the end button reads Close, otherwise Continue.
        val buttonText = getString(if (baseViewModel.hideStepper) R.string.Common_Close else R.string.Common_Continue)

        val fragment = SmartAccessStepEndRefactoFragment.newInstance(
            0,
            getString(R.string.StrongAuth_DeviceEnrolment_EnroledDevice),
            getString(R.string.StrongAuth_DeviceEnrolment_EnroledDeviceConfirmation),
            buttonText,
                null,
                baseViewModel.hideStepper
        )

        setFragment(fragment as BaseFragment<BaseFragmentViewModel>)
    }
}
