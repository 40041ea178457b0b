/*
 * Routes an incoming deep link to the matching screen of the app. dynamicLink asks Firebase
 * Dynamic Links for a pending link on the activity's intent and falls back to a string supplied by
 * the caller. It sends a campaign screen-view hit, then passes the link to redirectDeepLink. That
 * method strips any query string and tests the rest, lower-cased, against the key constants in a
 * fixed order. It then either switches the tab ViewPager or calls one open method. The open
 * methods read the Koin-injected repositories and use cases, the SharedPreferencesHelper feature
 * flags and the selected car, and most start an activity only when the car's eligibility or
 * contract allows it.
 */
package com.peldeto.mym.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.base.domain.entities.DealerMYM;
import com.base.domain.entities.EnumBusinessMYM;
import com.base.domain.entities.TaggingData;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.entities.UserContractBOMyM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.DealerUseCase;
import com.base.domain.usecases.GetElectricCarSectionUrlsUseCase;
import com.base.domain.usecases.MyNavDecryptVinUseCase;
import com.base.domain.usecases.PushAnalyticsTagUseCase;
import com.base.view.activities.ConnectedServicesDetailActivity;
import com.base.view.activities.ConnectedServicesTabActivity;
import com.base.view.activities.ContactActivity;
import com.base.view.activities.ContactSupportActivity;
import com.base.view.activities.ContactSupportNoCareActivity;
import com.base.view.activities.SmartAccessStepsActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.activity.carinfo.DocumentationActivity;
import com.peldeto.mym.activity.carinfo.MobilityPassV1Activity;
import com.peldeto.mym.activity.carinfo.WebviewDashboardLEDsActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteAccessActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteLevActivity;
import com.peldeto.mym.activity.clubs.ClubDSOfferListActivity;
import com.peldeto.mym.activity.commande.SuiviCommandeActivity;
import com.peldeto.mym.activity.contact.WebviewOffersActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.activity.home.UniversActivity;
import com.peldeto.mym.activity.modernization.ModernizationCampaignActivity;
import com.peldeto.mym.activity.scanmycar.ScanMyCarLaunchActivity;
import com.peldeto.mym.activity.send2nav.SendToNavActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import org.koin.java.KoinJavaComponent;

/**
 * Every member is static, so there is no instance; the only shared state is the set of
 * collaborators resolved when the class is first loaded.
 */
public class DeeplinkingHelper {

    public static String ROADSIDEASSISTANT = "rsasuivi";
    /**
     * Path keys compared with the lower-cased link, so each must itself stay lower case or its
     * branch can never match; they are mutable package-level statics, so a change made elsewhere
     * alters routing for every later link.
     */
    static String VEHICLE = "vehicle";
    static String HOME = "home";
    static String DRIVING = "driving";
    static String MAINTENANCE = "maintenance";
    static String ONLYYOU = "onlyyou";
    static String BRANDUNIVERSE = "branduniverse";
    static String CARDOC = "vehicledocumentation";
    static String CONNECTEDSERVICE = "connectedservice";
    static String MYSERVICES = "myservices";
    static String ADVISORPDV = "advisorpdv";
    static String CONNECTEDSERVICESLIST = "connectedserviceslist";
    static String DEALER_LOCATOR = "dealerlocator";
    static String OFFER = "offer";
    static String SUIVICOMMANDE = "suivicomd";
    static String ADVISORPRODUIT = "advisorproduit";
    static String REMOTELEVSERVICE = "remotelevservice";
    static String ASSOCIATION_STEPS = "association_steps";
    static String SEND2NAV = "send2nav";
    static String USERMANUAL = "usermanual";
    static String RECALLCAMPAIGN = "recallcampaign";
    static String CONTACT_ASSISTANCE = "contact-assistance";
    static String ALERTID = "alertid";
    static String MOBILITYPASS = "mobilitypass";
    static String VIDEOS_TUTORIALS = "videostutorials";
    static String CHARGING_TIPS = "chargingtips";
    static String DSCP_PRIVILEGES = "dscpprivileges";
    static String DSCP_EVENTS = "dscpevents";
    static String FULL_DIGITAL_ALERTS = "fulldigitalalerts";
    static String RACCESS = "remoteaccess";


    /**
     * Matched with equals, while "navco" further down is matched with contains; both lead to
     * openConnectNav.
     */
    static String CONNECTNAV = "connectnav";

    /**
     * This key holds both "navco" and "zar" as substrings, which is why its contains test must run
     * before the CONNECTZAR and CONNECTNAVCO tests.
     */
    static String NAVCOZAR = "bundlenavcozar";
    static String DIMBO = "dimbo";
    static String ONLINE_APPOINTEMENT = "onlineappointment";
    static String CONTACTFORM = "contactform";
    /**
     * Short substring keys such as this one and "zar" catch any remaining path that contains those
     * letters, so a new key that happens to contain them would be shadowed unless it is tested
     * earlier.
     */
    static String CONNECTTMTS = "tmts";
    static String CONNECTZAR = "zar";


    static String CONNECTNAVCO = "navco";
    static String AMI_SERVICES = "amiservices";
    static String AMI_ENTRETIEN = "amientretien";
    static String AMI_BOUTIQUE = "amiboutique";
    static String AMI_DOCUMENTATION = "amidocumentation";
    static String SERVICE_TO_DISCOVER = "servicestodiscover";
    /**
     * Query parameter read by openServiceToDiscover and handed to the decrypt use case before any
     * comparison with known VINs.
     */
    static String PARAM_VIN = "vin";


    /**
     * Extra key under which openChargingTips passes "BEV" or "PHEV" to the FAQ screen.
     */
    private static final String LEV_CAR_TYPE = "LEV_CAR_TYPE";
    /**
     * Separator at which getDeeplinkPart cuts the query string off before matching.
     */
    private static final String INTERROGATION_POINT = "?";
    /**
     * These collaborators are resolved from Koin once, during class initialisation, so the Koin
     * graph must already be started before any member of this class is first used.
     */
    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
    private static final DealerUseCase dealerUseCase = KoinJavaComponent.get(DealerUseCase.class);
    private static final PushAnalyticsTagUseCase pushAnalyticsTagUseCase = KoinJavaComponent.get(PushAnalyticsTagUseCase.class);
    private static final GetElectricCarSectionUrlsUseCase getElectricCarSectionUrlsUseCase = KoinJavaComponent.get(GetElectricCarSectionUrlsUseCase.class);
    private static final MyNavDecryptVinUseCase myNavDecryptVinUseCase = KoinJavaComponent.get(MyNavDecryptVinUseCase.class);

    /**
     * The lookup is asynchronous: this method returns before any redirect runs. Both listeners are
     * bound to the activity, so they are removed if it stops before the task completes. A Firebase
     * link always takes precedence over deepLink. deepLink is only consulted when no Firebase link
     * exists, and isEmpty is then called on it, so callers pass an empty string rather than null
     * to mean "none".
     */
    public static void dynamicLink(final Activity activity, final ViewPager mViewPage, String deepLink) {


        // The cast requires the application object to be MyMarqueApplication.
        Tracker mTracker = ((MyMarqueApplication) activity.getApplication()).getTracker(MyMarqueApplication.TrackerName.APP_TRACKER);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(@Nullable PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri link = null;
                        // Null when the intent carries no dynamic link; if deepLink is also empty,
                        // neither a hit nor a redirect happens.
                        if (pendingDynamicLinkData != null) {
                            link = pendingDynamicLinkData.getLink();
                            // Campaign parameters are read from the full URL, query included,
                            // because redirectDeepLink later drops the query for matching.
                            mTracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(link.toString()).build());

                            redirectDeepLink(mViewPage, activity, link.toString());

                        } else if (!deepLink.isEmpty()) {
                            // The fallback string gets the same campaign hit and routing as a
                            // Firebase link.
                            mTracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(deepLink).build());
                            redirectDeepLink(mViewPage, activity, deepLink);
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure only a log line is written; the fallback deepLink is not used
                        // in this case.
                        Log.d("DeepLinkTag", "getInvitation: no deep link found.");
                    }
                });

    }

    private static void redirectDeepLink(ViewPager mViewPage, Activity activity, String deepLink) {
        String fullDeepLink = deepLink;
        deepLink = getDeeplinkPart(deepLink);

        // Tab layout assumed throughout: with four pages, home is 0, driving 1, maintenance 2 and
        // car 3. With any other count there is no driving tab, so maintenance is 1 and the car
        // page 2.
        if (deepLink.toLowerCase().equals(HOME)) {
            mViewPage.setCurrentItem(0);
        } else if (deepLink.toLowerCase().equals(DRIVING) && mViewPage.getAdapter() != null &&
                mViewPage.getAdapter().getCount() == 4) {
            // With fewer than four pages a "driving" link falls through every later test without a
            // match, so nothing happens.
            mViewPage.setCurrentItem(1);
        } else if (deepLink.toLowerCase().equals(MAINTENANCE)) {
            if (mViewPage.getAdapter() != null
                    && mViewPage.getAdapter().getCount() == 4) {
                mViewPage.setCurrentItem(2);
            } else {
                mViewPage.setCurrentItem(1);
            }
        } else if (deepLink.toLowerCase().equals(VEHICLE)) {
            openCarPage(mViewPage);
        } else if (deepLink.toLowerCase().equals(ONLYYOU) && UIUtils.isDS(activity)) {
            mViewPage.setCurrentItem(0);
        } else if (deepLink.toLowerCase().equals(BRANDUNIVERSE)) {
            openUnivers(activity);
        } else if (deepLink.toLowerCase().equals(CARDOC)) {
            openDocPage(activity);
        } else if (deepLink.toLowerCase().equals(CONNECTNAV)) {
            // Branch order matters because many tests use contains rather than equals. The first
            // match wins, so the navigation-plus-zone bundle key is tested first, and any other
            // path containing "tmts", "zar" or "navco" is taken by one of the next three branches
            // before any later substring test is tried.
            openConnectNav(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(NAVCOZAR)) {
            openBundleNavcoZar(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(CONNECTTMTS)) {
            openConnectTmts(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(CONNECTZAR)) {
            openConnectZar(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(CONNECTNAVCO)) {
            openConnectNav(activity, mViewPage);
        } else if (deepLink.toLowerCase().equals(CONNECTEDSERVICE)) {
            openConnectedService(activity, mViewPage);
        } else if (deepLink.toLowerCase().equals(MYSERVICES)) {
            openMyService(activity);
        } else if (deepLink.toLowerCase().equals(ADVISORPDV) || deepLink.toLowerCase().equals(DEALER_LOCATOR)) {
            openPreferedDealer(activity);
        } else if (deepLink.toLowerCase().equals(OFFER)) {
            openOffer(activity);
        } else if (deepLink.toLowerCase().equals(SUIVICOMMANDE)) {
            openSuiviCommande(activity);
        } else if (ADVISORPRODUIT.equals(deepLink.toLowerCase())) {
            openAdvisorProduit(activity, mViewPage);
        } else if (ASSOCIATION_STEPS.equals(deepLink.toLowerCase())) {
            // The association steps screen is always opened with the fixed contract type
            // "remoteLev".
            openAssociationPage(activity, "remoteLev");
        } else if (REMOTELEVSERVICE.equals(deepLink.toLowerCase())) {
            openRemoteLevService(activity);
        } else if (deepLink.toLowerCase().equals(CONNECTEDSERVICESLIST)) {
            openConnectedServicesList(activity, mViewPage);
        } else if (deepLink.toLowerCase().equals(SEND2NAV)) {
            openSend2Nav(activity);
        } else if (deepLink.toLowerCase().contains(USERMANUAL)) {
            openUserManual(activity);
        } else if (deepLink.toLowerCase().contains(RECALLCAMPAIGN)) {
            openRecallCampaign(activity);
        } else if (deepLink.toLowerCase().contains(CONTACT_ASSISTANCE)) {
            openContactNAssistance(activity);
        } else if (deepLink.toLowerCase().contains(MOBILITYPASS)) {
            openMobilityPass(activity);
        } else if (deepLink.toLowerCase().contains(DIMBO)) {
            openDimbo(activity);
        } else if (deepLink.toLowerCase().contains(CHARGING_TIPS)) {
            openChargingTips(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(VIDEOS_TUTORIALS)) {
            openVideosTutorials(activity);
        } else if (deepLink.toLowerCase().contains(DSCP_EVENTS) && UIUtils.isDS(activity)) {
            openDscpEvent(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(DSCP_PRIVILEGES) && UIUtils.isDS(activity)) {
            openDscpPrivilege(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(ONLINE_APPOINTEMENT)) {
            openAppointement(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(FULL_DIGITAL_ALERTS)) {
            // The full link is parsed because getDeeplinkPart has already removed the alertid
            // parameter from deepLink.
            Uri uri = Uri.parse(fullDeepLink);
            String alert_id = uri.getQueryParameter(ALERTID);
            // A missing or empty alertid opens the alert list instead of a single alert.
            if (null != alert_id && !alert_id.isEmpty()) {
                openAlertPage(activity, alert_id);
            } else {
                openAlertList(activity);
            }
        } else if (deepLink.toLowerCase().contains(RACCESS)) {
            openRaccess(activity, mViewPage);
        } else if (deepLink.toLowerCase().contains(CONTACTFORM)) {
            openContactForm(activity);
        } else if (deepLink.toLowerCase().contains(AMI_SERVICES)) {
            openAmiServices(activity);
        } else if (deepLink.toLowerCase().contains(AMI_ENTRETIEN)) {
            openAmiEntretien(activity);
        } else if (deepLink.toLowerCase().contains(AMI_BOUTIQUE)) {
            openAmiBoutique(activity);
        } else if (deepLink.toLowerCase().contains(AMI_DOCUMENTATION)) {
            openAmiDocumentation(activity);
        } else if (deepLink.toLowerCase().contains(SERVICE_TO_DISCOVER)) {
            // The full link is passed because this handler reads the vin query parameter itself.
            openServiceToDiscover(activity, fullDeepLink);
        }
    }

    /**
     * The selected car and the vin parameter are checked synchronously, and either one missing
     * ends the flow with an error log. The parameter is then decrypted asynchronously and the
     * result is posted to the main looper, where the screen is chosen. A VIN equal to the selected
     * car's opens the connected services tab. A VIN elsewhere in the account opens MainTabActivity
     * with extras naming the target activity and the VIN. Any other VIN opens the add-car screen
     * prefilled with it. If the decryption future completes exceptionally, the callback never runs
     * and nothing opens.
     */
    private static void openServiceToDiscover(Activity activity, String deepLink) {
        MyMLogger.INSTANCE.d("openServiceToDiscover deeplink redirection deeplink= " + deepLink);
        Uri uri = Uri.parse(deepLink);

        UserCarMYM currentCar = carRepository.getSelectedCar();
        if (null == currentCar) {
            MyMLogger.INSTANCE.e("DeepLink , the selected vehicle is null ");
            return;
        }
        // Captured before the asynchronous step, so the comparison uses the car that was selected
        // when the link arrived.
        final String selectedCarVin = currentCar.getVin();

        String hashedVin = uri.getQueryParameter(PARAM_VIN);
        if (null == hashedVin || hashedVin.isEmpty()) {
            MyMLogger.INSTANCE.e("DeepLink , the param vin is empty " + deepLink);
            return;
        }
        // thenAcceptAsync runs off the UI thread, so the Handler re-posts onto the main looper
        // before the repository lookup and the startActivity calls.
        myNavDecryptVinUseCase.invokeSuspend(hashedVin).thenAcceptAsync(decryptedVin -> new Handler(Looper.getMainLooper()).post(() -> {
            if (decryptedVin == null || decryptedVin.isEmpty()) {
                MyMLogger.INSTANCE.e("DeepLink , the decrypted vin is null or empty " + decryptedVin);
                return;
            }

            if (decryptedVin.equals(selectedCarVin)) {
                MyMLogger.INSTANCE.d("DeepLink redirection we are connected on the same Vin , so go to serviceToDiscover ");
                activity.startActivity(new Intent(activity, ConnectedServicesTabActivity.class));
            } else {
                final List<String> allVins = carRepository.getAllVins();
                if (allVins.contains(decryptedVin)) {
                    MyMLogger.INSTANCE.d("DeepLink redirection the Vin is in our account , switch the vehicle vin and go to serviceToDiscover,  vin= " + decryptedVin);
                    final Bundle bundle = new Bundle();
                    // The target activity is passed as a Class object, serialised into the bundle,
                    // together with the VIN to switch to.
                    bundle.putSerializable("EXTRA_REDIRECT_TO", ConnectedServicesTabActivity.class);
                    bundle.putString("EXTRA_VIN_KEY", decryptedVin);
                    final Intent intent = new Intent(activity, MainTabActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    MyMLogger.INSTANCE.d("DeepLink redirection the vin is not in the user account , redirect it to add vin page,  vin= " + decryptedVin);
                    final Intent intent = ActivityHelperKt.intentToWithExtra(activity, Activities.AddCarActivity.INSTANCE, "vin", decryptedVin);
                    activity.startActivity(intent);
                }
            }
        }));
    }

    /**
     * Does nothing unless the TMTS alert preference is enabled. The detail screen receives the
     * alert id and REFRESH_DATA true through an extras map.
     */
    private static void openAlertPage(final Activity activity, final String alert_id) {
        SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance(activity);

        if (pref.isTMTSAlertEnabled()) {
            if (!alert_id.equals("")) {
                Map<String, Object> map = new HashMap<>();
                map.put("ALERT_ID", alert_id);
                map.put("REFRESH_DATA", true);
                Intent alertInfoActivity = ActivityHelperKt.intentToWithExtrasMap(activity, Activities.AlertDetailActivity.INSTANCE, map, false);
                activity.startActivity(alertInfoActivity);
            }
        }
    }

    /**
     * Also gated on the TMTS alert preference; when it is disabled the link is ignored.
     */
    private static void openAlertList(Activity activity) {
        SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance(activity);
        if (pref.isTMTSAlertEnabled()) {
            Intent alertsList = ActivityHelperKt.intentTo(activity, Activities.AlertListActivity.INSTANCE);
            activity.startActivity(alertsList);
        }
    }

    /**
     * When appointments are active, the user's preferred APV dealers are read and only the first
     * one is used. In the native flow, no dealer sends the user to the dealer locator. Otherwise
     * the appointment screen opens with that dealer, an empty operations list and EXTRA_ISDEVIS
     * false. The web flow passes the first dealer, or null when there is none. When appointments
     * are inactive, the pager returns to home.
     */
    private static void openAppointement(final Activity activity, final ViewPager mViewPage) {
        SharedPreferencesHelper sharedPrefs = SharedPreferencesHelper.getInstance(activity);

        if (sharedPrefs.isPrdvActive()) {
            List<DealerBO> dealers = UserProfileService.getInstance().listUserPrefererredDealers(userRepository.getUserEmail(), EnumBusiness.APV);

            if (sharedPrefs.isPrdvNative()) {
                if ((dealers == null) || (dealers.isEmpty())) {
                    Intent intent = ActivityHelperKt.intentTo(activity, Activities.DealerLocatorActivity.INSTANCE);
                    activity.startActivity(intent);
                } else {
                    Intent i = ActivityHelperKt.intentTo(activity, Activities.DealerAppointmentActivity.INSTANCE);
                    // The cast requires the DealerBO instance to be Parcelable at runtime, or a
                    // ClassCastException is thrown here.
                    i.putExtra("EXTRA_PDV", (Parcelable) dealers.get(0));
                    i.putExtra("EXTRA_OPERATIONS", new ArrayList<>(0));
                    i.putExtra("EXTRA_ISDEVIS", false);
                    activity.startActivity(i);
                }
            } else {
                WebviewAppointmentActivity.launchActivity(activity, dealers != null && !dealers.isEmpty() ? dealers.get(0) : null);
            }
        } else {
            mViewPage.setCurrentItem(0);
        }
    }

    /**
     * The car page is the last tab: index 3 when four pages exist, index 2 otherwise.
     */
    private static void openCarPage(ViewPager mViewPage) {

        if (mViewPage.getAdapter() != null &&
                mViewPage.getAdapter().getCount() == 4) {
            mViewPage.setCurrentItem(3);
        } else {
            mViewPage.setCurrentItem(2);
        }
    }

    /**
     * Resets the unseen universe notification count to 0 and stores the current time in seconds.
     * For example, 1700000000123 ms is stored as 1700000000. It then opens the universe screen and
     * sends a click event. The slide animation is set after startActivity, which is when
     * overridePendingTransition takes effect.
     */
    private static void openUnivers(Activity activity) {
        // reset notification count
        ((MyMarqueApplication) activity.getApplication()).saveLastCountUniverseNotificationSeen(userRepository.getUserEmail(), 0);
        ((MyMarqueApplication) activity.getApplication()).saveLastTimeStampUniverseNotificationSeen(userRepository.getUserEmail(), System.currentTimeMillis() / 1000);
        Intent mIntent = new Intent(activity, UniversActivity.class);
        activity.startActivity(mIntent);
        sendPuchClickEvent("HOME_UNIVERS", "CLICK_BUTTON", "OPEN_UNIVERS", "");
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    private static void openDocPage(Activity activity) {
        Intent mIntent = new Intent(activity, DocumentationActivity.class);
        activity.startActivity(mIntent);
    }

    /**
     * Only the preferred APV dealer is considered. If one exists, its details screen opens with an
     * empty query and fromDealearLocator false. Otherwise a click event is sent and the dealer
     * locator opens.
     */
    private static void openPreferedDealer(Activity activity) {
        DealerMYM dealerMYM = dealerUseCase.getPreferredDealerObject(userRepository.getUserEmail(), EnumBusinessMYM.APV);
        if (dealerMYM != null) {
            Intent intent = ActivityHelperKt.intentTo(activity, Activities.DealerDetailsActivity.INSTANCE);
            intent.putExtra("dealerBO", dealerMYM);
            intent.putExtra("query", "");
            intent.putExtra("fromDealearLocator", false);
            activity.startActivity(intent);
        } else {
            sendPuchClickEvent("MENU", "CLICK_DEALER_BUTTON", "OPEN_PREF_DEALER", "");
            Intent intent = ActivityHelperKt.intentTo(activity, Activities.DealerLocatorActivity.INSTANCE);
            activity.startActivity(intent);
        }
    }

    /**
     * The car page is always shown. The connected services tab is launched on top only when the
     * car has a NAC or its protocol eligibility lists "mapcare". With no selected car, the pager
     * is left unchanged.
     */
    public static void openConnectNav(Activity activity, ViewPager mViewPage) {
        // used for both the "connectnav" and the "navco" deeplinks

        UserCarMergeBO currentCar = getCurrentCar();
        if (currentCar == null) {
            return;
        }
        if (currentCar.hasNac() || (currentCar.getProtocolsEligibility() != null && currentCar.getProtocolsEligibility().contains("mapcare"))) {
            openCarPage(mViewPage);
            // Across the handlers that pass four booleans, openConnectedService sets the first,
            // this method the second, openConnectTmts the third and openConnectZar the fourth;
            // openRaccess passes all four as false.
            ConnectedServicesTabActivity.Companion.launchActivity(activity, false, true, false, false);
        } else {
            openCarPage(mViewPage);
        }
    }

    /**
     * Same shape as openConnectNav, with TMTS eligibility or "mapcare" deciding whether the tab
     * opens over the car page.
     */
    public static void openConnectTmts(Activity activity, ViewPager mViewPage) {
        UserCarMergeBO currentCar = getCurrentCar();
        if (currentCar == null) {
            return;
        }
        if (MymUserCarBOEligibility.isTmTsEligible(currentCar) || (currentCar.getProtocolsEligibility() != null && currentCar.getProtocolsEligibility().contains("mapcare"))) {
            openCarPage(mViewPage);
            ConnectedServicesTabActivity.Companion.launchActivity(activity, false, false, true, false);
        } else {
            openCarPage(mViewPage);
        }
    }

    /**
     * Same shape again, with ZAR eligibility or "mapcare" as the condition.
     */
    public static void openConnectZar(Activity activity, ViewPager mViewPage) {
        UserCarMergeBO currentCar = getCurrentCar();
        if (currentCar == null) {
            return;
        }
        if (MymUserCarBOEligibility.isZarEligible(currentCar) || (currentCar.getProtocolsEligibility() != null && currentCar.getProtocolsEligibility().contains("mapcare"))) {
            openCarPage(mViewPage);
            ConnectedServicesTabActivity.Companion.launchActivity(activity, false, false, false, true);
        } else {
            openCarPage(mViewPage);
        }
    }

    /**
     * Unlike the other connect handlers, the tab is launched without first switching to the car
     * page. Cars that are neither SmartApps V1 nor BTA compatible only get the car page.
     */
    private static void openConnectedService(Activity activity, ViewPager mViewPage) {
        UserCarMergeBO currentCar = getCurrentCar();

        if (currentCar == null) {
            return;
        }
        if (currentCar.isSmartAppsV1Compatible() || currentCar.isBTACompatible()) {
            ConnectedServicesTabActivity.Companion.launchActivity(activity, true, false, false, false);
        } else {
            openCarPage(mViewPage);
        }
    }

    /**
     * Opens the connected services tab with no eligibility check and no selected-car requirement.
     */
    private static void openMyService(Activity activity) {
        ConnectedServicesTabActivity.Companion.launchActivity(activity);
    }

    /**
     * A connected car gets the car page plus the tab; any other car gets only the car page, and no
     * car changes nothing.
     */
    private static void openConnectedServicesList(Activity activity, ViewPager mViewPage) {

        UserCarMergeBO currentCar = getCurrentCar();

        if (currentCar == null) {
            return;
        }
        if (MymUserCarBOEligibility.isConnectedCar(currentCar)) {
            openCarPage(mViewPage);
            ConnectedServicesTabActivity.Companion.launchActivity(activity);
        } else {
            openCarPage(mViewPage);
        }
    }

    /**
     * No fallback: with no car, or an ineligible car, the link is silently ignored.
     */
    private static void openRemoteLevService(Activity activity) {
        UserCarMergeBO currentCar = getCurrentCar();
        if (currentCar == null) {
            return;
        }
        if (MymUserCarBOEligibility.isRemoteLevEligible(currentCar)) {
            Intent intent = new Intent(activity, RemoteLevActivity.class);
            activity.startActivity(intent);
        }
    }

    private static void openOffer(Activity activity) {
        Intent intent = new Intent(activity, WebviewOffersActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The contract type is the only extra, and the steps screen reads it under the key
     * "contractType".
     */
    private static void openAssociationPage(Activity activity, String contractType) {
        Intent intent = new Intent(activity, SmartAccessStepsActivity.class);
        intent.putExtra("contractType", contractType);
        activity.startActivity(intent);
    }

    /**
     * Order tracking opens only when the order exists and has at least one available step. The
     * order is converted with toMMX before being passed as EXTRA_BO. Otherwise nothing happens.
     */
    private static void openSuiviCommande(Activity activity) {
        Intent intent;
        userRepository.getUserEmail();
        UserCarMergeBO currentCar = getCurrentCar();
        if (currentCar == null) {
            return;
        }

        OrderBO orderBO = carRepository.getOrder() == null ? null : carRepository.getOrder().toMMX();

        if (orderBO != null && orderBO.getAvailableSteps() != null && !orderBO.getAvailableSteps().isEmpty()) {
            intent = new Intent(activity, SuiviCommandeActivity.class);
            intent.putExtra("EXTRA_BO", orderBO);
            activity.startActivity(intent);
        }


    }

    /**
     * Switches to the home tab, waits 2000 ms for its content to be laid out, then scrolls to the
     * advisor card and clicks its first child as a user tap would. The Handler uses the calling
     * thread's looper, here the main thread of the Firebase listener. Any exception, such as a
     * missing scroll view or an empty card, is caught and logged. If the card is absent, nothing
     * happens.
     */
    private static void openAdvisorProduit(final Activity activity, ViewPager mViewPage) {
        mViewPage.setCurrentItem(0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup cardAdvisor = activity.findViewById(R.id.card_advisor);
                    if (cardAdvisor != null) {
                        View scroll_view = activity.findViewById(R.id.scrollView);
                        // Scrolling to the card's bottom edge brings the whole card into view
                        // before the click.
                        scroll_view.scrollTo(0, cardAdvisor.getBottom());
                        View firstChild = cardAdvisor.getChildAt(0);
                        firstChild.performClick();

                    }
                } catch (Exception e) {
                    MyMLogger.INSTANCE.e(e, "Could not open page =>");
                }

            }
        }, 2000);
    }

    /**
     * Three conditions must all hold: "device_nac" in the car's protocol eligibility, the
     * send-to-nav preference enabled, and CEA eligibility. Otherwise nothing opens.
     */
    private static void openSend2Nav(Activity activity) {
        UserCarMergeBO currentCar = getCurrentCar();

        if (currentCar != null && currentCar.getProtocolsEligibility() != null && currentCar.getProtocolsEligibility().contains("device_nac")) {
            SharedPreferencesHelper sharedPref = SharedPreferencesHelper.getInstance(activity);

            if (sharedPref.isSendToNavEnable() && MymUserCarBOEligibility.isCEAEligible(currentCar)) {
                Intent intent = new Intent(activity, SendToNavActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The scan-my-car preference chooses between the scanner launcher and the dashboard LED web
     * view, so this link always opens one of the two.
     */
    private static void openUserManual(Activity activity) {
        if (SharedPreferencesHelper.getInstance(activity).isScanMyCarEnable()) {
            Intent intent = new Intent(activity, ScanMyCarLaunchActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, WebviewDashboardLEDsActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Requires at least one car in the account and the recall campaign preference; the campaign
     * screen is not tied to the selected car.
     */
    private static void openRecallCampaign(Activity activity) {
        List<UserCarMergeBO> listUserCars = carRepository.listUserCarsMMX();

        if (listUserCars != null && !listUserCars.isEmpty()) {
            SharedPreferencesHelper sharedPref = SharedPreferencesHelper.getInstance(activity);

            if (sharedPref.isRecallCampaignsEnable()) {
                Intent mIntent = new Intent(activity, ModernizationCampaignActivity.class);
                activity.startActivity(mIntent);
            }
        }
    }

    /**
     * For DS, the stored contact-from value chooses the screen: "c1st" opens the support screen
     * and "non-care" the no-care variant. Any other value opens nothing. Other brands always get
     * ContactActivity.
     */
    private static void openContactNAssistance(Activity activity) {
        if (UIUtils.isDS(activity)) {
            SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance(activity);

            String contactFrom = pref.getContactFrom();

            boolean isC1st = contactFrom.equals("c1st");
            boolean isNonCare = contactFrom.equals("non-care");

            if (isC1st) {
                Intent intent = new Intent(activity, ContactSupportActivity.class);
                activity.startActivity(intent);
            } else if (isNonCare) {
                Intent intent = new Intent(activity, ContactSupportNoCareActivity.class);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, ContactActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Always opens ContactSupportActivity, with no brand or preference check.
     */
    private static void openContactForm(Activity activity) {
        Intent intent = new Intent(activity, ContactSupportActivity.class);
        activity.startActivity(intent);

    }

    /**
     * The use case returns three URLs, used here and below as services (first), maintenance
     * (second) and shop (third). An empty URL means the corresponding link opens nothing.
     */
    private static void openAmiServices(final Activity activity) {
        Triple<String, String, String> electricUrls = getElectricCarSectionUrlsUseCase.invoke();
        if (!electricUrls.getFirst().isEmpty()) {
            startWebviewSimpleActivity(activity, activity.getString(R.string.O2C_Homepage_Services), electricUrls.getFirst());
        }
    }

    private static void openAmiEntretien(final Activity activity) {
        Triple<String, String, String> electricUrls = getElectricCarSectionUrlsUseCase.invoke();
        if (!electricUrls.getSecond().isEmpty()) {
            startWebviewSimpleActivity(activity, activity.getString(R.string.O2C_Homepage_Maintenance), electricUrls.getSecond());
        }
    }

    private static void openAmiBoutique(final Activity activity) {
        Triple<String, String, String> electricUrls = getElectricCarSectionUrlsUseCase.invoke();
        if (!electricUrls.getThird().isEmpty()) {
            startWebviewSimpleActivity(activity, activity.getString(R.string.O2C_Homepage_Shop), electricUrls.getThird());
        }
    }

    /**
     * Opens the documentation screen only when the selected car is O2X eligible.
     */
    private static void openAmiDocumentation(final Activity activity) {

        UserCarMergeBO currentCar = carRepository.getSelectedCarMMX();
        if (MymUserCarBOEligibility.isO2XEligible(currentCar)) {
            Intent intent = new Intent(activity, DocumentationActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Requires a selected car. A MOBILITY_PASS_V1 contract with status equal to 2 opens the screen
     * with the V2 flag false. Failing that, V2 eligibility opens the same activity with the flag
     * true. Neither case opens anything.
     */
    private static void openMobilityPass(final Activity activity) {
        UserCarMYM currentCar = carRepository.getSelectedCar();

        if (currentCar != null) {
            UserContractBO contract = UserProfileService.getInstance().getUserContract(
                    userRepository.getUserEmail(),
                    carRepository.getSelectedCarVin(),
                    "MOBILITY_PASS_V1");

            if (contract != null && contract.getStatus() == 2) {
                Intent intent = new Intent(activity, MobilityPassV1Activity.class);
                intent.putExtra("EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE", false);
                activity.startActivity(intent);
            } else if (isMobilityPassV2Enable(activity, currentCar)) {
                Intent intent = new Intent(activity, MobilityPassV1Activity.class);
                intent.putExtra("EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE", true);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * True only when the car has protocol eligibility, the V2 preference is enabled and the
     * protocols contain "mobility_pass"; every other case returns false.
     */
    private static boolean isMobilityPassV2Enable(Activity activity, UserCarMYM currentCar) {
        boolean isMobilityPassV2Enable = false;

        if (null != currentCar && null != currentCar.getProtocolsEligibility()) {
            SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance(activity);

            if (pref.isMobilityPassV2Enabled()) {
                isMobilityPassV2Enable = currentCar.getProtocolsEligibility().contains("mobility_pass");
            }
        }

        return isMobilityPassV2Enable;
    }

    /**
     * Nothing opens without a selected car and a NAVCOZAR contract. An existing navcozar service
     * opens the tab. Otherwise an eligible car opens detail route 4, adding the days count when it
     * is 60 or less. Failing both, the car page is shown. Math.abs makes the count a distance in
     * either direction: an end date 10 days ahead or 10 days past both give 10. toDays truncates,
     * so 60.9 days becomes 60 and still gets the extra.
     */
    private static void openBundleNavcoZar(Activity activity, ViewPager mViewPage) {

        UserCarMergeBO currentCar = getCurrentCar();

        if (currentCar != null) {
            String vin = currentCar.getVin();
            UserProfileService userProfileService = UserProfileService.getInstance();
            UserContractBO contract = userProfileService.getUserContract(currentCar.getUserEmail(), vin, "NAVCOZAR");
            if (contract != null) {
                Long endDate = contract.getContractEndDate().getTime();
                long subscriptionWarningPeriod = 0;
                if (endDate != null) {
                    long diff = Math.abs(endDate - (new Date().getTime()));
                    subscriptionWarningPeriod = TimeUnit.MILLISECONDS.toDays(diff);
                }

                if (BOUserService.getInstance(activity).getServiceByIDAndVIN("navcozar", vin, true) != null) {
                    Log.i("Deeplink", "ConnectedServicesTabActivity");
                    ConnectedServicesTabActivity.Companion.launchActivity(activity);
                } else if (MymUserCarBOEligibility.isNavCoZarEligible(currentCar) && contract != null) {
                    Log.i("Deeplink", "ConnectedServicesDetailActivity");
                    Intent i = new Intent(activity, ConnectedServicesDetailActivity.class);
                    i.putExtra(ConnectedServicesDetailActivity.Companion.getARG_ROUTE(), 4);
                    if (subscriptionWarningPeriod <= 60) {
                        // Send subscriptionWarningPeriod in the case 60 days or less remaining
                        i.putExtra(ConnectedServicesDetailActivity.Companion.getARG_EXPIREDIN(), subscriptionWarningPeriod);
                    }
                    activity.startActivity(i);
                } else {
                    Log.i("Deeplink", "HomePage");
                    openCarPage(mViewPage);
                }
            }
        } else {
            Log.d("Deeplink", "currentCar is null");
        }


    }

    /**
     * An eligible car with no DIMBO contract opens the services tab. With a contract, detail route
     * 6 opens, carrying the same absolute days-to-end count when it is 60 or less. An ineligible
     * car opens nothing.
     */
    private static void openDimbo(final Activity activity) {
        UserCarMergeBO currentCar = getCurrentCar();

        if (MymUserCarBOEligibility.isDimboEligible(currentCar)) {
            UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(currentCar.getUserEmail(), currentCar.getVin(), "DIMBO");

            if (userContractBO == null) {
                MyMLogger.INSTANCE.i("ConnectedServicesDetailActivity userContractBO == null");
                ConnectedServicesTabActivity.Companion.launchActivity(activity);
            } else {
                Long endDate = userContractBO.getContractEndDate().getTime();
                long subscriptionWarningPeriod = 0;
                if (null != endDate) {
                    long diff = Math.abs(endDate - new Date().getTime());
                    subscriptionWarningPeriod = TimeUnit.MILLISECONDS.toDays(diff);
                }

                MyMLogger.INSTANCE.i("ConnectedServicesDetailActivity userContractBO != null");
                Intent i = new Intent(activity, ConnectedServicesDetailActivity.class);
                i.putExtra(ConnectedServicesDetailActivity.Companion.getARG_ROUTE(), 6);
                if (subscriptionWarningPeriod <= 60) {
                    i.putExtra(ConnectedServicesDetailActivity.Companion.getARG_EXPIREDIN(), subscriptionWarningPeriod);
                }
                activity.startActivity(i);

            }
        }

    }

    /**
     * Returns the MMX car model that most handlers check eligibility on; it may be null.
     */
    private static UserCarMergeBO getCurrentCar() {
        return carRepository.getSelectedCarMMX();
    }

    /**
     * && binds tighter than ||, so access is granted by a REMOTELEV contract whose status is not
     * 2, or by a selected car that is remote-demo eligible. For example, no contract but demo
     * eligible still grants access. With access and the FAQ preference enabled, the FAQ opens.
     * Otherwise the pager returns to home. A car that is not remote LEV eligible opens nothing.
     */
    private static void openChargingTips(final Activity activity, ViewPager mViewPage) {
        SharedPreferencesHelper sharedPrefs = SharedPreferencesHelper.getInstance(activity);
        UserCarMergeBO currentCar = getCurrentCar();

        if (MymUserCarBOEligibility.isRemoteLevEligible(currentCar)) {

            UserContractBO contract = UserProfileService.getInstance().getUserContract(
                    currentCar.getUserEmail(),
                    currentCar.getVin(),
                    "REMOTELEV");

            UserCarMYM userCar = carRepository.getSelectedCar();

            boolean hasAccessToFeature = false;
            if (contract != null && contract.getStatus() != 2
                    || userCar != null && userCar.isRemoteDemoEligible()) {
                hasAccessToFeature = true;
            }

            if (hasAccessToFeature && sharedPrefs.isChargingTipsFaqEnable()) {
                String lev_activity_args = null;

                // Vehicle type 4 maps to "BEV"; every other type is sent as "PHEV".
                if (currentCar.getTypeVehicle() == 4) {
                    lev_activity_args = "BEV";
                } else {
                    lev_activity_args = "PHEV";
                }
                final Intent chargingTipsIntent = ActivityHelperKt.intentToWithExtra(activity, Activities.FaqChargingTipsActivity.INSTANCE, LEV_CAR_TYPE, lev_activity_args);
                activity.startActivity(chargingTipsIntent);
            } else {
                mViewPage.setCurrentItem(0);
            }
        }
    }

    /**
     * Opens the same documentation screen as the vehicle documentation link.
     */
    private static void openVideosTutorials(Activity activity) {
        Intent intent = new Intent(activity, DocumentationActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Any "club" contract, whatever its status, opens the club list on its events section; no
     * contract returns the pager to home.
     */
    private static void openDscpEvent(Activity activity, ViewPager mViewPage) {
        UserCarMergeBO currentCar = getCurrentCar();

        if (currentCar != null) {

            UserContractBO contract = UserProfileService.getInstance().getUserContract(
                    currentCar.getUserEmail(),
                    currentCar.getVin(),
                    "club");

            if (contract == null) {
                mViewPage.setCurrentItem(0);
            } else {
                ClubDSOfferListActivity.launchActivity(activity, ClubDSOfferListActivity.EVENT);
            }
        } else {
            Log.d("Deeplink", "currentCar is null");
        }


    }

    /**
     * Same contract test as openDscpEvent, but the club list opens on the benefits section.
     */
    private static void openDscpPrivilege(Activity activity, ViewPager mViewPage) {

        UserCarMergeBO currentCar = getCurrentCar();

        if (currentCar != null) {

            UserContractBO contract = UserProfileService.getInstance().getUserContract(
                    currentCar.getUserEmail(),
                    currentCar.getVin(),
                    "club");

            if (contract == null) {
                mViewPage.setCurrentItem(0);
            } else {
                ClubDSOfferListActivity.launchActivity(activity, ClubDSOfferListActivity.BENEFIT);
            }
        } else {
            Log.d("Deeplink", "currentCar is null");
        }


    }

    /**
     * Cuts at the first '?' only, so "host/path?a=1?b=2" becomes "host/path". A string without '?'
     * is returned unchanged, and an empty string stays empty.
     */
    private static String getDeeplinkPart(String deepLink) {
        if (deepLink.contains(INTERROGATION_POINT)) {
            int index = deepLink.indexOf(INTERROGATION_POINT);
            deepLink = deepLink.substring(0, index);
        }
        return deepLink;
    }

    /**
     * The contract is read before the eligibility test. An eligible car without a RACCESS contract
     * opens the services tab with all flags false. With a contract, the remote access screen
     * opens. An ineligible car returns the pager to home.
     */
    private static void openRaccess(Activity activity, ViewPager mViewPage) {
        UserCarMergeBO currentCar = getCurrentCar();
        UserContractBOMyM userContract = userRepository.getUserContract(carRepository.getSelectedCarVin(), "RACCESS");

        if (MymUserCarBOEligibility.isRaccessEligible(currentCar)) {

            if (userContract == null) {
                Logger.get().i(DeeplinkingHelper.class, "", "Deeplink", "ConnectedServicesDetailActivity");
                ConnectedServicesTabActivity.Companion.launchActivity(activity, false, false, false, false);
            } else {
                Intent intent = new Intent(activity, RemoteAccessActivity.class);
                activity.startActivity(intent);
            }
        } else {
            mViewPage.setCurrentItem(0);
        }

    }

    /**
     * Opens the simple web view with its title and URL under arg_title and arg_url, sliding it in
     * from the bottom just as openUnivers does.
     */
    private static void startWebviewSimpleActivity(Activity activity, String title, String url) {
        Intent mIntent = new Intent(activity, WebviewSimpleActivity.class);
        mIntent.putExtra("arg_title", title);
        mIntent.putExtra("arg_url", url);
        activity.startActivity(mIntent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    /**
     * Builds a "click" tagging event from the given category, action, label and click name; both
     * callers here pass an empty click name.
     */
    private static void sendPuchClickEvent(String eventCategory, String eventAction, String eventLabel, String clickName) {
        TaggingData taggingData = new TaggingData();
        taggingData.setEvent("click");
        taggingData.setEventCategory(eventCategory);
        taggingData.setEventAction(eventAction);
        taggingData.setEventLabel(eventLabel);
        taggingData.setClickName(clickName);
        pushAnalyticsTagUseCase.invoke(taggingData);
    }
}
