/*
 * Shows a settings row that lets a paired or connected Magic Button be unpaired. The row label
 * comes from a label flow and is drawn underlined. Tapping the button opens a confirmation dialog,
 * and confirming swaps in the unpair screen. The view model's button state decides whether the
 * button is shown at all.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_magicbutton.databinding.FragmentMagicButtonSettingsRowBinding
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import com.lantera.amimobilemodule.feature_magicbutton.view.MagicButtonUnpairFragment
import com.lantera.amimobilemodule.feature_magicbutton.viewmodel.MagicButtonSettingsRowViewModel
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment

import kotlinx.coroutines.launch

class MagicButtonSettingsRowFragment: ABaseFragment() {

    private val viewModel: MagicButtonSettingsRowViewModel by viewModels()

    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: FragmentMagicButtonSettingsRowBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, so the root is not attached here; the returned view is
        // attached by the fragment system.
        binding = FragmentMagicButtonSettingsRowBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so collection stops when the view is destroyed and the
        // binding is not touched afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow("ME_24").collect {
                // The label is wrapped in u tags to show underlined, so any markup in the label
                // text is parsed as HTML too.
                binding.flicButtonText.text = HtmlCompat.fromHtml("<u>$it</u>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
            }
        }
        binding.flicButton.setOnClickListener{
            val dialog = MaterialDialog(requireContext())
            // Labels are read at click time, so each dialog uses the current label values.
            dialog.message(text = LabelManager.getLabel("ME_25"))

            // Confirming opens the unpair screen
            dialog.positiveButton(text = LabelManager.getLabel("ME_26")) {
                requireActivity().replaceFragment(MagicButtonUnpairFragment.newInstance(),"MagicButtonUnpairFragment",true)
            }

            dialog.negativeButton(text = LabelManager.getLabel("ME_27")) {
                dialog.dismiss()
            }
            dialog.show()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.magicButtonState.collect{
                // Any state other than PAIRED or CONNECTED hides the button with GONE, which also
                // frees its layout space.
                binding.flicButton.visibility =
                    if(it==MagicButtonHandler.MagicButtonState.PAIRED || it == MagicButtonHandler.MagicButtonState.CONNECTED) View.VISIBLE else View.GONE
            }
        }
    }
}
