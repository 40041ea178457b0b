/*
 * Repository over the trip category table. It lists categories, optionally only those with
 * non-empty labels, indexes them in a SparseArray, adds or updates one, and sets up or moves a
 * user's categories by email.
 */
package com.base.data.repositories.impl

import android.util.SparseArray
import com.base.data.datasources.db.DBTripCategoryDataSource
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.TripCategoryRepository

/**
 * Hands every call to the trip category table unchanged.
 */
class TripCategoryRepositoryImpl(private val dbTripCategoryDataSource: DBTripCategoryDataSource) : TripCategoryRepository {

    override fun getTripCategoryList(nonEmptyLabelOnly: Boolean): List<TripCategoryMyM> =
        dbTripCategoryDataSource.getTripCategoryList(nonEmptyLabelOnly)

    override fun getCategoriesByIds(): SparseArray<TripCategoryMyM> = dbTripCategoryDataSource.getCategoriesByIds()

    /**
     * One call covers both adding and updating; the table data source decides which happens.
     */
    override fun addUpdateUserTripCategory(tripCategory: TripCategoryMyM) =
        dbTripCategoryDataSource.addUpdateUserTripCategory(tripCategory)

    override fun initUserTripCategories(userEmail: String) = dbTripCategoryDataSource.initUserTripCategories(userEmail)

    /**
     * The old email comes first and the new one second, and both are passed through in that order.
     */
    override fun migrateUserTripCategories(oldEmail: String, newEmail: String) =
        dbTripCategoryDataSource.migrateUserTripCategories(oldEmail, newEmail)
}
