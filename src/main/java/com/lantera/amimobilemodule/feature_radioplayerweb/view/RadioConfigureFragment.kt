/*
 * Shows a list of radio stations in a fragment and lets the user mark favorites, reorder the list,
 * or open the favorite-management screen. Station lists come from the view model's LiveData and go
 * straight into the adapter. Adapter callbacks either send a favorite toggle back to the view
 * model or replace this fragment with another screen on the back stack. Error events from a shared
 * flow open a dialog whose button leaves the screen. Loading state is handed to a separate handler
 * bound to the view lifecycle.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.message
import com.afollestad.materialdialogs.positiveButton
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentRadioConfigureBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.model.IRadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.RadioListAdapter
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.RadioConfigureViewModel
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.LoadingUiHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RadioConfigureFragment : ABaseFragment() {

    private lateinit var binding: FragmentRadioConfigureBinding
    private val viewModel: RadioConfigureViewModel by viewModels()
    private var loadingUiHandler: LoadingUiHandler? = null
    private lateinit var radioListAdapter: RadioListAdapter

    companion object {
        const val TAG = "RadioConfigureFragment"
        /**
         * Shared by the right toolbar button and the check in the action listener, so both must
         * use this same id for the button to navigate.
         */
        private const val TOOLBAR_ACTION_MANAGE_FAVORITE = "toolbar_action_manage_favorite"

        fun newInstance() = RadioConfigureFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here and read by initToolbar and initList, so those must only
        // run after onCreateView, as onViewCreated guarantees.
        binding = FragmentRadioConfigureBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initList()

        viewModel.stations.observe(viewLifecycleOwner) {
            onListLoaded(it)
        }

        // Collection is tied to the view lifecycle and stops when the view is destroyed; the
        // dialog uses fixed labels whatever value is emitted, and its button triggers a back press
        // to leave this screen.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.errorSharedFlow.collect { msgId ->
                DialogUiManager.showErrorDialog(
                    requireActivity(),
                    LabelManager.getLabel("RP_10"),
                    LabelManager.getLabel("RP_09"),
                    buttonLabel = LabelManager.getLabel("RP_11"),
                    buttonCallback = { requireActivity().onBackPressed() }
                )
            }
        }

        // The handler receives the view lifecycle owner so it follows loading LiveData only while
        // the view exists.
        loadingUiHandler = LoadingUiHandler(
            requireActivity(),
            viewLifecycleOwner,
            viewModel.loadingLiveData
        )
    }

    private fun initToolbar() {
        binding.toolbarView.apply {
            // Left module
            setLeftModule(BackButtonToolbarModule())

            // Center module
            viewLifecycleOwner.lifecycleScope.launch {
                // The label flow can emit more than once; each emission builds a new center
                // module, so the title follows the latest label text.
                LabelManager.getLabelFlow("ME_23").collect { text ->
                    setCenterModule(
                        TextToolbarModule(
                            text = text,
                            style = R.style.Toolbar_Title
                        )
                    )
                }
            }

            // Right module
            setRightModule(
                ImageButtonToolbarModule(
                    imageResId = R.drawable.ic_ac_ami_btn_add,
                    actionId = TOOLBAR_ACTION_MANAGE_FAVORITE,
                )
            )

            // action
            setActionListener(object : CustomToolbar.ToolbarAction {
                override fun onActionPressed(actionId: String) {
                    // Only the add button's id is handled here; any other action id reaching this
                    // listener does nothing.
                    if (actionId == TOOLBAR_ACTION_MANAGE_FAVORITE) {
                        requireActivity().replaceFragment(
                            RadioManageFavoriteFragment.newInstance(),
                            "RadioManageFavoriteFragment",
                            addToBackStack = true
                        )
                    }
                }
            })
        }
    }

    private fun initList() {
        radioListAdapter = RadioListAdapter(object : RadioListAdapter.IRadioListAdapter {
            override fun onHeartClick(item: RadioListModelView) {
                // A false return means the favorite change was not applied. The message then
                // depends on canRemoveStation: if it returns true the user sees label OP_17,
                // otherwise label OP_16, and the dialog only offers an OK button that dismisses
                // it.
                if (!viewModel.updateFavoriteStation(item)) {
                    MaterialDialog(requireContext()).show {
                        message(
                            text = if (viewModel.canRemoveStation()) {
                                LabelManager.getLabel("OP_17")
                            } else {
                                LabelManager.getLabel("OP_16")
                            }
                        )
                        positiveButton(android.R.string.ok) { dismiss() }
                    }
                }
            }

            override fun onReorderClick() {
                requireActivity().replaceFragment(
                    RadioSettingsFragment.newInstance(),
                    "RadioSettingsFragment",
                    addToBackStack = true
                )
            }

        })

        binding.list.apply {
            adapter = radioListAdapter
            // With no item animator, rows change without animation when a new list is submitted,
            // for example after a heart toggle.
            itemAnimator = null
        }
    }

    private fun onListLoaded(list: List<IRadioListModelView>) {
        // Called for every stations emission, so the adapter always receives the whole current
        // list rather than individual changes.
        radioListAdapter.submitList(list)
    }

}
