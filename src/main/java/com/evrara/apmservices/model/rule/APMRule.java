/*
 * Models a rule with an id, an eligibility flag, a frequency offset, the time it last fired and a
 * list of filters. It is parsed from JSON in which eligibility and offset sit inside a nested
 * "modifications" object, and written back to JSON with all values at the top level. isPlayable
 * combines the eligibility flag with a date check on triggeredAt and the offset. equals and
 * hashCode use the same four fields and leave triggeredAt out, so rules that differ only in
 * trigger time compare equal.
 */
package com.evrara.apmservices.model.rule;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.model.rule.filter.APMFilter;
import com.evrara.apmservices.model.rule.filter.APMFilters;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMRule extends APMModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only ON makes isEligible true; -1 means unset.
     */
    public final static int APM_RULE_ELIGIBILITY_OFF = 0;
    public final static int APM_RULE_ELIGIBILITY_ON = 1;

    public final static String APM_K_RULE_ID = "id";

    public final static String APM_K_RULE_ELIGIBILITY = "generosityEligibility";
    public final static String APM_K_RULE_GENEROSITY_OFFSET = "generosityOffset";
    public final static String APM_K_RULE_TRIGGERED_AT = "triggeredAt";
    public final static String APM_K_RULE_FILTERS = "filters";

    private int identifiant;
    private int eligibility;
    /**
     * Read from generosityOffset; -1 means unset and is left out of the JSON.
     */
    private double frequencyOffset;
    /**
     * Not read from JSON; it is set through setTriggeredAt or copied by updateWithRule.
     */
    private Date triggeredAt;
    private APMFilters filters;

    public APMRule() {
        super();

        this.identifiant = -1;
        this.eligibility = -1;
        this.frequencyOffset = -1;
        this.triggeredAt = null;
        this.filters = null;
    }

    public APMRule(APMRule rule) {
        this();
        this.updateWithRule(rule);
    }

    public APMRule(JSONObject jsonObject) {
        this();
        this.updateWithJSONObject(jsonObject);
    }

    /**
     * Private Methods
     */

    private boolean isEligible() {
        return (this.eligibility == APM_RULE_ELIGIBILITY_ON);
    }

    /**
     * Public Methods
     */

    public APMRule copy() {
        APMRule aotRule = new APMRule(this);
        return aotRule;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        APMRule aotRule = (APMRule) o;

        if (identifiant != aotRule.identifiant) return false;
        if (eligibility != aotRule.eligibility) return false;
        // Double.compare, unlike ==, treats NaN as equal to itself and 0.0 as different from -0.0,
        // which matches the bit-based hash below.
        if (Double.compare(aotRule.frequencyOffset, frequencyOffset) != 0) return false;
        return filters != null ? filters.equals(aotRule.filters) : aotRule.filters == null;
    }

    public int getEligibility() {
        return eligibility;
    }

    public APMFilters getFilters() {
        return filters;
    }

    public double getFrequencyOffset() {
        return frequencyOffset;
    }

    public int getIdentifiant() {
        return identifiant;
    }

    public Date getTriggeredAt() {
        return triggeredAt;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = identifiant;
        result = 31 * result + eligibility;
        // Folds the 64-bit pattern of the offset into 32 bits by XOR of its two halves, the same
        // way Double.hashCode does.
        temp = Double.doubleToLongBits(frequencyOffset);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (filters != null ? filters.hashCode() : 0);
        return result;
    }

    /**
     * Requires eligibility ON (1) together with isDatePast on triggeredAt and the offset. An unset
     * eligibility of -1 is never playable.
     */
    public boolean isPlayable() {
        return this.isEligible() && APMServicesUtils.isDatePast(this.triggeredAt, this.frequencyOffset);
    }

    public void setEligibility(int eligibility) {
        this.eligibility = eligibility;
    }

    public void setFilters(APMFilters filters) {
        this.filters = filters;
    }

    public void setFrequencyOffset(double frequencyOffset) {
        this.frequencyOffset = frequencyOffset;
    }

    public void setIdentifiant(int identifiant) {
        this.identifiant = identifiant;
    }

    public void setTriggeredAt(Date triggeredAt) {
        this.triggeredAt = triggeredAt;
    }

    /**
     * <APMModel>
     */

    @Override
    public JSONObject toJSONObject() throws JSONException {

        JSONObject jsonObject = super.toJSONObject();

        // Each value is written only when it is above -1, so an offset of -0.5 is written while -1
        // is not.
        if (this.identifiant>-1) {
            jsonObject.put(APM_K_RULE_ID, this.identifiant);
        }
        if (this.eligibility >- 1) {
            jsonObject.put(APM_K_RULE_ELIGIBILITY, this.eligibility);
        }
        if (this.frequencyOffset>-1) {
            jsonObject.put(APM_K_RULE_GENEROSITY_OFFSET, this.frequencyOffset);
        }
        if (this.triggeredAt!=null) {
            jsonObject.put(APM_K_RULE_TRIGGERED_AT, APMReactUtils.timestampMilliSecondsFromDate(this.triggeredAt));
        }
        if (this.filters!=null) {
            jsonObject.put(APM_K_RULE_FILTERS, APMReactUtils.toJSONArray(this.filters));
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return "APMRule{" +
                "identifiant=" + identifiant +
                ", eligibility=" + eligibility +
                ", frequencyOffset=" + frequencyOffset +
                ", filters=" + filters +
                '}';
    }

    /**
     * Reads id and filters at the top level and eligibility and offset from the nested
     * modifications object; without that object those two keep their current values. triggeredAt
     * is not read here, and a null argument changes nothing.
     */
    public void updateWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.identifiant = APMServicesDataUtils.integerForKey(jsonObject, APMRule.APM_K_RULE_ID, -1);

            // The cast relies on arrayForKey returning an APMFilters list built from APMFilter
            // elements.
            this.filters = (APMFilters) APMServicesDataUtils.arrayForKey(jsonObject, APMRule.APM_K_RULE_FILTERS, null, APMFilter.class);

            JSONObject arrayModifications = APMServicesDataUtils.jsonObjectForKey(jsonObject, "modifications", null);
            if (arrayModifications!=null) {
                this.eligibility = APMServicesDataUtils.integerForKey(arrayModifications, APMRule.APM_K_RULE_ELIGIBILITY, -1);
                this.frequencyOffset = APMServicesDataUtils.doubleForKey(arrayModifications, APMRule.APM_K_RULE_GENEROSITY_OFFSET, -1);
            }

        }
    }

    /**
     * Copies id, eligibility and offset directly. triggeredAt is cloned and filters are copied
     * with copy(), so the Date is not shared. Both are assigned only when the source has them, and
     * otherwise this rule keeps its own values.
     */
    public void updateWithRule(APMRule aotRule) {
        if (aotRule != null) {
            this.identifiant = aotRule.identifiant;
            this.eligibility = aotRule.eligibility;
            this.frequencyOffset = aotRule.frequencyOffset;
            if (aotRule.triggeredAt!=null) {
                this.triggeredAt = (Date) aotRule.triggeredAt.clone();
            }
            if (aotRule.filters!=null) {
                this.filters = aotRule.filters.copy();
            }

        }
    }

}
