/*
 * Adapts stored trip-category rows to and from domain TripCategoryMyM objects, with reads scoped
 * to the email from the user data source. Reads convert each DAO entity with toMym, writes convert
 * back with toMMX, and getCategoriesByIds builds an id-keyed lookup from the non-empty-label list.
 * initUserTripCategories seeds five fixed rows with ids 0 to 4 for a user, and
 * migrateUserTripCategories moves existing rows from one email to another.
 */
package com.base.framework.datasources.impl.db

import android.content.Context
import android.util.SparseArray
import com.base.data.datasources.db.DBTripCategoryDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.toMym
import com.peldeto.mmx.user.iuser.bo.TripCategory
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO
import com.peldeto.mym.R

class DBTripCategoryDataSourceImpl(private val context: Context,
                                   private val tripCategoryDAO: TripCategoryDAO,
                                   private val dbUserDataSource: DBUserDataSource
):
    DBTripCategoryDataSource {

    override fun getTripCategoryList(nonEmptyLabelOnly: Boolean): List<TripCategoryMyM> {
        val categories = tripCategoryDAO.getTripCategoryList(dbUserDataSource.getUserEmail(), nonEmptyLabelOnly)
        return categories.map { category -> category.toMym() }
    }

    override fun addUpdateUserTripCategory(tripCategory: TripCategoryMyM) {
        tripCategoryDAO.updateTripCategory(tripCategory.toMMX())
    }

    override fun migrateUserTripCategories(oldEmail: String, newEmail: String) {
        val categories = tripCategoryDAO.getTripCategoryList(oldEmail, false)
        // The fetched list is treated as nullable, so a null result migrates nothing; otherwise
        // each row gets the new email and is written back one call at a time.
        categories?.forEach {
            it.userEmail = newEmail
            tripCategoryDAO.updateTripCategory(it)
        }

    }

    override fun getCategoriesByIds(): SparseArray<TripCategoryMyM> {
        val dbTripCategories = getTripCategoryList(true)
        // Capacity is the list size, so three categories with ids 0, 1 and 2 fill the array
        // without growing it; a repeated id would overwrite the earlier entry.
        val tripCategories = SparseArray<TripCategoryMyM>(dbTripCategories.size)
        dbTripCategories.forEach { tripCategory ->
            tripCategories.put(tripCategory.id, tripCategory)
        }
        return tripCategories
    }

    override fun initUserTripCategories(userEmail: String) {
        val categories = ArrayList<TripCategory>()
        val noneLabel = context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel)

        // Category 0 is the "no category" entry
        categories.add(TripCategory(0, userEmail, null, noneLabel, true))
        val category1Label = context.getString(R.string.TripsCategory_Default1)
        // The short label is the first character of the default label; a label starting with W
        // gives W.
        val category1Letter = context.getString(R.string.TripsCategory_Default1).substring(0, 1)
        categories.add(TripCategory(1, userEmail, category1Label, category1Letter, true))
        val category2Label = context.getString(R.string.TripsCategory_Default2)
        val category2Letter = context.getString(R.string.TripsCategory_Default2).substring(0, 1)
        categories.add(TripCategory(2, userEmail, category2Label, category2Letter, true))
        // Ids 3 and 4 get no labels and false as the last argument, unlike ids 0 to 2.
        categories.add(TripCategory(3, userEmail, null, null, false))
        categories.add(TripCategory(4, userEmail, null, null, false))
        // All five rows go to the DAO in a single insert call.
        tripCategoryDAO.insertTripCategory(categories)
    }
}
