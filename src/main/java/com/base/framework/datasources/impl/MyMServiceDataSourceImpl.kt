/*
 * Adapts the current session held by MymService and the profile lookups of UserProfileService to
 * the MyMServiceDataSource interface, mostly by direct delegation. The session email from
 * getUserEmail feeds listUserCars, getUserMobile and getUserData, so those calls query with an
 * empty string when the session has no email.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.MyMServiceDataSource
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.bo.UserBO
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.utilities.MymService

class MyMServiceDataSourceImpl(
    private val mymService: MymService,
    private val userProfileService: UserProfileService,

    ) : MyMServiceDataSource {


    override fun getUserEmail(): String {
        // A null session email is returned as an empty string, so callers never get null here.
        return mymService.userEmail ?: ""
    }

    override fun getSelectedCar(): UserCarMergeBO? {
        return mymService.selectedCar
    }


    override fun getUserContract(
        userEmail: String,
        vin: String,
        userContractType: String
    ): UserContractMergeBO? =
        userProfileService.getUserContract(userEmail, vin, userContractType)


    override fun listUserCars(): List<UserCarMergeBO?> =
        userProfileService.listUserCars(getUserEmail())

    override fun getUserMobile(): String {
        return userProfileService.getUserData(getUserEmail()).mobile ?: ""
    }

    override fun getUserData(userEmail: String): UserBO {
        return userProfileService.getUserData(getUserEmail()) as UserBO
    }

    override fun setPricePerLitre(pricePerLitre: Float) {
        // The safe call makes this do nothing when no car is selected.
        mymService.selectedCar?.pricePerLiter = pricePerLitre
    }

}
