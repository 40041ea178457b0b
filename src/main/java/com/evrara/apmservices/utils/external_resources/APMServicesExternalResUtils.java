package com.evrara.apmservices.utils.external_resources;

import android.util.Log;

import com.evrara.apmservices.model.lottie.APMLOTAnimation;
import com.evrara.apmservices.model.lottie.APMLOTAnimations;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import org.json.JSONObject;

/**
 * Singleton holding the animation list cached in the file "apps_miles_file_lot_animations_sdk".
 * Lookups read only the in-memory list, so init must run before loadExternalResForKey can find
 * anything.
 */
public class APMServicesExternalResUtils {

    //
    // Private properties
    //

    private static APMServicesExternalResUtils instance;

    private APMLOTAnimations animations;

    //
    // Private static methods
    //

    private static APMLOTAnimation findExternalRes(String resKey, APMLOTAnimations animations) {

        // Return external res founded
        return (animations != null ? animations.externalResForKey(resKey) : null);
    }

    private static void loadAnimations(APMLOTAnimations animations) {

        // Load animations
        if (animations != null) {
            animations.loadJsonData();
        }
    }


    //
    // Static methods
    //

    public static APMServicesExternalResUtils getInstance() {

        // Check instance existence
        if (instance == null) {
            instance = new APMServicesExternalResUtils();
        }

        // Return instance
        return instance;
    }


    //
    // Public methods
    //

    public APMLOTAnimations getExternalResources() {
        return this.animations;
    }

    /**
     * Reads the stored list, then runs loadJsonData on it. With no stored file, animations stays
     * null and every lookup fails with code -101.
     */
    public void init() {

        // Load animations
        this.animations = (APMLOTAnimations)APMServicesUtils.load(APMContextUtils.getInstance().getContext(), "apps_miles_file_lot_animations_sdk");

        // Load animations
        loadAnimations(this.animations);
    }

    /**
     * Content already present is delivered synchronously. Otherwise the entry's url is loaded
     * through load(listener). An entry with neither usable content nor a url fires neither
     * callback.
     */
    public void loadExternalResForKey(String key, APMGetExternalResListener listener) {

        // Search for external res
        APMLOTAnimation resFinded = findExternalRes(key, this.animations);

        // Check external res existence
        if (resFinded != null) {

            // Load external res for key (type 2: lottie, type 1: image)
            if (resFinded.type == 2 &&
                    ((resFinded.compo != null && !resFinded.compo.equals("")) ||
                            (resFinded.json != null && !resFinded.json.equals("")))) {

                // Trigger callback of success
                if (listener != null)
                    listener.getExternalResSuccess(resFinded);
            }
            else if (resFinded.type == 1 &&
                    resFinded.image != null && !resFinded.image.equals("")) {

                // Trigger callback of success
                if (listener != null)
                    listener.getExternalResSuccess(resFinded);
            }
            else if (resFinded.url != null && !resFinded.url.equals("")) {

                // Load external res
                resFinded.load(listener);
            }
        }
        else {

            // Log
            String message = "No external res for key : " + key;
            // An unknown key is logged at ERROR and reported to the listener as APMException code
            // -101.
            APMServicesUtils.debugLog(message, Log.ERROR, true);

            // Trigger callback of failure
            if (listener != null)
                listener.failure(new APMException(-101, message));
        }
    }

    /**
     * Clears memory and the stored file first, so the following init reads from the file just
     * removed.
     */
    public void resetAll() {

        // Reset animations
        this.animations = null;
        APMServicesUtils.remove(APMContextUtils.getInstance().getContext(), "apps_miles_file_lot_animations_sdk");

        // Init external res
        this.init();
    }

    /**
     * json must be non-null. A null "animations" value leaves both the list and the file
     * unchanged.
     */
    public void successExternalRes(JSONObject json) {

        if(!json.isNull("animations")) {

            // Create animations from JSON
            APMLOTAnimations animationsObj = (APMLOTAnimations)APMServicesDataUtils.arrayForKey(json, "animations", null, APMLOTAnimation.class);

            // Update new animations with current
            this.updateExternalRes(animationsObj, this.animations);

            // Save new animations
            this.animations = animationsObj;
            APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_lot_animations_sdk", this.animations, 0);
        }
    }

    /**
     * For each current entry, only the first new entry with the same key gets
     * resetAnimationIfNeeded. If either list is null or empty, nothing is done. Current entries'
     * keys must be non-null because equals is called on them.
     */
    public void updateExternalRes(APMLOTAnimations animationsObj, APMLOTAnimations currentAnimations) {

        // Check current animations and animations object existence
        if (currentAnimations != null && currentAnimations.size() > 0 && animationsObj != null && animationsObj.size() > 0) {

            // Loop on current animations
            for (APMLOTAnimation currentLOTAnimation : currentAnimations) {

                // Loop on server animations
                for (APMLOTAnimation lOTAnimation : animationsObj) {

                    // Check keys
                    if (currentLOTAnimation.key.equals(lOTAnimation.key)) {

                        lOTAnimation.resetAnimationIfNeeded(currentLOTAnimation);

                        // End of loop
                        break;
                    }
                }
            }
        }
    }

}
