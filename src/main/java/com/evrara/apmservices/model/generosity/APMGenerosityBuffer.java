/*
 * Records one action by name with the time it was created and a map of properties, and writes it
 * to JSON under the key constants declared at the top. The two-argument constructor stamps the
 * current time. The copy constructor and copy() both go through updateWithGenerosityBuffer, which
 * clones the date and the map, so the copy does not share those two objects with its source.
 * equals and hashCode use the same three fields, and each treats null as a value of its own.
 */
package com.evrara.apmservices.model.generosity;

import com.evrara.apmservices.model.abs.APMModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APMGenerosityBuffer
    extends APMModel
    implements Serializable
{
	/* Keys */
	public static final String APM_K_GENEROSITY_BUFFER_ACTION_NAME      = "actionName";
	public static final String APM_K_GENEROSITY_BUFFER_DATE             = "date";
	public static final String APM_K_GENEROSITY_BUFFER_PROPERTIES       = "properties";
	
	private static final long serialVersionUID = 1L;
	
	/* Attributes */
	public String actionName = null;
	public Date date = null;
	public HashMap properties = null;
	
	/* Constructor */
	public APMGenerosityBuffer() {
		super();
		
	}
	
	public APMGenerosityBuffer(String inActionName, HashMap inProperties) {
		this();
		
		actionName = inActionName;
        // The time is taken at construction, so two buffers built from the same name and
        // properties are not equal unless they are created within the same millisecond.
        date = Calendar.getInstance().getTime();
		properties = inProperties;
	}
	
	public APMGenerosityBuffer(APMGenerosityBuffer inGenerosityBuffer) {
		this();
		
		// This buffer starts with all fields null, so any field that the source leaves null stays
		// null here.
		updateWithGenerosityBuffer(inGenerosityBuffer);
	}
	
	/* Public Methods */
	public APMGenerosityBuffer copy() {
		return new APMGenerosityBuffer(this);
	}
	
	public boolean equals(Object inObject) {
		if (this == inObject)
			return true;

		if (inObject == null || getClass() != inObject.getClass())
			return false;

		APMGenerosityBuffer object = (APMGenerosityBuffer) inObject;

		if (actionName != null) {
			if (!actionName.equals(object.actionName))
				return false;
		}
		else {
			if (object.actionName != null)
				return false;
		} 
		
		if (date != null) {
            if (!date.equals(object.date))
                return false;
        }
        else {
            if (object.date != null)
                return false;
        }
		
		if (properties != null) {
			if (!properties.equals(object.properties))
				return false;
		}
		else {
			if (object.properties != null)
				return false;
		}
		return true;
	}
	
	public int hashCode() {
		// Combines the same three fields as equals, with 31 as the multiplier and 0 for a null
		// field, so equal buffers give equal hashes.
		int result = (actionName != null ? actionName.hashCode() : 0);
		result = 31 * result + (date != null ? date.hashCode() : 0);
		result = 31 * result + (properties != null ? properties.hashCode() : 0);
		return result;
	}
	
	public JSONObject toJSONObject()
        throws JSONException
    {
		JSONObject response = super.toJSONObject();
		
		// A null field is left out of the JSON instead of being written as a JSON null.
		if (actionName != null)
            response.put(APM_K_GENEROSITY_BUFFER_ACTION_NAME, actionName);
        if (date != null)
        	response.put(APM_K_GENEROSITY_BUFFER_DATE, date);
        if (properties != null)
        	response.put(APM_K_GENEROSITY_BUFFER_PROPERTIES, properties);
		return response;		
	}
	
	public void updateWithGenerosityBuffer(APMGenerosityBuffer inGenerosityBuffer) {
		// A null source leaves this buffer unchanged.
		if (inGenerosityBuffer != null) {
		    // actionName is always copied, even when it is null, while a null date or map in the
		    // source keeps this buffer's current value.
		    actionName = inGenerosityBuffer.actionName;
		    if (inGenerosityBuffer.date != null)
		        date = (Date) inGenerosityBuffer.date.clone();
            // HashMap.clone is shallow: the new map is separate, but it holds the same key and
            // value objects.
            if (inGenerosityBuffer.properties != null)
                properties = (HashMap) inGenerosityBuffer.properties.clone();
        }
	}
}
