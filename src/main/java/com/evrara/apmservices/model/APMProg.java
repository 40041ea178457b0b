package com.evrara.apmservices.model;

import android.content.Context;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.utils.APMDebug;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesPreferences;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing turns relative durations into absolute end times based on the current clock. Parsing
 * also pushes the partner level and debug mode into global singletons.
 */
public class APMProg extends APMModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private Boolean isActive;
    private Integer offDuration;
    private long offDurationEndDate;
    private Integer progTTL;
    private long progTTLEndDate;
    private int partnerLevel;
    private String defaultLanguage;

    /**
     * @param isActive the isActive to set
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * @param offDuration the offDuration to set
     */
    public void setOffDuration(Integer offDuration) {
        this.offDuration = offDuration;
    }

    /**
     * @param offDurationEndDate the offDurationEndDate to set
     */
    public void setOffDurationEndDate(long offDurationEndDate) {
        this.offDurationEndDate = offDurationEndDate;
    }

    /**
     * @return the offDuration
     */
    public Integer getOffDuration() {
        return offDuration;
    }

    /**
     * @return the offDurationEndDate
     */
    public long getOffDurationEndDate() {
        return offDurationEndDate;
    }

    /**
     * @param progTTL the progTTL to set
     */
    public void setProgTTL(Integer progTTL) {
        this.progTTL = progTTL;
    }

    /**
     * @return the progTTL
     */
    public Integer getProgTTL() {
        return progTTL;
    }

    /**
     * @param progTTLEndDate the progTTLEndDate to set
     */
    public void setProgTTLEndDate(long progTTLEndDate) {
        this.progTTLEndDate = progTTLEndDate;
    }

    /**
     * @return the progTTLEndDate
     */
    public long getProgTTLEndDate() {
        return progTTLEndDate;
    }

    /**
     * @param partnerLevel the partnerLevel to set
     */
    public void setPartnerLevel(int partnerLevel) {
        this.partnerLevel = partnerLevel;
    }

    /**
     * @return the partnerLevel
     */
    public int getPartnerLevel() {
        return partnerLevel;
    }

    /**
     * @return the defaultLanguage
     */
    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Init with JSON object
     * @param jsonObject
     */

    public void initWithJSONObject(Context context, JSONObject jsonObject) {

        if (jsonObject != null) {

            // is Active
            isActive = APMServicesDataUtils.boolForKey(jsonObject, "isActive", false);

            // off duration (hours)

            offDuration = APMServicesDataUtils.integerForKey(jsonObject, "offDuration", 0);
            if (offDuration > 0) {
                // Hours become milliseconds: 2 hours gives now + 7,200,000. The product is
                // computed in long, so large values do not wrap around.
                offDurationEndDate = System.currentTimeMillis() + (offDuration * 60L * 60 * 1000);
            }
            else {
                // -1 means no off period. isOffDurationElapsed then reports true, and toJSONObject
                // omits the end date.
                offDurationEndDate = -1;
            }

            // prog ttl (seconds)

            progTTL = APMServicesDataUtils.integerForKey(jsonObject, "progTTL", -1);
            // 0 counts as a TTL, giving an end date of now. Example: 300 seconds gives now +
            // 300,000 ms. The product is computed in long, so large values do not wrap.
            if (progTTL > -1) {
                progTTLEndDate = System.currentTimeMillis() + (progTTL * 1000L);
            }
            else {
                progTTLEndDate = -1;
            }

            // partner level

            partnerLevel = APMServicesDataUtils.integerForKey(jsonObject, "partnerLevel", 3);
            // Set on every parse, with 3 used when the key is absent. The value goes to the SDK
            // instance and to stored preferences as well as to this object.
            APMSdk.getInstance().partnerLevel = partnerLevel;
            APMServicesPreferences.getInstance().setPartnerLevel(partnerLevel);

            // default language

            defaultLanguage = APMServicesDataUtils.stringForKey(jsonObject, "defaultLanguage", null);

            // debug mode

            boolean debugMode = APMServicesDataUtils.boolForKey(jsonObject, "debugMode", false);
            // The server value replaces the debug flag on every parse, so a missing key switches
            // server debug mode off.
            APMDebug.getInstance().setServerDebugMode(debugMode);
        }
    }

    /**
     * Is active
     * @return
     */

    public Boolean isActive() {
        // An unparsed or null flag reads as inactive.
        if (isActive != null) {
            return isActive;
        }
        return false;
    }

    /**
     * Is Off duration elapsed
     * @return
     */

    public boolean isOffDurationElapsed() {

        boolean offDurationFlag = false;
        // With an end date set, it counts as elapsed only strictly after that millisecond. The
        // logged remaining time turns negative once the date has passed.
        if (offDurationEndDate > -1) {
            if (APMDebug.getInstance().isDebugMode()) {
                APMServicesUtils.debugLog("SDK sleeping, remaining: " + ((offDurationEndDate - System.currentTimeMillis()) / 1000) + " seconds");
            }
            if (System.currentTimeMillis() > offDurationEndDate) {
                offDurationFlag = true;
            }
        }
        else {
            // With no off period recorded, the SDK is treated as free to run.
            offDurationFlag = true;
        }

        return offDurationFlag;
    }

    /**
     * Is Prog TTL elapsed
     * @return flag
     */

    public boolean isProgTTLElapsed() {

        boolean programFlag = false;
        // The same strict comparison applies. A missing TTL (-1) counts as already elapsed.
        if (progTTLEndDate > -1) {
            if (System.currentTimeMillis() > progTTLEndDate) {
                programFlag = true;
            }
        }
        else {
            programFlag = true;
        }

        return programFlag;
    }

    /**
     * To JSON Object
     * @return
     * @throws JSONException
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        JSONObject jsonObject = super.toJSONObject();
        if (isActive != null) {
            jsonObject.put("isActive", isActive);
        }
        if (offDuration != null) {
            jsonObject.put("offDuration", offDuration);
        }
        // End dates are absolute epoch milliseconds, stored only when set.
        if (offDurationEndDate > -1) {
            jsonObject.put("offDurationEndDate", offDurationEndDate);
        }
        if (progTTL != null) {
            jsonObject.put("progTTL", progTTL);
        }
        if (progTTLEndDate > -1) {
            jsonObject.put("progTTLEndDate", progTTLEndDate);
        }
        // Always written because the field is a primitive. An unparsed object writes 0.
        jsonObject.put("partnerLevel", partnerLevel);
        if (defaultLanguage != null) {
            jsonObject.put("defaultLanguage", defaultLanguage);
        }

        return jsonObject;
    }
}
