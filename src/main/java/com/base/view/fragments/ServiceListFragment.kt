/*
 * Shows the user's connected services as titled sections in a RecyclerView and opens a service's
 * subscription page when one is picked. All state lives in the activity-scoped
 * ConnectedServicesViewModel. newInstance stores launch flags, initViews copies three of them into
 * the view model, and initObservers reacts to its LiveData. A fetch fills the list, and an emitted
 * subscription result launches a web view, an in-app browser or an external app. Row taps come
 * back through onServiceSelected, which routes by service ID to a discover method that logs a
 * click and asks the view model for the subscription.
 */
package com.base.view.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.OnServiceSelectedListener
import com.base.domain.entities.UserContractBOMyM
import com.base.view.adapter.ServiceSection
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.InappBrowser
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import java.util.LinkedHashMap
import java.util.Locale

class ServiceListFragment : BaseServiceCoFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class),
    OnServiceSelectedListener {

    /**
     * getSharedViewModel scopes the view model to the host activity, so the init flags and
     * LiveData set here are the same instance other fragments of that activity see; NONE skips
     * lazy locking, which holds because the shown code only touches it from main-thread lifecycle
     * and observer callbacks.
     */
    private val connectedServicesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<ConnectedServicesViewModel>()
    }

    companion object {
        private const val ARG_OPEN_NAVCO = "EXTRA_OPEN_NAVCO"
        private const val ARG_OPEN_TMTS = "EXTRA_OPEN_TMTS"
        private const val ARG_OPEN_ZAR = "EXTRA_OPEN_ZAR"
        private const val ARG_SCROLL_BOTTOM = "EXTRA_SCROLL_BOTTOM"

        /**
         * Flags travel in the arguments Bundle rather than fields so the framework restores them
         * when it recreates the fragment.
         */
        @JvmStatic
        fun newInstance(isOpenNavCo: Boolean, isOpenTmts: Boolean,
                        isOpenZar: Boolean,
                        scrollToBottom: Boolean
        ) =
            ServiceListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_OPEN_NAVCO, isOpenNavCo)
                    putBoolean(ARG_OPEN_TMTS, isOpenTmts)
                    putBoolean(ARG_OPEN_ZAR, isOpenZar)
                    putBoolean(ARG_SCROLL_BOTTOM, scrollToBottom)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_list, container, false)
    }

    /**
     * When arguments is null the three init flags keep whatever the shared view model already
     * held; when a key is missing getBoolean yields false.
     */
    override fun initViews(view: View) {
        arguments?.let {
            connectedServicesViewModel.initWithNavcoOpen = it.getBoolean(ARG_OPEN_NAVCO)
        }

        arguments?.let {
            connectedServicesViewModel.initWithTmtsOpen = it.getBoolean(ARG_OPEN_TMTS)
        }

        arguments?.let {
            connectedServicesViewModel.initWithZarOpen = it.getBoolean(ARG_OPEN_ZAR)
        }

        // Logs the screen-open analytics event once per view creation.
        connectedServicesViewModel.pushOpenScreenEvent("CONNECTED_SERVICES",
            "HOME_O2X_SERVICES")

        // Only the layout manager and fixed size are set here; the adapter is attached later by
        // the connectedServices observer.
        requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.apply {
            setHasFixedSize(true)
            // use a linear layout manager
            val layoutManager = LinearLayoutManager(requireContext())
            this.layoutManager = layoutManager
        }


    }

    //region Service
    private fun manageServiceViewVisibility(isEmpty: Boolean) {
        // An empty result swaps the list for the "no connected service" text; in both branches the
        // manage-service layout, the no-contract text and the validate button are hidden, since
        // this screen never uses them.
        if (isEmpty) {
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView).visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(R.id.noConnectedServiceTextView).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView).visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.noConnectedServiceTextView).visibility =
                View.GONE

        }
        // manage service experience parameters
        requireView().findViewById<LinearLayout>(R.id.layoutManageService).visibility =
            View.GONE
        requireView().findViewById<CustomTextView>(R.id.noContractServiceTextView).visibility =
            View.GONE
        requireView().findViewById<CustomButton>(R.id.validateButton).visibility = View.GONE

    }

    /**
     * All three observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
     * and are registered afresh when it is rebuilt.
     */
    override fun initObservers() {

        // The adapter is dropped first so sections from an earlier result are not shown; the list
        // then has no adapter until connectedServices emits a map, and when showService is false
        // nothing is fetched.
        connectedServicesViewModel.showConnectedService.observe(viewLifecycleOwner, { showService ->
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.adapter =
                null
            if (showService) {
                requireView().findViewById<CustomTextView>(R.id.myServiceTabIntroTextView).visibility =
                    View.GONE
                connectedServicesViewModel.fetchConnectedServices()
            }
        })

        // Every emission builds a brand-new adapter instead of updating the old one; sections are
        // added in the map's iteration order, which for a LinkedHashMap is insertion order, and
        // each Int key is handed to ServiceSection with its list.
        connectedServicesViewModel.connectedServices.observe(
            viewLifecycleOwner,
            { servicesCategoryMap ->
                val sectionParameters: SectionParameters =
                    SectionParameters.builder()
                        .itemResourceId(R.layout.service_list_item)
                        .headerResourceId(R.layout.layout_service_list_hearder)
                        .build()


                val sectionAdapter = SectionedRecyclerViewAdapter()
                requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.adapter =
                    sectionAdapter


                // Empty categories get no section: for a map {A: [s1, s2], B: []} only A's header
                // and its two rows appear.
                for ((key, services) in servicesCategoryMap) {
                    if (services.size > 0) {
                        MyMLogger.i("User Action: Service to Discover Card: $services ")
                        val section = ServiceSection(
                            requireContext(),
                            connectedServicesViewModel,
                            sectionParameters,
                            key,
                            services,
                            this
                        )
                        sectionAdapter.addSection(
                            section
                        )
                    }
                }
                // The auto-open checks run only for a non-empty map and run again on every later
                // emission while their flags stay true. Emptiness here is of the map, not the
                // lists, so {A: []} still makes the list visible with no sections.
                if (!servicesCategoryMap.isNullOrEmpty()) {
                    sectionAdapter.notifyDataSetChanged()
                    checkInitWithNavCoServiceOpen(servicesCategoryMap)
                    checkInitWithTmtsServiceOpen(servicesCategoryMap)
                    checkInitWithZarServiceOpen(servicesCategoryMap)
                } else {
                    sectionAdapter.removeAllSections()
                    sectionAdapter.notifyDataSetChanged()
                }
                manageServiceViewVisibility(servicesCategoryMap.isEmpty())
            })
        // isInWevView picks SamsWebViewActivity whether or not the request succeeded. Otherwise
        // success opens the in-app browser and failure hands the URL to any app that handles
        // ACTION_VIEW; every branch finishes the host activity after launching.
        connectedServicesViewModel.serviceSubscriptionInfo.observe(
            viewLifecycleOwner, {
                if (it.isSuccess) {
                    if (it.isInWevView) {
                        openInWebView(it.subscriptionUrl)
                    } else {
                        // The in-app browser is themed with the toolbar background color and the
                        // back-arrow drawable.
                        val inappBrowser = InappBrowser(requireContext(), R.color.toolbar_background, R.drawable.ic_back)
                        inappBrowser.launchUrl(requireContext(), Uri.parse(it.subscriptionUrl))
                        activity?.finish()
                    }
                } else {
                    if (it.isInWevView) {
                        openInWebView(it.subscriptionUrl)
                    } else {
                        val intentServices = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(it?.subscriptionUrl)
                        }
                        // startActivity throws ActivityNotFoundException when no installed app can
                        // handle the URI.
                        requireContext().startActivity(intentServices)
                        activity?.finish()
                    }
                }
            })

    }
    
    /**
     * The title comes from the VehicleDataLink_Title string whatever the service, and the host
     * activity is finished after launch, so back does not return to this list.
     */
    private fun openInWebView(url: String?) {
        val intent = Intent(requireContext(), SamsWebViewActivity::class.java).apply {
            putExtra(
                SamsWebViewActivity.ARG_TITLE,
                getString(R.string.VehicleDataLink_Title)
            )
            putExtra(SamsWebViewActivity.ARG_URL, url)
        }
        startActivity(intent)
        activity?.finish()
    }

    /**
     * IDs are lowercased with Locale.ROOT so matching ignores case and device locale; "NavCo"
     * becomes "navco" and goes to discoverServiceNavco. A null or unknown ID does nothing, and all
     * four remotelev variants share one handler.
     */
    override fun onServiceSelected(servicesConnectedBO: ServicesConnectedBO) {

        when (servicesConnectedBO.serviceID?.lowercase(Locale.ROOT)) {
            "remotelev", "remotelev_bev", "remotelev_phev", "remotelev_" -> discoverServiceRemoteLev(
                servicesConnectedBO
            )
            "dimbo" -> discoverServiceDimbo(servicesConnectedBO)
            "dscp" -> discoverServiceDscp(servicesConnectedBO)
            "raccess" -> discoverServiceRaccess(servicesConnectedBO)
            "tmts" -> discoverServiceTmts(servicesConnectedBO)
            "zar" -> discoverServiceZar(servicesConnectedBO)
            "navco" -> discoverServiceNavco(servicesConnectedBO)
            "navcozar" -> discoverServiceNavCoZar(servicesConnectedBO)
        }
    }

    /**
     * Only the section keyed by Connected_Services_Category_Label is searched; if it is absent,
     * null is passed to isNavCoServiceAvailable, and nothing opens unless that call returns a
     * service.
     */
    private fun checkInitWithNavCoServiceOpen(servicesCategoryMap: LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>) {
        if (connectedServicesViewModel.initWithNavcoOpen) {
            val navCoService = servicesCategoryMap[R.string.Connected_Services_Category_Label]?.toList()
            connectedServicesViewModel.isNavCoServiceAvailable(navCoService)?.let {
                discoverServiceNavco(it)
            }
        }
    }

    /**
     * Same lookup as the NavCo check, for TMTS, in the same category section.
     */
    private fun checkInitWithTmtsServiceOpen(servicesCategoryMap: LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>) {
        if (connectedServicesViewModel.initWithTmtsOpen) {
            val navCoService = servicesCategoryMap[R.string.Connected_Services_Category_Label]?.toList()
            connectedServicesViewModel.isTmtsServiceAvailable(navCoService)?.let {
                discoverServiceTmts(it)
            }
        }
    }

    /**
     * Same lookup as the NavCo check, for ZAR, in the same category section.
     */
    private fun checkInitWithZarServiceOpen(servicesCategoryMap: LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>) {
        if (connectedServicesViewModel.initWithZarOpen) {
            val navCoService = servicesCategoryMap[R.string.Connected_Services_Category_Label]?.toList()
            connectedServicesViewModel.isZarServiceAvailable(navCoService)?.let {
                discoverServiceZar(it)
            }
        }
    }

    /**
     * Logs the click first, so the event is recorded even when the URL is missing. A null or empty
     * subscriptionURL shows the error popup; otherwise the view model starts the request and the
     * result later arrives on serviceSubscriptionInfo.
     */
    private fun discoverServiceTmts(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_TMTS",
            "CLICK_TMTS_BUTTON",
            "OPEN_WEBVIEW_SAMS_TMTS",
            ""
        )

        if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(
                servicesConnectedBO, connectedServicesViewModel.isSamsTmtsInWebview()
            )
        } else {
            // show pop up
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        }
    }

    /**
     * NavCo follows the TMTS pattern with its own events and its own web view setting.
     */
    private fun discoverServiceNavco(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_NAVCO",
            "CLICK_NAVCO_BUTTON",
            "OPEN_WEBVIEW_SAMS_NAVCO",
            ""
        )

        if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(
                servicesConnectedBO,
                connectedServicesViewModel.isSamsNavcoInWebview()
            )
        } else {
            // show pop up
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        }
    }

    /**
     * ZAR takes its web view choice from isSamsNavcoInWebview, the same setting NavCo and NavCoZar
     * use.
     */
    private fun discoverServiceZar(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_ZAR",
            "CLICK_ZAR_BUTTON",
            "OPEN_WEBVIEW_SAMS_ZAR",
            ""
        )

        if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(
                servicesConnectedBO,
                connectedServicesViewModel.isSamsNavcoInWebview()
            )
        } else {
            // show pop up
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        }
    }

    /**
     * Contract selection has no effect on this screen.
     */
    override fun onContractSelected(userContractBOMyM: UserContractBOMyM?, expiredIn: Long?) {}

    /**
     * Combined NavCo and ZAR entry: same flow and NavCo web view setting, with its own analytics
     * labels.
     */
    private fun discoverServiceNavCoZar(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_NAVCOZAR",
            "CLICK_NAVCOZAR_BUTTON",
            "OPEN_WEBVIEW_SAMS_NAVCOZAR",
            ""
        )

        if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(
                servicesConnectedBO,
                connectedServicesViewModel.isSamsNavcoInWebview()
            )
        } else {
            // show pop up
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        }
    }

    /**
     * Handles every remotelev ID variant with the remote-lev web view setting.
     */
    private fun discoverServiceRemoteLev(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_RLEV",
            "CLICK_RLEV_BUTTON",
            "OPEN_WEBVIEW_SAMS_RLEV",
            ""
        )

        if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(
                servicesConnectedBO,
                connectedServicesViewModel.isSamsRemotelevInWebview()
            )
        } else {
            // show pop up
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        }
    }

    /**
     * When isDimboEnable is false only the click event is logged: no request is made and no popup
     * is shown.
     */
    private fun discoverServiceDimbo(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_AFTER_SALES_DIMBO",
            "CLICK_DIMBO_BUTTON",
            "LABEL_DIMBO_OPEN_SAMS_WEBVIEW",
            ""
        )


        // The web view choice here comes from isDimboWebviewEnabled, separate from the enable
        // check above.
        if (connectedServicesViewModel.isDimboEnable()) {
            if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
                connectedServicesViewModel.subscriptionSAMSinSSOInWebview(
                    servicesConnectedBO, connectedServicesViewModel.isDimboWebviewEnabled()
                )
            } else {
                // show pop up
                showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
            }
        }
    }

    /**
     * DSCP logs no click event and always requests the web view path.
     */
    private fun discoverServiceDscp(servicesConnectedBO: ServicesConnectedBO) {
        if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(servicesConnectedBO, true)
        } else {
            // show pop up
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        }
    }

    /**
     * Like Dimbo, a disabled Raccess setting leaves just the click event. The web view flag passed
     * is isRaccessEnable() again, so with an unchanged setting it is true inside this branch.
     */
    private fun discoverServiceRaccess(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_RACCESS",
            "CLICK_RACCESS_BUTTON",
            "OPEN_WEBVIEW_SAMS_RACCESS",
            ""
        )

        if (connectedServicesViewModel.isRaccessEnable()) {
            if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
                connectedServicesViewModel.subscriptionSAMSinSSOInWebview(
                    servicesConnectedBO, connectedServicesViewModel.isRaccessEnable()
                )
            } else {
                // show pop up
                showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
            }
        }
    }

    //endregion
}
