/*
 * Declares the contract the use cases in this package rely on: a suspending fetch of all services,
 * save operations for service and accessory models, and reads of service and accessory lists.
 */
package com.peldeto.mym.onlyyou.domain.repositories

import com.base.domain.entities.OnlyYouResponse
import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.bouser.mym.bo.OnlyYouModel

interface OnlyYouRepository {


    /**
     * Wraps a nullable response in ResultEvent, so a success can still carry null.
     */
    suspend fun getOnlyYouAllServicesData(): ResultEvent<OnlyYouResponse?>

    fun saveOnlyYouData(onlyYouObject: OnlyYouModel?): Boolean?

    suspend fun saveOnlyYouAccessoriesData(onlyYouAccessoriesObj: List<OnlyYouAccessoriesModel>?): Boolean

    fun getOnlyYouRentServiceLocalData(serviceType: String): List<OnlyYouModel>?

    fun getOnlyYouValetLocalData(): List<OnlyYouModel?>?

    fun getOnlyYouPrivilegeLocalData(): List<OnlyYouModel?>?

    fun getOnlyYouPresentationLocalData(): List<OnlyYouModel>?

    fun getOnlyYouAllServicesLocalData(): List<OnlyYouModel>

    suspend fun getOnlyYouAccessories(): List<OnlyYouAccessoriesModel>

}
