/*
 * Builds a list of pages from a JSON array by making one APMPage per element, in array order,
 * filled from that element's object.
 */
package com.evrara.apmservices.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMPages extends ArrayList<APMPage> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Init with JSON array
     * @param jsonArray
     */

    public void initWithJSONArray(JSONArray jsonArray) {

        // A null array or a non-object element ends the loop; pages added before it stay in the
        // list.
        try {
            for (int i=0; i < jsonArray.length(); ++i) {
                APMPage page = new APMPage();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                page.initWithJSONObject(jsonObject);
                add(page);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
