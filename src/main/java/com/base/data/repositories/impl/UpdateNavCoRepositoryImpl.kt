/*
 * Forwards navigation update checks to UpdateNavCoDataSource. NacMaps, NacSoft, Rcc, Aio and
 * Mapcare each get a pair of calls: a reloadFromBOCheck query returning a Boolean for a VIN, and a
 * setter of that VIN's last-update date. Bus registration and the BTA contract success callback
 * are passed through as well.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBTASuccessData
import com.base.domain.repository.UpdateNavCoRepository

class UpdateNavCoRepositoryImpl(private val updateNavCoDataSource: UpdateNavCoDataSource) : UpdateNavCoRepository {

    override fun reloadFromBOCheckNacMaps(vin: String): Boolean = updateNavCoDataSource.reloadFromBOCheckNacMaps(vin)

    /**
     * The repository's singular NacMap name maps to the data source's plural
     * setDateLastUpdateForCarCheckNacMaps.
     */
    override fun setDateLastUpdateForCarCheckNacMap(vin: String) = updateNavCoDataSource.setDateLastUpdateForCarCheckNacMaps(vin)

    override fun reloadFromBOCheckNacSoft(vin: String): Boolean = updateNavCoDataSource.reloadFromBOCheckNacSoft(vin)

    override fun setDateLastUpdateForCarCheckNacSoft(vin: String) = updateNavCoDataSource.setDateLastUpdateForCarCheckNacSoft(vin)

    override fun reloadFromBOCheckRcc(vin: String): Boolean = updateNavCoDataSource.reloadFromBOCheckRcc(vin)

    override fun setDateLastUpdateForCarCheckRcc(vin: String) = updateNavCoDataSource.setDateLastUpdateForCarCheckRcc(vin)

    override fun reloadFromBOCheckAio(vin: String): Boolean = updateNavCoDataSource.reloadFromBOCheckAio(vin)

    override fun setDateLastUpdateForCarCheckAio(vin: String) = updateNavCoDataSource.setDateLastUpdateForCarCheckAio(vin)

    override fun reloadFromBOCheckMapcare(vin: String): Boolean = updateNavCoDataSource.reloadFromBOCheckMapcare(vin)

    override fun setDateLastUpdateForCarCheckMapcare(vin: String) = updateNavCoDataSource.setDateLastUpdateForCarCheckMapcare(vin)

    override fun registerBus() = updateNavCoDataSource.registerBus()

    override fun unregisterBus() = updateNavCoDataSource.unregisterBus()

    /**
     * The callback is passed to the data source as is; when and how often it runs is up to the
     * data source.
     */
    override fun registerCallbackUserContractBTASuccess(callback: (ResultEvent<UserContractBTASuccessData>) -> Unit) =
        updateNavCoDataSource.registerCallbackUserContractBTASuccess(callback)
}
