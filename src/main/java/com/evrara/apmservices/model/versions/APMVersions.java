/*
 * Keeps five integer version counters (statuses, theme, traductions, pages, animations) that are
 * filled from a JSON object, written back out as JSON and cleared together. initWithJSONObject
 * changes only counters whose keys hold a non-null value, and it changes theme only when its
 * caller asks for that. The two outputs differ: getVersionsJsonToStr gives a JSON string with just
 * the positive counters, while toJSONObject adds all five, zeros included, to the base model's
 * JSON.
 */
package com.evrara.apmservices.model.versions;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APMVersions extends APMModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * JSON keys
     */
    private static final String APM_K_VERSIONS_ANIMATIONS    = "animations";
    private static final String APM_K_VERSIONS_PAGES         = "pages";
    private static final String APM_K_VERSIONS_STATUSES      = "statuses";
    private static final String APM_K_VERSIONS_THEME         = "theme";
    private static final String APM_K_VERSIONS_TRADUCTIONS   = "traductions";

    /**
     * Instance variables
     */
    private int statuses     = 0;
    /**
     * Every counter starts at 0, the value getVersionsJsonToStr treats as having no version.
     */
    private int theme        = 0;
    private int traductions  = 0;
    private int pages        = 0;
    private int animations   = 0;

    /**
     * Public constructors
     */
    public APMVersions()
    {
        super();
    }


    //
    // getter
    //
    public int getAnimations()
    {
        return this.animations;
    }

    public int getPages()
    {
        return this.pages;
    }

    public int getStatuses()
    {
        return this.statuses;
    }

    public int getTheme()
    {
        return this.theme;
    }

    public int getTraductions()
    {
        return this.traductions;
    }

    public String getVersionsJsonToStr()
    {
        HashMap<String, Object> hashMap = new HashMap<>();

        // Only counters above zero go into the map. For example, theme=3 and pages=0 give a map
        // with the single entry theme=3, and a new or reset object gives an empty map.
        if (this.statuses > 0)
            hashMap.put(APM_K_VERSIONS_STATUSES, this.statuses);

        if (this.theme > 0)
            hashMap.put(APM_K_VERSIONS_THEME, this.theme);

        if (this.traductions > 0)
            hashMap.put(APM_K_VERSIONS_TRADUCTIONS, this.traductions);

        if (this.pages > 0)
            hashMap.put(APM_K_VERSIONS_PAGES, this.pages);

        if (this.animations > 0)
            hashMap.put(APM_K_VERSIONS_ANIMATIONS, this.animations);

        return APMServicesUtils.stringJsonFromHashMap(hashMap);
    }

    //
    // json init
    //
    public void initWithJSONObject(JSONObject jsonObject, boolean updateTheme)
    {
        // A null object leaves every counter as it was.
        if (jsonObject == null)
            return;

        // isNull is true both for an absent key and for JSON null, so either case keeps the
        // current counter instead of zeroing it; 0 is the fallback handed to integerForKey.
        if (jsonObject.isNull(APM_K_VERSIONS_STATUSES) == false)
            this.statuses = APMServicesDataUtils.integerForKey(jsonObject, APM_K_VERSIONS_STATUSES, 0);

        // With updateTheme false the theme counter keeps its old value even when the JSON carries
        // a new one.
        if (jsonObject.isNull(APM_K_VERSIONS_THEME) == false && updateTheme)
            this.theme = APMServicesDataUtils.integerForKey(jsonObject, APM_K_VERSIONS_THEME, 0);

        if (jsonObject.isNull(APM_K_VERSIONS_TRADUCTIONS) == false)
            this.traductions = APMServicesDataUtils.integerForKey(jsonObject, APM_K_VERSIONS_TRADUCTIONS, 0);

        if (jsonObject.isNull(APM_K_VERSIONS_PAGES) == false)
            this.pages = APMServicesDataUtils.integerForKey(jsonObject, APM_K_VERSIONS_PAGES, 0);

        if (jsonObject.isNull(APM_K_VERSIONS_ANIMATIONS) == false)
            this.animations = APMServicesDataUtils.integerForKey(jsonObject, APM_K_VERSIONS_ANIMATIONS, 0);
    }

    /**
     * Reset Versions to 0
     */
    public void resetVersions()
    {
        // After this, getVersionsJsonToStr yields no entries until new values are loaded.
        this.statuses     = 0;
        this.theme        = 0;
        this.traductions  = 0;
        this.pages        = 0;
        this.animations   = 0;
    }

    //
    // to JSONObject
    //
    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        // All five keys are written, zeros included, on top of whatever the base class put in the
        // object.
        JSONObject jsonObject = super.toJSONObject();

        jsonObject.put(APM_K_VERSIONS_STATUSES, this.statuses);
        jsonObject.put(APM_K_VERSIONS_THEME, this.theme);
        jsonObject.put(APM_K_VERSIONS_TRADUCTIONS, this.traductions);
        jsonObject.put(APM_K_VERSIONS_PAGES, this.pages);
        jsonObject.put(APM_K_VERSIONS_ANIMATIONS, this.animations);

        return jsonObject;
    }

    @Override
    public String toString()
    {
        return "APMVersions{" +
                "statuses=" + statuses +
                ", theme=" + theme +
                ", traductions=" + traductions +
                ", pages=" + pages +
                ", animations=" + animations +
                '}';
    }
}
