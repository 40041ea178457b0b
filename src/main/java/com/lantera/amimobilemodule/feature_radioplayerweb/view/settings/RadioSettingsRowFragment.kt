/*
 * Shows the radio's streaming-quality setting as a single row. Tapping the row opens the quality
 * picker screen, and the row's label follows the quality the view model reports. The view model's
 * flow is collected while the fragment's view exists, and each emitted Quality selects one text
 * key for the label.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentRadioSettingsRowBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.view.RadioQualityFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.RadioSettingsRowViewModel
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import kotlinx.coroutines.launch

class RadioSettingsRowFragment : ABaseFragment() {
    private val viewModel: RadioSettingsRowViewModel by viewModels()
    /**
     * Set in onCreateView; reading it before then throws, because it is lateinit.
     */
    lateinit var binding: FragmentRadioSettingsRowBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRadioSettingsRowBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.streamingQuality.setOnClickListener {
            requireActivity().replaceFragment(
                RadioQualityFragment.newInstance(),
                "RadioQualityFragment",
                true
            )
        }
        // Scoped to the view lifecycle, so collection stops when the view is destroyed and never
        // writes to a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getRadioPlayerQualityFlow().collect {
                // HIGH and LOW each pick their own text key, and the label is updated again on
                // every new value.
                when (it) {
                    Quality.HIGH -> binding.streamingQuality.setTextKey("ME_48")
                    Quality.LOW -> binding.streamingQuality.setTextKey("ME_49")
                }
            }
        }
    }
}
