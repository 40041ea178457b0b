/*
 * Declares local reads and writes of only-you services and accessories; the accessory calls
 * suspend, while the service calls run synchronously.
 */
package com.peldeto.mym.onlyyou.data.datasources

import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.bouser.mym.bo.OnlyYouModel

interface OnlyYouLocalDataSource {
    suspend fun getOnlyYouAccessoriesData(): List<OnlyYouAccessoriesModel>

    fun getOnlyYouAllServicesLocalData(): List<OnlyYouModel>

    fun getOnlyYouPresentationLocalData(): List<OnlyYouModel>

    /**
     * Both the list and its entries may be null, so callers must check each.
     */
    fun getOnlyYouPrivilegeLocalData(): List<OnlyYouModel?>?

    fun getOnlyYouRentServiceLocalData(serviceType: String): List<OnlyYouModel>

    /**
     * Same nullable list and nullable entries as the privilege read.
     */
    fun getOnlyYouValetLocalData(): List<OnlyYouModel?>?

    suspend fun saveOnlyYouAccessoriesData(onlyYouAccessoriesObject: List<OnlyYouAccessoriesModel>?): Boolean

    fun saveOnlyYouData(onlyYouObject: OnlyYouModel?): Boolean?
}
