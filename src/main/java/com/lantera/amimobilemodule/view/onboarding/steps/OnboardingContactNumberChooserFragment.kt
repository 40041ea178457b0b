/*
 * Shows the phone numbers of one contact so the user can pick one. The contact arrives through the
 * arguments and gives the toolbar its title. The numbers themselves come from the view model's
 * favorite contacts, matched by id, and go into the adapter each time that data changes. A tap on
 * a number is passed back to the view model through updateFavoritePhoneNumber.
 */
package com.lantera.amimobilemodule.view.onboarding.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.map
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.FragmentOnboardingContactNumberChooserBinding
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingChoosePhoneNumberAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.viewmodel.onboarding.steps.OnboardingStep_ChooseContactsViewModel

class OnboardingContactNumberChooserFragment: ABaseFragment()
{
    companion object
    {
        const val TAG = "OnboardingContactNumberChooserFragment"
        private const val BUNDLE_CONTACT_ITEM = "bundle_contact_item"

        // The contact travels in the arguments bundle, so ContactItem must be a type bundleOf
        // accepts, or bundleOf throws IllegalArgumentException.
        fun newInstance(contactItem: ContactItem): OnboardingContactNumberChooserFragment
        {
            return OnboardingContactNumberChooserFragment().apply {
                arguments = bundleOf(BUNDLE_CONTACT_ITEM to contactItem)
            }
        }
    }

    private lateinit var binding: FragmentOnboardingContactNumberChooserBinding

    // Shares the view model of the contacts step fragment when it is present
    private val viewModel: OnboardingStep_ChooseContactsViewModel by viewModels({
        // If no fragment with that tag is found, the view model is scoped to this fragment alone.
        parentFragmentManager.findFragmentByTag("step_choose_contacts") ?: this
    })

    /**
     * requireArguments throws if the fragment was not built through newInstance.
     */
    private val contactItem by lazy { requireArguments().get(BUNDLE_CONTACT_ITEM) as ContactItem }

    private lateinit var chooserAdapter: OnboardingChoosePhoneNumberAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        binding = FragmentOnboardingContactNumberChooserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        // This runs before observing because the observer calls onContactLoaded, which needs the
        // lateinit chooserAdapter.
        initRecycler()

        // Emits the first FavoriteContactModelView whose contact id equals the argument's id, or
        // null when there is none.
        val data = viewModel.favoriteContactModelView.map { viewModels ->
            (viewModels.firstOrNull { (it is FavoriteContactModelView) && it.contact.id == contactItem.id } as? FavoriteContactModelView)?.contact
        }
        // Null emissions are skipped, so the list keeps the last numbers it was given.
        data.observe(viewLifecycleOwner) { it?.let { onContactLoaded(it) } }
    }

    private fun initToolbar()
    {
        binding.toolbarView.setCenterModule(TextToolbarModule(contactItem.name, R.style.Toolbar_Title))
    }

    private fun initRecycler()
    {
        chooserAdapter = OnboardingChoosePhoneNumberAdapter(object: OnboardingChoosePhoneNumberAdapter.IListener{
            override fun onItemClick(number: String)
            {
                // This wraps the argument contact in a new model view with false, not the entry
                // found in the list.
                viewModel.updateFavoritePhoneNumber(FavoriteContactModelView(contactItem, false), number)
            }
        })
        binding.list.adapter = chooserAdapter
    }

    private fun onContactLoaded(data: ContactItem)
    {
        // The adapter's list is replaced with this contact's numbers.
        chooserAdapter.submitList(data.numbers)
    }
}
