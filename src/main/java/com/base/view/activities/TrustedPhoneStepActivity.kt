/*
 * Runs the trusted-phone-number step of a multi-step flow inside a single activity that swaps
 * fragments. The screens go from the intro to number entry, then SMS code entry, then the end
 * screen. In edit mode the intro is skipped. onAttachFragment connects each fragment's listener or
 * callbacks back to the activity. Finishing, or pressing back on some screens, calls updateSteps
 * on the view model, and the updateStepResult observer then either opens the next step's activity
 * or MainTabActivity, or just finishes. State that spans the screens lives in the view model:
 * phoneNumber, isBackPressed, hideStepper and editMode.
 */
package com.base.view.activities

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.framework.callback.Action1ClickListener
import com.base.framework.callback.SMSCodeSuccessCallback
import com.base.framework.callback.SMSRequestSentCallback
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmTrustedPhoneModules
import com.base.utils.Failure
import com.base.utils.UIUtils
import com.base.view.fragments.SMSCodeReceiveFragment
import com.base.view.fragments.SmartAccessStepBeginRefactoFragment
import com.base.view.fragments.SmartAccessStepEndRefactoFragment
import com.base.view.fragments.TrustedPhoneNumberFragment
import com.base.view.viewmodel.TrustedPhoneActivityViewModel
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.smartaccess.TransparentPopUpFragment
import org.koin.android.ext.android.inject
import org.koin.core.module.Module

class TrustedPhoneStepActivity :
    FragmentWrapperActivity<TrustedPhoneActivityViewModel>(TrustedPhoneActivityViewModel::class) {
    /**
     * Used as a prefix in the failure toast message.
     */
    private val TAG = TrustedPhoneStepActivity::class.java.simpleName
    /**
     * Injected lazily by Koin and resolved on first use.
     */
    private val uiUtils: UIUtils by inject()

    override fun getLayoutId(): Int {
        return R.layout.activity_with_fragment_refacto
    }

    /**
     * Koin modules this screen gives to its base class; they provide the view model and the
     * connected-services domain objects.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            vmTrustedPhoneModules,
            domainConnectedServicesModules
        )
    }

    override fun initViews() {
        /** Init Toolbar  */
        initToolbar(R.string.StrongAuth_PhoneNumCertification_TrustedNumber)
        // Both arguments are null when the intent has no extras. If extras exist but lack
        // "TRUST_PHONE_NAV", Bundle.getInt returns 0, and a missing "ARG_HIDE_STEPPER" gives
        // false.
        baseViewModel.manageBundle(
            this.intent.extras?.getBoolean("ARG_HIDE_STEPPER"),
            this.intent.extras?.getInt("TRUST_PHONE_NAV")
        )
        // The editMode LiveData this updates is observed below, and its value picks the first
        // fragment in manageEditMode.
        baseViewModel.setEditMode()
    }

    override fun initObservers() {
        baseViewModel.editMode.observe(this) { isEditMode -> manageEditMode(isEditMode) }
        baseViewModel.updateStepResult.observe(this) { updateStepsResult -> manageUpdateStepResult(updateStepsResult) }
        baseViewModel.redirectToNextStep.observe(this) { nextStep -> redirectToNextStepActivity(nextStep) }
        baseViewModel.smsCodeForNumberCertificationResult.observe(this) { result ->
            manageSmsCodeRequestResult(
                result
            )
        }
    }

    /**
     * Listeners are attached when each fragment attaches, so any fragment the fragment manager
     * attaches gets its callbacks wired.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is SmartAccessStepBeginRefactoFragment) {
            fragment.action1ClickListener = object : Action1ClickListener {
                override fun onClickAction1() {
                    startTrustPhone()
                }
            }
        } else if (fragment is TrustedPhoneNumberFragment) {
            // Number entry and code entry share one send callback. Resending from the code screen
            // therefore goes back through onSMSRequestSent and sets a fresh
            // SMSCodeReceiveFragment.
            fragment.setSMSRequestSentCallback(smsRequestSentCallback)
        } else if (fragment is SMSCodeReceiveFragment) {
            fragment.setSMSCodeSuccessCallback(smsCodeSuccessCallback)
            fragment.setSMSRequestSentCallback(smsRequestSentCallback)
        } else if (fragment is SmartAccessStepEndRefactoFragment) {
            fragment.action1ClickListener = object : Action1ClickListener {
                override fun onClickAction1() {
                    endTrustPhone(isBackPressed = false)
                }
            }
        }
    }

    /** Fragment Transactions  */
    private fun startTrustPhone() {
        replaceFragment(TrustedPhoneNumberFragment.newInstance())
    }

    val smsRequestSentCallback = object : SMSRequestSentCallback {
        override fun onSMSRequestSent(phoneNumber: String) {
            // Kept in the view model so the number outlives the number-entry fragment and can be
            // passed to the code screen.
            baseViewModel.phoneNumber = phoneNumber
            setFragment(
                SMSCodeReceiveFragment.newInstance(
                    baseViewModel.phoneNumber,
                    R.string.StrongAuth_PhoneNumCertification_CodeInputDescription,
                    "SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_2"
                )
            )
        }
    }

    private fun endTrustPhone(isBackPressed: Boolean) {
        // Read later in manageUpdateStepResult, once updateSteps emits its result, to decide
        // between finishing and moving on.
        baseViewModel.isBackPressed = isBackPressed
        baseViewModel.updateSteps()
    }

    /** Whether the screen edits the existing trusted number (read by SMSCodeReceiveFragment). */
    fun isEditMode(): Boolean = baseViewModel.editMode.value == true

    private fun manageEditMode(isEditMode: Boolean) {
        if (isEditMode) {
            startTrustPhone()
        } else {
            setFragment(
                SmartAccessStepBeginRefactoFragment.newInstance(
                    R.drawable.ic_trust_phone,
                    getString(R.string.MediumAuth_Steps_Summary_TrustedNumber),
                    getString(R.string.MediumAuth_TrustedNumber_Intro),
                    getString(R.string.Common_Start),
                    null,
                    baseViewModel.hideStepper,
                    "SERVICE_SUBSCRIPTION_TRUST_NUMBER_ONBOARDING"
                )
            )
        }
    }

    /**
     * Redirects to the next step activity, or finishes, once the steps have been updated
     */
    private fun manageUpdateStepResult(updateStepsResult: UpdateStepsResult) {
        // A null step list ends the activity without opening any other screen.
        if (updateStepsResult.steps == null) {
            finish()
            return
        }
        // After a back press, or when the stepper is hidden, the flow returns to the caller
        // instead of advancing. With both false, a next step of DEVICE_ACTIVATION opens
        // EnrolmentStepActivity.
        if (baseViewModel.isBackPressed || baseViewModel.hideStepper) { // Finish de current Activity
            finish()
        } else {
            redirectToNextStepActivity(updateStepsResult.steps?.nextToDoStep?.name)
        }
    }

    private fun redirectToNextStepActivity(nextStep: StepMYM.NameMYM?) {
        // TRUSTED_PHONE maps back to this same activity class. A null name or any unlisted one
        // falls through to null and so to MainTabActivity.
        val intent: Intent? = when (nextStep) {
            StepMYM.NameMYM.TRUSTED_PHONE -> Intent(
                this,
                TrustedPhoneStepActivity::class.java
            )
            StepMYM.NameMYM.DEVICE_ACTIVATION -> Intent(
                this,
                EnrolmentStepActivity::class.java
            )
            StepMYM.NameMYM.MEDIUM_CAR_KEY -> Intent(
                this,
                CarKeyStepActivity::class.java
            )
            else -> null
        }
        if (intent == null) {
            val mainIntent = Intent(
                this,
                MainTabActivity::class.java
            )
            // Clearing the task leaves MainTabActivity as the only activity in its task.
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
        } else {
            // Assigning the flags replaces any flags already on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
            startActivity(intent)
        }
        // Reached on both branches, so this activity always closes after starting the next one.
        finish()
    }

    val smsCodeSuccessCallback = object : SMSCodeSuccessCallback {
        override fun onSMSCodeSuccess(phoneNumber: String) {
            // Marks the step manager for refresh once a code has been accepted, before the end
            // screen is shown.
            baseViewModel.setStepManagerNeedRefresh(true)
            setFragment(
                SmartAccessStepEndRefactoFragment.newInstance(
                    R.drawable.ic_trust_phone_ok,
                    getString(R.string.TrustedNumber_Outro_Success),
                    null,
                    getString(R.string.Common_Pursue),
                    null,
                    baseViewModel.hideStepper,
                    "SERVICE_SUBSCRIPTION_TRUST_NUMBER_SUCESS"
                )
            )
        }
    }

    private fun manageSmsCodeRequestResult(result: ResultEvent<Boolean>) {
        // Success shows a transparent popup. Failure is reported as an error dialog, a toast and a
        // log line, and is also passed to handleStrongAuthStatus. Any other ResultEvent subtype
        // does nothing.
        if (result is ResultEvent.Success) {
            MyMLogger.i(
                LogComponentName.CCL, LogCategory.UX,
                "CCL -  AuthentManager requestSmsCodeForNumberCertification - success"
            )
            val smsDialogFragment = TransparentPopUpFragment()
            smsDialogFragment
                .show(
                    supportFragmentManager.beginTransaction(),
                    "TransparentPopUpFragment"
                )
        } else if (result is ResultEvent.Failure) {
            showError(
                getString(R.string.Common_Error),
                "${result.errorCode} : ${result.errorLabel}"
            )
            uiUtils.showToast(
                "$TAG:getCodeConfidenceBySMS" +
                        " PIMS:requestSmsCodeForNumberCertification " +
                        "error: ${result.errorCode}:${result.errorLabel}",
                Toast.LENGTH_SHORT
            )
            MyMLogger.e(
                "PIMS:requestSmsCodeForNumberCertification error :" +
                        "${result.errorCode} message : ${result.errorLabel}"
            )
            baseViewModel.handleStrongAuthStatus(Failure(result.errorCode, result.errorLabel))
        }
    }

    override fun onBackPressed() {
        val fragment = getCurrentFragment()
        // On the end or number-entry screens, back runs updateSteps with isBackPressed true, and
        // the activity finishes only when the result arrives. Other screens use the default back
        // behaviour.
        if (fragment is SmartAccessStepEndRefactoFragment
            || fragment is TrustedPhoneNumberFragment
        ) {
            endTrustPhone(isBackPressed = true) // Calls the update steps before leaving the activity
        } else {
            super.onBackPressed()
        }
    }
}
