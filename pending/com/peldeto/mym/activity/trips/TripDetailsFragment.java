/*
 * Shows one trip's details: start and end dates and addresses, a category selector, duration,
 * distance, consumption, fuel cost, average speed and mileage, plus a fixed, non-interactive map
 * with start and end markers when both ends have valid coordinates. onCreateView reads the trip
 * wrapper and its index in the TripsProvider list from saved state or arguments and picks the
 * layout. onActivityCreated builds the map fragment and the info rows, then onMapReady adds
 * markers, may request the recorded path and starts reverse geocoding for missing addresses.
 * Results come back through EventBus handlers that are registered only between onResume and
 * onPause. Edits to category, fuel price or decoded addresses are written to the wrapper and to
 * the provider entry at the stored index, and the trip is marked as updated.
 */
package com.peldeto.mym.activity.trips;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.widget.ListPopupWindow;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.base.utils.MapUtils;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.ReverseGeocodingIntentService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback for the SupportMapFragment it creates itself in onActivityCreated.
 * The host context must implement TripDetailsFragmentListener, which onAttach enforces.
 */
public class TripDetailsFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Request code for the category editing screen, started from the category popup and matched in
     * onActivityResult.
     */
    public static final int SETTINGS_CATEGORY_REQUEST_CODE = 1300;
    /**
     * Keys shared by the creation arguments and the saved-state bundle, so onCreateView can read
     * either source the same way.
     */
    private static final String EXTRA_POSITION = "EXTRA_POSITION";
    private static final String EXTRA_BO = "EXTRA_BO";
    /**
     * Category and action pairs pushed as click events by the delete and share icons; each
     * category string is also passed as the third argument.
     */
    private static final String GTM_EVENT_CATEGORY_DELETE = "driving-data::bin::icon";
    private static final String GTM_EVENT_ACTION_DELETE = "Select";
    private static final String GTM_EVENT_CATEGORY_SHARE = "driving-data::icon";
    private static final String GTM_EVENT_ACTION_SHARE = "Share::Social::[socialNetwork::socialAction]";


    /**
     * Told about a trip only after the delete confirmation succeeds with the car protocol service.
     */
    public interface TripDetailsFragmentListener {
        void onTripDeleted(TripBO tripBO);
    }

    private TripBO tripBO;
    /**
     * Index of this trip in TripsProvider's list, fixed at creation by indexOf; it is -1 when the
     * wrapper was not found. Category, fuel price and address changes are written back to the
     * provider entry at this index.
     */
    private int position;
    private TripDetailsFragmentListener mListener;
    private TextView txtTime;
    private TextView txtDate;
    private CarInfoBO carInfoStartBO;
    private CarInfoBO carInfoEndBO;
    private TextView txtStartDate;
    private TextView txtStartAddress;
    private TextView txtEndDate;
    private TextView txtEndAddress;
    private ImageView iconStart;
    private ImageView iconEnd;
    /**
     * Filled by refreshData and reused by shareTrip, so sharing shows the same distance and
     * locale-formatted average consumption as the screen.
     */
    private String fullDistanceString;
    private String averageConso;
    /**
     * Side outputs of formatElaspedTime, read later by shareTrip to build a time string with
     * localized hour and minute suffixes.
     */
    private long hours;
    private long minutes;
    /**
     * Created only when hasNavigation is true; map stays null until onMapReady, and the path
     * success handler does nothing before that.
     */
    private SupportMapFragment mapFragment;
    private GoogleMap map;
    /**
     * Tinted marker images built before getMapAsync is called, so onMapReady can use them for the
     * map markers; they are also shown in the start and end header icons.
     */
    private Bitmap bitmapMarkerIconStart;
    private Bitmap bitmapMarkerIconEnd;
    private ViewGroup groupInfo;
    private View imgDelete;
    private ViewGroup groupCost;
    private NumberFormat priceFormat;
    /**
     * Inline error banner and its text; either may be absent from the chosen layout, which is why
     * every use first checks taostView for null.
     */
    private ViewGroup taostView;
    private TextView txtMerged;
    protected TextView toastMessage;
    private ImageView iconMerged;
    /**
     * Set once the recorded path has framed the camera, so onMapReady does not replace that
     * framing with bounds built from the two markers alone.
     */
    private boolean mapHasBeenZoomed = false;
    /**
     * Wrapper that carries the trip plus its category. onActivityResult can replace it with the
     * provider's entry, and onSaveInstanceState saves whichever wrapper is current.
     */
    private TripWrapper tripWrapper;
    private TextView txtCategoryShortLabel;
    private TextView txtCategoryLabel;
    private UserCarBO selectedCar;
    /**
     * True only when both the start and end coordinates are valid. It selects the map layout and
     * decides whether a map fragment is created at all.
     */
    private boolean hasNavigation;


    /**
     * For example, a wrapper stored as the third entry in TripsProvider's list gets position 2.
     * The index is computed here once, so later changes to the list order are not reflected.
     */
    public static TripDetailsFragment newInstance(TripWrapper tripWrapper) {
        TripDetailsFragment f = new TripDetailsFragment();
        // Supply trip information as an argument.
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, tripWrapper);
        // indexOf relies on the wrapper's equals, and the result is stored even when it is -1.
        args.putInt(EXTRA_POSITION, TripsProvider.getInstance().getTrips().indexOf(tripWrapper));
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With neither arguments nor saved state there is no trip to show, so the base class view
        // is returned and no field of this fragment is set.
        if ((getArguments() == null) && (savedInstanceState == null)) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Saved state is preferred because onSaveInstanceState stores the current wrapper, which
        // may have been replaced after a category edit.
        if (savedInstanceState != null) {
            tripWrapper = savedInstanceState.getParcelable(EXTRA_BO);
            tripBO = tripWrapper.getData();
            position = savedInstanceState.getInt(EXTRA_POSITION);
        } else {
            tripWrapper = getArguments().getParcelable(EXTRA_BO);
            tripBO = tripWrapper.getData();
            position = getArguments().getInt(EXTRA_POSITION);
        }
        carInfoStartBO = tripBO.getCarInfoStart();
        carInfoEndBO = tripBO.getCarInfoEnd();
        View view;
        // Both ends must be valid for the map layout; a trip with only one valid end uses the
        // no-navigation layout and never gets a map.
        if (GeoUtils.isValidCoordinates(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude())
                && (GeoUtils.isValidCoordinates(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude()))) {
            hasNavigation = true;
            view = inflater.inflate(R.layout.fragment_trips_details, container, false);

        } else {
            hasNavigation = false;
            view = inflater.inflate(R.layout.fragment_trips_details_no_navigation, container, false);
        }
        groupInfo = (ViewGroup) view.findViewById(R.id.group_values);
        txtDate = (TextView) view.findViewById(R.id.txt_date);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        txtStartDate = (TextView) view.findViewById(R.id.txt_start_date);
        txtStartAddress = (TextView) view.findViewById(R.id.txt_start_address);

        txtEndDate = (TextView) view.findViewById(R.id.txt_end_date);
        txtEndAddress = (TextView) view.findViewById(R.id.txt_end_address);
        iconStart = (ImageView) view.findViewById(R.id.img_start);
        iconEnd = (ImageView) view.findViewById(R.id.img_end);
        view.findViewById(R.id.icon_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MymGTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY_SHARE, GTM_EVENT_ACTION_SHARE, GTM_EVENT_CATEGORY_SHARE);
                shareTrip();
            }
        });

        imgDelete = view.findViewById(R.id.icon_trash);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MymGTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY_DELETE, GTM_EVENT_ACTION_DELETE, GTM_EVENT_CATEGORY_DELETE);
                deleteTrip();
            }
        });
        // The close button only hides the banner. Nothing re-requests the path, so the banner
        // stays hidden until another position event arrives.
        taostView = (ViewGroup) view.findViewById(R.id.errorTaost);
        toastMessage = (TextView) view.findViewById(R.id.message);
        if (taostView != null) {
            ImageView buttonClose = (ImageView) taostView.findViewById(R.id.closeButton);
            buttonClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    taostView.setVisibility(View.GONE);

                }
            });
        }
        iconMerged = (ImageView) view.findViewById(R.id.img_merged);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // users of the same drawable resource; the colour comes from the text colour of the date
        // style.
        Drawable d = iconMerged.getDrawable().mutate();
        DrawableCompat.setTint(d, UIUtils.getTextColor(getContext(), R.style.Trips_Details_TextDate));
        txtMerged = (TextView) view.findViewById(R.id.txt_merged);
        // Currency format cached for both refreshData and saveFuelPriceValue, so the first display
        // and later updates format costs the same way.
        priceFormat = UnitService.getInstance(getContext()).getCurrencyFormat();


        return view;
    }


    /**
     * Delivered by EventBus on the posting thread because the method is named onEvent, and only
     * while the fragment is resumed. It hides the banner and returns early if the map is not ready
     * yet.
     */
    public void onEvent(CarProtocolStrategyGetTripPositionsSuccessEvent event) {
        Logger.get().e(getClass(), "CarProtocolStrategyGetTripPositionsSuccessEvent", "success");
        if (taostView != null)
            taostView.setVisibility(View.GONE);
        if (map == null) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Each recorded position becomes a polyline point and is added to the bounds; the valid
        // start and end points are added below so the markers stay in frame.
        for (TripPositionBO positionBO : event.getPositionBOs()) {
            LatLng latLng = new LatLng(positionBO.getLatitude(), positionBO.getLongitude());
            polylineOptions.add(latLng);
            builder.include(latLng);
        }
        map.addPolyline(polylineOptions.color(getResources().getColor(R.color.trajetColor)));

        if (GeoUtils.isValidCoordinates(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude())) {
            LatLng latLng = new LatLng(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude());
            builder.include(latLng);
        }
        if (GeoUtils.isValidCoordinates(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude())) {
            LatLng latLng = new LatLng(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude());
            builder.include(latLng);
        }
        // Marks the camera as handled by the path. GoogleMap keeps a single map-loaded callback,
        // so the callback set below takes the place of any marker-only one from onMapReady.
        mapHasBeenZoomed = true;
        // The bounds pass through MapUtils' max-zoom adjustment before being applied with 160
        // pixels of padding; the animation runs once the map reports it has loaded.
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(new MapUtils(getContext()).adjustBoundsForMaxZoomLevel(builder.build()), 160);
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                map.animateCamera(cu);
            }
        });
    }

    /**
     * Shows the banner with a fixed error message; the markers and the rest of the screen are left
     * as they are.
     */
    public void onEvent(CarProtocolStrategyGetTripPositionsErrorEvent event) {
        Logger.get().e(getClass(), "CarProtocolStrategyGetTripPositionsErrorEvent", "failure");
        if (taostView != null) {
            taostView.setVisibility(View.VISIBLE);
            toastMessage.setText(getResources().getString(R.string.FindMyCar_vehiclestaterrorfigure));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener; otherwise the cast fails here and is
        // thrown again with a clearer message.
        try {
            mListener = (TripDetailsFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TripsDetailsFragmentListener");
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // selectedCar must be fetched first, because refreshData, onMapReady and the fuel price
        // icon all read it.
        selectedCar = getSelectedCar();
        // The banner starts visible and is hidden when no path is requested, when the request
        // fails with an unknown car, or when the positions arrive.
        if (taostView != null)
            taostView.setVisibility(View.VISIBLE);
        // For cars using BTA the delete icon is hidden, so deleteTrip cannot be reached for them.
        if (isCarUsingBTA(selectedCar)) {
            imgDelete.setVisibility(View.GONE);

        } else {
            imgDelete.setVisibility(View.VISIBLE);

        }
        // Merged trips show the number of trips they contain. Non-merged trips use INVISIBLE
        // rather than GONE, so the layout keeps its space.
        if (tripBO.isMerge()) {
            txtMerged.setVisibility(View.VISIBLE);
            iconMerged.setVisibility(View.VISIBLE);
            txtMerged.setText(String.valueOf(tripBO.getMergedTrips().size()));
        } else {
            txtMerged.setVisibility(View.INVISIBLE);
            iconMerged.setVisibility(View.INVISIBLE);
        }

        if (hasNavigation) {
            // All gestures and controls are turned off, so the map acts as a fixed preview whose
            // camera is moved only by code.
            GoogleMapOptions mapOptions = new GoogleMapOptions()
                    .zoomGesturesEnabled(false)
                    .mapToolbarEnabled(false)
                    .tiltGesturesEnabled(false)
                    .zoomControlsEnabled(false)
                    .rotateGesturesEnabled(false)
                    .scrollGesturesEnabled(false);
            // The initial camera is centred on the start point at zoom 15, or on the end point if
            // the start is invalid, before the bounds animation runs.
            if (GeoUtils.isValidCoordinates(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude()))
                mapOptions.camera(CameraPosition.fromLatLngZoom(new LatLng(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude()), 15.0f));
            else if (GeoUtils.isValidCoordinates(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude()))
                mapOptions.camera(CameraPosition.fromLatLngZoom(new LatLng(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude()), 15.0f));

            mapFragment = SupportMapFragment.newInstance(mapOptions);
            // Inserted through the child fragment manager so the map follows this fragment's
            // lifecycle; commit is asynchronous, so onMapReady runs later.
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
            bitmapMarkerIconStart = createMarkerBitmap(R.drawable.ic_trip_marker_start);
            bitmapMarkerIconEnd = createMarkerBitmap(R.drawable.ic_trip_marker_end);
            iconStart.setImageBitmap(bitmapMarkerIconStart);
            iconEnd.setImageBitmap(bitmapMarkerIconEnd);
            mapFragment.getMapAsync(this);
        }
        // Builds the header dates and all info rows. It runs once per onActivityCreated, and each
        // run appends new rows to groupInfo.
        refreshData();
    }

    /**
     * Saves the current wrapper and index so onCreateView can restore the same trip after the
     * fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putParcelable(EXTRA_BO, tripWrapper);
        outState.putInt(EXTRA_POSITION, position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is limited to the resumed state; path and geocoding events posted while
        // paused are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The resource must be a LayerDrawable. Its first layer is tinted with the theme's marker
     * colour using SRC_IN, which keeps that layer's shape and replaces its colour, and then the
     * whole stack is drawn into an ARGB_8888 bitmap at its intrinsic size.
     */
    private Bitmap createMarkerBitmap(int id) {
        final LayerDrawable layers = (LayerDrawable) ContextCompat.getDrawable(getContext(), id);
        Drawable drawable = layers.getDrawable(0);
        drawable.setColorFilter(UIUtils.getColorByAttribute(getActivity(), R.attr.colorFindMyCarMarker), PorterDuff.Mode.SRC_IN);
        Bitmap bitmap = Bitmap.createBitmap(layers.getIntrinsicWidth(), layers.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layers.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layers.draw(canvas);
        return bitmap;
    }

    @Override
    public void onMapReady(final GoogleMap map) {

        if (map == null) {
            return;
        }

        // Stored in the field so the position success handler can draw on this map.
        TripDetailsFragment.this.map = map;


        try {
            // The recorded path is requested only for trips whose source is BTA and whose car
            // passes canShowTripPath; the answer arrives as a success or error event.
            if ("BTA".equalsIgnoreCase(tripBO.getSource()) && canShowTripPath(selectedCar)) {
                CarProtocolStrategyService.getInstance().getTripPositions(tripBO.getCarID(), tripBO.getIdTrip());
            } else {
                if (taostView != null)
                    taostView.setVisibility(View.GONE);
            }
        } catch (UnknownCarException e) {
            Logger.get().e(getClass(), "getTripPositionsError", e.toString());
            if (taostView != null)
                taostView.setVisibility(View.GONE);
        }
        // A marker is added for each valid end, and hasMarker tracks whether the bounds contain at
        // least one point, since building empty bounds is not attempted.
        boolean hasMarker = false;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (GeoUtils.isValidCoordinates(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude())) {
            LatLng latLng = new LatLng(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude());
            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIconStart)).position(latLng));
            builder.include(latLng);
            hasMarker = true;
        }
        if (GeoUtils.isValidCoordinates(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude())) {
            LatLng latLng = new LatLng(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude());
            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIconEnd)).position(latLng));
            builder.include(latLng);
            hasMarker = true;
        }

        if (hasMarker) {
            // Skipped when the path handler has already framed the camera.
            if (!mapHasBeenZoomed) {
                final LatLngBounds bounds = builder.build();
                // Uses 160 pixels of padding; if animating fails, the catch below retries the same
                // adjusted bounds with only 15 pixels of padding.
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(new MapUtils(getContext()).adjustBoundsForMaxZoomLevel(bounds), 160);

                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        try {
                            map.animateCamera(cu);
                        } catch (Exception e) {
                            Logger.get().e(getClass(), "onMapReady", "Error animating camera", e);
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(new MapUtils(getContext()).adjustBoundsForMaxZoomLevel(bounds), 15));
                        }
                    }
                });
            }

        }
        // A stored end address has its commas turned into line breaks, while the start address is
        // shown as stored. A missing address is sent to the reverse geocoding service, and the
        // result comes back in onEventMainThread.
        if (!TextUtils.isEmpty(carInfoEndBO.getAddress())) {
            txtEndAddress.setText(carInfoEndBO.getAddress().replaceAll(",", "\n"));

        } else {
            ReverseGeocodingIntentService.decodeAddress(getContext(), new LocationBO(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude(), null, carInfoEndBO.getDateInfo()));
        }
        if (!TextUtils.isEmpty(carInfoStartBO.getAddress())) {
            txtStartAddress.setText(carInfoStartBO.getAddress());
        } else {
            ReverseGeocodingIntentService.decodeAddress(getContext(), new LocationBO(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude(), null, carInfoStartBO.getDateInfo()));
        }
    }

    /**
     * Fills the header from the start and end dates, then appends the category row followed by the
     * duration, distance, consumption, cost, average speed and counter rows, in that order.
     */
    private void refreshData() {

        if (carInfoStartBO != null) {
            txtDate.setText(DateUtils.formatDateTime(getContext(), carInfoStartBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY));
            txtTime.setText(DateUtils.formatDateTime(getContext(), carInfoStartBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME));
            txtStartDate.setText(getString(R.string.Common_DateTime, DateUtils.formatDateTime(getContext(), carInfoStartBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(getContext(), carInfoStartBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME)));
        }
        if (carInfoEndBO != null) {
            // Appends the end time to the start time already set above, for example "10:05 -
            // 10:42". This relies on the start block running first.
            txtTime.setText(txtTime.getText() + " - " + DateUtils.formatDateTime(getContext(), carInfoEndBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME));
            txtEndDate.setText(getString(R.string.Common_DateTime, DateUtils.formatDateTime(getContext(), carInfoEndBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(getContext(), carInfoEndBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME)));

        }

        // In the category row layout, child 0 is the short label and child 1 is the full label;
        // both are kept in fields so onActivityResult can update them.
        final ViewGroup categoryLine = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_trip_info_category, groupInfo, false);
        txtCategoryShortLabel = (TextView) categoryLine.getChildAt(0);
        txtCategoryLabel = (TextView) categoryLine.getChildAt(1);
        // A trip with no category shows the default short label and the "Other" label.
        if (tripWrapper.getCategory() != null) {
            txtCategoryShortLabel.setText(tripWrapper.getCategory().getShortLabel());
            txtCategoryLabel.setText(TripsProvider.getCategoryLabel(getContext(), tripWrapper.getCategory()));
        } else {
            txtCategoryShortLabel.setText(getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel));
            txtCategoryLabel.setText(R.string.TripsCategory_Other);
        }
        categoryLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup lists the user's trip categories with the current one passed to the
                // adapter. A non-null selection updates the provider and both labels, while a null
                // selection opens the category editor for a result.
                final ListPopupWindow window = new ListPopupWindow(getContext());
                List<TripCategory> categoryList = UserProfileService.getInstance().listUserTripCategories(getUserEmail(), true);
                TripCategoriesAdapter adapter = new TripCategoriesAdapter(getContext(), R.layout.item_trip_choice_category, R.id.txt_value, categoryList, tripWrapper.getCategory(), new TripCategoriesAdapter.CategoriesAdapterListener() {
                    @Override
                    public void onCategorySelected(TripCategory category) {
                        if (category != null) {
                            MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::Detail", "select::Category::List", "select-category");
                            triggerGamificationAction("categoriseJourney");
                            TripsProvider.getInstance().updateTripCategory(getContext(), tripWrapper, category);
                            TripsProvider.getInstance().addUpdatedTrip(tripWrapper);
                            txtCategoryLabel.setText(TripsProvider.getCategoryLabel(getContext(), category));
                            txtCategoryShortLabel.setText(category.getShortLabel());
                        } else {
                            Intent i = new Intent(getContext(), TripCategoriesEditActivity.class);
                            startActivityForResult(i, SETTINGS_CATEGORY_REQUEST_CODE);
                        }
                        window.dismiss();
                    }
                });
                window.setAdapter(adapter);
                window.setAnchorView(categoryLine);
                // Width is the screen width minus 40 dp, and the horizontal offset is 30 pixels.
                window.setWidth(UIUtils.getScreenWidth(getActivity()) - UIUtils.dpToPx(getContext(), 40));
                window.setHeight(ListPopupWindow.WRAP_CONTENT);
                window.setHorizontalOffset(30);
                window.setModal(true);
                window.show();
            }
        });
        groupInfo.addView(categoryLine);

        // Locale-aware format with at most one decimal, used for the stored average consumption
        // and for the average speed.
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        numberFormat.setMaximumFractionDigits(1);
        /** Duration **/
        String duration = formatElaspedTime(tripBO.getLength());
        // formatElaspedTime also stores hours and minutes for shareTrip.
        addInfoLine(R.drawable.ic_trip_duration, R.string.Common_Info_Duration, duration);
        /** Distance **/
        fullDistanceString = String.format("%s %s", tripBO.getDistance() >= 0 ? new DecimalFormat("#.#").format(UnitService.getInstance(getContext()).getDistance(tripBO.getDistance())) : "-", UnitService.getInstance(getContext()).getDistanceUnit());
        addInfoLine(R.drawable.ic_trip_distance, R.string.Common_Info_Distance, fullDistanceString);
        /** Average conso **/
        float averageConso = UnitService.getInstance(getContext()).getAverageConso(tripBO.getDistance(), tripBO.getConsumption());
        this.averageConso = averageConso >= 0 ? numberFormat.format(averageConso) : "-";
        // Laid out as "total unit (average unit)", with "-" in place of any negative total or
        // average.
        String conso = String.format("%s %s (%s %s)", tripBO.getConsumption() >= 0 ? new DecimalFormat("#.#").format(UnitService.getInstance(getContext()).getConsumption(tripBO.getConsumption())) : "-", UnitService.getInstance(getContext()).getConsumptionUnitLabel(), averageConso >= 0 ? new DecimalFormat("#.#").format(averageConso) : "-", UnitService.getInstance(getContext()).getAverageConsumptionUnit());

        addInfoLine(R.drawable.ic_trip_conso, R.string.Common_Info_Consuption, conso);
        /** Trip Fuel Cost **/
        String cost;
        String unitPrice;
        // With a positive trip price, the cost comes from price and consumption, and a
        // non-positive cost shows "-". The row reads "cost unit (price per unit unit)"; otherwise
        // the row shows the undefined-price text. groupCost is kept so saveFuelPriceValue can
        // update it.
        if (tripBO.getPricePerLiter() > 0) {
            float costFloat = UnitService.getInstance(getContext()).getTripFuelCost(tripBO.getPricePerLiter(), tripBO.getConsumption());

            cost = costFloat > 0 ? priceFormat.format(costFloat) : "-";
            unitPrice = priceFormat.format(UnitService.getInstance(getContext()).getConvertedPricePerConsumptionUnit(tripBO.getPricePerLiter()));
            cost = String.format("%s %s (%s %s)", cost, UnitService.getInstance(getContext()).getPriceUnit(), unitPrice, UnitService.getInstance(getContext()).getFuelPriceUnit());
            groupCost = initFuelPrice(R.drawable.ic_trip_cost, R.string.VehicleSpecs_Cost, cost);

        } else {
            cost = getString(R.string.VehicleSpecs_FuelPrice_Undefined);
            groupCost = initFuelPrice(R.drawable.ic_trip_cost, R.string.VehicleSpecs_Cost, cost);

        }

        // Child 3 of the cost row is an info icon. It is hidden when either the car or the trip
        // has a price; otherwise it is tinted with the label style's text colour and opens an
        // explanatory dialog.
        if (selectedCar.getPricePerLiter() > 0 || tripBO.getPricePerLiter() > 0) {
            groupCost.getChildAt(3).setVisibility(View.GONE);
        } else {
            TypedArray infosTextStyle = getContext().obtainStyledAttributes(R.style.Trips_Details_TextLabel, new int[]{android.R.attr.textColor});
            int color = infosTextStyle.getColor(0, 0);
            // The TypedArray from obtainStyledAttributes must be recycled once the colour has been
            // read.
            infosTextStyle.recycle();
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_trips_fuel_price_info).mutate();
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);
            ImageView iconPrice = ((ImageView) groupCost.getChildAt(3));
            iconPrice.setImageDrawable(drawable);
            iconPrice.setVisibility(View.VISIBLE);
            iconPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.VehicleSpecs_FuelPrice_Popup));
                }
            });

        }
        numberFormat.setMaximumFractionDigits(1);
        /** Average Speed **/
        float averageSpeed = UnitService.getInstance(getContext()).getAverageSpeed(tripBO.getDistance(), tripBO.getLength());
        String speedStr = String.format("%s %s", averageSpeed >= 0 ? numberFormat.format(averageSpeed) : "-", UnitService.getInstance(getContext()).getAverageSpeedUnit());
        addInfoLine(R.drawable.ic_trip_speed, R.string.Common_Info_AverageSpeed, speedStr);
        /** Counter **/
        addInfoLine(R.drawable.ic_trip_mileage, R.string.Common_Info_Counter, UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(carInfoEndBO.getMileage()));


    }

    /**
     * Rows use a fixed child order: 0 icon, 1 label, 2 value. One theme check hides the icon, and
     * another tints it with the accent colour. The row is added to groupInfo before being
     * returned.
     */
    private ViewGroup addInfoLine(int idIcon, int idText, String value) {
        ViewGroup infoLine = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_trip_info, groupInfo, false);
        ImageView iconInfo = (ImageView) infoLine.getChildAt(0);
        if (isDS())
            iconInfo.setVisibility(View.GONE);
        else {
            iconInfo.setImageResource(idIcon);
            if (isCitroen()) {
                iconInfo.setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            }
        }
        ((TextView) infoLine.getChildAt(1)).setText(idText);
        ((TextView) infoLine.getChildAt(2)).setText(value);
        groupInfo.addView(infoLine);
        return infoLine;
    }

    /**
     * Same child order as addInfoLine plus child 3, the info icon handled in refreshData.
     * setTextAppearance takes only a style from API 23 and a context on older versions, hence the
     * branch.
     */
    private ViewGroup initFuelPrice(int idIcon, int idText, String value) {
        ViewGroup fuelPrice = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_trip_info_fuel_price, groupInfo, false);
        ImageView iconInfo = (ImageView) fuelPrice.getChildAt(0);
        if (isDS())
            iconInfo.setVisibility(View.GONE);
        else {
            iconInfo.setImageResource(idIcon);
            if (isCitroen()) {
                iconInfo.setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            }
        }
        ((TextView) fuelPrice.getChildAt(1)).setText(idText);
        ((TextView) fuelPrice.getChildAt(2)).setText(value);
        if (UIUtils.hasMarshmallow())
            ((TextView) fuelPrice.getChildAt(2)).setTextAppearance(R.style.Trips_InfoDetails);
        else
            ((TextView) fuelPrice.getChildAt(2)).setTextAppearance(getContext(), R.style.Trips_InfoDetails);
        groupInfo.addView(fuelPrice);
        // Tapping the row opens the fuel price dialog prefilled with the trip's price; a validated
        // value goes to saveFuelPriceValue.
        fuelPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TripFuelPriceDialogFragment fr = TripFuelPriceDialogFragment.newInstance(tripBO.getPricePerLiter(), getString(R.string.DrivingDetail_FuelPricePopup_Message_Trip));
                fr.setListener(new TripFuelPriceDialogFragment.TripFuelPriceDialogFragmentListener() {
                    @Override
                    public void onValidate(String fuelPriceStr) {
                        saveFuelPriceValue(fuelPriceStr);
                    }

                });
                fr.show(getChildFragmentManager(), "dialog-fuelprice");
            }
        });
        return fuelPrice;

    }

    /**
     * Only a positive parsed price is applied. It updates the wrapper's trip, sends it to the car
     * protocol service, updates the provider entry at position and marks the trip as updated. An
     * unknown car is only logged, and the row is still redrawn.
     */
    protected void saveFuelPriceValue(String fuelPriceStr) {

        MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::Detail", "input::FuelCost", "set-fuel-cost-trip");
        float fuelPrice = Float.parseFloat(fuelPriceStr);
        if (fuelPrice > 0) {
            tripWrapper.getData().setPricePerLiter(fuelPrice);

            try {
                CarProtocolStrategyService.getInstance().updateTrip(tripWrapper.getData());
                tripBO = tripWrapper.getData();
                TripsProvider.getInstance().getTrips().get(position).getData().setPricePerLiter(fuelPrice);
                TripsProvider.getInstance().addUpdatedTrip(tripWrapper);
            } catch (UnknownCarException e) {
                Logger.get().e(getClass(), "saveFuelPriceValue", "No Protocol for car", e);
            }
            String cost;
            String unitPrice;
            // After a successful save the info icon is hidden, and the row becomes "cost unit
            // (price with unit)", which differs slightly from refreshData's layout.
            if (tripBO.getPricePerLiter() > 0) {
                unitPrice = UnitService.getInstance(getContext()).getFormattedFuelPriceWithUnit(tripBO.getPricePerLiter());
                cost = priceFormat.format(UnitService.getInstance(getContext()).getTripFuelCost(tripBO.getPricePerLiter(), tripBO.getConsumption())) + " " + UnitService.getInstance(getContext()).getPriceUnit();
                groupCost.getChildAt(3).setVisibility(View.GONE);

            } else {
                unitPrice = "- " + UnitService.getInstance(getContext()).getFuelPriceUnit();
                cost = "- " + UnitService.getInstance(getContext()).getPriceUnit();

            }
            cost = String.format("%s (%s)", cost, unitPrice);
            ((TextView) groupCost.getChildAt(2)).setText(cost);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful category edit, the provider reloads categories and the wrapper is
        // replaced by the provider's entry at position, so its category reflects any renamed or
        // removed category.
        if (SETTINGS_CATEGORY_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                TripsProvider.getInstance().reloadCategoryForTrips(getContext());
                tripWrapper = TripsProvider.getInstance().getTrips().get(position);
                if (tripWrapper.getCategory() != null) {
                    txtCategoryShortLabel.setText(tripWrapper.getCategory().getShortLabel());
                    txtCategoryLabel.setText(TripsProvider.getCategoryLabel(getContext(), tripWrapper.getCategory()));
                } else {
                    txtCategoryShortLabel.setText(getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel));
                    txtCategoryLabel.setText(R.string.TripsCategory_Other);

                }
            }
        }
    }

    /**
     * Delivered on the main thread because the method is named onEventMainThread. The location is
     * matched by exact double equality, start first, so when both ends share coordinates only the
     * start is filled.
     */
    public void onEventMainThread(ReverseGeocodingIntentService.ReverseGeocodingEvent event) {
        if (event.getLocationBO() != null) {
            String address = event.getLocationBO().getAddress();
            if (address != null && carInfoStartBO.getLatitude() == event.getLocationBO().getLatitude() && carInfoStartBO.getLongitude() == event.getLocationBO().getLongitude()) {
                txtStartAddress.setText(address);
                // The address is written to the local car info, to tripBO, and to the provider
                // entry at position before being saved.
                carInfoStartBO.setAddress(txtStartAddress.getText().toString());
                tripBO.setCarInfoStart(carInfoStartBO);
                TripsProvider.getInstance().getTrips().get(position).getData().getCarInfoStart().setAddress(address);
                saveDecodedAddress();
            } else if (address != null && carInfoEndBO.getLatitude() == event.getLocationBO().getLatitude() && carInfoEndBO.getLongitude() == event.getLocationBO().getLongitude()) {
                txtEndAddress.setText(address);
                carInfoEndBO.setAddress(txtEndAddress.getText().toString());
                tripBO.setCarInfoEnd(carInfoEndBO);
                TripsProvider.getInstance().getTrips().get(position).getData().getCarInfoEnd().setAddress(address);
                saveDecodedAddress();
            }

        }
    }

    /**
     * Sends the trip with its new address to the service and marks it as updated; an unknown car
     * is passed to handleUnkwonCarProtocol.
     */
    private void saveDecodedAddress() {
        try {
            CarProtocolStrategyService.getInstance().updateTrip(tripBO);
            TripsProvider.getInstance().addUpdatedTrip(tripWrapper);
        } catch (UnknownCarException e) {
            TripDetailsFragment.this.handleUnkwonCarProtocol(getSelectedCar());
        }
    }

    /**
     * Converts seconds to String time (hh:mm)
     */
    private String formatElaspedTime(long seconds) {
        // For example, 3725 seconds gives hr 1, which leaves 125, then min 2, producing "01:02".
        // Remaining seconds are dropped, anything under 60 gives "00:00", and hours are not capped
        // at two digits.
        String time;
        long min, hr;
        min = hr = 0;

        // compute hours and minutes
        if (seconds >= 3600) {
            hr = seconds / 3600;
            seconds = seconds - hr * 3600;
        }

        if (seconds >= 60) {
            min = seconds / 60;
        }

        // Stored for shareTrip so the shared text matches the displayed duration.
        hours = hr;
        minutes = min;
        time = String.format("%02d:%02d", hr, min);
        return time;
    }

    /**
     * Asks for confirmation first. The listener is told only if the service delete returns without
     * an unknown-car exception.
     */
    private void deleteTrip() {
        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.TripsDetail_Delete_ConfirmMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    CarProtocolStrategyService.getInstance().deleteTrip(tripBO.getCarID(), tripBO);
                    mListener.onTripDeleted(tripBO);
                } catch (UnknownCarException e) {
                    TripDetailsFragment.this.handleUnkwonCarProtocol(TripDetailsFragment.this.getSelectedCar());
                }

            }
        });

    }

    /**
     * Relies on refreshData having filled fullDistanceString, averageConso, hours and minutes.
     */
    private void shareTrip() {
        final String selectedCarShortModel = getSelectedCar().getShortModel();

        // Hours and minutes are formatted with the localized hour / minute suffix
        final String formattedTime = hours > 0 ? String.format("%02d%s%02d", hours, getString(R.string.Common_Time_Hour_Short), minutes) : String.format("%02d", minutes) + getString(R.string.Common_Time_Minute_Short);

        // Uses the device's short date format, or an empty string when the start info or its date
        // is missing.
        String date = tripBO.getCarInfoStart() != null && tripBO.getCarInfoStart().getDateInfo() != null ? android.text.format.DateFormat.getDateFormat(getContext()).format(tripBO.getCarInfoStart().getDateInfo().getTime()) : "";

        // With an empty model the car name is the brand display name. Under one theme check it is
        // the model alone; otherwise it is the brand followed by the model. The store listing is
        // built from the package name.
        String message = getString(R.string.TripsDetail_ShareMessage,
                date,
                TextUtils.isEmpty(selectedCarShortModel) ? getString(R.string.brand_name_display) : isDS() ? selectedCarShortModel : getString(R.string.brand_name_display) + " " + selectedCarShortModel,
                fullDistanceString,
                formattedTime,
                String.format("%s %s", averageConso, UnitService.getInstance(getContext()).getAverageConsumptionUnit()),
                getString(R.string.app_name),
                "http://" +
                        "play.google.com/store/apps/details" +
                        "?id=" + getContext().getPackageName());

        // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app; subject
        // and chooser title use the same string.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.UserMenu_Parameters_DrivingData));
        startActivity(Intent.createChooser(sendIntent, getActivity().getString(R.string.UserMenu_Parameters_DrivingData)));
    }
}
