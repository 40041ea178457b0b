/*
 * Shows dealer search results as markers on a map, with a slide-up info box for the selected
 * dealer and a floating shortcut to the user's preferred dealer. The host calls displayResults,
 * which stores the results and requests the map; this class's onMapReady then redraws the markers,
 * may zoom, and wires marker taps to setCurrentMarker and updateInfoBox. markerIds runs parallel
 * to results, so a tapped marker's id maps back to its dealer, plus one trailing entry for the
 * last clicked dealer. Camera moves are debounced and reported to the listener unless code caused
 * them, as tracked by isCameraAnimating. The host activity must implement the listener interface
 * and be an AbstractDealerActivity.
 */
package com.peldeto.mym.activity.dealer;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.dealers.interfaces.util.LocaleUtils;
import com.peldeto.gtm.GTMService;
import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.DealerFilterParam;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.base.utils.MapUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.utilities.WordUtils;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * EN Affiche les dealers sur le la vue carte <br>
 * FR Geo localisation sur la vue carte <br>
 */
public class DealerLocatorResultsMapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener {
    /**
     * Delay before a camera move is reported through onMapMoved; each further move inside this
     * window cancels the pending report and starts a new one.
     */
    public static final int DELAY_LOAD_MORE_MILLIS = 500;
    private static final float DEFAULT_ZOOM = 12;
    private static final String EXTRA_INIT_LAT = "LAT";
    private static final String EXTRA_INIT_LON = "LON";
    /**
     * Cap on how many markers, taken from the start of the list, are fitted into view when a zoom
     * is requested.
     */
    private static final int ZOOM_MARKERS_NUMBER = 15;
    /**
     * Height in dp of the top band that counts as hidden behind the search bar when isVisibleOnMap
     * decides whether a marker can be seen.
     */
    private static final int MAP_CONTENT_PADDING_TOP_DP = 85;
    private DealerLocatorResultsMapFragmentListener mListener;
    private View infoBox;
    private List<DealerBO> results = new ArrayList<>();
    /**
     * Marker ids in drawing order: index i belongs to results.get(i), and index results.size(),
     * when present, belongs to the extra marker for lastClickedDealer.
     */
    private ArrayList<String> markerIds = new ArrayList<>();
    private float fromLatitude;
    private float fromLongitude;
    private TextView txtDealerName, txtDealerCity, txtDealerDistance, txtNoResults, txtDealer, txtApv;
    private ImageView btnFavorite, star1, star2, star3, star4, star5;
    private ProgressBar dealerProgressBar;
    private DealerBO lastClickedDealer, currentDealer;
    private Marker lastClickedMarker, markerDealerFavorite;
    /**
     * hasOpenedDetails is set when the info box is tapped and makes onResume redraw;
     * isCenteringOnFavorite is set by the shortcut and consumed by the next onMapReady;
     * shouldCenterMap and zoom come from displayResults.
     */
    private boolean hasOpenedDetails, isCenteringOnFavorite, shouldCenterMap, zoom;
    private String query, userDealerAPVID;
    private DealerBO userDealerAPV;
    private boolean isVN = false, isAPV = false;
    private Handler handler;
    private Runnable runnableLoadMore;
    /**
     * True when the next camera change comes from code (initial geocoding, a marker tap, a fit to
     * bounds), so onCameraChange skips reporting that one change.
     */
    private boolean isCameraAnimating;
    /**
     * Makes the fit-to-all-results zoom for users without location permission happen at most once
     * per fragment instance.
     */
    private boolean zoomed = false;

    /**
     * Any arguments at all make onViewCreated open the map on these coordinates instead of on the
     * device country.
     */
    public static DealerLocatorResultsMapFragment newInstance(float initLatitude, float initLongitude) {
        DealerLocatorResultsMapFragment f = new DealerLocatorResultsMapFragment();
        Bundle args = new Bundle();
        args.putFloat(EXTRA_INIT_LAT, initLatitude);
        args.putFloat(EXTRA_INIT_LON, initLongitude);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The SupportMapFragment view is wrapped in a RelativeLayout so the info box and the
        // favourite shortcut can sit on top of the map.
        View mapView = super.onCreateView(inflater, viewGroup, bundle);
        //Now create our custom view
        RelativeLayout root = new RelativeLayout(getActivity());
        //Add map view
        root.addView(mapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //Now add a view on top of map (info box)
        infoBox = inflater.inflate(R.layout.layout_dealer_locator_info, root, false);
        RelativeLayout.LayoutParams infoBoxParams = (RelativeLayout.LayoutParams) infoBox.getLayoutParams();
        infoBoxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(infoBox, infoBoxParams);
        // Stays hidden until a dealer is selected; showInfoBox makes it visible and slides it into
        // place.
        infoBox.setVisibility(View.GONE);

        // Added after the info box, so the shortcut is drawn above both the map and the info box.
        initFavoriteShortcut(root);

        //Map views to their fields
        txtDealerName = (TextView) infoBox.findViewById(R.id.txtTitle);
        txtDealerCity = (TextView) infoBox.findViewById(R.id.txtCity);
        txtDealerDistance = (TextView) infoBox.findViewById(R.id.txtDistance);
        txtNoResults = (TextView) infoBox.findViewById(R.id.txt_no_results);

        //VN/APV
        dealerProgressBar = (ProgressBar) infoBox.findViewById(R.id.dealer_progress_bar);
        txtDealer = (TextView) infoBox.findViewById(R.id.textDealer);
        star1 = (ImageView) infoBox.findViewById(R.id.star1);
        star2 = (ImageView) infoBox.findViewById(R.id.star2);
        star3 = (ImageView) infoBox.findViewById(R.id.star3);
        star4 = (ImageView) infoBox.findViewById(R.id.star4);
        star5 = (ImageView) infoBox.findViewById(R.id.star5);
        txtApv = (TextView) infoBox.findViewById(R.id.txtApv);
        return root;
    }

    /*
        Init favorite dealer shortcut
     */
    private void initFavoriteShortcut(ViewGroup parent) {
        // Default wrap-content params, replaced in the brand branch by fixed elevated-button
        // dimensions.
        RelativeLayout.LayoutParams favoriteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int fabPadding = UIUtils.dpToPx(getContext(), 24);
        // The brand name resource picks a plain ImageView with a button background or an inflated
        // FloatingActionButton tinted white; in both branches Lollipop and later place it with
        // margins, older releases with translations.
        if ("DS".equalsIgnoreCase(getString(R.string.brand_name))) {
            btnFavorite = new ImageView(getContext());
            btnFavorite.setBackgroundResource(R.drawable.fab_background);
            fabPadding = UIUtils.dpToPx(getContext(), 18);
            btnFavorite.setPadding(fabPadding, fabPadding, fabPadding, UIUtils.dpToPx(getContext(), 22));
            favoriteParams = new RelativeLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.fab_elevated_width),
                    getResources().getDimensionPixelSize(R.dimen.fab_elevated_height)
            );
            if (UIUtils.hasLollipop()) {
                int fabMargin = UIUtils.dpToPx(getContext(), 12);
                favoriteParams.setMargins(fabMargin, UIUtils.dpToPx(getContext(), 70), fabMargin, fabMargin);
            } else {
                btnFavorite.setTranslationX(-UIUtils.dpToPx(getContext(), 9));
                btnFavorite.setTranslationY(UIUtils.dpToPx(getContext(), 60));
            }
        } else {
            btnFavorite = (FloatingActionButton) LayoutInflater.from(getContext()).inflate(R.layout.fab, parent, false);
            ((FloatingActionButton) btnFavorite).setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            btnFavorite.setPadding(fabPadding, fabPadding, fabPadding, fabPadding);
            btnFavorite.setId(R.id.btn_preferred_dealer_icon);
            int fabMargin = UIUtils.dpToPx(getContext(), 18);

            if (UIUtils.hasLollipop()) {
                favoriteParams.setMargins(fabMargin, UIUtils.dpToPx(getContext(), 85), fabMargin, fabMargin);
            } else {
                btnFavorite.setTranslationY(UIUtils.dpToPx(getContext(), 50));
            }
        }
        btnFavorite.setImageResource(R.drawable.ic_dealer_shortcut_favorite);

        // ALIGN_PARENT_END, available from API 17, follows right-to-left layouts; older releases
        // fall back to the right edge.
        if (Build.VERSION.SDK_INT >= 17) {
            favoriteParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            favoriteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        parent.addView(btnFavorite, favoriteParams);
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next onMapReady reads this flag to select the first result and its marker,
                // then clears it.
                isCenteringOnFavorite = true;
                mListener.onDealerFavoriteShortcutClicked();
            }
        });
        // INVISIBLE keeps the button's layout space; checkDealerFavoriteShortcutVisibility
        // switches it between visible and invisible.
        btnFavorite.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This callback only sets the starting camera; markers are drawn by this class's own
        // onMapReady, which displayResults requests.
        getMapAsync(
                new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // With arguments the camera jumps to the stored coordinates at
                        // DEFAULT_ZOOM; without them the device country's name is geocoded
                        // instead.
                        if (getArguments() != null) {
                            if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                                    PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                googleMap.setMyLocationEnabled(true);
                            }

                            float lat = getArguments().getFloat(EXTRA_INIT_LAT);
                            float lon = getArguments().getFloat(EXTRA_INIT_LON);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), DEFAULT_ZOOM));
                        } else {
                            //Geocode the device country to position the map on it
                            isCameraAnimating = true;
                            try {
                                // A Locale with an empty language and only a country code yields
                                // that country's display name in the default locale, for example
                                // "France" for the code FR in an English locale, which is then
                                // geocoded to at most one address.
                                Locale loc = new Locale("", LocaleUtils.getDeviceCountryCode(getActivity()));
                                String country = loc.getDisplayCountry();
                                List<Address> adresses = new Geocoder(getActivity()).getFromLocationName(
                                        country,
                                        1);
                                // Zoom 5 shows a whole country; with no address found the camera
                                // stays where it was.
                                if (adresses.size() == 1) {
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(adresses.get(0).getLatitude(), adresses.get(0).getLongitude()), 5));
                                }
                                // Registered after the jump; if geocoding throws, this line is
                                // skipped and the listener is only set later by onMapReady.
                                googleMap.setOnCameraChangeListener(DealerLocatorResultsMapFragment.this);
                            } catch (Exception e) {
                                Logger.get().e(getClass(), "onMapReady", "Unable to geocode GPS coordinates for device country");
                            }
                        }
                    }
                }
        );

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created on the main thread, so the debounced onMapMoved runnables posted in
        // onCameraChange run there too.
        handler = new Handler();
        try {
            // The cast enforces the listener contract; a failing cast is rethrown with a message
            // naming the activity class.
            this.mListener = (DealerLocatorResultsMapFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement DealerLocatorResultsMapFragmentListener");
        }
        userDealerAPV = getPreferedDealer(EnumBusiness.APV);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Check if user changed his favorite and redraw the markers
        userDealerAPV = getPreferedDealer(EnumBusiness.APV);
        if (hasOpenedDetails && lastClickedMarker != null && getMap() != null) {
            getMap().clear();
            // Cleared before redrawing so setCurrentMarker does not try to reset the icon of a
            // marker that map.clear() has just removed.
            lastClickedMarker = null;
            drawMarkers(getMap(), lastClickedDealer);
            checkDealerFavoriteShortcutVisibility();
        }
    }


    /**
     * Only stores the search state and requests the map; all drawing happens in onMapReady.
     * markerIds is emptied so no stale id can match a tap before the redraw.
     */
    public void displayResults(List<DealerBO> results, String query, float fromLatitude, float fromLongitude, boolean shouldCenterMap, boolean zoom) {
        this.results = results;
        this.query = query;
        this.fromLatitude = fromLatitude;
        this.fromLongitude = fromLongitude;
        this.shouldCenterMap = shouldCenterMap;
        this.zoom = zoom;
        markerIds.clear();
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // A hidden box is pushed down by its own height, so the later animation to translationY 0
        // slides it up from below.
        if (infoBox.getVisibility() != View.VISIBLE) {
            infoBox.setTranslationY(infoBox.getHeight());
        }
        // Every marker is removed by clear(), so the old highlighted marker reference is dropped
        // first.
        lastClickedMarker = null;
        map.clear();
        map.setOnCameraChangeListener(this);
        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            map.setMyLocationEnabled(true);
            // The blue location dot stays, but the built-in my-location button is hidden.
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
        // Invalid origin coordinates skip drawing entirely, leaving the map cleared with no marker
        // tap handler set in this pass.
        if (GeoUtils.isValidCoordinates(fromLatitude, fromLongitude)) {
            List<Marker> markers = drawMarkers(map, null);
            if (zoom) {
                // Only the first markers are fitted: with 40 markers the first 15 are used, with 3
                // markers all 3.
                zoomAroundMarkers(map, markers.subList(0, Math.min(markers.size(), ZOOM_MARKERS_NUMBER)));
            }
            checkDealerFavoriteShortcutVisibility();

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The position of the id in markerIds is the dealer's position in results, as
                    // both lists are filled in the same order.
                    int index = markerIds.indexOf(marker.getId());

                    if (index != -1 && index < results.size()) {
                        DealerBO item = results.get(index);
                        if (item != null) {
                            setCurrentMarker(marker, item);
                            updateInfoBox(item);
                        }
                    } else if (index == results.size()) {//Last clicked marker
                        if (lastClickedDealer != null) {
                            setCurrentMarker(marker, lastClickedDealer);
                            updateInfoBox(lastClickedDealer);
                        }
                    }

                    // Returning true consumes the tap, so the map's default centering and info
                    // window do not run; the next camera change is not reported.
                    isCameraAnimating = true;
                    return true;
                }
            });
            // A null adapter restores the default info window rendering.
            map.setInfoWindowAdapter(null);

            if (isCenteringOnFavorite) {
                // Takes the first result and the first marker together, which match because
                // drawMarkers adds one marker per result before any extra marker.
                DealerBO firstDealer = results.get(0);
                setCurrentMarker(markers.get(0), firstDealer);
                mListener.onNearestMarkerVisible(true);
                updateInfoBox(firstDealer);
                isCenteringOnFavorite = false;
            }
        }
    }

    /**
     * Triggered after map is moved
     */
    public void onCameraChange(final CameraPosition cameraPosition) {
        // Debounce: each change drops the pending report; three changes 200 ms apart give one
        // report 500 ms after the last one.
        if (runnableLoadMore != null) {
            handler.removeCallbacks(runnableLoadMore);
        }
        if (!isCameraAnimating) {
            runnableLoadMore = new Runnable() {
                public void run() {
                    mListener.onMapMoved((float) cameraPosition.target.latitude, (float) cameraPosition.target.longitude);
                }
            };
            handler.postDelayed(runnableLoadMore, DELAY_LOAD_MORE_MILLIS);
        }
        // Cleared after every change, so a code-driven move suppresses exactly one callback.
        isCameraAnimating = false;
        checkDealerFavoriteShortcutVisibility();
    }

    /**
     * Should show dealer shortcut if
     * - user has selected his dealer
     * - it is not showed in the map
     */
    private void checkDealerFavoriteShortcutVisibility() {
        // Shown when a preferred dealer exists and there are no markers, no favourite marker, or
        // the favourite marker lies outside the visible area; hidden only when the favourite's
        // marker is drawn and visible.
        boolean show = getPreferedDealer(EnumBusiness.APV) != null && //If user defined his dealer or not
                (markerIds.isEmpty() ||
                        (
                                markerDealerFavorite != null && !isVisibleOnMap(markerDealerFavorite.getPosition())) ||
                        markerDealerFavorite == null);//If the user dealer is already shown return false, o.w. true
        if (show) {
            btnFavorite.setVisibility(View.VISIBLE);
        } else {
            btnFavorite.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isVisibleOnMap(LatLng latLng) {
        boolean isWithinMap;
        // Starts true because a hidden info box covers nothing.
        boolean isAboveInfoxBox = true;
        boolean isBelowSearchBar;
        VisibleRegion vr = getMap().getProjection().getVisibleRegion();
        Point point = getMap().getProjection().toScreenLocation(latLng);
        if (infoBox.getVisibility() == View.VISIBLE) {
            // Screen y grows downward, so a point is above the box when its y is smaller than the
            // box's top edge.
            isAboveInfoxBox = point.y < (int) infoBox.getY();
        }
        isBelowSearchBar = point.y > UIUtils.dpToPx(getContext(), MAP_CONTENT_PADDING_TOP_DP);

        isWithinMap = vr.latLngBounds.contains(latLng);
        return isWithinMap && isAboveInfoxBox && isBelowSearchBar;
    }

    @Nullable
    private DealerBO getPreferedDealer(EnumBusiness dealerType) {
        DealerBO dealerBO = null;
        // Returns the first entry of the connected user's preferred dealers of the given type, or
        // null when that list is null or empty.
        List<DealerBO> prefDealers = UserProfileService.getInstance(getContext()).listUserPrefererredDealers(UserProfileService.getInstance(getContext()).getConnectedUser(), dealerType);
        if (prefDealers != null && !prefDealers.isEmpty()) {
            dealerBO = prefDealers.get(0);
        }
        return dealerBO;
    }

    private boolean canShowDealer(DealerBO dealerBo) {
        // A dealer passes when any configured filter accepts it; with no filters configured the
        // result is false.
        for (DealerFilterParam filter : Parameters.getInstance(getActivity()).getDealerFiltersList()) {
            if (filter.canShowDealer(dealerBo, getActivity())) {
                return true;
            }
        }
        return false;
    }

    private List<Marker> drawMarkers(GoogleMap map, DealerBO selectedDealer) {
        // Read before the loop because initMarker compares each dealer's id with this value to
        // pick the favourite icon.
        userDealerAPVID = ((AbstractDealerActivity) getActivity()).getUserDealerAPVId();
        // Reset so only a marker drawn in this pass can be taken as the favourite marker.
        markerDealerFavorite = null;
        List<Marker> markers = new ArrayList<>();
        markerIds.clear();
        for (DealerBO dealer : results) {
            Marker marker = initMarker(map, dealer);
            markerIds.add(marker.getId());
            markers.add(marker);
            // Ids are compared ignoring case; the matching dealer gets the highlighted icon.
            if (selectedDealer != null && selectedDealer.getId().equalsIgnoreCase(dealer.getId())) {
                setCurrentMarker(marker, selectedDealer);
            }
        }

        // The last clicked dealer is drawn again as an extra trailing marker and highlighted, so
        // it stays on the map after new results, but only while some filter accepts it.
        if (lastClickedDealer != null && canShowDealer(lastClickedDealer)) {
            lastClickedMarker = initMarker(map, lastClickedDealer);
            markerIds.add(lastClickedMarker.getId());
            markers.add(lastClickedMarker);
            setCurrentMarker(lastClickedMarker, lastClickedDealer);
        }

        // Without both location permissions, the first drawing with non-empty results fits the
        // camera around all results.
        if (!(PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))
                && !zoomed && !results.isEmpty()) {

            //ZOOM TO BOUND SHOWING ALL POINTS IF FINE LOCATION PERMISSION NOT GRANTED AND BOUND ZOOM NOT DEJA FAIT (une seule fois)
            zoomed = true;
            PolylineOptions opts = new PolylineOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (DealerBO dealer : results) {
                LatLng latLng = new LatLng(dealer.getLatitude(), dealer.getLongitude());
                opts.add(latLng);
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            // The bounds are passed through MapUtils before the camera update, with 160 pixels of
            // padding.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(new MapUtils(getContext()).adjustBoundsForMaxZoomLevel(bounds), 160);
            map.animateCamera(cu);
        }
        return markers;
    }

    private Marker initMarker(GoogleMap map, DealerBO dealer) {
        // equalsIgnoreCase returns false for a null argument, so with no stored favourite id no
        // marker is treated as favourite.
        boolean isDealerFavorite = dealer.getId().equalsIgnoreCase(userDealerAPVID);
        // The icon comes from the host activity for an unselected marker, with the favourite flag
        // deciding the variant.
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(dealer.getLatitude(), dealer.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(dealer, false, isDealerFavorite)))).title(dealer.getName()));
        if (isDealerFavorite) {
            // If several markers match the favourite id, the last one drawn is kept.
            markerDealerFavorite = marker;
        }
        return marker;
    }

    /**
     * Restores the previously highlighted marker to its normal icon and highlights the given one;
     * lastClickedMarker and lastClickedDealer always change together.
     */
    private void setCurrentMarker(Marker marker, DealerBO dealer) {
        boolean isCurrentFavorite = dealer.getId().equalsIgnoreCase(userDealerAPVID);
        if (lastClickedMarker != null) {
            boolean isLastClickedFavorite = lastClickedDealer.getId().equalsIgnoreCase(userDealerAPVID);
            lastClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(lastClickedDealer, false, isLastClickedFavorite))));
        }

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(dealer, true, isCurrentFavorite))));
        lastClickedMarker = marker;
        lastClickedDealer = dealer;
    }

    /**
     * Google maps navigation
     */
    public void navigateTo() {
        // currentDealer is set by updateInfoBox; with no dealer shown nothing happens.
        if (currentDealer != null) {
            new MapUtils(getActivity()).launchGoogleMapsForNavigation(currentDealer.getLatitude(), currentDealer.getLongitude());
        }
    }

    public void centerAroundLocation(float latitude, float longitude) {
        // Keeps the current zoom and does not set isCameraAnimating, so the resulting move is
        // reported to the listener after the delay.
        getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    /**
     * Zoom map so that all the markers appear on screen
     */
    private void zoomAroundMarkers(GoogleMap map, List<Marker> markersList) {
        List<Marker> markersIncluded = new ArrayList<>();

        // Does nothing unless the list is non-empty and displayResults asked to center the map.
        if (!markersList.isEmpty() && shouldCenterMap) {

            markersIncluded.addAll(markersList);
            // A list longer than results ends with the extra last-clicked marker, which is left
            // out: 5 results plus that marker give 6 markers, of which the first 5 are fitted. A
            // list cut to 15 from 20 results is not longer, so nothing is removed.
            if (markersList.size() > results.size()) {
                markersIncluded.remove(markersList.size() - 1);
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markersIncluded) {
                builder.include(marker.getPosition());
            }
            LatLngBounds bounds = builder.build();
            // Padding in pixels kept between the markers and the map edges.
            int padding = 100;
            isCameraAnimating = true;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            map.animateCamera(cu);

        }
    }

    public void hideInfoBox() {
        // The box is hidden, then shown again with its slide animation when the last clicked
        // dealer passes at least one filter.
        infoBox.setVisibility(View.INVISIBLE);
        //We have to check that the last clicked dealer fits at least one filter, otherwise we would force
        //to show last clicked dealer in infobox (which would screw up the dealer locator main used flow)
        if (lastClickedDealer != null) {
            for (DealerFilterParam filter : Parameters.getInstance(getActivity()).getDealerFiltersList()) {
                if (filter.canShowDealer(lastClickedDealer, getActivity())) {
                    showInfoBox();
                    return;
                }
            }
        }
    }

    private void showInfoBox() {
        infoBox.setVisibility(View.VISIBLE);
        // AccelerateInterpolator with factor 2 starts the slide slowly and speeds it up.
        infoBox.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Updates all the views in info box about given dealer
     */
    private void updateInfoBox(final DealerBO dealer) {
        if (infoBox.getVisibility() != View.VISIBLE) {
            showInfoBox();
        }

        if (dealer != null) {
            // The rating block is handled only for one brand name; other brands leave the rating
            // views untouched.
            if (getString(R.string.brand_name).equalsIgnoreCase("CITRO\u00cbN")) {
                if (isNoteAPVExist(dealer)) {
                    checkDealerServiceType(dealer);
                    displayDealerRateBar();
                    showDealerRate(dealer);
                } else {
                    removeDealerRateBar();
                }
            }

            currentDealer = dealer;
            txtNoResults.setText("");
            txtDealerName.setText(dealer.getName());
            Location currentLocation = null;
            if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                currentLocation = getMap().getMyLocation();
            }
            if (currentLocation != null) {
                // distanceTo gives meters, divided by 1000 to kilometers, so 2500 m becomes 2.5;
                // the value is also stored on the dealer.
                Location dealerLocation = new Location("");
                dealerLocation.setLatitude(dealer.getLatitude());
                dealerLocation.setLongitude(dealer.getLongitude());
                float distance = currentLocation.distanceTo(dealerLocation) / 1000f;
                dealer.setDistance(distance);
                txtDealerDistance.setText(UnitService.getInstance(getContext()).getDistanceWithUnit(distance));

            } else {
                txtDealerDistance.setText("");
            }
            // Without an address the city text is left as it was.
            if (dealer.getAddress() != null) {
                txtDealerCity.setText(WordUtils.upperCaseFirstLetters(dealer.getAddress().getCity()));
            }
            infoBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasOpenedDetails = true;
                    // When the activity was started with this action, the details screen is opened
                    // for a result so the chosen dealer can be returned.
                    if ("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE".equals(getActivity().getIntent().getAction())) {
                        DealerDetailsActivity.launchActivityForResultDealerChange(getActivity(), dealer, query);

                    } else {
                        DealerDetailsActivity.launchActivity(getActivity(), dealer, query, true);
                    }
                }
            });
            // Tells the listener a marker is selected and its dealer is shown.
            mListener.onNearestMarkerVisible(true);
        } else {
            // A null dealer clears every field, shows the no-result message, removes the tap
            // action and hides the rating block.
            currentDealer = null;
            txtNoResults.setText(R.string.DealerLocator_Error_NoResult);
            txtDealerName.setText("");
            txtDealerDistance.setText("");
            txtDealerCity.setText("");
            infoBox.setOnClickListener(null);
            removeDealerRateBar();
        }
    }

    private boolean isNoteAPVExist(DealerBO dealer) {
        return dealer.isBlockNoteAPVExist();
    }

    private void checkDealerServiceType(DealerBO dealer) {
        isAPV = dealer.isDealerAPV();
        isVN = dealer.isDealerVN();
    }

    private void showDealerRate(final DealerBO dealer) {

        /*check if the dealer is an APV dealer*/
        if (isAPV) {

            if (dealer.getNoteApv() > 0) {
                // The note is scaled by 10 for the progress bar, so a note of 4.3 becomes progress
                // 43.
                dealerProgressBar.setProgress((int) (dealer.getNoteApv() * 10));
                txtDealer.setText(getString(R.string.DealerLocator_Note_Number_APV, String.valueOf(dealer.getTotalApv())));
            } else {

                dealerProgressBar.setProgress(0);
                // A note of zero or less shows an empty bar and a count of "0".
                txtDealer.setText(getString(R.string.DealerLocator_Note_Number_APV, "0"));
            }

            //on click
            txtDealer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTMService.getInstance(getContext()).pushClickEvent("DealerLocator::Dealer", "click::Advisor", "call-brand");
                    String urlApv = dealer.getUrlApv();
                    // The dealer's rating URL is parsed and opened with ACTION_VIEW by any app
                    // that can handle it.
                    Uri uri = Uri.parse(urlApv);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            });

        } else {

            // Dealers that are not after-sales dealers get no rating block.
            removeDealerRateBar();
        }
    }

    private void removeDealerRateBar() {
        dealerProgressBar.setVisibility(View.GONE);
        txtApv.setVisibility(View.GONE);
        star1.setVisibility(View.GONE);
        star2.setVisibility(View.GONE);
        star3.setVisibility(View.GONE);
        star4.setVisibility(View.GONE);
        star5.setVisibility(View.GONE);
        txtDealer.setVisibility(View.GONE);
    }

    private void displayDealerRateBar() {
        dealerProgressBar.setVisibility(View.VISIBLE);
        star1.setVisibility(View.VISIBLE);
        star2.setVisibility(View.VISIBLE);
        star3.setVisibility(View.VISIBLE);
        star4.setVisibility(View.VISIBLE);
        star5.setVisibility(View.VISIBLE);
        txtDealer.setVisibility(View.VISIBLE);
        txtApv.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks the host activity must implement: a selected dealer becoming visible, a tap on the
     * favourite shortcut, and the debounced center of the camera after a user move.
     */
    public interface DealerLocatorResultsMapFragmentListener {
        void onNearestMarkerVisible(boolean isNearestMarkerVisible);

        void onDealerFavoriteShortcutClicked();

        void onMapMoved(float lat, float lon);
    }
}
