/*
 * Shows the phone screen: a toolbar with a localized title, a button that opens the contact list,
 * a button that opens the system dialer, and a list of favorite contacts supplied by
 * PhoneViewModel. onViewCreated creates the permission launcher before init() installs the click
 * handlers that use it. Favorites flow from the view model into onContactsLoaded, which fills the
 * adapter, hides the favorites section when the list is empty and toggles a bottom fade overlay.
 * Tapping a favorite resolves its number and places a call only once CALL_PHONE is granted; denied
 * permissions open an error dialog.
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
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.isLastItemVisible
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.databinding.FragmentPhoneBinding
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.extensions.showPermissionErrorDialog
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.phone.adapter.PhoneFavoriteAdapter
import com.lantera.amimobilemodule.viewmodel.phone.PhoneViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class PhoneFragment : ABaseFragment() {

    companion object {
        const val TAG = "PhoneFragment"
        /**
         * Requested once when the view is created, with no result callback, so a denial here
         * changes nothing on screen.
         */
        private var PERMISSIONS = arrayOf(Manifest.permission.READ_CONTACTS)

        fun newInstance(): PhoneFragment {
            return PhoneFragment()
        }
    }

    /**
     * Assigned in initRecycler; onContactsLoaded needs it, which holds because init() runs before
     * the favorites collection starts in onViewCreated.
     */
    private lateinit var favoriteAdapter: PhoneFavoriteAdapter
    /**
     * Shared by the startup request, the contacts button and call(), so it must be set before any
     * of them run.
     */
    private lateinit var permReqLauncher : PermissionHandler.PermissionRequestLauncher

    private val viewModel: PhoneViewModel by viewModels()
    lateinit var binding: FragmentPhoneBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and no parent, so the container argument
        // goes unused.
        binding = FragmentPhoneBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize "permReqLauncher" with our "PermissionHandler" instance with our "PermissionRequestLauncher".
        permReqLauncher = GlobalContext.get().get<PermissionHandler>().createPermissionRequestLauncher(this)
        permReqLauncher.launch(PERMISSIONS)
        init()
        // Collecting async flows of data.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getFavoriteContacts().collect {
                onContactsLoaded(it)
            }
        }
    }

    private fun init() {
        binding.toolbarView.setLeftModule(BackButtonToolbarModule())

        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission rebuilds the center module, so a new label value replaces the title
            // shown.
            LabelManager.getLabelFlow("PP_00").collect {
                binding.toolbarView.setCenterModule(
                    TextToolbarModule(
                        it,
                        R.style.Toolbar_Title
                    )
                )
            }
        }

        binding.contacts.setOnClickListener {
            // Request "READ_CONTACTS" permission.
            permReqLauncher.launch(arrayOf(Manifest.permission.READ_CONTACTS)) { result ->
                // If READ_CONTACTS is allowed.
                if(result.isAllGranted){
                    // Opens the contact list only after READ_CONTACTS is granted, titled by label
                    // key PP_04, with reordering off and the primary background color.
                    requireActivity().replaceFragment(ContactListFragment.newInstance(
                        "PP_04",
                        enableReorder = false,
                        backgroundColor = ContextCompat.getColor(requireActivity(), R.color.backgroundPrimary)
                    ), "ContactListFragment", true)
                }
                // If any missing permission is not allowed.
                else{
                    redirectToReadContactPermissionErrorPage()
                }
            }
        }

        binding.dialer.setOnClickListener {
            ExternalIntentUtils.openDialer(requireContext())
        }

        initRecycler()
    }

    private fun initRecycler() {
        favoriteAdapter = PhoneFavoriteAdapter(object : PhoneFavoriteAdapter.Listener {
            override fun onItemClick(item: ContactItem) {
                // If the view model finds no favorite number for the contact, the tap does
                // nothing.
                viewModel.getFavoriteNumber(item)?.let { call(it) }
            }
        })

        binding.list.let { recycler ->
            recycler.adapter = favoriteAdapter
            recycler.itemAnimator = null
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Re-evaluated on every scroll event, whatever the direction or distance.
                    updateListBottomFading(recycler.isLastItemVisible)
                }
            })
        }
    }

    private fun updateListBottomFading(isLastItemVisible: Boolean) {
        // The fade stays visible while rows remain below the visible area, for example when 10
        // favorites are loaded but only 6 fit.
        binding.listBottomFadeView.visibility =
            if (isLastItemVisible) View.GONE else View.VISIBLE
    }

    /**
     * List of contacts is loaded.
     *
     * @param favorites A list of favorites.
     */
    fun onContactsLoaded(favorites: List<ContactItem>) {
        favoriteAdapter.submitList(favorites)
        // An empty list hides the whole favorites section rather than showing an empty list.
        binding.favoriteLayout.visibility =
            if (favorites.isEmpty()) View.GONE else View.VISIBLE
        // Checked again here because a new list can change whether the last row is visible without
        // any scroll happening.
        updateListBottomFading(binding.list.isLastItemVisible)
    }

    /**
     * Start a phone call to contact.
     *
     * @param number Phone number.
     */
    private fun call(number: PhoneNumber) {
        // Request "CALL_PHONE" permission.
        permReqLauncher.launch(arrayOf(Manifest.permission.CALL_PHONE)) { result ->
            // If CALL_PHONE is allowed.
            if(result.isAllGranted){
                // Only the number's text is passed on to start the call.
                ExternalIntentUtils.startPhoneCall(requireContext(), number.number)
            }
            // If any missing permission is not allowed.
            else{
                redirectToPhoneCallPermissionErrorPage()
            }
        }
    }

    /**
     * Redirect to Read Contact permission error page.
     */
    private fun redirectToReadContactPermissionErrorPage(){
        // PR_01 selects the dialog shown when reading contacts is denied.
        DialogUiManager.showPermissionErrorDialog(requireActivity(), "PR_01")
    }

    /**
     * Redirect to Phone Call permission error page.
     */
    private fun redirectToPhoneCallPermissionErrorPage(){
        // PR_10 selects the dialog shown when placing calls is denied.
        DialogUiManager.showPermissionErrorDialog(requireActivity(), "PR_10")
    }
}
