/*
 * Singleton cache of two page lists, "how it works" and onboarding, selected by the rubric
 * constants 1 and 2. Server JSON arrives through successPages. It is combined with the cached list
 * through updatePagesWithPages, held in memory and persisted under a per-rubric storage key; a
 * null or empty parsed list removes that rubric's cache instead. init loads both lists back from
 * storage. Readers filter pages by audience target against the user's connection state, and
 * savePagesViewed marks a list viewed and persists it again.
 */
package com.evrara.apmservices.utils.model.page;

import android.content.Context;
import android.util.Log;

import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.howworks.APMHowWorks;
import com.evrara.apmservices.model.howworks.APMListHowWorks;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import org.json.JSONObject;

public class APMServicesPageUtils {

    //
    // Page rubrics
    //

    public static final int APM_PAGE_RUBRIC_HOW_IT_WORKS    = 1;
    public static final int APM_PAGE_RUBRIC_ONBOARDING      = 2;


    //
    // Private properties
    //

    private static APMServicesPageUtils instance;

    /**
     * In-memory list for each rubric; null until init loads it, and again after a reset or
     * removal, and readers treat null as no pages.
     */
    private APMListHowWorks howWorks, onboarding;


    //
    // Private methods
    //

    private APMListHowWorks pagesForRubric(int rubric) {

        APMListHowWorks retour = null;

        // Any rubric other than 1 or 2 yields null.
        if (rubric == APM_PAGE_RUBRIC_HOW_IT_WORKS)
            return this.howWorks;
        else if (rubric == APM_PAGE_RUBRIC_ONBOARDING)
            return this.onboarding;

        return retour;
    }

    private void storePages(int rubric, APMListHowWorks pages) {

        // An absent or empty list from the server clears both memory and storage for that rubric
        // instead of saving.
        if (pages != null && pages.size() > 0) {

            APMListHowWorks pageToSave = null;
            String key = null;

            if (rubric == APM_PAGE_RUBRIC_HOW_IT_WORKS) {
                key = "apps_miles_file_how_works_sdk";
                // The incoming list is updated from the currently cached list, which may be null
                // here, before it replaces that cache, so the stored copy is the updated incoming
                // list.
                pages.updatePagesWithPages(this.howWorks);
                this.howWorks = pages;
                pageToSave = this.howWorks;
            }
            else if (rubric == APM_PAGE_RUBRIC_ONBOARDING) {
                key = "apps_miles_file_onboarding_sdk";
                pages.updatePagesWithPages(this.onboarding);
                this.onboarding = pages;
                pageToSave = this.onboarding;
            }
            else {
                // Do nothing
                return;
            }

            // Same key that init and removePages use for this rubric, so the next init reloads
            // this list.
            APMServicesUtils.store(APMServicesPublic.sharedInstance().getContext(), key, pageToSave, 0);
        }
        else {
            removePages(APMServicesPublic.sharedInstance().getContext(), rubric);
        }
    }

    public static APMServicesPageUtils getInstance() {

        // Check instance existence
        if (instance == null) {
            instance = new APMServicesPageUtils();
        }

        // Return instance
        return instance;
    }


    //
    // Public methods
    //

    public boolean canShowPages(int rubric) {

        boolean bConnected = false;
        APMUser user = APMServicesPublic.sharedInstance().getUser();

        if (user != null)
            bConnected = user.isConnected();

        return this.canShowPages(rubric, bConnected);
    }

    /**
     * True only when the audience-filtered list is non-empty and not yet marked viewed.
     */
    public boolean canShowPages(int rubric, boolean bConnected) {

        boolean retour = false;

        APMListHowWorks pages = this.getPages(rubric, bConnected);
        if(pages != null && pages.size() > 0 && pages.isViewed() == false) {
            retour = true;
        }

        return retour;
    }

    public APMListHowWorks getPages(int rubric) {

        boolean bConnected = false;
        APMUser user = APMServicesPublic.sharedInstance().getUser();

        if (user != null)
            bConnected = user.isConnected();

        return this.getPages(rubric, bConnected);
    }

    /**
     * Always returns a new list, empty when the rubric is unknown or nothing is cached; e.g. a
     * connected user with cached pages of targets 0, 1 and 2 gets only the pages with targets 1
     * and 2, and any other target value is dropped.
     */
    public APMListHowWorks getPages(int rubric, boolean bConnected) {

        APMListHowWorks retour = new APMListHowWorks();
        APMListHowWorks pages = this.pagesForRubric(rubric);

        if (pages != null) {
            // Target 1: connected, 0: disconnected, 2: all
            for (APMHowWorks page : pages) {
                if((bConnected && page.getTarget() == 1)
                        || (bConnected == false && page.getTarget() == 0)
                        || page.getTarget() == 2)
                    retour.add(page);
            }
        }

        return retour;
    }

    /**
     * Replaces both caches with what is stored under the two keys, discarding any in-memory lists
     * that were not saved.
     */
    public void init(Context context) {

        // Load how it works and on board
        this.howWorks = (APMListHowWorks)APMServicesUtils.load(context, "apps_miles_file_how_works_sdk");
        this.onboarding = (APMListHowWorks)APMServicesUtils.load(context, "apps_miles_file_onboarding_sdk");
    }

    public boolean pagesExists(int rubric) {

        boolean retour = false;

        // Uses the current user's connection state, so the answer can change after login or logout
        // with no new data.
        APMListHowWorks pages = this.getPages(rubric);

        if(pages != null && pages.size() > 0)
            retour = true;

        return retour;
    }

    public void removePages(Context context, int rubric) {

        String log = null;

        if (rubric == APM_PAGE_RUBRIC_HOW_IT_WORKS) {
            this.howWorks = null;
            APMServicesUtils.remove(context, "apps_miles_file_how_works_sdk");
            log = "howItWorks removed.";
        }
        else if (rubric == APM_PAGE_RUBRIC_ONBOARDING) {
            this.onboarding = null;
            APMServicesUtils.remove(context, "apps_miles_file_onboarding_sdk");
            log = "onboarding removed.";
        }
        else {

            // Do nothing
            return;
        }

        APMServicesUtils.debugLog(log, Log.WARN, true);
    }

    /**
     * Storage is cleared first, so the trailing init reloads from keys that were just removed.
     */
    public void resetAll() {

        // Reset how works
        this.howWorks = null;
        APMServicesUtils.remove(APMContextUtils.getInstance().getContext(), "apps_miles_file_how_works_sdk");

        // Reset onboarding
        this.onboarding = null;
        APMServicesUtils.remove(APMContextUtils.getInstance().getContext(), "apps_miles_file_onboarding_sdk");

        // Init how works
        this.init(APMContextUtils.getInstance().getContext());
    }

    public void savePagesViewed(int rubric) {

        boolean bConnected = false;
        APMUser user = APMServicesPublic.sharedInstance().getUser();

        if (user != null)
            bConnected = user.isConnected();

        this.savePagesViewed(rubric, bConnected);
    }

    /**
     * listHowWorks is used without a null check, so callers must pass rubric 1 or 2 only after
     * that rubric's pages are loaded; view is applied to the cached list itself, and that same
     * field is then persisted.
     */
    public void savePagesViewed(int rubric, boolean bConnected) {

        APMListHowWorks listHowWorks = pagesForRubric(rubric);

        // Notify pages viewed
        listHowWorks.view(bConnected);

        // Save it
        if (rubric == APM_PAGE_RUBRIC_HOW_IT_WORKS) {
            APMServicesUtils.store(APMServicesPublic.sharedInstance().getContext(), "apps_miles_file_how_works_sdk", this.howWorks, 0);
        }
        else if (rubric == APM_PAGE_RUBRIC_ONBOARDING) {
            APMServicesUtils.store(APMServicesPublic.sharedInstance().getContext(), "apps_miles_file_onboarding_sdk", this.onboarding, 0);
        }
    }

    /**
     * Reads only the array for the given rubric: rubric 1 reads "howworks", rubric 2 reads
     * "onboarding". A missing or JSON-null key leaves the cache untouched, while an array that
     * parses to null or empty clears it through storePages.
     */
    public void successPages(int rubric, JSONObject json) {

        String key = null;

        if (rubric == APM_PAGE_RUBRIC_HOW_IT_WORKS && !json.isNull("howworks")) {
            key = "howworks";
        }
        else if (rubric == APM_PAGE_RUBRIC_ONBOARDING && !json.isNull("onboarding")) {
            key = "onboarding";
        }
        else {

            // Do nothing
            return;
        }

        // Store pages passed
        this.storePages(rubric, (APMListHowWorks)APMServicesDataUtils.arrayForKey(json, key, null, APMHowWorks.class));
    }

}
