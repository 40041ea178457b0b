/*
 * Builds and drives the home tab. onCreateView inflates the layout, takes the view model and use
 * cases from Koin, and wires the univers entry, the PRDV button and the O2X and Send2Nav
 * shortcuts. initObservers then ties the view model's LiveData to the dashboard, banner, alert
 * strip, remote feature blocks and privacy notice. Most reloading goes through refreshData, which
 * runs from onStart unless the shared view model reports a car switch, and again after new trips,
 * vehicle changes and a successful contract sync. refreshData adds, refreshes or removes tagged
 * child cards according to the selected car and stored preferences. A swipe asks the view model,
 * the activity and the shared view model to reload, and sync-state, trip and back-office event
 * callbacks later stop the spinner.
 */
package com.peldeto.mym.activity.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.service.PrivacyNotificationService;
import com.base.data.datasources.boModels.Assistance;
import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.domain.entities.AlertBOMYM;
import com.base.domain.entities.BannerData;
import com.base.domain.entities.BannerDisplayType;
import com.base.domain.entities.CarSyncState;
import com.base.domain.entities.DashboardType;
import com.base.domain.entities.ResultEvent;
import com.base.domain.entities.ServiceType;
import com.base.domain.entities.TripBOMyM;
import com.base.domain.entities.UpdateType;
import com.base.domain.usecases.IsActivationStepsNeedRefreshUseCase;
import com.base.domain.usecases.LocationUseCase;
import com.base.domain.usecases.SetActivationStepsNeedRefreshUseCase;
import com.base.features.remote.model.RemoteCommandResult;
import com.base.features.remote.model.RemoteCommandType;
import com.base.framework.callback.LastMileGuidanceFragmentListener;
import com.base.framework.di.LoadBaseModulesKt;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.utils.Result;
import com.base.utils.VideoUtillsKt;
import com.base.view.activities.ContactActivity;
import com.base.view.activities.EnrolmentStepActivity;
import com.base.view.activities.SmartAccessStepsActivity;
import com.base.view.dialogs.NotificationView;
import com.base.view.fragments.BaseBottomSheetDialogFragment;
import com.base.view.fragments.ContactSheetFragment;
import com.base.view.fragments.DashboardFragment;
import com.base.view.fragments.SlidingCardCallBrandFragment;
import com.base.view.viewmodel.CarKeyBluetoothTutoViewModel;
import com.base.view.viewmodel.HomeFragmentViewModel;
import com.base.view.viewmodel.MainTabSharedViewModel;
import com.base.view.viewmodel.UpdateMileageBOSharedViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.peldeto.bouser.mym.bo.MultiprotocolCeaBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountErrorEvent;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetCarVideosSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.logger.LogCategory;
import com.peldeto.logger.LogComponentName;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTAErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTASuccessEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.activity.carinfo.DocumentationActivity;
import com.peldeto.mym.activity.carinfo.InMemoryCacheAPI;
import com.peldeto.mym.activity.carinfo.serviceconnected.RemoteLevActivationTutoActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteAccessActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteLevActivity;
import com.peldeto.mym.activity.clubs.ClubCGUActivity;
import com.peldeto.mym.activity.dealer.advisor.CardAdvisorVehicleFragment;
import com.peldeto.mym.activity.send2nav.SendToNavActivity;
import com.peldeto.mym.activity.service.WebviewDSClubActivity;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.CarUtility;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.HubAppsHelper;
import com.peldeto.mym.utilities.LocalNotificationHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.BannerView;
import com.peldeto.mym.view.CustomTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Triple;

import org.koin.android.compat.SharedViewModelCompat;
import org.koin.java.KoinJavaComponent;

/**
 * Child cards call back into this fragment through the listener methods further down: last-mile
 * card expiry and dismissal, and the assistance, club, call, rent and valet actions that swap the
 * bottom sliding panel's content.
 */
public class HomeFragment extends BaseFragment implements LastMileGuidanceFragmentListener, CardOnlyYouFragment.CardOnlyYouListener, LifecycleObserver {

    public static final String EXTRA_VIN = "LEV_VIN";

    /**
     * Tags under which child fragments are looked up, added and removed. A lookup by tag decides
     * whether a card is refreshed in place or created anew.
     */
    private final static String TAG_FRAGMENT_LAST_MILE_GUIDANCE = Fragments.LastMileGuidanceFragment.INSTANCE.getClassName();
    private final static String TAG_FRAGMENT_TRACKER = TrackerFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_FIND_MY_CAR = Fragments.FindMyCarFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_REMOTE = Fragments.LevFeaturesFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_DASHBOARD_UNIFIED = DashboardFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_ONLY_YOU_CARD = CardOnlyYouFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_RENT_CARD = Fragments.RentCardFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_REMINDER = Fragments.ReminderFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_B9E = Fragments.B9EFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_ADVISOR = CardAdvisorVehicleFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_ONLY_YOU_PRIVILEGE_CARD = Fragments.OnlyYouPrivilegeCardFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_REMOTE_ACCESS = Fragments.RemoteCommandFragment.class.getSimpleName();
    private final static String TAG_FRAGMENT_ONLY_YOU_ACCESSORIES_CARD = Fragments.AccessoriesCardFragment.class.getSimpleName();
    /**
     * Length in milliseconds of one fade of the connected label. With REVERSE repeat mode, a full
     * fade-in and fade-out cycle takes 2000 ms.
     */
    private static final int ANIMATION_CONNECTED_DURATION = 1000;

    private SwipeRefreshLayout swipeRefreshLayout;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private ViewGroup layoutConnected;
    private ViewGroup layoutAlert;
    private NotificationView notificationView;
    private BannerView homeBanner;
    private CustomTextView universeNotificationView;
    private Button btnContact;
    /**
     * Status catalogue read from preferences in onCreateView and searched by
     * getAssistanceRsaStatusById. When it is null or empty, every lookup returns null and no
     * keep-track id is deleted.
     */
    List<AssistanceRsaStatus> assistanceRsaStatus;

    private FrameLayout containerServices;
    private NestedScrollView scrollView;
    /**
     * Points to the animator started by the latest connected call of toggleConnectedStatus. The
     * disconnected branch cancels it.
     */
    private ObjectAnimator animationConnected;
    private TextView txtUnivers;

    //Buttons in Home Fragment
    private FrameLayout containerRemoteAccessCommand;
    private ViewGroup levFeatures;

    /**
     * Request code for the ClubCGUActivity launch. onActivityResult matches it with RESULT_OK to
     * open the club panel.
     */
    private static final int CONTRACT_VALIDATION_INTENT = 4785;

    /**
     * Set each time the PRDV button opens the contact sheet, so that onPause can dismiss the sheet
     * while it is still visible.
     */
    BaseBottomSheetDialogFragment bottomSheetComponent;
    private Button btnPRDV;
    /**
     * Id returned when the privacy notification is posted. It is also stored in the view model,
     * whose copy onDestroy reads to remove the notification.
     */
    private int notificationId;

    /**
     * Resolved on the first getValue(). sharedViewModel gives the instance scoped to the host
     * activity, so other fragments of that activity see the same MainTabSharedViewModel. The two
     * use cases read and write the activation-steps refresh flag.
     */
    private final Lazy<MainTabSharedViewModel> mainTabSharedViewModel =
            SharedViewModelCompat.sharedViewModel(this, MainTabSharedViewModel.class);
    private final Lazy<SetActivationStepsNeedRefreshUseCase> setActivationStepsNeedRefreshUseCase =
            KoinJavaComponent.inject(SetActivationStepsNeedRefreshUseCase.class);
    private final Lazy<IsActivationStepsNeedRefreshUseCase> isActivationStepsNeedRefreshUseCase =
            KoinJavaComponent.inject(IsActivationStepsNeedRefreshUseCase.class);

    /**
     * Filled with KoinJavaComponent.get in onCreateView and null before that. Every method that
     * uses them, observers included, must run after the view is created.
     */
    private HomeFragmentViewModel homeFragmentViewModel;
    private LocationUseCase locationUseCase;
    private CarKeyBluetoothTutoViewModel carKeyBluetoothTutoViewModel;
    private UpdateMileageBOSharedViewModel updateMileageBOSharedViewModel;

    //Feature Buttons in Dashboard
    private ConstraintLayout mContainerO2X;
    private LinearLayout mContainerButton;
    private ConstraintLayout mContainerServiceO2X;
    private ConstraintLayout mContainerInterviewO2X;
    private ConstraintLayout mContainerBoutiqueO2X;
    private ConstraintLayout mContainerJobO2X;
    //Send2Nav
    private ConstraintLayout send2navHomeContainer;

    /**
     * Inflates the home layout, resolves dependencies and sets the first state of the univers
     * entry and PRDV button. Observers are registered in initObservers, and the main data load
     * happens in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_home, container, false);
        layoutConnected = root.findViewById(R.id.layout_connected);
        layoutAlert = root.findViewById(R.id.home_alert);
        notificationView = root.findViewById(R.id.home_notification_view);
        containerServices = root.findViewById(R.id.services_fragment);
        btnContact = root.findViewById(R.id.btn_contact);
        txtUnivers = root.findViewById(R.id.txtBrandUnivers);
        homeBanner = root.findViewById(R.id.banner_smartaccess);
        containerRemoteAccessCommand = root.findViewById(R.id.container_remote_access_command);
        View universBackgroundImg = root.findViewById(R.id.universBackgroundImg);

        // Loaded before the Koin lookups that follow, so any definitions it registers are
        // available to them.
        LoadBaseModulesKt.loadHomeFragmentModule();

        this.homeFragmentViewModel = KoinJavaComponent.get(HomeFragmentViewModel.class);
        updateMileageBOSharedViewModel = KoinJavaComponent.get(UpdateMileageBOSharedViewModel.class);
        locationUseCase = KoinJavaComponent.get(LocationUseCase.class);
        carKeyBluetoothTutoViewModel = KoinJavaComponent.get(CarKeyBluetoothTutoViewModel.class);

        universeNotificationView = root.findViewById(R.id.universeNotificationView);
        // Requests the number of brand news since the user last opened univers. The answer arrives
        // later through the BOGetBrandNewsCount events. A missing connection only logs a warning,
        // so the view still builds offline.
        String email = getUserEmail();
        long lastTimeStampUniverseNotificationSeen = getApplication().getLastTimeStampUniverseNotificationSeen(email);
        try {
            BOUserService.getInstance(getContext()).getBrandNewsCount(lastTimeStampUniverseNotificationSeen);
        } catch (NoConnectivityException e) {
            MyMLogger.INSTANCE.w("Cannot realod getBrandNewsCount");
        }

        // Shows the last stored count at once, before the request above returns.
        setUniverseNotificationView();

        assistanceRsaStatus = SharedPreferencesHelper.getInstance(ctx).getAssistanceRsaStatuses();
        // Initialize sliding layer bottom menu
        if (!SharedPreferencesHelper.getInstance(getContext()).getUniverseEnable() || TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlUnivers())) {
            txtUnivers.setVisibility(View.GONE);
            universBackgroundImg.setVisibility(View.GONE);
            universeNotificationView.setVisibility(View.GONE);
        } else {
            //navigate to univers if click on univers image
            txtUnivers.setOnClickListener(view -> {
                pushClickEvent("HOME_CONTACT", "CLICK_BUTTON", "OPEN_CONTACT", "");
                openUnivers();
            });
            // Created once per view and captured by the touch listener, so the detector lives as
            // long as the label does.
            final GestureDetectorCompat detectorCompat = new GestureDetectorCompat(getActivity(), new SlidingLayerBarGestureListener());
            txtUnivers.setOnTouchListener((v, event) -> detectorCompat.onTouchEvent(event));
        }


        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner takes its color from the theme's accent attribute.
        swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(R.attr.colorAccent));
        scrollView = root.findViewById(R.id.scrollView);
        slidingUpPanelLayout = root.findViewById(R.id.sliding_layout);

        levFeatures = root.findViewById(R.id.homepage_lev_features_layout);

        //PRDV
        btnPRDV = root.findViewById(R.id.btn_prdv);
        // PRDV is offered if any of three checks holds: the native flag in preferences, or either
        // DealerHelper activation check. Forfait eligibility then chooses between a direct dealer
        // action and the contact sheet.
        boolean prdvEligibility = (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()
                || DealerHelper.isActivatedAndCentralPRDV(getContext()) || DealerHelper.isActivatedAndLocalPRDV(getContext()));
        boolean forfaitEligibility = (Parameters.getInstance(getContext()).isForfaitNative() || Parameters.getInstance(getContext()).isPrdvOnlyYou() || DealerHelper.isActivatedAndCentralForfait(getContext()) || DealerHelper.isActivatedAndLocalForfait(getContext()));
        // There are three outcomes. With no car or no PRDV, the button is hidden. PRDV without
        // forfait wires the preferred APV dealer's PRDV action and leaves visibility to
        // refreshPRDV. PRDV with forfait shows the button and opens the contact sheet, with the
        // appointment title when the OnlyYou PRDV flag is set.
        if (getSelectedCar() != null && prdvEligibility) {
            if (!forfaitEligibility) {
                btnPRDV.setOnClickListener(DealerHelper.onClickPRDVNoContext(getContext(), getPreferedDealer(EnumBusiness.APV), false));
            } else {
                btnPRDV.setVisibility(View.VISIBLE);
                if (Parameters.getInstance(getContext()).isPrdvOnlyYou()) {
                    btnPRDV.setText(R.string.DealerCard_Appointment);
                }
                btnPRDV.setOnClickListener(v -> {
                    pushClickEvent("HOME", "CLICK_QUOTATION", "OPEN_QUOTATION", "APP_HOME");
                    MyMLogger.INSTANCE.i(LogComponentName.PRDV, LogCategory.UX, "User Action: Clicked PRDV");
                    ContactSheetFragment contactSheetFragment = ContactSheetFragment.Companion.newInstance(-1f, false);
                    bottomSheetComponent = new BaseBottomSheetDialogFragment(contactSheetFragment);
                    bottomSheetComponent.show(getActivity().getSupportFragmentManager(), ContactSheetFragment.class.getSimpleName());
                });
            }
        } else {
            btnPRDV.setVisibility(View.GONE);
        }

        mContainerO2X = root.findViewById(R.id.container_service_o2c);
        mContainerServiceO2X = root.findViewById(R.id.o2x_service);
        mContainerInterviewO2X = root.findViewById(R.id.o2x_interview);
        mContainerBoutiqueO2X = root.findViewById(R.id.o2x_boutique);
        mContainerJobO2X = root.findViewById(R.id.o2x_job);
        send2navHomeContainer = root.findViewById(R.id.container_send2nav_home);
        mContainerButton = root.findViewById(R.id.container_buttom);
        // initEvent uses the O2X and Send2Nav containers found just above, so it must stay after
        // these lookups.
        initEvent();
        return root;
    }

    /**
     * The services, maintenance and shop tiles open a web view on the first, second and third URL
     * of the view model's Triple. The URLs are read at click time. The job tile opens
     * DocumentationActivity. resetHomeFeaturesComponents later sets the Send2Nav click listener
     * again, without the log line used here.
     */
    private void initEvent() {
        mContainerServiceO2X.setOnClickListener(v -> {
            pushClickEvent("HOME_O2X_SERVICES", "CLICK_O2X_BUTTON", "OPEN_O2X_SERVICES", "");
            pushOpenScreenEvent("O2X_SERVICES", "");
            Triple<String, String, String> electricCarSectionUrls = homeFragmentViewModel.getElectricCarSectionUrls();
            startWebviewSimpleActivity(getString(R.string.O2C_Homepage_Services), electricCarSectionUrls.getFirst());
        });

        mContainerInterviewO2X.setOnClickListener(v -> {
            pushClickEvent("HOME_O2X_MAINTENANCE", "CLICK_O2X_BUTTON", "OPEN_O2X_MAINTENANCE", "");
            pushOpenScreenEvent("O2X_SERVICES", "");
            Triple<String, String, String> electricCarSectionUrls = homeFragmentViewModel.getElectricCarSectionUrls();
            startWebviewSimpleActivity(getString(R.string.O2C_Homepage_Maintenance), electricCarSectionUrls.getSecond());
        });

        mContainerBoutiqueO2X.setOnClickListener(v -> {
            pushClickEvent("HOME_O2X_BOUTIQUE", "CLICK_O2X_BUTTON", "OPEN_O2X_BOUTIQUE", "");
            pushOpenScreenEvent("O2X_SERVICES", "");
            Triple<String, String, String> electricCarSectionUrls = homeFragmentViewModel.getElectricCarSectionUrls();
            startWebviewSimpleActivity(getString(R.string.O2C_Homepage_Shop), electricCarSectionUrls.getThird());
        });

        mContainerJobO2X.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), DocumentationActivity.class);
            startActivity(intent);
        });

        send2navHomeContainer.setOnClickListener(v -> {
            MyMLogger.INSTANCE.i("User Action: Clicked Send2Nav");
            Intent intent = new Intent(getContext(), SendToNavActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Passes the title and URL under arg_title and arg_url, then overrides the transition so the
     * page slides in from the bottom while the current screen holds. getActivity() must be
     * non-null at call time.
     */
    private void startWebviewSimpleActivity(String title, String url) {
        Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_url", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);

    }

    /**
     * Replaces the keep-track container with a fresh module fragment on each call, under an empty
     * tag. So the button is rebuilt by every refreshData and checkAssistanceStatus rather than
     * refreshed in place.
     */
    private void refreshBtnKeepTrack() {
        replaceChildFragment(R.id.container_btn_keep_track, FragmentHelperKt.getModuleFragment(Fragments.KeepTrackButtonFragment.INSTANCE, null), "");
    }

    /**
     * Treats a single tap and a fling in any direction the same way. onDown returning true is what
     * lets the detector receive the rest of the gesture and report the tap or fling.
     */
    private class SlidingLayerBarGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            openUnivers();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX,
                               float velocityY) {
            openUnivers();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }

    /**
     * Wires the contact button and builds the univers label. For example, with brand label X, the
     * formatted Navigation_Univers text is searched for X through getBrandWord, and that word is
     * bolded unless isDS() is true; in that case the text is set as a SpannableString with no
     * spans.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnContact.setOnClickListener(view -> {
            pushClickEvent("HOME_CONTACT", "CLICK_BUTTON", "OPEN_CONTACT", "");
            MyMLogger.INSTANCE.i("User Action: Clicked contact & Assistance");
            Intent contactIntent = new Intent(getContext(), ContactActivity.class);
            startActivity(contactIntent);
        });

        // The brand label is uppercased with the default locale before formatting. When the
        // allowAllCaps resource is true, the whole sentence is uppercased as well, so getBrandWord
        // searches the final string.
        String label = getString(R.string.VehicleSpecs_BrandLabel).toUpperCase();
        final String univers = getString(R.string.Navigation_Univers, label);
        String universString = getResources().getBoolean(R.bool.allowAllCaps) ? univers.toUpperCase() : univers;
        String labelWord = UIUtils.getBrandWord(label, universString);
        SpannableString spannableString = new SpannableString(universString);

        if (!isDS()) {
            UIUtils.spanStyleTextView(txtUnivers, universString, labelWord, Typeface.BOLD);
        } else {
            txtUnivers.setText(spannableString);
        }
    }

    /**
     * The badge shows the stored count of unseen news. It is hidden when that count is 0, or under
     * the same univers-disabled and missing-URL conditions that hide the entry in onCreateView.
     * The text is set even when the badge is hidden. openUnivers stores 0, so the badge is gone
     * when onResume calls this again.
     */
    private void setUniverseNotificationView() {
        int currentNewsSeen = getApplication().getLastCountUniverseNotificationSeen(getUserEmail());
        if (currentNewsSeen == 0 || TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlUnivers()) || !SharedPreferencesHelper.getInstance(getContext()).getUniverseEnable()) {
            universeNotificationView.setVisibility(View.GONE);
        } else {
            universeNotificationView.setVisibility(View.VISIBLE);
        }
        universeNotificationView.setText(String.valueOf(currentNewsSeen));
    }

    /**
     * Only a RESULT_OK for the club contract validation request opens the club panel. Other
     * request codes and cancellations are passed to the superclass only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTRACT_VALIDATION_INTENT && resultCode == Activity.RESULT_OK) {
            openDSClubSlideMenu();
        }
    }

    /**
     * With isDS() false, the services container is hidden and nothing is added. With OnlyYou
     * enabled, the privilege, rent and accessories cards are each added to their own container
     * when their flag is set. Privilege also needs the car's dscp eligibility. Otherwise the
     * single CardOnlyYouFragment is refreshed if present or created in services_fragment. A null
     * containerServices means no view yet, and nothing happens.
     */
    private void refreshServicesCard() {
        if (containerServices != null) {
            if (!isDS()) {
                containerServices.setVisibility(View.GONE);
            } else {
                SharedPreferencesHelper prefHelper = SharedPreferencesHelper.getInstance(requireContext());
                // A null getOnlyYouParams() result falls to the CardOnlyYouFragment branch below.
                if (prefHelper.getOnlyYouParams() != null && prefHelper.getOnlyYouParams().isOnlyYouEnabled()) {
                    if (prefHelper.getOnlyYouParams().isPrivilegesEnabled() && MymUserCarBOEligibility.hasEligibility(getSelectedCar(), "dscp")) {
                        MyMLogger.INSTANCE.i("User Action: Clicked Privilege Card");
                        addChildFragment(R.id.privilege_fragment, FragmentHelperKt.getModuleFragment(Fragments.OnlyYouPrivilegeCardFragment.INSTANCE, null), TAG_FRAGMENT_ONLY_YOU_PRIVILEGE_CARD);
                    }
                    if (prefHelper.getOnlyYouParams().isRentEnabled()) {
                        MyMLogger.INSTANCE.i("User Action: Clicked Rent Card");
                        addChildFragment(R.id.rent_fragment, FragmentHelperKt.getModuleFragment(Fragments.RentCardFragment.INSTANCE, null), TAG_FRAGMENT_RENT_CARD);
                    }
                    if (prefHelper.getOnlyYouParams().isAccessoriesEnabled()) {
                        MyMLogger.INSTANCE.i("User Action: Clicked Accessories Card");
                        addChildFragment(R.id.accessories_fragment, FragmentHelperKt.getModuleFragment(Fragments.AccessoriesCardFragment.INSTANCE, null), TAG_FRAGMENT_ONLY_YOU_ACCESSORIES_CARD);
                    }
                } else {
                    CardOnlyYouFragment cardOnlyYouFragment = (CardOnlyYouFragment) getChildFragmentByTag(TAG_FRAGMENT_ONLY_YOU_CARD);
                    MyMLogger.INSTANCE.i("User Action: Clicked Card Only you");
                    if (cardOnlyYouFragment != null) {
                        cardOnlyYouFragment.refreshData();
                    } else {
                        cardOnlyYouFragment = new CardOnlyYouFragment();
                        addChildFragment(R.id.services_fragment, cardOnlyYouFragment, TAG_FRAGMENT_ONLY_YOU_CARD);
                    }
                }
            }
        }
    }

    /**
     * For a car that is not O2X eligible, an existing reminder is refreshed in place, or a new one
     * is added with EXTRA_ISDEVIS false and type HOME_REMINDER. An O2X-eligible car gets a
     * reminder without arguments only when MyAmiPlay is enabled, and loses it otherwise.
     */
    private void refreshReminderFragment() {
        if (!MymUserCarBOEligibility.isO2XEligible(getSelectedCar())) {
            Fragment reminderFragment = getChildFragmentByTag(TAG_FRAGMENT_REMINDER);
            // A missing fragment (null) also fails instanceof, so it takes the add branch.
            if (reminderFragment instanceof com.base.view.fragments.BaseFragment) {
                ((com.base.view.fragments.BaseFragment) reminderFragment).refresh();
            } else {
                Bundle extras = new Bundle();
                extras.putBoolean("EXTRA_ISDEVIS", false);
                extras.putString("type", "HOME_REMINDER");
                addChildFragment(R.id.reminder_fragment, FragmentHelperKt.getModuleFragment(Fragments.ReminderFragment.INSTANCE, extras), TAG_FRAGMENT_REMINDER);
            }
        } else if (SharedPreferencesHelper.getInstance(ctx).isMyAmiPlayEnabled()) {
            addChildFragment(R.id.reminder_fragment, FragmentHelperKt.getModuleFragment(Fragments.ReminderFragment.INSTANCE, null), TAG_FRAGMENT_REMINDER);
        } else {
            removeChildFragment(TAG_FRAGMENT_REMINDER);
        }
    }

    /**
     * Runs the main refresh each time the fragment starts, then handles the activation-steps flag
     * and the privacy check. onResume runs after this, so a flag it raises is only consumed at the
     * next onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        // check if car has been switched by the user in settings
        if (!mainTabSharedViewModel.getValue().checkIfCarSwitchedAndReset()) {
            refreshData(true);
        }
        UserCarBO selectedCar = getSelectedCar();
        // This consumes the activation-steps flag. The car is refreshed unless it is an order (with
        // the steps and the remote state, as a swipe does, so the remote cards follow the steps), and
        // the flag is always reset to false, so each raise leads to one pass.
        if (selectedCar != null && isActivationStepsNeedRefreshUseCase.getValue().invoke()) {
            if (!selectedCar.isOrder()) {
                homeFragmentViewModel.refreshCar(false);
                mainTabSharedViewModel.getValue().refreshDataAndStepsWorkAround();
            }
            setActivationStepsNeedRefreshUseCase.getValue().invoke(false);
        }
        checkPrivacy();
    }

    /**
     * Every observer is bound to getViewLifecycleOwner(). They are removed with the view and must
     * be registered after onCreateView.
     */
    @Override
    public void initObservers() {

        // Each dashboard type emitted by the view model rebuilds the feature area through
        // updateDashboard.
        homeFragmentViewModel.dashboardType.observe(getViewLifecycleOwner(), this::updateDashboard);

        // The sync state drives the swipe spinner. Either failure stops it and shows the common
        // error. A contract sync success clears the back-office cache for the selected VIN and
        // runs refreshData again. NO_CAR_SYNC just stops it. Any state not listed leaves the
        // spinner as it is.
        homeFragmentViewModel.getCarRefreshState().observe(getViewLifecycleOwner(), state -> {
            if (state == CarSyncState.CAR_USER_DATA_SYNC_FAIL || state == CarSyncState.CAR_CONTRACT_SYNC_FAIL) {
                stopRefreshingWhenDone();
                showCommonError();
            } else if (state == CarSyncState.CAR_CONTRACT_SYNC_SUCCESS) {
                stopRefreshingWhenDone();
                BOUserService.getInstance(getContext()).resetCacheForCar(getContext(), getSelectedCarVin());
                refreshData(true);
            } else if (state == CarSyncState.NO_CAR_SYNC) {
                stopRefreshingWhenDone();
            }
        });

        // When the dashboard reports it has rendered with a car, the overlay progress of
        // MainTabActivity is hidden. Under any other host activity, nothing happens.
        mainTabSharedViewModel.getValue().isDashboardRendered().observe(getViewLifecycleOwner(), isCarSelected -> {
            BaseActivity activity = null;
            if (getActivity() != null && getActivity() instanceof MainTabActivity) {
                activity = (MainTabActivity) getActivity();
            }
            if (isCarSelected && activity != null) {
                activity.showOverlayProgress(false);
            }
        });

        // checkBannerVisibility only triggers the load. The banner data arrives here and is
        // applied by manageBannerVisibility.
        homeFragmentViewModel.bannerData.observe(getViewLifecycleOwner(), this::manageBannerVisibility);

        // Changes in the car protocol connection start or stop the pulsing connected label.
        homeFragmentViewModel.subscribeToIsCarProtocolConnected().observe(getViewLifecycleOwner(), this::toggleConnectedStatus);

        // A new trip reloads the home data and stops the spinner. The emitted distance is not
        // read.
        mainTabSharedViewModel.getValue().subscribeToNewTrips().observe(getViewLifecycleOwner(), distance -> {
            refreshData(true);
            stopRefreshingWhenDone();
        });

        // A vehicle change reloads the data and checks the tracked assistance call again for the
        // current VIN.
        homeFragmentViewModel.getVehicleChange().observe(getViewLifecycleOwner(), unit -> {
            refreshData(true);
            checkAssistanceStatus();
        });

        updateMileageBOSharedViewModel.subscribeToUpdateMileageBO().observe(getViewLifecycleOwner(), s -> onUpdateMileageBO());

        // Alerts arrive as AlertBOMYM and are converted one by one with toMMX() into AlertBO.
        // refreshAlerts then filters and shows them against the selected car.
        homeFragmentViewModel.getAlertList().observe(getViewLifecycleOwner(), alertBOMYMS -> {
            List<AlertBO> alertBOS = new ArrayList<>();
            AlertBOMYM alertBOMYM;
            for (int i = 0; i < alertBOMYMS.size(); i++) {
                alertBOMYM = alertBOMYMS.get(i);
                alertBOS.add(alertBOMYM.toMMX());
            }
            refreshAlerts(getSelectedCar(), alertBOS);
        });

        // true shows the LEV block and adds its module fragment if none exists. false hides the
        // block and removes the fragment.
        homeFragmentViewModel.showLevFeature.observe(getViewLifecycleOwner(), isShowFeature -> {
            manageLevFeaturesVisibility(isShowFeature);
        });

        // Same pattern as the LEV block, for the remote access command container.
        homeFragmentViewModel.showRAccessFeature.observe(getViewLifecycleOwner(), isShowFeature -> {
            manageRaccessFeaturesVisibility(isShowFeature);
        });

        // Each remote command status update may post a notification banner, depending on command
        // type and status.
        homeFragmentViewModel.commandStatus.observe(getViewLifecycleOwner(), remoteCommandResult -> {
            manageNotificationBanner(remoteCommandResult);
        });

        // After the shared view model refreshes the activation steps successfully, banner data is
        // requested again so the banner matches the new step state. Error results leave the banner
        // as it is.
        mainTabSharedViewModel.getValue().stepActivationRefreshed.observe(getViewLifecycleOwner(), resultEvent -> {
            if (resultEvent instanceof Result.Success) {
                checkBannerVisibility();
            }
        });

        // true adds the last-mile card only when none is present under its tag, so repeated
        // emissions do not stack cards. false removes it.
        homeFragmentViewModel.getLastMileBannerState().observe(getViewLifecycleOwner(), isLastVisible -> {
            if (isLastVisible) {
                Fragment lastMileFragment = getChildFragmentByTag(TAG_FRAGMENT_LAST_MILE_GUIDANCE);
                if (lastMileFragment == null) {
                    addChildFragment(R.id.container_last_mile_guidance, FragmentHelperKt.getModuleFragment(Fragments.LastMileGuidanceFragment.INSTANCE, null), TAG_FRAGMENT_LAST_MILE_GUIDANCE);
                }
            } else {
                onLastMileGuidanceCardExpired();
            }
        });

        // Only the value Full, in any letter case, posts the privacy notice. Null, empty and other
        // values do nothing here.
        homeFragmentViewModel.getPrivacyState().observe(getViewLifecycleOwner(), isPrivacyActive -> {
            if (!TextUtils.isEmpty(isPrivacyActive) && isPrivacyActive.equalsIgnoreCase("Full") ) {
                showPrivacyNotificationView(R.string.LRR_ErrorCode_2204_422);
                // The id is kept both in the field and in the view model, where onDestroy looks
                // for it.
                notificationId = LocalNotificationHelper.triggerPrivacyNotification(getActivity(),
                        getSelectedCarVin(), getString(R.string.LRR_ErrorCode_2204_422));
                homeFragmentViewModel.setPrivacyNotificationId(notificationId);
                // The service removes it when the app's task is removed, where onDestroy may not run.
                requireActivity().startService(new Intent(getActivity(), PrivacyNotificationService.class));
            }
        });
    }

    /**
     * Clears the swipe flag, re-reads the univers badge, re-enables swipe refresh and checks
     * assistance again. For a selected VIN whose REMOTELEV contract has status 103, it raises the
     * activation-steps flag if it is not already raised. The banner is then requested again.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyMLogger.INSTANCE.i("ParentActivity: " + getParentActivity() + ", Fragment: " + getChildFragmentManager());

        pushOpenScreenEvent("APP_HOME", "HOME");

        forceReloadBySwipe = false;

        setUniverseNotificationView();

        toggleSwipeRefreshLayoutFunction(true);

        checkAssistanceStatus();

        if (!TextUtils.isEmpty(getSelectedCarVin())) {
            UserContractBO iotAmiContractBO = UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCarVin(), "REMOTELEV");
            boolean needStepsRefresh = isActivationStepsNeedRefreshUseCase.getValue().invoke();
            if (iotAmiContractBO != null && iotAmiContractBO.getStatus() == 103 && !needStepsRefresh) {
                setActivationStepsNeedRefreshUseCase.getValue().invoke(true);
            }
        }

        checkBannerVisibility();
    }

    /**
     * Clears the swipe flag and dismisses the contact sheet if it is showing, before the
     * superclass pause.
     */
    @Override
    public void onPause() {
        forceReloadBySwipe = false;
        if (bottomSheetComponent != null && bottomSheetComponent.isVisible()) {
            bottomSheetComponent.dismiss();
        }
        super.onPause();
    }


    /**
     * Set by onSwipeRefresh, cleared in onResume and onPause, and handed by refreshData to
     * refreshAlerts.
     */
    private boolean forceReloadBySwipe;

    /**
     * There are three car cases. A connected car (or LEV mock) with a VIN gets banner, alert,
     * last-mile, tracker and B9E refreshes. Any other selected car refreshes only B9E. No car
     * removes the last-mile, tracker and B9E cards. All cases then update the connected label, O2X
     * block, find-my-car, services, reminder, PRDV, advisor, keep-track, multiprotocol date,
     * dashboard and trip migration check. isVisible reaches refreshAlerts.
     */
    private void refreshData(boolean isVisible) {
        UserCarMergeBO car = getSelectedCar();
        if (car != null && !TextUtils.isEmpty(car.getVin()) && CarUtility.isConnectedCarOrLevMock(getContext(), car)) {
            // Send2Nav
            checkBannerVisibility();
            refreshAlerts(isVisible, forceReloadBySwipe, car);
            refreshLastMileGuidanceFragment();
            refreshTrackerFragment();
            refreshB9E();
        } else if (getSelectedCar() != null) {
            refreshB9E();
        } else {
            onLastMileGuidanceCardExpired();
            removeChildFragment(TAG_FRAGMENT_TRACKER);
            removeChildFragment(TAG_FRAGMENT_B9E);
        }

        // Re-applies the last known connection value, so the label matches after a refresh without
        // waiting for a new emission.
        toggleConnectedStatus(homeFragmentViewModel.subscribeToIsCarProtocolConnected().getValue());

        refreshDashboardCarO2X();

        refreshFindMyCarFragment(false);

        refreshServicesCard();

        refreshReminderFragment();

        refreshPRDV();

        refreshAdvisorVN();

        // A stored keep-track id for the VIN means an assistance call is being tracked. Its status
        // is fetched, and the id is deleted when the matching catalogue entry has action type
        // none.
        if (!TextUtils.isEmpty(getSelectedCarVin()) && !SharedPreferencesHelper.getInstance(ctx).getIdForKeepTrack(getSelectedCarVin()).equalsIgnoreCase("")) {
            callGetInfoForAssistance(getSelectedCarVin(), SharedPreferencesHelper.getInstance(ctx).getIdForKeepTrack(getSelectedCarVin()));
        }

        refreshBtnKeepTrack();

        checkMultiProtocolUpgraded();

        refreshDashboardNew();

        mainTabSharedViewModel.getValue().checkIfTripMigrationStarted();
    }

    /**
     * The first child of layoutConnected must be the TextView to pulse. When connected, this
     * clears the car's shown-destination flag and hides the banner only if its tag marks it as the
     * Send2Nav one. It then shows the label and starts an endless alpha fade from 0 to 1 and back.
     * When disconnected, it hides the label and cancels the stored animator.
     */
    public void toggleConnectedStatus(boolean isConnected) {
        TextView textView = (TextView) layoutConnected.getChildAt(0);
        if (isConnected) {
            SharedPreferencesHelper.getInstance(getContext()).setShownDestination(getSelectedCar(), false);
            String typeBannerVisible = (String) homeBanner.getTag();
            if (homeBanner.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(typeBannerVisible) && typeBannerVisible.equals(BannerDisplayType.BANNER_SEND_TO_NAV.toString())) {
                homeBanner.setVisibility(View.GONE);
            }
            layoutConnected.setVisibility(View.VISIBLE);
            animationConnected = ObjectAnimator.ofFloat(textView, View.ALPHA, 0f, 1f);
            animationConnected.setDuration(ANIMATION_CONNECTED_DURATION);
            animationConnected.setInterpolator(new AccelerateDecelerateInterpolator());
            animationConnected.setRepeatCount(ValueAnimator.INFINITE);
            animationConnected.setRepeatMode(ValueAnimator.REVERSE);
            animationConnected.start();
        } else {
            layoutConnected.setVisibility(View.GONE);
            if (animationConnected != null) {
                animationConnected.cancel();
            }
        }
    }

    /**
     * When the back office has a multiprotocol record with a date for the selected VIN, that date
     * is written back through updateCeaMultiprotocol. A missing record or date leaves it
     * untouched.
     */
    private void checkMultiProtocolUpgraded() {
        if (!TextUtils.isEmpty(getSelectedCarVin())) {
            MultiprotocolCeaBO multiprotocolCeaBO = BOUserService.getInstance(getContext()).getMultiprotocolCeaByVin(getSelectedCarVin());
            if (multiprotocolCeaBO != null && multiprotocolCeaBO.getDateMmx() != null) {
                BOUserService.getInstance(getContext()).updateCeaMultiprotocol(getSelectedCarVin(), multiprotocolCeaBO.getDateMmx());
            }
        }
    }

    /**
     * Sending car data and a mileage update both lead to the same dashboard reselection in the
     * view model.
     */
    public void onEventMainThread(BOSendCarDataSuccessEvent boSendCarDataSuccessEvent) {
        // refresh mileage informations
        refreshDashboardNew();
    }

    public void onUpdateMileageBO() {
        // refresh mileage informations
        refreshDashboardNew();
    }

    /**
     * Stops the spinner without checking whether other requests are still running. The first
     * callback that calls it ends the spinner.
     */
    private void stopRefreshingWhenDone() {
        swipeRefreshLayout.setRefreshing(false);
    }

    //Auto hide notification view progress
    private void showAutoHideNotificationBanner(Drawable drawableId, String message, boolean isProgress) {
        if (message != null) {
            notificationView.setAutoHideNotification(drawableId, message, isProgress);
        }
    }

    //Display notification view with given icon, message and header
    public void showNotificationBanner(Drawable drawableId, String message, boolean isProgress, String header) {
        // A null message is ignored and nothing is passed to the notification view.
        if (message != null) {
            notificationView.setNotification(drawableId, message, isProgress, header);
        }
    }

    /**
     * The LEV fragment is created only when none exists under its tag, so repeated true values
     * keep the current one. false hides the container and removes the fragment, so the next true
     * builds a new one.
     */
    private void manageLevFeaturesVisibility(Boolean isShowFeature) {
        if (isShowFeature) {
            levFeatures.setVisibility(View.VISIBLE);
            if (getChildFragmentByTag(TAG_FRAGMENT_REMOTE) == null) {
                replaceChildFragment(R.id.homepage_lev_features_layout, FragmentHelperKt.getModuleFragment(Fragments.LevFeaturesFragment.INSTANCE, null), TAG_FRAGMENT_REMOTE);
            }
        } else {
            levFeatures.setVisibility(View.GONE);
            removeChildFragment(TAG_FRAGMENT_REMOTE);
        }
    }

    /**
     * Same create-once, remove-on-hide pattern as the LEV block, for the remote access command
     * container.
     */
    private void manageRaccessFeaturesVisibility(Boolean isShowFeature) {
        if (isShowFeature) {
            containerRemoteAccessCommand.setVisibility(View.VISIBLE);
            if (getChildFragmentByTag(TAG_FRAGMENT_REMOTE_ACCESS) == null) {
                replaceChildFragment(R.id.container_remote_access_command, FragmentHelperKt.getModuleFragment(Fragments.RemoteCommandFragment.INSTANCE, null), TAG_FRAGMENT_REMOTE_ACCESS);
            }
        } else {
            containerRemoteAccessCommand.setVisibility(View.GONE);
            removeChildFragment(TAG_FRAGMENT_REMOTE_ACCESS);
        }
    }

    /**
     * Enabling re-attaches onSwipeRefresh and stops any spinner still showing, so the call also
     * works as a reset. Disabling stops the spinner before detaching the listener.
     */
    private void toggleSwipeRefreshLayoutFunction(boolean isEnabled) {
        if (isEnabled) {
            swipeRefreshLayout.setEnabled(true);
            stopRefreshingWhenDone();
            swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        } else {
            stopRefreshingWhenDone();
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    /**
     * Forces the back office to reload and requests the brand news count again. It also marks
     * forceReloadBySwipe and refreshes the car through the view model, the settings through
     * MainTabActivity, and data and steps in the shared view model. The host activity must be
     * MainTabActivity, or the cast throws. The spinner is stopped later by sync-state, trip or
     * event callbacks.
     */
    private void onSwipeRefresh() {
        MyMLogger.INSTANCE.i("User asked refresh view");
        MyMLogger.INSTANCE.i("User Action: SwipeRefresh");
        BOUserService.getInstance(getContext()).setForceReload(true);
        try {
            BOUserService.getInstance(getContext()).getBrandNewsCount(getApplication().getLastTimeStampUniverseNotificationSeen(getUserEmail()));
        } catch (NoConnectivityException e) {
            MyMLogger.INSTANCE.w("Cannot realod getBrandNewsCount");
        }
        forceReloadBySwipe = true;
        homeFragmentViewModel.refreshCar(false);
        ((MainTabActivity) getActivity()).refreshSettings();
        mainTabSharedViewModel.getValue().refreshDataAndStepsWorkAround();
    }

    /**
     * For an O2X-eligible car, the O2X block replaces the button row, and the services,
     * maintenance and shop tiles each follow their preference flag. Otherwise the button row is
     * shown. The job tile is not touched here.
     */
    private void refreshDashboardCarO2X() {
        if (MymUserCarBOEligibility.isO2XEligible(getSelectedCar())) {
            mContainerO2X.setVisibility(View.VISIBLE);
            SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance(getContext());
            mContainerServiceO2X.setVisibility(pref.isO2xServiceEnable() ? View.VISIBLE : View.GONE);
            mContainerInterviewO2X.setVisibility(pref.isO2xMaintenanceEnable() ? View.VISIBLE : View.GONE);
            mContainerBoutiqueO2X.setVisibility(pref.isO2xBoutiqueEnable() ? View.VISIBLE : View.GONE);
            mContainerButton.setVisibility(View.GONE);
        } else {
            mContainerO2X.setVisibility(View.GONE);
            mContainerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the latest trip first for a BTA car when isVisible is true, then asks the view model
     * for the current alerts, which reach getAlertList's observer. Any exception is logged and
     * swallowed, so refreshData goes on with its remaining steps.
     */
    private void refreshAlerts(boolean isVisible, boolean isForceReload, UserCarMergeBO car) {
        try {
            // at first check trip
            if (isCarUsingBTA(car) && isVisible) {
                getLatestTrip();
            }
            if (getSelectedCar() != null) {
                //trigger alert jobs
                homeFragmentViewModel.getCurrentAlerts();
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "refreshAlerts : " + e.getMessage());
        }
    }

    /**
     * The callback runs refreshAlerts again with isVisible false only when the returned trip
     * carries the requested VIN, compared case-insensitively. That second call never requests
     * another trip, so the chain stops there. The spinner stops after any successful reply, even
     * one with no trip. The error path only logs.
     */
    private void getLatestTrip() {
        UserCarMergeBO selectedCar = getSelectedCar();
        if (selectedCar != null) {
            pimsTripNDriveRepository.getLatestTrip(selectedCar.getVin(), new CallBackListener<TripBOMyM>() {
                @Override
                public void invoke(TripBOMyM item) {
                    if (item != null && selectedCar.getVin().equalsIgnoreCase(item.getCarID())) {
                        refreshAlerts(false, false, selectedCar);
                    }
                    stopRefreshingWhenDone();
                }

                @Override
                public void onError(Failure failure) {
                    MyMLogger.INSTANCE.e("error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                }
            });
        }
    }

    /**
     * The BTA contract success event only logs. The error event below ends the swipe spinner.
     */
    public void onEventMainThread(UserContractBTASuccessEvent event) {
        MyMLogger.INSTANCE.i(HomeFragment.class.getSimpleName() + "UserContractBTASuccessEvent");
    }

    public void onEventMainThread(UserContractBTAErrorEvent event) {
        stopRefreshingWhenDone();
    }

    /**
     * The playlists are stored in InMemoryCacheAPI under the second value getValueForCarVideo
     * returns for the car, and the dashboard is reselected. An empty list, no selected car, or
     * fewer than two values skips both steps.
     */
    public void onEvent(BOGetCarVideosSuccessEvent boGetCarVideosSuccessEvent) {
        MyMLogger.INSTANCE.d("Now event BOGetCarVideosSuccess, nb videos = " + boGetCarVideosSuccessEvent.getPlaylistBOs().size());
        if (!boGetCarVideosSuccessEvent.getPlaylistBOs().isEmpty()) {
            UserCarMergeBO selectedCar = getSelectedCar();
            if (selectedCar != null) {
                String[] valueForCarVideo = VideoUtillsKt.getValueForCarVideo(selectedCar);
                if (valueForCarVideo.length > 1) {
                    InMemoryCacheAPI.Companion.getInstance().add(valueForCarVideo[1], boGetCarVideosSuccessEvent.getPlaylistBOs());
                    if (boGetCarVideosSuccessEvent.getPlaylistBOs() != null && boGetCarVideosSuccessEvent.getPlaylistBOs().size() > 0) {
                        refreshDashboardNew();
                    }
                }
            }
        }
    }

    /**
     * Maintenance info success stops the spinner and reselects the dashboard.
     */
    public void onEventMainThread(BOGetVehicleMaintenanceInfoSuccessEvent event) {
        stopRefreshingWhenDone();
        refreshDashboardNew();
    }

    /**
     * For a connected car, the spinner keeps running after this error until another callback, such
     * as the sync-state observer, stops it.
     */
    public void onEventMainThread(BOGetVehicleMaintenanceInfoErrorEvent event) {
        if (!MymUserCarBOEligibility.isConnectedCar(getSelectedCar())) {
            // request failed and car is not connected: stop refreshing
            stopRefreshingWhenDone();
        }
    }

    /**
     * Does nothing while the fragment is not added. isRemove true, passed for orders by
     * updateDashboard, removes the card. false adds it only when find-my-car is enabled in
     * preferences, and removes it otherwise.
     */
    private void refreshFindMyCarFragment(Boolean isRemove) {
        if (isAdded()) {
            if (isRemove) {
                removeChildFragment(TAG_FRAGMENT_FIND_MY_CAR);
            } else if (SharedPreferencesHelper.getInstance(getActivity()).isFindMyCarEnable()) {
                addChildFragment(R.id.container_findmycar, FragmentHelperKt.getModuleFragment(Fragments.FindMyCarFragment.INSTANCE, null), TAG_FRAGMENT_FIND_MY_CAR);
            } else {
                removeChildFragment(TAG_FRAGMENT_FIND_MY_CAR);
            }
        }
    }


    /**
     * For a connected car, the saved destination is fetched asynchronously. A destination goes to
     * the view model, which answers through getLastMileBannerState; no destination removes the
     * card. Other cars lose the card at once, and errors only log.
     */
    private void refreshLastMileGuidanceFragment() {
        try {
            if (getSelectedCar() != null && CarUtility.isConnectedCarOrLevMock(getContext(), getSelectedCar())) {
                locationUseCase.getDestination(getSelectedCar().getVin(), new CallBackListener<LocationBO>() {
                    @Override
                    public void invoke(LocationBO bo) {
                        // Checked because the fragment may be detached by the time the destination
                        // callback returns. Child fragment changes then must not run.
                        if (isAdded()){
                            if (bo != null) {
                                homeFragmentViewModel.isLastMilebannerVisible(bo);
                            } else {
                                removeChildFragment(TAG_FRAGMENT_LAST_MILE_GUIDANCE);
                            }
                        }
                    }
                    @Override
                    public void onError(Failure failure) {
                        MyMLogger.INSTANCE.e("error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                    }
                });
            } else {
                removeChildFragment(TAG_FRAGMENT_LAST_MILE_GUIDANCE);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not refresh Card");
        }
    }

    /**
     * Also serves as the plain removal of the last-mile card for refreshData and the banner-state
     * observer.
     */
    @Override
    public void onLastMileGuidanceCardExpired() {
        removeChildFragment(TAG_FRAGMENT_LAST_MILE_GUIDANCE);
    }

    /**
     * Removes the card at once and shows a long Snackbar with a Cancel action. Cancel runs the
     * caller's callback first and then queries the destination again, which can bring the card
     * back. getView() must be non-null, since the Snackbar is anchored to it.
     */
    @Override
    public void onLastMileGuidanceCardDismissed(View.OnClickListener cancelCallback) {
        onLastMileGuidanceCardExpired();
        Snackbar autoDeleteTripSnackbar = Snackbar.make(
                getView(),
                R.string.LastMileGuidance_ToastText,
                Snackbar.LENGTH_LONG
        ).setAction(getString(R.string.Common_Cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelCallback.onClick(view);
                refreshLastMileGuidanceFragment();
            }
        }).setDuration(Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(R.color.SnackBar_Action_Text_Color));

        // The Snackbar background and action text colors come from app color resources rather than
        // the theme.
        autoDeleteTripSnackbar.getView().setBackgroundColor(getResources().getColor(R.color.SnackBar_bg_Color));
        autoDeleteTripSnackbar.show();
    }

    /**
     * Besides the conditions noted below, the car must be BTA compatible and the fragment added.
     * An existing tracker card is refreshed with the bta contract; otherwise a new one is created
     * from it. Failing any condition removes the card.
     */
    private void refreshTrackerFragment() {
        if (isAdded()) {
            if (getSelectedCar() != null && getSelectedCar().isBTACompatible()) {
                UserContractBO btaContract = UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCarVin(), "bta");
                // Tracker: init fragment only if user has BTA L2+ and the tracker app is available
                if (btaContract != null && btaContract.isBTAActive() && btaContract.getLevel() > 1 && !TextUtils.isEmpty(getString(R.string.TrackMy_AppID)) && new HubAppsHelper(getContext()).isAppAvailable(getString(R.string.TrackMy_AppID))) {
                    TrackerFragment fragment = (TrackerFragment) getChildFragmentByTag(TAG_FRAGMENT_TRACKER);
                    if (fragment != null) {
                        fragment.refreshData(btaContract);
                    } else {
                        fragment = TrackerFragment.newInstance(btaContract);
                        addChildFragment(R.id.container_tracker, fragment, TAG_FRAGMENT_TRACKER);
                    }
                } else {
                    removeChildFragment(TAG_FRAGMENT_TRACKER);
                }
            } else {
                removeChildFragment(TAG_FRAGMENT_TRACKER);
            }

        }
    }

    /**
     * The card depends on the string B9E in the car's protocol eligibility list. A null list
     * counts as not eligible.
     */
    private void refreshB9E() {
        if (getSelectedCar() != null && getSelectedCar().getProtocolsEligibility() != null && getSelectedCar().getProtocolsEligibility().contains("B9E")) {
            addChildFragment(R.id.container_b9e, FragmentHelperKt.getModuleFragment(Fragments.B9EFragment.INSTANCE, null), TAG_FRAGMENT_B9E);
        } else {
            removeChildFragment(TAG_FRAGMENT_B9E);
        }
    }

    /**
     * Marks news as seen before leaving. The unseen count becomes 0, and the timestamp becomes the
     * current time in whole seconds, so 5999 ms is stored as 5. Later getBrandNewsCount calls
     * start from that timestamp.
     */
    private void openUnivers() {
        getApplication().saveLastCountUniverseNotificationSeen(getUserEmail(), 0);
        getApplication().saveLastTimeStampUniverseNotificationSeen(getUserEmail(), System.currentTimeMillis() / 1000);
        startActivity(new Intent(this.getContext(), UniversActivity.class));
        pushClickEvent("HOME_UNIVERS", "CLICK_BUTTON", "OPEN_UNIVERS", "");
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    /**
     * Forwards the permission result to every non-null child fragment, and super is not called.
     * Each child must check requestCode itself to tell whether the result is its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment f : childFragments) {
                if (f != null) {
                    f.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    public void onEvent(BOGetBrandNewsCountErrorEvent event) {
    }

    /**
     * Stores the count from the back office, cast to int, as the unseen count, then updates the
     * badge from it.
     */
    public void onEvent(BOGetBrandNewsCountSuccessEvent event) {
        getApplication().saveLastCountUniverseNotificationSeen(getUserEmail(), (int) event.getCount());
        setUniverseNotificationView();
    }

    /**
     * Collapses the panel, replaces the contact container with the assistance card, and runs the
     * pending transaction at once so the card is in place before the panel expands.
     */
    @Override
    public void onAssistanceClicked() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_contact, new SlidingCardAssistanceFragment(), SlidingCardAssistanceFragment.class.getSimpleName())
                .commit();
        getChildFragmentManager().executePendingTransactions();
        this.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * With club V2 enabled, the contract check runs first. Otherwise the club web view opens only
     * when a club V2 URL is stored. With neither, nothing happens.
     */
    @Override
    public void onClubClicked() {
        if (SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable()) {
            manageFirstLaunchDSClub();
        } else if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getClubV2URL())) {
            getActivity().startActivity(new Intent(getActivity(), WebviewDSClubActivity.class));
        }
    }

    /**
     * Same collapse, replace and expand sequence as onAssistanceClicked, with the club card. It is
     * also what a successful contract validation opens.
     */
    public void openDSClubSlideMenu() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_contact, new SlidingCardClubFragment(), SlidingCardClubFragment.class.getSimpleName())
                .commit();
        getChildFragmentManager().executePendingTransactions();
        this.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * An invalid contract sends the user to the validation screen first. onActivityResult opens
     * the panel after RESULT_OK.
     */
    private void manageFirstLaunchDSClub() {
        if (!dsContractIsValid(getActivity())) {
            launchDSValidationActivity();
        } else {
            openDSClubSlideMenu();
        }
    }

    /**
     * The validation screen is launched through the activity, not the fragment. Its result reaches
     * this fragment's onActivityResult only if the activity hands it on.
     */
    private void launchDSValidationActivity() {
        pushClickEvent("DSCLUB", "CLICK_DSCLUBPRIVILEDGE_BUTTON", "OPEN_OPTINVALIDATION_PAGE", "");
        Intent intent = new Intent(getActivity(), ClubCGUActivity.class);
        intent.putExtra("ARG_IGNOR", false);
        getActivity().startActivityForResult(intent, CONTRACT_VALIDATION_INTENT);
    }

    /**
     * Does nothing while the panel is null, that is, before the view is created. Otherwise it runs
     * the same collapse, replace and expand sequence as the assistance card.
     */
    private void showSlidingCard(Fragment fragment, String tag) {
        if (slidingUpPanelLayout != null) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container_contact, fragment, tag)
                    .commit();
            getChildFragmentManager().executePendingTransactions();
            this.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    public void onCallClicked() {
        showSlidingCard(new SlidingCardCallBrandFragment(), SlidingCardCallBrandFragment.class.getSimpleName());
    }

    /**
     * Rent and valet both log a click under DS_SERVICES_RENT before opening their sliding card.
     */
    @Override
    public void onRentClicked() {
        pushClickEvent("DS_SERVICES_RENT", "CLICK_PHONE", "CALL_DS_RENT", "DS_SERVICES_VALET_PARKING");
        showSlidingCard(new SlidingCardRentFragment(), SlidingCardRentFragment.class.getSimpleName());
    }

    @Override
    public void onValetClicked() {
        pushClickEvent("DS_SERVICES_RENT", "CLICK_PHONE", "CALL_DSVALET", "DS_SERVICES_VALET_PARKING");
        showSlidingCard(new SlidingCardValetFragment(), SlidingCardRentFragment.class.getSimpleName());
    }

    /**
     * canPostReview stays false when no VIN is selected, which removes the advisor card. With a
     * VIN, it follows the selected car's canPostReview.
     */
    private void refreshAdvisorVN() {
        if (isCitroen()) {
            boolean canPostReview = false;
            if (!TextUtils.isEmpty(carRepository.getSelectedCarVin())){
                canPostReview = getSelectedCar().canPostReview();
            }
            if (canPostReview) {
                addChildFragment(R.id.container_advisor, new CardAdvisorVehicleFragment(), TAG_FRAGMENT_ADVISOR);
            } else {
                removeChildFragment(TAG_FRAGMENT_ADVISOR);
            }
        }
    }

    // Send2Nav
    public void checkBannerVisibility() {
        // Only asks the view model to load banner data. The banner is drawn when bannerData emits.
        homeFragmentViewModel.getBannerData();
    }

    /**
     * The banner type picks text, icon, target intent and tag. The tag records which banner is
     * showing, so toggleConnectedStatus can hide only the Send2Nav one. After the switch, a car
     * with a saved destination and Send2Nav eligibility gets the Send2Nav banner instead of
     * whatever was set. Otherwise the action listener is routed by update type.
     */
    private void manageBannerVisibility(BannerData bannerData) {
        MyMLogger.INSTANCE.i("isBannerVisible | " + bannerData.isBannerVisible());
        if (bannerData.isBannerVisible()) {
            MyMLogger.INSTANCE.i("getBannerDisplayType | " + bannerData.getBannerDisplayType());
            switch (bannerData.getBannerDisplayType()) {
                case BANNER_STEP_SMART_ACCESS_1_STEP:
                    // The title is formatted with the sub2 string as its argument.
                    homeBanner.initView(null, getString(bannerData.getTitleRes(), getString(bannerData.getTitleSub2Res())),
                            getString(bannerData.getCancelButtonTitleRes()), getString(bannerData.getActionButtonTitleRes()), getDrawableResourceByName("ic_smart_acces"), false);
                    Intent resumeIntent = new Intent(getContext(), SmartAccessStepsActivity.class);
                    resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeBanner.setIntent(resumeIntent);
                    homeBanner.setVisibility(View.VISIBLE);
                    homeBanner.setTag(BannerDisplayType.BANNER_STEP_SMART_ACCESS_1_STEP.toString());
                    break;

                // An active status with error hides the banner, though the Send2Nav check after
                // the switch can still show one.
                case BANNER_STATUS_ACTIVE_WITH_ERROR:
                    homeBanner.setVisibility(View.GONE);
                    break;

                case BANNER_STATUS_PENDING_SUBSCRIPTION:
                    homeBanner.initView(null,
                            getString(bannerData.getTitleRes()),
                            getString(bannerData.getCancelButtonTitleRes()),
                            getString(bannerData.getActionButtonTitleRes()),
                            getDrawableResourceByName("ic_smart_access"),
                            false);
                    // setIntent is called only for REMOTE_ACCESS and REMOTE_LEV; other service
                    // types get no setIntent call here.
                    if (bannerData.getServiceType().equals(ServiceType.REMOTE_ACCESS)) {
                        homeBanner.setIntent(new Intent(getContext(), RemoteAccessActivity.class));
                    } else if (bannerData.getServiceType().equals(ServiceType.REMOTE_LEV)) {
                        homeBanner.setIntent(new Intent(getContext(), RemoteLevActivity.class));
                    }
                    homeBanner.setVisibility(View.VISIBLE);
                    homeBanner.setTag(BannerDisplayType.BANNER_STATUS_PENDING_SUBSCRIPTION.toString());
                    break;

                case BANNER_STATUS_PENDING_ACTIVATION:
                    // BSRF_ONLY passes null as the cancel title. The other two types pass the
                    // cancel label, and BTA formats the title with the sub1 string. initView is
                    // not called for any other update type.
                    if (bannerData.getUpdateType().equals(UpdateType.BSRF_WITH_OTA)) {
                        homeBanner.initView(null,
                                getString(bannerData.getTitleRes()),
                                getString(bannerData.getCancelButtonTitleRes()),
                                getString(bannerData.getActionButtonTitleRes()),
                                getDrawableResourceByName("ic_smart_acces"), false);
                    } else if (bannerData.getUpdateType().equals(UpdateType.BSRF_ONLY)) {
                        homeBanner.initView(null,
                                getString(bannerData.getTitleRes()),
                                null,
                                getString(bannerData.getActionButtonTitleRes()),
                                getDrawableResourceByName("ic_smart_acces"),
                                false);
                    } else if (bannerData.getUpdateType().equals(UpdateType.BTA)) {
                        homeBanner.initView(null,
                                getString(bannerData.getTitleRes(), getString(bannerData.getTitleSub1Res())),
                                getString(bannerData.getCancelButtonTitleRes()),
                                getString(bannerData.getActionButtonTitleRes()),
                                getDrawableResourceByName("ic_smart_acces"),
                                false);
                    }
                    Intent resumeActivationIntent = new Intent(getContext(), RemoteLevActivationTutoActivity.class);
                    // The activation tutorial opens in a new task. With TASK_ON_HOME, going back
                    // from that task leads to the home screen of the device rather than this
                    // screen.
                    resumeActivationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    homeBanner.setIntent(resumeActivationIntent);
                    homeBanner.setVisibility(View.VISIBLE);
                    homeBanner.setTag(BannerDisplayType.BANNER_STATUS_PENDING_ACTIVATION.toString());
                    break;

                case BANNER_STEP_NEED_ENROLLMENT:
                    homeBanner.initView(null,
                            getString(bannerData.getTitleRes(), getString(bannerData.getTitleSub1Res())),
                            getString(bannerData.getCancelButtonTitleRes()),
                            getString(bannerData.getActionButtonTitleRes()),
                            getDrawableResourceByName("ic_smart_acces"),
                            false);
                    Intent resumeEnrollmentIntent = new Intent(getContext(), EnrolmentStepActivity.class);
                    resumeEnrollmentIntent.putExtra("ARG_HIDE_STEPPER", true);
                    resumeEnrollmentIntent.putExtra("ARG_ENROLLMENT_ANOTHER_PHONE", true);
                    resumeEnrollmentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeBanner.setIntent(resumeEnrollmentIntent);
                    homeBanner.setVisibility(View.VISIBLE);
                    homeBanner.setTag(BannerDisplayType.BANNER_STEP_NEED_ENROLLMENT.toString());
                    break;

                case BANNER_STEP_SMART_ACCESS:
                    // The step count is formatted into the sub2 string, which becomes the title's
                    // argument. For 2 steps this is getString(titleRes, getString(sub2Res, "2")).
                    homeBanner.initView(null, getString(bannerData.getTitleRes(),
                            getString(bannerData.getTitleSub2Res(), String.valueOf(bannerData.getStepCount()))),
                            getString(bannerData.getCancelButtonTitleRes()), getString(bannerData.getActionButtonTitleRes()),
                            getDrawableResourceByName("ic_smart_acces"), false);
                    Intent smartAccessIntent = new Intent(getContext(), SmartAccessStepsActivity.class);
                    smartAccessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeBanner.setIntent(smartAccessIntent);
                    homeBanner.setVisibility(View.VISIBLE);
                    homeBanner.setTag(BannerDisplayType.BANNER_STEP_SMART_ACCESS.toString());
                    break;

                // Any type not listed above hides the banner.
                default:
                    MyMLogger.INSTANCE.i("getBannerDisplayType | Default | Visibility GONE");
                    homeBanner.setVisibility(View.GONE);
                    break;
            }
            // The Send2Nav banner takes priority over every type chosen in the switch, including
            // the ones that hid the banner.
            if (getSelectedCar() != null && SharedPreferencesHelper.getInstance(getContext()).isShownDestination(getSelectedCar()) && isSendToNavEligibility()) {
                initBannerSendToNav();
            } else {
                // The action is chosen by update type before the intent. BSRF_WITH_OTA and BTA
                // open tutorial dialogs, BSRF_ONLY starts a visible swipe refresh, and only the
                // other types start the banner's intent. getUpdateType() must be non-null when the
                // action fires, as equals is called on it.
                homeBanner.setBannerViewListener(new BannerView.BannerViewListener() {
                    public void onAction(Intent intent) {
                        pushClickEvent("CATEGORY_LEV", "CLICK_BANNER_CONTINUE", "OPEN_CAR_REMOTE_ACTIVATION", "");
                        if (bannerData.getUpdateType().equals(UpdateType.BSRF_WITH_OTA)) {
                            showTutoBSRFDialog();
                        } else if (bannerData.getUpdateType().equals(UpdateType.BSRF_ONLY)) {
                            // The spinner is turned on by hand because onSwipeRefresh is called
                            // directly, not through the layout's pull gesture.
                            swipeRefreshLayout.setRefreshing(true);
                            onSwipeRefresh();
                        } else if (bannerData.getUpdateType().equals(UpdateType.BTA)) {
                            showTutoBTADialog();
                        } else if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    public void onClose() {
                        homeBanner.setVisibility(View.GONE);
                    }
                });
                // The banner's checkbox state is saved as a banner visibility preference through
                // the view model.
                homeBanner.setOnCheckedChangeListener((buttonView, isChecked)
                        -> homeFragmentViewModel.updateBannerVisibilityPreference(isChecked)
                );
            }
        } else if (getSelectedCar() != null) {
            // With no banner from the view model, a saved destination plus eligibility still shows
            // Send2Nav. Anything else hides the banner.
            if (SharedPreferencesHelper.getInstance(getContext()).isShownDestination(getSelectedCar()) && isSendToNavEligibility()) {
                initBannerSendToNav();
            } else {
                homeBanner.setVisibility(View.GONE);
            }
        } else {
            homeBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the saved-destination banner, whose action opens SendToNavActivity to edit it. The tag
     * lets toggleConnectedStatus recognise and hide this banner.
     */
    private void initBannerSendToNav() {
        homeBanner.initView(getString(R.string.Send2Nav_Destination_Saved_HP_Title), getString(R.string.Send2Nav_Destination_Saved_HP_Description), getString(R.string.Common_Close), getString(R.string.Common_Edit), getDrawableResourceByName("ic_icon_com_vh"), false);
        homeBanner.setIntent(new Intent(getContext(), SendToNavActivity.class));
        homeBanner.setVisibility(View.VISIBLE);
        homeBanner.setTag(BannerDisplayType.BANNER_SEND_TO_NAV.toString());
        homeBanner.setBannerViewListener(new BannerView.BannerViewListener() {
            public void onAction(Intent intent) {
                startActivity(intent);
            }

            // Closing clears the car's shown-destination flag before banner data is requested
            // again. The next manageBannerVisibility then skips Send2Nav and can show the banner
            // underneath.
            public void onClose() {
                SharedPreferencesHelper.getInstance(getContext()).setShownDestination(getSelectedCar(), false);
                homeBanner.setVisibility(View.GONE);
                checkBannerVisibility();
            }
        });
    }
    // End Send2Nav

    // ALERTS TRIP SCREEN
    public void refreshAlerts(UserCarMergeBO car, List<AlertBO> alertBOS) {
        // alertBOS must be non-null. Alerts without a displayable title are dropped first. The
        // strip is shown only if some remain; otherwise it is hidden, just as for an empty list.
        if (!alertBOS.isEmpty()) {
            List<AlertBO> alertBOSList = filterAlerts(car, alertBOS);
            if (alertBOSList.isEmpty()) {
                removeAlerts();
            } else {
                initAlertsView(alertBOSList, car);
            }
        } else {
            removeAlerts();
        }
    }

    /**
     * Styles the strip and tints its leading icon, then sets the text. One alert uses its short
     * text and looks up the minimum operation price. Several alerts show the formatted count. A
     * single alert with no activity or no car leaves the previous text. The click opens
     * AlertDetailsActivity with the list and the price, which stays 0 for several alerts.
     */
    private void initAlertsView(List<AlertBO> alertBOS, UserCarMergeBO car) {

        if (!isCitroen()) {
            UIUtils.addRippleToBackground(layoutAlert);
        } else {
            layoutAlert.setBackgroundResource(R.drawable.bg_home_alert);
        }

        // getCompoundDrawables()[0] is the left drawable. Without one, no tint is applied.
        Drawable drawableAlertIcon = ((TextView) layoutAlert.getChildAt(0)).getCompoundDrawables()[0];
        Context themeWrapper = getContext();
        if (drawableAlertIcon != null && themeWrapper != null) {
            TypedArray arrayColor = themeWrapper.obtainStyledAttributes(R.style.Home_Alert_TextMore, new int[]{android.R.attr.textColor});
            // The icon takes the text color of Home_Alert_TextMore, with 0 as the fallback when
            // the style defines none.
            int color = arrayColor.getColor(0, 0); //- get theme color attr
            arrayColor.recycle();
            drawableAlertIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        layoutAlert.setVisibility(View.VISIBLE);
        TextView alertView = (TextView) layoutAlert.getChildAt(0);

        FragmentActivity activity = getActivity();
        int minPriceToDisplay = 0;

        if (alertBOS.size() == 1 && activity != null && car != null) {
            AlertBO alertBO = alertBOS.get(0);
            // Code 7 gives ShortAlertVehicle_007, and code 123 stays ShortAlertVehicle_123.
            // Locale.FRANCE keeps the digits ASCII whatever the device locale. The code must parse
            // as an int, or parseInt throws.
            String keyAlert = "ShortAlertVehicle_" + String.format(Locale.FRANCE, "%03d", Integer.parseInt(alertBO.getCode()));
            alertView.setText(UIUtils.getStringResourceByName(getContext(), keyAlert));
            minPriceToDisplay = BOUserService.getInstance(activity).getMinOperationPriceForAlert(alertBOS.get(0).getCode(), getUserEmail(), car.getVin());
        } else {
            if (alertBOS.size() > 1) {
                alertView.setText(getString(R.string.Home_Alerts_Multiple, UnitService.getInstance(getContext()).getNumberFormatNoDec().format(alertBOS.size())));
            }
        }
        // Copied into an effectively final local so the click lambda can capture it.
        int finalMinPriceToDisplay = minPriceToDisplay;
        layoutAlert.setOnClickListener(v -> {
            pushClickEvent("HOME_ALERTS", "CLICK_BUTTON", "OPEN_ALERTS", "");
            AlertDetailsActivity.launchActivity(getContext(), alertBOS, finalMinPriceToDisplay, null);
        });
    }

    private void removeAlerts() {
        layoutAlert.setVisibility(View.GONE);
    }

    /**
     * Keeps an alert only when the title key from the trip repository resolves to a non-empty
     * string resource. Input order is preserved.
     */
    private List<AlertBO> filterAlerts(UserCarBO car, List<AlertBO> alertBOS) {
        List<AlertBO> filteredAlerts = new ArrayList<>();
        for (AlertBO alertBO : alertBOS) {
            String alertTitle = pimsTripNDriveRepository.getAlertTitle(alertBO);
            if (!TextUtils.isEmpty(UIUtils.getStringResourceByName(getContext(), alertTitle))) {
                filteredAlerts.add(alertBO);
            }
        }
        return filteredAlerts;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fetches the call status by callId. When the status maps to a catalogue entry whose action
     * type is none, the keep-track id stored for the VIN selected at callback time is deleted,
     * which ends later checks and the refresh calls they make. Errors are ignored.
     */
    private void callGetInfoForAssistance(String vin, String callId) {
        boRepositoryV2.getInfoForAssistance(callId, new CallBackListener<ResultEvent<Assistance>>() {
            @Override
            public void invoke(ResultEvent<Assistance> resultEvent) {
                if (resultEvent instanceof ResultEvent.Success) {
                    Assistance assistanceCallStatus = ((ResultEvent.Success<Assistance>) resultEvent).getValue();
                    String status = assistanceCallStatus.getStatus();
                    AssistanceRsaStatus assistanceRsaStatus = getAssistanceRsaStatusById(status);
                    if (assistanceRsaStatus != null && !TextUtils.isEmpty(assistanceRsaStatus.getActionType()) && "none".equals(assistanceRsaStatus.getActionType())) {
                        SharedPreferencesHelper.getInstance(ctx).deleteIdForKeepTrack(getSelectedCarVin());
                    }
                }
            }

            @Override
            public void onError(Failure failure) {

            }
        });
    }

    /**
     * Case-insensitive linear search over the catalogue loaded in onCreateView, returning the
     * first match. A null or empty catalogue, or no match, returns null. Each entry's id must be
     * non-null.
     */
    public AssistanceRsaStatus getAssistanceRsaStatusById(String id) {
        if (assistanceRsaStatus == null || assistanceRsaStatus.isEmpty()) {
            return null;
        }
        for (AssistanceRsaStatus assistanceRsaStatus : this.assistanceRsaStatus) {
            if (assistanceRsaStatus.getId().equalsIgnoreCase(id)) {
                return assistanceRsaStatus;
            }
        }
        return null;
    }

    /**
     * Same stored-id check as in refreshData, followed by a rebuild of the keep-track button
     * whether or not an id exists.
     */
    private void checkAssistanceStatus() {
        if (!TextUtils.isEmpty(getSelectedCarVin()) && !SharedPreferencesHelper.getInstance(ctx).getIdForKeepTrack(getSelectedCarVin()).equalsIgnoreCase("")) {
            callGetInfoForAssistance(getSelectedCarVin(), SharedPreferencesHelper.getInstance(ctx).getIdForKeepTrack(getSelectedCarVin()));
        }
        refreshBtnKeepTrack();
    }

    /**
     * The selected VIN is compared case-insensitively with the vin_with_zeros resource. A match
     * shows the PrivacyModeOn_4_2 notice at once. Any other VIN starts observing the privacy
     * status, whose result reaches getPrivacyState's observer.
     */
    private void checkPrivacy() {
        if (getSelectedCar() != null) {
            if (getSelectedCarVin().equalsIgnoreCase(getString(R.string.vin_with_zeros))) {
                showPrivacyNotificationView(R.string.PrivacyModeOn_4_2);
            } else {
                homeFragmentViewModel.observePrivacyStatus();
            }
        }
    }

    /**
     * Shows the notice with the vehicle icon and header "-", and marks it as a privacy alert with
     * its own tints. A tap opens CarPrivacyIVIToastFragment when the car is BSRF eligible, and
     * HandlePrivacyNACFragment otherwise. Both module fragments must be BottomSheetDialogFragment
     * subclasses for the casts.
     */
    private void showPrivacyNotificationView(int msg){
        notificationView.setNotification(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_com_vh),
                getString(msg), false, "-");
        notificationView.setPrivacyAlert(true);
        notificationView.setCloseIconTintColor(R.color.close_icon_color);
        notificationView.setImgIconTintColor(R.color.vehicle_icon_color);
        notificationView.setNotificationListener(() -> {
            if (carKeyBluetoothTutoViewModel.isBSRFEligible()) {
                BottomSheetDialogFragment privacyBottomSheet = (BottomSheetDialogFragment) FragmentHelperKt.getModuleFragment(Fragments.CarPrivacyIVIToastFragment.INSTANCE, null);
                privacyBottomSheet.show(getChildFragmentManager(), null);
            } else {
                BottomSheetDialogFragment privacyBottomSheet = (BottomSheetDialogFragment) FragmentHelperKt.getModuleFragment(Fragments.HandlePrivacyNACFragment.INSTANCE, null);
                privacyBottomSheet.show(getChildFragmentManager(), null);
            }
        });
    }


    //Manage notification banner display in Home Screen based on remote command status
    private void manageNotificationBanner(RemoteCommandResult remoteCommandResultEvent) {
        // HORN and LIGHT show their banner while ONGOING; every other command shows it on SUCCESS.
        // SENDING shows the in-progress banner only for commands that are not remote access
        // commands. Other statuses show nothing. For example, LOCK shows nothing while ongoing and
        // the lock confirmation on success.
        RemoteCommandType commandType = remoteCommandResultEvent.getRemoteCommandType();
        String message = getRemoteSuccessMessage(remoteCommandResultEvent.getRemoteCommandType());
        switch (remoteCommandResultEvent.getCommandStatus()) {
            case SUCCESS:
                if (commandType != RemoteCommandType.HORN && commandType != RemoteCommandType.LIGHT) {
                    showNotificationBanner(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_com_vh), message, false, null);
                }
                break;
            case ONGOING:
                if (commandType == RemoteCommandType.HORN || commandType == RemoteCommandType.LIGHT) {
                    showNotificationBanner(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_com_vh), message, false, null);
                }
                break;
            case SENDING:
                if (!commandType.isRemoteAccessCommand()) { // Only for LEV commands
                    showCommandInProgress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * LIGHT and HORN map to their ongoing texts, which the ONGOING branch above uses. Any type not
     * listed falls back to the LEV return code 000 text.
     */
    private String getRemoteSuccessMessage(RemoteCommandType commandType) {
        switch (commandType) {
            case LOCK:
                return getString(R.string.RemoteAccess_Home_Lock_MsgConfirmation);
            case UNLOCK:
                return getString(R.string.RemoteAccess_Home_Unlock_MsgConfirmation);
            case LIGHT:
                return getString(R.string.RemoteAccess_Home_Lights_Ongoing);
            case HORN:
                return getString(R.string.RemoteAccess_Home_Horn_Ongoing);
            default:
                return getString(R.string.LEV_Command_ReturnCode_000);
        }
    }

    /**
     * true makes the notification show as in progress.
     */
    private void showCommandInProgress() {
        showNotificationBanner(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_com_vh),
                getString(R.string.LEV_Command_In_Progress), true, null);
    }

    /**
     * All three must hold: the car is Send2Nav eligible, the car is CEA eligible, and Send2Nav is
     * enabled in preferences.
     */
    private boolean isSendToNavEligibility() {
        SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance(getContext());
        return MymUserCarBOEligibility.isSendToNavEligibility(getSelectedCar()) && (MymUserCarBOEligibility.isCEAEligible(getSelectedCar())) && pref.isSendToNavEnable();
    }

    /**
     * Reselects the dashboard type in the view model. The result comes back through the
     * dashboardType observer into updateDashboard.
     */
    public void refreshDashboardNew() {
        homeFragmentViewModel.selectDashboard();
    }

    /**
     * Returns the feature area to its default before a dashboard type is applied: O2X block and
     * tiles hidden, button row shown, and Send2Nav shown only when eligible. The job tile is not
     * touched.
     */
    private void resetHomeFeaturesComponents() {
        mContainerO2X.setVisibility(View.GONE);
        mContainerButton.setVisibility(View.VISIBLE);
        mContainerServiceO2X.setVisibility(View.GONE);
        mContainerInterviewO2X.setVisibility(View.GONE);
        mContainerBoutiqueO2X.setVisibility(View.GONE);
        send2navHomeContainer.setVisibility(isSendToNavEligibility() ? View.VISIBLE : View.GONE);
        send2navHomeContainer.setOnClickListener(view -> startActivity(new Intent(getContext(), SendToNavActivity.class)));
    }

    /**
     * The unified dashboard fragment is created once and kept across types. Its callback mirrors
     * its refreshing state on the swipe spinner. An existing fragment is not given the new type
     * here; the type only changes the surrounding components. LEV_DEMO_TYPE shows a toast and
     * leaves swipe refresh as it is. ISORDER_TYPE removes find-my-car, and AMI_TYPE shows the O2X
     * tiles from the view model's flags.
     */
    private void updateDashboard(DashboardType dashboardType) {
        DashboardFragment dashboardFragment = (DashboardFragment) getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_UNIFIED);
        if (dashboardFragment == null) {
            dashboardFragment = DashboardFragment.newInstance(dashboardType, refreshing -> {
                swipeRefreshLayout.setRefreshing(refreshing);
            });
            replaceChildFragment(R.id.container_dashboard_unified, dashboardFragment, TAG_FRAGMENT_DASHBOARD_UNIFIED);
        }

        resetHomeFeaturesComponents();
        checkBannerVisibility();

        switch (dashboardType) {
            case NO_VEHICLE_TYPE:
            case NOT_CONNECTABLE_TYPE:
            case CONNECTABLE_TYPE:
                toggleSwipeRefreshLayoutFunction(true);
                break;
            case ISORDER_TYPE:
                refreshFindMyCarFragment(true);
                toggleSwipeRefreshLayoutFunction(true);
                break;
            case LEV_DEMO_TYPE:
                UIUtils.showToast(getContext(), "Car eligible to the demo version of remote lev.", Toast.LENGTH_LONG);
                break;
            case AMI_TYPE:
                toggleSwipeRefreshLayoutFunction(true);
                mContainerO2X.setVisibility(View.VISIBLE);
                mContainerButton.setVisibility(View.GONE);
                mContainerServiceO2X.setVisibility(homeFragmentViewModel.isO2xServiceEnable() ? View.VISIBLE : View.GONE);
                mContainerInterviewO2X.setVisibility(homeFragmentViewModel.isO2xMaintenanceEnable() ? View.VISIBLE : View.GONE);
                mContainerBoutiqueO2X.setVisibility(homeFragmentViewModel.isO2xBoutiqueEnable() ? View.VISIBLE : View.GONE);
                break;
        }

        mainTabSharedViewModel.getValue().setDashboardType(dashboardType);
    }

    /**
     * Repeats the PRDV eligibility from onCreateView but only sets visibility. An eligible car
     * without forfait therefore shows the button wired in onCreateView to the dealer action.
     */
    public void refreshPRDV() {

        boolean prdvEligibility = (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()
                || DealerHelper.isActivatedAndCentralPRDV(getContext()) || DealerHelper.isActivatedAndLocalPRDV(getContext()));

        if (getSelectedCar() != null && prdvEligibility) {
            btnPRDV.setVisibility(View.VISIBLE);
        } else {
            btnPRDV.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the privacy notification for the selected VIN when the view model holds an id above
     * 0. An id of 0 or less means no notification is removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(homeFragmentViewModel.getPrivacyNotificationId() > 0){
            LocalNotificationHelper.removeNotification(getActivity(), getSelectedCarVin(), homeFragmentViewModel.getPrivacyNotificationId());
        }
    }
}
