/*
 * Routes the app's analytics calls to GTMService, and gates each one on the GTM cookie consent
 * read from GDPRPreferencesManager. One lazily created instance holds the application context and
 * the car, user and dealer repositories from Koin. On first creation it configures GTMService from
 * string resources and the device locale, sends the signed-in user's profile and first preferred
 * dealer, and sets Firebase Analytics collection. Each instance method other than setEnabled
 * re-reads consent into isEnabled before acting, so the field holds the result of the latest
 * check. The setter and clear methods log any exception from GTMService instead of rethrowing it.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.base.domain.entities.EnumBusinessMYM;
import com.base.domain.entities.TaggingData;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.DealerRepository;
import com.base.domain.repository.UserRepository;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.util.LocaleUtils;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.utility.googletagmanager.GTMService;
import com.peldeto.mym.R;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public final class MymGTMHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process; the context
     * passed to later calls is ignored.
     */
    private static MymGTMHelper sInstance;

    private final CarRepository carRepository;

    private final UserRepository userRepository;

    private final DealerRepository dealerRepository;

    private final Context mContext;

    /**
     * Starts as true and is overwritten by each consent check; init hands its current value to
     * Firebase Analytics.
     */
    private boolean isEnabled = true;

    private MymGTMHelper(Context context) {
        // Keeping only the application context stops the long-lived singleton from holding on to
        // an Activity.
        mContext = context.getApplicationContext();

        carRepository = (CarRepository) KoinJavaComponent.get(CarRepository.class);

        userRepository = (UserRepository) KoinJavaComponent.get(UserRepository.class);

        dealerRepository = (DealerRepository) KoinJavaComponent.get(DealerRepository.class);
    }

    public static MymGTMHelper getInstance(final Context context) {

        if (sInstance == null) {

            sInstance = new MymGTMHelper(context);

            // init runs only when the instance is first created; to run it again, call
            // setEnabled(true).
            sInstance.init();
        }

        return sInstance;
    }

    /**
     * Initializes the GTM service, the user data and the Firebase analytics collection
     */
    private void init() {

        GTMService.getInstance(mContext).initialize(mContext.getString(R.string.gtm_container_id), -1,
                mContext.getString(R.string.gtm_brand), LocaleUtils.getDeviceLanguage(mContext),
                LocaleUtils.getDeviceCountryCode(mContext), mContext.getString(R.string.gtm_siteTypeLevel1),
                mContext.getString(R.string.gtm_siteTypeLevel2), mContext.getString(R.string.gtm_siteOwner),
                mContext.getString(R.string.gtm_siteTarget), mContext.getString(R.string.gtm_siteFamily),
                mContext.getString(R.string.gtm_uaid));

        // A NullPointerException raised while reading the email or sending user data is logged so
        // that init still reaches the Firebase step.
        try {
            initGTMUserData(userRepository.getUserEmail());
        } catch (NullPointerException e) {
            MyMLogger.INSTANCE.d("MymGTMHelper " + e.getMessage());
        }

        // Normally this is the consent value that initGTMUserData just read; if that call threw
        // before the assignment, the earlier value is used.
        FirebaseAnalytics.getInstance(mContext).setAnalyticsCollectionEnabled(isEnabled);
    }

    public void initGTMUserData(String eMail) {

        isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(mContext);

        // TextUtils.isEmpty treats null as empty, so no user data is sent without consent and a
        // non-empty email.
        if (isEnabled && !TextUtils.isEmpty(eMail)) {

            UserMergeBO compositeUserData = null;

            // If the repository has no user data, setUserData receives null.
            if (userRepository.getUserData() != null) {
                compositeUserData = userRepository.getUserData().toMMX();
            }

            GTMService.getInstance(mContext).setUserData(compositeUserData);

            List<DealerBO> favoriteDealers =
                    dealerRepository.getPreferredDealers(eMail, EnumBusinessMYM.APV);

            // Only the first preferred dealer for the APV business is sent; an empty list leaves
            // the dealer data in GTMService untouched.
            if (!favoriteDealers.isEmpty()) {
                GTMService.getInstance(mContext).setUserDealerPrefData(favoriteDealers.get(0));
            }
        }
    }

    /**
     * @param gtmEventToPush object which will used for tag with all args
     */
    public void pushGTMEvent(TaggingData gtmEventToPush) {

        isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(mContext);

        if (isEnabled) {

            // Event types other than "click" and "screen_view" are silently ignored; a null event
            // string throws a NullPointerException from the String switch.
            switch (gtmEventToPush.getEvent()) {

                case "click":

                    GTMService.getInstance(mContext)
                            .pushClickEvent(gtmEventToPush.getEventCategory(),
                                    gtmEventToPush.getEventAction(),
                                    gtmEventToPush.getEventLabel());
                    break;
                case "screen_view":

                    // The screen name is sent with the gtm_pagename_prefix resource prepended.
                    GTMService.getInstance(mContext).pushOpenScreenEvent(
                            mContext.getString(R.string.gtm_pagename_prefix)
                                    + gtmEventToPush.getScreenName());
                    break;
            }
        }
    }

    public void setEnabled(boolean enabled) {

        isEnabled = enabled;

        // true reruns the whole of init, including GTMService initialization. false only stores
        // the flag, leaves Firebase collection unchanged, and is overwritten by the next gated
        // call.
        if (enabled) {
            init();
        }
    }

    public void setUserCarData(UserCarMYM userCar, String btechId) {
        // Converts to UserCarBO with toMMX and then takes the same consent-gated path.
        setUserCarData(userCar.toMMX(), btechId);
    }

    public void setUserCarData(UserCarBO userCar, String btechId) {
        isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(mContext);

        if (isEnabled) {
            try {
                GTMService.getInstance(mContext).setUserCarData(userCar, btechId);
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Error");
            }
        }
    }

    public void clearAllUserData() {

        isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(mContext);

        if (isEnabled) {
            try {
                GTMService.getInstance(mContext).clearAllUserData();
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Error");
            }
        }
    }

    public void clearUserDealerPrefData() {

        isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(mContext);

        if (isEnabled) {
            try {
                GTMService.getInstance(mContext).clearUserDealerPrefData();
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Error");
            }
        }
    }

    public void setUserDealerPrefData(DealerBO dealer) {

        isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(mContext);

        if (isEnabled) {
            try {
                GTMService.getInstance(mContext).setUserDealerPrefData(dealer);
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Error");
            }
        }
    }

    public void clearUserCarData() {

        isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(mContext);

        if (isEnabled) {
            try {
                GTMService.getInstance(mContext).clearUserCarData();
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Error");
            }
        }
    }

}
