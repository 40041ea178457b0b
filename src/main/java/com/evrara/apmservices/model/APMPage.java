package com.evrara.apmservices.model;

import com.evrara.apmservices.model.abs.APMModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page class
 *
 */
public class APMPage extends APMModel implements Serializable {

    /**
     * Only the label and content fields are read from and written to JSON by this class.
     */
    private static final long serialVersionUID = 1L;

    // Variables

    private String label;
    private String content;

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Init with JSON object
     * @param jsonObject
     */

    public void initWithJSONObject(JSONObject jsonObject) {

        // label
        if (jsonObject != null) {
            try {
                // A missing key or a non-string value throws, which is ignored, so the field keeps
                // its previous value (null on a fresh page).
                label = (String)jsonObject.get("label");
            }
            catch (Exception e) {}
            // content
            try {
                content = (String)jsonObject.get("content");
            }
            catch (Exception e) {}
        }
    }

    /**
     * To JSON Object
     * @return
     * @throws JSONException
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        // Starts from the superclass's object. Null fields are left out rather than written as
        // JSON null.
        JSONObject jsonObject = super.toJSONObject();
        if (label != null) {
            jsonObject.put("label", label);
        }
        if (content != null) {
            jsonObject.put("content", content);
        }

        return jsonObject;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * The content
     * @return
     */

    public String getContent() {
        return content;
    }
}
