/*
 * Shows a searchable list of radio stations where the user toggles favorites or opens the reorder
 * screen. Typed search text is debounced into the view model's search state, and the view model's
 * `stations` LiveData flows back through `onListLoaded` into the adapter. Errors from
 * `errorSharedFlow` open a dialog that navigates back, and `loadingLiveData` drives a loading
 * overlay. The view must be inflated in `onCreateView` before `onViewCreated` touches `binding`,
 * and `initList` must run before the stations observer, since `onListLoaded` uses the lateinit
 * adapter.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.actions.positiveButton
import com.afollestad.materialdialogs.message
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentRadioManageFavoriteBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.model.IRadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.RadioListAdapter
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.RadioManageFavoriteViewModel
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.getTextChangeFlow
import com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.LoadingUiHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class RadioManageFavoriteFragment : ABaseFragment() {

    /**
     * Assigned in `onCreateView`; reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var binding : FragmentRadioManageFavoriteBinding

    private val viewModel: RadioManageFavoriteViewModel by viewModels()
    /**
     * Created in `initList`, which `onViewCreated` calls before registering the stations observer.
     */
    private lateinit var radioListAdapter: RadioListAdapter
    private var loadingUiHandler: LoadingUiHandler? = null

    companion object {
        const val TAG = "RadioManageFavoriteFragment"
        fun newInstance(): RadioManageFavoriteFragment {
            return RadioManageFavoriteFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment manager attaches the returned root.
        binding = FragmentRadioManageFavoriteBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initSearch()
        initList()
        // Each new station list from the view model replaces the adapter's contents, only while
        // the view lifecycle is active.
        viewModel.stations.observe(viewLifecycleOwner, ::onListLoaded)

        // Collected for the view's lifetime on the main thread. Every error emission shows the
        // same fixed-label dialog, and its button leaves this screen through back navigation. The
        // emitted value itself is not used.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.errorSharedFlow.collect {
                DialogUiManager.showErrorDialog(
                    requireActivity(),
                    LabelManager.getLabel("RP_10"),
                    LabelManager.getLabel("RP_09"),
                    false,
                    LabelManager.getLabel("RP_11"),
                    buttonCallback = {
                        requireActivity().onBackPressed()
                    }
                )
            }
        }
        // The spread passes the array as varargs, so the handler watches `loadingLiveData` with
        // the view lifecycle.
        loadingUiHandler = LoadingUiHandler(
            requireActivity(),
            viewLifecycleOwner,
            *arrayOf(
                viewModel.loadingLiveData
            )
        )
    }

    fun initToolbar() {
        binding.toolbarView.setLeftModule(BackButtonToolbarModule())
        // Each label emission replaces the centre module, so the title follows later label changes
        // while the view lives.
        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow("ME_23").collect {
                binding.toolbarView.setCenterModule(TextToolbarModule(it, R.style.Toolbar_Title))
            }
        }
    }

    private fun initSearch() {
        binding.searchContainerView.apply {
            // Restores the query kept in the view model, so a recreated view shows the text that
            // is still filtering the list.
            searchConfigInputViewView.setText(viewModel.searchMutableStateFlow.value)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Visibility of the clear icon updates on every change, but only text left unchanged
            // for 300 ms reaches the view model. For example, typing "a" then "ab" within 300 ms
            // forwards only "ab".
            async {
                binding.searchContainerView.searchConfigInputViewView.getTextChangeFlow()
                    .map {
                        binding.searchContainerView.searchConfigClearView.visibility =
                            if (it.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                        it
                    }
                    .debounce(300) // 300ms
                    .collect(viewModel.searchMutableStateFlow::tryEmit)
            }
        }

        binding.searchContainerView.apply {
            searchConfigLabelView.setTextKey("OP_17")

            searchConfigClearView.setOnClickListener {
                searchConfigInputViewView.setText(null)
            }
        }
    }

    private fun initList() {
        this.radioListAdapter = RadioListAdapter(object : RadioListAdapter.IRadioListAdapter {
            override fun onHeartClick(item: RadioListModelView) {
                // A false return means the toggle was refused. The message is then the "OP_17"
                // label when `canRemoveStation()` is true and "OP_16" otherwise.
                if (!viewModel.updateFavoriteStation(item)) {
                    MaterialDialog(requireContext())
                        .message(
                            text = LabelManager.getLabel(
                                if (viewModel.canRemoveStation()) "OP_17" else "OP_16"
                            )
                        )
                        .positiveButton(android.R.string.ok) {
                            it.dismiss()
                        }
                        .show()
                }
            }

            override fun onReorderClick() {
                requireActivity().replaceFragment(
                    RadioSettingsFragment.newInstance(),
                    "RadioSettingsFragment",
                    true
                )
            }
        })
        binding.list.apply {
            adapter = radioListAdapter
            // No item animator, so list updates such as a heart toggle redraw rows without change
            // animations.
            itemAnimator = null
        }
    }


    private fun onListLoaded(items: List<IRadioListModelView>?) {
        // The list arrives from the `stations` observer and is handed to the adapter as is,
        // including null.
        radioListAdapter.submitList(items)
    }
}
