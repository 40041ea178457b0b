/*
 * Hosts the module's screens in a single activity. The first creation optionally waits for module
 * initialization and then runs the onboarding startup steps or opens the starting page for the
 * intent's route. A saved flag stops a recreated instance from running that flow again. Fragment
 * results under the onboarding key advance the step chain, and new intents with the internal
 * scheme either reopen a route or warn that home is already shown. The keep-screen-on flow and the
 * permission launcher are set up only once the init flow has started.
 */
package com.lantera.amimobilemodule.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.AmiMobile
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.UseCaseOrchestrator
import com.lantera.amimobilemodule.basics_common.commons.extensions.ifNotNull
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.conditionalAwait
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.getCurrentFragment
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.constants.InitializationState
import com.lantera.amimobilemodule.databinding.ActivityContainerBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.FullPageErrorFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.extensions.performActionPermissionCheck
import com.lantera.amimobilemodule.view.home.HomeFragment
import com.lantera.amimobilemodule.viewmodel.MainModuleConnectorViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import org.koin.java.KoinJavaComponent
import timber.log.Timber

/**
 * The `MainModuleActivity` class represents the entry point of the application module.
 * It handles:
 * - Waiting for the module initialization before starting, with a loading view for internal routes.
 * - Onboarding flows, running the startup steps provided by the view model one after another.
 * - Navigation to the home page and to the route action matching the intent route.
 * - The KEEP_SCREEN_ON flag, following the keep-screen-on flow.
 * - Clearing routines and data when the module is closed by back navigation or finish.
 */
class MainModuleActivity : AppCompatActivity() {

    /**
     * Resolved lazily from the Koin context on first use. It supplies the keep-screen-on flow and
     * the ordered list of route actions.
     */
    private val useCaseOrchestrator: UseCaseOrchestrator by KoinJavaComponent.inject(UseCaseOrchestrator::class.java)
    private val viewModel: MainModuleConnectorViewModel by viewModels()

    /**
     * Assigned only in onInitFlowStarted. It must be set before openStartingPage runs a route
     * action, or reading the lateinit property throws.
     */
    private lateinit var permReqLauncher: PermissionHandler.PermissionRequestLauncher
    private lateinit var binding: ActivityContainerBinding

    /**
     * Holds the already-in-home warning that is currently shown, so a repeated open intent can
     * dismiss it before showing a new one. The dialog's dismiss callback resets it to null.
     */
    private var warningDialog: Dialog? = null

    /**
     * Written to the saved state so that a recreated instance skips the wait, the onboarding and
     * the opening of the first page.
     */
    private var initFlowStarted = false

    companion object {
        private const val ONBOARDING_FLOW_REQUEST_KEY: String = "onboarding_flow_request_key"
        private const val ONBOARDING_ERROR_REQUEST_KEY: String = "onboarding_error_request_key"
        private const val INIT_FLOW_STARTED_KEY: String = "init_flow_started_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.StartphoneStation_ModuleTheme)
        binding = ActivityContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only until the init flow has started. On later recreation the fragment manager restores
        // the visible pages, so the init flow is not run again.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(INIT_FLOW_STARTED_KEY)) {
            lifecycleScope.launch {
                // Only the "internal_lantera" scheme waits, behind the loading view, until
                // initialization reports COMPLETED. A null or any other scheme ends the job at
                // once.
                when (getRouteScheme(intent)) {
                    "internal_lantera" -> loading {
                        AmiMobile.initializationFlow.conditionalAwait { it == InitializationState.COMPLETED }
                    }
                    else -> Unit
                }
            }.invokeOnCompletion { cause ->
                // This runs once the launch job ends, even if it is cancelled. Routes with other
                // schemes never wait, so the activity closes if initialization has not completed
                // by then. A cancellation by a configuration change leaves the wait to the new
                // instance.
                if (cause != null && isChangingConfigurations) {
                    // Returning here skips both finish and the flow. The recreated instance sees a
                    // false saved flag and starts its own wait.
                    return@invokeOnCompletion
                }
                if (AmiMobile.initializationFlow.value != InitializationState.COMPLETED) {
                    finish()
                } else {
                    onInitFlowStarted()
                    performInitFlow()
                }
            }
        } else {
            onInitFlowStarted()
        }

        // Registered on every creation because fragment result listeners are not restored with
        // saved state. Any result set under this key starts the next startup step.
        supportFragmentManager.setFragmentResultListener(
            ONBOARDING_FLOW_REQUEST_KEY,
            this
        ) { _, _ ->
            redirectToNextStartupStep()
        }
    }

    /**
     * Set-up needed once the init flow has started, whether it starts now or was started by an
     * earlier instance.
     */
    private fun onInitFlowStarted() {
        // Set before the first onSaveInstanceState can run, so the flag that is saved matches what
        // this instance has already done.
        initFlowStarted = true
        manageKeepScreenOn()
        // The launcher is created with this activity, so a recreated activity builds a new one
        // instead of keeping one from the old instance.
        permReqLauncher =
            GlobalContext.get().get<PermissionHandler>()
                .createPermissionRequestLauncher(activity = this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(INIT_FLOW_STARTED_KEY, initFlowStarted)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Intents with any other scheme, or without data, are ignored.
        if (intent?.data?.scheme == "internal_lantera") {
            val route = getRoute(intent)
            // Opening the plain open route while home is already visible does not reload the page.
            // At most a warning is shown, then the method returns.
            if (route == this.getString(R.string.route_action_open) && this.getCurrentFragment() is HomeFragment) {
                if (viewModel.isAlreadyInHomeWarningNeeded()) {
                    // Dismisses any warning still on screen, so only one dialog is shown at a
                    // time.
                    warningDialog.ifNotNull { warningDialog!!.dismiss() }
                    warningDialog = DialogUiManager.showErrorDialog(
                        context = this,
                        message = LabelManager.getLabel("HP_13"),
                        buttonLabel = LabelManager.getLabel("HP_14"),
                        negativeButtonLabel = LabelManager.getLabel("HP_15"),
                        dismissCallback = {
                            warningDialog = null
                        },
                        buttonCallback = { btnTag ->
                            if (btnTag == "negative_button") {
                                // The negative button asks the view model to stop showing this
                                // warning in future.
                                viewModel.applyNotDisplayAlreadyInHomeWarning()
                            }
                        })
                }
                return
            }
            openStartingPage(route)
        }
    }

    override fun onBackPressed() {
        // With no fragment back stack left, this back press closes the module, so its routines and
        // data are cleared first.
        if (supportFragmentManager.backStackEntryCount <= 0) {
            Timber.d("SDK :: CLOSE :: back event")
            AmiMobile.clearRoutinesAndData()
        }
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
        Timber.d("SDK :: CLOSE :: finish event")
        AmiMobile.clearRoutinesAndData()
    }

    private fun manageKeepScreenOn() {
        // Collected in lifecycleScope, so collection stops when the activity is destroyed. Each
        // emission adds or clears the window flag.
        useCaseOrchestrator.isKeepScreenOnFlow().onEach { isKeepScreenOn ->
            if (isKeepScreenOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }.launchIn(lifecycleScope)
    }

    private fun performInitFlow() {
        lifecycleScope.launch {
            // When onboarding is already done, the startup steps are skipped and the route opens
            // directly.
            if (viewModel.isOnboardingCompleted()) {
                openStartingPage(getRoute(intent))
            } else {
                performOnboardingFlow()
            }
        }
    }

    private fun performOnboardingFlow() {
        lifecycleScope.launch {
            redirectToNextStartupStep()
        }
    }

    private fun redirectToErrorScreen(description: String, btnLabel: String) {
        // The error page is tagged "FullPageErrorFragment", reports under the error request key,
        // and uses the "dismiss_mode_finish" mode.
        replaceFragment(
            FullPageErrorFragment.newInstance(
                requestKey = ONBOARDING_ERROR_REQUEST_KEY,
                errorDescriptionLabel = description,
                errorButtonLabel = btnLabel,
                dismissMode = "dismiss_mode_finish"
            ), "FullPageErrorFragment"
        )
    }

    private fun redirectToNextStartupStep() {
        lifecycleScope.launch {
            // A null step means no startup step is left, so the flow moves on to the starting
            // page. Otherwise the step is started with this activity.
            val nextStartupStep = viewModel.getNextStep()
            if (nextStartupStep == null) {
                openStartingPage(getRoute(intent))
            } else {
                Timber.d("Startup Step :: ${nextStartupStep.name}")
                nextStartupStep.start(this@MainModuleActivity)
            }
        }
    }

    private fun openStartingPage(route: String?) {
        // Home replaces the container only when the back stack is empty. Pages already stacked,
        // such as ones restored after recreation, are kept.
        if (supportFragmentManager.backStackEntryCount <= 0) {
            replaceFragment(HomeFragment.newInstance(), "HomeFragment")
        }
        route?.let {
            lifecycleScope.launch {
                // Even after the init flow has run, each route waits for COMPLETED. The first
                // action in the orchestrator's list that accepts the route wins, and with no match
                // nothing runs.
                AmiMobile.initializationFlow.conditionalAwait { it == InitializationState.COMPLETED }
                val routeAction =
                    useCaseOrchestrator.routeActionList.firstOrNull { it.isValid(route) }
                Timber.d("Route selected: ${routeAction?.javaClass?.simpleName}")
                // The launcher's permission check is passed as a function reference, so the action
                // can request permissions before it acts.
                routeAction?.execute(this@MainModuleActivity, permReqLauncher::performActionPermissionCheck)
            }
        }
    }

    private fun showStartupLoading() {
        binding.startupLoadingView.root.visibility = View.VISIBLE
    }

    private fun hideStartupLoading() {
        binding.startupLoadingView.root.visibility = View.GONE
    }

    /**
     * The loading view is hidden only when the block returns normally. If the block is cancelled
     * or throws, the view stays visible.
     */
    private suspend fun loading(block: suspend () -> Unit) {
        showStartupLoading()
        block()
        hideStartupLoading()
    }

    private fun getRoute(intent: Intent): String? {
        // The whole URI string is the route, for example the scheme together with its path. A
        // missing URI gives null, and openStartingPage then only shows home.
        return intent.data?.toString()
    }

    private fun getRouteScheme(intent: Intent): String? {
        return intent.data?.scheme
    }
}
