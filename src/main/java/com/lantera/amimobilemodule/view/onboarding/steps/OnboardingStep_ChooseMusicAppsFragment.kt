/*
 * Runs one onboarding step in which the user picks a favorite music app from a two-column grid. A
 * stepper header adapter and the app list adapter are joined in one ConcatAdapter. The header is
 * rebuilt whenever the "OP_02" label flow emits, while the app list and the confirm button's
 * enabled state come from LiveData on this step's own view model. Taps on apps go back to that
 * view model through updateFavorite. On confirm, the chosen app is copied into the main onboarding
 * view model held by the parent fragment, and the parent is asked to move to the next step.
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
import androidx.recyclerview.widget.RecyclerView
import com.calravia.concatadapterextension.ConcatItemDecoration
import com.calravia.concatadapterextension.ConcatSpanSizeLookup
import com.lantera.amimobilemodule.basics_common.commons.extensions.wrapToList
import com.lantera.amimobilemodule.databinding.FragmentOnboardingStepMusicAppsBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.EmptyToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingFavoriteAppsAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingStep_StepperAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteAppModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepperInfoModelView
import com.lantera.amimobilemodule.viewmodel.onboarding.OnboardingMainViewModel
import com.lantera.amimobilemodule.viewmodel.onboarding.steps.OnboardingStep_ChooseMusicAppsViewModel
import kotlinx.coroutines.launch

class OnboardingStep_ChooseMusicAppsFragment : Fragment() {

    companion object {
        /**
         * Key this step reports to the shared view model each time the fragment resumes.
         */
        const val STEP_CHOOSE_MUSIC_APPS = "step_choose_music_apps"
        fun newInstance() = OnboardingStep_ChooseMusicAppsFragment()
    }

    private lateinit var binding: FragmentOnboardingStepMusicAppsBinding

    private lateinit var onboardingFavoriteAppsAdapter: OnboardingFavoriteAppsAdapter
    private lateinit var onboardingStepperAdapter: OnboardingStep_StepperAdapter


    /**
     * Owned by the parent fragment, so any fragment that asks with the same parent as owner gets
     * this same instance, along with its step list and bundle flow.
     */
    private val onboardingMainViewModel by viewModels<OnboardingMainViewModel>({ requireParentFragment() })

    /**
     * Owned by this fragment alone; it holds the app list and the current favorite for this step
     * only.
     */
    private val viewModel by viewModels<OnboardingStep_ChooseMusicAppsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnboardingStepMusicAppsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        // Must run before the label collector and the LiveData observers below, because they use
        // the lateinit adapters this sets up.
        initRecycler()
        initStepButtons()

        // Collection pauses whenever the view is not resumed. Each label emission builds a
        // one-item list from the step list as it stands at that moment; the step list itself is
        // not observed, so its later changes appear only on the next label emission.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            LabelManager.getLabelFlow("OP_02")
                .collect {
                    onboardingStepperAdapter.submitList(
                        StepperInfoModelView(
                            onboardingMainViewModel.stepListStateFlow.value,
                            it
                        ).wrapToList()
                    )
                }
        }

        viewModel.init(onboardingMainViewModel.onboardingBundleFlow)
        viewModel.installedApps.observe(viewLifecycleOwner, this::onAppsLoaded)
        viewModel.stepButtons.observe(viewLifecycleOwner, this::onStepButtonsChanged)
    }

    private fun initToolbar() {
        binding.toolbarView.apply {
            // When this fragment manager's back stack is empty there is nothing to go back to, so
            // the left slot is filled with an empty module.
            if (parentFragmentManager.backStackEntryCount == 0) {
                setLeftModule(EmptyToolbarModule())
            }
            setCenterModule(LogoToolbarModule())
        }
    }

    private fun initRecycler() {
        onboardingStepperAdapter =
            OnboardingStep_StepperAdapter(requireParentFragment() as? IOnboardingStepRoutingManager)
        onboardingFavoriteAppsAdapter =
            OnboardingFavoriteAppsAdapter(
                OnboardingFavoriteAppsAdapter.IOnboardingFavoriteAppsAdapter(viewModel::updateFavorite)
            )

        val adapter = ConcatAdapter(
            onboardingStepperAdapter,
            onboardingFavoriteAppsAdapter
        )
        val recyclerView = binding.list
        recyclerView.adapter = adapter
        // With no item animator, resubmitted lists redraw without change animations.
        recyclerView.itemAnimator = null

        // Two spans per row; the lookup and the decoration each read the concat's child adapters
        // from recyclerView.adapter at call time.
        recyclerView.layoutManager = GridLayoutManager(
            recyclerView.context,
            2,
            RecyclerView.VERTICAL,
            false
        ).apply {
            spanSizeLookup = ConcatSpanSizeLookup(
                1
            ) {
                (recyclerView.adapter as ConcatAdapter).adapters
            }
        }

        recyclerView.addItemDecoration(ConcatItemDecoration {
            (recyclerView.adapter as ConcatAdapter).adapters
        })
    }

    private fun initStepButtons() {

        binding.confirmButton.setOnClickListener {
            // The favorite is stored in the shared view model before routing, so the next step
            // already has it.
            onboardingMainViewModel.setFavoriteMusicApp(viewModel.favoriteApp)
            // Tied to the view lifecycle, so routing is cancelled if the view is destroyed first;
            // if the parent lacks the routing interface, nothing happens.
            viewLifecycleOwner.lifecycleScope.launch {
                (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep()
            }
        }
    }

    private fun onStepButtonsChanged(item: StepButtonsModelView) {
        binding.confirmButton.isEnabled = item.isConfirmedEnabled
    }

    private fun onAppsLoaded(item: List<FavoriteAppModelView>) {
        onboardingFavoriteAppsAdapter.submitList(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from a later step, so the shared current step
        // tracks the visible fragment.
        onboardingMainViewModel.updateCurrentStep(STEP_CHOOSE_MUSIC_APPS)
    }

}
