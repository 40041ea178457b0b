package com.base.domain.repository

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBTASuccessData

/**
 * When the navigation (NAC maps and software, RCC, AIO, map care) update info was last fetched
 * for a car, and the bus registration for the BTA contract result.
 */
interface UpdateNavCoRepository {
    fun reloadFromBOCheckNacMaps(vin: String): Boolean
    fun setDateLastUpdateForCarCheckNacMap(vin: String)
    fun reloadFromBOCheckNacSoft(vin: String): Boolean
    fun setDateLastUpdateForCarCheckNacSoft(vin: String)
    fun reloadFromBOCheckRcc(vin: String): Boolean
    fun setDateLastUpdateForCarCheckRcc(vin: String)
    fun reloadFromBOCheckAio(vin: String): Boolean
    fun setDateLastUpdateForCarCheckAio(vin: String)
    fun reloadFromBOCheckMapcare(vin: String): Boolean
    fun setDateLastUpdateForCarCheckMapcare(vin: String)
    fun registerBus()
    fun unregisterBus()
    fun registerCallbackUserContractBTASuccess(callback: (ResultEvent<UserContractBTASuccessData>) -> Unit)
}
