/*
 * Runs a radio player screen with a toolbar, a volume tutorial shown until the user closes it, a
 * gesture slider that sets the device's music stream volume, and two tabs that swap child list
 * fragments. onViewCreated sets these up in a fixed order: toolbar, tutorial, gestures, then tabs.
 * Labels come from LabelManager flows collected in the view lifecycle scope, so they refresh while
 * the view exists and stop with it. The view model supplies the saved tab position, the favorites
 * count and the tutorial flag, and releases the player on back.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view

import android.app.Activity
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentRadioPlayerBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.ViewRadioVolumeTutorialBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.RadioPlayerConnectorViewModel
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.GestureSlider
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class RadioPlayerFragment : ABaseFragment() {

    private val viewModel: RadioPlayerConnectorViewModel by viewModels()

    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    lateinit var binding: FragmentRadioPlayerBinding

    companion object {
        const val TAG = "RadioPlayerFragment"
        const val ACTION_SEARCH = "ActionSearch"

        fun newInstance(): RadioPlayerFragment = RadioPlayerFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater and no container, so the root is not
        // attached here; the fragment framework attaches the returned view.
        binding = FragmentRadioPlayerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        initTutorial()
        initGestures()
        initTab()
    }

    private fun initToolbar() = with(binding.toolbarView) {
        setLeftModule(BackButtonToolbarModule(false))
        setRightModule(
            ImageButtonToolbarModule(
                R.drawable.ic__174_magnifyglass_solid,
                ACTION_SEARCH
            )
        )
        setActionListener(object : CustomToolbar.ToolbarAction {
            override fun onActionPressed(actionId: String) {
                // Toolbar actions arrive as string ids; the back case matches this literal id, and
                // the search case matches the id given to the right module above.
                when (actionId) {
                    "back_button_toolbar_module" ->
                        (context as? Activity)?.onBackPressed()
                    // Opens the station list over the activity, passing the "RP_02" label key,
                    // false and the primary background color.
                    ACTION_SEARCH ->
                        requireActivity().replaceFragment(
                            RadioListFragment.newInstance(
                                "RP_02",
                                false,
                                ContextCompat.getColor(requireActivity(), R.color.backgroundPrimary)
                            ),
                            "RadioListFragment",
                            true
                        )
                }
            }
        })

        // Android back button navigation
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // Registered with viewLifecycleOwner, so the callback is removed when the view is
            // destroyed.
            override fun handleOnBackPressed() {
                viewModel.releasePlayerIfNotUsed()
                // Disabling the callback before calling onBackPressed again lets the dispatcher
                // pass the press to the next handler instead of re-entering this one.
                if (isEnabled) {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // Each new title emission builds a fresh center module, replacing the previous title.
            LabelManager.getLabelFlow("RP_05").collect { title ->
                binding.toolbarView.setCenterModule(
                    TextToolbarModule(
                        title,
                        R.style.Toolbar_Title
                    )
                )
            }
        }
    }

    private fun initGestures() = with(binding) {
        // A ratio from 0 to 1; for example, current volume 5 of a maximum of 15 gives about 0.333,
        // used for both the overlay and the slider.
        val systemVolumePercentage = getSystemVolumePercentage()
        overlay.slider.setProgress(systemVolumePercentage)
        gestureSlider.setValue(systemVolumePercentage)
        gestureSlider.setListener(object : GestureSlider.IGestureSlider {
            override fun onSlide(value: Float) {
                // Every slide step writes the system volume and shows the overlay, which
                // onStoppedSlide hides again.
                updateSystemVolume(value)
                overlay.slider.setProgress(value)
                overlay.volumeOverlay.visibility = View.VISIBLE
            }

            override fun onStoppedSlide() {
                overlay.volumeOverlay.visibility = View.GONE
            }

            override fun onBeforeSlide() {
                // Resyncs the slider with the real volume before each gesture, since the volume
                // may have changed by other means since the last slide.
                gestureSlider.setValue(getSystemVolumePercentage())
            }
        })
    }

    private fun initTab() = with(binding) {
        // Handle tab title
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // combine emits only after both the favorites count and the label have produced a
                // value, then again on each change; for example, "Favorites" with count 3 yields
                // "Favorites (3)".
                viewModel.favoritesCount.asFlow().combine(LabelManager.getLabelFlow("RP_00")) { counter, text ->
                    "$text ($counter)"
                }.collect { text ->
                    tabs.getTabAt(0)?.text = text
                }
            }
            launch {
                LabelManager.getLabelFlow("RP_01").collect { text ->
                    tabs.getTabAt(1)?.text = text
                }
            }
        }

        // Restore tab position
        val tabPosition = viewModel.getTabPosition()
        // The fragment is shown explicitly because the selection listener is added only
        // afterwards, so selectTab below does not trigger a second showFragment.
        showFragment(tabPosition)
        tabs.selectTab(tabs.getTabAt(tabPosition))

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showFragment(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun initTutorial() = with(binding) {
        if (viewModel.isTutorialVisible()) {
            // The tutorial stub is inflated only when the tutorial should be shown, so its views
            // exist only in that case.
            val tutorialBinding = ViewRadioVolumeTutorialBinding.bind(volumeTutorial.inflate())
            tutorialBinding.close.setOnClickListener {
                // Marks the tutorial as completed in the view model before hiding it.
                viewModel.setVolumeTutorialCompleted()
                tutorialBinding.root.visibility = View.GONE
            }
        }
    }

    private fun showFragment(position: Int) {
        // Position 0 maps to favorites; any other position maps to the full station list.
        val tag = if (position == 0) "FavoriteRadioListFragment" else "AllRadioListFragment"
        val fragment = childFragmentManager.findFragmentByTag(tag)
        // Reuses the child fragment already registered under the tag, and passes true as the last
        // argument only when a new instance had to be created.
        replaceFragment(
            fragment ?: (if (position == 0) FavoriteRadioListFragment.newInstance() else AllRadioListFragment.newInstance()),
            tag,
            fragment == null
        )
    }

    private fun getSystemVolumePercentage(): Float {
        // Falls back to full volume (1) when no AudioManager is available.
        val audioManager: AudioManager = requireContext().getSystemService() ?: return 1f
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        return currentVolume.toFloat() / maxVolume.toFloat()
    }

    private fun updateSystemVolume(value: Float) {
        val audioManager: AudioManager = requireContext().getSystemService() ?: return
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Scales the 0–1 slider value to the stream's steps; for example, 0.5 with a maximum of 15
        // gives 7.5, which rounds to 8.
        val newVolume = (maxVolume.toFloat() * value).roundToInt()
        // Flags 0 sets the volume without asking the system to show its own volume UI or play a
        // sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
    }
}
