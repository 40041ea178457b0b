/*
 * Shows the magic button tutorial screen. It inflates its view binding and keeps the toolbar title
 * in step with a label looked up by key. Unlike the Bluetooth tutorial, it places no child
 * fragment, so its screen content comes only from its layout.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.feature_magicbutton.R
import com.lantera.amimobilemodule.feature_magicbutton.databinding.FragmentMagicButtonTutorialBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.launch

class MagicButtonTutorialFragment : ABaseFragment() {
    companion object {
        const val TAG = "SoundVolumeTutorialFragment"

        fun newInstance(): MagicButtonTutorialFragment {
            return MagicButtonTutorialFragment()
        }
    }

    /**
     * Set in onCreateView before onViewCreated starts the label collector, which relies on it
     * being initialised.
     */
    private lateinit var binding: FragmentMagicButtonTutorialBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMagicButtonTutorialBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup labels
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted label builds a new TextToolbarModule. Collection stops with the view's
            // lifecycle, so a recreated view starts its own collector.
            LabelManager.getLabelFlow("ME_36").collect {
                binding.toolbarView.setCenterModule(TextToolbarModule(it, R.style.Toolbar_Title))
            }
        }
    }

}
