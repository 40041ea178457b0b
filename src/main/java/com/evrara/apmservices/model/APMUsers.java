/*
 * Holds a list of APMUser objects, where each element of a JSON array becomes a new user through
 * updateWithJSONObject.
 */
package com.evrara.apmservices.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class APMUsers extends ArrayList<APMUser> implements Serializable {
    private static final long serialVersionUID = 1;

    public void initWithJSONArray(JSONArray array) {
        // A null array or an element that is not an object stops the loop, and the users already
        // added stay in the list.
        try {
            for (int i = 0; i < array.length(); i++) {
                APMUser user = new APMUser();
                user.updateWithJSONObject(array.getJSONObject(i));
                add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
