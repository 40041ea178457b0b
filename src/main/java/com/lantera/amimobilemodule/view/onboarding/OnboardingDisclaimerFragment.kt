/*
 * Shows a disclaimer during onboarding and tells the caller when it is accepted by posting a
 * fragment result. newInstance stores a request key and a label key in the arguments, and
 * onViewCreated reads both with !!, so the fragment must be built through newInstance. The
 * description follows the label flow for as long as the view lives. Pressing the button marks the
 * disclaimer as shown in the view model and then posts an empty result under the request key,
 * while the toolbar's exit button closes the whole activity.
 */
package com.lantera.amimobilemodule.view.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.lantera.amimobilemodule.databinding.FragmentOnboardingDisclaimerBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.EmptyToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.ExitButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.viewmodel.onboarding.OnboardingDisclaimerViewModel

import kotlinx.coroutines.launch

/**
 * A Fragment that displays the disclaimer information during the onboarding process.
 *
 * @constructor Creates an OnboardingDisclaimerFragment
 */
class OnboardingDisclaimerFragment : ABaseFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes but is cleared
     * when the fragment is removed.
     */
    private val onboardingDisclaimerViewModel: OnboardingDisclaimerViewModel by viewModels()
    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: FragmentOnboardingDisclaimerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Kept in a field so onViewCreated can wire the toolbar, the label text and the button.
        binding = FragmentOnboardingDisclaimerBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            toolbarView.setLeftModule(EmptyToolbarModule())
            toolbarView.setCenterModule(LogoToolbarModule())
            toolbarView.setRightModule(ExitButtonToolbarModule())

            // The action id is matched against the exit module's simple class name; any other id
            // is ignored.
            toolbarView.setActionListener(object : CustomToolbar.ToolbarAction {
                override fun onActionPressed(actionId: String) {
                    when (actionId) {
                        ExitButtonToolbarModule::class.simpleName -> {
                            // Finishes the host activity, not just this fragment, so the whole
                            // onboarding is left.
                            requireActivity().finish()
                        }
                    }
                }
            })

            // Tied to the view lifecycle, so collection stops when the view is destroyed and never
            // writes to a dead binding.
            viewLifecycleOwner.lifecycleScope.launch {
                // The !! throws if the arguments lack the disclaimer key.
                LabelManager.getLabelFlow(requireArguments().getString(BUNDLE_DISCLAIMER_KEY)!!).collect {
                    disclaimerDescription.text = it
                }
            }
            disclaimerButton.setOnClickListener {
                // Recorded before the result is posted, so the flag is already set when the caller
                // reacts.
                onboardingDisclaimerViewModel.setDisclaimerShowed()
                viewLifecycleOwner.lifecycleScope.launch {
                    // The empty bundle only signals acceptance to whichever listener is registered
                    // under this request key.
                    setFragmentResult(requireArguments().getString(BUNDLE_REQUEST_KEY)!!, bundleOf())
                }
            }
        }
    }

    /**
     * The companion object for the OnboardingDisclaimerFragment.
     */
    companion object {
        const val TAG = "OnboardingDisclaimerFragment"
        /**
         * Argument keys are private, so only newInstance can fill them.
         */
        private const val BUNDLE_REQUEST_KEY = "bundle_request_key"
        private const val BUNDLE_DISCLAIMER_KEY = "bundle_disclaimer_key"

        /**
         * Creates a new instance of the OnboardingDisclaimerFragment with the specified request key and disclaimer label key.
         *
         * @param requestKey The request key.
         * @param disclaimerLabelKey The disclaimer label key.
         * @return A new instance of OnboardingDisclaimerFragment.
         */
        fun newInstance(requestKey: String, disclaimerLabelKey: String) : OnboardingDisclaimerFragment {

            // Passed as arguments rather than constructor parameters so they are restored when the
            // system recreates the fragment.
            return OnboardingDisclaimerFragment().apply {
                arguments = bundleOf(
                    BUNDLE_REQUEST_KEY to requestKey,
                    BUNDLE_DISCLAIMER_KEY to disclaimerLabelKey
                )
            }
        }
    }
}
