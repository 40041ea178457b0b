/*
 * Contract for user trip categories. It can read them as a list or as a SparseArray keyed by id,
 * save one, seed them for an email, or move them between emails.
 */
package com.base.data.datasources.db

import android.util.SparseArray
import com.base.domain.entities.TripCategoryMyM

interface DBTripCategoryDataSource {
    fun getTripCategoryList(nonEmptyLabelOnly: Boolean): List<TripCategoryMyM>
    fun addUpdateUserTripCategory(tripCategory: TripCategoryMyM)
    fun migrateUserTripCategories(oldEmail: String, newEmail: String)
    fun getCategoriesByIds(): SparseArray<TripCategoryMyM>
    fun initUserTripCategories(userEmail: String)
}
