/*
 * Binds GamificationService to the APM SDK. The static init must configure the SDK with a base URL
 * and credentials, and it registers the deep link receiver. Each instance registers itself as the
 * SDK user listener along with a badge listener, detaches both in onActivityPause and reattaches
 * them in onActivityResume. It forwards activity callbacks, registers and triggers actions, and
 * connects users with a car segment that is stored per user so an unchanged segment is not resent.
 * Badge closes and user changes both report the user's enrolment state through MymGTMService.
 */
package com.peldeto.mym.mycitroen.gamification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evrara.apm.sdk.APM;
import com.evrara.apm.sdk.APMOnBadgeBigListener;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.service.APMUIServicesUser;
import com.evrara.apmservices.model.APMAction;
import com.evrara.apmservices.model.APMDevice;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.APMServicesUserListener;
import com.evrara.apmservices.sdk.user.APMUserConnectListener;
import com.evrara.apmservices.sdk.user.APMUserLogoutListener;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.gamification.GamificationService;
import com.peldeto.mym.gamification.GamificationTags.Action;
import com.peldeto.mym.gamification.GamificationTags.Label;
import com.peldeto.mym.utilities.MymGTMService;

import java.util.HashMap;

/**
 * Also implements the SDK user listener; apmServicesUserChanged feeds the same reporting as a
 * badge close.
 */
public class AppSmilesGamificationService implements GamificationService, APMServicesUserListener {

    /**
     * Used for every SDK lookup and cast to Activity in onActivityResume; that cast only succeeds
     * when the context is an Activity.
     */
    private Context context;
    /**
     * Kept in a field so onActivityResume can reattach the same listener after onActivityPause has
     * detached it.
     */
    private APMOnBadgeBigListener badgeBigListener;
    /**
     * Suffix appended to the account id to form the address passed to the SDK.
     */
    private final String email = "@appsmiles.fr";
    /**
     * Preference key for the last car segment the SDK accepted for a user. It is written only
     * after a successful segment update and removed on logout and in registerAllGlobalActions.
     */
    private static final String PREF_CURRENT_CAR_SEGMENT = "PREF_CURRENT_SEGMENT";

    /**
     * Both listeners are attached at construction, so events arrive even before the first
     * onActivityResume.
     */
    public AppSmilesGamificationService(Context context) {
        this.context = context;
        APMServicesPublic.sharedInstance().setServicesUserListener(this);
        badgeBigListener = new APMOnBadgeBigListener() {
            @Override
            public void onBadgeBigOpened() {
                // Reports the opened badge panel as a screen view.
                MymGTMService.getInstance(context).pushGTMOpenScreen("appsmiles");
            }

            @Override
            public void onBadgeBigOpening() {

            }

            @Override
            public void onBadgeBigClosing() {

            }

            @Override
            public void onBadgeBigClosed() {
                // Each close reports the user's current enrolment state.
                updateCustomDimensionAPMUser();
            }
        };
        APMPublic.sharedInstanceBadgeManager().setOnBadgeBigListener(badgeBigListener);
    }

    /**
     * The SDK instance is built on the application context. Debug mode is set only when the flag
     * is true and is never switched off here.
     */
    public static void init(Context context, String appSmilesBaseUrl, boolean isBuildDebugEnabled){
        APM apm = APMPublic.sharedInstance(context.getApplicationContext());

        //Base url definition and debug mode
        apm.setBaseUrl(appSmilesBaseUrl);
        if(isBuildDebugEnabled == true){
            apm.setDebugMode(isBuildDebugEnabled);
        }
        String partnerId = Parameters.getInstance(context).getAppSmilePartnerId();
        String appSecret = Parameters.getInstance(context).getAppSmilePartnerSecret();
        String appId = Parameters.getInstance(context).getAppSmileAppId();
        // initApp takes the values in the order app id, partner id, secret, which is not the order
        // they are read from Parameters.
        apm.initApp(appId, partnerId, appSecret);

        IntentFilter deeplinkFilter = new IntentFilter("apm.deeplink.clicked");
        // LocalBroadcastManager delivers only broadcasts sent inside this process to the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(new AppSmilesDeepLinkReceiver(), deeplinkFilter);
    }

    /**
     * Registers the 18 actions that have a Label, each in the global scope.
     */
    public void registerAllGlobalActions(){
        registerActionGlobal(Action.DISCOVER_CONTACT, Label.DISCOVER_CONTACT);
        registerActionGlobal(Action.DISCOVER_UNIVERSE, Label.DISCOVER_UNIVERSE);
        registerActionGlobal(Action.LOCATE_CAR, Label.LOCATE_CAR);
        registerActionGlobal(Action.VIEW_TRIPS_STATS, Label.VIEW_TRIPS_STATS);
        registerActionGlobal(Action.VIEW_LIST_TRIPS, Label.VIEW_LIST_TRIPS);
        registerActionGlobal(Action.VIEW_TRIP_DETAIL, Label.VIEW_TRIP_DETAIL);
        registerActionGlobal(Action.CATEGORIZE_TRIP, Label.CATEGORIZE_TRIP);
        registerActionGlobal(Action.VIEW_MAINTENANCE_DETAILS, Label.VIEW_MAINTENANCE_DETAILS);
        registerActionGlobal(Action.VIEW_MAINTENANCE_DEZOOM, Label.VIEW_MAINTENANCE_DEZOOM);
        registerActionGlobal(Action.VIEW_MAINTENANCE_DEFAULT, Label.VIEW_MAINTENANCE_DEFAULT);
        registerActionGlobal(Action.VIEW_OFFERS, Label.VIEW_OFFERS);
        registerActionGlobal(Action.SEARCH_DEALER, Label.SEARCH_DEALER);
        registerActionGlobal(Action.FAVORITE_DEALER, Label.FAVORITE_DEALER);
        registerActionGlobal(Action.DISCOVER_ADVISOR, Label.DISCOVER_ADVISOR);
        registerActionGlobal(Action.DISCOVER_CAR_DOC_LIGHTS, Label.DISCOVER_CAR_DOC_LIGHTS);
        registerActionGlobal(Action.ADD_FUEL_PRICE, Label.ADD_FUEL_PRICE);
        registerActionGlobal(Action.MAKE_DEALER_APPOINTMENT, Label.MAKE_DEALER_APPOINTMENT);
        registerActionGlobal(Action.REQUEST_DEALER_QUOTE, Label.REQUEST_DEALER_QUOTE);

        //in case the connected user had previously a car register with a segment
        String connectedUser = UserProfileService.getInstance().getConnectedUser();
        if(connectedUser != null) {
            UserProfileService.getInstance().removeUserPreference(connectedUser,PREF_CURRENT_CAR_SEGMENT);
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState, Intent intent) {
        // SDK errors are logged and dropped so they do not propagate out of the activity callback.
        try {
            APMPublic.sharedInstance(context).onCreate(savedInstanceState, intent);
        } catch (Exception e) {
            Logger.get().e(AppSmilesGamificationService.class, "onActivityCreate", "Unexpected error", e);
        }
    }

    @Override
    public void onActivityPause() {
        // While paused, SDK user and badge events are not delivered to this instance until
        // onActivityResume reattaches the listeners.
        APMServicesPublic.sharedInstance().setServicesUserListener(null);
        APMPublic.sharedInstanceBadgeManager().setOnBadgeBigListener(null);
        try {
            APMPublic.sharedInstance(context).onPause();
        } catch (Exception e) {
            Logger.get().e(AppSmilesGamificationService.class, "onActivityPause", "Unexpected error", e);
        }
    }

    @Override
    public void onActivityResume(Intent intent){
        APMServicesPublic.sharedInstance().setServicesUserListener(this);
        APMPublic.sharedInstanceBadgeManager().setOnBadgeBigListener(badgeBigListener);
        try {
            // The scope "global" matches the one used by registerActionGlobal. A non-Activity
            // context makes the cast throw, and the catch logs it.
            APMPublic.sharedInstance(context).onResume((Activity) context, intent, "global");
        } catch(Exception e){
            Logger.get().e(AppSmilesGamificationService.class, "onActivityResume", "Current context is not an activity", e);
        }
    }

    @Override
    public void onActivityNewIntent(Intent intent){

        try {
            APMPublic.sharedInstance(context).onNewIntent(intent);
        } catch (Exception e) {
            Logger.get().e(AppSmilesGamificationService.class, "onActivityNewIntent", "Unexpected error", e);
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            APMPublic.sharedInstance(context).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Logger.get().e(AppSmilesGamificationService.class, "onActivityResult", "Unexpected error", e);
        }
    }

    @Override
    public void registerActionGlobal(String code, String label){
        // The "global" scope ties the action to no particular screen.
        APMAction action = new APMAction(code, label, "global");
        // Only ClassCastException is caught; any other SDK exception reaches the caller.
        try {
            APMPublic.sharedInstance(context).registerAction(action);
        } catch(ClassCastException e){
            Logger.get().e(AppSmilesGamificationService.class, "registerAction", "Current context is not an activity", e);
        }
    }

    @Override
    public void registerAction(String code, String label, Class classActivity){
        // The scope is the class's simple name, e.g. a class MapActivity gives scope
        // "MapActivity". A null class throws NullPointerException before the try block.
        APMAction action = new APMAction(code, label, classActivity.getSimpleName());
        try {
            APMPublic.sharedInstance(context).registerAction(action);
        } catch(ClassCastException e){
            Logger.get().e(AppSmilesGamificationService.class, "registerAction", "Current context is not an activity", e);
        }
    }

    @Override
    public void triggerAction(String code){
        // ClassCastException and any other exception are both logged and dropped.
        try {
            APMPublic.sharedInstance(context).triggerAction(code);
        }catch(ClassCastException e){
            Logger.get().e(AppSmilesGamificationService.class, "triggerAction", "Current context is not an activity", e);
        } catch (Exception e) {
            Logger.get().e(AppSmilesGamificationService.class, "triggerAction", "Unexpected error", e);
        }
    }

    @Override
    public void triggerAuto(@Nullable String code){

        // There is no try block, so unlike in triggerAction, SDK exceptions reach the caller.
        // Example: triggerAuto(null) triggers "launch", and triggerAuto("viewOffers") triggers
        // that code.
        if(code == null){
            APMPublic.sharedInstance(context).triggerAction("launch");
        }else {
            APMPublic.sharedInstance(context).triggerAction(code);

        }
    }

    @Override
    public void connectUser(final UserBO user){
        // Always sends segment "s" under key "1", the same value updateUserCarData picks when no
        // car is given; the segment preference is not written here.
        HashMap<String, String> segments = new HashMap<String, String>();
        segments.put("1", "s");

        // The SDK receives the first and last name, the account id plus the suffix as address, and
        // the account id again as a separate argument; the outcome arrives asynchronously on the
        // listener.
        APMUIServicesUser.userClientConnect(user.getFirstName(),
                user.getLastName(),
                user.getAccountId() + email,
                null,
                user.getAccountId(),
                null,
                segments,
                null,
                new APMUserConnectListener() {

                    @Override
                    public void userConnectSuccess(APMUser connectedUser) {
                        // Logs the user's own email, not the address sent to the SDK.
                        Logger.get().i(AppSmilesGamificationService.class, "connectUser", user.getEmail() + " connected !");
                    }

                    @Override
                    public void failure(APMException exception) {
                        Logger.get().e(AppSmilesGamificationService.class, "connectUser", "Cannot connect user", exception);
                    }
                });
    }

    @Override
    public void logoutUser(){
        APMUIServicesUser.userLogout(new APMUserLogoutListener() {

            @Override
            public void userLogoutSuccess() {
                Logger.get().i(AppSmilesGamificationService.class,"userLogout", "logout success");

                //in case the connected user had previously a car register with a segment, remove its in the preferences
                String connectedUser = UserProfileService.getInstance().getConnectedUser();
                if(connectedUser != null) {
                    UserProfileService.getInstance().removeUserPreference(connectedUser,PREF_CURRENT_CAR_SEGMENT);
                }
            }

            @Override
            public void failure(APMException exception) {
                Logger.get().e(AppSmilesGamificationService.class,"userLogout", "Cannot disconnect user", exception);

            }
        });
    }

    /**
     * Update user car data, we update the user object only if the segmentation has changed
     * @param user
     * @param userCarBO
     */
    @Override
    public void updateUserCarData(final UserBO user, @Nullable UserCarBO userCarBO){
        HashMap<String, String> segments = new HashMap<>();

        // No car gives "s", a car whose isNoneCompatible() is true gives "nc", and any other car
        // gives "c".
        String newSegment = "s";
        if(userCarBO != null){
            if(userCarBO.isNoneCompatible()){
                newSegment = "nc";
            }else{
                newSegment = "c";
            }
        }

        // The previous segment is read by email and compared ignoring case. A new "c" against a
        // stored "C" sends nothing, while a stored null or "s" leads to a resend.
        String previousSegment = UserProfileService.getInstance().getUserPreference(user.getEmail(),PREF_CURRENT_CAR_SEGMENT);
        if(!newSegment.equalsIgnoreCase(previousSegment)) {
            segments.put("1", newSegment);

            // Effectively final copy required by the anonymous listener below.
            final String finalSegment = newSegment;
            APMUIServicesUser.userClientConnect(user.getFirstName(),
                    user.getLastName(),
                    user.getAccountId() + email,
                    null,
                    user.getAccountId(),
                    null,
                    segments,
                    null,
                    new APMUserConnectListener() {
                        @Override
                        public void userConnectSuccess(APMUser connectedUser) {
                            Log.i("APM", "Update segments ok");
                            // The segment is stored only on success, so a failed update is retried
                            // on the next call.
                            UserProfileService.getInstance().updateUserPreference(user.getEmail(), PREF_CURRENT_CAR_SEGMENT, finalSegment);
                        }

                        @Override
                        public void failure(APMException exception) {
                            Logger.get().e(AppSmilesGamificationService.class, "updateUserCarData", "Cannot disconnect user", exception);
                        }
                    });
        }
    }

    @Override
    public void showBadge() {
        try {
            APMPublic.sharedInstance(context).showBadge();
        } catch (Exception e) {
            Logger.get().e(AppSmilesGamificationService.class, "showBadge", "Unexpected error", e);
        }
    }

    @Override
    public void hideBadge() {
        try {
            APMPublic.sharedInstance(context).hideBadge();
        } catch (Exception e) {
            Logger.get().e(AppSmilesGamificationService.class, "hideBadge", "Unexpected error", e);
        }
    }

    /**
     * Unlike showBadge and hideBadge, SDK exceptions are not caught here.
     */
    @Override
    public void toggleBadge(boolean isVisible) {
        if(isVisible){
            APMPublic.sharedInstance(context).showBadge();
        }else{
            APMPublic.sharedInstance(context).hideBadge();
        }
    }

    /**
     * utilisateur GTM, permet d'étudier le pourcentage d'utilisateurs qui ont activé l'engagement <br/>
     * Envoie la dimension customisée à GTM à chaque fermeture du pop-up AppSmiles.
     */
    private void updateCustomDimensionAPMUser(){
        // The same click event is pushed with one of three labels. The first is for a connected
        // user whose device opt-in and status are both 0. The second is for a device status of 2.
        // The third covers everything else, including a null user or device. The null checks
        // precede the == tests because unboxing a null value throws NullPointerException.
        APMUser apmUser = APMServicesPublic.sharedInstance().getUser();
        APMDevice apmDevice = APMServicesPublic.sharedInstance().getDevice();
        if(apmUser != null && apmUser.isConnected() && apmDevice != null && apmDevice.getDeviceOptIn() != null && apmDevice.getDeviceStatus() != null && apmDevice.getDeviceOptIn() == 0 && apmDevice.getDeviceStatus() == 0){
            Log.i("apm_user","Utilisateur inscrit");
            MymGTMService.getInstance(context).pushClickEvent("AppSmiles", "click::Close::Button", "Utilisateur inscrit");
        }else if(apmDevice != null && apmDevice.getDeviceStatus() != null && apmDevice.getDeviceStatus() == 2){
            Log.i("apm_user","Utilisateur inscrit puis désinscrit");
            MymGTMService.getInstance(context).pushClickEvent("AppSmiles", "click::Close::Button", "Utilisateur inscrit puis désinscrit");
        }else{
            Log.i("apm_user","Utilisateur non inscrit");
            MymGTMService.getInstance(context).pushClickEvent("AppSmiles", "click::Close::Button", "Utilisateur non inscrit");
        }
    }

    @Override
    public void apmServicesUserChanged(APMUser apmUser) {
        updateCustomDimensionAPMUser();
    }
}
