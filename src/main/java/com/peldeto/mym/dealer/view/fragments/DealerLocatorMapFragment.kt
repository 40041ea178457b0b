/*
 * Shows dealers on a map and lets the user search near a typed place, the current location, the
 * camera centre after a gesture, or the favorite dealer, and switch between the O2X tab and the
 * other tab. Every search goes through findDealersLocator to the fragment's view model. Results
 * come back through the dealerFoundData observer, are filtered by the active service filters, and
 * are redrawn by displayResults through drawMarkers and initMarker. markerIds keeps marker ids in
 * the same order as the shown results, so onMarkerClick can map a tapped marker back to its
 * dealer. Selection state is split between lastClickedMarker and the view model's
 * lastClickedDealer and currentDealer, and setCurrentMarker and unselectedDealer keep them and the
 * marker icons in step. Map listeners are attached once, guarded by the view model's mapSetting
 * flag, from either onMapReady or locationPermissionsEnabled.
 */
package com.peldeto.mym.dealer.view.fragments

import android.Manifest
import android.content.Context
import android.graphics.Typeface
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.toMym
import com.base.framework.callback.DealerLocatorMapFragmentListener
import com.base.view.activities.BaseActivity
import com.base.view.fragments.BaseSupportMapFragment
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.bouser.mym.bo.DealerExtraBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.DealerFilterParam
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.domain.entities.DealerFoundData
import com.peldeto.mym.dealer.domain.entities.DealerInfoData
import com.peldeto.mym.dealer.framework.di.domainDealerLocatorModule
import com.peldeto.mym.dealer.framework.di.vmDealerLocatorViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorFiltersViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorMapFragmentViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorViewModel
import com.peldeto.mym.dialog.InfoDialogFragment
import com.peldeto.mym.utilities.AnimationUtils
import com.peldeto.mym.utilities.ResourceUtil
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.view.CustomBannerView
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.DealerAdvisorRatingLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module
import java.io.IOException
import java.util.ArrayList
import com.peldeto.mym.R as mymR

/**
 * The fragment registers itself as the map-ready, camera-idle, camera-move-started and
 * marker-click callback, so all map events arrive through the overrides below.
 */
class DealerLocatorMapFragment :
    BaseSupportMapFragment<DealerLocatorMapFragmentViewModel>(DealerLocatorMapFragmentViewModel::class),
    OnMapReadyCallback,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveStartedListener {

    /****************************************************************************************
     * Attributes
     ****************************************************************************************/
    private var autocompleteFragment: AutocompleteSupportFragment? = null
    /**
     * Info banner whose text and visibility depend on the selected tab; it is hidden while a
     * dealer's info box is shown and restored by unselectedDealer.
     */
    private var bannerInfo: CustomBannerView? = null
    /**
     * Banner about the favorite dealer, shown only on the O2X tab when isPDVFavoriteNotO2X() holds
     * and the map is not embedded.
     */
    private var bannerPdvFavorite: CustomBannerView? = null
    /**
     * Marker currently drawn for the favorite dealer. initMarker sets it, and it is cleared when
     * the favorite is hidden on the O2X tab or before a tab-switch search.
     */
    private var dealerFavoriteMarker: Marker? = null
    /**
     * Marker shown with the selected icon. It is nulled whenever the map is cleared, so it never
     * points at a removed marker after displayResults.
     */
    private var lastClickedMarker: Marker? = null
    /**
     * Set in onAttach from the parent fragment, or from the activity when there is no parent, and
     * told about selection changes and detail requests.
     */
    private var mListener: DealerLocatorMapFragmentListener? = null
    /**
     * Activity-scoped view models from Koin's sharedViewModel. The filters view model carries the
     * filters chosen in DealerLocatorFiltersFragment back to this fragment.
     */
    private val dealerLocatorSharedViewModel: DealerLocatorViewModel by sharedViewModel()
    private val dealerLocatorFiltersViewModel: DealerLocatorFiltersViewModel by sharedViewModel()
    /**
     * Ids of the drawn markers in drawing order: first one per shown filtered result, then, when
     * present, the re-drawn last-clicked dealer. An empty list means no search result has been
     * drawn yet.
     */
    private val markerIds = ArrayList<String>()

    /**
     * Bundle keys for the factory arguments. getFragBundle reads EXTRA_BO_MMX, which neither
     * factory writes.
     */
    companion object {
        var EXTRA_EMBEDDED = "EXTRA_EMBEDDED"
        var EXTRA_CHECK_PRDV = "EXTRA_CHECK_PRDV"
        var EXTRA_BO = "EXTRA_BO"
        var EXTRA_BO_MMX = "EXTRA_BO_MMX"
        var EXTRA_DEALER_EXTRA_BO = "EXTRA_DEALER_EXTRA_BO"
        var MMX = "MMX"
        @JvmStatic
        fun newInstance(isEmbeddedPRDV: Boolean, dealerBO: DealerMYM?, dealerExtraBO: DealerExtraBO?): DealerLocatorMapFragment {
            val fragment = DealerLocatorMapFragment()
            val args = Bundle()
            args.putBoolean(EXTRA_EMBEDDED, isEmbeddedPRDV)
            args.putParcelable(EXTRA_BO, dealerBO)
            args.putParcelable(EXTRA_DEALER_EXTRA_BO, dealerExtraBO)
            fragment.arguments = args
            return fragment
        }
        // Same as the other factory but stores checkIfPRDV, which enables the appointment warning
        // in updateInfoBox when the map is also embedded.
        fun newInstance(isEmbeddedPRDV: Boolean, checkIfPRDV: Boolean, dealerBO: DealerMYM?, dealerExtraBO: DealerExtraBO?): DealerLocatorMapFragment {
            val fragment = DealerLocatorMapFragment()
            val args = Bundle()
            args.putBoolean(EXTRA_EMBEDDED, isEmbeddedPRDV)
            args.putBoolean(EXTRA_CHECK_PRDV, checkIfPRDV)
            args.putParcelable(EXTRA_BO, dealerBO)
            args.putParcelable(EXTRA_DEALER_EXTRA_BO, dealerExtraBO)
            fragment.arguments = args
            return fragment
        }
    }

    /****************************************************************************************
     * Lifecycle
     ****************************************************************************************/
    override fun getModulesList(): List<Module> {
        // Koin modules that supply this fragment's view models and domain layer.
        return listOf(vmDealerLocatorViewModel, domainDealerLocatorModule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseFragmentViewModel.pushOpenScreenEvent("DEALER_LOCATOR", "DEALER_LOCATOR_DEALER")
        // Runs before initData reads the arguments, so a DealerBO passed under EXTRA_BO_MMX is
        // already available as a DealerMYM under EXTRA_BO.
        arguments?.let { getFragBundle(it) }
        // The O2X tab starts selected whenever the view model reports an O2X VIN.
        baseFragmentViewModel.setExistO2XVIN(baseFragmentViewModel.isExistO2XVINs())
        baseFragmentViewModel.isTabO2XSelected(baseFragmentViewModel.checkExistO2XVIN())
        // Runs before initViews configures the autocomplete fragment, which needs the Places SDK
        // to be initialized.
        initPlacesAPI()
    }
    private fun getFragBundle(bundle: Bundle){
        // Converts a DealerBO stored under EXTRA_BO_MMX with toMym and writes it over EXTRA_BO.
        // When the key is missing or the conversion gives null, EXTRA_BO is left as it was.
        bundle.getParcelable<DealerBO>(EXTRA_BO_MMX)?.toMym()?.let { bundle.putParcelable(EXTRA_BO, it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the activity. A host that does not implement
        // the listener gets a ClassCastException naming its class, while a null host leaves
        // mListener null.
        if (parentFragment != null) {
            try {
                mListener = parentFragment as DealerLocatorMapFragmentListener?
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    "${parentFragment?.javaClass?.simpleName} must implement DealerLocatorMapFragmentListener"
                )
            }
        } else {
            try {
                mListener = activity as DealerLocatorMapFragmentListener?
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    "${requireActivity().javaClass.simpleName} must implement DealerLocatorMapFragmentListener"
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout holds the map container, the autocomplete fragment, the tab switch, the
        // banners, the dealer info box and the floating buttons looked up below.
        return inflater.inflate(R.layout.fragment_dealer_locator_refacto, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // refreshViewO2X calls requireView, so it can only run once onCreateView has returned a
        // view.
        refreshViewO2X()
    }

    override fun onResume() {
        super.onResume()
        MyMLogger.i("ParentActivity: $parentActivity, Fragment: $childFragmentManager")
        // Captures the favorite before it is refreshed on the next line, so the old favorite's
        // marker can still be given a plain icon if the favorite changed while details were open.
        val dealerBOFavorite = baseFragmentViewModel.dealerBOFavorite
        baseFragmentViewModel.dealerBOFavorite(baseFragmentViewModel.setDealerBOFavorite())
        refreshViewO2X()
        // Re-shows the info box for the dealer that was selected before the screen was left. It
        // does nothing when no dealer is selected.
        updateInfoBox(baseFragmentViewModel.lastClickedDealer)
        // hasOpenedDetails is set by the "more" button. On return the favorite may have changed,
        // so the shortcut visibility and marker icons are recomputed once, and then the flag is
        // cleared.
        if (baseFragmentViewModel.hasOpenedDetails) {
            checkDealerFavoriteShortcutVisibility()
            if (lastClickedMarker != null) {
                val favorite =
                    baseFragmentViewModel.isDealerFavorite(baseFragmentViewModel.lastClickedDealer)
                // Example: dealer B is made favorite from its details while A was favorite.
                // favorite is true, so A's marker gets the unselected non-favorite icon, B's
                // marker gets the selected favorite icon, and B's marker becomes
                // dealerFavoriteMarker.
                if (dealerFavoriteMarker != null && favorite && dealerBOFavorite != null) dealerFavoriteMarker!!.setIcon(
                    getBitmapDescriptor(dealerBOFavorite, false, false)
                )
                if (lastClickedMarker != null) lastClickedMarker!!.setIcon(
                    getBitmapDescriptor(
                        baseFragmentViewModel.lastClickedDealer, true, favorite
                    )
                )
                if (favorite) dealerFavoriteMarker = lastClickedMarker
            }
            baseFragmentViewModel.hasOpenedDetails(false)
        }
    }

    /**
     * Decides whether the floating favorite shortcut is shown, based on where the favorite's
     * marker is, the active filters and the selected tab.
     */
    private fun checkDealerFavoriteShortcutVisibility() {
        val dealerBOFavorite = baseFragmentViewModel.dealerBOFavorite
        var dealerFavoriteChecked = false
        if (dealerBOFavorite != null) {
            // the shortcut is useful when the favorite dealer's marker is missing or off screen
            dealerFavoriteChecked = markerIds.isEmpty() ||
                !((dealerFavoriteMarker == null || isVisibleOnMap(dealerFavoriteMarker!!.position)) && dealerFavoriteMarker != null)
        }
        // With no active filters the favorite always passes. Otherwise it passes when at least one
        // active filter matches it, and the loop only runs when the shortcut is otherwise
        // warranted.
        var filterEnabled = baseFragmentViewModel.activeFilters.isEmpty()
        if (dealerFavoriteChecked && baseFragmentViewModel.activeFilters.isNotEmpty()) {
            for (param in baseFragmentViewModel.activeFilters) {
                if (param.matchesDealer(baseFragmentViewModel.dealerBOFavorite?.toMMX())) {
                    filterEnabled = true
                    break
                }
            }
        }
        // Example: a favorite exists, markers are drawn, and its marker is on screen.
        // dealerFavoriteChecked is false, so the shortcut is hidden.
        val checkVisibility = dealerFavoriteChecked && filterEnabled
        // The inner if/else picks between hiding and showing, and the trailing else belongs to the
        // outer if. On the O2X tab, a favorite that isPDVFavoriteNotO2X reports is never drawn, so
        // its shortcut is hidden.
        if (checkVisibility) if (baseFragmentViewModel.isExistO2XVIN && baseFragmentViewModel.isTabO2XSelected && baseFragmentViewModel.isPDVFavoriteNotO2X()) {
            requireView()
                .findViewById<ImageView>(R.id.fab_favorite).visibility = View.GONE
        } else {
            requireView()
                .findViewById<ImageView>(R.id.fab_favorite).visibility = View.VISIBLE
        } else requireView().findViewById<ImageView>(R.id.fab_favorite).visibility = View.GONE
    }

    override fun onDestroy() {
        // Clears the selection in both the fragment and the view model, so a later onResume or
        // updateInfoBox does not restore it.
        lastClickedMarker = null
        baseFragmentViewModel.lastClickedDealer(null)
        super.onDestroy()
    }

    /****************************************************************************************
     *     initialisation
     ****************************************************************************************/
    private fun initData() {
        // check if the dealer locator is embedded in the PRDV map
        try {
            // A missing boolean key reads as false. Any exception while reading the arguments is
            // ignored, leaving the view model's earlier values.
            arguments?.let { baseFragmentViewModel.isEmbedded(it.getBoolean(EXTRA_EMBEDDED)) }
            arguments?.let { baseFragmentViewModel.checkPRDV(it.getBoolean(EXTRA_CHECK_PRDV)) }
            arguments?.let {
                // A dealer passed in the arguments becomes the selected dealer. onLocationEnabled
                // and drawMarkers then draw and select its marker.
                val dealerBO = it.getParcelable<DealerMYM>(EXTRA_BO)
                if (dealerBO != null) {
                    baseFragmentViewModel.lastClickedDealer(dealerBO)
                }
            }
        } catch (ignored: Exception) {
        }
        // When embedded, the card's margins are zeroed so it fits the host layout.
        if (baseFragmentViewModel.isEmbedded) {
            val params =
                requireView().findViewById<CardView>(R.id.cardView).layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            requireView().findViewById<CardView>(R.id.cardView).layoutParams = params
        }
        // The filter icon is hidden when getParameters() is true or the map is embedded. Otherwise
        // it shows the full or empty icon depending on whether filters are active.
        if (baseFragmentViewModel.getParameters() || baseFragmentViewModel.isEmbedded) {
            hideFilterIcon()
        } else {
            setIconFilterFull(baseFragmentViewModel.activeFilters.isNotEmpty())
        }
        // Arms the one-time geocoding in onLocationEnabled that sets the autocomplete country.
        baseFragmentViewModel.isInitialLocationFlag(true)
    }

    private fun initEvent() {
        // Opens navigation to currentDealer, which updateInfoBox sets and unselectedDealer clears.
        requireView().findViewById<CustomButton>(R.id.btn_navigate).setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "DEALER_LOCATOR_DEALER",
                "CLICK_ITINERARY",
                "OPEN_MAP_ITINERARY"
            )
            navigateTo()
        }
        // Recentres on the last known location and searches there, or asks for location
        // permissions when no location is known.
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            doSearchAroundCurrentLocation()
        }
        requireView().findViewById<ImageView>(R.id.fab_favorite).setOnClickListener {
            onDealerFavoriteShortcutClicked()
        }
        requireView().findViewById<ImageView>(R.id.dealer_filter).setOnClickListener {
            // The dialog starts from the current filters. The user's choice comes back through
            // dealerLocatorFiltersViewModel.activatedFilters, which initObservers passes to
            // onFilter.
            val dialog =
                DealerLocatorFiltersFragment.newInstance(baseFragmentViewModel.activeFilters)
            dialog.isCancelable = true
            dialog.show(childFragmentManager, "dealer-locator-filterByServices")
            baseFragmentViewModel.pushClickEvent(
                "DEALER_LOCATOR",
                "CLICK_FILTERS",
                "OPEN_FILTERS"
            )
        }
        requireView().findViewById<CustomButton>(R.id.btn_more).setOnClickListener {
            // Setting hasOpenedDetails makes onResume refresh the favorite shortcut and marker
            // icons when the user comes back.
            baseFragmentViewModel.hasOpenedDetails(true)
            dealerLocatorSharedViewModel.showDealerInfoClicked(
                baseFragmentViewModel.currentDealer,
                baseFragmentViewModel.searchQuery
            )
            mListener?.onDealerInfoClicked(
                baseFragmentViewModel.currentDealer?.toMMX(),
                baseFragmentViewModel.searchQuery
            )
        }
        // Each tab updates the switch UI first and then searches again at the current camera
        // centre, since which dealers are drawn depends on the tab.
        requireView().findViewById<TextView>(R.id.atelier_my_ami_text_view).setOnClickListener {
            baseFragmentViewModel.isTabO2XSelected(true)
            refreshViewO2X()
            findDealersLocatorByO2X()
        }
        requireView().findViewById<TextView>(R.id.atelier_citroen_text_view).setOnClickListener {
            baseFragmentViewModel.isTabO2XSelected(false)
            refreshViewO2X()
            findDealersLocatorByO2X()
        }
        // Closing the info banner records the choice for the tab that is selected, so
        // refreshViewO2X and unselectedDealer keep it hidden for that tab only.
        bannerInfo?.setListener(object : CustomBannerView.CustomBannerViewListener {
            override fun onClose() {
                if (baseFragmentViewModel.isTabO2XSelected) {
                    baseFragmentViewModel.showInfoO2X(false)
                } else {
                    baseFragmentViewModel.showInfoCitroen(false)
                }
                bannerInfo?.visibility = View.GONE
            }
        })
        bannerPdvFavorite?.setListener(object : CustomBannerView.CustomBannerViewListener {
            override fun onClose() {
                baseFragmentViewModel.showInfoPDVFavorite(false)
                bannerPdvFavorite?.visibility = View.GONE
            }
        })
    }

    private fun initPlacesAPI() {
        // The Places SDK is initialized at most once per process, and only while the fragment is
        // attached to an activity.
        val placesApiKey = getString(mymR.string.place_api_key)
        if (!Places.isInitialized() && activity != null) {
            Places.initialize(requireContext(), placesApiKey)
        }
    }

    private fun navigateTo() {
        // Does nothing with no selected dealer. A missing coordinate falls back to 0.0.
        if (baseFragmentViewModel.currentDealer != null) {
            mapUtils.launchGoogleMapsForNavigation(
                baseFragmentViewModel.currentDealer?.latitude?.toDouble() ?: 0.0,
                baseFragmentViewModel.currentDealer?.longitude?.toDouble() ?: 0.0
            )
        }
    }

    /**
     * Sets the flags that make displayResults zoom to the results and select the favorite's
     * marker, then searches around the favorite's coordinates.
     */
    private fun onDealerFavoriteShortcutClicked() {
        if (baseFragmentViewModel.dealerBOFavorite != null) {
            dealerLocatorSharedViewModel.clicked = true
            baseFragmentViewModel.shouldCenterMap(true)
            baseFragmentViewModel.zoom(true)
            baseFragmentViewModel.isCenteringOnFavorite(true)
            MyMLogger.d("Before start findDealersLocator")
            findDealersLocator(
                baseFragmentViewModel.dealerBOFavorite?.latitude ?: 0.0f,
                baseFragmentViewModel.dealerBOFavorite?.longitude ?: 0.0f, EnumBusinessMYM.APV
            )
        }
    }

    /**
     * Moves the camera at once to the last location at DEFAULT_ZOOM, then asks for dealers there.
     * moveCamera is a developer move, so onCameraIdle does not start a second search.
     */
    private fun doSearchAroundCurrentLocation() {
        if (baseFragmentViewModel.lastLocation != null) {
            // When offline, isOnline shows the network error and nothing else happens.
            if (isOnline()) {
                val map = map
                map?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            baseFragmentViewModel.lastLocation?.latitude ?: 0.0,
                            baseFragmentViewModel.lastLocation?.longitude
                                ?: 0.0
                        ),
                        baseFragmentViewModel.DEFAULT_ZOOM
                    )
                )
                baseFragmentViewModel.shouldCenterMap(true)
                baseFragmentViewModel.zoom(true)
                MyMLogger.d("Before start findDealersLocator")
                findDealersLocator(
                    baseFragmentViewModel.lastLocation?.latitude?.toFloat() ?: 0.0f,
                    baseFragmentViewModel.lastLocation?.longitude?.toFloat() ?: 0.0f, EnumBusinessMYM.UNDEFINED
                )
            }
        } else {
            checkLocationPermissions()
        }
    }
    /****************************************************************************************
     * Helpers
     ****************************************************************************************/
    /**
     * Find the dealers around the given location for the given business
     */
    private fun findDealersLocator(latitude: Float, longitude: Float, businessEnum: EnumBusinessMYM) {
        // The loader is shown only when no request is pending, so repeated searches do not stack
        // loaders. Any exception is swallowed, so a failed call leaves the map as it was.
        try {
            MyMLogger.d("Find dealers locator from : latitude = $latitude, longitude = $longitude")
            if (!baseFragmentViewModel.isLoading) {
                baseFragmentViewModel.isLoading(true)
                showLoader()
            }
            // The selection is dropped before the request, because displayResults rebuilds all
            // markers when the response arrives.
            unselectedDealer()
            baseFragmentViewModel.findDealersAroundLocation(latitude, longitude, businessEnum)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Searches at the camera centre, or at 0.0 when the map is not ready. dealerFavoriteMarker is
     * cleared first because whether the favorite gets a marker depends on the tab just chosen.
     */
    private fun findDealersLocatorByO2X() {
        MyMLogger.d("Before start findDealersLocator")
        baseFragmentViewModel.zoom(true)
        val cameraPosition = map?.cameraPosition
        dealerFavoriteMarker = null
        findDealersLocator(
            cameraPosition?.target?.latitude?.toFloat() ?: 0.0f,
            cameraPosition?.target?.longitude?.toFloat() ?: 0.0f, EnumBusinessMYM.UNDEFINED
        )
    }

    /**
     * Drops the selection: restores the tab banners, gives the previously selected marker its
     * unselected icon, clears the info box and its margin, and tells the shared view model and the
     * listener that no dealer is selected.
     */
    private fun unselectedDealer() {
        if (baseFragmentViewModel.isExistO2XVIN) {
            bannerInfo?.visibility =
                if (baseFragmentViewModel.isTabO2XSelected && baseFragmentViewModel.showInfoO2X || !baseFragmentViewModel.isTabO2XSelected && baseFragmentViewModel.showInfoCitroen)
                    View.VISIBLE
                else
                    View.GONE

            // The favorite banner appears only on the O2X tab, outside embedded mode, while the
            // user has not closed it and the favorite isPDVFavoriteNotO2X.
            if ((baseFragmentViewModel.dealerBOFavorite != null) && !baseFragmentViewModel.isEmbedded && baseFragmentViewModel.isTabO2XSelected && baseFragmentViewModel.showInfoPDVFavorite && baseFragmentViewModel.isPDVFavoriteNotO2X()) {
                bannerPdvFavorite?.visibility = View.VISIBLE
            } else {
                bannerPdvFavorite?.visibility = View.GONE
            }
        }
        // The icon is chosen from lastClickedDealer, so this must run before lastClickedDealer is
        // cleared below.
        if (lastClickedMarker != null) {
            val favorite =
                baseFragmentViewModel.isDealerFavorite(baseFragmentViewModel.lastClickedDealer)
            lastClickedMarker?.setIcon(
                getBitmapDescriptor(
                    baseFragmentViewModel.lastClickedDealer, false, favorite
                )
            )
        }
        lastClickedMarker = null
        baseFragmentViewModel.lastClickedDealer(null)
        baseFragmentViewModel.currentDealer(null)
        if (!baseFragmentViewModel.isDS()){
            requireView().findViewById<CustomTextView>(R.id.txt_no_prdv).visibility = View.GONE
        }
        requireView().findViewById<View>(R.id.layout_dealer_info1).visibility = View.GONE
        val params =
            requireView().findViewById<View>(R.id.layout_dealer_info1).layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        requireView().findViewById<View>(R.id.layout_dealer_info1).layoutParams = params
        dealerLocatorSharedViewModel.showDealerSelected(null, false)
        mListener?.onDealerSelected(null, false)
    }

    /**
     * Returns null while the map is not ready. The icon resource is chosen by the shared view
     * model from the selected and favorite states.
     */
    private fun getBitmapDescriptor(dealerBO: DealerMYM?, isSelected: Boolean, isFavorite: Boolean): BitmapDescriptor? {
        return if (map != null) {
            BitmapDescriptorFactory.fromBitmap(
                ResourceUtil.getBitmap(
                    context,
                    dealerLocatorSharedViewModel.getMarkerIconResourceId(dealerBO, isSelected, isFavorite)
                )
            )
        } else null
    }

    private fun isOnline(): Boolean {
        // The error is shown only while isOnlineDialog is false, and this method sets it to true,
        // so repeated offline checks do not stack error dialogs. The method returns false either
        // way.
        if (!baseFragmentViewModel.isNetworkOnline()) {
            if (!baseFragmentViewModel.isOnlineDialog) {
                baseFragmentViewModel.isOnlineDialog = true
                showError(
                    getString(mymR.string.Common_Error),
                    getString(mymR.string.Common_Error_NoNetwork)
                )
            }
            return false
        }
        return true
    }

    /**
     * A null list is ignored. The filters are applied to the results already held, with no new
     * request, and zoom is set so the camera fits the filtered markers.
     */
    private fun onFilter(activatedFilters: List<DealerFilterParam>?) {
        if (activatedFilters != null) {
            baseFragmentViewModel.setActivatedFilters(activatedFilters)
            setIconFilterFull(baseFragmentViewModel.activeFilters.isNotEmpty())
            baseFragmentViewModel.setFilteredResults(
                filterByServices(baseFragmentViewModel.results, baseFragmentViewModel.activeFilters))
            baseFragmentViewModel.zoom(true)
            displayResults()
        }
    }
    /****************************************************************************************
     * Overriden com.base.view.fragments.BaseSupportMapFragment
     * onLocationEnabled
     * onLocationDisabled
     * initViews
     * initObservers
     ****************************************************************************************/
    override fun onLocationEnabled() {
        // One-time lookup of the country at the last location to limit autocomplete suggestions.
        // The flag is cleared only when the geocoder returns an address, so a failed lookup is
        // retried on the next call.
        if (baseFragmentViewModel.isInitialLocationFlag) {
            try {
                if (baseFragmentViewModel.lastLocation != null) {
                    if (isOnline()) {
                        val geocoder = Geocoder(context)
                        val addresses = geocoder.getFromLocation(
                            baseFragmentViewModel.lastLocation?.latitude ?: 0.0,
                            baseFragmentViewModel.lastLocation?.longitude ?: 0.0, 1
                        )
                        if (!addresses.isNullOrEmpty()) {
                            autocompleteFragment?.setCountry(addresses[0].countryCode)
                            baseFragmentViewModel.isInitialLocationFlag(false)
                        }
                    }
                } else if (isAdded) {
                    // isAdded guards checkLocationPermissions, which needs an attached fragment.
                    checkLocationPermissions()
                }
            } catch (e: IOException) {
                MyMLogger.e(e, "Exception : ${e.localizedMessage}")
            }
        }
        MyMLogger.d("On location enabled")
        // Nothing drawn yet: search around the user when a location is known, or else around the
        // dealer passed in the arguments. The marker drawn for that dealer is temporary, because
        // displayResults clears the map and markerIds when results arrive and drawMarkers redraws
        // it.
        if (markerIds.isEmpty()) {
            if (baseFragmentViewModel.lastLocation != null) {
                doSearchAroundCurrentLocation()
            } else if (baseFragmentViewModel.lastClickedDealer != null) {
                val dealerMarker = initMarker(baseFragmentViewModel.lastClickedDealer)
                if (dealerMarker != null) {
                    markerIds.add(dealerMarker.id)
                    setCurrentMarker(dealerMarker, baseFragmentViewModel.lastClickedDealer)
                }
                val map = map
                map?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            baseFragmentViewModel.lastClickedDealer?.latitude?.toDouble() ?: 0.0,
                            baseFragmentViewModel.lastClickedDealer?.longitude?.toDouble() ?: 0.0
                        ),
                        baseFragmentViewModel.DEFAULT_ZOOM
                    )
                )
                baseFragmentViewModel.shouldCenterMap(true)
                baseFragmentViewModel.zoom(true)
                MyMLogger.d("Before start findDealersLocator")
                findDealersLocator(
                    baseFragmentViewModel.lastClickedDealer
                        ?.latitude?.toFloat() ?: 0.0f,
                    baseFragmentViewModel.lastClickedDealer?.longitude
                        ?.toFloat() ?: 0.0f, EnumBusinessMYM.UNDEFINED
                )
            }
        } else if (lastClickedMarker != null) {
            // Markers already exist, so the selected marker is clicked again to restore the info
            // box and the listener's selection.
            onMarkerClick(lastClickedMarker!!)
        }
    }

    override fun onLocationDisabled() {
        // With location off, zoomOnCountry from the base class positions the map instead of a
        // location-based search.
        zoomOnCountry()
    }

    override fun initViews(view: View) {
        bannerInfo = view.findViewById(R.id.banner_info)
        bannerPdvFavorite = view.findViewById(R.id.banner_pdv_favorite)
        // The autocomplete fragment returns only the place ID, name and coordinates. A place
        // without coordinates starts no search.
        autocompleteFragment = childFragmentManager
            .findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment?

        if (autocompleteFragment != null) {
            autocompleteFragment?.setHint(getString(mymR.string.DealerLocator_ResearchBar_Title))
            autocompleteFragment?.setPlaceFields(
                listOf(
                    Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG
                )
            )
            autocompleteFragment?.setOnPlaceSelectedListener(object : PlaceSelectionListener {
                override fun onPlaceSelected(place: Place) {
                    MyMLogger.d("Place id: ${place.id}")
                    // The place name becomes searchQuery, which the "more" button passes on with
                    // the selected dealer.
                    baseFragmentViewModel.searchQuery = place.name
                    baseFragmentViewModel.shouldCenterMap(true)
                    baseFragmentViewModel.zoom(true)
                    MyMLogger.d("Before start findDealersLocator")
                    if (place.latLng != null) findDealersLocator(
                        place.latLng?.latitude?.toFloat() ?: 0.0f,
                        place.latLng?.longitude?.toFloat() ?: 0.0f, EnumBusinessMYM.UNDEFINED
                    )
                }

                override fun onError(status: Status) {
                    MyMLogger.d("status $status")
                }
            })
        }
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.container_map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        initData()
        initEvent()
    }

    override fun initObservers() {
        // Handles a completed search: stores the raw results, filters them, stores the search
        // origin, and redraws. A toast appears only when filtering yields an empty list, not when
        // the results are null.
        baseFragmentViewModel.dealerFoundData.observe(viewLifecycleOwner) { dealerFoundData: DealerFoundData? ->
            if (dealerFoundData != null) {
                MyMLogger.d("DealersFoundEvent")
                hideLoader()
                baseFragmentViewModel.isLoading(false)
                baseFragmentViewModel.setResults(dealerFoundData.dealerBOs)
                baseFragmentViewModel.setFilteredResults(
                    filterByServices(
                        baseFragmentViewModel.results, baseFragmentViewModel.activeFilters
                    ))
                if ( baseFragmentViewModel.filteredResults?.isEmpty() == true ) {
                    UIUtils.showToast(
                        context,
                        getString(mymR.string.DealerLocator_Error_NoResult),
                        Toast.LENGTH_LONG
                    )
                }
                baseFragmentViewModel.setfromLatitude(dealerFoundData.latitude)
                baseFragmentViewModel.setfromLongitude(dealerFoundData.longitude)
                displayResults()
            }
        }
        // On failure the loader is hidden, an error dialog is shown, and the results already held
        // are drawn again.
        baseFragmentViewModel.dealerInfoDataError.observe(viewLifecycleOwner) { dataError: DealerInfoData? ->
            MyMLogger.d("DealersErrorEvent = $dataError")
            hideLoader()
            baseFragmentViewModel.isLoading(false)
            (requireActivity() as BaseActivity<*>).showErrorDialog(
                getString(mymR.string.Common_Error),
                getString(mymR.string.Common_Error_0),
                { hideLoader() }
            )
            displayResults()
        }
        // zoomAround makes this handler run once per request: the flag is cleared before
        // zoomAroundLocations is called, and only when the emitted flag is true.
        baseFragmentViewModel.zoomAroundLocations.observe(
            viewLifecycleOwner
        ) { locationFlag: Boolean? ->
            if (baseFragmentViewModel.zoomAround) {
                baseFragmentViewModel.zoomAround(false)
                if (locationFlag == true) {
                    zoomAroundLocations()
                }
            }
        }
        dealerLocatorFiltersViewModel.activatedFilters.observe(
            viewLifecycleOwner
        ) { filter: List<DealerFilterParam>? -> onFilter(filter) }
    }

    /**
     * Animates to the last location at DEFAULT_ZOOM and searches around it. It does nothing while
     * the map or the location is missing.
     */
    private fun zoomAroundLocations() {
        if (map != null && baseFragmentViewModel.lastLocation != null) {
            val builder = LatLngBounds.Builder()
            if (baseFragmentViewModel.lastLocation != null) {
                builder.include(
                    LatLng(
                        baseFragmentViewModel.lastLocation!!.latitude,
                        baseFragmentViewModel.lastLocation!!.longitude
                    )
                )
            }
            if (baseFragmentViewModel.lastLocation != null) {
                builder.include(
                    LatLng(
                        baseFragmentViewModel.lastLocation!!.latitude,
                        baseFragmentViewModel.lastLocation!!.longitude
                    )
                )
            }
            val cu = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    baseFragmentViewModel.lastLocation?.latitude ?: 0.0,
                    baseFragmentViewModel.lastLocation?.longitude ?: 0.0
                ), baseFragmentViewModel.DEFAULT_ZOOM
            )
            map?.animateCamera(cu)
            doSearchAroundCurrentLocation()
        }
    }

    /****************************************************************************************
     * Overriden OnMapReadyCallback
     * onMapReady
     ****************************************************************************************/
    override fun onMapReady(googleMap: GoogleMap) {
        MyMLogger.i("Start onMapReady")
        // Keeps the map for all later calls. Listeners and UI settings are set only on the first
        // ready callback, as recorded by mapSetting.
        map = googleMap
        if (!baseFragmentViewModel.mapSetting) {
            baseFragmentViewModel.setMapSetting(true)
            initMapConfiguration()
        }
    }

    /****************************************************************************************
     * Overriden OnCameraIdleListener
     * onCameraIdle
     ****************************************************************************************/
    override fun onCameraIdle() {
        MyMLogger.d("isCameraMoveByUser = " + baseFragmentViewModel.isCameraMoveByUser)
        // Only camera moves flagged in onCameraMoveStarted count. The new search neither recentres
        // nor zooms, so the camera stays where the user left it.
        if (baseFragmentViewModel.isCameraMoveByUser) {
            baseFragmentViewModel.isCameraMoveByUser(false)
            baseFragmentViewModel.shouldCenterMap(false)
            baseFragmentViewModel.zoom(false)
            MyMLogger.d("Before start findDealersLocator")
            val center = map?.cameraPosition?.target
            // locationFlag is cleared after one search, so later idle events do not search until
            // something else sets it again. The centre is stored as the current location.
            if (baseFragmentViewModel.locationFlag) {
                val location = Location(LocationManager.GPS_PROVIDER)
                location.latitude = center?.latitude ?: 0.0
                location.longitude = center?.longitude ?: 0.0
                baseFragmentViewModel.currentLocation(location)
                baseFragmentViewModel.locationFlag(false)
                findDealersLocator(
                    center?.latitude?.toFloat() ?: 0.0f,
                    center?.longitude?.toFloat() ?: 0.0f, EnumBusinessMYM.UNDEFINED
                )
            }
        }
    }

    /****************************************************************************************
     * Overriden OnMarkerClickListener
     * onMarkerClick
     ****************************************************************************************/
    override fun onMarkerClick(marker: Marker): Boolean {
        dealerLocatorSharedViewModel.clicked = true
        // The marker's position in markerIds is used as an index into the filtered results that
        // get a marker. This relies on drawMarkers adding ids in the same order as filteredResults,
        // with the last-clicked dealer's marker appended after them.
        val index = markerIds.indexOf(marker.id)
        // Hidden favorites are removed here as in initMarker, so the indices line up. Example:
        // results [a, fav, c] with fav hidden give markerIds [a, c]; tapping c gives index 1,
        // which maps to c.
        val shownResults = baseFragmentViewModel.filteredResults?.filterNot { isHiddenFavorite(it) }
        // The flag sent with the selection is true only when isVinO2XVehicle() holds, the O2X tab
        // is not selected, and the dealer's o2X is not true.
        return if (index != -1 && index < (shownResults?.size ?: 0)) {
            val dealerBO = shownResults?.get(index)
            addMarginsToInfoBox()
            dealerLocatorSharedViewModel.showDealerSelected(
                dealerBO,
                baseFragmentViewModel.isVinO2XVehicle() && !baseFragmentViewModel.isTabO2XSelected && dealerBO?.o2X != true
            )
            mListener?.onDealerSelected(
                dealerBO?.toMMX(),
                baseFragmentViewModel.isVinO2XVehicle() && !baseFragmentViewModel.isTabO2XSelected && dealerBO?.o2X != true
            )
            setCurrentMarker(marker, dealerBO)
            return true
        } else if (index == shownResults?.size && baseFragmentViewModel.lastClickedDealer != null) {
            setCurrentMarker(marker, baseFragmentViewModel.lastClickedDealer)
            return true
        } else true
    }

    /****************************************************************************************
     * Overriden OnCameraMoveStartedListener
     * onCameraMoveStarted
     ****************************************************************************************/
    override fun onCameraMoveStarted(reason: Int) {
        // Gesture and API-animation moves count as the user's. Moves made with moveCamera or
        // animateCamera from this code report developer animation, so they never trigger a search
        // in onCameraIdle.
        baseFragmentViewModel.isCameraMoveByUser(
            reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE ||
                reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION
        )
        MyMLogger.d(
            "onCameraMoveStarted(reason = " + reason + "), isCameraMoveByUser = " + baseFragmentViewModel.isCameraMoveByUser
        )
    }
    /****************************************************************************************
     * private helpers
     ****************************************************************************************/
    /**
     * init the default config of the map
     */
    private fun initMapConfiguration() {
        // The my-location layer is enabled only when both location permissions are granted. The
        // built-in location button is turned off, and the floating button in initEvent takes its
        // place.
        if (map == null) return
        if (PermissionHelper.hasPermission(activity as Context?, Manifest.permission.ACCESS_COARSE_LOCATION)
            && PermissionHelper.hasPermission(activity as Context?, Manifest.permission.ACCESS_FINE_LOCATION)) {
            map?.isMyLocationEnabled = true
        }
        if (map != null) {
            map?.uiSettings?.isMapToolbarEnabled = false
            map?.uiSettings?.isMyLocationButtonEnabled = false
            map?.setOnCameraIdleListener(this)
            map?.setOnCameraMoveStartedListener(this)
            map?.setInfoWindowAdapter(null)
            // Tapping empty map drops the selection.
            map?.setOnMapClickListener(GoogleMap.OnMapClickListener {
                unselectedDealer()
            })
            map?.setOnMarkerClickListener(this)
            // The location-settings check runs 1000 ms later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({ checkLocationSettings() }, 1000)
        }
    }

    private fun setIconFilterFull(isFull: Boolean) {
        if (isFull) requireView().findViewById<ImageView>(R.id.dealer_filter)
            .setImageResource(mymR.drawable.ic_dealer_locator_filter_full) else requireView().findViewById<ImageView>(
            R.id.dealer_filter
        ).setImageResource(mymR.drawable.ic_dealer_locator_filter_empty)
    }

    private fun hideFilterIcon() {
        requireView().findViewById<ImageView>(R.id.dealer_filter)
            .visibility = View.GONE
    }

    private fun showFilterIcon() {
        requireView().findViewById<ImageView>(R.id.dealer_filter)
            .visibility = View.VISIBLE
    }

    /**
     * Replaces the filter-dialog listener that initEvent sets on the same icon.
     */
    fun setIconFilterClickListener(iconFilterClickListener: View.OnClickListener?) {
        requireView().findViewById<ImageView>(R.id.dealer_filter)
            .setOnClickListener(iconFilterClickListener)
    }

    /**
     * Apply the UI if Atelier form is active or not
     */
    fun refreshViewO2X() {
        // Does nothing unless the view model reports an O2X VIN, so the tab switch stays in its
        // layout state otherwise.
        if (!baseFragmentViewModel.isExistO2XVIN) return
        baseFragmentViewModel.pushOpenScreenEvent(
            if (baseFragmentViewModel.isTabO2XSelected) "O2X_DEALER_LOCATOR_ATELIER_MY_AMI" else "O2X_DEALER_LOCATOR_ATELIER_CITROEN"
        )
        requireView().findViewById<LinearLayout>(R.id.container_switch).visibility = View.VISIBLE
        // The selected tab is also disabled, so tapping it again starts no new search.
        requireView().findViewById<TextView>(R.id.atelier_my_ami_text_view)
            .isSelected = baseFragmentViewModel.isTabO2XSelected
        requireView().findViewById<TextView>(R.id.atelier_my_ami_text_view)
            .isEnabled = !baseFragmentViewModel.isTabO2XSelected
        requireView().findViewById<TextView>(R.id.atelier_citroen_text_view)
            .isSelected = !baseFragmentViewModel.isTabO2XSelected
        requireView().findViewById<TextView>(R.id.atelier_citroen_text_view)
            .isEnabled = baseFragmentViewModel.isTabO2XSelected
        bannerInfo?.visibility =
            if (baseFragmentViewModel.isTabO2XSelected && baseFragmentViewModel.showInfoO2X || !baseFragmentViewModel.isTabO2XSelected && baseFragmentViewModel.showInfoCitroen) View.VISIBLE else View.GONE
        bannerInfo?.setText(if (baseFragmentViewModel.isTabO2XSelected) mymR.string.O2C_DealerLocator_NetworkMYAMI_Warning else mymR.string.O2C_DealerLocator_NetworkCitroen_Warning)
        if ((baseFragmentViewModel.dealerBOFavorite != null) && baseFragmentViewModel.isTabO2XSelected && baseFragmentViewModel.showInfoPDVFavorite && baseFragmentViewModel.isPDVFavoriteNotO2X()) {
            bannerPdvFavorite?.visibility =
                if (baseFragmentViewModel.isEmbedded) View.GONE else View.VISIBLE
            // In embedded mode the favorite warning is shown as a dialog instead of a banner, once
            // per showDialogInfoPDVFavorite, which is cleared when the dialog opens.
            if (baseFragmentViewModel.isEmbedded && baseFragmentViewModel.showDialogInfoPDVFavorite) {
                baseFragmentViewModel.showDialogInfoPDVFavorite = false
                baseFragmentViewModel.pushOpenScreenEvent("O2X_DEALER_LOCATOR_FAVORITE_MY_AMI")
                (requireActivity() as BaseActivity<*>).showDialog(
                    InfoDialogFragment.newInstance(
                        getString(mymR.string.O2C_Appointment_DealerLocator_WarningTitle),
                        mymR.style.StyleTitleInfoPDVFavorite,
                        getString(mymR.string.O2C_Appointment_DealerLocator_WarningText),
                        mymR.style.StyleDescriptionInfoPDVFavorite
                    )
                )
            } else {
                baseFragmentViewModel.pushOpenScreenEvent("O2X_DEALER_LOCATOR_FAVORITE_NOT_MY_AMI")
            }
        } else {
            bannerPdvFavorite?.visibility = View.GONE
        }
        // The selected tab's label uses the bold brand font and the other the regular one. Both
        // are loaded from assets on every refresh.
        if (baseFragmentViewModel.isTabO2XSelected) {
            var face: Typeface = Typeface.createFromAsset(
                context?.resources?.assets,
                getString(mymR.string.brand_font_bold)
            )
            requireView().findViewById<TextView>(R.id.atelier_my_ami_text_view).typeface = face
            face = Typeface.createFromAsset(
                context?.resources?.assets,
                getString(mymR.string.brand_font_regular)
            )
            requireView().findViewById<TextView>(R.id.atelier_citroen_text_view).typeface = face
        } else {
            var face: Typeface = Typeface.createFromAsset(
                context?.resources?.assets,
                getString(mymR.string.brand_font_regular)
            )
            requireView().findViewById<TextView>(R.id.atelier_my_ami_text_view).typeface = face
            face = Typeface.createFromAsset(
                context?.resources?.assets,
                getString(mymR.string.brand_font_bold)
            )
            requireView().findViewById<TextView>(R.id.atelier_citroen_text_view).typeface = face
        }
        // The filter icon is hidden on the O2X tab. On the other tab it is shown unless
        // getParameters() is true or the map is embedded.
        if (baseFragmentViewModel.isTabO2XSelected) hideFilterIcon() else if (!baseFragmentViewModel.getParameters() && !baseFragmentViewModel.isEmbedded) showFilterIcon()
    }

    /**************************************************************************
     * GoogleMaps functions
     **************************************************************************/
    /**
     * Add the marker of the dealer on the map
     */
    private fun initMarker(dealerBO: DealerMYM?): Marker? {
        // Returns null for a null dealer, for a favorite hidden on the O2X tab (which also clears
        // dealerFavoriteMarker), and while the map is not ready. Missing coordinates fall back to
        // 0.0.
        if (dealerBO == null) {
            MyMLogger.w("The dealer is null")
            return null
        }
        val isDealerFavorite = baseFragmentViewModel.isDealerFavorite(dealerBO)
        return if (isHiddenFavorite(dealerBO)) {
            dealerFavoriteMarker = null
            null
        } else {
            var marker: Marker? = null
            if (map != null) marker = map!!.addMarker(
                MarkerOptions().position(
                    LatLng(
                        dealerBO.latitude?.toDouble() ?: 0.0,
                        dealerBO.longitude?.toDouble() ?: 0.0
                    )
                ).icon(getBitmapDescriptor(dealerBO, false, isDealerFavorite)).title(
                    dealerBO.name
                )
            )
            // When the favorite is drawn more than once, for example as a result and again as the
            // last-clicked dealer, dealerFavoriteMarker ends up as the marker added last.
            if (isDealerFavorite) dealerFavoriteMarker = marker
            marker
        }
    }

    /**
     * True for the favorite when an O2X VIN exists, the O2X tab is selected, and the view model
     * reports the favorite as not O2X. Such a dealer gets no marker and cannot be selected.
     */
    private fun isHiddenFavorite(dealerBO: DealerMYM?): Boolean =
        baseFragmentViewModel.isDealerFavorite(dealerBO) && baseFragmentViewModel.isExistO2XVIN && baseFragmentViewModel.isTabO2XSelected && baseFragmentViewModel.isPDVFavoriteNotO2X()

    private fun filterByServices(
        results: List<DealerMYM>?, activeFilters: List<DealerFilterParam>?
    ): List<DealerMYM>? {
        // A null filter list is passed on as an empty list.
        return baseFragmentViewModel.filterByServices(results, activeFilters.orEmpty())
    }

    /**
     * Switch the UI of the selected marker
     *
     * @param marker
     * @param dealerBO
     */
    private fun setCurrentMarker(marker: Marker?, dealerBO: DealerMYM?) {
        // The previous marker's icon is reset first from lastClickedDealer, before both are
        // replaced. A null marker or dealer only logs a warning.
        if (marker != null && dealerBO != null) {
            if (lastClickedMarker != null) {
                val favorite =
                    baseFragmentViewModel.isDealerFavorite(baseFragmentViewModel.lastClickedDealer)
                lastClickedMarker?.setIcon(
                    getBitmapDescriptor(
                        baseFragmentViewModel.lastClickedDealer, false, favorite
                    )
                )
            }
            val isDealerFavorite = baseFragmentViewModel.isDealerFavorite(dealerBO)
            // For a hidden favorite, the old selection's icon has already been reset, but nothing
            // new is selected and the info box is left as it was.
            if (isHiddenFavorite(dealerBO)) return
            try {
                // Icon failures are logged and the selection still proceeds.
                marker.setIcon(getBitmapDescriptor(dealerBO, true, isDealerFavorite))
            } catch (ex: Exception) {
                MyMLogger.e(ex, "Exception : ${ex.localizedMessage}")
            }
            lastClickedMarker = marker
            baseFragmentViewModel.lastClickedDealer(dealerBO)
            updateInfoBox(dealerBO)
        } else {
            MyMLogger.w("The marker or dealer is null")
        }
    }

    private fun updateInfoBox(dealerBO: DealerMYM?) {
        // Sets currentDealer, which the navigate and "more" buttons use, hides both banners while
        // the info box is visible, and fills in the name, advisor rating and the distance from the
        // last location.
        if (dealerBO == null) return
        baseFragmentViewModel.currentDealer(dealerBO)
        bannerInfo?.visibility = View.GONE
        bannerPdvFavorite?.visibility = View.GONE
        AnimationUtils.showFadeIn(requireView().findViewById(R.id.layout_dealer_info1))
        requireView().findViewById<DealerAdvisorRatingLayout>(R.id.group_advisor).initAsDealerAPV(dealerBO.toMMX(), true)
        requireView().findViewById<CustomTextView>(R.id.txtTitle).text = dealerBO.name
        requireView().findViewById<CustomTextView>(R.id.txtDistance).text = baseFragmentViewModel.updateInfoBox(baseFragmentViewModel.lastLocation, dealerBO)
        // The appointment warning applies only when not isDS(), embedded, and checkPRDV is set. No
        // warning is shown for a PRDV dealer in the same country, an ERCS dealer or an RI dealer.
        if (!baseFragmentViewModel.isDS() && baseFragmentViewModel.isEmbedded && baseFragmentViewModel.checkPRDV) {
            if ((baseFragmentViewModel.isDealerPRDV(dealerBO) && baseFragmentViewModel.isDealerSameCountry(dealerBO)) || baseFragmentViewModel.isDealerERCS(
                    dealerBO
                ) || baseFragmentViewModel.isDealerRI(dealerBO)
            ) {
                requireView().findViewById<CustomTextView>(R.id.txt_no_prdv).visibility = View.GONE
            } else {
                requireView().findViewById<CustomTextView>(R.id.txt_no_prdv).visibility = View.VISIBLE
                if (!baseFragmentViewModel.isDealerSameCountry(dealerBO)
                ) requireView().findViewById<CustomTextView>(R.id.txt_no_prdv)
                    .setText(mymR.string.Appointment_Country_NotAllowed)
                // When both checks fail, this text replaces the country text set just above.
                // Example: a non-PRDV dealer abroad shows the no-appointment text, while a PRDV
                // dealer abroad shows the country text.
                if (!baseFragmentViewModel.isDealerPRDV(dealerBO)
                ) requireView().findViewById<CustomTextView>(R.id.txt_no_prdv)
                    .setText(mymR.string.Appointment_DealerLocator_NoRdv_Text)
            }
        }
    }

    /**
     * print all markers on map
     */
    private fun displayResults() {
        // Every marker is removed, so the selection and ids are reset before redrawing. Nothing is
        // drawn when geoUtil rejects the search origin.
        lastClickedMarker = null
        markerIds.clear()
        val map = map
        map?.clear()
        if (baseFragmentViewModel.geoUtil(
                baseFragmentViewModel.fromLatitude, baseFragmentViewModel.fromLongitude
            )
        ) {
            val markersList = drawMarkers()
            // zoom takes precedence: the camera fits the drawn markers. Otherwise, with
            // shouldCenterMap set, it pans to the search origin at the current zoom.
            if (baseFragmentViewModel.zoom) {
                zoomAroundMarkers(markersList)
            } else if (baseFragmentViewModel.shouldCenterMap) {
                val map = map
                map?.animateCamera(
                    CameraUpdateFactory.newLatLng(
                        LatLng(
                            baseFragmentViewModel.fromLatitude.toDouble(),
                            baseFragmentViewModel.fromLongitude.toDouble()
                        )
                    )
                )
            }
            checkDealerFavoriteShortcutVisibility()
            // && binds tighter than ||. The favorite is selected when its marker exists and the
            // favorite shortcut was used, or on the first embedded draw with an O2X VIN unless the
            // O2X tab hides the favorite. A null marker there only logs a warning in
            // setCurrentMarker.
            if (dealerFavoriteMarker != null && baseFragmentViewModel.isCenteringOnFavorite || baseFragmentViewModel.isEmbedded && baseFragmentViewModel.isFirstStart && baseFragmentViewModel.isExistO2XVIN && (!baseFragmentViewModel.isTabO2XSelected ||
                                                !baseFragmentViewModel.isPDVFavoriteNotO2X())
            ) {
                setCurrentMarker(dealerFavoriteMarker, baseFragmentViewModel.dealerBOFavorite)
                addMarginsToInfoBox()
                dealerLocatorSharedViewModel.showDealerSelected(
                    baseFragmentViewModel.dealerBOFavorite, baseFragmentViewModel.isVinO2XVehicle() && !baseFragmentViewModel.isTabO2XSelected
                )
                mListener?.onDealerSelected(baseFragmentViewModel.dealerBOFavorite?.toMMX(), baseFragmentViewModel.isVinO2XVehicle() && !baseFragmentViewModel.isTabO2XSelected
                )
            }
            // Cleared after the first draw with an accepted origin, so the embedded auto-selection
            // happens once.
            baseFragmentViewModel.isFirstStart(false)
        }
    }

    /**
     * Lifts the info box above the bottom button by button_height, except when embedded.
     * unselectedDealer sets the margin back to zero.
     */
    private fun addMarginsToInfoBox() {
        if (!baseFragmentViewModel.isEmbedded) {
            val params =
                requireView().findViewById<View>(R.id.layout_dealer_info1).layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(
                0, 0, 0, resources.getDimensionPixelSize(mymR.dimen.button_height)
            )
            requireView().findViewById<View>(R.id.layout_dealer_info1).layoutParams = params
        }
    }

    /**
     * Zoom around the list of markers on the Dealer locator map
     *
     * @param markersList the markers list
     */
    private fun zoomAroundMarkers(markersList: List<Marker>) {
        if (map == null) {
            MyMLogger.w("map is null")
            return
        }
        // With no markers, the camera goes to the search origin at DEFAULT_ZOOM.
        if (markersList.isEmpty()) {
            val cu = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    baseFragmentViewModel.fromLatitude.toDouble(), baseFragmentViewModel.fromLongitude.toDouble()
                ), baseFragmentViewModel.DEFAULT_ZOOM
            )
            map?.animateCamera(cu)
        } else {
            val markersToZoom = ArrayList(markersList)
            // Drops the appended last-clicked marker so the view fits the search results. Example:
            // 5 results plus the last-clicked dealer give 6 markers, 6 > 5, so 5 are fitted. A
            // single marker is always kept.
            if (markersList.size > 1 && markersList.size > (baseFragmentViewModel.filteredResults?.size ?: 0)) markersToZoom.removeAt(markersList.size - 1)
            val builder = LatLngBounds.Builder()
            for (m in markersToZoom) builder.include(m.position)
            val bounds = builder.build()
            // Fits all kept markers with 100 px of padding.
            val cu = CameraUpdateFactory.newLatLngBounds(bounds, 100)
            map?.animateCamera(cu)
        }
    }

    private fun drawMarkers(): List<Marker> {
        val result: MutableList<Marker> = ArrayList()
        // Adds ids in the order of filteredResults, skipping dealers that get no marker.
        // onMarkerClick depends on this order.
        for (dealerBO in baseFragmentViewModel.filteredResults ?: emptyList()) {
            val marker = initMarker(dealerBO)
            if (marker != null) {
                markerIds.add(marker.id)
                result.add(marker)
            }
        }
        if (baseFragmentViewModel.lastClickedDealer != null) {
            // The last-clicked dealer is kept when no filter is active or at least one active
            // filter matches it. Otherwise the selection is dropped.
            var filterOkForLastClickedDealer = baseFragmentViewModel.activeFilters.isEmpty()
            for (param in baseFragmentViewModel.activeFilters) {
                if (param.matchesDealer(baseFragmentViewModel.lastClickedDealer?.toMMX())) {
                    filterOkForLastClickedDealer = true
                    break
                }
            }
            if (filterOkForLastClickedDealer) {
                // Drawn again after the results, whether or not it is one of them, so its marker
                // is always at the last index of markerIds, and then selected.
                lastClickedMarker = initMarker(baseFragmentViewModel.lastClickedDealer)
                if (lastClickedMarker != null) {
                    markerIds.add(lastClickedMarker!!.id)
                    result.add(lastClickedMarker!!)
                    setCurrentMarker(lastClickedMarker, baseFragmentViewModel.lastClickedDealer)
                }
            } else {
                unselectedDealer()
            }
        }
        return result
    }


    /****************************************************************************************
     * Overriden com.base.view.fragments.BaseSupportMapFragment
     * locationPermissionsEnabled
     * locationPermissionsDisabled
     ****************************************************************************************/
    override fun locationPermissionsEnabled() {
        // Permission may be granted after the map is ready, so the map is configured here too, but
        // only if onMapReady has not already done it.
        if (!baseFragmentViewModel.mapSetting) {
            baseFragmentViewModel.setMapSetting(true)
            initMapConfiguration()
        }
        baseFragmentViewModel.locationPermissionsEnabled(true)
    }

    override fun locationPermissionsDisabled() {
        // Denial only shows the popup. The map stays without the my-location layer.
        showLocationDeniedPopup()
    }
}
