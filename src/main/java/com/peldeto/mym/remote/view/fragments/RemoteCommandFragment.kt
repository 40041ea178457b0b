/*
 * Shows four remote command buttons (horn, light, lock, unlock), sends each tap to the view
 * model's send method for that command, and redraws the buttons from the view model's button-state
 * stream. Each button is tagged with its command type's name, and every state update is matched to
 * buttons by comparing that name. A text label switches between lock and unlock confirmation text
 * based on the view model's lock flag. The button list is null until initViews runs, so state
 * updates that arrive before then change nothing.
 */
package com.peldeto.mym.remote.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.features.remote.model.RemoteCommandType
import com.base.view.CommandButtonView
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.framework.di.vmRemoteModules
import com.peldeto.mym.remote.view.model.RemoteCommandButtonState
import com.peldeto.mym.remote.view.viewmodel.RemoteCommandFragmentViewModel

class RemoteCommandFragment : BaseFragment<RemoteCommandFragmentViewModel>(RemoteCommandFragmentViewModel::class) {

    companion object {
        private const val HORN_CLOSE_NOTIFICATION_DELAY = 10000L
        private const val LIGHT_CLOSE_NOTIFICATION_DELAY = 10000L
        private const val LOCK_CLOSE_NOTIFICATION_DELAY = 4000L
        private const val UNLOCK_CLOSE_NOTIFICATION_DELAY = 4000L
    }

    /**
     * Holds the four buttons in horn, light, lock, unlock order; the state observer walks this
     * list through a safe call, so it is a no-op while the list is null.
     */
    private var remoteCommandButtonList: List<CommandButtonView>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_command, container, false)
    }

    override fun getModulesList() = listOf(vmRemoteModules)

    override fun initViews(view: View) {
        remoteCommandButtonList = listOf<CommandButtonView>(
            requireView().findViewById(R.RemoteIds.command_horn_btn),
            requireView().findViewById(R.RemoteIds.command_light_btn),
            requireView().findViewById(R.RemoteIds.command_lock_btn),
            requireView().findViewById(R.RemoteIds.command_unlock_btn)
        )

        // The name set here is the key that every state update is matched against, so it must
        // equal the enum constant's name or the button never reacts to its own command's state.
        requireView().findViewById<CommandButtonView>(R.RemoteIds.command_horn_btn).name = RemoteCommandType.HORN.name

        requireView().findViewById<CommandButtonView>(R.RemoteIds.command_light_btn).name = RemoteCommandType.LIGHT.name

        requireView().findViewById<CommandButtonView>(R.RemoteIds.command_lock_btn).name = RemoteCommandType.LOCK.name

        requireView().findViewById<CommandButtonView>(R.RemoteIds.command_unlock_btn).name = RemoteCommandType.UNLOCK.name
        // Listeners are attached only after the buttons are found and named.
        initListeners()
    }

    override fun initObservers() {
        observeRemoteCommandStatus()
        observeStateLabel()
    }

    private fun initListeners() {

        // The horn asks for confirmation before the command is sent
        requireView().findViewById<CommandButtonView>(R.RemoteIds.command_horn_btn).setListener {
            (activity as? BaseActivity)?.showActionDialog(
                getString(com.peldeto.mym.R.string.Common_Confirmation),
                getString(com.peldeto.mym.R.string.RemoteAccess_Home_Horn_Confirmation),
                getString(com.peldeto.mym.R.string.Common_No),
                getString(com.peldeto.mym.R.string.Common_Yes),
                { _, _ ->
                    baseFragmentViewModel.sendHornCommand()
                }
            )
        }

        // Unlike the horn, light, lock and unlock send their command right away with no dialog.
        requireView().findViewById<CommandButtonView>(R.RemoteIds.command_light_btn).setListener {
            baseFragmentViewModel.sendLightCommand()
        }

        requireView().findViewById<CommandButtonView>(R.RemoteIds.command_lock_btn).setListener {
            baseFragmentViewModel.sendLockCommand()
        }

        requireView().findViewById<CommandButtonView>(R.RemoteIds.command_unlock_btn).setListener {
            baseFragmentViewModel.sendUnlockCommand()
        }

    }

    private fun observeStateLabel() {
        // Tied to viewLifecycleOwner so the label is updated only while the view exists; true
        // shows the lock confirmation text, false the unlock text.
        baseFragmentViewModel.isVehicleLock.observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<TextView>(R.RemoteIds.lock_info_text).text = getString(
                    com.peldeto.mym.R.string.RemoteAccess_Home_Lock_Confirmation)
            } else {
                requireView().findViewById<TextView>(R.RemoteIds.lock_info_text).text = getString(
                    com.peldeto.mym.R.string.RemoteAccess_Home_Unlock_Confirmation)
            }
        }
    }

    private fun observeRemoteCommandStatus() {
        baseFragmentViewModel.remoteCommandButtonState.observe(
            viewLifecycleOwner
        ) {
            when (it) {
                is RemoteCommandButtonState.Loading -> {
                    // Loading state: the matching button shows its loading indicator and stops
                    // taking taps, and every other button is disabled and stops blinking. For
                    // example, Loading(LOCK) leaves lock loading while horn, light and unlock are
                    // disabled.
                    remoteCommandButtonList?.forEach { btn ->
                        if (btn.name == it.remoteCommandType.name) {
                            btn.isLoading(true)
                            btn.isClickable(false)
                        } else {
                            btn.isEnabled(false)
                            btn.isBlinking(false)
                        }
                    }
                }

                is RemoteCommandButtonState.Blinking -> {
                    // Blinking state: every button is first re-enabled and its loading indicator
                    // cleared, and then the matching button blinks and stops taking taps. The horn
                    // and light checks run after the re-enable, so their disable wins. For
                    // example, Blinking(HORN) makes horn blink, disables light and leaves lock and
                    // unlock enabled.
                    remoteCommandButtonList?.forEach { btn ->
                        btn.isEnabled(true)
                        btn.isLoading(false)
                        if (btn.name == it.remoteCommandType.name) {
                            btn.isClickable(false)
                            btn.isBlinking(true)
                        }

                        // Horn and light cannot run at the same time
                        if (it.remoteCommandType.name == RemoteCommandType.HORN.name) {
                            if (btn.name == RemoteCommandType.LIGHT.name) {

                                btn.isEnabled(false)
                            }
                        }

                        if (it.remoteCommandType.name == RemoteCommandType.LIGHT.name) {
                            if (btn.name == RemoteCommandType.HORN.name) {
                                btn.isEnabled(false)
                            }
                        }
                    }
                }

                is RemoteCommandButtonState.Default -> {
                    // Default state: every button is enabled and its loading indicator cleared.
                    // Blinking is stopped only on the matching button, and only when that button
                    // is horn or light, so a Default update for lock or unlock never changes any
                    // button's blinking.
                    remoteCommandButtonList?.forEach { btn ->
                        btn.isEnabled(true)
                        btn.isLoading(false)
                        if (btn.name == it.remoteCommandType.name) {
                            if (btn.name == RemoteCommandType.HORN.name || btn.name == RemoteCommandType.LIGHT.name) {

                                btn.isBlinking(false)
                            }

                        }
                    }
                }
            }
        }
    }

}
