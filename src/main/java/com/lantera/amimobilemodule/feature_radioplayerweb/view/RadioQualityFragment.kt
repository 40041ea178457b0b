/*
 * Shows a two-option radio group for choosing the radio stream quality, with the toolbar title and
 * button texts taken from label flows. Once the view exists, four coroutines tied to the view
 * lifecycle collect the three labels and the stored quality, and they check the matching button
 * whenever the quality flow emits. A checked-change listener sends the user's choice back to the
 * view model, whose flow then drives the shown selection.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentRadioQualityBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.RadioQualityViewModel
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.launch

/**
 * This fragment lets the user choose the quality of the radio player stream
 */
class RadioQualityFragment: ABaseFragment() {

    companion object {
        const val TAG = "RadioQualityFragment"
        fun newInstance(): RadioQualityFragment {
            return RadioQualityFragment()
        }
    }

    /**
     * Assigned in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : FragmentRadioQualityBinding
    /**
     * Scoped to this fragment, so the same view model instance is kept across configuration
     * changes.
     */
    private val viewModel : RadioQualityViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRadioQualityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view lifecycle scope cancels this and the other collectors when the view is
        // destroyed, so they never touch a binding whose view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow("ME_46").collect {
                binding.toolbarView.setCenterModule(TextToolbarModule(it, R.style.Toolbar_Title))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow("ME_48").collect {
                binding.highQualityRadioButton.text = it
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow("ME_49").collect {
                binding.normalQualityRadioButton.text = it
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getRadioPlayerQualityFlow().collect {
                // The when has no else branch, so it must cover every Quality value and adding one
                // stops compilation here.
                binding.qualityRadioGroup.check(when (it) {
                    Quality.HIGH -> R.id.high_quality_radio_button
                    Quality.LOW -> R.id.normal_quality_radio_button
                })
            }
        }

        // Any other id is ignored; for example a cleared group reports -1 and nothing is written.
        binding.qualityRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.high_quality_radio_button) {
                viewModel.setRadioPlayerQuality(Quality.HIGH)
            } else if (checkedId == R.id.normal_quality_radio_button) {
                viewModel.setRadioPlayerQuality(Quality.LOW)
            }
        }
    }
}
