/*
 * Models one trophy: its id, texts, step progress, linked generosities, trigger date, two
 * illustration strings, type and a recently-completed flag. Fields start at sentinel values (-1
 * for numbers, null for objects), and a trophy is filled either from JSON through
 * updateWithJSONObject or from another trophy through updateWithTrophy. toJSONObject writes back
 * only the fields that differ from those sentinels, so the JSON reading and writing paths mirror
 * each other except for the recently-completed flag, which is written but never read from JSON.
 */
package com.evrara.apmservices.model.trophy;

import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMTrophy extends APMModel implements Serializable {

    /**
     * Values stored in type; isMystery and isIndividual compare against the last two, and the
     * default constructor starts at the first.
     */
    public static final int APM_K_TROPHY_TYPE_DEFAULT = 0;
    public static final int APM_K_TROPHY_TYPE_MYSTERY = 1;
    public static final int APM_K_TROPHY_TYPE_INDIVIDUAL = 2;

    public static final String APM_K_TROPHY_ID = "id";
    public static final String APM_K_TROPHY_LABEL = "label";
    public static final String APM_K_TROPHY_DESC = "description";
    public static final String APM_K_TROPHY_CURRENT_STEP = "currentStep";
    public static final String APM_K_TROPHY_TOTAL_STEP = "totalStep";
    public static final String APM_K_TROPHY_GENEROSITIES = "generosities";
    public static final String APM_K_TROPHY_TRIGGERED_AT = "triggeredAt";
    public static final String APM_K_TROPHY_ILLUS_ON = "illusOn";
    public static final String APM_K_TROPHY_ILLUS_OFF = "illusOff";
    public static final String APM_K_TROPHY_TYPE = "type";
    public static final String APM_K_TROPHY_IS_RECENTLY_COMPLETED = "isRecentlyCompleted";


    private int identifiant;
    private String label;
    private String desc;
    private int currentStep;
    private int totalStep;
    private APMGenerosities generosities;
    private Date triggeredAt;
    private String illusOn;
    private String illusOff;
    private int type;
    private boolean isRecentlyCompleted;




    /**
     * The -1 values act as unset markers that toJSONObject checks before writing a field.
     */
    public APMTrophy() {
        super();
        this.identifiant = -1;
        this.label = null;
        this.desc = null;
        this.currentStep = -1;
        this.totalStep = -1;
        this.generosities = null;
        this.triggeredAt = null;
        this.illusOn = null;
        this.illusOff = null;
        this.type = APM_K_TROPHY_TYPE_DEFAULT;
        this.isRecentlyCompleted = false;
    }

    /**
     * Starts from the defaults above, so any null generosities or trigger date in origin stay null
     * here.
     */
    public APMTrophy(APMTrophy origin) {
        this();
        this.updateWithTrophy(origin);
    }

    public APMTrophy(JSONObject jsonObject) {
        this();
        this.updateWithJSONObject(jsonObject);
    }

    public APMTrophy copy() {
        return new APMTrophy(this);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public String getDesc() {
        return desc;
    }

    public APMGenerosities getGenerosities() {
        return generosities;
    }

    public int getIdentifiant() {
        return identifiant;
    }

    public String getIllusOff() {
        return illusOff;
    }

    public String getIllusOn() {
        return illusOn;
    }

    public String getLabel() {
        return label;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public Date getTriggeredAt() {
        return triggeredAt;
    }

    public int getType() { return this.type; }

    /**
     * Done needs both a trigger date and the step count reached: currentStep 3 with totalStep 3
     * gives true only once triggeredAt is set, and a fresh trophy (-1 and -1, no date) gives
     * false.
     */
    public boolean isDone() {
        return this.triggeredAt != null && this.currentStep >= this.totalStep;
    }

    public boolean isIndividual() { return this.type == APM_K_TROPHY_TYPE_INDIVIDUAL; }

    public boolean isMystery() { return this.type == APM_K_TROPHY_TYPE_MYSTERY; }

    public boolean isRecentlyCompleted() { return this.isRecentlyCompleted; }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGenerosities(APMGenerosities generosities) {
        this.generosities = generosities;
    }

    public void setIdentifiant(int identifiant) {
        this.identifiant = identifiant;
    }

    public void setIllusOff(String illusOff) {
        this.illusOff = illusOff;
    }

    public void setIllusOn(String illusOn) {
        this.illusOn = illusOn;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRecentlyCompleted(boolean recentlyCompleted) {
        this.isRecentlyCompleted = recentlyCompleted;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public void setTriggeredAt(Date triggeredAt) {
        this.triggeredAt = triggeredAt;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Adds trophy keys on top of whatever the base model puts in; a field left at its sentinel
        // is omitted, so a freshly built trophy yields only type 0 and isRecentlyCompleted false
        // beyond the base keys.
        JSONObject jsonObject = super.toJSONObject();
        if (this.identifiant > -1)
            jsonObject.put(APM_K_TROPHY_ID, this.identifiant);
        if (this.label != null)
            jsonObject.put(APM_K_TROPHY_LABEL, this.label);
        if (this.desc != null)
            jsonObject.put(APM_K_TROPHY_DESC, this.desc);
        if (this.currentStep > -1)
            jsonObject.put(APM_K_TROPHY_CURRENT_STEP, this.currentStep);
        if (this.totalStep > -1)
            jsonObject.put(APM_K_TROPHY_TOTAL_STEP, this.totalStep);
        // Generosities are turned into a JSON array and the trigger date into a timestamp through
        // the millisecond helper.
        if (this.generosities != null)
            jsonObject.put(APM_K_TROPHY_GENEROSITIES, APMReactUtils.toJSONArray(this.generosities));
        if (this.triggeredAt != null)
            jsonObject.put(APM_K_TROPHY_TRIGGERED_AT, APMReactUtils.timestampMilliSecondsFromDate(this.triggeredAt));
        if (this.illusOn != null)
            jsonObject.put(APM_K_TROPHY_ILLUS_ON, this.illusOn);
        if (this.illusOff != null)
            jsonObject.put(APM_K_TROPHY_ILLUS_OFF, this.illusOff);
        // Type is written unless setType stored a negative value.
        if (this.type > -1)
            jsonObject.put(APM_K_TROPHY_TYPE, this.type);

        // Written unconditionally as a boolean; updateWithJSONObject does not read this key, so a
        // trophy built from this JSON starts with the flag false.
        jsonObject.put(APM_K_TROPHY_IS_RECENTLY_COMPLETED, this.isRecentlyCompleted);

        return jsonObject;
    }

    public void updateWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Each lookup is given the field's current value as its fallback argument, so a call
            // on an existing trophy passes its present data rather than the sentinels.
            this.identifiant = APMServicesDataUtils.integerForKey(jsonObject, APM_K_TROPHY_ID, this.identifiant);
            this.label = APMServicesDataUtils.stringForKey(jsonObject, APM_K_TROPHY_LABEL, this.label);
            this.desc = APMServicesDataUtils.stringForKey(jsonObject, APM_K_TROPHY_DESC, this.desc);
            this.currentStep = APMServicesDataUtils.integerForKey(jsonObject, APM_K_TROPHY_CURRENT_STEP, this.currentStep);
            this.totalStep = APMServicesDataUtils.integerForKey(jsonObject, APM_K_TROPHY_TOTAL_STEP, this.totalStep);
            // Generosities are parsed as APMGenerosity elements and the result is cast to
            // APMGenerosities, so the helper's returned list must be of that type or the cast
            // throws ClassCastException.
            this.generosities = (APMGenerosities) APMServicesDataUtils.arrayForKey(jsonObject, APM_K_TROPHY_GENEROSITIES, this.generosities, APMGenerosity.class);
            this.triggeredAt = APMServicesDataUtils.dateFromTimestampForKey(jsonObject, APM_K_TROPHY_TRIGGERED_AT, this.triggeredAt);
            this.illusOn = APMServicesDataUtils.stringForKey(jsonObject, APM_K_TROPHY_ILLUS_ON, this.illusOn);
            this.illusOff = APMServicesDataUtils.stringForKey(jsonObject, APM_K_TROPHY_ILLUS_OFF, this.illusOff);
            this.type = APMServicesDataUtils.integerForKey(jsonObject, APM_K_TROPHY_TYPE, this.type);
        }
    }

    /**
     * Copies every field from trophy; ids, texts and numbers are assigned directly, strings being
     * immutable, while generosities and the trigger date are duplicated so the two trophies do not
     * share mutable objects.
     */
    public void updateWithTrophy(APMTrophy trophy) {
        if (trophy != null) {
            this.identifiant = trophy.identifiant;
            this.label = trophy.label;
            this.desc = trophy.desc;
            this.currentStep = trophy.currentStep;
            this.totalStep = trophy.totalStep;
            // When the source has no generosities or no trigger date, this trophy's own values are
            // left in place rather than cleared.
            if (trophy.generosities != null)
                this.generosities = trophy.generosities.copy();
            if (trophy.triggeredAt != null)
                this.triggeredAt = (Date) trophy.triggeredAt.clone();
            this.illusOn = trophy.illusOn;
            this.illusOff = trophy.illusOff;
            this.type = trophy.type;
            this.isRecentlyCompleted = trophy.isRecentlyCompleted;
        }
    }

}
