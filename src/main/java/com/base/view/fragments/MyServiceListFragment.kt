/*
 * Shows the user's contracted services as a list split into sections by category, and opens a
 * detail screen for a chosen contract. Three launch flags go from newInstance into the fragment
 * arguments, and initViews copies them into the shared view model. When myServices emits, each
 * flag that is still set and has an available contract starts the detail screen once and is then
 * cleared. A true value on showMyService triggers fetchMyServices; its result arrives through
 * myServices and rebuilds the adapter. Every contract tap or auto-open ends in
 * onClickItemMyServices, which passes a route number and an expiry value to
 * ConnectedServicesDetailActivity.
 */
package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.OnServiceSelectedListener
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.TaggingRepository
import com.base.view.activities.ConnectedServicesDetailActivity
import com.base.view.adapter.ServiceContractSection
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MyServiceListFragment : BaseServiceCoFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class), OnServiceSelectedListener {
    /**
     * Obtained with Koin's sharedViewModel, so the instance is scoped to the host activity. Its
     * init flags and LiveData are therefore shared with any other fragment of that activity that
     * uses the same view model.
     */
    private val connectedServicesViewModel by sharedViewModel<ConnectedServicesViewModel>()
    private val taggingRepository: TaggingRepository by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_service_list, container, false)

    override fun initViews(view: View) {
        // Bundle.getBoolean returns false for a missing key, so whenever arguments exist each flag
        // is overwritten, possibly with false. Only a null arguments bundle leaves the view
        // model's earlier values in place.
        arguments?.getBoolean("EXTRA_OPEN_NAVCO")?.let {
            connectedServicesViewModel.initWithNavcoOpen = it
        }
        arguments?.getBoolean("EXTRA_OPEN_TMTS")?.let {
            connectedServicesViewModel.initWithTmtsOpen = it
        }
        arguments?.getBoolean("EXTRA_OPEN_ZAR")?.let {
            connectedServicesViewModel.initWithZarOpen = it
        }
        // Records that the screen was opened before the list and buttons are wired.
        connectedServicesViewModel.pushOpenScreenEvent(
            "MY_SERVICE_TAB",
            "HOME_O2X_SERVICES"
        )
        initRecycleView()
        setupValidateClickListener()
        onClickHandleMyaccountService()
    }

    private fun setupValidateClickListener() {
        requireView().findViewById<CustomButton>(R.id.validateButton).setOnClickListener {
            // Passing true asks the view model to switch to the discover tab. The button is only
            // visible when the contract map is empty, as set in manageContractViewVisibility.
            connectedServicesViewModel.openDiscoverServicesTab(true)
        }
    }

    private fun onClickHandleMyaccountService() {
        requireView().findViewById<CustomButton>(R.id.btnManageService).setOnClickListener {
            // Tracking runs first; the view model then gets the account URL stored in shared
            // preferences. context is passed as it stands and is null if the fragment is detached.
            connectedServicesViewModel.pushClickEvent(
                "MY_SERVICES",
                "CLICK_MY_SERVICES_OPEN_SAMS",
                "LABEL_OPEN_SAMS",
                ""
            )
            connectedServicesViewModel.pushOpenScreenEvent(
                "CONNECTED_SERVICES_EBOUTIQUE",
                ""
            )

            connectedServicesViewModel.handleSAMSAccount(
                context,
                SharedPreferencesHelper.getInstance(context).samsMyaccountUrl
            )
        }
    }

    /**
     * Toggles between two states. With no contracts, the list and the manage-service block are
     * hidden and the empty message plus the validate button appear; otherwise the reverse.
     * noConnectedServiceTextView is hidden in both cases.
     */
    private fun manageContractViewVisibility(isEmpty: Boolean) {
        if (isEmpty) {
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView).visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(R.id.noContractServiceTextView).visibility =
                View.VISIBLE
            requireView().findViewById<CustomButton>(R.id.validateButton).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutManageService).visibility =
                View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView).visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.noContractServiceTextView).visibility =
                View.GONE
            requireView().findViewById<CustomButton>(R.id.validateButton).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutManageService).visibility =
                View.VISIBLE
        }
        requireView().findViewById<CustomTextView>(R.id.noConnectedServiceTextView).visibility =
            View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance(
            initWithNavcoOpen: Boolean,
            initWithTmtsOpen: Boolean,
            initWithZarOpen: Boolean
        ): MyServiceListFragment =
            MyServiceListFragment().apply {
                // These keys must match the ones read in initViews; a mismatch would make
                // getBoolean quietly return false.
                arguments = Bundle().apply {
                    putBoolean(
                        "EXTRA_OPEN_NAVCO", initWithNavcoOpen
                    )
                    putBoolean(
                        "EXTRA_OPEN_TMTS", initWithTmtsOpen
                    )
                    putBoolean(
                        "EXTRA_OPEN_ZAR", initWithZarOpen
                    )
                }
            }
    }

    override fun initObservers() {

        // Each emission first detaches the current adapter, so the list stays blank until
        // myServices emits again. A false value leaves it blank and does not fetch.
        connectedServicesViewModel.showMyService.observe(viewLifecycleOwner, { myServiceTab ->
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.adapter = null
            if (myServiceTab) {
                requireView().findViewById<CustomTextView>(R.id.myServiceTabIntroTextView).visibility =
                    View.VISIBLE
                connectedServicesViewModel.fetchMyServices()
            }
        })
        connectedServicesViewModel.myServices.observe(viewLifecycleOwner, { contractServicesMap ->

            val sectionParameters: SectionParameters = SectionParameters.builder()
                .itemResourceId(R.layout.service_contract_list_item)
                .headerResourceId(R.layout.layout_service_list_hearder)
                .build()
            // A fresh adapter is built on every emission instead of updating the old one, so
            // sections never pile up across refreshes.
            val sectionedRecyclerViewAdapter = SectionedRecyclerViewAdapter()
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.adapter =
                sectionedRecyclerViewAdapter
            for ((category, contracts) in contractServicesMap) {
                // Categories with an empty list get no section. For example, a map {A: [c1], B:
                // []} yields one section, for A only.
                if (contracts.size > 0) {
                    MyMLogger.i("User Action: My Service Card: $contracts ")
                    sectionedRecyclerViewAdapter.addSection(
                        ServiceContractSection(
                            requireContext(),
                            connectedServicesViewModel,
                            sectionParameters,
                            category,
                            contracts,
                            this
                        )
                    )
                }
            }
            if (contractServicesMap.isNotEmpty()) {
                sectionedRecyclerViewAdapter.notifyDataSetChanged()
                // Each check may start the detail screen, so with several flags set and contracts
                // present, up to three screens open in the order NavCo, TMTS, ZAR. Each check
                // clears its flag once it opens the screen, so later emissions do not re-open it.
                checkInitWithNavCoContractOpen(contractServicesMap)
                checkInitWithTmtsContractOpen(contractServicesMap)
                checkInitWithZarContractOpen(contractServicesMap)
            } else {
                sectionedRecyclerViewAdapter.removeAllSections()
                sectionedRecyclerViewAdapter.notifyDataSetChanged()
            }
            // Visibility follows whether the map has any keys, not whether any section was added.
            // A map whose lists are all empty therefore still shows the list area and the
            // manage-service block.
            manageContractViewVisibility(contractServicesMap.isEmpty())
        })
    }

    /**
     * Opens route 1 with expiry 0 when the NavCo flag is set and isNavCoContractAvailable returns
     * non-null for the list under the Connected_Services_Category_Label key. If that key is
     * absent, the list passed is null. The flag is cleared before the activity starts, so a later
     * emission cannot open it again.
     */
    private fun checkInitWithNavCoContractOpen(contractServicesMap: LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>) {
        if (connectedServicesViewModel.initWithNavcoOpen &&
            connectedServicesViewModel.isNavCoContractAvailable(contractServicesMap[R.string.Connected_Services_Category_Label]) != null
        ) {
            connectedServicesViewModel.initWithNavcoOpen = false
            onClickItemMyServices(
                1,
                0L
            )
        }
    }

    /**
     * Same pattern for TMTS, opening route 3 with expiry 0.
     */
    private fun checkInitWithTmtsContractOpen(contractServicesMap: LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>) {
        if (connectedServicesViewModel.initWithTmtsOpen && connectedServicesViewModel.isTmtsContractAvailable(
                contractServicesMap[R.string.Connected_Services_Category_Label]
            ) != null
        ) {
            connectedServicesViewModel.initWithTmtsOpen = false
            onClickItemMyServices(3, 0L)
        }
    }

    /**
     * Same pattern for ZAR, opening route 2, the same route that the "zar" type gets in
     * onContractSelected.
     */
    private fun checkInitWithZarContractOpen(contractServicesMap: LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>) {
        if (connectedServicesViewModel.initWithZarOpen && connectedServicesViewModel.isZarContractAvailable(
                contractServicesMap[R.string.Connected_Services_Category_Label]
            ) != null
        ) {
            connectedServicesViewModel.initWithZarOpen = false
            onClickItemMyServices(2, 0L)
        }
    }

    /**
     * Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change. The
     * layout manager is set here, while adapters are attached later by the myServices observer.
     */
    private fun initRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.setHasFixedSize(true)
        val asCategoryLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.layoutManager =
            asCategoryLayoutManager
    }

    override fun onServiceSelected(servicesConnectedBO: ServicesConnectedBO) {

    }

    // Opens the detail screen whose route matches the contract type
    override fun onContractSelected(userContractBOMyM: UserContractBOMyM?, expiredIn: Long?) {
        // The type is lowercased with the default locale before matching, so "NAVCO" and "navco"
        // both open route 1. For example, "RemoteLev_PHEV" becomes "remotelev_phev", pushes the
        // LEV click event and opens route 5.
        when (userContractBOMyM?.type?.toLowerCase()) {
            "zar" -> {
                onClickItemMyServices(
                    2,
                    expiredIn
                )
            }
            "navcozar" -> {
                onClickItemMyServices(
                    4,
                    expiredIn
                )
            }
            "navco" -> {
                onClickItemMyServices(
                    1,
                    expiredIn
                )
            }
            "tmts" -> {
                onClickItemMyServices(
                    3,
                    expiredIn
                )
            }
            "dimbo" -> {
                onClickItemMyServices(
                    6,
                    expiredIn
                )
            }
            "raccess" -> {
                onClickItemMyServices(
                    7,
                    expiredIn
                )
            }
            "dscp" -> {
                // The privilege click event is pushed before the route 8 detail screen starts.
                connectedServicesViewModel.pushClickEvent(
                    "OLY_CONNECTED_SERVICES",
                    "CLICK_PRIVILEGE_BUTTON",
                    "LABEL_OPEN_WEBVIEW_PRIVILEGE",
                    ""
                )

                onClickItemMyServices(
                    8,
                    expiredIn
                )
            }
            "remotelev_bev" -> {
                // All four remotelev variants push this same click event and then open route 5.
                connectedServicesViewModel.pushClickEvent(
                    "CATEGORY_LEV",
                    "CLICK_CAR_REMOTE_BUTTON",
                    "OPEN_CAR_REMOTE_ACTIVATION",
                    ""
                )

                onClickItemMyServices(
                    5,
                    expiredIn
                )
            }

            "remotelev_phev" -> {
                connectedServicesViewModel.pushClickEvent(
                    "CATEGORY_LEV",
                    "CLICK_CAR_REMOTE_BUTTON",
                    "OPEN_CAR_REMOTE_ACTIVATION",
                    ""
                )

                onClickItemMyServices(
                    5,
                    expiredIn
                )
            }

            "remotelev" -> {
                connectedServicesViewModel.pushClickEvent(
                    "CATEGORY_LEV",
                    "CLICK_CAR_REMOTE_BUTTON",
                    "OPEN_CAR_REMOTE_ACTIVATION",
                    ""
                )
                onClickItemMyServices(
                    5,
                    expiredIn
                )
            }
            "remotelev_" -> {
                connectedServicesViewModel.pushClickEvent(
                    "CATEGORY_LEV",
                    "CLICK_CAR_REMOTE_BUTTON",
                    "OPEN_CAR_REMOTE_ACTIVATION",
                    ""
                )

                onClickItemMyServices(
                    5,
                    expiredIn
                )
            }

            else -> {
                // Any unmatched type, and a null contract or null type, opens route 0.
                onClickItemMyServices(
                    0,
                    expiredIn
                )
            }
        }
    }

    /**
     * Both extras are always put. expiredIn may be null when it comes from onContractSelected,
     * while the auto-open checks pass 0L. The Intent is built from activity, which is null if the
     * fragment is detached.
     */
    private fun onClickItemMyServices(idRoute: Int, expiredIn: Long?) {
        startActivity(Intent(activity, ConnectedServicesDetailActivity::class.java).apply {
            putExtra(ConnectedServicesDetailActivity.ARG_ROUTE, idRoute)
            putExtra(ConnectedServicesDetailActivity.ARG_EXPIREDIN, expiredIn)
        })
    }
}
