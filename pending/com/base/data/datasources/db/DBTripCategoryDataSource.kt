package com.base.data.datasources.db

import android.util.SparseArray
import com.base.domain.entities.TripCategoryMyM

interface DBTripCategoryDataSource {
    /**
     * Keyed by Int id. SparseArray.get returns null for an absent id.
     */
    val categoriesByIds: SparseArray<TripCategoryMyM>
    fun initUserTripCategories(userEmail: String)
    fun addUpdateUserTripCategory(tripCategory: TripCategoryMyM)
    fun migrateUserTripCategories(oldEmail: String, newEmail: String)
    fun getTripCategoryList(nonEmptyLabelOnly: Boolean): MutableList<TripCategoryMyM>?
}
