package com.base.domain.repository;

import android.util.SparseArray;

import com.base.domain.entities.TripCategoryMyM;

import java.util.List;

/**
 * The user's trip categories, stored per user email. Kotlin callers read getCategoriesByIds() as
 * the property categoriesByIds.
 */
public interface TripCategoryRepository {

    List<TripCategoryMyM> getTripCategoryList(boolean nonEmptyLabelOnly);

    SparseArray<TripCategoryMyM> getCategoriesByIds();

    void addUpdateUserTripCategory(TripCategoryMyM tripCategory);

    void initUserTripCategories(String userEmail);

    void migrateUserTripCategories(String oldEmail, String newEmail);
}
