/*
 * Runs the onboarding step where the user picks favorite radio stations. A single grid
 * RecyclerView shows a stepper header followed by the station tiles. Station data, button state,
 * loading and errors come from this fragment's own view model, which is fed the bundle flow of the
 * onboarding view model shared with the parent fragment. On confirm, the chosen stations are
 * handed to the shared view model. The fragment then either asks the parent to route to the next
 * step or swaps in the sorting step. An error dialog instead marks the step skipped and moves on.
 */
package com.lantera.amimobilemodule.view.onboarding.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calravia.concatadapterextension.ConcatItemDecoration
import com.calravia.concatadapterextension.ConcatSpanSizeLookup
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.wrapToList
import com.lantera.amimobilemodule.databinding.FragmentOnboardingStepRadiosBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.LoadingUiHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingFavoriteStationsAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingStep_StepperAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepperInfoModelView
import com.lantera.amimobilemodule.viewmodel.onboarding.OnboardingMainViewModel
import com.lantera.amimobilemodule.viewmodel.onboarding.steps.OnboardingStep_ChooseRadiosViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OnboardingStep_ChooseRadiosFragment : Fragment(),
    OnboardingFavoriteStationsAdapter.IOnboardingFavoriteStationsAdapter {

    private lateinit var binding: FragmentOnboardingStepRadiosBinding

    internal val viewModel: OnboardingStep_ChooseRadiosViewModel by viewModels()
    /**
     * Scoped to the parent fragment, so every step hosted there shares one instance; this fragment
     * must therefore be nested, or requireParentFragment throws.
     */
    internal val onboardingMainViewModel: OnboardingMainViewModel by viewModels ({ requireParentFragment() })

    private lateinit var onboardingStepperAdapter: OnboardingStep_StepperAdapter
    private lateinit var onboardingFavoriteStationsAdapter: OnboardingFavoriteStationsAdapter
    private var loadingUiHandler: LoadingUiHandler? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentOnboardingStepRadiosBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UI
        initToolbar()
        // Must run before the label collector and the observers below, because they submit to the
        // lateinit adapters created here.
        initRecycler()
        initStepButtons()
        // Langues
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Each label emission rebuilds the single header item; the step list is read once per
            // emission from the shared flow's current value, not observed.
            LabelManager.getLabelFlow("OP_06").collect {
                onboardingStepperAdapter.submitList(StepperInfoModelView(onboardingMainViewModel.stepListStateFlow.value, it).wrapToList())
            }
        }
        // Data observers
        viewModel.init(onboardingMainViewModel.onboardingBundleFlow)
        viewModel.favoriteStationModelView.observe (viewLifecycleOwner) { onRadiosLoaded (it) }
        viewModel.stepButtons.observe(viewLifecycleOwner) { onStepButtonsChanged (it) }
        viewLifecycleOwner.lifecycleScope.launch {
            // The dialog's button marks the step as skipped before redirecting. The redirect is
            // launched in the view lifecycle scope and does nothing if the parent is not a routing
            // manager.
            viewModel.errorSharedFlow.collectLatest {
                DialogUiManager.showErrorDialog(
                    requireActivity(),
                    LabelManager.getLabel("RP_10"),
                    LabelManager.getLabel("RP_09"),
                    buttonLabel = LabelManager.getLabel("RP_11"),
                    buttonCallback = {
                        viewModel.setAsSkipped()

                        viewLifecycleOwner.lifecycleScope.launch {
                            (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep()
                        }
                    }
                )
            }
        }
        // Tied to the view lifecycle, so loading indicators follow the view model's loading
        // LiveData only while the view exists.
        loadingUiHandler = LoadingUiHandler(requireActivity(), viewLifecycleOwner, viewModel.loadingLiveData)
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the sorting step via the back stack, so
        // the shared view model again marks this step as current.
        onboardingMainViewModel.updateCurrentStep(STEP_CHOOSE_RADIOS)
    }

    override fun onItemClicked(item: FavoriteStationModelView) {
        viewModel.updateFavorite (item)
    }

    private fun initToolbar() {
        binding.toolbarView.setCenterModule (LogoToolbarModule())
    }

    private fun initRecycler() {
        onboardingStepperAdapter = OnboardingStep_StepperAdapter(
            routingManager = requireParentFragment() as? IOnboardingStepRoutingManager,
            spanSize = 4
        )
        onboardingFavoriteStationsAdapter = OnboardingFavoriteStationsAdapter (this)

        binding.list.apply {
            adapter = ConcatAdapter (onboardingStepperAdapter, onboardingFavoriteStationsAdapter)
            // With no animator, list resubmissions such as favorite toggles are drawn without
            // change animations.
            itemAnimator = null
            layoutManager =
                GridLayoutManager(context, 4, RecyclerView.VERTICAL, false).apply {
                    // The lookup is given 1 as the span for other items, so station tiles sit four
                    // per row. The adapters are fetched lazily from the ConcatAdapter each time.
                    spanSizeLookup = ConcatSpanSizeLookup (1 ) {
                        (adapter as ConcatAdapter).adapters
                    }
                }
            addItemDecoration(
                ConcatItemDecoration { (this@apply.adapter as ConcatAdapter).adapters }
            )
        }
    }

    private fun initStepButtons() {
        binding.confirmButton.setOnClickListener {
            val favoriteRadios = viewModel.getFavoriteRadios()
            onboardingMainViewModel.setFavoriteRadios(favoriteRadios)

            parentFragmentManager.commit {
                // With exactly one station there is nothing to sort, so the transaction stays
                // empty and only the routing coroutine runs. Any other count, for example 0 or 3,
                // opens the sort step.
                if (favoriteRadios.size == 1) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep()
                    }
                } else {

                    replace(
                        R.id.nestedFragmentContainerView,
                        OnboardingStep_SortRadiosFragment.newInstance()
                    )
                    // Naming the entry after this step lets back navigation pop the sort step and
                    // return here.
                    addToBackStack(STEP_CHOOSE_RADIOS)
                }
            }
        }
    }

    private fun onRadiosLoaded (item: List<FavoriteStationModelView>) {
        onboardingFavoriteStationsAdapter.submitList(item)
    }

    private fun onStepButtonsChanged (item: StepButtonsModelView) {
        // The confirm button's enabled state comes only from the view model's button model.
        binding.confirmButton.isEnabled = item.isConfirmedEnabled
    }

    companion object {
        const val STEP_CHOOSE_RADIOS = "step_choose_radios"

        fun newInstance() = OnboardingStep_ChooseRadiosFragment()
    }
}
