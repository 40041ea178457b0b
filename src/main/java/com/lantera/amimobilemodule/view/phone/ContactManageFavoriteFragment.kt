/*
 * Shows a searchable contact list for managing favorites and asks for permission to read contacts
 * when the view is created. Typed search text is debounced into the view model's search state
 * flow. The view model's contactModelViewList feeds the list adapter. Adapter callbacks either
 * open a number-chooser screen, toggle a favorite through the view model, start a phone call or
 * open phone settings. The permission launcher is built in onCreate because both onViewCreated and
 * call() depend on it.
 */
package com.lantera.amimobilemodule.view.phone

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
import com.lantera.amimobilemodule.databinding.FragmentContactManageFavoriteBinding
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.extensions.showPermissionErrorDialog
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.getTextChangeFlow
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.phone.adapter.ContactListAdapter
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.phone.modelview.IFavoriteContactModelView
import com.lantera.amimobilemodule.viewmodel.phone.ContactManageFavoriteViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * Contact manage favorite view
 */
class ContactManageFavoriteFragment : ABaseFragment() {

    companion object {
        const val TAG = "ContactManageFavoriteFragment"
        /**
         * Launched in onViewCreated without a result callback, so this fragment does nothing with
         * the outcome of the contact permission request.
         */
        private var PERMISSIONS = arrayOf(
            android.Manifest.permission.READ_CONTACTS,
        )

        fun newInstance(): ContactManageFavoriteFragment {
            return ContactManageFavoriteFragment()
        }
    }

    private lateinit var binding: FragmentContactManageFavoriteBinding
    private lateinit var permReqLauncher: PermissionHandler.PermissionRequestLauncher
    private val viewModel: ContactManageFavoriteViewModel by viewModels()
    private lateinit var favoriteContactsAdapter: ContactListAdapter

    /**
     * on create
     *
     * @param savedInstanceState saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The PermissionHandler comes from Koin's global container, so a definition for it must be
        // registered before this fragment is created.
        val permissionHandler = GlobalContext.get().get<PermissionHandler>()
        permReqLauncher = permissionHandler.createPermissionRequestLauncher(this)
    }

    /**
     * on create view
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState saved instance state
     *
     * @return view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding =
            FragmentContactManageFavoriteBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * on view created
     *
     * @param view view
     * @param savedInstanceState saved instance state
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initSearch()
        initRecycler()
        // Runs on every view creation, so a recreated view asks for the permission again.
        permReqLauncher.launch(PERMISSIONS)
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // never reaches a stale binding or adapter.
        viewModel.contactModelViewList.observe(viewLifecycleOwner) { contactsList ->
            onContactsLoaded(contactsList)
        }
    }

    /**
     * init toolbar
     */
    private fun initToolbar() {
        binding.toolbarView.run {
            viewLifecycleOwner.lifecycleScope.launch {
                // Each emitted label replaces the toolbar's center module, so a changed label text
                // updates the title while the view is alive.
                LabelManager.getLabelFlow("ME_20").collect { label ->
                    setCenterModule(TextToolbarModule(label, R.style.Toolbar_Title))
                }
            }
        }
    }

    /**
     * init search container
     */
    private fun initSearch() {
        binding.searchContainerView.run {
            // Restores the current query from the state flow, so a recreated view shows the same
            // search text.
            searchConfigInputViewView.setText(viewModel.searchMutableStateFlow.value)
            viewLifecycleOwner.lifecycleScope.launch {
                // Collection runs in the view lifecycle scope and is cancelled with the view.
                async {
                    searchConfigInputViewView.getTextChangeFlow()
                        .map {
                            // Visibility changes on every text change, before the debounce.
                            // INVISIBLE keeps the button's space in the layout.
                            searchConfigClearView.visibility = if (!it.isNullOrEmpty()) {
                                View.VISIBLE
                            } else {
                                View.INVISIBLE
                            }
                            // The text passes on unchanged. debounce then forwards only a value
                            // left untouched for 300 ms, so typing "ann" quickly sends just "ann"
                            // to tryEmit, which always succeeds on a MutableStateFlow.
                            it
                        }
                        .debounce(300)
                        .collect(viewModel.searchMutableStateFlow::tryEmit)
                }
            }
            searchConfigLabelView.setTextKey("OP_10")
            searchConfigClearView.setOnClickListener {
                searchConfigInputViewView.setText(null)
            }
        }
    }

    /**
     * init recycler
     */
    private fun initRecycler() {
        favoriteContactsAdapter = ContactListAdapter(object : ContactListAdapter.IContactListAdapter {
            override fun onHeartClick(item: FavoriteContactModelView) {
                // When the view model asks for a choice, the contact opens in
                // ContactNumberFragment on the backgroundSecondary colour. Otherwise the favorite
                // is toggled directly.
                if (viewModel.isFavoriteDialogNeeded(item)) {
                    val bg = ContextCompat.getColor(requireContext(), R.color.backgroundSecondary)
                    requireActivity().replaceFragment(ContactNumberFragment.newInstance(item.contact, bg), "ContactNumberChooserFragment", true)
                } else {
                    // A false result shows an info dialog instead of changing the list.
                    val success = viewModel.updateFavorites(item)
                    if (!success) {
                        showInfoDialog()
                    }
                }
            }

            override fun onItemClick(item: FavoriteContactModelView) {
                // With several numbers, a stored favorite number is dialled, or the chooser opens
                // when there is none. With one number, the first is dialled. A contact with no
                // numbers does nothing.
                if (viewModel.hasMultiplePhoneNumbers(item)) {
                    val number = viewModel.getFavoriteNumber(item)
                    if (number == null) {
                        val bg = ContextCompat.getColor(
                            requireContext(),
                            R.color.backgroundSecondary
                        )
                        requireActivity().replaceFragment(ContactNumberFragment.newInstance(item.contact, bg), "ContactNumberChooserFragment", true)
                    } else {
                        this@ContactManageFavoriteFragment.call(number)
                    }
                } else {
                    item.contact.numbers.firstOrNull()?.let {
                        this@ContactManageFavoriteFragment.call(it)
                    }
                }
            }

            override fun onReorderClick() {
                requireActivity().replaceFragment(PhoneSettingsFragment.newInstance("ME_22"), "PhoneSettingsFragment", true)
            }
        })
        binding.list.run {
            adapter = favoriteContactsAdapter
            // Without an item animator, list updates such as a toggled heart redraw without change
            // animations.
            itemAnimator = null
        }
    }

    /**
     * call the given number once the call permission is granted
     */
    private fun call(item: PhoneNumber) {
        // CALL_PHONE is requested on each call attempt. The number is dialled only when every
        // requested permission is granted; otherwise the PR_10 error dialog is shown.
        permReqLauncher.launch(arrayOf(android.Manifest.permission.CALL_PHONE)) {
            if (it.isAllGranted) {
                ExternalIntentUtils.startPhoneCall(requireContext(), item.number)
            } else {
                this.redirectToPhoneCallPermissionErrorPage()
            }
        }
    }

    /**
     * on contacts loaded
     */
    private fun onContactsLoaded(contactsList: List<IFavoriteContactModelView>) {
        this.favoriteContactsAdapter.submitList(contactsList)
    }

    /**
     * show info dialog
     */
    private fun showInfoDialog() {
        // The message depends on canRemoveFromFavorites: OP_19 when it returns true, OP_18
        // otherwise. The OK button only dismisses the dialog.
        MaterialDialog(requireContext()).show {
            message(
                text = LabelManager.getLabel(if (viewModel.canRemoveFromFavorites()) "OP_19" else "OP_18")
            )
            positiveButton(android.R.string.ok) {
                it.dismiss()
            }
        }
    }

    /**
     * call permission redirection
     */
    private fun redirectToPhoneCallPermissionErrorPage() {
        DialogUiManager.showPermissionErrorDialog(
            requireActivity(),
            "PR_10"
        )
    }
}
