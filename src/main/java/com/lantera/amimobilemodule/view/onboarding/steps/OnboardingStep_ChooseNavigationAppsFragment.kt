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
import com.lantera.amimobilemodule.databinding.FragmentOnboardingStepNavigationAppsBinding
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
import com.lantera.amimobilemodule.viewmodel.onboarding.steps.OnboardingStep_ChooseNavigationAppsViewModel
import kotlinx.coroutines.launch

/**
 * FRAGMENT - Screen that allows you to choose your favorite navigation app.
 */
class OnboardingStep_ChooseNavigationAppsFragment : Fragment() {

    companion object {
        /**
         * VALUE - The name of the current step.
         */
        const val STEP_CHOOSE_NAV_APPS = "step_choose_nav_apps"

        /**
         * Instantiate fragment.
         *
         * @return [OnboardingStep_ChooseNavigationAppsFragment] the new instance.
         */
        fun newInstance(): OnboardingStep_ChooseNavigationAppsFragment {
            // No arguments are passed; the screen's state comes from the view model shared with
            // the parent fragment.
            return OnboardingStep_ChooseNavigationAppsFragment()
        }
    }

    /**
     * BINDING - The fragment UI interface.
     */
    private lateinit var binding: FragmentOnboardingStepNavigationAppsBinding

    /**
     * ADAPTER - The adapter for the favorite application list.
     */
    private lateinit var onboardingFavoriteAppsAdapter: OnboardingFavoriteAppsAdapter

    /**
     * ADAPTER - The adapter for the step-by-step class.
     */
    lateinit var onboardingStepperAdapter: OnboardingStep_StepperAdapter

    /**
     * VIEW_MODEL - The onboarding main viewmodel instance.
     */
    val onboardingMainViewModel: OnboardingMainViewModel by viewModels(ownerProducer = { this.requireParentFragment() })

    /**
     * VIEW_MODEL - The onboarding step navigation viewmodel instance.
     */
    private val viewModel: OnboardingStep_ChooseNavigationAppsViewModel by viewModels()

    /**
     * Create the fragment view.
     *
     * @param inflater  - The reference that will allow your layout to be placed on screen.
     * @param container - The reference to the group where the view will be added.
     * @param savedInstanceState - The bundle class that contains the data saved when the fragment is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's own inflater is used without the container, so the root is not attached
        // here; the fragment attaches it.
        binding = FragmentOnboardingStepNavigationAppsBinding.inflate(layoutInflater)

        return binding.root
    }

    /**
     * @see [Fragment.onViewCreated]
     * to look for more information.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar() // The toolbar of the view is initialized.
        // This must run before the label collection and the observers below, because they call the
        // lateinit adapters it creates; reordering would throw
        // UninitializedPropertyAccessException.
        initRecycler() // The fragment recycler view is initialized.
        initStepButtons() // The buttons of the current step are initialized.

        // Collection suspends while the view is below RESUMED. The stepper is rebuilt only when
        // the label flow emits, reading the step list snapshot at that moment, so a later step
        // list change alone does not refresh it.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            LabelManager.getLabelFlow("OP_04").collect {
                onboardingStepperAdapter.submitList(
                    StepperInfoModelView(
                        onboardingMainViewModel.stepListStateFlow.value,
                        it
                    ).wrapToList()
                )
            }
        }

        // VIEW_MODEL --> Initialize the viewmodel.
        viewModel.init(onboardingMainViewModel.onboardingBundleFlow)
        // VIEW_MODEL --> As soon as the list of installed applications changes, we will notify the adapter to update its list.
        viewModel.installedApps.observe(viewLifecycleOwner) { onAppsLoaded(it) }
        // VIEW_MODEL --> When the step buttons are updated, we need to reflect that changes in the UI interface.
        viewModel.stepButtons.observe(viewLifecycleOwner) { onStepButtonsChanged(it) }
    }

    /**
     * Initialize the toolbar of this view.
     */
    private fun initToolbar() {
        binding.toolbarView.apply {
            // An empty back stack means this is the first screen, so the left module is replaced
            // with an empty one; otherwise the toolbar's own left module is kept.
            if (parentFragmentManager.backStackEntryCount == 0) {
                setLeftModule(EmptyToolbarModule())
            }
            setCenterModule(LogoToolbarModule())
        }
    }

    /**
     * Initialize the view recycler view.
     */
    private fun initRecycler() {
        // requireParentFragment throws if this fragment is not hosted in a parent fragment; a
        // parent that does not implement the routing interface yields null instead.
        val routingManager = this.requireParentFragment() as? IOnboardingStepRoutingManager

        onboardingStepperAdapter = OnboardingStep_StepperAdapter(routingManager)
        onboardingFavoriteAppsAdapter = OnboardingFavoriteAppsAdapter(object : OnboardingFavoriteAppsAdapter.IOnboardingFavoriteAppsAdapter {
            override fun onItemClicked(app: FavoriteAppModelView) {
                // Only the view model is told about the click; the updated list reaches the
                // adapter through the installedApps observer.
                viewModel.updateFavorite(app)
            }
        })

        binding.list.apply {
            // The stepper adapter comes first, so its item sits above the app grid.
            adapter = ConcatAdapter(onboardingStepperAdapter, onboardingFavoriteAppsAdapter)
            // With no animator, lists from submitList are applied without change animations.
            itemAnimator = null
            // The recycler view displays the applications in 2 columns.
            layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false).also {
                // The lambda reads the adapters at lookup time and casts the current adapter, so
                // replacing the ConcatAdapter with another adapter type would throw here.
                it.spanSizeLookup = ConcatSpanSizeLookup(1) { (adapter as ConcatAdapter).adapters }
            }
            // Uses the same lookup as the span sizes, so it carries the same ConcatAdapter
            // requirement.
            addItemDecoration(ConcatItemDecoration { (adapter as ConcatAdapter).adapters })
        }
    }

    /**
     * Initialize all the step buttons in this view.
     */
    private fun initStepButtons() {
        // START - Confirm button click management.
        binding.confirmButton.setOnClickListener {
            // Register the user's favorite app on the main view model.
            onboardingMainViewModel.setFavoriteNavigationApp(viewModel.favoriteApp)
            // Move forward to the next step in the stepper.
            viewLifecycleOwner.lifecycleScope.launch {
                (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep()
            }
        }
        // END - Confirm button click management.
    }

    /**
     * Allows the UI interface to update when the step button model view is updated on the view model.
     *
     * @param item - This is the updated step button.
     */
    private fun onStepButtonsChanged(item: StepButtonsModelView) {
        // The confirm button follows the view model's flag, so it stays disabled until the view
        // model enables it.
        binding.confirmButton.isEnabled = item.isConfirmedEnabled
    }

    /**
     * Allows the UI interface to update when the list of installed applications is updated in the view model.
     *
     * @param item - This is the updated list of installed.
     */
    private fun onAppsLoaded(item: List<FavoriteAppModelView>) {
        onboardingFavoriteAppsAdapter.submitList(item)
    }

    /**
     * @see [Fragment.onResume]
     * to look for more information.
     */
    override fun onResume() {
        super.onResume()

        // Runs on every resume, including on return from a later step, so the main view model
        // always holds the step currently on screen.
        onboardingMainViewModel.updateCurrentStep(STEP_CHOOSE_NAV_APPS)
    }
}
