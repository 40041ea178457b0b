/*
 * Shows a contact list whose rows come from ContactListViewModel and reach ContactListAdapter
 * through submitList. When the view is created, the fragment applies the background color from its
 * arguments, builds the toolbar and the list, and asks for contacts-read permission. It then
 * starts the view model with the reorder flag and observes its list. Row taps, the heart, the
 * reorder action and the letter button each replace the activity's fragment and add it to the back
 * stack. A chosen letter comes back as a fragment result and scrolls the list to that header.
 */
package com.lantera.amimobilemodule.view.phone

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.message
import com.afollestad.materialdialogs.positiveButton
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.databinding.FragmentContactListBinding
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.chooser.LetterChooserFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.extensions.showPermissionErrorDialog
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.phone.adapter.ContactListAdapter
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.phone.modelview.IFavoriteContactModelView
import com.lantera.amimobilemodule.viewmodel.phone.ContactListViewModel
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class ContactListFragment : ABaseFragment() {

    /**
     * Lazy and synchronized, so the launcher is built once from the PermissionHandler held by Koin
     * and tied to this fragment. Both the contacts request and every phone call go through it.
     */
    private val permReqLauncher: PermissionHandler.PermissionRequestLauncher by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        GlobalContext.get().get<PermissionHandler>().createPermissionRequestLauncher(
            this
        )
    }

    private val viewModel: ContactListViewModel by viewModels()

    /**
     * Read on first access, so the arguments from newInstance must already be set. If the key is
     * absent, getInt yields 0.
     */
    private val backgroundColor: Int by lazy {
        requireArguments().getInt(BUNDLE_BACKGROUND_COLOR_KEY)
    }

    /**
     * Assigned in onCreateView; touching it before that throws.
     */
    private lateinit var binding: FragmentContactListBinding

    /**
     * Created in initRecycler, which must run before the observer in onViewCreated can deliver a
     * list to onContactsLoaded.
     */
    private lateinit var favoriteContactsAdapter: ContactListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentContactListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setBackgroundColor(backgroundColor)

        initToolbar()
        initRecycler()

        // Launched without a result callback, so this fragment does not react to the contacts
        // permission outcome.
        permReqLauncher.launch(PERMISSIONS)

        // The reorder flag falls back to false when the argument is missing.
        viewModel.init(requireArguments().getBoolean(BUNDLE_REORDER_KEY, false))

        // Tied to viewLifecycleOwner so updates stop when the view is destroyed. It is registered
        // after initRecycler, so the adapter already exists.
        viewModel.favoriteContactModelView.observe(viewLifecycleOwner, ::onContactsLoaded)

        // The key must match the one the letter chooser answers with. A response that extracts to
        // null is ignored.
        setFragmentResultListener("bundle_letter_list") { _, bundle ->
            LetterChooserFragment.extractResponse(bundle)?.let(::scrollToHeader)
        }
    }

    private fun initToolbar() {
        val toolbarView = binding.toolbarView

        toolbarView.setRightModule(
            ImageButtonToolbarModule(R.drawable.ac_ami_sol_input_text, TOOLBAR_ACTION_LETTER_FILTER)
        )
        toolbarView.setActionListener(object : CustomToolbar.ToolbarAction {
            override fun onActionPressed(actionId: String) {
                when(actionId) {
                    TOOLBAR_ACTION_LETTER_FILTER -> {
                        // Passes the view model's current letters. The chooser's answer returns
                        // through the result listener registered in onViewCreated.
                        requireActivity().replaceFragment(LetterChooserFragment.newInstance("PP_04", viewModel.letters), TAG, addToBackStack = true)
                    }
                }
            }
        })

        // Collection is scoped to the view lifecycle, so every new label value replaces the center
        // title until the view is destroyed. A missing title argument looks up an empty key.
        viewLifecycleOwner.lifecycleScope.launch {
            LabelManager.getLabelFlow(requireArguments().getString(BUNDLE_TITLE_KEY, "")).collect {
                binding.toolbarView.setCenterModule(TextToolbarModule(it, R.style.Toolbar_Title))
            }
        }
    }

    private fun initRecycler() {
        favoriteContactsAdapter = ContactListAdapter(object : ContactListAdapter.IContactListAdapter {
            override fun onHeartClick(item: FavoriteContactModelView) {
                // If the view model says a choice is needed, the user picks a number in
                // ContactNumberFragment. Otherwise the view model updates favorites directly, and
                // a false result shows the info dialog.
                if(viewModel.isFavoriteDialogNeeded(item)) {
                    requireActivity().replaceFragment(ContactNumberFragment.newInstance(item.contact, backgroundColor), "ContactNumberChooserFragment", addToBackStack = true)
                } else {
                    if(!viewModel.updateFavorites(item)) showInfoDialog()
                }
            }

            override fun onItemClick(item: FavoriteContactModelView) {
                // With several numbers, the stored favorite number is called if there is one,
                // otherwise the chooser opens. With one number it is called directly, and a
                // contact with no numbers does nothing.
                if (viewModel.hasMultiplePhoneNumbers(item)) {
                    val favoriteNumber = viewModel.getFavoriteNumber(item)
                    if (favoriteNumber == null) {
                        requireActivity().replaceFragment(
                            ContactNumberFragment.newInstance(item.contact, backgroundColor),
                            "ContactNumberChooserFragment",
                            addToBackStack = true
                        )
                    } else {
                        call(favoriteNumber)
                    }
                } else {
                    item.contact.numbers.firstOrNull()?.let(::call)
                }
            }

            override fun onReorderClick() {
                requireActivity().replaceFragment(PhoneSettingsFragment.newInstance("ME_22"), "PhoneSettingsFragment", addToBackStack = true)
            }
        })

        binding.list.apply {
            adapter = favoriteContactsAdapter
            // Without an item animator, list updates from submitList appear without item
            // animations.
            itemAnimator = null
        }
    }

    private fun call(item: PhoneNumber) {
        // The call starts only when every requested permission is granted. Otherwise an error
        // dialog with label key PR_10 is shown.
        permReqLauncher.launch(arrayOf(Manifest.permission.CALL_PHONE)){
            if (it.isAllGranted) ExternalIntentUtils.startPhoneCall(requireContext(), item.number)
            else redirectToPhoneCallPermissionErrorPage()
        }
    }

    private fun onContactsLoaded(list: List<IFavoriteContactModelView>) {
        favoriteContactsAdapter.submitList(list)
    }

    private fun showInfoDialog() {
        MaterialDialog(requireContext()).apply {
            // Uses OP_18 when the view model reports that removal from favorites is not allowed,
            // and OP_19 otherwise.
            message(text = if(!viewModel.canRemoveFromFavorites()) LabelManager.getLabel("OP_18") else LabelManager.getLabel("OP_19"))
            positiveButton(android.R.string.ok) {
                dismiss()
            }
        }.show()
    }

    private fun scrollToHeader(key: String) {
        // findHeaderPosition returns -1 when it finds no header for the key, and in that case the
        // list stays where it is.
        val index = viewModel.findHeaderPosition(key)
        if(index > -1) binding.list.scrollToPosition(index)
    }

    private fun redirectToPhoneCallPermissionErrorPage() { DialogUiManager.showPermissionErrorDialog(requireActivity(), "PR_10") }

    companion object {
        private const val BUNDLE_TITLE_KEY = "bundle_title_key"
        private const val BUNDLE_REORDER_KEY = "bundle_reorder_key"
        private const val BUNDLE_BACKGROUND_COLOR_KEY = "bundle_background_color_key"
        const val TAG = "ContactListFragment"

        private const val TOOLBAR_ACTION_LETTER_FILTER = "TOOLBAR_ACTION_LETTER_FILTER"

        /**
         * Only contacts-read permission is requested on view creation; CALL_PHONE is requested
         * separately in call.
         */
        private var PERMISSIONS = arrayOf(Manifest.permission.READ_CONTACTS)

        /**
         * Bundles the three values that the lazy and argument reads above expect. The title key is
         * resolved through LabelManager, and the color is applied to the root view and passed on
         * to ContactNumberFragment.
         */
        fun newInstance(titleKey: String, enableReorder: Boolean, backgroundColor: Int) = ContactListFragment().apply {
            arguments = bundleOf(
                BUNDLE_TITLE_KEY to titleKey,
                BUNDLE_REORDER_KEY to enableReorder,
                BUNDLE_BACKGROUND_COLOR_KEY to backgroundColor,
            )
        }
    }
}
