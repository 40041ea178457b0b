/*
 * Shows a list of radio stations in a RecyclerView, under a toolbar with a back button, a
 * translated title and a letter-chooser button. The fragment reads its title key, reorder flag and
 * background color from the arguments that newInstance sets. It passes the reorder flag to
 * RadioListViewModel.init and feeds the view model's stations LiveData into RadioListAdapter.
 * Heart taps go to the view model, and a refused change shows a dialog. A letter picked in
 * LetterChooserFragment comes back as the "bundle_letter_list" fragment result and scrolls the
 * list to that letter's header.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentRadioListBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.model.IRadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.RadioListAdapter
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.RadioListViewModel
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.chooser.LetterChooserFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.LoadingUiHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RadioListFragment : ABaseFragment() {
    private lateinit var binding: FragmentRadioListBinding

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation but not
     * the fragment itself.
     */
    private val viewModel: RadioListViewModel by viewModels()

    private lateinit var radioListAdapter: RadioListAdapter

    /**
     * Nullable because it is only created in onViewCreated, once the view and its lifecycle owner
     * exist.
     */
    private var loadingUiHandler: LoadingUiHandler? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without a container, so the root is not attached here; the fragment manager
        // attaches the returned view.
        binding = FragmentRadioListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was not built through newInstance. A missing
        // color key yields 0, which is a fully transparent background.
        binding.root.setBackgroundColor(requireArguments().getInt(BUNDLE_BACKGROUND_COLOR_KEY))

        initToolbar()

        initList()

        // The reorder flag defaults to false when the argument is absent.
        viewModel.init(requireArguments().getBoolean(BUNDLE_REORDER_KEY, false))

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // adapter is never fed after the binding's view is gone.
        viewModel.stations.observe(viewLifecycleOwner) { onListLoaded(it) }

        // Collection runs on the main thread and is cancelled with the view lifecycle, so each
        // error shows at most one dialog while the view exists.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.errorSharedFlow.collect {
                DialogUiManager.showErrorDialog(
                    requireActivity(),
                    LabelManager.getLabel("RP_10"),
                    LabelManager.getLabel("RP_09"),
                    buttonLabel = LabelManager.getLabel("RP_11")
                ) {
                    // Confirming the error dialog leaves this screen.
                    requireActivity().onBackPressed()
                }
            }
        }

        // If extractResponse finds no letter in the result bundle, it returns null and the list is
        // not scrolled.
        setFragmentResultListener("bundle_letter_list") { _, bundle ->
            LetterChooserFragment.extractResponse(bundle)?.let { scrollToHeader(it) }
        }

        // Shows or hides loading UI from the view model's loading LiveData, bound to the view
        // lifecycle.
        loadingUiHandler = LoadingUiHandler(requireActivity(), viewLifecycleOwner,
            viewModel.loadingLiveData
        )
    }

    private fun initToolbar() {
        binding.toolbarView.apply {
            setLeftModule(BackButtonToolbarModule())
            setRightModule(
                ImageButtonToolbarModule(
                imageResId = R.drawable.ac_ami_sol_input_text,
                actionId = TOOLBAR_ACTION_LETTER_FILTER))

            setActionListener(object : CustomToolbar.ToolbarAction {
                override fun onActionPressed(actionId: String) {
                    when (actionId) {
                        TOOLBAR_ACTION_LETTER_FILTER -> {
                            // The chooser receives the label key "RP_02" and the letters the view
                            // model reports for the current list.
                            requireActivity().replaceFragment(
                                LetterChooserFragment.newInstance("RP_02", viewModel.getLetters()),
                                RadioListFragment.TAG,
                                true)
                        }
                    }
                }
            })
        }
    }

    private fun initList() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The title follows the label flow for as long as the view lives, and each emission
            // replaces the center module. A missing title argument gives an empty key.
            LabelManager.getLabelFlow(key = requireArguments().getString(BUNDLE_TITLE_KEY, "")).collect { text ->
                binding.toolbarView.setCenterModule(TextToolbarModule(text, R.style.Toolbar_Title))
            }
        }
        radioListAdapter = RadioListAdapter(object : RadioListAdapter.IRadioListAdapter {
            override fun onHeartClick(item: RadioListModelView) {
                // Returns false when the view model refuses to add or remove the favorite.
                val canStillAddOrRemove = viewModel.updateFavoriteStation(item)
                // The favorite change was refused: tell the user why
                if (!canStillAddOrRemove) {
                    MaterialDialog(requireContext()).apply {
                        // The label depends on canRemoveStation: "OP_17" when removal is still
                        // allowed, otherwise "OP_16".
                        message(text = LabelManager.getLabel(if (viewModel.canRemoveStation()) "OP_17" else "OP_16"))
                        positiveButton(android.R.string.ok) {
                            dismiss()
                        }
                    }.show()
                }
            }

            override fun onReorderClick() {
                requireActivity().replaceFragment(
                    RadioSettingsFragment.newInstance(),
                    "RadioSettingsFragment",
                    true)
            }
        })
        binding.list.apply {
            adapter = radioListAdapter
            // With no item animator, favorite toggles and list updates redraw rows without change
            // animations.
            itemAnimator = null
        }
    }

    private fun scrollToHeader(letter: String) {
        val position = viewModel.getHeaderPosition(letter)
        // getHeaderPosition returns -1 when no header matches. For example, a letter with no
        // stations leaves the scroll position unchanged.
        if (position > -1) {
            binding.list.scrollToPosition(position)
        }
    }

    private fun onListLoaded(items: List<IRadioListModelView>) {
        radioListAdapter.submitList(items)
    }

    companion object {
        /**
         * Used as the back-stack tag when this screen opens the letter chooser.
         */
        internal const val TAG = "RadioListFragment"
        private const val TOOLBAR_ACTION_LETTER_FILTER = "TOOLBAR_ACTION_LETTER_FILTER"

        private const val BUNDLE_TITLE_KEY = "bundle_title_key"
        private const val BUNDLE_REORDER_KEY = "bundle_reorder_key"
        private const val BUNDLE_BACKGROUND_COLOR_KEY = "bundle_background_color_key"

        /**
         * The only path that sets the three arguments that onViewCreated requires.
         */
        fun newInstance(titleKey: String, reorderEnabled: Boolean, @ColorInt backgroundColor: Int): RadioListFragment {
            return RadioListFragment().apply {
                arguments = bundleOf(
                    BUNDLE_TITLE_KEY to titleKey,
                    BUNDLE_REORDER_KEY to reorderEnabled,
                    BUNDLE_BACKGROUND_COLOR_KEY to backgroundColor)
            }
        }
    }
}
