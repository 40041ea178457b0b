/*
 * Wraps UserProfileService for the data layer, converting its business objects into domain
 * entities with toMyM or toMym and back with toMMX. listUserCars and getOrder take no email and
 * instead resolve the current user and selected car through MyMServiceDataSource, so their results
 * depend on that session state. Every call is a synchronous delegation, and a null service result
 * stays null after mapping.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.MyMServiceDataSource
import com.base.data.datasources.UserProfileServiceDataSource
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.toMMX
import com.base.domain.entities.toMyM
import com.base.domain.entities.toMym
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService

class UserProfileServiceDataSourceImpl(
    private val userProfileService: UserProfileService,
    private val myMServiceDataSource: MyMServiceDataSource,
) : UserProfileServiceDataSource {


    override fun getUserPreference(userEmail: String, preferenceKey: String): String? {
        return userProfileService.getUserPreference(userEmail, preferenceKey)
    }

    override fun updateUserPreference(userEmail: String, preferenceKey: String, preferenceValue: String): Boolean {
        return userProfileService.updateUserPreference(userEmail, preferenceKey, preferenceValue)
    }

    override fun getUserContract(
        userEmail: String,
        vin: String,
        type: String
    ): UserContractBOMyM? {

        val result = userProfileService.getUserContract(userEmail, vin, type)
        // The safe call keeps a missing contract as null instead of mapping it.
        val mappedResult = result?.toMyM()
        return mappedResult

    }

    override fun getUserCar(
        userEmail: String, vin: String
    ): UserCarMergeBO? = userProfileService.getUserCar(userEmail, vin)


    override fun listUserCars(): List<UserCarMYM> {
        // mapNotNull drops any car whose toMym conversion yields null, so the list can be shorter
        // than the one the service returned.
        return userProfileService.listUserCars(myMServiceDataSource.getUserEmail()).mapNotNull {
            it.toMym()
        }
    }

    override fun listUserTripCategories(
        userEmail: String,
        nonEmptyOnly: Boolean
    ): List<TripCategoryMyM?> {
        // Unlike listUserCars this uses map, so a conversion that yields null stays in the list as
        // a null element, which the nullable element type allows.
        return userProfileService.listUserTripCategories(userEmail, nonEmptyOnly).map {
            it.toMym()
        }
    }


    override fun updateUserTripCategory(tripCategory: TripCategoryMyM) {
        userProfileService.updateUserTripCategory(tripCategory.toMMX())
    }

    /**
     * Adding goes through the same updateUserTripCategory call as the update path.
     */
    override suspend fun addUserTripCategory(tripCategory: TripCategoryMyM) {
        userProfileService.updateUserTripCategory(tripCategory.toMMX())
    }

    override fun updateUserCar(userCarMYM: UserCarMYM?): UserCarMYM? {
        // A null car reaches the service as null through the safe call, and whatever the service
        // returns is mapped back with toMym.
        return userProfileService.updateUserCar(userCarMYM?.toMMX()).toMym()
    }

    override fun getToken(): String = userProfileService.token

    override fun isServiceActive(service: String): Boolean =
        userProfileService.isServiceActive(
            service
        )

    override fun getOrder(): OrderBOMyM? {

        val userEmail = myMServiceDataSource.getUserEmail()
        // With no selected car the order id is null, and it is still passed on to the service.
        val orderId = myMServiceDataSource.getSelectedCar()?.orderId
        val filter = "USER_CAR_ORDER"

        val result = userProfileService.getOrder(userEmail, orderId, filter)
        val mappedResult = result?.toMym()

        return mappedResult
    }


}
