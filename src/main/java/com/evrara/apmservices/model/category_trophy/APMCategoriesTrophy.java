/*
 * A list of trophy categories that can be filled from a JSON array, deep-copied, searched by id,
 * and asked how many trophies are done across all categories. Copies go through each category's
 * own copy method, so a copied list shares no category objects with its source.
 */
package com.evrara.apmservices.model.category_trophy;

import com.evrara.apmservices.model.trophy.APMTrophy;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMCategoriesTrophy extends ArrayList<APMCategoryTrophy> implements Serializable {
    private static final long serialVersionUID = 1;

    public APMCategoriesTrophy() {
        super();
    }

    public APMCategoriesTrophy(APMCategoriesTrophy categoriesTrophy) {
        this();

        if (categoriesTrophy != null) {
            for (APMCategoryTrophy categoryTrophy : categoriesTrophy) {
                this.add(categoryTrophy.copy());
            }
        }
    }

    /**
     * Linear scan that returns the first category whose id matches, or null when none does; with
     * duplicate ids the earlier one wins.
     */
    public APMCategoryTrophy categoryTrophyFromId(int id) {
        APMCategoryTrophy categoryTrophy = null;

        for (APMCategoryTrophy categoryTrophyTmp : this) {
            if (categoryTrophyTmp.getIdentifiant() == id) {
                categoryTrophy = categoryTrophyTmp;
                break;
            }
        }

        return categoryTrophy;
    }

    public APMCategoriesTrophy copy() {
        return new APMCategoriesTrophy(this);
    }

    /**
     * A null array or a non-object element throws inside the try; the exception is printed and any
     * categories added before it stay in the list.
     */
    public void initWithJSONArray(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                this.add(new APMCategoryTrophy(jsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the done trophies over every category; a category with a null trophy list adds 0.
     */
    public int nbTrophiesOn() {
        int nb = 0;
        for (APMCategoryTrophy categoryTrophy : this) {
            if (categoryTrophy.getTrophies() == null) {
                continue;
            }
            for (APMTrophy trophy : categoryTrophy.getTrophies()) {
                if (trophy.isDone()) {
                    ++nb;
                }
            }
        }
        return nb;
    }
}
