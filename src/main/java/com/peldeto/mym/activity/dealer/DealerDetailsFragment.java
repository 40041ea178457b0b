/*
 * Shows one dealer's details: name, address, distance from the device's last known location,
 * phone, email, opening hours, businesses, services, advisor ratings, appointment and quote
 * buttons, and a small fixed map with a marker. onActivityCreated reads the dealer from the
 * arguments or saved state, binds the views, starts the map and the location client, then calls
 * refreshData to fill every dealer-dependent view. The host activity is cast to
 * AbstractDealerActivity to get the user's preferred dealer id and the marker icons. Favorite
 * changes and advisor review checks go to services, and their results come back through the
 * onEvent methods. Those methods clear the progress bars and update isFavorite, userDealerAPVID,
 * the favorite label and the marker.
 */
package com.peldeto.mym.activity.dealer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserUpdateDealerErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserUpdateDealerSuccessEvent;
import com.peldeto.mym.DealerFilterParam;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerAddReviewActivity;
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerSelectTypeDialogFragment;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.base.utils.MapUtils;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.ResourceUtil;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.utilities.WordUtils;
import com.peldeto.mym.view.DealerAdvisorRatingLayout;

import java.util.List;

/**
 * Implements OnMapReadyCallback to place the dealer marker once the map loads, and
 * ConnectionCallbacks to compute the distance once the location client connects.
 */
public class DealerDetailsFragment extends BaseFragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks {

    /**
     * Bundle keys shared by the factory arguments and onSaveInstanceState, so the same reads in
     * onActivityCreated work for both sources.
     */
    private static final String EXTRA_FROM = "EXTRA_FROM";
    private static final String EXTRA_DEALER = "EXTRA_DEALER";
    private static final String EXTRA_EMBEDDED = "EXTRA_EMBEDDED";
    /**
     * Service code compared ignoring case; a service with this code is always listed, even when no
     * filter names it, and gets its own icon.
     */
    private static final String CITROEN_RACING = "APV_CITRACING";
    /**
     * Zoom level handed to the map init call in onMapReady.
     */
    private static final float MAP_ZOOM_LEVEL = 15;
    protected GoogleMap map;
    private ProgressBar progressBar, progressAdvisor;
    private Marker marker;
    private LinearLayout groupButtons;
    private Button btnDevis;
    private Button btnRdv;
    private UserProfileService userService;
    private DealerBO dealerBO;
    private TextView txtName;
    private TextView txtAddress;
    private TextView txtDistance;
    private TextView txtPhone;
    private TextView txtEmail;
    private TextView txtFave;
    private TextView txtOpeningHours;
    private TextView txtNotFavorite;
    private TextView txtValet;
    private SupportMapFragment mapFragment;
    private GoogleApiClient googleApiClient;
    /**
     * Read from the arguments or saved state and written back in onSaveInstanceState.
     */
    private String fromQuery;
    /**
     * True when the shown dealer's id matches the user's preferred dealer id; it picks the marker
     * icon and the favorite label and icon.
     */
    private boolean isFavorite;
    /**
     * isAPV and isVN are set by checkDealerServiceType from the shown dealer, and
     * refreshAdvisorAddReview reads isAPV after populateAvailableDealerRates has set it.
     */
    private boolean isAPV;
    private boolean isVN;
    /**
     * True when the saved culture equals the dealer's culture, ignoring case; the favorite control
     * is offered only then and only for dealers with an APV business.
     */
    private boolean isUserCountry;
    /**
     * Id of the user's preferred dealer, taken from the host activity or from a success event or
     * an activity result.
     */
    private String userDealerAPVID;
    private ViewGroup groupPhone;
    private ViewGroup groupEmail;
    private ViewGroup listViewBusinesses;
    private ViewGroup listViewServices;
    private ViewGroup dealerRates;
    private TextView txtReview;
    /**
     * When set, the root view gets 16dp of top padding and the appointment and quote buttons stay
     * hidden.
     */
    private boolean isEmbbeded;
    /**
     * Read with a default of true, so instances built without this key still show the buttons
     * unless they are embedded.
     */
    private boolean showPRDVButtons;

    /**
     * Stores the dealer, the origin string and the embedded flag; EXTRA_SHOW_PRDV_BUTTONS is left
     * out, so onActivityCreated reads its default of true.
     */
    public static DealerDetailsFragment newInstance(DealerBO dealerBO, String from, boolean embedded) {
        DealerDetailsFragment fragment = new DealerDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DEALER, dealerBO);
        args.putString(EXTRA_FROM, from);
        args.putBoolean(EXTRA_EMBEDDED, embedded);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The boolean passed as embedded is stored under "EXTRA_SHOW_PRDV_BUTTONS", and EXTRA_EMBEDDED
     * is left out, so isEmbbeded reads false and the flag only controls the buttons.
     */
    public static DealerDetailsFragment newInstance(DealerBO dealerBO, boolean embedded) {
        DealerDetailsFragment fragment = new DealerDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DEALER, dealerBO);
        args.putBoolean("EXTRA_SHOW_PRDV_BUTTONS", embedded);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the dealer locator action.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_dealer_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userService = UserProfileService.getInstance();
        groupPhone = (ViewGroup) getView().findViewById(R.id.group_phone);
        groupEmail = (ViewGroup) getView().findViewById(R.id.group_email);

        // Arguments take priority: when they exist, saved state is ignored even on re-creation.
        if (getArguments() != null) {
            dealerBO = getArguments().getParcelable(EXTRA_DEALER);
            fromQuery = getArguments().getString(EXTRA_FROM);
            isEmbbeded = getArguments().getBoolean(EXTRA_EMBEDDED);
            showPRDVButtons = getArguments().getBoolean("EXTRA_SHOW_PRDV_BUTTONS", true);
        } else if (savedInstanceState != null) {
            dealerBO = savedInstanceState.getParcelable(EXTRA_DEALER);
            fromQuery = savedInstanceState.getString(EXTRA_FROM);
            isEmbbeded = savedInstanceState.getBoolean(EXTRA_EMBEDDED);
        }

        // 16dp converted to pixels for the current screen density.
        if (isEmbbeded) {
            getView().setPadding(0, UIUtils.dpToPx(getContext(), 16), 0, 0);
        }


        groupButtons = (LinearLayout) getView().findViewById(R.id.group_buttons);
        // Hidden until refreshData sees that at least one button is visible.
        groupButtons.setVisibility(View.GONE);
        txtName = (TextView) getView().findViewById(R.id.txt_name);
        txtAddress = (TextView) getView().findViewById(R.id.txt_address);
        txtDistance = (TextView) getView().findViewById(R.id.txt_distance);
        txtPhone = (TextView) getView().findViewById(R.id.txt_tel);
        txtEmail = (TextView) getView().findViewById(R.id.txt_email);
        txtFave = (TextView) getView().findViewById(R.id.txt_dealer_favorite);
        boolean isApvDealer = false;

        // Stops at the first business whose code equals the APV enum name, ignoring case; a dealer
        // with no such business keeps the favorite group hidden.
        for (BusinessBO businessBO : dealerBO.getBusinesses()) {
            if (EnumBusiness.APV.name().equalsIgnoreCase(businessBO.getCode())) {
                isApvDealer = true;
                break;
            }
        }
        isUserCountry = new CultureConfigurationService(getContext()).getSavedCulture().equalsIgnoreCase(dealerBO.getCulture());
        if (isApvDealer && isUserCountry) {
            txtFave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_PREF_DEALER", "SET_DEALER_PREFERRED");
                    toggleFavorite();
                }
            });
        } else {
            getView().findViewById(R.id.group_favorite).setVisibility(View.GONE);
        }

        txtNotFavorite = (TextView) getView().findViewById(R.id.txt_dealer_not_favorite);
        // ERCS and RI dealers cannot become favorites: the toggle is disabled, the explanatory
        // label is shown, and the start drawable (index 0) is tinted grey.
        if (DealerHelper.isDealerERCS(dealerBO) || DealerHelper.isDealerRI(dealerBO)) {
            txtFave.setEnabled(false);
            txtNotFavorite.setVisibility(View.VISIBLE);
            txtFave.getCompoundDrawablesRelative()[0].setColorFilter(getResources().getColor(R.color.btnValidateBackgroundDisabled, null), PorterDuff.Mode.SRC_IN);
        }
        progressBar = (ProgressBar) getView().findViewById(R.id.progress_dealer);

        // Sets isFavorite before the posted runnable reads it.
        refreshUserDealerAPV();
        // Runs after the view is laid out. Setting a new drawable drops the earlier tint, so the
        // tint is applied again when the toggle is disabled.
        txtFave.post(new Runnable() {
            @Override
            public void run() {
                if (isFavorite) {
                    txtFave.setText(R.string.DealerCard_Favorite);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtFave, R.drawable.ic_dealer_details_fave_on, 0, 0, 0);
                } else {
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtFave, R.drawable.ic_dealer_details_fave_off, 0, 0, 0);
                    txtFave.setText(R.string.DealerCard_AddFavorite);
                }
                if (!txtFave.isEnabled()) {
                    txtFave.getCompoundDrawablesRelative()[0].setColorFilter(txtFave.getResources().getColor(R.color.btnValidateBackgroundDisabled, null), PorterDuff.Mode.SRC_IN);
                }
            }
        });

        // The btn_call view serves as the valet button.
        txtValet = (TextView) getView().findViewById(R.id.btn_call);

        // Shown for valet dealers when isDS() holds, or for jockey dealers when isCitroen() holds;
        // both cases dial the dealer's phone number and differ only in the tracking event.
        if ((isDS() && DealerHelper.isDealerValet(dealerBO)) || (isCitroen() && dealerBO.isJockey())) {
            txtValet.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider4).setVisibility(View.VISIBLE);
            txtValet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCitroen() && dealerBO.isJockey()) {
                        taggingRepository.pushClickEvent("HOME_O2C_GARAGE_DETAIL_SHEET",
                                "CLICK_O2C_BUTTON",
                                "OPEN_O2C_CALL_THIS_SERVICE_VALET");
                    } else {
                        taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_VALET_BUTTON", "CALL_DSVALET");
                    }
                    PhoneUtils.callNumber(getActivity(), dealerBO.getPhoneNumber());
                }
            });
        } else {
            // Guards against a layout without this view before hiding it and its divider.
            if (txtValet != null) {
                txtValet.setVisibility(View.GONE);
                getView().findViewById(R.id.divider4).setVisibility(View.GONE);
            }
        }

        listViewBusinesses = (ViewGroup) getView().findViewById(R.id.container_businesses);
        listViewServices = (ViewGroup) getView().findViewById(R.id.container_services);
        dealerRates = (ViewGroup) getView().findViewById(R.id.container_rating_dealer);
        txtOpeningHours = (TextView) getView().findViewById(R.id.txt_horaires);
        btnDevis = (Button) getView().findViewById(R.id.btn_devis);
        btnRdv = (Button) getView().findViewById(R.id.btn_rdv);
        getView().findViewById(R.id.btn_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY");
                // Hands the dealer's coordinates to the external maps app for turn-by-turn
                // directions.
                new MapUtils(getActivity()).launchGoogleMapsForNavigation(dealerBO.getLatitude(), dealerBO.getLongitude());
            }
        });

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The marker is placed later in onMapReady; refreshData runs at once and does not wait for
        // the map.
        mapFragment.getMapAsync(this);
        refreshData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_DEALER, dealerBO);
        outState.putString(EXTRA_FROM, fromQuery);
        outState.putBoolean(EXTRA_EMBEDDED, isEmbbeded);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills every view that depends on dealerBO; it runs at creation and again when
     * onActivityResult swaps in a new dealer, and the populate methods clear their containers
     * first, so a second run adds no duplicate rows.
     */
    private void refreshData() {
        txtName.setText(dealerBO.getName());
        // Restarts the location client; the distance text is set later, in onConnected.
        refreshDistanceTo();
        // With no address the previous text is kept, which matters when a new dealer is shown.
        if (dealerBO.getAddress() != null) {
            txtAddress.setText(formatAddress(dealerBO.getAddress()));
        }
        txtPhone.setText(dealerBO.getPhoneNumber());
        // A null phone disables the row and removes its click handler; a number is dialled through
        // PhoneUtils on tap.
        if (dealerBO.getPhoneNumber() == null) {
            groupPhone.setEnabled(false);
            groupPhone.setOnClickListener(null);
        } else {
            txtPhone.setText(dealerBO.getPhoneNumber());
            groupPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_PHONE", "CALL_DEALER");
                    PhoneUtils.callNumber(getActivity(), dealerBO.getPhoneNumber());
                }
            });
        }

        // TextUtils.isEmpty covers both null and empty; the row then shows "-" and cannot be
        // tapped.
        if (TextUtils.isEmpty(dealerBO.getEmail())) {
            txtEmail.setText("-");
            groupEmail.setEnabled(false);
            groupEmail.setOnClickListener(null);
        } else {
            txtEmail.setText(dealerBO.getEmail());
            groupEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_MAIL", "EMAIL_DEALER");
                    PhoneUtils.sendEmail(getActivity(), new String[]{dealerBO.getEmail()}, "", "");
                }
            });
        }

        populateOpeningHoursListView(dealerBO.getOpeningHours());

        if (dealerBO.getBusinesses() != null) {
            populateAvailableBusinessListView(dealerBO.getBusinesses());
        }

        // Services are listed only when isCitroen() holds.
        if (isCitroen() && dealerBO.getServices() != null) {
            populateAvailableServicesListView(dealerBO.getServices());
        }

        // Must run before refreshAdvisorAddReview, because it sets isAPV from the current dealer.
        populateAvailableDealerRates();

        refreshAdvisorAddReview();

        // DealerHelper.initPRDVButtons sets the buttons' state and visibility; the code after it
        // only adjusts colors. When isDS() does not hold, the text is always white; when it holds,
        // the text turns white only on a disabled button, which also gets the disabled background.
        if (!isEmbbeded && showPRDVButtons) {
            DealerHelper.initPRDVButtons(getContext(), dealerBO, btnRdv, btnDevis, DealerHelper.onClickPRDVNoContext(getContext(), dealerBO, true), DealerHelper.onClickDevisNoContext(getContext(), dealerBO, true));
            if (!isDS()) {
                btnRdv.setTextColor(Color.WHITE);
                btnDevis.setTextColor(Color.WHITE);
            }
            if (!btnRdv.isEnabled()) {
                btnRdv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
                if (isDS()) {
                    btnRdv.setTextColor(Color.WHITE);
                }
            }
            if (!btnDevis.isEnabled()) {
                btnDevis.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
                if (isDS()) {
                    btnDevis.setTextColor(Color.WHITE);
                }
            }

            // The button bar is shown when at least one of the two buttons is visible.
            if (btnRdv.getVisibility() == View.VISIBLE || btnDevis.getVisibility() == View.VISIBLE) {
                groupButtons.setVisibility(View.VISIBLE);
            } else {
                groupButtons.setVisibility(View.GONE);
            }
        } else {
            btnRdv.setVisibility(View.GONE);
            btnDevis.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_dealer_locator == item.getItemId()) {
            // Request code 50 here must match the check in onActivityResult.
            Intent intent = new Intent(getContext(), DealerLocatorActivity.class);
            intent.setAction("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE");
            startActivityForResult(intent, 50);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also accepts a result whose data carries an int extra "requestCode" equal to 50,
        // whatever request code it arrived with.
        if (50 == requestCode || (data != null && 50 == data.getIntExtra("requestCode", 0))) {
            if (Activity.RESULT_OK == resultCode) {
                // The first preferred dealer becomes the shown dealer and is marked favorite; the
                // views are refilled and onMapReady is called again with the stored map to redraw
                // the marker at the new coordinates.
                List<DealerBO> userDealerPrefPV = UserProfileService.getInstance().listUserPrefererredDealers(getUserEmail(), AbstractDealerActivity.DEALER_PREF_TYPE);
                if (userDealerPrefPV != null && !userDealerPrefPV.isEmpty()) {
                    DealerBO userDealerBO = userDealerPrefPV.get(0);
                    userDealerAPVID = userDealerBO.getId();
                    isFavorite = true;
                    dealerBO = userDealerBO;
                    refreshData();
                    if (mapFragment != null) {
                        onMapReady(map);
                    }
                } else {
                    // An empty or null list only clears the id; isFavorite keeps its value until
                    // the next refresh.
                    userDealerAPVID = null;
                }
                refreshFavorite();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so that onActivityResult can redraw the marker on the same map; a null map stops
        // here before any marker work.
        map = googleMap;
        if (map == null) {
            return;
        }
        // Gestures and clicks are turned off, so the map is a fixed preview centred on the dealer.
        map.getUiSettings().setAllGesturesEnabled(false);
        // The marker icon depends on isFavorite, so the favorite state is refreshed right after,
        // in case it changed before the map was ready.
        marker = new MapUtils(getActivity()).initGoogleMapV2Light(map, dealerBO.getLatitude(), dealerBO.getLongitude(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(dealerBO, true, isFavorite), MAP_ZOOM_LEVEL);
        mapFragment.getView().setClickable(false);

        refreshUserDealerAPV();
        refreshFavorite();
    }

    /**
     * Compares ids ignoring case; the shown dealer's id must be non-null, because equalsIgnoreCase
     * is called on it, while a null preferred id just gives false.
     */
    private void refreshUserDealerAPV() {
        AbstractDealerActivity hActivity = (AbstractDealerActivity) getActivity();
        userDealerAPVID = hActivity.getUserDealerAPVId();
        if (dealerBO.getId().equalsIgnoreCase(userDealerAPVID)) {
            isFavorite = true;
        } else {
            isFavorite = false;
        }
    }

    private void refreshDistanceTo() {
        // The old client is released first, so only the newest client can report to onConnected.
        releaseGoogleApiClient();
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        releaseGoogleApiClient();
        super.onDestroy();
    }

    /**
     * Callbacks are unregistered first so onConnected cannot run for a client that is let go.
     */
    private void releaseGoogleApiClient() {
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Removes the child map fragment when the view is torn down; commitAllowingStateLoss lets this
     * run even after state has been saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The ratings container is shown only when the dealer is APV with an APV note block or VN with
     * a VN note block; then both the APV and the VN rating layouts are added, whichever one
     * matched.
     */
    private void populateAvailableDealerRates() {
        if (dealerBO != null) {
            checkDealerServiceType(dealerBO);

            boolean hasAvailableAdvisor = (isAPV && dealerBO.isBlockNoteAPVExist()) || (isVN && dealerBO.isBlockNoteVNExist());

            if (!hasAvailableAdvisor) {
                dealerRates.setVisibility(View.GONE);
            } else {
                // Cleared first so that repeated refreshData calls do not stack rating layouts.
                dealerRates.removeAllViews();
                dealerRates.setVisibility(View.VISIBLE);

                DealerAdvisorRatingLayout apvAdvisor = new DealerAdvisorRatingLayout(getContext());
                apvAdvisor.initAsDealerAPV(dealerBO, true);
                dealerRates.addView(apvAdvisor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                DealerAdvisorRatingLayout dlrAdvisor = new DealerAdvisorRatingLayout(getContext());
                dlrAdvisor.initAsDealerVN(dealerBO, true);
                dealerRates.addView(dlrAdvisor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * The flags follow the dealer shown.
     */
    private void checkDealerServiceType(DealerBO dealerBO) {
        isAPV = dealerBO.isDealerAPV();
        isVN = dealerBO.isDealerVN();
    }

    /**
     * A business row is shown when its type is "A", when its type is "L" with code "E", or when
     * its description is non-empty and it is either type "L" with code "A" or named by a filter;
     * all comparisons ignore case. For example, type "B", code "VN", named by a filter with
     * description "New" is shown, and the same row with an empty description is skipped.
     */
    private void populateAvailableBusinessListView(List<BusinessBO> businessBOs) {
        listViewBusinesses.removeAllViews();

        for (BusinessBO businessBO : businessBOs) {
            if (!"A".equalsIgnoreCase(businessBO.getType())
                    && ((!"L".equalsIgnoreCase(businessBO.getType())) || (!"E".equalsIgnoreCase(businessBO.getCode())))
                    && ((((!"L".equalsIgnoreCase(businessBO.getType())) || (!"A".equalsIgnoreCase(businessBO.getCode())))
                    && !isBusinessInFilters(businessBO))
                    || TextUtils.isEmpty(businessBO.getDescription()))) {
                continue;
            }

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Inflated against the container with attachToRoot false, so the layout params apply,
            // then added explicitly below.
            ViewGroup item = (ViewGroup) layoutInflater.inflate(R.layout.item_dealer_service, listViewBusinesses, false);

            TextView labelService = (TextView) item.findViewById(R.id.label_service);
            labelService.setAllCaps(true);
            labelService.setText(businessBO.getDescription());

            ImageView iconService = (ImageView) item.findViewById(R.id.icon_service);
            // Codes are matched to the enum names exactly, with case, unlike the filter above; any
            // other code keeps the generic icon.
            int iconId = R.drawable.ic_dealer_service_generic;
            if (EnumBusiness.VN.name().equals(businessBO.getCode())) {
                iconId = R.drawable.ic_dealer_service_vn;
            } else if (EnumBusiness.VO.name().equals(businessBO.getCode())) {
                iconId = R.drawable.ic_dealer_service_vo;
            } else if (EnumBusiness.APV.name().equals(businessBO.getCode())) {
                iconId = R.drawable.ic_dealer_service_apv;
            } else if (EnumBusiness.PR.name().equals(businessBO.getCode())) {
                iconId = R.drawable.ic_dealer_service_pr;
            } else if (EnumBusiness.A.name().equals(businessBO.getCode())) {
                iconId = R.drawable.ic_dealer_service_A;
            }

            // DS : we do not use icons
            if (!isDS()) {
                iconService.setImageResource(iconId);
            }

            listViewBusinesses.addView(item);
        }
    }

    /**
     * Skips filters of type "S", which isServiceInFilters checks instead, and returns true at the
     * first filter whose code matches the business code, ignoring case; a null filter list gives
     * false.
     */
    private boolean isBusinessInFilters(BusinessBO businessBO) {
        List<DealerFilterParam> dealerFiltersList = Parameters.getInstance(getContext()).getDealerFiltersList();
        if (dealerFiltersList != null) {
            for (DealerFilterParam filter : dealerFiltersList) {
                if ("S".equalsIgnoreCase(filter.getType())) {
                    continue;
                }
                if (filter.getCode().equalsIgnoreCase(businessBO.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A service row is shown when its code is CITROEN_RACING or an "S" filter names it; the racing
     * code gets its own icon and all others the generic one.
     */
    private void populateAvailableServicesListView(List<ServicesBO> servicesBOs) {
        listViewServices.removeAllViews();
        for (ServicesBO serviceBO : servicesBOs) {
            if (!CITROEN_RACING.equalsIgnoreCase(serviceBO.getCode()) && !isServiceInFilters(serviceBO)) {
                continue;
            }
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            ViewGroup item = (ViewGroup) layoutInflater.inflate(R.layout.item_dealer_service, listViewServices, false);

            TextView labelService = (TextView) item.findViewById(R.id.label_service);
            labelService.setAllCaps(true);
            labelService.setText(serviceBO.getLabel());

            ImageView iconService = (ImageView) item.findViewById(R.id.icon_service);
            if (CITROEN_RACING.equalsIgnoreCase(serviceBO.getCode())) {
                iconService.setImageResource(R.drawable.ic_dealer_service_A);
            } else {
                iconService.setImageResource(R.drawable.ic_dealer_service_generic);
            }

            listViewServices.addView(item);
        }
    }

    /**
     * Only filters of type "S" count, matched on code ignoring case; a null filter list gives
     * false.
     */
    private boolean isServiceInFilters(ServicesBO serviceBO) {
        List<DealerFilterParam> dealerFiltersList = Parameters.getInstance(getContext()).getDealerFiltersList();
        if (dealerFiltersList != null) {
            for (DealerFilterParam filter : dealerFiltersList) {
                if ("S".equalsIgnoreCase(filter.getType())) {
                    if (filter.getCode().equalsIgnoreCase(serviceBO.getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null or empty list shows the unavailable text. Otherwise, with several entries, the last
     * "APV" and the last "GENERAL" entry with a non-null description win, because the loop
     * overwrites. Codes are compared with case here.
     */
    private void populateOpeningHoursListView(List<OpeningHourBO> openingHoursBOs) {
        if (openingHoursBOs == null || openingHoursBOs.isEmpty()) {
            txtOpeningHours.setText(R.string.Common_UnavailableInfo);
        } else {
            String hoursAPV = null;
            String generalHoursAPV = null;
            for (OpeningHourBO openingHourBO : openingHoursBOs) {
                if ("APV".equals(openingHourBO.getCode()) && openingHourBO.getDescription() != null) {
                    hoursAPV = openingHourBO.getDescription();
                } else if ("GENERAL".equals(openingHourBO.getCode()) && openingHourBO.getDescription() != null) {
                    generalHoursAPV = openingHourBO.getDescription();
                }
            }
            setOpeningHoursText(hoursAPV, generalHoursAPV);
        }
    }

    /**
     * APV hours win over general hours and are rendered as HTML; when both are null the text view
     * keeps whatever it already showed.
     */
    private void setOpeningHoursText(String hoursAPV, String generalHoursAPV) {
        if (hoursAPV != null) {
            txtOpeningHours.setText(Html.fromHtml(hoursAPV));
        } else if (generalHoursAPV != null) {
            txtOpeningHours.setText(Html.fromHtml(generalHoursAPV));
        }
    }

    private String formatAddress(AddressBO addressBO) {
        String address = "";
        if (addressBO != null) {
            StringBuilder addresse = new StringBuilder(addressBO.getLine1());
            if (!TextUtils.isEmpty(addressBO.getLine2())) {
                addresse.append("\n").append(addressBO.getLine2());
            }
            if (!TextUtils.isEmpty(addressBO.getLine3())) {
                addresse.append("\n").append(addressBO.getLine3());
            }
            String country = null;
            if (!TextUtils.isEmpty(dealerBO.getCulture())) {
                country = dealerBO.getCulture().split("_")[1];
            }
            address = UnitService.getInstance(getContext()).getLocalizedAddress(country,
                    WordUtils.upperCaseFirstLetters(addresse.toString()),
                    addressBO.getZipCode(),
                    WordUtils.upperCaseFirstLetters(addressBO.getCity()),
                    WordUtils.upperCaseFirstLetters(addressBO.getRegion()));
        }
        return address;
    }

    /**
     * When not a favorite, an empty preferred list adds this dealer directly, and a different
     * preferred dealer triggers a replace prompt; when the first preferred dealer already has this
     * id, nothing happens. A favorite dealer gets the delete prompt.
     */
    private void toggleFavorite() {
        if (!isFavorite) {
            List<DealerBO> userDealerPrefPV = UserProfileService.getInstance().listUserPrefererredDealers(getUserEmail(), AbstractDealerActivity.DEALER_PREF_TYPE);
            if (userDealerPrefPV.isEmpty()) {
                /*  add selected as user dealer */
                doFaveDealer();
            } else {
                if (!dealerBO.getId().equalsIgnoreCase(userDealerPrefPV.get(0).getId())) {
                    confirmReplaceFavorite();
                }
            }
        } else {
            confirmDeleteFavorite();
        }
    }

    /**
     * Does nothing without a selected VIN. Otherwise it resets the car's cache and flags the
     * preferred dealer change. With native PRDV it deletes the stored operations, and only on the
     * add path, for a dealer with an RRDI, it fetches operations for this dealer; a connectivity
     * failure there shows the network error.
     */
    private void resetPackagesCacheForFavoriteDealer(boolean preserveOldOperations) {
        String selectedVIN = MMXCarHelper.getSelectedVin(getContext());
        if (!TextUtils.isEmpty(selectedVIN)) {
            // reset packages cache
            BOUserService.getInstance(getActivity()).resetCacheForCar(getContext(), MMXCarHelper.getSelectedVin(getContext()));

            // alert to get prdv packages in next mym resume
            setPreferedDealerChanged(true);


            if (Parameters.getInstance(getContext()).isPRDVNative()) {
                // remove operations (next "changer" who want to use package will reload cache)
                String userEmail = getUserEmail();
                BOUserService.getInstance(getContext()).deleteOperations(userEmail, selectedVIN);
                if (preserveOldOperations && !TextUtils.isEmpty(dealerBO.getRrdi())) {
                    // get operations for new preference
                    try {
                        BOUserService.getInstance(getContext()).getOperations(userEmail, selectedVIN, dealerBO.getId());
                    } catch (NoConnectivityException e) {
                        showNetworkError();
                    }
                }
            }
        }
    }

    /**
     * The business type is set before the request is sent. The progress bar and the disabled
     * toggle stay until a success or error event arrives. The cache reset runs right after
     * sending, not after success, and a connectivity failure skips both the reset and the progress
     * bar.
     */
    private void doFaveDealer() {
        try {
            dealerBO.setBusiness(AbstractDealerActivity.DEALER_PREF_TYPE);
            userService.addUserPreferredDealer(getUserEmail(), dealerBO);
            progressBar.setVisibility(View.VISIBLE);
            txtFave.setClickable(false);
            resetPackagesCacheForFavoriteDealer(true);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    /**
     * Same flow as doFaveDealer, but it removes the dealer and passes false, so no operations are
     * fetched for it.
     */
    private void doUnfaveDealer() {
        try {
            dealerBO.setBusiness(AbstractDealerActivity.DEALER_PREF_TYPE);
            userService.removeUserPreferredDealer(getUserEmail(), dealerBO);
            progressBar.setVisibility(View.VISIBLE);
            txtFave.setClickable(false);
            resetPackagesCacheForFavoriteDealer(false);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    /**
     * Shown only when a different dealer is already preferred; confirming adds this one through
     * doFaveDealer.
     */
    private void confirmReplaceFavorite() {
        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.DealerCard_Favorite_Replace),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doFaveDealer();
                    }
                });
    }

    private void confirmDeleteFavorite() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(getString(R.string.DealerCard_Favorite_Confirm_Delete));
        dialogBuilder.setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                doUnfaveDealer();
            }
        });

        // The No button does nothing beyond closing the dialog.
        dialogBuilder.setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ((BaseActivity) getActivity()).showDialog(dialogBuilder);
    }

    /**
     * Takes the favorite state from the event, records or clears the tracking data for the
     * preferred dealer, and restores the toggle. When the host activity was started with the
     * dealer change action, as onOptionsItemSelected does, it finishes with RESULT_OK so the
     * caller can reload its preferred dealer.
     */
    public void onEvent(final UserUpdateDealerSuccessEvent event) {
        progressBar.setVisibility(View.INVISIBLE);
        isFavorite = event.isFavorite();
        if (isFavorite) {
            userDealerAPVID = dealerBO.getId();
            MymGTMHelper.getInstance(getContext()).setUserDealerPrefData(dealerBO);
        } else {
            MymGTMHelper.getInstance(getContext()).clearUserDealerPrefData();
        }

        refreshFavorite();
        txtFave.setClickable(true);

        if ("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE".equals(getActivity().getIntent().getAction())) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * isFavorite is left unchanged; the error code is mapped to a message and the toggle becomes
     * clickable again.
     */
    public void onEvent(final UserUpdateDealerErrorEvent event) {
        progressBar.setVisibility(View.INVISIBLE);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
        txtFave.setClickable(true);
    }

    /**
     * Needs the marker created in onMapReady. It uses the non-relative drawable slots, where index
     * 0 is the left drawable, and tints it again when the toggle is disabled.
     */
    private void refreshFavorite() {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(getContext(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(dealerBO, true, isFavorite))));
        if (isFavorite) {
            txtFave.setText(R.string.DealerCard_Favorite);
            txtFave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dealer_details_fave_on, 0, 0, 0);
        } else {
            txtFave.setText(R.string.DealerCard_AddFavorite);
            txtFave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dealer_details_fave_off, 0, 0, 0);
        }
        if (!txtFave.isEnabled()) {
            txtFave.getCompoundDrawables()[0].setColorFilter(getResources().getColor(R.color.btnValidateBackgroundDisabled, null), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The fused provider's last known location, which may be null before any fix.
        Location hLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (hLocation != null) {
            // A Location built only to carry the dealer's coordinates into distanceTo.
            Location location = new Location("");
            location.setLatitude(dealerBO.getLatitude());
            location.setLongitude(dealerBO.getLongitude());

            // distanceTo returns meters, so 2500 m becomes 2.5 km; the value is stored on the
            // dealer and formatted with the user's unit.
            float distanceKm = hLocation.distanceTo(location) / 1000;
            dealerBO.setDistance(distanceKm);
            txtDistance.setText(UnitService.getInstance(getContext()).getDistanceWithUnit(distanceKm));
        } else {
            // With no known location the distance field is blanked.
            txtDistance.setText("");
        }
    }

    /**
     * A suspended connection leaves the last distance text as it was.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * When both the APV and VN note blocks exist, the user picks the type in a dialog; otherwise
     * the APV configuration is requested for the selected VIN, and the spinner shows only if the
     * request call did not throw.
     */
    private void onClickAdvisorReview() {
        if (dealerBO.isBlockNoteAPVExist() && dealerBO.isBlockNoteVNExist()) {
            AdvisorDealerSelectTypeDialogFragment.newInstance(dealerBO).show(getChildFragmentManager(), "advisor-select");
        } else {
            try {
                BOUserService.getInstance(getContext()).getAdvisorDealerReviewConfiguration(MMXCarHelper.getSelectedVin(getContext()), EnumTypeDealer.APV);
                progressAdvisor.setVisibility(View.VISIBLE);
            } catch (NoConnectivityException e) {
                showNetworkError();
            }
        }
    }

    public void onEvent(BOGetAdvisorReviewConfigurationSuccessEvent event) {
        progressAdvisor.setVisibility(View.INVISIBLE);
        if (event.getConfigurationBO().isAllowed()) {
            // The boolean tells the review screen whether the configuration is for the APV type.
            AdvisorDealerAddReviewActivity.launchActivityForDealer(getContext(), dealerBO, event.getConfigurationBO(), EnumTypeDealer.APV == event.getTypeDealer());
        } else {
            // When reviews are not allowed, the message includes the configuration's maximum
            // calendar days.
            showError("", getString(R.string.Advisor_Review_Dealer_Error_Not_Allowed, String.valueOf(event.getConfigurationBO().getMaxCalendarDays())));
        }
    }

    public void onEvent(BOGetAdvisorReviewConfigurationErrorEvent event) {
        progressAdvisor.setVisibility(View.INVISIBLE);
        showError("", getErrorMessageByCode(event.getErrorCode()));
    }

    /**
     * The review entry is hidden unless the dealer is APV, has an APV note block and a VIN is
     * selected; progressAdvisor and the click listener are set up only in the other branch.
     */
    private void refreshAdvisorAddReview() {
        if (!isAPV || !dealerBO.isBlockNoteAPVExist() || MMXCarHelper.getSelectedVin(getContext()) == null) {
            getView().findViewById(R.id.group_advisor_review).setVisibility(View.GONE);
        } else {
            progressAdvisor = (ProgressBar) getView().findViewById(R.id.progress_advisor);
            txtReview = (TextView) getView().findViewById(R.id.txt_dealer_review);
            txtReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAdvisorReview();
                }
            });
        }
    }

}
