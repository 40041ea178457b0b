/*
 * Runs the onboarding step where the user picks favorite contacts. On view creation it requests
 * contact and phone permissions: a READ_CONTACTS denial marks the step as skipped and routes
 * onward, while a grant lets the step view model load contacts from the shared onboarding bundle
 * flow. The list stacks a single stepper header above the contacts, and the toolbar's letter
 * chooser sends back a letter that scrolls the list to its header. Confirm copies the favorites
 * into the parent-scoped OnboardingMainViewModel, then goes either to the next step or to the sort
 * step, so this fragment must live inside a parent fragment.
 */
package com.lantera.amimobilemodule.view.onboarding.steps

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.calravia.concatadapterextension.ConcatItemDecoration
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.basics_common.commons.extensions.wrapToList
import com.lantera.amimobilemodule.databinding.FragmentOnboardingStepChooseContactsBinding
import com.lantera.amimobilemodule.persistence.Condition
import com.lantera.amimobilemodule.persistence.Preferences
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.chooser.LetterChooserFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingFavoriteContactsAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingStep_StepperAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.interfaces.IOnboardingStepRoutingManager
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.IFavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepperInfoModelView
import com.lantera.amimobilemodule.viewmodel.onboarding.OnboardingMainViewModel
import com.lantera.amimobilemodule.viewmodel.onboarding.steps.OnboardingStep_ChooseContactsViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import org.koin.java.KoinJavaComponent

class OnboardingStep_ChooseContactsFragment : Fragment() {

    private lateinit var binding: FragmentOnboardingStepChooseContactsBinding
    private lateinit var onboardingFavoriteContactsAdapter: OnboardingFavoriteContactsAdapter
    private lateinit var onboardingStepperAdapter: OnboardingStep_StepperAdapter

    /**
     * Scoped to the parent fragment so every onboarding step shares one instance;
     * requireParentFragment throws if this fragment has no parent.
     */
    private val onboardingMainViewModel: OnboardingMainViewModel by viewModels(::requireParentFragment)
    private val viewModel by viewModels<OnboardingStep_ChooseContactsViewModel>()

    private val permissionHandler: PermissionHandler by KoinJavaComponent.inject(PermissionHandler::class.java)
    /**
     * Created lazily, so the launcher is first built when onViewCreated calls launch.
     */
    private val permReqLauncher by lazy {
        GlobalContext.get().get<PermissionHandler>().createPermissionRequestLauncher(this)
    }

    private val preferences: Preferences by KoinJavaComponent.inject(Preferences::class.java)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the passed one, and does not
        // attach to the container.
        binding = FragmentOnboardingStepChooseContactsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initRecycler()
        initStepButtons()

        // The callback only acts on a READ_CONTACTS denial; a grant is handled by the separate
        // wait below.
        permReqLauncher.launch(PERMISSIONS) { permissionState ->
            if (!permissionState.isGranted(Manifest.permission.READ_CONTACTS).safe()) {
                // the user DENIED the permission for read contacts, let's not keep him here
                viewLifecycleOwner.lifecycleScope.launch {
                    // The skip is recorded in preferences before routing away, and both run in the
                    // view lifecycle scope, so they are cancelled if the view is destroyed.
                    setUserHasSkippedStep()
                    (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // PERMISSIONS[0] is always READ_CONTACTS. If it is never granted this coroutine stays
            // suspended until the view lifecycle ends, so init never runs.
            permissionHandler.waitUntilPermissionEnabled(PERMISSIONS[0]) // await for permission decision
            viewModel.init(onboardingMainViewModel.onboardingBundleFlow) // permission GRANTED, can load contacts
        }

        // Collection pauses whenever the fragment is not resumed. Each label emission pairs the
        // text with whatever stepListStateFlow holds at that moment; later step-list changes do
        // not resubmit on their own.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            LabelManager.getLabelFlow("OP_10").collect {
                onboardingStepperAdapter.submitList(
                    StepperInfoModelView(
                        onboardingMainViewModel.stepListStateFlow.value,
                        it
                    ).wrapToList()
                )
            }
        }

        viewModel.stepButtons.observe(viewLifecycleOwner, ::onStepButtonsChanged)
        viewModel.favoriteContactModelView.observe(viewLifecycleOwner, ::onContactsLoaded)
        // The key must match the one the letter chooser sets its result under; a null response is
        // ignored.
        setFragmentResultListener("bundle_letter_list") { _, bundle ->
            val res = LetterChooserFragment.extractResponse(bundle)
            res?.let {
                scrollToHeader(it)
            }
        }
    }

    private fun initToolbar() {
        binding.toolbarView.apply {
            setRightModule(
                ImageButtonToolbarModule(
                    imageResId = R.drawable.ac_ami_sol_input_text,
                    actionId = TOOLBAR_ACTION_LETTER_FILTER
                )
            )
            setCenterModule(LogoToolbarModule())
            setActionListener(object : CustomToolbar.ToolbarAction {
                override fun onActionPressed(actionId: String) {
                    when (actionId) {
                        TOOLBAR_ACTION_LETTER_FILTER -> {
                            // Replaces the shared nested container in the parent's manager; the
                            // back stack entry lets back return to this step.
                            parentFragmentManager.beginTransaction().apply {
                                replace(
                                    R.id.nestedFragmentContainerView,
                                    LetterChooserFragment.newInstance("  ", viewModel.letters)
                                )
                                addToBackStack(STEP_CHOOSE_CONTACTS)
                            }.commit()
                        }
                    }
                }
            })
        }

    }

    private fun initRecycler() {
        // Null when the parent does not implement the routing interface, and the stepper adapter
        // then gets null.
        val stepRoutingManager = requireParentFragment() as? IOnboardingStepRoutingManager
        onboardingStepperAdapter = OnboardingStep_StepperAdapter(stepRoutingManager)
        onboardingFavoriteContactsAdapter =
            OnboardingFavoriteContactsAdapter(OnboardingFavoriteContactsAdapter.IOnboardingFavoriteContactsAdapter {
                // Contacts the view model says need a dialog open the number chooser; all others
                // are toggled directly as favorites.
                if (viewModel.isDialogNeeded(it)) {
                    parentFragmentManager.beginTransaction().apply {
                        replace(
                            R.id.nestedFragmentContainerView, OnboardingContactNumberChooserFragment.newInstance(
                                it.contact
                            ), "OnboardingContactNumberChooserFragment"
                        )
                        addToBackStack(STEP_CHOOSE_CONTACTS)
                    }.commit()
                } else {
                    viewModel.updateFavorites(it)
                }
            })
        binding.list.apply {
            // One span in vertical orientation makes the grid behave as a plain vertical list.
            val manager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
            layoutManager = manager
            adapter = ConcatAdapter(
                onboardingStepperAdapter,
                onboardingFavoriteContactsAdapter
            )
            // The lambda reads the ConcatAdapter's child adapters each time the decoration asks,
            // rather than capturing them once.
            addItemDecoration(ConcatItemDecoration { (adapter as ConcatAdapter).adapters })
            itemAnimator = null // disable item animations
        }
    }

    private fun initStepButtons() {
        binding.confirmButton.setOnClickListener {
            val favoritesNumbers = viewModel.getFavoriteContacts()
            onboardingMainViewModel.setFavoriteContacts(
                viewModel.getFavoriteContacts()) // setting the favorites to other VM
            val ft = parentFragmentManager.beginTransaction()
            // Only exactly one favorite skips sorting, since there is nothing to order. Zero or
            // two or more, for example 3, go to the sort step.
            if (favoritesNumbers.size == 1) {   // 1 number? Directly redirect to the next step
                viewLifecycleOwner.lifecycleScope.launch {
                    (parentFragment as? IOnboardingStepRoutingManager)?.redirectToNextStep()
                }
            } else {    // otherwise go to the sort step
                ft.replace(
                    R.id.nestedFragmentContainerView,
                    OnboardingStep_SortContactsFragment.newInstance()
                )
                    .addToBackStack(STEP_CHOOSE_CONTACTS)
            }
            // Committed in both branches; on the single-favorite path the transaction is empty.
            ft.commit()
        }
    }

    private fun onContactsLoaded(item: List<IFavoriteContactModelView>) {
        onboardingFavoriteContactsAdapter.submitList(item)
    }

    private fun onStepButtonsChanged(item: StepButtonsModelView) {
        binding.confirmButton.apply {
            isEnabled = item.isConfirmedEnabled
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the back stack, so the main view model's
        // current step tracks this screen again.
        onboardingMainViewModel.updateCurrentStep(STEP_CHOOSE_CONTACTS)
    }

    private fun scrollToHeader(header: String) {
        val index = viewModel.findHeaderPosition(header)
        // findHeaderPosition indexes the contact list only; the +1 skips the one stepper item at
        // the top of the ConcatAdapter. For example, a header at 3 scrolls to position 4. A value
        // of -1 means no match, so nothing scrolls.
        if (index > -1) {
            binding.list.scrollToPosition(index + 1)
        }
    }

    private fun setUserHasSkippedStep() {
        preferences.setCondition(Condition.ONBOARDING_HAS_USER_SKIPPED_CONTACTS_STEP, true)
    }

    companion object {

        /**
         * Used both as the back stack name for transactions from this step and as the id passed to
         * updateCurrentStep.
         */
        const val STEP_CHOOSE_CONTACTS = "step_choose_contacts"
        private const val TOOLBAR_ACTION_LETTER_FILTER = "TOOLBAR_ACTION_LETTER_FILTER"

        fun newInstance() = OnboardingStep_ChooseContactsFragment()

        /**
         * READ_CONTACTS stays at index 0 on every SDK. ANSWER_PHONE_CALLS is added from API 26 and
         * READ_PHONE_STATE from API 30, so API 30 requests all three.
         */
        private val PERMISSIONS = listOfNotNull(
            Manifest.permission.READ_CONTACTS,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Manifest.permission.ANSWER_PHONE_CALLS else null,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Manifest.permission.READ_PHONE_STATE else null
        ).toTypedArray()
    }

}
