/*
 * Gates tag-manager and Firebase analytics on the user's stored GDPR consent for the tag-manager
 * cookie. One instance, created through getInstance, keeps the application context and an enabled
 * flag. init reads the consent into that flag. When consent is given, init configures GTMService
 * from string resources and the device locale, then pushes the connected user's profile, selected
 * car and first preferred dealer. Every push, set and clear method does nothing while the flag is
 * false. The set and clear wrappers log any exception from GTMService as a warning instead of
 * throwing it.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.util.LocaleUtils;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.googletagmanager.GTMService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;

import java.util.List;

public final class MymGTMService {
    private static MymGTMService sInstance;
    private final Context mContext;

    private boolean isEnabled = false;

    private MymGTMService(Context mContext) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // caller's activity.
        this.mContext = mContext.getApplicationContext();
    }

    public static MymGTMService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MymGTMService(context);
            // init runs only when the instance is first created. Later getInstance calls with any
            // context return the same instance without re-reading consent.
            sInstance.init();
        }
        return sInstance;
    }

    public void init() {
        // Consent is re-read on every init, so the flag follows the stored preference rather than
        // the last setEnabled argument.
        isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(mContext);
        if (isEnabled) {
            GTMService.getInstance(mContext).
                    initialize(mContext.getString(R.string.gtm_container_id),
                            -1,
                            mContext.getString(R.string.gtm_brand),
                            LocaleUtils.getDeviceLanguage(mContext),
                            LocaleUtils.getDeviceCountryCode(mContext),
                            mContext.getString(R.string.gtm_siteTypeLevel1),
                            mContext.getString(R.string.gtm_siteTypeLevel2),
                            mContext.getString(R.string.gtm_siteOwner),
                            mContext.getString(R.string.gtm_siteTarget),
                            mContext.getString(R.string.gtm_siteFamily),
                            mContext.getString(R.string.gtm_uaid));
            // This may be empty when nobody is signed in; initGTMUserData then pushes nothing.
            String userEmail = UserProfileService.getInstance().getConnectedUser();

            initGTMUserData(userEmail);
        }
        // Runs whether or not consent was given, so Firebase collection is switched on or off to
        // match the flag each time init runs.
        FirebaseAnalytics.getInstance(mContext).setAnalyticsCollectionEnabled(isEnabled);
    }

    public void initGTMUserData(String userEmail) {
        if (isEnabled && !TextUtils.isEmpty(userEmail)) {
            UserProfileService userProfileService = UserProfileService.getInstance();
            UserMergeBO userData = userProfileService.getUserData(userEmail);

            GTMService.getInstance(mContext)
                    .setUserData(userData);

            UserCarMergeBO userCarMergeBO = userProfileService.getSelectedCar(userEmail);

            if (userCarMergeBO != null)
                MMXCarHelper.initGTMForCar(mContext, userData, userCarMergeBO);

            List<DealerBO> listPreferredDealers = userProfileService.listUserPrefererredDealers(userEmail, EnumBusiness.APV);
            // Only the first preferred dealer of the APV business is sent.
            if (!listPreferredDealers.isEmpty()) {

                GTMService.getInstance(mContext).setUserDealerPrefData(listPreferredDealers.get(0));
            }
        }
    }

    public void pushGTMOpenScreen(String screenName) {
        if (isEnabled) {
            // With a prefix resource P and screenName "Home", the page pushed is P followed
            // directly by "Home", with no separator added.
            String pageName = mContext.getString(R.string.gtm_pagename_prefix) + screenName;
            GTMService.getInstance(mContext).pushOpenScreenEvent(pageName);
        }
    }

    public void pushClickEvent(String category, String action, String label) {
        if (isEnabled)
            GTMService.getInstance(mContext).pushClickEvent(category, action, label);
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        // Enabling re-runs init, which re-reads consent and may set the flag back to false.
        // Disabling only clears the flag and leaves Firebase collection as it was.
        if (isEnabled)
            init();
    }

    public void setUserCarData(UserCarBO usercar, String vlpLastBuildDate) {
        // Exceptions from GTMService are logged as warnings and not passed to the caller.
        try {
            if (isEnabled)
                GTMService.getInstance(mContext).setUserCarData(usercar, vlpLastBuildDate);

        } catch (Exception e) {
            Logger.get().w(getClass(), " ", "setUserCarData", "Error", e);
        }
    }

    public void clearAllUserData() {
        try {
            if (isEnabled)
                GTMService.getInstance(mContext).clearAllUserData();
        } catch (Exception e) {
            Logger.get().w(getClass(), " ", "clearAllUserData", "Error", e);
        }
    }

    public void clearUserDealerPrefData() {
        try {
            if (isEnabled)
                GTMService.getInstance(mContext).clearUserDealerPrefData();
        } catch (Exception e) {
            Logger.get().w(getClass(), " ", "clearUserDealerPrefData", "Error", e);
        }
    }

    public void setUserDealerPrefData(DealerBO dealerBO) {
        try {
            if (isEnabled)
                GTMService.getInstance(mContext).setUserDealerPrefData(dealerBO);
        } catch (Exception e) {
            Logger.get().w(getClass(), " ", "clearAllUserData", "Error", e);
        }
    }

    public void clearUserCarData() {
        try {
            if (isEnabled)
                GTMService.getInstance(mContext).clearUserCarData();
        } catch (Exception e) {
            Logger.get().w(getClass(), " ", "clearUserCarData", "Error", e);
        }
    }
}
