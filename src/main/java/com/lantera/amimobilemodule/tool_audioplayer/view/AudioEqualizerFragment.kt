/*
 * Shows four equalizer band values and an on/off switch, and passes button presses and switch
 * changes on to AudioEqualizerViewModel. onCreateView creates the binding, and it must exist
 * before onViewCreated starts two coroutines tied to the view lifecycle. One coroutine copies the
 * band values into text views. The other mirrors the enabled state onto the switch, the band
 * buttons and the layout opacity. The init helpers then connect each band's increase and decrease
 * buttons to the view model using the matching EqualizerFrequencies value, so band values change
 * only through the view model.
 */
package com.lantera.amimobilemodule.tool_audioplayer.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.tool_audioplayer.databinding.FragmentAudioEqualizerBinding
import com.lantera.amimobilemodule.tool_audioplayer.viewmodel.AudioEqualizerViewModel
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import kotlinx.coroutines.launch

class AudioEqualizerFragment : ABaseFragment() {

    companion object {
        const val TAG = "AudioEqualizerFragment"

        fun newInstance() = AudioEqualizerFragment()
    }

    /**
     * Assigned in onCreateView, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAudioEqualizerBinding

    private val viewModel: AudioEqualizerViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioEqualizerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to viewLifecycleOwner, so collection stops when the view is destroyed and starts
        // again for a recreated view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getAudioPlayerEqualizerSettingsFlow().collect { equalizerSettings ->
                binding.lowCurrent.text = equalizerSettings.low.toString()
                binding.midCurrent.text = equalizerSettings.mid.toString()
                binding.highCurrent.text = equalizerSettings.high.toString()
                binding.bassCurrent.text = equalizerSettings.bass.toString()
            }
        }

        // A single listener instance lets the enabled collector detach and reattach the same
        // object on every emission. It ignores the checked value and asks the view model to flip
        // its state, so the switch position comes from the flow rather than from the touch itself.
        val listener = CompoundButton.OnCheckedChangeListener { _, _ ->
            viewModel.toggleEqualizerEnabled()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getAudioPlayerEqualizerEnabledFlow().collect { isEnabled ->
                // Detach the listener so updating the switch does not toggle the setting again
                binding.equalizerEnabled.setOnCheckedChangeListener(null)
                binding.equalizerEnabled.isChecked = isEnabled
                binding.equalizerEnabled.setOnCheckedChangeListener(listener)

                // When the equalizer is off, all eight band buttons are disabled, so band values
                // cannot be changed.
                listOf(
                    binding.lowDecreaseButton,
                    binding.lowIncreaseButton,
                    binding.highDecreaseButton,
                    binding.highIncreaseButton,
                    binding.midDecreaseButton,
                    binding.midIncreaseButton,
                    binding.bassDecreaseButton,
                    binding.bassIncreaseButton,
                ).forEach { it.isEnabled = isEnabled }

                // Band rows are dimmed while disabled: false gives alpha 0.5f, and true restores
                // 1.0f.
                listOf(
                    binding.lowLayout,
                    binding.midLayout,
                    binding.highLayout,
                    binding.bassLayout,
                ).forEach { it.alpha = if (isEnabled) 1.0f else 0.5f }
            }
        }

        // Each helper only sends increase or decrease calls. The displayed numbers change later,
        // through the settings flow collected above.
        initLow()
        initMid()
        initHigh()
        initBass()
    }

    private fun initLow() {
        binding.lowIncreaseButton.setOnClickListener {
            viewModel.increase(AudioEqualizerViewModel.EqualizerFrequencies.LOW)
        }
        binding.lowDecreaseButton.setOnClickListener {
            viewModel.decrease(AudioEqualizerViewModel.EqualizerFrequencies.LOW)
        }
    }

    private fun initMid() {
        binding.midIncreaseButton.setOnClickListener {
            viewModel.increase(AudioEqualizerViewModel.EqualizerFrequencies.MID)
        }
        binding.midDecreaseButton.setOnClickListener {
            viewModel.decrease(AudioEqualizerViewModel.EqualizerFrequencies.MID)
        }
    }

    private fun initHigh() {
        binding.highIncreaseButton.setOnClickListener {
            viewModel.increase(AudioEqualizerViewModel.EqualizerFrequencies.HIGH)
        }
        binding.highDecreaseButton.setOnClickListener {
            viewModel.decrease(AudioEqualizerViewModel.EqualizerFrequencies.HIGH)
        }
    }

    private fun initBass() {
        binding.bassIncreaseButton.setOnClickListener {
            viewModel.increase(AudioEqualizerViewModel.EqualizerFrequencies.BASS)
        }
        binding.bassDecreaseButton.setOnClickListener {
            viewModel.decrease(AudioEqualizerViewModel.EqualizerFrequencies.BASS)
        }
    }
}
