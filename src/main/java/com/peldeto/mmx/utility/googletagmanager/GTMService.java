/*
 * One shared instance keeps four ordered layers of string fields (site, user, preferred dealer,
 * car), and each layer is replaced whole by its own setter. Every screen or click push copies all
 * the layers into the event bundle and logs the result to Firebase Analytics. The site layer and
 * the initialized flag are set only by initialize. All layer changes and the copy in push are
 * synchronized on the instance, so a push never sees a layer that is half rewritten.
 */
package com.peldeto.mmx.utility.googletagmanager;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.utility.googletagmanager.util.LibLogger;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tag manager front: keeps a data layer (site descriptors given at initialize, then user, preferred
 * dealer and car fields) and sends each screen or click event with the whole data layer to
 * Firebase Analytics. Nothing is sent before initialize.
 */
public final class GTMService {

    /**
     * Created by the first getInstance call; the context of that call is the one kept, and later
     * arguments are ignored.
     */
    private static GTMService sInstance;

    /**
     * The application context is held, so the singleton does not keep an activity alive.
     */
    private final Context context;
    /**
     * LinkedHashMap keeps insertion order, so the fields go into each event in the order they were
     * put.
     */
    private final Map<String, String> siteData = new LinkedHashMap<>();
    private final Map<String, String> userData = new LinkedHashMap<>();
    private final Map<String, String> dealerData = new LinkedHashMap<>();
    private final Map<String, String> carData = new LinkedHashMap<>();
    /**
     * Stays false until initialize runs; push checks it before sending anything.
     */
    private boolean initialized;

    private GTMService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GTMService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GTMService(context);
        }
        return sInstance;
    }

    /**
     * @param defaultContainerResId raw resource of a default container, -1 for none
     */
    public synchronized void initialize(String containerId, int defaultContainerResId, String brand, String language,
                                        String country, String siteTypeLevel1, String siteTypeLevel2, String siteOwner,
                                        String siteTarget, String siteFamily, String uaId) {
        // Clearing first makes a second initialize replace the whole site layer instead of merging
        // with the old one.
        siteData.clear();
        siteData.put("containerId", containerId);
        siteData.put("brand", brand);
        siteData.put("language", language);
        siteData.put("country", country);
        siteData.put("siteTypeLevel1", siteTypeLevel1);
        siteData.put("siteTypeLevel2", siteTypeLevel2);
        siteData.put("siteOwner", siteOwner);
        siteData.put("siteTarget", siteTarget);
        siteData.put("siteFamily", siteFamily);
        siteData.put("uaId", uaId);
        initialized = true;
        LibLogger.get().d(getClass(), " ", "initialize", "container " + containerId);
    }

    /** A null user clears the user fields. */
    public synchronized void setUserData(UserBO user) {
        userData.clear();
        // A null user leaves the layer empty, so later events carry no user fields at all.
        if (user != null) {
            userData.put("userCountry", user.getCountry());
            userData.put("userCity", user.getCity());
            userData.put("userZipCode", user.getZipCode());
        }
    }

    public synchronized void setUserDealerPrefData(DealerBO dealer) {
        dealerData.clear();
        if (dealer != null) {
            dealerData.put("dealerId", dealer.getId());
            dealerData.put("dealerName", dealer.getName());
            dealerData.put("dealerRrdi", dealer.getRrdi());
        }
    }

    public synchronized void setUserCarData(UserCarBO car, String vlpLastBuildDate) {
        carData.clear();
        if (car != null) {
            carData.put("carModel", car.getModel());
            carData.put("carShortModel", car.getShortModel());
            carData.put("carLcdv", car.getLcdv());
            // The build date is stored only together with a car; with a null car it is dropped as
            // well.
            carData.put("vlpLastBuildDate", vlpLastBuildDate);
        }
    }

    public synchronized void clearAllUserData() {
        userData.clear();
        dealerData.clear();
        carData.clear();
    }

    public synchronized void clearUserDealerPrefData() {
        dealerData.clear();
    }

    public synchronized void clearUserCarData() {
        carData.clear();
    }

    /**
     * Sent as event "openScreen"; for example, pageName "home" plus every field of the four
     * layers.
     */
    public void pushOpenScreenEvent(String pageName) {
        Bundle event = new Bundle();
        event.putString("pageName", pageName);
        push("openScreen", event);
    }

    public void pushClickEvent(String category, String action, String label) {
        Bundle event = new Bundle();
        event.putString("eventCategory", category);
        event.putString("eventAction", action);
        event.putString("eventLabel", label);
        // Click events are logged under the name "uaevent", with category, action and label first
        // and the layer fields added after.
        push("uaevent", event);
    }

    private synchronized void push(String eventName, Bundle event) {
        if (!initialized) {
            LibLogger.get().w(getClass(), " ", "push", "not initialized, event dropped: " + eventName);
            return;
        }
        // Layers are copied in the order site, user, dealer, car. A key in a later layer would
        // overwrite the same key from an earlier layer or from the event's own fields, but the
        // keys this class puts are all distinct. Null values are copied as they are.
        for (Map<String, String> layer : Arrays.asList(siteData, userData, dealerData, carData)) {
            for (Map.Entry<String, String> entry : layer.entrySet()) {
                event.putString(entry.getKey(), entry.getValue());
            }
        }
        // The stored application context is used to get the Firebase Analytics instance on every
        // push.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, event);
    }
}
