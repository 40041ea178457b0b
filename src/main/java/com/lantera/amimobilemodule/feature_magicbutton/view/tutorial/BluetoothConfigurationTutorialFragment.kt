/*
 * Shows the Bluetooth configuration tutorial screen. It inflates its view binding and shows a
 * label, looked up by key, as the toolbar title. On first creation it also places the onboarding
 * steps fragment, created with a false argument. The label flow is collected for the life of the
 * view, so each value it emits replaces the toolbar's center module.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_magicbutton.R
import com.lantera.amimobilemodule.feature_magicbutton.databinding.FragmentBluetoothConfigurationTutorialBinding
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.steps.MagicButtonOnboardingStepsFragment
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.launch

class BluetoothConfigurationTutorialFragment : ABaseFragment() {
    companion object {
        const val TAG = "MagicButtonTutorialFragment"

        fun newInstance(): BluetoothConfigurationTutorialFragment {
            return BluetoothConfigurationTutorialFragment()
        }
    }

    /**
     * Assigned in onCreateView, which runs before onViewCreated, so the label collector and later
     * code can use it without a null check.
     */
    private lateinit var binding: FragmentBluetoothConfigurationTutorialBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBluetoothConfigurationTutorialBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup labels
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection is cancelled when the view is
            // destroyed and never touches a binding whose view is gone.
            LabelManager.getLabelFlow("BT_11").collect {
                binding.toolbarView.setCenterModule(TextToolbarModule(it, R.style.Toolbar_Title))
            }
        }

        // Only on first creation: after recreation the fragment manager restores the child
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            replaceFragment(MagicButtonOnboardingStepsFragment.newInstance(false), "MagicButtonOnboardingStepsFragment")
        }
    }

}
