/*
 * A trophy category with an id, label, description and a list of trophies, which can be filled
 * from JSON, written back to JSON and deep-copied. updateWithJSONObject reads each key through
 * APMServicesDataUtils, passing the field's current value along with it. toJSONObject writes only
 * the fields that are set, with -1 and null as the unset markers. hasAtLeastOneVisibleTrophy uses
 * the trophies' individual and done flags to decide whether the category has anything to show.
 */
package com.evrara.apmservices.model.category_trophy;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.model.trophy.APMTrophies;
import com.evrara.apmservices.model.trophy.APMTrophy;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class APMCategoryTrophy extends APMModel implements Serializable {
    public final static String APM_K_CATEGORY_TROPHY_ID = "id";
    public final static String APM_K_CATEGORY_TROPHY_LABEL = "label";
    public final static String APM_K_CATEGORY_TROPHY_DESC = "desc";

    public final static String APM_K_CATEGORY_TROPHY_TROPHIES = "trophies";

    /**
     * -1 marks an unset id; toJSONObject leaves the id key out while it is negative.
     */
    private int identifiant = -1;
    private String label = null;
    private String desc = null;

    private APMTrophies trophies = null;

    public APMCategoryTrophy() {
        super();
    }

    /**
     * Copies the scalar fields and deep-copies the trophy list through its copy method; a null
     * source leaves every default in place.
     */
    public APMCategoryTrophy(APMCategoryTrophy categoryTrophy) {
        this();

        if (categoryTrophy != null) {
            this.identifiant = categoryTrophy.identifiant;
            this.label = categoryTrophy.label;
            this.desc = categoryTrophy.desc;

            if (categoryTrophy.trophies != null) {
                this.trophies = categoryTrophy.trophies.copy();
            }
        }
    }

    public APMCategoryTrophy(JSONObject jsonObject) {
        this();

        this.updateWithJSONObject(jsonObject);
    }

    public APMCategoryTrophy copy() {
        return new APMCategoryTrophy(this);
    }

    public String getDesc() {
        return desc;
    }

    public int getIdentifiant() {
        return identifiant;
    }

    public String getLabel() {
        return label;
    }

    public APMTrophies getTrophies() {
        return trophies;
    }

    /**
     * A trophy counts as visible when it is not individual, or when it is individual and done, so
     * only an individual trophy not yet done is hidden. Returns false for a null or empty list and
     * stops at the first visible trophy.
     */
    public boolean hasAtLeastOneVisibleTrophy() {
        boolean hasAtLeastOneVisibleTrophy = false;

        if (trophies != null) {
            for (APMTrophy trophy : trophies) {
                if (!trophy.isIndividual() ||
                        (trophy.isIndividual() && trophy.isDone())) {
                    hasAtLeastOneVisibleTrophy = true;
                    break;
                }
            }
        }

        return hasAtLeastOneVisibleTrophy;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIdentifiant(int identifiant) {
        this.identifiant = identifiant;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTrophies(APMTrophies trophies) {
        this.trophies = trophies;
    }

    /**
     * Starts from the base class's object so its keys are kept, then adds the id only when it is
     * non-negative (0 is written), and the trophies as an array built by APMReactUtils.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();

        if (this.identifiant > -1) {
            jsonObject.put(APMCategoryTrophy.APM_K_CATEGORY_TROPHY_ID, this.identifiant);
        }
        if (this.label != null) {
            jsonObject.put(APMCategoryTrophy.APM_K_CATEGORY_TROPHY_LABEL, this.label);
        }
        if (this.desc != null) {
            jsonObject.put(APMCategoryTrophy.APM_K_CATEGORY_TROPHY_DESC, this.desc);
        }
        if (this.trophies != null) {
            jsonObject.put(APMCategoryTrophy.APM_K_CATEGORY_TROPHY_TROPHIES, APMReactUtils.toJSONArray(this.trophies));
        }

        return jsonObject;
    }

    public void updateWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.identifiant = APMServicesDataUtils.integerForKey(jsonObject, APMCategoryTrophy.APM_K_CATEGORY_TROPHY_ID, this.identifiant);
            this.label = APMServicesDataUtils.stringForKey(jsonObject, APMCategoryTrophy.APM_K_CATEGORY_TROPHY_LABEL, this.label);
            this.desc = APMServicesDataUtils.stringForKey(jsonObject, APMCategoryTrophy.APM_K_CATEGORY_TROPHY_DESC, this.desc);
            // The result is cast to APMTrophies, so any other type returned by arrayForKey here
            // throws ClassCastException.
            this.trophies = (APMTrophies) APMServicesDataUtils.arrayForKey(jsonObject, APMCategoryTrophy.APM_K_CATEGORY_TROPHY_TROPHIES, this.trophies, APMTrophy.class);
        }
    }
}
