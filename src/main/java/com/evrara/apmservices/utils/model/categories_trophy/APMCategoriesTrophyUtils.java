/*
 * Null-safe static wrappers that pass trophy-category lookups on to the given collection,
 * returning null for a missing collection and zero for the trophies-on count.
 */
package com.evrara.apmservices.utils.model.categories_trophy;

import com.evrara.apmservices.model.category_trophy.APMCategoriesTrophy;
import com.evrara.apmservices.model.category_trophy.APMCategoryTrophy;

public class APMCategoriesTrophyUtils {
    public static APMCategoryTrophy categoryTrophyFromId(int id, APMCategoriesTrophy categories) {
        return (categories != null ? categories.categoryTrophyFromId(id) : null);
    }

    public static int nbTrophiesOn(APMCategoriesTrophy categories) {
        return (categories != null ? categories.nbTrophiesOn() : 0);
    }
}
