/*
 * Shows the Magic Button onboarding entry screen, which asks for the drive mode permissions as
 * soon as its view is built. onViewCreated sets up the toolbar, the connect and buy buttons, and
 * the permission request in that order. All drive mode warning checks and the permission request
 * run in coroutines on the view's lifecycle scope. When the drive mode warning check completes
 * from the connect button, its callback swaps this fragment for
 * MagicButtonOnboardingStepsFragment.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceSiblingFragment
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.feature_magicbutton.databinding.FragmentMagicButtonBridgeBinding
import com.lantera.amimobilemodule.tool_drive.DriveModeFacade
import com.lantera.amimobilemodule.tool_drive.view.dialog.extensions.checkDriveModeWarning
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.EmptyToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.ExitButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * A fragment that requests the drive mode permissions on start
 * and lets the user either connect a Magic Button or open the purchase page
 */
class MagicButtonOnboardingBridgeFragment : Fragment() {

    companion object {
        const val TAG = "MagicButtonOnboardingBridgeFragment"
        /**
         * Built once, when the companion object is first initialized, so later changes to the
         * facade's list are not seen by this fragment.
         */
        private val PERMISSIONS = DriveModeFacade.getPermissionRequiredList().toTypedArray()

        fun newInstance() = MagicButtonOnboardingBridgeFragment()
    }

    /**
     * Resolved from the global Koin container on first access, which happens during onViewCreated,
     * and kept for the fragment's lifetime.
     */
    private val permReqLauncher: PermissionHandler.PermissionRequestLauncher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GlobalContext.get().get<PermissionHandler>().createPermissionRequestLauncher(this)
    }

    private lateinit var binding: FragmentMagicButtonBridgeBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached to the container here; the fragment manager adds it. Touching
        // binding before this line throws, because the property is lateinit.
        binding = FragmentMagicButtonBridgeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbarView.apply {
            setLeftModule(EmptyToolbarModule())
            setCenterModule(LogoToolbarModule())
            setRightModule(ExitButtonToolbarModule())
            setActionListener(object : CustomToolbar.ToolbarAction {
                override fun onActionPressed(actionId: String) {
                    // Only the exit module's id has an effect, and it finishes the whole host
                    // activity rather than popping this fragment.
                    when (actionId) {
                        "ExitButtonToolbarModule" -> requireActivity().finish()
                        else -> {}
                    }
                }
            })
        }

        binding.connectButton.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                DialogUiManager.checkDriveModeWarning(
                    requireActivity(),
                    true
                ) {
                    // Runs as the warning check's callback, so the steps screen opens only through
                    // that check.
                    val nextFragment = MagicButtonOnboardingStepsFragment.newInstance()
                    replaceSiblingFragment(
                        nextFragment,
                        "MagicButtonOnboardingStepsFragment",
                        true
                    )
                }
            }
        }

        binding.buyButton.setOnClickListener {
            // The purchase page address comes from the localized label DI_07.
            ExternalIntentUtils.redirectToBrowser(
                requireActivity(),
                LabelManager.getLabel("DI_07")
            )
        }

        // Whatever the permission result, the drive mode warning is shown afterwards
        viewLifecycleOwner.lifecycleScope.launch {
            // This runs every time the view is created, for example when returning from the back
            // stack, so the request can repeat. The empty lambda leaves nothing to do after the
            // warning.
            permReqLauncher.launch(PERMISSIONS) {
                viewLifecycleOwner.lifecycleScope.launch {
                    DialogUiManager.checkDriveModeWarning(
                        requireActivity(),
                        true
                    ) { }
                }
            }
        }
    }
}
