/*
 * An onboarding step that shows a stepper header above a reorderable list of favorite contacts and
 * lets the user confirm their order. One RecyclerView shows both lists through a ConcatAdapter.
 * The header is rebuilt whenever the "OP_12" label flow emits, while the contacts and the confirm
 * button's state come from this screen's own view model as LiveData. Dragging a row's handle
 * reports each move to that view model, and confirming hands the contacts to the parent view model
 * before routing onward.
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
import com.lantera.amimobilemodule.databinding.FragmentOnboardingStepSortContactsBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.utils.DragItemCallback
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingSortContactsAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingStep_StepperAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.IFavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepperInfoModelView
import com.lantera.amimobilemodule.viewmodel.onboarding.OnboardingMainViewModel
import com.lantera.amimobilemodule.viewmodel.onboarding.steps.OnboardingStep_SortContactsViewModel
import kotlinx.coroutines.launch

class OnboardingStep_SortContactsFragment:Fragment() {

    //use parent fragment viewModel
    internal val onboardingMainViewModel: OnboardingMainViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    //Advanced view model
    private val viewModel: OnboardingStep_SortContactsViewModel by viewModels()

    /**
     * Set in onCreateView, so every init function and observer relies on onCreateView having run
     * first.
     */
    private lateinit var binding: FragmentOnboardingStepSortContactsBinding
    /**
     * These three are only assigned in initRecycler, which must run before the label collector and
     * the LiveData observers use the adapters.
     */
    private lateinit var onboardingStepperAdapter:OnboardingStep_StepperAdapter
    private lateinit var onboardingSortContactsAdapter: OnboardingSortContactsAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The single-argument inflate does not attach the root to the container, so the fragment
        // attaches the returned view itself.
        binding = FragmentOnboardingStepSortContactsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initRecycler()
        initStepButtons()


        // Each title emission submits a one-item list built from a snapshot of
        // stepListStateFlow.value taken at that moment. A change to the step list alone does not
        // refresh the header until the next title arrives. Collection is suspended while the view
        // is not resumed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            LabelManager.getLabelFlow("OP_12").collect {stepTitle->
                onboardingStepperAdapter.submitList(onboardingMainViewModel.stepListStateFlow.value.let { catList->
                    StepperInfoModelView(
                        catList,
                        stepTitle
                    )
                }.wrapToList())
            }
        }

        // The view model is given the parent's bundle flow before the observers below are
        // registered.
        viewModel.init(onboardingMainViewModel.onboardingBundleFlow)

        //Advanced Viewmodel listening
        viewModel.favoriteContacts.observe(viewLifecycleOwner, ::onLoaded)
        viewModel.stepButtons.observe(viewLifecycleOwner, ::onStepButtonsChanged)

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this step marks it as the current one
        // again.
        onboardingMainViewModel.updateCurrentStep("step_choose_contacts")
    }

    //Init functions
    private fun initToolbar(){
        binding.toolbarView.setCenterModule(LogoToolbarModule())
    }

    private fun initRecycler(){
        itemTouchHelper = ItemTouchHelper(
            DragItemCallback{ start: Int, end: Int ->
                // DragItemCallback tells the adapter that the row moved after this returns.
                viewModel.updatePosition(start,end)
            })
        // With the as? cast, a parent that does not implement the routing interface gives the
        // adapter null instead of throwing.
        onboardingStepperAdapter = OnboardingStep_StepperAdapter(requireParentFragment() as? IOnboardingStepRoutingManager)
        onboardingSortContactsAdapter = OnboardingSortContactsAdapter(object :OnboardingSortContactsAdapter.IOnboardingSortContactsAdapter{
            override fun onHandleClick(viewHolder: RecyclerView.ViewHolder) {
                // A touch on a row's handle starts the drag manually, so dragging begins from the
                // handle.
                itemTouchHelper.startDrag(viewHolder)
            }
        })
        binding.apply {
            // A span count of one makes the grid behave as a single vertical column.
            list.layoutManager = GridLayoutManager(list.context,1,GridLayoutManager.VERTICAL,false)
            itemTouchHelper.attachToRecyclerView(binding.list)
            list.adapter = ConcatAdapter(
                onboardingStepperAdapter,
                onboardingSortContactsAdapter
            )

            // The lambda reads the adapters from list.adapter, so it depends on that adapter
            // staying the ConcatAdapter set just above.
            list.addItemDecoration(ConcatItemDecoration{
                (list.adapter as ConcatAdapter ).adapters
            })
            // With no item animator, rows moved during a drag are not animated.
            list.itemAnimator = null
        }
    }

    private fun initStepButtons(){
        binding.confirmButton.setOnClickListener {
            // The contacts come from favoriteContactItems(), not from the LiveData, and are stored in
            // the parent view model before moving on.
            onboardingMainViewModel.setFavoriteContacts(viewModel.favoriteContactItems())
            // Routing runs in the view's lifecycle scope. If the parent lacks the interface, the
            // contacts are still saved but nothing navigates.
            viewLifecycleOwner.lifecycleScope.launch {
                (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep()
            }
        }
    }

    /**
     * The list is cast to the interface element type as a whole, with no per-item conversion.
     */
    @Suppress("UNCHECKED_CAST")
    private fun onLoaded(item: List<FavoriteContactModelView>) {
        onboardingSortContactsAdapter.submitList(item as List<IFavoriteContactModelView>)
    }

    private fun onStepButtonsChanged(item: StepButtonsModelView) {
        binding.apply {
            // The button's enabled state follows isConfirmedEnabled from each emission.
            confirmButton.isEnabled = item.isConfirmedEnabled
        }
    }

    companion object{
        /**
         * Takes no arguments and puts nothing in the fragment's arguments.
         */
        fun newInstance(): OnboardingStep_SortContactsFragment{
            return OnboardingStep_SortContactsFragment()
        }
    }



}
