/*
 * Resolves display strings, first from back-office translations and then from the app's string
 * resources. updateTraductions parses a JSON table of language code to key/text map, replaces the
 * in-memory table and stores it in a private file that init reloads. updateBoLocalizedStrings then
 * picks one language's map into localizedStrings, trying the phone language, then the account
 * default, then "fr". stringForKey reads that map first. APMContextUtils must be initialised
 * before any of these run, since each reads its Context.
 */
package com.evrara.apmservices.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;

import com.evrara.apmservices.model.APMProg;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class APMLocalizedString
 */
public class APMLocalizedString {

    private static APMLocalizedString instance = null;
    /**
     * Language code mapped to a key/text map; it is filled from the stored file or from
     * updateTraductions.
     */
    private HashMap<String, HashMap> traductions;
    /**
     * The single language map in use; it stays null until updateBoLocalizedStrings finds one, and
     * while null every lookup goes to resources.
     */
    private HashMap<String, String> localizedStrings;

    public static APMLocalizedString getInstance() {
        if (APMLocalizedString.instance == null) {
            APMLocalizedString.instance = new APMLocalizedString();
        }
        return APMLocalizedString.instance;
    }

    public void init() {
        // Only reloads the table; no language is chosen into localizedStrings here.
        this.traductions = (HashMap<String, HashMap>) APMServicesUtils.load(APMContextUtils.getInstance().getContext(), "apps_miles_file_traductions_sdk");
    }
    
    public void resetAll() {
        this.traductions = null;
        this.localizedStrings = null;
        
        APMServicesUtils.remove(APMContextUtils.getInstance().getContext(), "apps_miles_file_traductions_sdk");
    
        // Rebuilds state from whatever storage now holds after the removal; if the table comes
        // back null, the language choice is skipped and localizedStrings stays null.
        this.init();
        this.updateBoLocalizedStrings(null);
    }
    
    public String stringForKey(String key) {
        String value = null;
        int resID = 0;
        
        if (this.localizedStrings != null) {
            value = this.localizedStrings.get(key);
            if (value != null) {
                String message = "BO localized key : [" + key + "], value : [" + value + "]";
                APMServicesUtils.debugLog(message, Log.INFO);
            }
        }
        
        if (value == null) {
            try {
                Context context = APMContextUtils.getInstance().getContext();
                Resources res = context.getResources();
                // getIdentifier returns 0 for an unknown name, and getValue then throws a
                // NotFoundException, which the catch handles, leaving value null.
                resID = res.getIdentifier(key, "string", context.getPackageName());
                TypedValue resIDVal = new TypedValue();
                // Resolving references yields the final resource id, which the next line reads as
                // text.
                res.getValue(resID, resIDVal, true);
                value = res.getString(resIDVal.resourceId);
    
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value != null) {
                String message = "LOCAL localized key : [" + key + "], value : [" + value + "]";
                APMServicesUtils.debugLog(message, Log.INFO);
            }
        }
        if (value == null) {
            String message = "No value for key : " + key;
            APMServicesUtils.debugLog(message, Log.ERROR, true);
            // For example, stringForKey("welcome_title") with no back-office entry and no resource
            // logs an error and returns "welcome_title".
            value = key; // when string can't be found, return the key
        }
        
        return value;
    }

    public void updateBoLocalizedStrings(APMProg prog) {
        // With no table loaded, localizedStrings keeps whatever value it already had.
        if (this.traductions != null) {
            HashMap value = null;
            // get language code from phone if possible
            String languageCode = APMServicesUtils.getLanguageCode(APMContextUtils.getInstance().getContext());
            if (languageCode != null) {
                // Lowercased so that a phone code such as "EN" matches a key "en"; the account
                // default below is compared as stored, without lowercasing.
                languageCode = languageCode.toLowerCase();
                if (this.traductions.containsKey(languageCode)) {
                    value = this.traductions.get(languageCode);
                    String message = "Get BO languages with phone's language : " + languageCode;
                    APMServicesUtils.debugLog(message, Log.DEBUG, true);
                }
            }
            
            // no localized string from the language code of the phone, try from the default language of the account
            if (value == null && prog != null) {
                String defaultLanguage = prog.getDefaultLanguage();
                if (defaultLanguage != null && this.traductions.containsKey(defaultLanguage)) {
                    value = this.traductions.get(defaultLanguage);
                    String message = "Get BO languages with default language : " + defaultLanguage;
                    APMServicesUtils.debugLog(message, Log.DEBUG, true);
                }
            }
            
            // still nothing ? ok let's try with "fr"
            if (value == null) {
                String message = "Get BO languages with \"fr\"";
                APMServicesUtils.debugLog(message, Log.WARN, true);
                // This yields null when the table has no "fr" entry, which clears
                // localizedStrings.
                value = this.traductions.get("fr");
            }
            
            this.localizedStrings = value;
        }
    }
    
    /**
     * Allow to update the traduction when new Traductions exists.
     *
     * @param json json DataJSON
     */
    public void updateTraductions(JSONObject json) {
        
        // isNull is true both for a missing key and for a JSON null; either way nothing changes.
        // The json argument itself must not be null.
        if (!json.isNull("traductions")) {
            try {
                // The payload is parsed twice: first as language to JSON string, then each string
                // into key to text; languages whose inner parse returns null are dropped.
                HashMap<String, String> hashmap = APMServicesUtils.hashMapFromStringJson(json.getString("traductions"));
                if (hashmap != null) {
                    HashMap<String, HashMap> resTraductions = new HashMap<String, HashMap>();
                    Set<String> keys = hashmap.keySet();
                    for (String key : keys) {
                        String value = hashmap.get(key);
                        HashMap<String, String> resHashmap = APMServicesUtils.hashMapFromStringJson(value);
                        if (resHashmap != null) {
                            resTraductions.put(key, resHashmap);
                        }
                    }
                    
                    // Only a non-empty result replaces and persists the table, so an empty or
                    // fully invalid payload keeps the previous one. localizedStrings is not
                    // refreshed until updateBoLocalizedStrings runs again.
                    if (resTraductions != null && resTraductions.size() > 0) {
                        this.traductions = resTraductions;
    
                        APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_traductions_sdk", this.traductions, Context.MODE_PRIVATE);
                    }
                }
            } catch (JSONException e) {
                // A JSONException from reading the payload leaves both the in-memory table and the
                // stored file unchanged.
                e.printStackTrace();
            }
        }
    }

}
