/*
 * A challenge with steps, a value, a super flag, generosities and the time it was triggered, which
 * can be filled from JSON, copied from another challenge, written back to JSON and compared by
 * value. Both constructors that take an argument start from the defaults and then apply
 * updateWithChallenge or updateWithJSONObject, so the same update paths serve creation and later
 * refreshes. isDone combines triggeredAt with the step counters, and isPlayable builds on isDone
 * and on each generosity's playable flag. equals and hashCode use the same ten fields, so equal
 * challenges hash alike.
 */
package com.evrara.apmservices.model.challenge;

import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMChallenge extends APMModel implements Serializable {
    public final static String APM_K_CHALLENGE_ID = "id";
    public final static String APM_K_CHALLENGE_LABEL = "label";
    public final static String APM_K_CHALLENGE_DESC = "desc";
    public final static String APM_K_CHALLENGE_CURRENT_STEP = "currentStep";
    public final static String APM_K_CHALLENGE_TOTAL_STEP = "totalStep";
    public final static String APM_K_CHALLENGE_VALUE = "value";
    public final static String APM_K_CHALLENGE_IS_SUPER = "isSuper";

    public final static String APM_K_CHALLENGE_GENEROSITIES = "generosities";
    public final static String APM_K_CHALLENGE_TRIGGERED_AT = "triggeredAt";
    public final static String APM_K_CHALLENGE_IS_RECENTLY_COMPLETED = "isRecentlyCompleted";

    /**
     * -1 in the int fields and null in the references mark unset values, which toJSONObject leaves
     * out.
     */
    private int identifiant = -1;
    private String label = null;
    private String desc = null;
    private int currentStep = -1;
    private int totalStep = -1;
    private int value = -1;
    private boolean isSuper = false;

    private APMGenerosities generosities = null;
    private Date triggeredAt = null;
    private boolean isRecentlyCompleted = false;

    public APMChallenge() {
        super();
    }

    public APMChallenge(APMChallenge challenge) {
        this();

        this.updateWithChallenge(challenge);
    }

    public APMChallenge(JSONObject jsonObject) {
        this();

        this.updateWithJSONObject(jsonObject);
    }

    public APMChallenge copy() {
        return new APMChallenge(this);
    }

    /**
     * The getClass comparison means a subclass instance is never equal to a plain APMChallenge.
     * Strings, generosities and triggeredAt are compared null-safely: both null counts as equal,
     * and one null counts as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        APMChallenge that = (APMChallenge) o;

        if (identifiant != that.identifiant) return false;
        if (currentStep != that.currentStep) return false;
        if (totalStep != that.totalStep) return false;
        if (value != that.value) return false;
        if (isSuper != that.isSuper) return false;
        if (isRecentlyCompleted != that.isRecentlyCompleted) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        if (generosities != null ? !generosities.equals(that.generosities) : that.generosities != null)
            return false;
        return triggeredAt != null ? triggeredAt.equals(that.triggeredAt) : that.triggeredAt == null;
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

    public String getLabel() {
        return label;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public Date getTriggeredAt() {
        return triggeredAt;
    }

    public int getValue() {
        return value;
    }

    /**
     * 31-based hash over the fields equals compares, in declaration order, with 0 for null
     * references and 1 or 0 for the booleans; for example, identifiant 2 with a null label gives
     * 31 * 2 + 0 = 62 after the second step.
     */
    @Override
    public int hashCode() {
        int result = identifiant;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + currentStep;
        result = 31 * result + totalStep;
        result = 31 * result + value;
        result = 31 * result + (isSuper ? 1 : 0);
        result = 31 * result + (generosities != null ? generosities.hashCode() : 0);
        result = 31 * result + (triggeredAt != null ? triggeredAt.hashCode() : 0);
        result = 31 * result + (isRecentlyCompleted ? 1 : 0);
        return result;
    }

    /**
     * Done needs both a trigger time and the step count reached: currentStep 3 of totalStep 3 with
     * triggeredAt set is done, but the defaults -1 and -1 are not, because triggeredAt is still
     * null.
     */
    public boolean isDone() {
        return (this.triggeredAt != null && this.currentStep >= this.totalStep);
    }

    /**
     * A challenge is playable unless it is done or some generosity reports not playable. A null or
     * empty generosity list leaves a not-done challenge playable, and the loop stops at the first
     * non-playable generosity.
     */
    public boolean isPlayable() {
        boolean isPlayable = true;

        if (this.isDone()) {
            isPlayable = false;
        } else if (this.generosities != null) {
            for (APMGenerosity generosity : this.generosities) {
                if (!generosity.isPlayable()) {
                    isPlayable = false;
                    break;
                }
            }
        }

        return isPlayable;
    }

    public boolean isRecentlyCompleted() {
        return isRecentlyCompleted;
    }

    public boolean isSuper() {
        return isSuper;
    }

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

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRecentlyCompleted(boolean recentlyCompleted) {
        isRecentlyCompleted = recentlyCompleted;
    }

    public void setSuper(boolean aSuper) {
        isSuper = aSuper;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public void setTriggeredAt(Date triggeredAt) {
        this.triggeredAt = triggeredAt;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Starts from the base class's object, then writes each int only when it is above -1, so 0 is
     * written but the -1 defaults are not. isSuper and isRecentlyCompleted are written every time,
     * and triggeredAt goes out through timestampMilliSecondsFromDate.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();

        if (this.identifiant > -1) {
            jsonObject.put(APMChallenge.APM_K_CHALLENGE_ID, this.identifiant);
        }
        if (this.label != null) {
            jsonObject.put(APMChallenge.APM_K_CHALLENGE_LABEL, this.label);
        }
        if (this.desc != null) {
            jsonObject.put(APMChallenge.APM_K_CHALLENGE_DESC, this.desc);
        }
        if (this.currentStep > -1) {
            jsonObject.put(APMChallenge.APM_K_CHALLENGE_CURRENT_STEP, this.currentStep);
        }
        if (this.totalStep > -1) {
            jsonObject.put(APMChallenge.APM_K_CHALLENGE_TOTAL_STEP, this.totalStep);
        }
        if (this.value > -1) {
            jsonObject.put(APMChallenge.APM_K_CHALLENGE_VALUE, this.value);
        }
        jsonObject.put(APMChallenge.APM_K_CHALLENGE_IS_SUPER, this.isSuper);

        if (this.generosities != null) {
            jsonObject.put(APMChallenge.APM_K_CHALLENGE_GENEROSITIES, APMReactUtils.toJSONArray(this.generosities));
        }
        if (this.triggeredAt != null) {
            jsonObject.put(APMChallenge.APM_K_CHALLENGE_TRIGGERED_AT, APMReactUtils.timestampMilliSecondsFromDate(this.triggeredAt));
        }
        jsonObject.put(APMChallenge.APM_K_CHALLENGE_IS_RECENTLY_COMPLETED, this.isRecentlyCompleted);

        return jsonObject;
    }

    @Override
    public String toString() {
        return "APMChallenge{" +
                super.toString() +
                ", identifiant=" + identifiant +
                ", label='" + label + '\'' +
                ", desc='" + desc + '\'' +
                ", currentStep=" + currentStep +
                ", totalStep=" + totalStep +
                ", value=" + value +
                ", isSuper=" + isSuper +
                ", generosities=" + generosities +
                ", triggeredAt=" + triggeredAt +
                ", isRecentlyCompleted=" + isRecentlyCompleted +
                '}';
    }

    /**
     * Copies every field from the given challenge. Generosities are deep-copied through their copy
     * method, while triggeredAt ends up as the same Date object, so changing it through one
     * challenge shows in the other. A null generosity list in the source leaves this challenge's
     * list as it was instead of clearing it, and a null source changes nothing.
     */
    public void updateWithChallenge(APMChallenge challenge) {
        if (challenge != null) {
            this.identifiant = challenge.identifiant;
            this.label = challenge.label;
            this.desc = challenge.desc;
            this.currentStep = challenge.currentStep;
            this.totalStep = challenge.totalStep;
            this.value = challenge.value;
            this.isSuper = challenge.isSuper;

            if (challenge.generosities != null) {
                this.generosities = challenge.generosities.copy();
            }
            this.triggeredAt = challenge.triggeredAt;
            this.isRecentlyCompleted = challenge.isRecentlyCompleted;
        }
    }

    /**
     * Each key is read through APMServicesDataUtils together with the field's current value;
     * isRecentlyCompleted is not read here, so it keeps whatever value it had.
     */
    public void updateWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.identifiant = APMServicesDataUtils.integerForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_ID, this.identifiant);
            this.label = APMServicesDataUtils.stringForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_LABEL, this.label);
            this.desc = APMServicesDataUtils.stringForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_DESC, this.desc);
            this.currentStep = APMServicesDataUtils.integerForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_CURRENT_STEP, this.currentStep);
            this.totalStep = APMServicesDataUtils.integerForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_TOTAL_STEP, this.totalStep);
            this.value = APMServicesDataUtils.integerForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_VALUE, this.value);
            this.isSuper = APMServicesDataUtils.boolForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_IS_SUPER, this.isSuper);

            // The result is cast to APMGenerosities, so any other type returned by arrayForKey
            // throws ClassCastException here.
            this.generosities = (APMGenerosities) APMServicesDataUtils.arrayForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_GENEROSITIES, this.generosities, APMGenerosity.class);
            // triggeredAt is read from a timestamp under its key, and together with the step
            // counters it decides isDone.
            this.triggeredAt = APMServicesDataUtils.dateFromTimestampForKey(jsonObject, APMChallenge.APM_K_CHALLENGE_TRIGGERED_AT, this.triggeredAt);
        }
    }
}
