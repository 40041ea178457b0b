/*
 * Runs the car key onboarding flow as a series of fragments in one activity, driven by
 * CarKeyActivityViewModel. The start screen opens a Bluetooth guide. The guide's action either
 * waits for the smart apps to connect or asks the view model for the car key status at once.
 * Results come back through three observed view-model streams, which swap in a success screen, a
 * wrong-vehicle screen, or an error screen chosen by error code. Finishing the success screen, or
 * pressing back on it, calls endCarKey, whose result either shows a tutorial sliding card that
 * returns home when dismissed, or finishes the activity.
 */
package com.base.view.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UpdateStepsResult
import com.base.framework.callback.Action1ClickListener
import com.base.framework.callback.Action2ClickListener
import com.base.framework.callback.GuidePlaceHolderFragmentListener
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmConnectedServicesViewModules
import com.base.utils.UIUtils
import com.base.view.fragments.CarKeyBluetoothTutoFragment
import com.base.view.fragments.InfoFragment
import com.base.view.fragments.SlidingCardCallBrandFragment
import com.base.view.fragments.SmartAccessStepBeginRefactoFragment
import com.base.view.fragments.SmartAccessStepEndRefactoFragment
import com.base.view.viewmodel.CarKeyActivityViewModel
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.activity.home.SlidingCardTutoBSRFFragment
import com.peldeto.mym.activity.home.SlidingCardTutoBTAFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.module.Module

/**
 * The type argument binds the activity to CarKeyActivityViewModel, reached here as baseViewModel,
 * and every flow decision below reads or calls that view model.
 */
class CarKeyStepActivity : FragmentWrapperActivity<CarKeyActivityViewModel>(CarKeyActivityViewModel::class) {

    /**
     * Resolved lazily by Koin on first use and used only for the progress toasts shown at each
     * stage.
     */
    private val uiUtils: UIUtils by inject()

    /**
     * Background scope for waiting on the smart apps. It runs on Dispatchers.Default, not the main
     * thread, and is cancelled in onDestroy so a pending wait stops with the activity.
     */
    private var scope = CoroutineScope(Dispatchers.Default)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows the start screen with the car key icon, title, how-to text and a start button. The
        // null and false arguments and the tracking tag go straight to the fragment's factory.
        setFragment(
            SmartAccessStepBeginRefactoFragment.newInstance(
                R.drawable.ic_route_carkey,
                getString(R.string.CarKey_Title),
                getString(R.string.CarKey_HowTo),
                getString(R.string.Common_Start),
                null,
                false,
                "SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING"
            )
        )
    }

    /**
     * Koin modules handed to the base activity: the connected-services view-model module and its
     * domain module.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmConnectedServicesViewModules, domainConnectedServicesModules)
    }

    override fun initViews() {
        // Sets the toolbar title, then shows the same start screen that onCreate sets, with
        // identical arguments.
        initToolbar(R.string.CarKey_Title)
        setFragment(
            SmartAccessStepBeginRefactoFragment.newInstance(
                R.drawable.ic_route_carkey,
                getString(R.string.CarKey_Title),
                getString(R.string.CarKey_HowTo),
                getString(R.string.Common_Start),
                null,
                false,
                "SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING"
            )
        )
    }

    /**
     * Each observer is tied to this activity's lifecycle and hands its value to one manage method
     * that picks the next screen.
     */
    override fun initObservers() {

        /**
         * Observe getCarKeyResult: success carries whether the car key is associated, failure carries an error code
         */
        baseViewModel.getCarKeyResult.observe(this) {
            manageGetCarKeyResult(it)
        }

        // Delivers the outcome of endCarKey, called from either the finish button or a back press.
        // The result decides between a tutorial dialog and finishing.
        baseViewModel.endCarKeyResult.observe(this) {
            manageEndCarKeyResult(it)
        }

        // Emits whether the smart apps are connected. True continues to getCarKey; false shows the
        // 2201 error screen with only a retry action.
        baseViewModel.isSmartAppConnectedEvent.observe(this) {
            manageSmartAppConnectedEvent(it)
        }
    }

    /**
     * Wires callbacks as each fragment attaches, so instances built by setFragment or
     * replaceFragment get their listeners. InfoFragment instances get theirs where they are
     * created instead.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is SmartAccessStepBeginRefactoFragment) {
            /**
             * Display guide fragment (HowTO functionality)
             */
            fragment.action1ClickListener = object :
                Action1ClickListener {
                override fun onClickAction1() {
                    displayGuideFragment()
                }
            }
        } else if (fragment is CarKeyBluetoothTutoFragment) {
            // Tapping the guide's action runs guidePlaceHolderFragmentListener, the branching step
            // before the car key request.
            fragment.setGuidePlaceHolderFragmentListener(guidePlaceHolderFragmentListener)
        } else if (fragment is SmartAccessStepEndRefactoFragment) {
            fragment.action1ClickListener = object :
                Action1ClickListener {
                // False marks a normal finish; onBackPressed passes true for the same call.
                override fun onClickAction1() {
                    // we display end carkey slider
                    baseViewModel.endCarKey(false)
                }
            }
        }
    }

    /**
     * Initialised at construction, before any fragment can attach, so onAttachFragment never hands
     * out an unset listener.
     */
    private val guidePlaceHolderFragmentListener = object :
        GuidePlaceHolderFragmentListener {
        override fun onClickAction() {
            // When the smart apps are not connected, waiting happens in the background scope and
            // getCarKey is not called on this path. manageSmartAppConnectedEvent calls it when a
            // connected event arrives.
            if (baseViewModel.isSmartAppsNotConnected()) {
                scope.launch {
                    baseViewModel.checkAndWaitForSmartApps()
                }
            } else {
                getCarKey()
            }
        }
    }

    private fun displayGuideFragment() {
        // Uses replaceFragment, unlike the result screens, which all use setFragment.
        replaceFragment(CarKeyBluetoothTutoFragment.newInstance())
    }

    /**
     * Success screen with a finish button, whose action ends the flow through endCarKey(false) as
     * wired in onAttachFragment.
     */
    private fun displaySuccessCarKeyFragment() {
        uiUtils.showToast("Display success screen...", Toast.LENGTH_SHORT)
        val fragment: SmartAccessStepEndRefactoFragment = SmartAccessStepEndRefactoFragment.newInstance(
            R.drawable.ic_route_carkey_ok,
            getString(R.string.MediumAuth_Carkey_Outro_Success),
            null,
            getString(R.string.Common_Finish),
            null,
            true,
            "SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_SUCCESS"
        )
        setFragment(fragment)
    }

    private fun displayFailCarKeyFragment() {
        // Generic failure screen for unknown error codes, offering both retry and contact actions.
        val message: String = getString(R.string.CarKey_KO_HowTo)
        val title: String = getString(R.string.CarKey_KO_Title)

        displayFailCarKeyFragment(title, message, getString(R.string.Common_Retry), getString(R.string.Common_ContactUs))
    }

    /**
     * Passes null for both actions, so no click listener is set on the failure screen. It is used
     * for the wrong-vehicle case and for codes 2000, 2202 and 2342.
     */
    private fun displayFailCarKeyFragment(title: String, message: String) {
        displayFailCarKeyFragment(title, message, null, null)
    }

    /**
     * Each action listener is set only when its label is non-null. For example, 2301 passes a null
     * retry and a contact label, so only action2 gets a listener.
     */
    private fun displayFailCarKeyFragment(title: String, message: String, retry: String?, callus: String?) {
        uiUtils.showToast("Displaying Failed screen...", Toast.LENGTH_SHORT)
        val failFragment = InfoFragment.newInstance(R.drawable.ic_route_carkey_failed, title, message, retry, callus, "SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_ERROR")
        retry?.let {
            failFragment.action1ClickListener = object : Action1ClickListener {
                override fun onClickAction1() {
                    baseViewModel.pushClickEvent(
                        "CATEGORY_LEV",
                        "CLICK_TRY_AGAIN_BUTTON",
                        "OPEN_CONNECT_KEY_ONBOARDING_PAGE"
                    )
                    // Retry goes straight to getCarKey and does not recheck whether the smart apps
                    // are connected, unlike the guide's action.
                    getCarKey()
                }
            }
        }

        callus?.let {
            failFragment.action2ClickListener = object : Action2ClickListener {
                override fun onClickAction2() {
                    baseViewModel.pushClickEvent(
                        "CATEGORY_LEV",
                        "CLICK_CONTACT_BUTTON",
                        "OPEN_ASSISTANCE_DESCRIPTION_PAGE"
                    )

                    /*                      Management of the sliding card call brand                         */
                    val slidingCardCallBrandFragment: Fragment = SlidingCardCallBrandFragment()
                    // The failure fragment itself shows the sliding card, tagged with the card's
                    // class simple name.
                    failFragment.showSlidingCard(slidingCardCallBrandFragment, SlidingCardCallBrandFragment::class.java.simpleName)
                }
            }
        }
        // Listeners are set on the instance before it is handed to setFragment.
        setFragment(failFragment)
    }

    /**
     * Logs, shows two progress toasts, then asks the view model for the car key status. The
     * outcome arrives through getCarKeyResult.
     */
    private fun getCarKey() {
        MyMLogger.i("GetCarKey() started...")
        uiUtils.showToast("GetCarKey() started...", Toast.LENGTH_SHORT)
        uiUtils.showToast("CarKeyManager ready. Launching getCarKeyStatus without UIN...", Toast.LENGTH_SHORT)
        baseViewModel.getCarKey()
    }

    private fun manageSmartAppConnectedEvent(isSmartAppConnected: Boolean) {
        if (isSmartAppConnected) {
            getCarKey()
        } else {
            // SmartApp not connected
            val title = getString(R.string.Carkey_ErrorCode_2201)
            val message = getString(R.string.Carkey_ErrorCode_2201_desc)
            displayFailCarKeyFragment(title, message, getString(R.string.Common_Retry), null)
        }
    }

    /**
     * Success with true shows the success screen, and success with false is the wrong-vehicle
     * case. A ResultEvent that is neither Success nor Failure changes nothing.
     */
    private fun manageGetCarKeyResult(result: ResultEvent<Boolean>) {
        if (result is ResultEvent.Success) {
            val carKeyStatus = result.value

            if (carKeyStatus) {
                displaySuccessCarKeyFragment()
            } else {
                // Wrong vehicle
                val title = getString(R.string.Dysfontionnal_OperationFailed_Title)
                val message = getString(R.string.Carkey_Wrong_Vehicle)
                displayFailCarKeyFragment(title, message)
            }
        } else if (result is ResultEvent.Failure) {
            val errorCode = result.errorCode

            // Labels are resolved once for all branches. Each branch passes them, or null, to
            // choose which actions its error screen offers.
            val retry = getString(R.string.Common_Retry)
            val callus = getString(R.string.Common_ContactUs)

            // Each known error code has its own error screen and available actions
            when (errorCode) {
                2000 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2000)
                    val message = getString(R.string.Carkey_ErrorCode_2000_desc)
                    displayFailCarKeyFragment(title, message)
                }

                2201 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2201)
                    val message = getString(R.string.Carkey_ErrorCode_2201_desc)
                    displayFailCarKeyFragment(title, message, retry, null)
                }

                2202 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2202)
                    val message = getString(R.string.Carkey_ErrorCode_2202_desc)
                    displayFailCarKeyFragment(title, message)
                }

                2203 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2203)
                    // The description is formatted with the MyBrand string, as in the 2301 and
                    // 2355 branches.
                    val message = getString(R.string.Carkey_ErrorCode_2203_desc, getString(R.string.MyBrand))
                    displayFailCarKeyFragment(title, message, retry, callus)
                }

                2204 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2204)
                    val message = getString(R.string.Carkey_ErrorCode_2204_desc)
                    displayFailCarKeyFragment(title, message, retry, null)
                }

                2301 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2301)
                    val message = getString(R.string.Carkey_ErrorCode_2301_desc, getString(R.string.MyBrand))
                    displayFailCarKeyFragment(title, message, null, callus)
                }

                2323 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2323)
                    val message = getString(R.string.Carkey_ErrorCode_2323_desc)
                    displayFailCarKeyFragment(title, message, null, callus)
                }

                2341 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2341)
                    val message = getString(R.string.Carkey_ErrorCode_2341_desc)
                    displayFailCarKeyFragment(title, message, retry, null)
                }

                2342 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2342)
                    val message = getString(R.string.Carkey_ErrorCode_2342_desc)
                    displayFailCarKeyFragment(title, message)
                }

                2354 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2354)
                    val message = getString(R.string.Carkey_ErrorCode_2354_desc)
                    displayFailCarKeyFragment(title, message, retry, callus)
                }

                2355 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2355)
                    val message = getString(R.string.Carkey_ErrorCode_2355_desc, getString(R.string.MyBrand))
                    displayFailCarKeyFragment(title, message, null, callus)
                }

                2356 -> {
                    val title = getString(R.string.Carkey_ErrorCode_2356)
                    val message = getString(R.string.Carkey_ErrorCode_2356_desc)
                    displayFailCarKeyFragment(title, message, retry, null)
                }

                else -> {
                    // Any unlisted code, for example 9999, falls back to the generic CarKey_KO
                    // screen with retry and contact actions.
                    displayFailCarKeyFragment()
                }
            }
        }
    }

    /**
     * A non-null steps list means the update succeeded. Null steps, whatever the error code, log
     * the error and finish without a dialog.
     */
    private fun manageEndCarKeyResult(result: UpdateStepsResult) {
        if (result.steps != null) {
            MyMLogger.i(LogComponentName.CCL, LogCategory.UX, "CCL - UVSCallback OnSuccess => steps updated")
            // If isBackPressed is set, the activity finishes without showing a tutorial.
            if (!baseViewModel.isBackPressed) {
                // isBsfrEligible picks which tutorial sliding card is shown. Both share
                // onDismissListener, so closing either one returns home.
                if (baseViewModel.isBsfrEligible()) {
                    val slidingCardTutoBSRFFragment = SlidingCardTutoBSRFFragment.getInstance()
                    slidingCardTutoBSRFFragment.setOnDismissListener(onDismissListener)
                    showDialog(slidingCardTutoBSRFFragment)
                } else {
                    val slidingCardTutoBTAFragment = SlidingCardTutoBTAFragment.getInstance()
                    slidingCardTutoBTAFragment.setOnDismissListener(onDismissListener)
                    showDialog(slidingCardTutoBTAFragment)
                }
            } else {
                finish()
            }
        } else {
            MyMLogger.e(
                LogComponentName.CCL,
                LogCategory.UX,
                "CCL - UVSCallback onFailure => staps update error: [" + result.errorCode + "] - " + result.errorMessage
            )
            finish()
        }
    }

    /**
     * Starts MainTabActivity with NEW_TASK and CLEAR_TOP, so activities above an existing instance
     * are cleared, then finishes this one.
     */
    private val onDismissListener = object : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            // finish carkey activity and return to home screen
            // add Intent flag to clear backstack
            val main = Intent(applicationContext, MainTabActivity::class.java)
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(main)
            finish()
        }
    }

    override fun onBackPressed() {
        // On the success screen, back does not pop. It calls endCarKey(true) and leaves the next
        // step to manageEndCarKeyResult; everywhere else the default back handling applies.
        if (getCurrentFragment() is SmartAccessStepEndRefactoFragment) {
            baseViewModel.endCarKey(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_with_fragment_refacto
    }

    override fun onDestroy() {
        // Cancels any pending smart-app wait before the base teardown runs.
        scope.cancel()
        super.onDestroy()
    }
}
