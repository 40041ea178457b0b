/*
 * Holds a frequency label and offset read from JSON, plus the position assigned by APMFrequencies.
 * toJSONObject writes the label and offset but not the position.
 */
package com.evrara.apmservices.model;

import com.evrara.apmservices.model.abs.APMModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class APMFrequency extends APMModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String label;
    private String offset;
    private Integer position; // Key of this frequency in the frequencies object

    public String getLabel()
    {
        return this.label;
    }

    public Integer getPosition()
    {
        return position;
    }

    /**
     * Each cast has its own try, so a missing or non-string label or offset leaves only that field
     * unchanged.
     */
    public void initWithJSONObject(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            try
            {
                this.label = (String) jsonObject.get("label");
            }
            catch (Exception e)
            {
            }

            try
            {
                this.offset = (String) jsonObject.get("offset");
            }
            catch (Exception e)
            {
            }
        }
    }

    public void setPosition(Integer position)
    {
        this.position = position;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();

        if (this.label != null)
        {
            jsonObject.put("label", this.label);
        }

        if (this.offset != null)
        {
            jsonObject.put("offset", this.offset);
        }

        return jsonObject;
    }
}
