/*
 * Shows a car's purchasable connected-service cards and opens the subscription flow for whichever
 * card is tapped. initView runs once when the view is created. Each init method looks up a catalog
 * entry for the selected car's VIN and checks eligibility and any existing user contract. It then
 * shows and fills that card or hides it, recording the entry's category and whether any card is
 * visible. The section titles and the choice between the card list and the empty layout are
 * applied last, from that collected state. Click handling is attached in onStart, dropped in
 * onStop, and routes each card to a detail screen or a subscription flow.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.R
import com.peldeto.mym.activity.carinfo.serviceconnected.services.BaseServiceCoFragment
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.ItemConnectedServicesView
import java.util.Currency

class DiscoverServicesFragment : BaseServiceCoFragment() {
    /**
     * Holds the Currency resolved by the last getSymbolForCurrency call; it is overwritten on each
     * lookup and read nowhere else here.
     */
    private var currency: Currency? = null
    /**
     * Set to true by any init method that makes a card visible; initDiscoverServiceTabLayout reads
     * it to choose between the card list and the empty layout.
     */
    private var isServiceActive = false
    /**
     * Built in onStart and set to null in onStop; setListener hands it to every card, so
     * setListener must run after it is assigned.
     */
    private var onClickListener: View.OnClickListener? = null
    /**
     * Taken from the EXTRA_OPEN_NAVCO argument and cleared after the navco card has been opened
     * once, so the automatic open happens at most once per instance.
     */
    private var initWithNavcoOpen = false
    /**
     * Collects the category of each visible service card in init order; duplicates are kept and
     * only the two known category strings have any effect in initSection.
     */
    private val categories = ArrayList<String?>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {   return inflater.inflate(R.layout.fragment_discover_services, container, false)   }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Order matters: every card init must run before initSection and initDiscoverServiceTabLayout,
     * because those two read the categories list and isServiceActive that the init methods fill.
     */
    override fun initView() {
        userProfileService = UserProfileService.getInstance()
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx)
        arguments?.let {
            initWithNavcoOpen = it.getBoolean("EXTRA_OPEN_NAVCO")
        }
        // The scroll request only posts a task here; it runs after the card visibilities below
        // have been set and laid out.
        arguments?.let {
            needToScrollToBottomView(it.getBoolean("EXTRA_SCROLL_BOTTOM"))
        }

        // The connectivity card is considered only when smart apps are enabled in preferences;
        // otherwise it keeps its layout visibility and never sets isServiceActive.
        if (sharedPreferencesHelper.isSmartAppsEnable)initConnectivity()
        initSamsNavCo()
        initSamsZar()
        initTmts()
        initRemoteLev()
        initSamsNavCoZar()
        initDimbo()
        initSection()
        initDiscoverServiceTabLayout()
    }

    /**
     * A category of "aftersales_services" reveals the after-sales title and "connected_services"
     * reveals the connected-services title; any other value, including null, is ignored. Repeated
     * categories just set the same visibility again.
     */
    private fun initSection(){
        categories.forEach {
            when (it) {
                "aftersales_services" -> {
                    requireView().findViewById<CustomTextView>(R.id.titleAftersalesServices).visibility = View.VISIBLE
                }
                "connected_services" -> {
                    requireView().findViewById<CustomTextView>(R.id.titleConnectedServices).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Unlike the other cards, connectivity shows the connected-services title directly instead of
     * adding a category, and it fills no title, price or card state.
     */
    private fun initConnectivity() {
        if (MymUserCarBOEligibility.isConnectedCar(selectedCar)) {
            isServiceActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_connectivity).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.titleConnectedServices).visibility = View.VISIBLE
        }
    }

    /**
     * A card is shown only when three things hold: the car is eligible, a catalog entry exists for
     * this VIN, and the user has no contract for the service. For example, an eligible car whose
     * owner already holds a TMTS contract gets a hidden card.
     */
    private fun initTmts() {
        // Writes the inherited servicesConnectedBO field, which getSymbolForCurrency reads further
        // down, so the price must be formatted before the next init method replaces it.
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("tmts", selectedCar?.vin, false)
        val userContract: UserContractMergeBO? = userProfileService.getUserContract(
            userProfileService.connectedUser, selectedCar?.vin, "TMTS"
        )
        if (MymUserCarBOEligibility.isTmTsEligible(selectedCar) && servicesConnectedBO != null && userContract == null) {
            isServiceActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts).visibility = View.VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts)
                .setTitle(servicesConnectedBO?.title)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts)
                .setSubtitle(servicesConnectedBO?.description?.trim())
            // A null price counts as 0.0, so both a missing and a zero price show the free label.
            if ((servicesConnectedBO?.price ?: 0.0) > 0) {
                val symbol = getSymbolForCurrency()
                // The price is printed with Double.toString followed by the symbol; for example, a
                // price of 9.99 with a currency code that has a symbol gives "9.99" immediately
                // followed by that symbol, and 10.0 gives "10.0".
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts)
                    .setPriceStatus((servicesConnectedBO?.price ?: null).toString()+symbol)
            } else
            {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts)
                .setPriceStatus(getString(R.string.ConnectedServices_Price_Free_Label))
             }
            setCardDisable(requireView().findViewById(R.id.iv_tmts))
            // Records the entry's category so initSection can reveal the matching section title
            // later.
            servicesConnectedBO?.let { addCategory(it) }
        } else {
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts).visibility = View.GONE
        }
    }

    /**
     * Follows the same show-or-hide rule as initTmts, using the "navcozar" catalog id, the
     * "NAVCOZAR" contract code and the NavCoZar eligibility check.
     */
    private fun initSamsNavCoZar() {
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("navcozar", selectedCar?.vin, false)
        val userContract: UserContractMergeBO? = userProfileService.getUserContract(
            userProfileService.connectedUser, selectedCar?.vin, "NAVCOZAR"
        )
        if (MymUserCarBOEligibility.isNavCoZarEligible(selectedCar)
            && servicesConnectedBO != null && userContract == null
        ) {
            isServiceActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar).visibility = View.VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar)
                .setTitle(servicesConnectedBO?.title)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar)
                .setSubtitle(servicesConnectedBO?.description?.trim())
            if ((servicesConnectedBO?.price ?: 0.0) > 0) {
                val symbol = getSymbolForCurrency()
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar)
                    .setPriceStatus((servicesConnectedBO?.price ?: null).toString()+symbol)
            } else
            {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar)
                .setPriceStatus(getString(R.string.ConnectedServices_Price_Free_Label))
            }
            setCardDisable(requireView().findViewById(R.id.iv_navcozar))
            servicesConnectedBO?.let { addCategory(it) }
        } else {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar).visibility = View.GONE   }
    }

    /**
     * Same rule with the "navco" catalog id, "NAC" eligibility and the "NAVCO" contract code. The
     * card's visibility is what checkInitWithNavcoOpen later tests before opening navco
     * automatically.
     */
    private fun initSamsNavCo() {
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("navco", selectedCar?.vin, false)
        // selectedCar!! throws a NullPointerException when no car is selected; when smart apps are
        // disabled, this is the first init to run.
        val userContract: UserContractMergeBO? = userProfileService.getUserContract(
            userProfileService.connectedUser, selectedCar!!.vin, "NAVCO"
        )
        if (MymUserCarBOEligibility.hasEligibility(selectedCar, "NAC")
            && servicesConnectedBO != null && userContract == null
        ) {
            isServiceActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco).visibility = View.VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco)
                .setTitle(servicesConnectedBO?.title)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco)
                .setSubtitle(servicesConnectedBO?.description?.trim())
            if ((servicesConnectedBO?.price ?: 0.0) > 0) {
                val symbol = getSymbolForCurrency()
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco)
                    .setPriceStatus((servicesConnectedBO?.price ?: null).toString()+symbol)
            } else
            {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco)
                .setPriceStatus(getString(R.string.ConnectedServices_Price_Free_Label))
            }
            setCardDisable(requireView().findViewById(R.id.iv_navco))
            servicesConnectedBO?.let { addCategory(it) }
        } else
        {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco).visibility = View.GONE   }
    }

    /**
     * Same rule with the "zar" catalog id, "zar" eligibility and the "ZAR" contract code.
     */
    private fun initSamsZar() {
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("zar", selectedCar?.vin, false)
        val userContract: UserContractMergeBO? = userProfileService.getUserContract(
            userProfileService.connectedUser, selectedCar!!.vin, "ZAR"
        )
        if (MymUserCarBOEligibility.hasEligibility(selectedCar, "zar")
            && servicesConnectedBO != null && userContract == null
        ) {
            isServiceActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).visibility = View.VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).setTitle(servicesConnectedBO?.title)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).setSubtitle(servicesConnectedBO?.description?.trim())
            if ((servicesConnectedBO?.price ?: 0.0) > 0) {
                val symbol = getSymbolForCurrency()
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).setPriceStatus((servicesConnectedBO?.price ?: null).toString()+symbol)
            } else
            {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).setPriceStatus(getString(R.string.ConnectedServices_Price_Free_Label))   }
            setCardDisable(requireView().findViewById(R.id.iv_zar))
            servicesConnectedBO?.let { addCategory(it) }
        } else
        {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).visibility = View.GONE   }
    }

    /**
     * Same rule with the "remotelev_" catalog id, including the trailing underscore, "remotelev"
     * eligibility and the "REMOTELEV" contract code.
     */
    private fun initRemoteLev() {
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("remotelev_", selectedCar?.vin, false)
        val userContract: UserContractMergeBO? = userProfileService.getUserContract(
            userProfileService.connectedUser, selectedCar!!.vin, "REMOTELEV"
        )
        if (MymUserCarBOEligibility.hasEligibility(selectedCar, "remotelev")
            && servicesConnectedBO != null && userContract == null
        ) {
            isServiceActive = true
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).visibility = View.VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).setTitle(
                servicesConnectedBO?.title
            )
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).setSubtitle(
                servicesConnectedBO?.description?.trim()
            )

            if ((servicesConnectedBO?.price ?: 0.0) > 0) {
                val symbol = getSymbolForCurrency()
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).setPriceStatus((servicesConnectedBO?.price ?: null).toString()+symbol)
            } else
            {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).setPriceStatus(getString(R.string.ConnectedServices_Price_Free_Label))
            }
            setCardDisable(requireView().findViewById(R.id.iv_remotelev))
            servicesConnectedBO?.let { addCategory(it) }
        } else
        {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).visibility = View.GONE   }
    }

    /**
     * Same rule with the "dimbo" catalog id, the Dimbo eligibility check and the "DIMBO" contract
     * code.
     */
    private fun initDimbo() {
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("dimbo", selectedCar?.vin, false)
        val userContract: UserContractMergeBO? =
            userProfileService.getUserContract(userProfileService.connectedUser, selectedCar?.vin, "DIMBO")

        if (MymUserCarBOEligibility.isDimboEligible(selectedCar)
            && servicesConnectedBO != null && userContract == null
        )   {
            isServiceActive = true

            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo).visibility = View.VISIBLE
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo)
                .setTitle(servicesConnectedBO?.title)
            requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo)
                .setSubtitle(servicesConnectedBO?.description?.trim())
            if ((servicesConnectedBO?.price ?: 0.0) > 0) {
                val symbol = getSymbolForCurrency()
                requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo)
                    .setPriceStatus((servicesConnectedBO?.price ?: null).toString()+symbol)
            } else
            {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo)
                .setPriceStatus(getString(R.string.ConnectedServices_Price_Free_Label))
            }
            setCardDisable(requireView().findViewById(R.id.iv_dimbo))
            servicesConnectedBO?.let { addCategory(it) }
        } else
        {   requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo).visibility = View.GONE   }
    }

    /**
     * Reads the currency code from whichever entry servicesConnectedBO holds at the moment of the
     * call. A null or empty code gives an empty symbol. A non-empty code is passed to
     * Currency.getInstance, which throws IllegalArgumentException for a code that is not an ISO
     * 4217 currency.
     */
    private fun getSymbolForCurrency(): String {
        return if (servicesConnectedBO?.currency?.length ?: 0 > 0) {
            currency = Currency.getInstance(servicesConnectedBO?.currency)
            currency?.symbol ?: ""
        } else
        {   ""   }
    }

    /**
     * Shows the scroll view of cards when at least one card was made visible, and the empty-state
     * layout otherwise.
     */
    private fun initDiscoverServiceTabLayout() {
        if (isServiceActive) {
            requireView().findViewById<LinearLayout>(R.id.lyt_no_discover_service).visibility = View.GONE
            requireView().findViewById<ScrollView>(R.id.discoverservicetab_scrollview).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lyt_no_discover_service).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.discoverservicetab_scrollview).visibility = View.GONE
        }
    }

    /**
     * The listener is recreated on each start and attached to all seven cards, including hidden
     * ones. Route 0 opens the detail screen; routes 1 to 6 go to the per-service subscription
     * handlers.
     */
    override fun onStart() {
        super.onStart()
        onClickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.iv_connectivity -> onClickItemMyServices(0)
                R.id.iv_dimbo        -> onClickItemDiscoverServices(6)
                R.id.iv_navco        -> onClickItemDiscoverServices(1)
                R.id.iv_navcozar     -> onClickItemDiscoverServices(4)
                R.id.iv_remotelev    -> onClickItemDiscoverServices(5)
                R.id.iv_tmts         -> onClickItemDiscoverServices(3)
                R.id.iv_zar          -> onClickItemDiscoverServices(2)
            }
        }

        setListener()
        // Runs after the listener is attached. If the navco card is hidden, the flag stays set and
        // the check repeats on the next start.
        checkInitWithNavcoOpen()
    }

    /**
     * Starts ConnectedServicesDetailActivity with the route number as its ARG_ROUTE extra; only
     * the connectivity card uses this path, with route 0.
     */
    private fun onClickItemMyServices(idRoute: Int) {
        val intent = Intent(activity as Context, ConnectedServicesDetailActivity::class.java)
        intent.putExtra(ConnectedServicesDetailActivity.ARG_ROUTE, idRoute)
        startActivity(intent)
    }

    /**
     * Must run after onClickListener is assigned in onStart; each findViewById here assumes the
     * layout contains all seven card ids.
     */
    override fun setListener() {
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_connectivity).setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco).setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navcozar).setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_zar).setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_tmts).setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_remotelev).setOnClickListener(onClickListener)
        requireView().findViewById<ItemConnectedServicesView>(R.id.iv_dimbo).setOnClickListener(onClickListener)
    }

    /**
     * Clears the fragment's reference; the cards keep the listener they were given until the next
     * onStart replaces it.
     */
    override fun onStop() {
        super.onStop()
        onClickListener = null
    }

    /**
     * Route numbers match those in onStart: 1 navco, 2 zar, 3 tmts, 4 navcozar, 5 remotelev, 6
     * dimbo. Any other value does nothing.
     */
    private fun onClickItemDiscoverServices(idRoute: Int) {
        when (idRoute) {
            1 -> discoverServiceNavco()
            2 -> discoverServiceZar()
            3 -> discoverServiceTmts()
            4 -> discoverServiceNavCoZar()
            5 -> discoverServiceRemoteLev()
            6 -> discoverServiceDimbo()
        }
    }

    /**
     * Each discover handler logs a tagging click event and reloads the catalog entry into
     * servicesConnectedBO. Only then does it call the subscription flow, so that flow runs while
     * the field holds the tapped service rather than the last one initialised. The webview flag
     * chooses the flow's mode.
     */
    private fun discoverServiceTmts() {
        taggingRepository.pushClickEvent("CONNECTED_SERVICES_TMTS","CLICK_TMTS_BUTTON","OPEN_WEBVIEW_SAMS_TMTS")
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("tmts", selectedCar?.vin, false)
        subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsTmtsInWebview)
    }

    private fun discoverServiceNavco() {
        taggingRepository.pushClickEvent("CONNECTED_SERVICES_NAVCO","CLICK_NAVCO_BUTTON", "OPEN_WEBVIEW_SAMS_NAVCO")
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("navco", selectedCar?.vin, false)
        subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsNavcoInWebview)
    }

    /**
     * Reuses the navco webview preference to choose how the zar subscription opens.
     */
    private fun discoverServiceZar() {
        taggingRepository.pushClickEvent("CONNECTED_SERVICES_ZAR","CLICK_ZAR_BUTTON","OPEN_WEBVIEW_SAMS_ZAR")
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("zar", selectedCar?.vin, false)
        subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsNavcoInWebview)
    }

    /**
     * Also reuses the navco webview preference, here for the navcozar subscription.
     */
    private fun discoverServiceNavCoZar() {
        taggingRepository.pushClickEvent("CONNECTED_SERVICES_NAVCOZAR","CLICK_NAVCOZAR_BUTTON", "OPEN_WEBVIEW_SAMS_NAVCOZAR")
        servicesConnectedBO =
            BOUserService.getInstance(ctx).getServiceByIDAndVIN("navcozar", selectedCar?.vin, false)
        subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsNavcoInWebview)
    }

    private fun discoverServiceRemoteLev() {
         taggingRepository.pushClickEvent("CONNECTED_SERVICES_RLEV","CLICK_RLEV_BUTTON","OPEN_WEBVIEW_SAMS_RLEV")
        servicesConnectedBO = BOUserService.getInstance(ctx).getServiceByIDAndVIN("remotelev_", selectedCar?.vin, false)
        subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsRemotelevInWebview)
    }

    /**
     * The tag event and catalog reload happen regardless of preferences, but the subscription flow
     * starts only when Dimbo is enabled. Its webview mode comes from a Dimbo-specific flag.
     */
    private fun discoverServiceDimbo() {
         taggingRepository.pushClickEvent("CONNECTED_SERVICES_AFTER_SALES_DIMBO","CLICK_DIMBO_BUTTON", "LABEL_DIMBO_OPEN_SAMS_WEBVIEW")
        servicesConnectedBO = BOUserService.getInstance(ctx).getServiceByIDAndVIN("dimbo", selectedCar?.vin, false)
        if(sharedPreferencesHelper.isDimboEnable)   {
            subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isDimboWebviewEnable)
        }
    }

    /**
     * With SAMS enabled, the card shows its "more" text and stays enabled. Otherwise the text is
     * hidden and the card is disabled, so taps on it no longer reach the click listener.
     */
    private fun setCardDisable(ivConnectedServices: ItemConnectedServicesView) {
        if (sharedPreferencesHelper.isSamsEnabled) {
            ivConnectedServices.findViewById<CustomTextView>(R.id.txt_more).visibility = View.VISIBLE
            ivConnectedServices.isEnabled = true
        } else {
            ivConnectedServices.findViewById<CustomTextView>(R.id.txt_more).visibility = View.GONE
            ivConnectedServices.isEnabled = false
        }
    }

    /**
     * Only a visible navco card triggers the automatic open, which means the navco eligibility,
     * catalog and no-contract checks in initSamsNavCo must all have passed.
     */
    private fun checkInitWithNavcoOpen() {
        if (initWithNavcoOpen) {
            if (requireView().findViewById<ItemConnectedServicesView>(R.id.iv_navco).visibility == View.VISIBLE) {
                onClickItemDiscoverServices(1)
                initWithNavcoOpen = false
            }
        }
    }

    private fun addCategory(servicesConnectedBO: ServicesConnectedBO) {
        categories.add(servicesConnectedBO.category)
    }

    /**
     * The scroll is posted to the scroll view so it runs after layout has measured the visible
     * cards; scrolling earlier would stop short of the real bottom.
     */
    private fun needToScrollToBottomView(needToScrollBottom: Boolean) {
        if(needToScrollBottom) {
            requireView().findViewById<ScrollView>(R.id.discoverservicetab_scrollview).post {
                requireView().findViewById<ScrollView>(R.id.discoverservicetab_scrollview).fullScroll(
                    View.FOCUS_DOWN
                )
            }
        }
    }
    companion object {
        @JvmStatic
        fun newInstance(initWithNavcoOpen: Boolean, needToScrollBottom: Boolean): DiscoverServicesFragment {
            val fragment = DiscoverServicesFragment()
            val args = Bundle()
            args.putBoolean("EXTRA_OPEN_NAVCO", initWithNavcoOpen)
            args.putBoolean("EXTRA_SCROLL_BOTTOM", needToScrollBottom)
            fragment.arguments = args
            return fragment
        }
    }

}
