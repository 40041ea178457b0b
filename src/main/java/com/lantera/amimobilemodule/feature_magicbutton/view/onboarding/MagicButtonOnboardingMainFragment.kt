/*
 * Entry screen of the magic button onboarding, routing by the button state its view model reports.
 * An unpaired button goes to the bridge fragment. A paired button goes through the drive-mode
 * warning check and then to the steps fragment. A connected button ends the flow at once by
 * posting an empty fragment result under the request key given to newInstance, and any other state
 * leaves the screen unchanged. Routing runs only on first creation, so recreating the fragment
 * from saved state does not navigate again.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_magicbutton.databinding.FragmentMagicButtonMainBinding
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.steps.MagicButtonOnboardingBridgeFragment
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.steps.MagicButtonOnboardingStepsFragment
import com.lantera.amimobilemodule.feature_magicbutton.viewmodel.bluetooth.MagicButtonOnboadingMainViewModel
import com.lantera.amimobilemodule.tool_drive.view.dialog.extensions.checkDriveModeWarning
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager

import kotlinx.coroutines.launch

class MagicButtonOnboardingMainFragment : ABaseFragment()  {

    /**
     * Null until onCreateView runs; anything reading it must run after that.
     */
    private var binding: FragmentMagicButtonMainBinding? = null
    private val onboadingMainViewModel: MagicButtonOnboadingMainViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with the fragment's own layoutInflater and no parent container, so no parent
        // layout params are applied at inflation.
        binding = FragmentMagicButtonMainBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // here you have to decide what to do whether to go to the onboarding process to link the magic button or else
        if(savedInstanceState == null) {
            lifecycleScope.launch {
                // Runs in lifecycleScope, so the coroutine is cancelled if the fragment is
                // destroyed before the state arrives.
                val magicButtonState = onboadingMainViewModel.getMagicButtonState()
                when(magicButtonState) {
                    MagicButtonHandler.MagicButtonState.UNPAIRED -> {
                        replaceFragment(
                            MagicButtonOnboardingBridgeFragment.newInstance(),
                            "MagicButtonOnboardingBridgeFragment"
                        )
                    }
                    MagicButtonHandler.MagicButtonState.PAIRED -> {
                        // The steps fragment is opened only from inside this callback, so whether
                        // and when it appears depends on checkDriveModeWarning.
                        DialogUiManager.checkDriveModeWarning(requireActivity(), true) {
                            replaceFragment(
                                MagicButtonOnboardingStepsFragment.newInstance(),
                                "MagicButtonOnboardingStepsFragment"
                            )
                        }
                    }
                    MagicButtonHandler.MagicButtonState.CONNECTED -> {
                        // Skips any child screen; the caller listening on the request key takes
                        // over.
                        performFlowCompletion()
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Perform Flow completion when the magic button is connected
     */
    fun performFlowCompletion() {
        // requireArguments throws when the fragment was created without arguments, and the !!
        // throws when the request key is absent, so newInstance must be used.
        val bundleRequestKey = requireArguments().getString(BUNDLE_REQUEST_KEY)!!
        // The empty bundle carries no data; delivery under the key is the whole signal.
        setFragmentResult(bundleRequestKey, bundleOf())
    }

    companion object {

        const val TAG = "MagicButtonOnboardingMainFragment"
        private const val BUNDLE_REQUEST_KEY = "bundle_request_key"

        /**
         * Callers pass the key they listen on with setFragmentResultListener to learn when
         * onboarding is complete.
         */
        fun newInstance(requestKey: String): MagicButtonOnboardingMainFragment {
            val fragment = MagicButtonOnboardingMainFragment()
            fragment.arguments = bundleOf(BUNDLE_REQUEST_KEY to requestKey)
            return fragment
        }

    }

}
