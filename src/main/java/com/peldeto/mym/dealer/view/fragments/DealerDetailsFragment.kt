/*
 * Shows one dealer's details: name, address, phone, email, opening hours, businesses, services,
 * ratings, a static map preview and actions to favorite, call, navigate and start PRDV flows. The
 * dealer arrives as a parcelable under EXTRA_DEALER (for the MMX entry, onCreate first converts
 * the DealerBO into that slot), is copied into the view model in onActivityCreated, and
 * refreshData then fills every section from it. Favorite state lives in the view model's
 * isFavorite, recomputed from the shared locator view model's user dealer ids. Add and remove
 * requests answer through LiveData observed in initObservers, which end in setFavoriteDealer. The
 * map arrives later in onMapReady, which places the marker with an icon chosen from that same
 * favorite state.
 */
package com.peldeto.mym.dealer.view.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.base.domain.entities.BusinessMYM
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.EnumTypeDealerMYM
import com.base.domain.entities.OpeningHourMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.ServicesMYM
import com.base.domain.entities.toMym
import com.base.utils.PhoneUtils
import com.base.view.fragments.BaseSupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.activity.dealer.LCVInfoDialog
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerAddReviewActivity
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerSelectTypeDialogFragment
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.domainDealerDetailsModule
import com.peldeto.mym.dealer.framework.di.vmDealerDetailsViewModel
import com.peldeto.mym.dealer.view.activities.DealerDetailsActivity
import com.peldeto.mym.dealer.view.viewmodel.DealerDetailsFragmentViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.utilities.MymGTMHelper
import com.peldeto.mym.utilities.ResourceUtil
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.DealerAdvisorRatingLayout
import com.peldeto.mym.R as mymR
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

/**
 * Error codes from favorite add and remove; the observers in initObservers compare errorCode with
 * the literals 150, 151 and 153, which equal these values.
 */
const val ERROR_NOT_FOUND = 150
const val ERROR_ALREADY_ADDED = 151
const val ERROR_ALREADY_REMOVED = 153

/**
 * Uses baseFragmentViewModel, map, mapUtils and carRepository inherited from
 * BaseSupportMapFragment, and registers itself as the callback that receives the GoogleMap.
 */
class DealerDetailsFragment: BaseSupportMapFragment<DealerDetailsFragmentViewModel>(
    DealerDetailsFragmentViewModel::class), OnMapReadyCallback {

    companion object {
        val EXTRA_EMBEDDED = "EXTRA_EMBEDDED"
        val EXTRA_CHECK_PRDV = "EXTRA_CHECK_PRDV"
        val EXTRA_BO = "EXTRA_BO"
        val EXTRA_DEALER_EXTRA_BO = "EXTRA_DEALER_EXTRA_BO"
        /**
         * Service code that populateAvailableServicesListView always lists, matched ignoring case,
         * with its own icon instead of the generic one.
         */
        val CITROEN_RACING = "APV_CITRACING"
        val MAP_ZOOM_LEVEL = 15f
        val EXTRA_DEALER = "EXTRA_DEALER"
        val EXTRA_DEALER_MMX = "EXTRA_DEALER_MMX"
        val EXTRA_FROM = "EXTRA_FROM"
        /**
         * Boolean argument key; when true, onCreate overwrites EXTRA_DEALER with the DealerBO
         * stored under EXTRA_DEALER_MMX, converted by toMym.
         */
        val MMX = "mmx"

        /**
         * Used by locator flows; EXTRA_SHOW_PRDV_BUTTONS is not put here, so onActivityCreated
         * falls back to its default of true.
         */
        fun newInstance(
            dealerBO: DealerMYM,
            fromQuery: String,
            isEmbbeded: Boolean
        ): DealerDetailsFragment {
            val dealerDetailsFragment = DealerDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_DEALER, dealerBO)
            bundle.putString(EXTRA_FROM, fromQuery)
            bundle.putBoolean(EXTRA_EMBEDDED, isEmbbeded)
            dealerDetailsFragment.arguments = bundle
            return dealerDetailsFragment
        }

        /**
         * EXTRA_FROM and EXTRA_EMBEDDED are not put here, so onActivityCreated reads fromQuery as
         * null and isEmbbeded as false.
         */
        fun newInstance(dealer: DealerMYM, showPRDVButtons: Boolean): DealerDetailsFragment {
            val dealerDetailsFragment = DealerDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_DEALER, dealer)
            bundle.putBoolean(DealerDetailsActivity.EXTRA_SHOW_PRDV_BUTTONS, showPRDVButtons)
            dealerDetailsFragment.arguments = bundle
            return dealerDetailsFragment
        }
    }

    /**
     * Child map fragment looked up in onActivityCreated and removed in onDestroyView.
     */
    private var mapFragment: SupportMapFragment? = null
    /**
     * Stays null until onMapReady; refreshFavorite skips the icon update while it is null.
     */
    private var marker: Marker? = null
    /**
     * Zoom handed to initGoogleMapV2Light in onMapReady.
     */
    private val MAP_ZOOM_LEVEL = 15f
    /**
     * Obtained with sharedViewModel, so it is scoped to the host activity and is the same instance
     * as any other fragment there obtains; it supplies the user's dealer ids and the marker icons.
     */
    private val dealerLocatorSharedViewModel by sharedViewModel<DealerLocatorViewModel>()
    private val phoneUtils: PhoneUtils by inject()


    /**
     * Runs before onActivityCreated, so the converted dealer is already in arguments when that
     * method reads EXTRA_DEALER.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null) {
            if(arguments?.getBoolean(MMX) == true){
                getFragBundle(arguments)
            }
        }
    }

    /**
     * Rewrites the fragment's own argument bundle; if no DealerBO is stored under EXTRA_DEALER_MMX
     * the bundle is left unchanged.
     */
    private fun getFragBundle(arguments: Bundle?) {
        val dealerDealerBO = arguments?.getParcelable<DealerBO>(EXTRA_DEALER_MMX)

        dealerDealerBO?.let { myDealer ->
            arguments?.putParcelable(EXTRA_DEALER, myDealer.toMym())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needed for onOptionsItemSelected to receive the dealer locator action.
        setHasOptionsMenu(true)
        return inflater.inflate(
            R.layout.fragment_dealer_details_refacto,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            // When arguments exist they take priority and the saved bundle is ignored; the saved
            // branch below does not restore showPRDVButtons, which keeps the view model's current
            // value.
            baseFragmentViewModel.dealerBO = arguments?.getParcelable(EXTRA_DEALER)
            baseFragmentViewModel.setfromQuery(arguments?.getString(EXTRA_FROM))
            baseFragmentViewModel.setIsEmbbeded(arguments?.getBoolean(EXTRA_EMBEDDED) ?: false)
            // Defaults to true when the key is absent, as with the three-argument newInstance.
            baseFragmentViewModel.showPRDVButtons = arguments?.getBoolean(DealerDetailsActivity.EXTRA_SHOW_PRDV_BUTTONS, true) ?: false
        } else if (savedInstanceState != null) {
            baseFragmentViewModel.dealerBO = savedInstanceState.getParcelable(EXTRA_DEALER)
            baseFragmentViewModel.setfromQuery(savedInstanceState.getString(EXTRA_FROM))
            baseFragmentViewModel.setIsEmbbeded(savedInstanceState.getBoolean(EXTRA_EMBEDDED))
        }
        // Embedded screens get 16 dp of top padding, converted to pixels for the current density.
        if (baseFragmentViewModel.isEmbbeded) {
            view?.setPadding(0, UIUtils.dpToPx(requireContext(), 16), 0, 0)
        }
        // Hidden up front; refreshData shows it again only when at least one PRDV button ends up
        // visible.
        requireView().findViewById<LinearLayout>(R.id.group_buttons).visibility = View.GONE
        // Favorite dealer management
        val isBusinessAdded: Boolean = baseFragmentViewModel.businessBO(baseFragmentViewModel.dealerBO)

        // The saved culture and the dealer's culture are compared ignoring case, so "ab" and "AB"
        // count as the same country.
        val selectedCulture = CultureConfigurationService(requireContext()).getSavedCulture()
        baseFragmentViewModel.setIsUserCountry(selectedCulture.equals(baseFragmentViewModel.dealerBO?.culture, true))
        // Favorite button only for eligible dealers in the user's country
        if (isBusinessAdded && baseFragmentViewModel.isUserCountry) {
            // Only the click listener is attached here; the label and icon are set by the posted
            // block below and by refreshFavorite.
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)
                .setOnClickListener {
                    // Both analytics events are pushed before toggleFavorite, so they are sent
                    // even when the toggle later opens a dialog or does nothing.
                    baseFragmentViewModel.pushClickEvent(
                        "DEALER_LOCATOR_DETAILS",
                        "CLICK_PREF_DEALER",
                        "SET_DEALER_PREFERRED"
                    )
                    baseFragmentViewModel.pushCustomEvent(
                        "FAVORITE_DEALER",
                        "CALL_MY_FVORITE_DEALER",
                        ""
                    )
                    toggleFavorite()
                }
        } else {
            // For dealers that fail either check, the favorite label, its hint, the progress bar
            // and the call separator are all removed from the layout.
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)?.visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.txt_dealer_not_favorite)?.visibility =
                View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress_dealer)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.view_call)?.visibility = View.GONE
        }
        // ERCS and RI dealers keep the favorite label but disabled, show the not-favorite hint and
        // tint the start drawable with btnValidateBackgroundDisabled; the ERCS branch is tested
        // first, so a dealer matching both checks takes it.
        if (DealerHelper.isDealerERCS(baseFragmentViewModel.dealerBO?.toMMX())) {
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)?.isEnabled = false
            requireView().findViewById<TextView>(R.id.txt_dealer_not_favorite)?.visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)
                ?.compoundDrawablesRelative?.get(0)
                ?.setColorFilter(
                    resources.getColor(
                        mymR.color.btnValidateBackgroundDisabled,
                        null
                    ), PorterDuff.Mode.SRC_IN
                )

        } else if (DealerHelper.isDealerRI(baseFragmentViewModel.dealerBO?.toMMX())) {
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)?.isEnabled = false
            requireView().findViewById<TextView>(R.id.txt_dealer_not_favorite)?.visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)
                ?.compoundDrawablesRelative?.get(0)
                ?.setColorFilter(
                    resources.getColor(
                        mymR.color.btnValidateBackgroundDisabled,
                        null
                    ), PorterDuff.Mode.SRC_IN
                )
        }
        // Sets isFavorite before the posted block and onResume read it.
        refreshUserDealerAPV()
        // Posted to run after the current layout pass; setting new compound drawables discards the
        // earlier tint, which is why the disabled tint is applied again at the end of this block.
        requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite).post {
            if (baseFragmentViewModel.isFavorite) {
                requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)?.text =
                    getString(mymR.string.DealerCard_Favorite)
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    requireView().findViewById(R.id.txt_dealer_favorite),
                    mymR.drawable.ic_dealer_details_fave_on,
                    0,
                    0,
                    0
                );
            } else {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    requireView().findViewById(R.id.txt_dealer_favorite),
                    mymR.drawable.ic_dealer_details_fave_off,
                    0,
                    0,
                    0
                );
                requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)?.text =
                    getString(mymR.string.DealerCard_AddFavorite)
            }
            if (requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)?.isEnabled == false) {
                requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)
                    ?.compoundDrawablesRelative?.get(0)
                    ?.setColorFilter(resources.getColor(mymR.color.btnValidateBackgroundDisabled, null), PorterDuff.Mode.SRC_IN)
            }
        }

        // Valet Dealers
        val shouldShowValet = (baseFragmentViewModel.isDs() && DealerHelper.isDealerValet(baseFragmentViewModel.dealerBO?.toMMX())) || (baseFragmentViewModel.isCitreon() == true && baseFragmentViewModel.dealerBO?.toMMX()?.isJockey() == true)
        // The call button appears when isDs() holds for a valet dealer, or isCitreon() holds for a
        // jockey dealer.
        if (shouldShowValet) {
            requireView().findViewById<CustomTextView>(R.id.btn_call).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_address)?.visibility = View.VISIBLE
            // The analytics label depends on which condition qualified, checked again at click
            // time; the number comes from the MMX conversion and falls back to an empty string.
            requireView().findViewById<CustomTextView>(R.id.btn_call)
                .setOnClickListener { v: View? ->
                    if (baseFragmentViewModel.isCitreon() == true && baseFragmentViewModel.dealerBO?.toMMX()?.isJockey() == true) {
                        baseFragmentViewModel.pushClickEvent(
                            "HOME_O2X_GARAGE_DETAIL_SHEET",
                            "CLICK_O2X_BUTTON",
                            "OPEN_O2X_CALL_THIS_SERVICE_VALET"
                        )
                    } else {
                        baseFragmentViewModel.pushClickEvent(
                              "DEALER_LOCATOR_DETAILS",
                             "CLICK_VALET_BUTTON",
                              "CALL_DSVALET"
                        )
                    }
                    phoneUtils.callNumber(baseFragmentViewModel.dealerBO?.toMMX()?.phoneNumber ?: "")
                }
        } else if (requireView().findViewById<CustomTextView>(R.id.btn_call) != null) {
            requireView().findViewById<CustomTextView>(R.id.btn_call).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_address)?.visibility = View.GONE
        }

        // Missing coordinates become 0.0, so navigation then targets latitude 0, longitude 0.
        requireView().findViewById<View>(R.id.btn_navigate).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY")
            mapUtils.launchGoogleMapsForNavigation(
                baseFragmentViewModel.dealerBO?.latitude?.toDouble() ?: 0.0,
                baseFragmentViewModel.dealerBO?.longitude?.toDouble() ?: 0.0)
        }

        // Map fragment initialization
        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        // Must run after dealerBO and the flags are set above, since every section reads them.
        refreshData()
        initLCVDealerInfoCard()
    }

    /**
     * On the first resume isFavorite already reflects refreshUserDealerAPV from onActivityCreated,
     * so the screen event name matches the shown state.
     */
    override fun onResume() {
        super.onResume()
        if(baseFragmentViewModel.isFavorite) {
            baseFragmentViewModel.pushOpenScreenEvent("PREF_DEALER_LOCATOR", "DEALER_LOCATOR_DETAILS")
        } else {
            baseFragmentViewModel.pushOpenScreenEvent("DEALER_LOCATOR_DETAILS", "DEALER_LOCATOR_DETAILS")
        }
    }

    /**
     * Koin modules the base class loads to supply DealerDetailsFragmentViewModel and its
     * dependencies.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmDealerDetailsViewModel, domainDealerDetailsModule)
    }

    /**
     * Also called from onActivityResult with the existing map, to redraw the marker for a newly
     * chosen dealer.
     */
    override fun onMapReady(maps: GoogleMap) {
        map = maps
        if (map == null) {
            return
        }
        map?.let { googleMap ->
            googleMap.uiSettings?.setAllGesturesEnabled(false)
            // Gestures are disabled and the map view is made non-clickable, so the map is only a
            // static preview; a dealer with no coordinates is drawn at 0,0.
            marker = mapUtils.initGoogleMapV2Light(
                googleMap,
                baseFragmentViewModel.dealerBO?.latitude ?: 0F,
                baseFragmentViewModel.dealerBO?.longitude ?: 0F,
                dealerLocatorSharedViewModel.getMarkerIconResourceId(
                    baseFragmentViewModel.dealerBO,
                    true,
                    baseFragmentViewModel.isFavorite
                ),
                MAP_ZOOM_LEVEL
            )
            // Disable clicks on the map
            mapFragment?.view?.isClickable = false
            // Favorite state is recomputed here and the marker and label updated, since it may
            // have changed between onActivityCreated and the map becoming ready.
            refreshUserDealerAPV()
            refreshFavorite()
        } ?: run {
            map = null
        }
    }

    /**
     * isFavorite is true when the dealer id equals the value from getUserDealerAPVIds, ignoring
     * case; by Kotlin's nullable equals, a null id gives true only when that value is also null.
     */
    private fun refreshUserDealerAPV() {
        baseFragmentViewModel.isFavorite = baseFragmentViewModel.dealerBO?.id.equals(
            dealerLocatorSharedViewModel.getUserDealerAPVIds(),
            true
        )
    }

    /**
     * commitAllowingStateLoss keeps the removal from throwing when the fragment state has already
     * been saved.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (mapFragment != null) {
            childFragmentManager.beginTransaction().remove(mapFragment!!).commitAllowingStateLoss()
        }
    }

    /**
     * Saves only the dealer, fromQuery and the embedded flag; onActivityCreated reads them back
     * only when arguments are null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(EXTRA_DEALER, baseFragmentViewModel.dealerBO)
        outState.putString(EXTRA_FROM, baseFragmentViewModel.fromQuery)
        outState.putBoolean(EXTRA_EMBEDDED, baseFragmentViewModel.isEmbbeded)
        super.onSaveInstanceState(outState)
    }

    /**
     * Brings the marker icon and the favorite label in line with isFavorite; it uses the left-side
     * drawable slots rather than the relative ones set in onActivityCreated.
     */
    private fun refreshFavorite() {
        marker?.setIcon(
            BitmapDescriptorFactory.fromBitmap(
                ResourceUtil.getBitmap(
                    context,
                    dealerLocatorSharedViewModel.getMarkerIconResourceId(
                        baseFragmentViewModel.dealerBO,
                        true,
                        baseFragmentViewModel.isFavorite
                    )
                )
            )
        );
        if (requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite) != null) {
            if (baseFragmentViewModel.isFavorite) {
                requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite).setText(mymR.string.DealerCard_Favorite)
                requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        mymR.drawable.ic_dealer_details_fave_on,
                        0,
                        0,
                        0
                    )
            } else {
                requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite).setText(mymR.string.DealerCard_AddFavorite)
                requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        mymR.drawable.ic_dealer_details_fave_off,
                        0,
                        0,
                        0
                    )
            }
            // New drawables drop any earlier tint, so a disabled label is tinted again with the
            // disabled color.
            if (requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)?.isEnabled == false) {
                requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)
                    ?.compoundDrawables?.get(0)
                    ?.setColorFilter(resources.getColor(mymR.color.btnValidateBackgroundDisabled, null), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Opens the dealer locator with ACTION_USER_DEALER_CHANGE for a result; onActivityResult
     * handles the answer through REQUEST_CODE_USER_DEALER_CHANGE.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (R.id.action_dealer_locator == item.itemId) {
            intentTo(
                requireContext(),
                Activities.DealerLocatorActivity
            ).apply {
                action = DealerDetailsActivity.ACTION_USER_DEALER_CHANGE
            }.run {
                startActivityForResult(
                    this,
                    DealerDetailsActivity.REQUEST_CODE_USER_DEALER_CHANGE
                )
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called from onActivityCreated and again from onActivityResult after the dealer changes, so
     * each branch sets or clears state rather than relying on the layout defaults.
     */
    private fun refreshData() {
        requireView().findViewById<CustomTextView>(R.id.txt_name).text = baseFragmentViewModel.dealerBO?.name
        // A null address leaves the previous address text in place.
        if (baseFragmentViewModel.dealerBO?.address != null) {
            requireView().findViewById<CustomTextView>(R.id.txt_address).text = baseFragmentViewModel.formatAddress(
                baseFragmentViewModel.dealerBO?.address,
                baseFragmentViewModel.dealerBO
            )
        }
        requireView().findViewById<CustomTextView>(R.id.txt_tel).text = baseFragmentViewModel.dealerBO?.phoneNumber
        // Without a phone number the field is disabled and its listener cleared, so after a dealer
        // change it cannot keep calling the previous dealer.
        if (baseFragmentViewModel.dealerBO?.phoneNumber == null) {
            requireView().findViewById<CustomTextView>(R.id.txt_tel).isEnabled = false
            requireView().findViewById<CustomTextView>(R.id.txt_tel).setOnClickListener(null)
        } else {
            requireView().findViewById<CustomTextView>(R.id.txt_tel).text = baseFragmentViewModel.dealerBO?.phoneNumber
            requireView().findViewById<CustomTextView>(R.id.txt_tel)
                .setOnClickListener {
                    baseFragmentViewModel.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_PHONE", "CALL_DEALER")
                    phoneUtils.callNumber(baseFragmentViewModel.dealerBO?.phoneNumber ?: "")
                }
        }

        // A null or empty email shows "-" and turns the field off; otherwise a tap opens an email
        // to that address with an empty subject and body.
        if (baseFragmentViewModel.dealerBO?.email.isNullOrEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.txt_email).text = "-"
            requireView().findViewById<CustomTextView>(R.id.txt_email).isEnabled = false
            requireView().findViewById<CustomTextView>(R.id.txt_email)
                .setOnClickListener(null)
        } else {
            requireView().findViewById<CustomTextView>(R.id.txt_email).text = baseFragmentViewModel.dealerBO?.email
            requireView().findViewById<CustomTextView>(R.id.txt_email)
                .setOnClickListener {
                    baseFragmentViewModel.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_MAIL", "EMAIL_DEALER")
                    phoneUtils.sendEmail(
                        arrayOf(baseFragmentViewModel.dealerBO?.email.orEmpty()),
                        "",
                        ""
                    )
                }
        }

        // A null or empty hours list shows the unavailable-info text.
        populateOpeningHoursListView(baseFragmentViewModel.dealerBO?.openingHours)

        if (baseFragmentViewModel.dealerBO?.businesses != null) {
            populateAvailableBusinessListView(
                baseFragmentViewModel.dealerBO?.businesses ?: listOf()
            );
        }

        // Services are listed only when isCitreon() holds and the dealer has a services list.
        if (baseFragmentViewModel.isCitreon()) {
            if (baseFragmentViewModel.dealerBO?.services != null) {
                populateAvailableServicesListView(
                    baseFragmentViewModel.dealerBO?.services ?: listOf()
                )
            }
        }

        // populateAvailableDealerRates runs before refreshAdvisorAddReview; both read isAPV.
        populateAvailableDealerRates()
        refreshAdvisorAddReview()

        // PRDV buttons only when not embedded and showPRDVButtons is set; initPRDVButtons decides
        // their enabled state and visibility, and the lines below only adjust colors from that
        // outcome.
        if (!baseFragmentViewModel.isEmbbeded &&
            baseFragmentViewModel.showPRDVButtons) {
            val dealerBO: DealerBO? = baseFragmentViewModel.dealerBO?.toMMX()
            val btnRDV = requireView().findViewById<CustomButton>(R.id.btn_rdv)
            val btnDevis = requireView().findViewById<CustomButton>(R.id.btn_devis)
            DealerHelper.initPRDVButtons(
                context,
                dealerBO,
                btnRDV,
                btnDevis,
                DealerHelper.onClickPRDVNoContext(context, baseFragmentViewModel.dealerBO?.toMMX(), true),
                DealerHelper.onClickDevisNoContext(context, baseFragmentViewModel.dealerBO?.toMMX(), true)
            )
            // Outside isDs() both buttons get white text; under isDs() only a disabled button gets
            // white text on the disabled background.
            if (!baseFragmentViewModel.isDs()) {
                btnRDV.setTextColor(Color.WHITE)
                btnDevis.setTextColor(Color.WHITE)
            }
            if (!btnRDV.isEnabled) {
                btnRDV.setBackgroundColor(ContextCompat.getColor(requireContext(), mymR.color.disabledColor))
                if (baseFragmentViewModel.isDs()) {
                    btnRDV.setTextColor(Color.WHITE)
                }
            }
            if (!btnDevis.isEnabled) {
                btnDevis.setBackgroundColor(ContextCompat.getColor(requireContext(), mymR.color.disabledColor))
                if (baseFragmentViewModel.isDs()) {
                    btnDevis.setTextColor(Color.WHITE)
                }
            }
            // The group is hidden only when neither button is visible.
            if (btnRDV.visibility != View.VISIBLE && btnDevis.visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.group_buttons).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.group_buttons).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<CustomButton>(R.id.btn_rdv).visibility = View.GONE
            requireView().findViewById<CustomButton>(R.id.btn_devis).visibility = View.GONE
        }
    }

    /**
     * Runs for the request code of the options-menu locator, or for any result whose data carries
     * that code under EXTRA_REQUEST_CODE, since && binds tighter than ||.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (DealerDetailsActivity.REQUEST_CODE_USER_DEALER_CHANGE == requestCode || data != null &&
            DealerDetailsActivity.REQUEST_CODE_USER_DEALER_CHANGE == data.getIntExtra(DealerDetailsActivity.EXTRA_REQUEST_CODE, 0)
        ) {
            // On RESULT_OK the first preferred APV dealer replaces the shown dealer, the whole
            // screen is refilled and the map redrawn; with no preferred dealer only the stored id
            // is cleared.
            if (Activity.RESULT_OK == resultCode) {
                val favoriteDealers =
                    baseFragmentViewModel.listUserPrefererredDealers(EnumBusinessMYM.APV)
                if (favoriteDealers != null && favoriteDealers.isNotEmpty()) {
                    // Only the first entry of the preferred list is used.
                    var favoriteDealer = favoriteDealers[0]

                    baseFragmentViewModel.userDealerAPVID = favoriteDealer.id ?: ""
                    baseFragmentViewModel.isFavorite = true
                    baseFragmentViewModel.dealerBO = favoriteDealer
                    refreshData()
                    if (mapFragment != null) {
                        map?.let { onMapReady(it) }
                    }
                } else {
                    baseFragmentViewModel.userDealerAPVID = ""
                }
                refreshFavorite()
            }
        }
    }

    /**
     * The last APV description and the last GENERAL description are kept, and APV wins in
     * setOpeningHoursText; for example GENERAL "9-18" and APV "8-12" shows "8-12". If neither code
     * has a description, the text view is left unchanged.
     */
    private fun populateOpeningHoursListView(openingHours: List<OpeningHourMYM>?) {
        if (openingHours == null || openingHours.isEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.txt_horaires).setText(mymR.string.Common_UnavailableInfo)
        } else {
            var txtHourGeneral: String? = null
            var txtHourAPV: String? = null
            for (openingHour in openingHours) {
                if ("APV" == openingHour.code && openingHour.description != null) {
                    txtHourAPV = openingHour.description
                } else if ("GENERAL" == openingHour.code && openingHour.description != null) {
                    txtHourGeneral = openingHour.description
                }
            }
            setOpeningHoursText(txtHourAPV, txtHourGeneral)
        }
    }

    /**
     * The container is emptied first, so repeated calls after a dealer change do not duplicate
     * rows; only businesses accepted by the view model's populateAvailableBusinessListView get a
     * row.
     */
    private fun populateAvailableBusinessListView(businessBOs: List<BusinessMYM>) {
        //filter the list to apply filters
        requireView().findViewById<LinearLayout>(R.id.container_businesses).removeAllViews();
        for (businessBO in businessBOs) {
            if (baseFragmentViewModel.populateAvailableBusinessListView(businessBO)) {
                // Inflated with the container as parent so its layout params apply, but not
                // attached until addView below.
                @SuppressLint("InflateParams") val itemView =
                    LayoutInflater.from(activity).inflate(
                        R.layout.item_dealer_service_refacto,
                        requireView().findViewById<LinearLayout>(R.id.container_businesses),
                        false
                    ) as ViewGroup
                // Set the label
                val txtLabel = itemView.findViewById<TextView>(R.id.label_service)
                txtLabel.isAllCaps = true;
                txtLabel.text = businessBO.description
                // Set the right icon
                val serviceIcon = itemView.findViewById<ImageView>(R.id.icon_service)
                // The icon is picked by matching the code against EnumBusiness names VN, VO, APV,
                // PR and A, with the generic icon for any other code.
                var iconRes = mymR.drawable.ic_dealer_service_generic
                iconRes = if (EnumBusiness.VN.name == businessBO.code) {
                    mymR.drawable.ic_dealer_service_vn
                } else if (EnumBusiness.VO.name == businessBO.code) {
                    mymR.drawable.ic_dealer_service_vo
                } else if (EnumBusiness.APV.name == businessBO.code) {
                    mymR.drawable.ic_dealer_service_apv
                } else if (EnumBusiness.PR.name == businessBO.code) {
                    mymR.drawable.ic_dealer_service_pr
                } else if (EnumBusiness.A.name == businessBO.code) {
                    mymR.drawable.ic_dealer_service_A
                } else {
                    mymR.drawable.ic_dealer_service_generic
                }
                // Under isDs() no icon is set, so the layout's own image stays.
                if (!baseFragmentViewModel.isDs()) {
                    serviceIcon.setImageResource(iconRes)
                }

                requireView().findViewById<LinearLayout>(R.id.container_businesses)
                    .addView(itemView)
            }
        }
    }

    /**
     * Also clears its container first; rows are added for the companion's special service code or
     * for services passing isServiceInFilters.
     */
    private fun populateAvailableServicesListView(servicesBOs: List<ServicesMYM>) {
        //filter the list to apply filters
        requireView().findViewById<LinearLayout>(R.id.container_services).removeAllViews()
        for (serviceBO in servicesBOs) {
            if (CITROEN_RACING.equals(serviceBO.code, ignoreCase = true)
                || baseFragmentViewModel.isServiceInFilters(serviceBO)
            ) {
                @SuppressLint("InflateParams") val itemView =
                    LayoutInflater.from(activity).inflate(
                        R.layout.item_dealer_service_refacto,
                        requireView().findViewById<LinearLayout>(R.id.container_services),
                        false
                    ) as ViewGroup
                // Set the label
                val txtLabel = itemView.findViewById<TextView>(R.id.label_service)
                txtLabel.isAllCaps = true;
                txtLabel.text = serviceBO.label

                // Set the right icon
                val serviceIcon = itemView.findViewById<ImageView>(R.id.icon_service)
                // The special code gets the A business icon; every other listed service gets the
                // generic one.
                if (CITROEN_RACING.equals(serviceBO.code, ignoreCase = true)) {
                    serviceIcon.setImageResource(mymR.drawable.ic_dealer_service_A)
                } else {
                    serviceIcon.setImageResource(mymR.drawable.ic_dealer_service_generic)
                }

                requireView().findViewById<LinearLayout>(R.id.container_services).addView(itemView)
            }
        }
    }

    /**
     * Html.fromHtml renders markup in the description; when both values are null the text view is
     * left unchanged.
     */
    private fun setOpeningHoursText(
        openingHoursAPV: String?,
        openingHoursGeneral: String?
    ) {
        if (openingHoursAPV != null) {
            requireView().findViewById<CustomTextView>(R.id.txt_horaires).text = Html.fromHtml(openingHoursAPV)
        } else if (openingHoursGeneral != null) {
            requireView().findViewById<CustomTextView>(R.id.txt_horaires).text = Html.fromHtml(openingHoursGeneral)
        }
    }

    /**
     * @return true if the user is in a commercial vehicle (LCV) flow
     */
    private val isCommercialVehicle: Boolean
        get() = baseFragmentViewModel.isCommercialVehicle()

    /**
     * checkDealerServiceType runs before isAPV and isVN are read here and later in
     * refreshAdvisorAddReview; with a null dealer the rating container is left untouched.
     */
    private fun populateAvailableDealerRates() {
        // Parse rating information
        if (baseFragmentViewModel.dealerBO != null) {
            baseFragmentViewModel.checkDealerServiceType(baseFragmentViewModel.dealerBO)
            if (baseFragmentViewModel.setRatings(
                    baseFragmentViewModel.isAPV,
                    baseFragmentViewModel.isVN,
                    baseFragmentViewModel.dealerBO
                )
            ) {
                // When setRatings returns true, two rating layouts are added full width, APV first
                // and then VN; otherwise the container is hidden.
                val ratingContainer = requireView().findViewById<LinearLayout>(R.id.container_rating_dealer)
                ratingContainer.removeAllViews()
                ratingContainer.visibility = View.VISIBLE
                DealerAdvisorRatingLayout(requireContext()).apply {
                    initAsDealerAPV(baseFragmentViewModel.dealerBO?.toMMX(), true)
                }.also { apvAdvisorLayout ->
                    ratingContainer
                        .addView(apvAdvisorLayout,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                }
                DealerAdvisorRatingLayout(requireContext()).apply {
                    initAsDealerVN(baseFragmentViewModel.dealerBO?.toMMX(), true)
                }.also { vnAdvisorLayout ->
                    ratingContainer
                        .addView(vnAdvisorLayout,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                }
            } else  {
                requireView().findViewById<LinearLayout>(R.id.container_rating_dealer).visibility = View.GONE
            }

        }
    }
    /**
     * The LCV card stays only for LCV Lantera in a commercial-vehicle flow when the dealer
     * lacks the LCV license. Otherwise all of its views are hidden.
     */
    fun initLCVDealerInfoCard() {
        if (baseFragmentViewModel.isLcvLantera() && baseFragmentViewModel.isCommercialVehicle() && !baseFragmentViewModel.isLCVLicenseAvailable(baseFragmentViewModel.dealerBO)) {
            // The dialog opens only when the dealer converts to MMX; the other LCV views stay as
            // the layout defines them.
            requireView().findViewById<CustomTextView>(R.id.txt_lcv).setOnClickListener {
                baseFragmentViewModel.dealerBO?.toMMX()?.let { LCVInfoDialog.newInstance(it) }
                    ?.show(childFragmentManager, "Lcv-Dialog")
            }
        } else {
            requireView().findViewById<CustomTextView>(R.id.txt_lcv).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.txtLcvKnowMore).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_group_lcv2).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_group_lcv3).visibility = View.GONE
        }
    }

    /**
     * An empty or null selected car VIN, a missing APV block note or isAPV being false hides the
     * advisor group, its progress bar and the review text.
     */
    private fun refreshAdvisorAddReview() {
        //does user belong to a dealer that allows an advisor review?
        if (
            baseFragmentViewModel.isAPV &&
            baseFragmentViewModel.dealerBO?.isBlockNoteAPVExist == true &&
            !TextUtils.isEmpty(carRepository.getSelectedCarVin())
        ) {
            view?.findViewById<TextView>(com.peldeto.mym.dealer.R.id.txt_dealer_review)?.setOnClickListener {
                onClickAdvisorReview()
            }
        } else {
            requireView().findViewById<View>(R.id.view_group_advisor).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress_advisor).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_review).visibility = View.GONE
        }
    }

    /**
     * With both APV and VN block notes the user picks the type in a dialog; otherwise the review
     * configuration is requested and the progress shown, and the outcome comes back through
     * bOGetAdvisorReviewConfigData or bOGetAdvisorReviewConfigErrorData.
     */
    private fun onClickAdvisorReview() {
        if (
            baseFragmentViewModel.dealerBO?.isBlockNoteAPVExist == true &&
            baseFragmentViewModel.dealerBO?.isBlockNoteVNExist == true)
        {
            baseFragmentViewModel.dealerBO?.toMMX()?.let { AdvisorDealerSelectTypeDialogFragment.newInstance(it) }
                ?.show(childFragmentManager, "advisor-select")
        } else {
            try {
                baseFragmentViewModel.getAdvisorDealerReviewConfiguration()
                // Shown only after the request call returns without NoConnectivityException; on
                // that exception the network error appears instead.
                requireView().findViewById<ProgressBar>(R.id.progress_advisor).visibility = View.VISIBLE
            } catch (exception: NoConnectivityException) {
                showNetworkError()
            }
        }
    }

    /**
     * When not favorite, an empty preferred list adds the dealer straight away; a null list or a
     * different first favorite (ids compared ignoring case) opens the replace dialog; if the first
     * favorite already is this dealer nothing happens. When favorite, a delete confirmation is
     * shown.
     */
    fun toggleFavorite() {
        if (!baseFragmentViewModel.isFavorite) {
            val favoriteDealers =
                baseFragmentViewModel.listUserPrefererredDealers(EnumBusinessMYM.APV)
            if (favoriteDealers?.isEmpty() == true) {
                doFaveDealer()
            } else if (!baseFragmentViewModel.dealerBO?.id.equals(favoriteDealers?.firstOrNull()?.id, true)) {
                confirmReplaceFavorite()
            }
        } else {
            confirmDeleteFavorite()
        }
    }

    /**
     * The dealer's business is set to APV before the add request; the progress stays visible and
     * the label unclickable until the isFavDealerAdded observer resets them.
     */
    private fun doFaveDealer() {
        try {
            baseFragmentViewModel.dealerBO?.business = EnumBusinessMYM.APV
            baseFragmentViewModel.addUserPreferredDealer()
            requireView().findViewById<ProgressBar>(R.id.progress_dealer).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite).isClickable = false
            // Caches are reset at once, before the add result arrives.
            resetPackagesCacheForFavoriteDealer(true)
        } catch (e: NoConnectivityException) {
            showNetworkError()
        }
    }

    /**
     * Confirming runs doFaveDealer; any exception while building or showing the dialog is caught,
     * so no dialog appears.
     */
    private fun confirmReplaceFavorite() {
        // Do you want to replace your actual favorite ?
        try {
            val message = getString(mymR.string.DealerCard_Favorite_Replace)
            val yes = getString(mymR.string.Common_Yes)
            val no = getString(mymR.string.Common_No)
            showConfirmDialog(
                message, yes, no
            ) { doFaveDealer() }
        } catch (e: Exception) {
        }
    }

    /**
     * Confirming runs doUnfaveDealer; exceptions are caught the same way as in
     * confirmReplaceFavorite.
     */
    private fun confirmDeleteFavorite() {
        try {
            val message = getString(mymR.string.DealerCard_Favorite_Confirm_Delete)
            val yes = getString(mymR.string.Common_Yes)
            val no = getString(mymR.string.Common_No)
            showConfirmDialog(message, yes, no) { doUnfaveDealer() }
        } catch (e: Exception) {
        }
    }

    /**
     * Mirrors doFaveDealer for removal, with isFavDealerRemoved restoring the progress bar and
     * label.
     */
    private fun doUnfaveDealer() {
        try {
            baseFragmentViewModel.dealerBO?.business = EnumBusinessMYM.APV
            baseFragmentViewModel.removeUserPreferredDealer()
            requireView().findViewById<ProgressBar>(R.id.progress_dealer).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite).isClickable = false
            resetPackagesCacheForFavoriteDealer(false)
        } catch (e: NoConnectivityException) {
            showNetworkError()
        }
    }

    /**
     * Acts only when a car VIN is selected: it clears the car cache, stores "true" under
     * "PREF_FAV_DEALER_CHANGED" plus the selected car's VIN (VIN "X1" gives
     * "PREF_FAV_DEALER_CHANGEDX1"), and under isPrdvNative deletes the stored operations.
     */
    private fun resetPackagesCacheForFavoriteDealer(wasFaved: Boolean) {
        if (!TextUtils.isEmpty(baseFragmentViewModel.getSelectedCarVin() ?: "")) {
            baseFragmentViewModel.resetCacheForCar()
            UserProfileService.getInstance()
                .updateUserPreference(
                    getUserEmail(),
                    "PREF_FAV_DEALER_CHANGED" + getSelectedCar()?.vin,
                    "true"
                )
            if (baseFragmentViewModel.isPrdvNative()) {
                getUserEmail()
                baseFragmentViewModel.deleteOperations()
                // Operations are fetched again only after adding a favorite, and only for a dealer
                // with a non-empty rrdi, using the dealer id or an empty string.
                if (wasFaved && !TextUtils.isEmpty(baseFragmentViewModel.dealerBO?.rrdi ?: "")) {
                    try {
                        baseFragmentViewModel.getOperations(baseFragmentViewModel.dealerBO?.id ?: "")
                    } catch (e: NoConnectivityException) {
                        showNetworkError()
                    }
                }
            }
        }
    }

    private fun isBusinessInFilters(businessBo: BusinessMYM): Boolean {
        return baseFragmentViewModel.isBusinessInFilters(businessBo)
    }

    /**
     * The distance text comes from the view model, computed from lastLocation and the dealer.
     */
    override fun onLocationEnabled() {
        requireView().findViewById<CustomTextView>(R.id.txt_distance)
            .setText(
                baseFragmentViewModel.getUpdateLocation(
                    baseFragmentViewModel.lastLocation,
                    baseFragmentViewModel.dealerBO
                )
            )
    }

    override fun locationPermissionsEnabled() {
        baseFragmentViewModel.locationPermissionsEnabled(true)
    }

    override fun locationPermissionsDisabled() {
    }

    override fun onLocationDisabled() {
    }

    /**
     * Base-class hook for view setup; here it only asks the view model for advisor information.
     */
    override fun initViews(view: View) {
        baseFragmentViewModel.callGetInfoForBoGetAdvisor()
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun initObservers() {
        // Each add result first hides the progress and makes the label clickable again; a true
        // success or error 151 marks the dealer as favorite, -1 shows the network error, and any
        // other code shows a mapped message, with a null code mapped as -1.
        baseFragmentViewModel.isFavDealerAdded.observe(viewLifecycleOwner){
            requireView().findViewById<ProgressBar>(R.id.progress_dealer).setVisibility(View.INVISIBLE)
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite).setClickable(true)
            when(it) {
                is ResultEvent.Success -> {
                    if (it.value) {
                        setFavoriteDealer(true)
                    }
                }
                is ResultEvent.Failure -> {
                if(it.errorCode == -1) {
                    showNetworkError()
                } else if (it.errorCode == 151) {
                    setFavoriteDealer(true)
                } else {
                    val errorTitle = getString(mymR.string.Common_Error)
                    showError(errorTitle, getErrorMessageByCode(it.errorCode ?: -1))
                }
            }
            }

        }
        // For removal, error 153 or 150 is treated as removed, so the dealer is shown as not
        // favorite.
        baseFragmentViewModel.isFavDealerRemoved.observe(viewLifecycleOwner){
            requireView().findViewById<ProgressBar>(R.id.progress_dealer)
                .setVisibility(View.INVISIBLE)
            requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite)
                .isClickable = true
            when (it) {
                is ResultEvent.Success -> {
                    if (it.value) {
                        setFavoriteDealer(false)
                    }
                }
                is ResultEvent.Failure -> {
                    if (it.errorCode == -1) {
                        showNetworkError()
                    } else if (it.errorCode == 153 || it.errorCode == 150) {
                        setFavoriteDealer(false)
                    } else {
                        val errorTitle = getString(mymR.string.Common_Error)
                        showError(errorTitle, getErrorMessageByCode(it.errorCode ?: -1))
                    }
                }
            }
        }

        // An allowed configuration launches the review screen for the dealer, passing whether the
        // type is APV; otherwise the not-allowed message gets maxCalendarDays as text, which is
        // "null" when the configuration is missing.
        baseFragmentViewModel.bOGetAdvisorReviewConfigData.observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.progress_advisor)
                .setVisibility(View.INVISIBLE)
            if (it.configurationBO != null && it.configurationBO?.isAllowed == true) {
                AdvisorDealerAddReviewActivity.launchActivityForDealer(
                    context,
                    baseFragmentViewModel.dealerBO?.toMMX(),
                    it.configurationBO,
                    EnumTypeDealerMYM.APV == it.typeDealer,
                )
            } else {
                showError(
                    "",
                    getString(
                        mymR.string.Advisor_Review_Dealer_Error_Not_Allowed,
                        it.configurationBO?.maxCalendarDays.toString(),
                    )
                )
            }

        }
        baseFragmentViewModel.bOGetAdvisorReviewConfigErrorData.observe(viewLifecycleOwner){
            requireView().findViewById<ProgressBar>(R.id.progress_advisor)
                .setVisibility(View.INVISIBLE)
                showError("", getErrorMessageByCode(it.errorCode))
            }
        // Each emission moves the camera to the last known location.
        baseFragmentViewModel.zoomAroundLocations.observe(viewLifecycleOwner){
            zoomAroundLocations()
        }
    }

    /**
     * Animates to the last known location at zoom 12; does nothing while the map or the location
     * is null.
     */
    private fun zoomAroundLocations() {
        if(this.map != null && baseFragmentViewModel.lastLocation != null) {
            val latLngBoundsBuilder = LatLngBounds.Builder()
            baseFragmentViewModel.lastLocation?.let {
                latLngBoundsBuilder.include(LatLng(it.latitude, it.longitude))
            }
            baseFragmentViewModel.lastLocation?.let {
                latLngBoundsBuilder.include(LatLng(it.latitude, it.longitude))
            }
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    baseFragmentViewModel.lastLocation?.latitude ?: 0.0,
                    baseFragmentViewModel.lastLocation?.longitude ?: 0.0
                ),
                12f
            )
            map?.animateCamera(cameraUpdate)
        }
    }

    /**
     * Final step after an add or remove: stores the state, updates or clears the analytics
     * user-dealer data, and refreshes the marker and label.
     */
    private fun setFavoriteDealer(isFavDealer: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progress_dealer).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextView>(R.id.txt_dealer_favorite).isClickable = true
        baseFragmentViewModel.isFavorite = isFavDealer
        if (baseFragmentViewModel.isFavorite) {
            baseFragmentViewModel.userDealerAPVID = baseFragmentViewModel.dealerBO?.id ?: ""
            val gtmHelper = MymGTMHelper.getInstance(requireContext())
            gtmHelper.setUserDealerPrefData(baseFragmentViewModel.dealerBO?.toMMX())
        } else {
            val gtmHelper = MymGTMHelper.getInstance(requireContext())
            gtmHelper.clearUserDealerPrefData()
        }
        refreshFavorite()
        // When the host activity was opened with ACTION_USER_DEALER_CHANGE, it returns RESULT_OK
        // and closes with a slide animation.
        if (DealerDetailsActivity.ACTION_USER_DEALER_CHANGE == activity?.getIntent()?.getAction()) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
            activity?.overridePendingTransition(
                mymR.anim.slide_in_left, mymR.anim.slide_out_right
            )
        }
    }
}
