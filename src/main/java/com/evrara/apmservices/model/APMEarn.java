/*
 * Holds one earn record: an ID, a date, a partner label, a label and a value, read leniently from
 * JSON. The date is parsed from a dd/MM/yyyy string through setEarnDateString and formatted the
 * same way by getEarnDateString. toJSONObject writes it as a value from
 * APMReactUtils.timestampMilliSecondsFromDate. The JSON keys earnLabel and earnValue map to label
 * and value.
 */
package com.evrara.apmservices.model;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMEarn extends APMModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Integer earnID;
    private Date earnDate;
    private String partnerLabel;
    private String label;
    private Integer value;

    public Date getEarnDate()
    {
        return earnDate;
    }

    /**
     * Returns null when no date is set; otherwise the date formatted as dd/MM/yyyy.
     */
    public String getEarnDateString()
    {
        if (this.earnDate != null)
        {
            return APMServicesUtils.dateToString(this.earnDate, "dd/MM/yyyy");
        }

        return null;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getPartnerLabel()
    {
        return this.partnerLabel;
    }

    public Integer getValue()
    {
        return this.value;
    }

    /**
     * Each field is parsed separately, so a missing key or a bad value leaves only that field
     * unchanged. earnID and earnValue may be numeric strings or JSON numbers. The label comes
     * from "earnLabel".
     */
    public void initWithJSONObject(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            try
            {
                this.earnID = Integer.parseInt(String.valueOf(jsonObject.get("earnID")));
            }
            catch (Exception e)
            {
            }

            try
            {
            	// A non-string earnDate fails the cast, so earnDate keeps its previous value; a
            	// string goes to setEarnDateString.
            	this.setEarnDateString((String) jsonObject.get("earnDate"));
            }
            catch (Exception e)
            {
            }

            try
            {
            	this.partnerLabel = (String) jsonObject.get("partnerLabel");
            }
            catch (Exception e)
            {
            }

            try
            {
                this.label = (String) jsonObject.get("earnLabel");
            }
            catch (Exception e)
            {
            }

            try
            {
                // A fractional earnValue such as 2.5 becomes "2.5", which parseInt rejects,
                // leaving value unchanged.
                this.value = Integer.parseInt(String.valueOf(jsonObject.get("earnValue")));
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Overwrites earnDate with whatever APMServicesUtils.stringToDate returns for the dd/MM/yyyy
     * pattern.
     */
    public void setEarnDateString(final String earnDate)
    {
        this.earnDate = APMServicesUtils.stringToDate(earnDate, "dd/MM/yyyy");
    }

    public void setLabel(final String label)
    {
        this.label = label;
    }

    public void setPartnerLabel(final String partnerLabel)
    {
        this.partnerLabel = partnerLabel;
    }

    public void setValue(final Integer value)
    {
        this.value = value;
    }

    /**
     * Omits null fields. earnID can only come from initWithJSONObject, yet it is written back
     * here.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();

        if (this.earnID != null)
        {
            jsonObject.put("earnID", this.earnID);
        }

        if (this.earnDate != null)
        {
            jsonObject.put("earnDate", APMReactUtils.timestampMilliSecondsFromDate(this.earnDate));
        }

        if (this.partnerLabel != null)
        {
            jsonObject.put("partnerLabel", this.partnerLabel);
        }

        if (this.label != null)
        {
            jsonObject.put("earnLabel", this.label);
        }

        if (this.value != null)
        {
            jsonObject.put("earnValue", this.value);
        }

        return jsonObject;
    }

    /**
     * earnDate is printed with Date's own toString, not in the dd/MM/yyyy form used by
     * getEarnDateString.
     */
    @Override
    public String toString()
    {
        String logging = "earnID : " + this.earnID + "\n";
        logging += "earnDate : " + this.earnDate + "\n";
        logging += "partnerLabel : " + this.partnerLabel + "\n";
        logging += "label : " + this.label + "\n";
        logging += "value : " + this.value;
        return logging;
    }
}
