/*
 * Shows one contact's phone numbers in a list where the user can mark a favorite number or call
 * one. The fragment reads the contact and a background color from the arguments that newInstance
 * sets. It hands the contact to the view model factory and observes the view model's contact to
 * fill the adapter. Heart taps go to the view model, and a false result opens an info dialog. Item
 * taps ask for the call permission and dial only if every requested permission is granted.
 */
package com.lantera.amimobilemodule.view.phone

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.actions.positiveButton
import com.afollestad.materialdialogs.message
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.databinding.FragmentContactNumberBinding
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.phone.adapter.ContactNumberAdapter
import com.lantera.amimobilemodule.viewmodel.phone.ContactNumberViewModel
import org.koin.core.context.GlobalContext

class ContactNumberFragment : ABaseFragment() {

    private lateinit var binding: FragmentContactNumberBinding

    private lateinit var chooserAdapter: ContactNumberAdapter

    /**
     * The factory reads contactItem only when the view model is first accessed, so the fragment's
     * arguments must already be attached by then.
     */
    private val viewModel: ContactNumberViewModel by viewModels {
        ContactNumberViewModel.factory(contactItem)
    }
    /**
     * Fetched from Koin's global container on first access and built with this fragment as its
     * owner.
     */
    private val permReqLauncher: PermissionHandler.PermissionRequestLauncher by lazy {
        GlobalContext.get().get<PermissionHandler>().createPermissionRequestLauncher(this)
    }

    /**
     * requireArguments throws when no arguments are set, and the cast throws when the key is
     * missing or holds another type.
     */
    private val contactItem: ContactItem by lazy { requireArguments().get(BUNDLE_CONTACT_ITEM) as ContactItem }
    /**
     * getInt yields 0 when the key is absent, which as a color is fully transparent.
     */
    private val backgroundColor: Int by lazy { requireArguments().getInt(BUNDLE_BACKGROUND_COLOR_KEY) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentContactNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.setBackgroundColor(backgroundColor)

        initToolbar()
        initRecycler()
        // Forces the permission launcher to be created now
        permReqLauncher
        // initRecycler must run before this line, because onContactLoaded uses the lateinit
        // adapter. Binding to viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.contact.observe(viewLifecycleOwner, ::onContactLoaded)
    }

    private fun onContactLoaded(item: ContactItem) {
        chooserAdapter.submitList(item.numbers)
    }

    private fun initToolbar() {
        binding.toolbarView.setCenterModule(
            TextToolbarModule(
                contactItem.name,
                R.style.Toolbar_Title
            )
        )
    }

    private fun initRecycler() {
        chooserAdapter = ContactNumberAdapter(object : ContactNumberAdapter.INumberChooserAdapter {
            override fun onHeartClick(number: String) {
                // A false result from the view model is the only case that opens the info dialog.
                if (!viewModel.updateFavoritePhoneNumber(number))
                    showInfoDialog()
            }

            override fun onItemClick(number: String) {
                call(number)
            }
        })
        binding.list.adapter = chooserAdapter
    }

    private fun showInfoDialog() {
        MaterialDialog(requireContext()).show {
            message(
                text = LabelManager.getLabel(
                    if (viewModel.canRemoveFromFavorites) "OP_19" else "OP_18"
                )
            )
            positiveButton(android.R.string.ok) {
                dismiss()
            }
        }
    }

    private fun call(number: String) {
        // If any permission is denied the callback does nothing, so the call is dropped without a
        // message.
        permReqLauncher.launch(arrayOf(Manifest.permission.CALL_PHONE)) { result ->
            if (result.isAllGranted)
                ExternalIntentUtils.startPhoneCall(requireContext(), number)
        }
    }

    companion object {
        const val TAG = "ContactNumberChooserFragment"
        private const val BUNDLE_CONTACT_ITEM = "bundle_contact_item"
        private const val BUNDLE_BACKGROUND_COLOR_KEY = "bundle_background_color_key"

        /**
         * This is the only shown code that fills the argument keys the lazy properties read.
         */
        fun newInstance(contactItem: ContactItem, backgroundColor: Int) =
            ContactNumberFragment().apply {
                arguments = bundleOf(
                    BUNDLE_CONTACT_ITEM to contactItem,
                    BUNDLE_BACKGROUND_COLOR_KEY to backgroundColor,
                )
            }
    }
}
