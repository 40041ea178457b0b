/*
 * Shows the last onboarding screen: a toolbar with an empty left slot and a logo in the center,
 * plus a confirm button. Tapping the button starts a coroutine tied to the view's lifecycle. That
 * coroutine asks the parent fragment, when it implements the step routing manager, to complete the
 * flow.
 */
package com.lantera.amimobilemodule.view.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.databinding.FragmentOnboardingEndBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.EmptyToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import kotlinx.coroutines.launch

class OnboardingEndFragment : ABaseFragment() {

    companion object {
        const val TAG = "OnboardingEndFragment"

        fun newInstance(): OnboardingEndFragment {
            return OnboardingEndFragment()
        }
    }

    /**
     * Set in onCreateView, so reading it earlier throws.
     */
    private lateinit var binding: FragmentOnboardingEndBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a container, so the root is not attached here; the fragment manager
        // attaches the returned view.
        binding = FragmentOnboardingEndBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        binding.toolbarView.apply {
            setLeftModule(EmptyToolbarModule())
            setCenterModule(LogoToolbarModule())
        }

        binding.confirmButton.setOnClickListener {
            // On click on button -> whatever is the step, we ask to execute the flow completion
            viewLifecycleOwner.lifecycleScope.launch {
                // Broadcast completion of flow to main control
                val stepRoutingManager =
                    parentFragment as? IOnboardingStepRoutingManager
                // A coroutine is needed because performFlowCompletion suspends. When the parent is
                // not a routing manager, the cast gives null and the click does nothing.
                stepRoutingManager?.performFlowCompletion()
            }
        }
    }
}
