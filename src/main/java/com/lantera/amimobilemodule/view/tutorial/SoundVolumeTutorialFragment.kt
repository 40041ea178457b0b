/*
 * Shows a static sound volume tutorial screen whose layout comes from the binding. The only
 * runtime logic sets the toolbar title from a localized label flow, collected only while the view
 * exists.
 */
package com.lantera.amimobilemodule.view.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.FragmentSoundVolumeTutorialBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.launch

class SoundVolumeTutorialFragment : ABaseFragment() {

    companion object {
        const val TAG = "SoundVolumeTutorialFragment"
        fun newInstance(): SoundVolumeTutorialFragment {
            return SoundVolumeTutorialFragment()
        }
    }

    /**
     * Holds a value only after onCreateView runs; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSoundVolumeTutorialBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSoundVolumeTutorialBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so collection stops when the view is destroyed and no title
        // is written to a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow("ME_18").collect {
                binding.toolbarView.setCenterModule(TextToolbarModule(
                    it,
                    R.style.Toolbar_Title
                ))
            }
        }
    }


}
