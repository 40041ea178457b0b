/*
 * Builds one data-model entry from a JSON object. The single key that is neither "period" nor
 * "tolerance" becomes the attribute ID, and its value is read as a string. Those two reserved keys
 * fill integer fields instead. equals and hashCode both cover all four fields, so equal entries
 * collapse together in hash-based collections.
 */
package com.obreno.cd2.careasyapps.presentation;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CEADataModelObject {

    // Key to identify the period of cyclic signals
    private static final String PERIOD_KEY = "period";

    // Key to identify the tolerance of cyclic signals
    private static final String TOLERANCE_KEY = "tolerance";

    private String attributeID;

    private String attributeValue;

    private int period;

    private int tolerance;

    public CEADataModelObject(JSONObject jsonObj) throws JSONException {

        // A null object leaves the ID and value null and both integers 0; the same zeros apply
        // when period or tolerance is absent.
        if (jsonObj != null) {
            // If several non-reserved keys are present, the one visited last by the JSONObject's
            // key iterator overwrites the earlier ones. For example, {"a":"1","b":"2"} keeps only
            // one of a or b.
            Iterator iter = jsonObj.keys();

            while (iter.hasNext()) {

                String key = (String) iter.next();

                // Set the attributeID (key value) if it's not a period or tolerance
                if (!key.equals(PERIOD_KEY) && !key.equals(TOLERANCE_KEY)) {
                    attributeID = key;
                    attributeValue = jsonObj.getString(attributeID);
                }
                if (key.equals(PERIOD_KEY)) {
                    // A value that getInt cannot read as an int makes the constructor throw
                    // JSONException, so no partially filled object is returned.
                    period = jsonObj.getInt(key);
                }
                if (key.equals(TOLERANCE_KEY)) {
                    tolerance = jsonObj.getInt(key);
                }
            }
        }
    }

    public String getAttributeID() {
        return attributeID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CEADataModelObject that = (CEADataModelObject) o;

        if (period != that.period) {
            return false;
        }
        if (tolerance != that.tolerance) {
            return false;
        }
        if (attributeID != null ? !attributeID.equals(that.attributeID) : that.attributeID != null) {
            return false;
        }
        return attributeValue != null ? attributeValue.equals(that.attributeValue) : that.attributeValue == null;

    }

    @Override
    public int hashCode() {
        // This combines the same four fields that equals compares, using multiplier 31, so equal
        // objects always produce equal hashes.
        int result = attributeID != null ? attributeID.hashCode() : 0;
        result = 31 * result + (attributeValue != null ? attributeValue.hashCode() : 0);
        result = 31 * result + period;
        result = 31 * result + tolerance;
        return result;
    }
}
