/*
 * Shows the user's favorite contacts in a list and routes each user action to a call or another
 * screen. The view model supplies the favorites as observable data, which is pushed into the list
 * adapter; the adapter reports heart, item and reorder clicks back through a callback object.
 * Heart clicks either open a number chooser or ask the view model to update favorites, and item
 * clicks place a call only after the call permission is granted. The permission launcher is
 * created in onCreate and the adapter in onViewCreated, before the data is observed, because later
 * steps depend on both.
 */
package com.lantera.amimobilemodule.view.phone

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.databinding.FragmentContactConfigureBinding
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.extensions.showPermissionErrorDialog
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.phone.adapter.ContactListAdapter
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.phone.modelview.IFavoriteContactModelView
import com.lantera.amimobilemodule.viewmodel.phone.ContactConfigureViewModel

import kotlinx.coroutines.launch

import org.koin.core.context.GlobalContext

/**
 * Contact configurations and favorites rearrangement.
 *
 * ## Navigation
 *
 * Target => [ContactManageFavoriteFragment]
 * Trigger => Click on ADD_FAVORITE_ICON at top
 *
 * Target => [PhoneSettingsFragment]
 * Trigger => Click on rearrange favorites button
 */
class ContactConfigureFragment : ABaseFragment() {

    companion object {
        const val TAG = "ContactConfigureFragment"

        /**
         * Get a new instance of [ContactConfigureFragment]
         */
        fun newInstance() = ContactConfigureFragment()

        private const val TOOLBAR_ACTION_MANAGE_FAVORITE = "TOOLBAR_ACTION_MANAGE_FAVORITE"

        /**
         * Contacts read permission requested each time the view is created; no result callback is
         * passed for it, so this file does not act on the outcome.
         */
        private var PERMISSIONS = arrayOf(Manifest.permission.READ_CONTACTS)
    }

    private val viewModel: ContactConfigureViewModel by viewModels()
    /**
     * Assigned in onCreateView, so it is replaced each time the view is recreated and must not be
     * read before that.
     */
    private lateinit var binding: FragmentContactConfigureBinding
    private lateinit var favoriteContactsAdapter: ContactListAdapter
    /**
     * Obtained once per fragment instance in onCreate and shared by the contacts request in
     * onViewCreated and the call permission request in call.
     */
    private lateinit var permReqLauncher: PermissionHandler.PermissionRequestLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolves the permission handler from the Koin global container and binds the launcher to
        // this fragment.
        permReqLauncher = GlobalContext.get()
            .get<PermissionHandler>()
            .createPermissionRequestLauncher(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentContactConfigureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize components
        initToolbar()
        // Must run before the observer is registered, because onContactsLoaded uses the lateinit
        // adapter created here and would throw if it were not yet initialized.
        initRecycler()

        // Ask for permissions
        permReqLauncher.launch(PERMISSIONS)

        // Initialize and populate observable data
        viewModel.getFavoriteContactModelView().observe(viewLifecycleOwner, ::onContactsLoaded)
    }

    private fun initToolbar() {
        val toolbar = binding.toolbarView

        // The action id given here is the one matched in the toolbar listener below, which is how
        // the add icon reaches the manage favorites screen.
        toolbar.setRightModule(
            module = ImageButtonToolbarModule(
                imageResId = R.drawable.ic_ac_ami_btn_add,
                actionId = TOOLBAR_ACTION_MANAGE_FAVORITE,
            )
        )

        // Collects for as long as the view lifecycle scope is active; every emitted label replaces
        // the center module, so a later label change updates the title.
        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow("ME_20").collect {
                toolbar.setCenterModule(
                    module = TextToolbarModule(it, R.style.Toolbar_Title)
                )
            }
        }

        toolbar.setActionListener(object : CustomToolbar.ToolbarAction {
            override fun onActionPressed(actionId: String) {
                // Only the manage favorites id is handled; any other action id is ignored.
                when (actionId) {
                    TOOLBAR_ACTION_MANAGE_FAVORITE -> {
                        requireActivity().replaceFragment(
                            ContactManageFavoriteFragment.newInstance(),
                            "ContactManageFavoriteFragment",
                            true,
                        )
                    }
                }
            }
        })
    }

    private fun initRecycler() {
        favoriteContactsAdapter = ContactListAdapter(object: ContactListAdapter.IContactListAdapter {
            override fun onHeartClick(item: FavoriteContactModelView) {
                // When the view model says a choice is needed, the number chooser opens for this
                // contact. Otherwise updateFavorites is called, and a false result shows the info
                // dialog.
                if (viewModel.isFavoriteDialogNeeded(item)) {
                    requireActivity().replaceFragment(
                        ContactNumberFragment.newInstance(
                            contactItem = item.contact,
                            backgroundColor = ContextCompat.getColor(requireContext(), R.color.backgroundSecondary),
                        ),
                        "ContactNumberChooserFragment",
                        true,
                    )
                }
                else if (!viewModel.updateFavorites(item)) { // On fail
                    //Show dialog error
                    showInfoDialog()
                }
            }

            override fun onItemClick(item: FavoriteContactModelView) {
                // For a contact with several numbers, a stored favorite number is called directly.
                // The chooser opens only when there is none.
                if (viewModel.hasMultiplePhoneNumbers(item)) {
                    viewModel.getFavoriteNumber(item)?.let {
                        call(it)
                        // Because let is inline, this return leaves onItemClick itself, which
                        // skips the chooser navigation that follows.
                        return
                    }

                    requireActivity().replaceFragment(
                        ContactNumberFragment.newInstance(
                            contactItem = item.contact,
                            backgroundColor = ContextCompat.getColor(requireContext(), R.color.backgroundSecondary),
                        ),
                        "ContactNumberChooserFragment",
                        true,
                    )
                }
                else {
                    // A contact with one number is called on it; with an empty number list nothing
                    // happens.
                    item.contact.numbers.firstOrNull()?.let { call(it) }
                }
            }

            override fun onReorderClick() {
                // Opens phone settings with the label key passed to it.
                requireActivity().replaceFragment(
                    PhoneSettingsFragment.newInstance("ME_22"),
                    "PhoneSettingsFragment",
                    true,
                )
            }
        })

        binding.list.apply {
            adapter = favoriteContactsAdapter
            // With no item animator, list updates are drawn without change animations.
            itemAnimator = null
        }
    }

    /**
     * Requests the call permission on every call attempt. The call starts only when every
     * requested permission is granted; otherwise the permission error dialog is shown.
     */
    private fun call (item: PhoneNumber) {
        // Ask for permissions
        permReqLauncher.launch(arrayOf(Manifest.permission.CALL_PHONE)) {
            // On accept
            if (it.isAllGranted) {
                ExternalIntentUtils.startPhoneCall(requireContext(), item.number)
            }
            // On reject
            else {
                redirectToPhoneCallPermissionErrorPage()
            }
        }
    }

    private fun onContactsLoaded(item: List<IFavoriteContactModelView>) {
        // Each emission from the view model replaces the adapter's list in full.
        favoriteContactsAdapter.submitList(item)
    }

    private fun showInfoDialog() {
        MaterialDialog(requireContext()).show {
            // The message depends on canRemoveFromFavorites: label OP_19 when it returns true,
            // OP_18 when it returns false.
            message(text = if (viewModel.canRemoveFromFavorites()) {
                LabelManager.getLabel("OP_19")
            } else {
                LabelManager.getLabel("OP_18")
            })
            positiveButton(android.R.string.ok) { dismiss() }
        }
    }

    private fun redirectToPhoneCallPermissionErrorPage() {
        // Shows the shared permission error dialog with label key PR_10 on the hosting activity.
        DialogUiManager.showPermissionErrorDialog(requireActivity(), "PR_10")
    }

}
