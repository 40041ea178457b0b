package com.lantera.amimobilemodule.view.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.databinding.FragmentOnboardingMainBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.view.onboarding.modelview.StepItemModelView
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import com.lantera.amimobilemodule.viewmodel.onboarding.OnboardingMainViewModel
import kotlinx.coroutines.launch

/**
 * [IOnboardingStepRoutingManager] is used to handle the step routing within the different steps of OnboardingFlow
 */

class OnboardingMainFragment : ABaseFragment(), IOnboardingStepRoutingManager {

    companion object {
        const val TAG = "OnboardingMainFragment"
        private const val BUNDLE_REQUEST_KEY = "bundle_request_key"
        fun newInstance(requestKey: String): OnboardingMainFragment {
            return OnboardingMainFragment().apply {
                // Kept in arguments so the key survives recreation.
                arguments = bundleOf(BUNDLE_REQUEST_KEY to requestKey)
            }
        }
    }

    private lateinit var binding: FragmentOnboardingMainBinding

    private val onboardingMainViewModel: OnboardingMainViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnboardingMainBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation. After recreation the fragment manager restores the shown step,
        // and replacing it here would send the user back to the start screen.
        if (savedInstanceState == null) {
            viewLifecycleOwner.lifecycleScope.launch {
                replaceFragment(
                    OnboardingStartFragment.newInstance(),
                    "OnboardingStartFragment",
                    addToBackStack = false
                )
            }
        }
    }

    /**
     * The first step is not put on the back stack, so back from it does not return to the start
     * screen. Later steps are added.
     */
    override suspend fun redirectToNextStep(isFirst: Boolean) {
        // On click on main button (next or confirm), we request redirection to next step
        // Retrieve the corresponding step item
        onboardingMainViewModel.getNextStepItem()?.let { nextStep ->
            // There's a step available, navigate to next step
            replaceFragment(
                nextStep.factory(), nextStep.stepContentTag,
                addToBackStack = !isFirst
            )
        } ?: run {
            // If next step doesn't exist, navigate to end fragment
            // Remove all fragments (including steps) from backstack but not the original one (first one)
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Added without a back stack entry after the stack is cleared, so back cannot lead
            // from the end screen into the steps.
            replaceFragment(
                OnboardingEndFragment.newInstance(), OnboardingEndFragment.TAG,
                addToBackStack = false
            )
        }
    }

    /**
     * Data is saved before the result is sent, so the caller is notified only after saving
     * finishes. Throws if the fragment was not built through newInstance.
     */
    override suspend fun performFlowCompletion() {
        // On click on completion (end fragment) button, save all step data in repositories
        onboardingMainViewModel.saveOnboardingData()

        // We have to notify caller's fragment about flow completion
        val requestKey = requireArguments().getString(BUNDLE_REQUEST_KEY)!!
        setFragmentResult(requestKey, bundleOf())
    }

    override fun performBackToStep(stepItem: StepItemModelView) {
        // Go back to a previous step -> retrieve the next step of targeted step, then remove the next step (and all so) from backstack
        // If next step is null, it means we're at the last step, we can't go back (or we go back to end fragment, not expected)
        val stepList = onboardingMainViewModel.stepListStateFlow.value
        stepList.getOrNull(
            stepList.indexOf(stepItem) + 1
        )?.let {
            // Pops the step after the target, inclusive, leaving the target on top. Example: with
            // steps A, B, C, D shown and target B, tag C is popped along with D, and B shows. For
            // the last step getOrNull gives null and nothing is popped.
            childFragmentManager.popBackStack(it.stepContentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
