/*
 * Contract for the user-profile service: preferences and contracts looked up by the user's email,
 * the user's cars, trip categories, a token, service activity checks and an order.
 */
package com.base.data.datasources

import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBOMyM
import com.peldeto.bouser.mym.bo.UserCarMergeBO

interface UserProfileServiceDataSource {
    fun getUserPreference(userEmail: String, preferenceKey: String): String?
    fun updateUserPreference(userEmail: String, preferenceKey: String, preferenceValue: String): Boolean
    fun getUserContract(userEmail: String, vin: String, type: String): UserContractBOMyM?
    fun getUserCar(userEmail: String, vin: String): UserCarMergeBO?
    fun listUserCars(): List<UserCarMYM>
    /**
     * Entries may be null; UserProfileServiceRepositoryImpl drops them before handing the list on.
     */
    fun listUserTripCategories(userEmail: String, nonEmptyOnly: Boolean): List<TripCategoryMyM?>
    fun updateUserTripCategory(tripCategory: TripCategoryMyM)
    /**
     * Unlike the update above it, this is a suspend function and must be called from a coroutine.
     */
    suspend fun addUserTripCategory(tripCategory: TripCategoryMyM)
    fun updateUserCar(userCarMYM: UserCarMYM?): UserCarMYM?
    fun getToken(): String
    fun isServiceActive(service: String): Boolean
    fun getOrder(): OrderBOMyM?
}
