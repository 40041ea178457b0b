/*
 * Holds a category's numeric ID and label. They are parsed leniently from JSON and written back
 * under the same keys by toJSONObject, which builds on the base model's object and omits null
 * fields.
 */
package com.evrara.apmservices.model;

import com.evrara.apmservices.model.abs.APMModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class APMCategory extends APMModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Integer categID;
    private String categoryLabel;

    public Integer getCategID()
    {
        return this.categID;
    }

    public String getCategoryLabel()
    {
        return this.categoryLabel;
    }

    /**
     * Each field is read separately, so a missing key, a non-string value or an unparsable number
     * leaves only that field unchanged. categID may arrive as a numeric string or a JSON number.
     */
    public void initWithJSONObject(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            try
            {
                // String.valueOf turns the value into text before parsing. A fractional number
                // such as 3.5 becomes "3.5", which parseInt rejects, so categID keeps its previous
                // value.
                this.categID = Integer.parseInt(String.valueOf(jsonObject.get("categID")));
            }
            catch (Exception e)
            {
            }

            try
            {
                // A JSON null comes back from get as JSONObject.NULL, which fails the cast, so
                // categoryLabel is left as it was.
                this.categoryLabel = (String) jsonObject.get("categoryLabel");
            }
            catch (Exception e)
            {
            }
        }
    }

    public void setCategID(Integer categID)
    {
        this.categID = categID;
    }

    public void setCategoryLabel(String categoryLabel)
    {
        this.categoryLabel = categoryLabel;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();

        if (this.categID != null)
        {
            jsonObject.put("categID", this.categID);
        }

        if (this.categoryLabel != null)
        {
            jsonObject.put("categoryLabel", this.categoryLabel);
        }

        return jsonObject;
    }
}
