/*
 * Shows a list of contacts that the user can reorder by dragging, and writes the new order back
 * through PhoneSettingsViewModel. Drag moves go to the view model as from/to positions, and the
 * view model's LiveData passes each new list to the adapter. A back press calls save before the
 * activity's normal back handling. The toolbar title follows a label flow keyed by the string
 * passed to newInstance.
 */
package com.lantera.amimobilemodule.view.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.databinding.FragmentPhoneSettingsBinding
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.utils.DragItemCallback
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.VerticalSpaceItemDecoration
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.phone.adapter.PhoneSettingsAdapter
import com.lantera.amimobilemodule.viewmodel.phone.PhoneSettingsViewModel
import kotlinx.coroutines.launch

class PhoneSettingsFragment : ABaseFragment() {

    companion object {
        const val TAG = "PhoneSettingsFragment"
        private const val BUNDLE_TITLE_KEY = "bundle_title_key"

        /**
         * The title key is the only argument. init reads it through requireArguments, so a
         * fragment built with the plain constructor has no arguments and that read throws.
         */
        fun newInstance(titleKey: String): PhoneSettingsFragment = PhoneSettingsFragment().apply {
            arguments = bundleOf(BUNDLE_TITLE_KEY to titleKey)
        }
    }

    private val viewModel: PhoneSettingsViewModel by viewModels()
    /**
     * Set in onCreateView and never cleared, so it keeps the last view's binding after that view
     * is destroyed.
     */
    internal lateinit var binding: FragmentPhoneSettingsBinding
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var phoneSettingsAdapter: PhoneSettingsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater, leaving the inflater and container
        // parameters unused. The root is returned unattached for the framework to add.
        binding = FragmentPhoneSettingsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        // Registered after init because onContactsLoaded uses the adapter created there. Observing
        // through viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.favoriteContactModelView.observe(viewLifecycleOwner, ::onContactsLoaded)
    }

    private fun init() {
        // Each drag step reports adapter positions to the view model, which reorders its list in
        // place; the adapter is told that the row moved.
        itemTouchHelper = ItemTouchHelper(DragItemCallback { from, to ->
            viewModel.updatePosition(
                from,
                to
            )
        })
        // The adapter's listener hands a row to itemTouchHelper to start a drag on request, so the
        // helper has to be built before this adapter.
        phoneSettingsAdapter =
            PhoneSettingsAdapter(listener = PhoneSettingsAdapter.Listener { view ->
                itemTouchHelper.startDrag(
                    view
                )
            })

        binding.list.apply {
            adapter = phoneSettingsAdapter
            // With no item animator, submitted lists and moved rows appear without change
            // animations.
            itemAnimator = null
            itemTouchHelper.attachToRecyclerView(this)
            // The horizontal inset comes from the dimension resource, while 0.dp leaves no extra
            // vertical gap between rows.
            val horizontalSpace =
                resources.getDimensionPixelOffset(R.dimen.screen_container_padding_horizontal)
            val itemSpace = 0.dp
            addItemDecoration(VerticalSpaceItemDecoration(0, itemSpace, horizontalSpace))
        }

        // Saves the contact order, then lets the activity handle the back press
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.save()
                // Disabling the callback before calling onBackPressed stops the dispatcher from
                // routing the same press back here, which would loop. save still runs on every
                // call.
                if (isEnabled) {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // A missing title argument falls back to an empty key. Collection lasts until the
            // view's lifecycle scope is cancelled, and each emitted label replaces the toolbar's
            // centre module.
            LabelManager.getLabelFlow(requireArguments().getString(BUNDLE_TITLE_KEY, "")).collect {
                binding.toolbarView.setCenterModule(TextToolbarModule(it, R.style.Toolbar_Title))
            }
        }
    }

    private fun onContactsLoaded(item: List<ContactItem>) {
        // Each list emitted by the view model replaces the adapter's current list.
        phoneSettingsAdapter.submitList(item)
    }

}
