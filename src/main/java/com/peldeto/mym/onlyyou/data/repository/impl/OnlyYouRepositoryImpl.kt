/*
 * Repository that forwards each call unchanged to one of two sources: the all-services fetch goes
 * to the remote data source, and every save and local read goes to the local one. It adds no
 * caching, mapping or error handling, so results and failures pass straight through to the caller.
 */
package com.peldeto.mym.onlyyou.data.repository.impl

import com.base.domain.entities.OnlyYouResponse
import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.mym.onlyyou.data.datasources.OnlyYouDataSource
import com.peldeto.mym.onlyyou.data.datasources.OnlyYouLocalDataSource
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

/**
 * This class implements the repository by delegating to the remote and local data sources.
 */

class OnlyYouRepositoryImpl(
    private val onlyYouDataSource: OnlyYouDataSource,
    private val onlyYouLocalDataSource: OnlyYouLocalDataSource
) : OnlyYouRepository {

    /**
     * Returns the remote ResultEvent as is; success or error is decided by the data source.
     */
    override suspend fun getOnlyYouAllServicesData(): ResultEvent<OnlyYouResponse?> {
        return onlyYouDataSource.getOnlyYouAllServicesData()
    }

    /**
     * A null argument and a null result both pass through unchanged.
     */
    override fun saveOnlyYouData(onlyYouObject: OnlyYouModel?): Boolean? {
        return onlyYouLocalDataSource.saveOnlyYouData(onlyYouObject)
    }

    override suspend fun saveOnlyYouAccessoriesData(onlyYouAccessoriesObj: List<OnlyYouAccessoriesModel>?): Boolean {
       return onlyYouLocalDataSource.saveOnlyYouAccessoriesData(onlyYouAccessoriesObj)
    }

    override suspend fun getOnlyYouAccessories(): List<OnlyYouAccessoriesModel> {
        return onlyYouLocalDataSource.getOnlyYouAccessoriesData()
    }

    override fun getOnlyYouAllServicesLocalData(): List<OnlyYouModel> {
        return onlyYouLocalDataSource.getOnlyYouAllServicesLocalData()
    }

    /**
     * The return type is widened to a nullable list, though the local source declares a non-null
     * one; serviceType is passed on unchanged.
     */
    override fun getOnlyYouRentServiceLocalData(serviceType: String): List<OnlyYouModel>? {
        return onlyYouLocalDataSource.getOnlyYouRentServiceLocalData(serviceType)
    }

    /**
     * Both the list and its entries may be null here.
     */
    override fun getOnlyYouPrivilegeLocalData(): List<OnlyYouModel?>? {
        return onlyYouLocalDataSource.getOnlyYouPrivilegeLocalData()
    }

    override fun getOnlyYouValetLocalData(): List<OnlyYouModel?>? {
        return onlyYouLocalDataSource.getOnlyYouValetLocalData()
    }

    override fun getOnlyYouPresentationLocalData(): List<OnlyYouModel>? {
        return onlyYouLocalDataSource.getOnlyYouPresentationLocalData()
    }
}
