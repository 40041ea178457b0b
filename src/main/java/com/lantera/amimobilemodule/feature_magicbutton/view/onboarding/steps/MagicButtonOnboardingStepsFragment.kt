/*
 * Shows the onboarding setup steps as a list and lets the user continue to completion. In onCreate
 * the fragment reads the redirection flag from its arguments and creates the permission launcher.
 * In onViewCreated it builds the toolbar, the list and the continue button, then collects the view
 * model's step flow. Each emission of that flow refreshes the list and may auto-run the first
 * pending step. It also re-evaluates whether continue is enabled. Continue marks the flow as
 * skipped, then hands completion to the parent onboarding fragment.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.feature_magicbutton.MagicButtonFacade
import com.lantera.amimobilemodule.feature_magicbutton.constants.MagicButtonFlags
import com.lantera.amimobilemodule.feature_magicbutton.databinding.FragmentMagicButtonStepsBinding
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.MagicButtonOnboardingMainFragment
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.adapter.BluetoothStepAdapter
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.modelview.BluetoothStepItemModelView
import com.lantera.amimobilemodule.feature_magicbutton.viewmodel.bluetooth.steps.MagicButtonOnboardingStepsViewModel
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.RoutineServicePermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.VerticalSpaceItemDecoration
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.context.GlobalContext
import org.koin.java.KoinJavaComponent
import timber.log.Timber

internal class MagicButtonOnboardingStepsFragment : Fragment() {

    /**
     * Resolved lazily from Koin on first access, which is only when the background-redirection
     * link is tapped.
     */
    private val routineServicePermissionHandler: RoutineServicePermissionHandler by KoinJavaComponent.inject(RoutineServicePermissionHandler::class.java)

    private lateinit var binding: FragmentMagicButtonStepsBinding
    private val bluetoothStepsViewModel: MagicButtonOnboardingStepsViewModel by viewModels()
    private lateinit var bluetoothStepsAdapter: BluetoothStepAdapter
    /**
     * Created in onCreate so it exists before any step action, whether tapped or auto-triggered,
     * can call launch.
     */
    private lateinit var permReqLauncher: PermissionHandler.PermissionRequestLauncher

    /**
     * The default is replaced in onCreate by the argument value, so the toolbar and continue
     * button only see the argument.
     */
    private var isRedirectionEnabled = true

    companion object {
        const val TAG: String = "MagicButtonOnboardingStepsFragment"

        private const val BUNDLE_IS_COMPLETION_REDIRECTION_ENABLED: String = "bundle_is_completion_redirection_enabled"

        /**
         * Built once when the companion is initialized and shared by every instance; each location
         * step action requests this whole array.
         */
        private var PERMISSIONS: Array<String> = MagicButtonFacade.getPermissionRequiredList().toTypedArray()

        /**
         * newInstance(false) stores false under the bundle key, which hides the toolbar and
         * continue button and keeps continue disabled unless the skip flag is on.
         */
        fun newInstance(isRedirectionEnabled: Boolean = true) =
            MagicButtonOnboardingStepsFragment().apply {
                arguments = bundleOf(BUNDLE_IS_COMPLETION_REDIRECTION_ENABLED to isRedirectionEnabled)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permReqLauncher = GlobalContext.get().get<PermissionHandler>().createPermissionRequestLauncher(this)

        // requireArguments throws if the fragment was created without arguments; a bundle lacking
        // the key yields false.
        isRedirectionEnabled = requireArguments().getBoolean(BUNDLE_IS_COMPLETION_REDIRECTION_ENABLED)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMagicButtonStepsBinding.inflate(layoutInflater)
        return binding.root
    }

    @Suppress("BracesOnWhenStatements")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarView.apply {
            isVisible = isRedirectionEnabled
            setLeftModule(BackButtonToolbarModule())
            setCenterModule(LogoToolbarModule())
        }
        binding.bluetoothStepRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            // With no item animator, items update without animation when submitList swaps in each
            // new step list.
            itemAnimator = null

            // The link listener returns true only for the two internal links it handles itself and
            // false for any other URL.
            bluetoothStepsAdapter = BluetoothStepAdapter(
                itemClickListener = { step ->
                    performStepAction(step)
                },
                linkClickListener = { url ->
                    when(url) {
                        "internal://sys_open_from_bg" -> {
                            routineServicePermissionHandler.requestRedirectionPermission()
                            true
                        }

                        "internal://sys_app_settings" -> {
                            ExternalIntentUtils.openAppPermissionSettingsScreen(requireContext())
                            true
                        }

                        else -> false
                    }
                },
                currentPosition = {
                    bluetoothStepsAdapter.currentList.indexOfFirst { it.isCompleted.not() }
                },
            )
            adapter = bluetoothStepsAdapter
            addItemDecoration(VerticalSpaceItemDecoration(40.dp))
        }

        binding.btnBluetoothStepContinueView.apply {
            isVisible = isRedirectionEnabled
            setOnClickListener {
                // The skip is recorded in the view model before completion is requested from the
                // parent.
                bluetoothStepsViewModel.setAsSkipped()
                redirectToCompletion()
            }
        }

        // Collected in the view lifecycle scope, so collection stops when the view is destroyed
        // and never touches a stale binding.
        bluetoothStepsViewModel.getBluetoothStepListFlow()
            .onEach { steps ->
                bluetoothStepsAdapter.submitList(steps)

                // Automatically trigger the first pending step when it is flagged as auto-triggered
                steps.firstOrNull { it.isCompleted.not() }?.let { step ->
                    if (step.autoTrigger) {
                        // This runs on every emission while that auto-trigger step is still the
                        // first pending one, not just the first time it appears.
                        performStepAction(step)
                    }
                }

                // With the skip flag off, redirection on, and isNextStepAvailable returning false,
                // continue is disabled. With the skip flag on, it is enabled regardless of the
                // steps.
                binding.btnBluetoothStepContinueView.isEnabled = if (MagicButtonFlags.IS_MAGIC_BUTTON_SKIP_ENABLED) {
                    true
                } else {
                    isRedirectionEnabled && bluetoothStepsViewModel.isNextStepAvailable(steps)
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun performStepAction(step: BluetoothStepItemModelView) {
        // Only the location permission step requests permissions
        if (step.eventTag == "step_event_tag_location_permission") {
            // Steps with any other event tag do nothing when tapped or auto-triggered.
            permReqLauncher.launch(PERMISSIONS)
        }
    }

    private fun redirectToCompletion() {
        (parentFragment as? MagicButtonOnboardingMainFragment)?.apply {
            performFlowCompletion()
            // The previously-completed mark is set only after the parent has performed the flow
            // completion.
            bluetoothStepsViewModel.setAsPreviouslyCompleted()
        } ?: Timber.d("parentFragment is not instance of BluetoothMainFragment but ${parentFragment?.javaClass?.name}, it should never happen")
    }
}
