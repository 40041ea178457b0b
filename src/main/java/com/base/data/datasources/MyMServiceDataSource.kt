/*
 * User and car data: email, mobile, UserBO by email, a nullable selected car, a car list with
 * nullable entries, a contract by email, VIN and type, and the price per litre.
 */
package com.base.data.datasources

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.bo.UserBO
import com.peldeto.bouser.mym.bo.UserContractMergeBO

interface MyMServiceDataSource {
    fun getUserEmail(): String
    fun getSelectedCar(): UserCarMergeBO?
    fun getUserContract(userEmail: String, vin: String, userContractType: String): UserContractMergeBO?
    fun listUserCars(): List<UserCarMergeBO?>
    fun getUserMobile(): String
    fun getUserData(userEmail: String): UserBO
    fun setPricePerLitre(pricePerLitre: Float)
}
