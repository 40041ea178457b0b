/*
 * Holds the list of assets built from a JSON array, with lookup by key and a bulk reload of each
 * asset's stored payload.
 */
package com.evrara.apmservices.model.lottie;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMLOTAnimations extends ArrayList<APMLOTAnimation> implements Serializable {

    private static final long serialVersionUID = 1L;

    public APMLOTAnimations() {
    }

    /**
     * Linear scan returning the first element whose key equals the argument. Null elements and
     * null keys are skipped, and a null argument or no match returns null.
     */
    public APMLOTAnimation externalResForKey(String key) {
        if (key!=null) {
            for (APMLOTAnimation externalRes : this) {
                if (externalRes!=null && externalRes.key!=null && externalRes.key.equals(key)) {
                    return externalRes;
                }
            }
        }
        return null;
    }

    /**
     * Appends to any existing contents. An exception stops the loop at the failing entry and keeps
     * the entries already added.
     */
    public void initWithJSONArray(JSONArray arrayStatuses) {
        try {
            for (int i = 0; i < arrayStatuses.length(); i++) {
                JSONObject objStatus = arrayStatuses.getJSONObject(i);
                APMLOTAnimation oStatus = new APMLOTAnimation();
                oStatus.updateWithJSONObject(objStatus);
                this.add(oStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element's type decides what its loadData reads from storage.
     */
    public void loadJsonData() {
        for (APMLOTAnimation externalRes : this) {
            externalRes.loadData();
        }
    }



}
