/*
 * Singleton cache of walkthroughs persisted under one storage key, plus the walkthrough chosen to
 * show next. successWalkthroughs merges a server list into the cache, carrying over each matching
 * item's viewed date and count, and then picks the next walkthrough. Each pick also raises the
 * counter of every eligible walkthrough still below its threshold and stores the list if any count
 * changed. showNextWalkthrough resets the chosen item's counter, stamps its viewed date, saves,
 * and clears the choice, so it needs a prior successful pick.
 */
package com.evrara.apmservices.utils.model.page.walkthrough;

import android.content.Context;
import android.util.Log;

import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.walkthrough.APMWalkthrough;
import com.evrara.apmservices.model.walkthrough.APMWalkthroughs;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class APMWalkthroughsUtils {

    //
    // Private properties
    //

    private static APMWalkthroughsUtils instance;

    /**
     * Cached list; null when nothing is stored or the server sent an empty list.
     */
    private APMWalkthroughs walkthroughs;
    /**
     * Set by successWalkthroughs or setNextWalkthrough, cleared by showNextWalkthrough and
     * resetAll; null means nothing to show.
     */
    private APMWalkthrough nextWalkthrough;


    //
    // Private methods
    //

    private APMWalkthrough findNextWalkthrough(APMWalkthroughs walkthroughs, APMUser user) {

        APMWalkthrough retour = null;

        if(walkthroughs != null && walkthroughs.size() > 0) {

            boolean modified = false;

            for (APMWalkthrough walkthrough : walkthroughs) {
                if(walkthrough.isOnline() && walkthrough.isViewableForUser(user)) {

                    // Counts stop at the threshold; each call adds one until then, e.g. with
                    // threshold 3 and count 0 the walkthrough first qualifies on the third call.
                    if (walkthrough.getCount() < walkthrough.getThreshold()) {

                        walkthrough.setCount(walkthrough.getCount() + 1);
                        modified = true;
                    }

                    APMServicesUtils.debugLog("walkthrough.count : " + walkthrough.getCount() + " && walkthrough.threshold : " + walkthrough.getThreshold());

                    // Only the first qualifying walkthrough in list order is returned, but the
                    // loop continues so later walkthroughs still get their counters raised.
                    if(retour == null && walkthrough.getCount() >= walkthrough.getThreshold() && walkthrough.isViewed() == false)
                        retour = walkthrough;
                }
            }

            // The raised counters live on the list passed in, which is the cache, so storing it
            // persists them.
            if(modified)
                APMServicesUtils.store(APMServicesPublic.sharedInstance().getContext(), "apps_miles_file_walkthroughs_sdk", walkthroughs, 0);
        }

        return retour;
    }

    private void updateWalkthroughs(APMWalkthroughs walkthroughs) {

        // A null parse leaves the cache as is, while an empty list clears both cache and storage.
        if(walkthroughs != null) {

            // Copy viewed state for walkthroughs new with current
            this.copyViewedState(walkthroughs, this.walkthroughs);

            this.walkthroughs = walkthroughs;

            if(this.walkthroughs != null && this.walkthroughs.size() > 0) {

                APMServicesUtils.store(APMServicesPublic.sharedInstance().getContext(), "apps_miles_file_walkthroughs_sdk", this.walkthroughs, 0);
            }
            else {

                APMServicesUtils.remove(APMServicesPublic.sharedInstance().getContext(), "apps_miles_file_walkthroughs_sdk");
                this.walkthroughs = null;
            }
        }
    }

    /**
     * Matches by identifier and copies viewedAt and count from each old item in w2s onto the new
     * item in w1s. New items with no match keep their server values; old items absent from the new
     * list are dropped.
     */
    private void copyViewedState(APMWalkthroughs w1s, APMWalkthroughs w2s) {

        if (w2s != null && w2s.size() > 0 && w1s != null && w1s.size() > 0) {

            // Loop on current walkthroughs
            for(APMWalkthrough w2 : w2s) {

                // Loop on server walkthroughs
                for(APMWalkthrough w1 : w1s) {

                    // Check ID
                    if(w2.getIdentifiant() == w1.getIdentifiant()) {

                        w1.setViewedAt(w2.getViewedAt());
                        w1.setCount(w2.getCount());

                        // End of loop
                        break;
                    }
                }
            }
        }
    }


    //
    // Static methods
    //

    public static APMWalkthroughsUtils getInstance() {

        // Check instance existence
        if (instance == null) {
            instance = new APMWalkthroughsUtils();
        }

        // Return instance
        return instance;
    }


    //
    // Public methods
    //

    public APMWalkthrough getNextWalkthrough() {
        return nextWalkthrough;
    }

    public APMWalkthroughs getWalkthroughs() {
        return walkthroughs;
    }

    public void init(Context context) {

        // Load walkthroughs
        walkthroughs = (APMWalkthroughs)APMServicesUtils.load(context, "apps_miles_file_walkthroughs_sdk");
    }

    public void removeWalkthroughs(Context context) {

        this.walkthroughs = null;

        APMServicesUtils.remove(context, "apps_miles_file_walkthroughs_sdk");

        String log = "walkthroughs removed.";
        APMServicesUtils.debugLog(log, Log.WARN, true);
    }

    /**
     * Storage is cleared before init, so init reloads from a key that was just removed.
     */
    public void resetAll() {

        this.walkthroughs = null;
        this.nextWalkthrough = null;

        APMServicesUtils.remove(APMContextUtils.getInstance().getContext(), "apps_miles_file_walkthroughs_sdk");

        this.init(APMContextUtils.getInstance().getContext());
    }

    /**
     * Restarts the counter and stamps the current time as the viewed date for every online
     * clearable walkthrough, storing the list only if at least one changed.
     */
    public void resetAllWalkthroughsClearable() {

        if (this.walkthroughs != null && this.walkthroughs.size() > 0) {

            // Flag modified
            boolean modified = false;

            for (APMWalkthrough walkthrough : walkthroughs) {

                // Filter walkthrough
                if (walkthrough.isOnline() && walkthrough.isClearable()) {

                    walkthrough.setCount(0);
                    walkthrough.setViewedAt(Calendar.getInstance().getTime());

                    // Flag modified
                    modified = true;
                }
            }

            if(modified)
                APMServicesUtils.store(APMServicesPublic.sharedInstance().getContext(), "apps_miles_file_walkthroughs_sdk", walkthroughs, 0);
        }
    }

    public void saveWalkthroughs(APMWalkthroughs walkthroughs) {

        // Store walkthroughs
        APMServicesUtils.store(APMServicesPublic.sharedInstance().getContext(), "apps_miles_file_walkthroughs_sdk", walkthroughs, 0);
    }

    public void setNextWalkthrough(APMWalkthrough nextWalkthrough) {
        this.nextWalkthrough = nextWalkthrough;
    }

    /**
     * Replaces only the in-memory list; nothing is stored until a later save.
     */
    public void setWalkthroughs(APMWalkthroughs walkthroughs) {
        this.walkthroughs = walkthroughs;
    }

    /**
     * nextWalkthrough must be non-null. When it came from successWalkthroughs it is an element of
     * the cached list, so saving that list persists its reset count and viewed date.
     */
    public void showNextWalkthrough() {

        // Update next walkthrough
        this.nextWalkthrough.setCount(0);
        this.nextWalkthrough.setViewedAt(Calendar.getInstance().getTime());

        // Update walkthroughs
        this.saveWalkthroughs(walkthroughs);

        // Reset next walkthrough
        this.nextWalkthrough = null;
    }

    /**
     * The pick runs even when the response lacks the key, so each call advances the counters of
     * the existing cache.
     */
    public void successWalkthroughs(JSONObject json) {

        // Check existence of walkthroughs
        if(!json.isNull("walkthrough")) {

            this.updateWalkthroughs((APMWalkthroughs)APMServicesDataUtils.arrayForKey(json, "walkthrough", null, APMWalkthrough.class));
        }

        // Find next walkthrough
        this.nextWalkthrough = this.findNextWalkthrough(this.walkthroughs, APMServicesPublic.sharedInstance().getUser());
    }

}
