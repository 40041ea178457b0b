/*
 * Shows the first onboarding screen: a toolbar with an empty left slot, a logo in the centre and
 * an exit button on the right, plus a confirm button. Pressing exit runs the drive-mode warning
 * check from DialogUiManager and finishes the host activity only through that check's next action.
 * Pressing confirm asks the parent fragment to route to the next step. The binding is created in
 * onCreateView and must exist before onViewCreated wires the listeners.
 */
package com.lantera.amimobilemodule.view.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.databinding.FragmentOnboardingStartBinding
import com.lantera.amimobilemodule.tool_drive.view.dialog.extensions.checkDriveModeWarning
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.EmptyToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.ExitButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import kotlinx.coroutines.launch

class OnboardingStartFragment : ABaseFragment() {

    companion object {
        const val TAG = "OnboardingStartFragment"

        fun newInstance(): OnboardingStartFragment {
            return OnboardingStartFragment()
        }
    }

    private lateinit var binding: FragmentOnboardingStartBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no container, so the root is not
        // attached here; the fragment manager attaches the returned view.
        binding = FragmentOnboardingStartBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbarView.apply {
            setLeftModule(EmptyToolbarModule())
            setCenterModule(LogoToolbarModule())
            setRightModule(ExitButtonToolbarModule())
        }

        // The toolbar reports actions as string ids; the exit module is matched by its class
        // simple name, so any other id is ignored.
        binding.toolbarView.setActionListener(object : CustomToolbar.ToolbarAction {
            override fun onActionPressed(actionId: String) {
                if (actionId == ExitButtonToolbarModule::class.simpleName) {
                    lifecycleScope.launch {
                        // The activity closes only if checkDriveModeWarning invokes nextAction, so
                        // whether exit happens depends on that check.
                        DialogUiManager.checkDriveModeWarning(
                            activity = requireActivity(),
                            nextAction = {
                                requireActivity().finish()
                            }
                        )
                    }
                }
            }
        })

        binding.confirmButton.setOnClickListener {
            // Because of the safe cast, a parent that does not implement
            // IOnboardingStepRoutingManager, or no parent at all, makes the click do nothing.
            viewLifecycleOwner.lifecycleScope.launch {
                (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep(true)
            }
        }
    }
}
