/*
 * Holds trophies that can be filled from a JSON array, deep-copied one element at a time, and
 * searched by numeric id, with each element an APMTrophy.
 */
package com.evrara.apmservices.model.trophy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class APMTrophies extends ArrayList<APMTrophy> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String APM_K_TROPHY_LIST = "trophies";

    public APMTrophies() { }

    public APMTrophies(APMTrophies origin) {
        this();
        if (origin != null) {
            Iterator<APMTrophy> it = origin.iterator();
            while (it.hasNext()) {
                APMTrophy cur = it.next();
                // Each trophy is copied, so edits to the new list's trophies leave the source list
                // untouched.
                this.add(cur.copy());
            }
        }
    }

    public APMTrophies copy() {
        return new APMTrophies(this);
    }

    /**
     * Appends without clearing the list first; if an element fails to parse, the loop stops but
     * the trophies added before it stay.
     */
    public void initWithJSONArray(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                APMTrophy cur = new APMTrophy(jsonArray.getJSONObject(i));
                this.add(cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first trophy whose id matches, or null when none does.
     */
    public APMTrophy trophyFromId(int trophyId) {
        for (APMTrophy cur : this) {
            if (cur.getIdentifiant() == trophyId) {
                return cur;
            }
        }
        return null;
    }



}
