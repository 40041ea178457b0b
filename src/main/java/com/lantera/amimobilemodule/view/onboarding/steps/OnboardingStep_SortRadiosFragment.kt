/*
 * Shows the onboarding step where the user reorders favorite radio stations by dragging and then
 * confirms the order. One RecyclerView shows a stepper header followed by the draggable station
 * rows, joined by a ConcatAdapter. The step's own view model is fed the shared onboarding bundle
 * flow and exposes the station list and the confirm-button state as LiveData. Drag moves go back
 * to it through updatePosition. On confirm, the current order is handed to the parent-scoped view
 * model and the parent routing manager moves to the next step.
 */
package com.lantera.amimobilemodule.view.onboarding.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calravia.concatadapterextension.ConcatItemDecoration
import com.lantera.amimobilemodule.basics_common.commons.extensions.wrapToList
import com.lantera.amimobilemodule.databinding.FragmentOnboardingStepSortRadiosBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.utils.DragItemCallback
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingSortRadiosAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingStep_StepperAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepperInfoModelView
import com.lantera.amimobilemodule.viewmodel.onboarding.OnboardingMainViewModel
import com.lantera.amimobilemodule.viewmodel.onboarding.steps.OnboardingStep_SortRadiosViewModel
import kotlinx.coroutines.launch

class OnboardingStep_SortRadiosFragment : Fragment() {

    companion object {
        fun newInstance() = OnboardingStep_SortRadiosFragment()
    }

    /**
     * Scoped to the parent fragment, so this step shares one instance with the onboarding host
     * rather than owning its own.
     */
    private val onboardingMainViewModel: OnboardingMainViewModel by viewModels({requireParentFragment()})
    private val viewModel: OnboardingStep_SortRadiosViewModel by viewModels()
    private lateinit var binding: FragmentOnboardingStepSortRadiosBinding
    private lateinit var onboardingStepperAdapter: OnboardingStep_StepperAdapter
    private lateinit var onboardingSortRadiosAdapter: OnboardingSortRadiosAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnboardingStepSortRadiosBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRecycler must run before the label collector and the LiveData observers below,
        // because both write into the lateinit adapters it creates.
        initToolbar()
        initRecycler()
        initStepButtons()

        // Collection runs only while the view is resumed. Each label emission rebuilds the
        // one-item header list using whatever step list the shared view model holds at that
        // moment.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            LabelManager.getLabelFlow("OP_08").collect {
                onboardingStepperAdapter.submitList(
                    StepperInfoModelView(onboardingMainViewModel.stepListStateFlow.value, it)
                        .wrapToList()
                )
            }
        }

        viewModel.init(onboardingMainViewModel.onboardingBundleFlow)
        viewModel.favoriteStations.observe(viewLifecycleOwner) { onLoaded(it) }
        viewModel.stepButtons.observe(viewLifecycleOwner) { onStepButtonsChanged(it) }
    }

    private fun initToolbar() {
        binding.toolbarView.setCenterModule(LogoToolbarModule())
    }

    private fun initRecycler() {
        val touchHelperCallback = DragItemCallback { fromPos, toPos ->
            // DragItemCallback reports the row as moved after the view model reorders its data,
            // so the dragged holder keeps its content and follows the new position.
            viewModel.updatePosition(fromPos, toPos)
        }

        itemTouchHelper = ItemTouchHelper(touchHelperCallback)

        // The stepper adapter receives null when the parent does not implement the routing
        // interface.
        onboardingStepperAdapter = OnboardingStep_StepperAdapter(requireParentFragment() as? IOnboardingStepRoutingManager)
        onboardingSortRadiosAdapter = OnboardingSortRadiosAdapter(
            object : OnboardingSortRadiosAdapter.IOnboardingSortRadiosAdapter{
                // Dragging starts only through this adapter callback. itemTouchHelper is assigned
                // above, before any row can be bound and report a handle.
                override fun onHandleClick(viewHolder: RecyclerView.ViewHolder) {
                    itemTouchHelper.startDrag(viewHolder)
                }
            }
        )

        binding.list.apply {
            // A span count of 1 makes the grid a single vertical column.
            layoutManager = GridLayoutManager(context, 1)
            itemTouchHelper.attachToRecyclerView(this)
            adapter = ConcatAdapter(
                onboardingStepperAdapter,
                onboardingSortRadiosAdapter
            )
            // The lambda reads the adapter list when the decoration asks for it, and relies on the
            // ConcatAdapter assigned just above.
            addItemDecoration(ConcatItemDecoration(adaptersProvider = {(adapter as ConcatAdapter).adapters}))
            // With no animator, moved rows jump to their new places instead of being animated.
            itemAnimator = null
        }
    }

    private fun initStepButtons() {
        binding.confirmButton.setOnClickListener {
            // Saves the order the step view model holds at the moment of the tap, before the next
            // step is requested.
            onboardingMainViewModel.setFavoriteRadios(viewModel.getFavoriteRadios())

            parentFragmentManager.beginTransaction().apply {
                // The redirect runs in a coroutine tied to the view lifecycle, so it is cancelled
                // if the view is destroyed first. Nothing happens when the parent lacks the
                // routing interface.
                viewLifecycleOwner.lifecycleScope.launch {
                    (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep()
                }
            }.commit()
        }
    }

    private fun onLoaded(item: List<FavoriteStationModelView>) {
        onboardingSortRadiosAdapter.submitList(item)
    }

    private fun onStepButtonsChanged(item: StepButtonsModelView) {
        // The button state is driven only by the view model's StepButtonsModelView, not by
        // anything the fragment checks itself.
        binding.confirmButton.isEnabled = item.isConfirmedEnabled
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from a later step, so the host's current step
        // is reset to this one each time.
        onboardingMainViewModel.updateCurrentStep("step_choose_radios")
    }
}
