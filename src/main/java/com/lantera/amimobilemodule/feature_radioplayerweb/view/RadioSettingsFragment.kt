/*
 * Shows the favorite stations as a list the user can reorder by dragging, and saves the new order
 * when the user leaves. Stations flow from the view model's favoriteStations LiveData into the
 * adapter. The adapter's listener starts a drag on itemTouchHelper, and DragItemCallback passes
 * each from/to position to viewModel.updatePosition. Pressing back calls viewModel.save before
 * normal back navigation goes on. The binding must exist before init runs, and init must run
 * before the LiveData is observed.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentRadioSettingsBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.RadioSettingsAdapter
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.RadioSettingsViewModel
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.utils.DragItemCallback
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.VerticalSpaceItemDecoration
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import kotlinx.coroutines.launch

class RadioSettingsFragment: ABaseFragment() {

    companion object {
        const val TAG = "RadioSettingsFragment"

        fun newInstance(): RadioSettingsFragment {
            return RadioSettingsFragment()
        }
    }

    lateinit var binding: FragmentRadioSettingsBinding
    private val viewModel: RadioSettingsViewModel by viewModels()
    private lateinit var itemTouchHelper: ItemTouchHelper


    private lateinit var radioSettingsAdapter: RadioSettingsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRadioSettingsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()

        // Observed only after init so that radioSettingsAdapter is assigned; an emission reaching
        // the lateinit adapter earlier would throw.
        viewModel.favoriteStations.observe(viewLifecycleOwner, this::onStationLoaded)
    }

    private fun init() {
        binding.toolbarView.setLeftModule(BackButtonToolbarModule())

        //Init Title
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs as long as the view lifecycle lives, so each new emission of the
            // label replaces the toolbar title.
            LabelManager.getLabelFlow("ME_23").collect {
                binding.toolbarView.setCenterModule(
                    TextToolbarModule(
                        it,
                        R.style.Toolbar_Title
                    )
                )
            }
        }

        //Register drag on items in order to change their order
        val callback = DragItemCallback { fromPosition, toPosition ->
            viewModel.updatePosition(
                fromPosition,
                toPosition
            )
        }
        // Built before the adapter because itemTouchHelper::startDrag binds its receiver when the
        // reference is created; the lateinit field must already hold a value at that point.
        itemTouchHelper = ItemTouchHelper(callback)

        //Init recyclerView
        radioSettingsAdapter = RadioSettingsAdapter(listener = RadioSettingsAdapter.Listener(itemTouchHelper::startDrag))
        binding.list.adapter = radioSettingsAdapter
        binding.list.itemAnimator = null
        itemTouchHelper.attachToRecyclerView(binding.list)

        //Add space between items
        val dimension = binding.list.resources.getDimensionPixelOffset(R.dimen.screen_container_padding_horizontal)
        binding.list.addItemDecoration(VerticalSpaceItemDecoration(0, 8.dp, dimension))


        //Save positions when going back
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // The order is saved each time this runs. The callback then disables itself and calls
            // onBackPressed again, so the dispatcher skips it and falls through to the next
            // handler instead of recursing into this one.
            override fun handleOnBackPressed() {
                viewModel.save()
                if (isEnabled) {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }

        })
    }

    /**
     * The list shown is whatever the view model emits; drag moves go to viewModel.updatePosition
     * and are reported to the adapter as moves.
     */
    private fun onStationLoaded(item: List<Station>) {
        // Runs on every LiveData emission and hands the adapter the whole list.
        radioSettingsAdapter.submitList(item)
    }
}
