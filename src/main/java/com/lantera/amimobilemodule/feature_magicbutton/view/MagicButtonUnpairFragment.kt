/*
 * Shows the result of unpairing a button. When the view is created, it calls the view model's
 * forgetButton and then fills the icon, title and description with success or error content,
 * depending on whether that call threw. The toolbar title and the texts come from label flows
 * collected in the view lifecycle scope, so they keep updating while the view exists and stop when
 * it is destroyed.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.feature_magicbutton.R
import com.lantera.amimobilemodule.feature_magicbutton.databinding.FragmentMagicButtonUnpairBinding
import com.lantera.amimobilemodule.feature_magicbutton.viewmodel.MagicButtonUnpairViewModel
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.launch

class MagicButtonUnpairFragment: ABaseFragment() {

    companion object{
        const val TAG = "MagicButtonUnpairFragment"
        fun newInstance(): MagicButtonUnpairFragment {
            return MagicButtonUnpairFragment()
        }    }

    lateinit var binding: FragmentMagicButtonUnpairBinding
    private val viewModel: MagicButtonUnpairViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and does not attach to container.
        // Binding must be assigned here because onViewCreated and both init methods read it.
        binding = FragmentMagicButtonUnpairBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow("ME_11").collect { label ->
                binding.toolbarView.setCenterModule(
                    TextToolbarModule(
                        label,
                        R.style.Toolbar_Title
                    )
                )
            }
        }

        // Only an exception thrown during the forgetButton call itself selects the error state; if
        // the call returns normally, the success content is shown right away.
        try {
            viewModel.forgetButton()
            initSuccess()
        } catch (e: Exception){
            initError()
        }

        // Closes this screen the same way the system back action would.
        binding.close.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun initSuccess() {
        binding.icon.setImageResource(R.drawable.ic__069_validate_solid)
        viewLifecycleOwner.lifecycleScope.launch {
            // Each collect suspends while its flow stays active, so the title and description run
            // in separate child coroutines; collected one after the other, the description would
            // wait on the title flow.
            launch {
                LabelManager.getLabelFlow("ME_28").collect { label ->
                    binding.title.text = label
                }
            }
            launch {
                LabelManager.getLabelFlow("ME_29").collect { label ->
                    binding.description.text = label
                }
            }
        }
    }

    private fun initError() {
        // Same structure as initSuccess, but with the error icon and error labels.
        binding.icon.setImageResource(R.drawable.ic_0001_close_solid)
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                LabelManager.getLabelFlow("ME_31").collect { label ->
                    binding.title.text = label
                }
            }
            launch {
                LabelManager.getLabelFlow("ME_32").collect { label ->
                    binding.description.text = label
                }
            }
        }
    }
}
