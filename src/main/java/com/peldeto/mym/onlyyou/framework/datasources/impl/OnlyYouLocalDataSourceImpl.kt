/*
 * Serves local OnlyYou reads and writes by delegating to two DAOs, one for service models and one
 * for accessories. Every service query goes through getOnlyYouService with a filter string, so the
 * typed getters differ only in the fixed service type they pass.
 */
package com.peldeto.mym.onlyyou.framework.datasources.impl

import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.bouser.mym.dao.OnlyYouAccessoriesDAO
import com.peldeto.bouser.mym.dao.OnlyYouDAO
import com.peldeto.mym.onlyyou.data.datasources.OnlyYouLocalDataSource

/**
 * Implementation of OnlyYou Local DataSource
 * Handles all local database operations
 */
internal class OnlyYouLocalDataSourceImpl constructor(
    private val onlyYouDAO: OnlyYouDAO,
    private val onlyYouAccessoriesDAO: OnlyYouAccessoriesDAO,
) : OnlyYouLocalDataSource {

    // region OnlyYou
    override fun saveOnlyYouData(onlyYouObject: OnlyYouModel?): Boolean? {
        // The nullable model is handed to the DAO unchanged, and the DAO's nullable Boolean comes
        // back as-is.
        return onlyYouDAO.insertOrUpdate(onlyYouObject)
    }

    override suspend fun saveOnlyYouAccessoriesData(onlyYouAccessoriesObject: List<OnlyYouAccessoriesModel>?): Boolean {
        // A null list is passed to the DAO as-is, with no check here.
        return onlyYouAccessoriesDAO.insertOrUpdate(onlyYouAccessoriesObject)
    }

    override suspend fun getOnlyYouAccessoriesData(): List<OnlyYouAccessoriesModel> {
        return onlyYouAccessoriesDAO.getOnlyYouAccessoriesList()
    }

    override fun getOnlyYouAllServicesLocalData(): List<OnlyYouModel> {
        return onlyYouDAO.getOnlyYouService("")
    }

    /**
     * The service type comes from the caller, unlike the fixed keys in the getters below.
     */
    override fun getOnlyYouRentServiceLocalData(serviceType: String): List<OnlyYouModel> {
        return onlyYouDAO.getOnlyYouService(serviceType)
    }

    override fun getOnlyYouPrivilegeLocalData(): List<OnlyYouModel> {
        // Each of these three getters hardcodes its service key, so a key change here changes
        // which rows callers see.
        return onlyYouDAO.getOnlyYouService("ds_privilege")
    }

    override fun getOnlyYouValetLocalData(): List<OnlyYouModel> {
        return onlyYouDAO.getOnlyYouService("ds_valet")
    }

    override fun getOnlyYouPresentationLocalData(): List<OnlyYouModel> {
        return onlyYouDAO.getOnlyYouService("ds_only_you")
    }
    // endregion
}
