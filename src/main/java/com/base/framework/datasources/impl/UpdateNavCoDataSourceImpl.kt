/*
 * Connects event-bus notifications and per-vehicle back-office refresh timestamps. After
 * registerBus, each UserContractBTASuccessEvent that carries a VIN is turned into a Success result
 * and handed to the callback registered most recently; unregisterBus stops delivery. Each
 * setDateLastUpdate method stores a timestamp for a VIN under one fixed key per check. The
 * matching reloadFromBO method reads that timestamp back under the same key and passes it, with
 * that check's time limit, to BOUserService.reloadFromBO.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBTASuccessData
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTASuccessEvent

import de.greenrobot.event.EventBus

class UpdateNavCoDataSourceImpl(
    private val context: Context,
    bus: EventBus,
    private val boUserService: BOUserService,
    ) : UpdateNavCoDataSource(bus) {

    /**
     * Only one callback is kept. A later registration replaces the earlier one, and while this is
     * null, incoming events are dropped.
     */
    private var callbackUserContractBTASuccess : ((ResultEvent<UserContractBTASuccessData>) -> Unit)? = null

    override fun registerCallbackUserContractBTASuccess(callback: (ResultEvent<UserContractBTASuccessData>) -> Unit) {
        callbackUserContractBTASuccess = callback
    }

    override fun unregisterBus() {
        this.unregister()
    }

    override fun registerBus() {
        this.register()
    }

    /**
     * EventBus calls this through its onEvent naming convention once the object is registered.
     * Events whose vin is null are skipped entirely, so no result is produced for them.
     */
    fun onEvent(event: UserContractBTASuccessEvent) {
        event.vin?.let {
            val userContractBTASuccessData = UserContractBTASuccessData()
            userContractBTASuccessData.vin = event.vin
            userContractBTASuccessData.userEmail = event.userEmail
            val successResult = ResultEvent.Success(userContractBTASuccessData)
            callbackUserContractBTASuccess?.invoke(successResult)
        }
    }

    /**
     * This key literal must match the one read in reloadFromBOCheckRcc. Every check pairs one
     * setter and one reload method through the same string, so renaming one side breaks the
     * pairing.
     */
    override fun setDateLastUpdateForCarCheckRcc(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getRccInfo", vin)
    }

    override fun setDateLastUpdateForCarCheckNacSoft(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getNacSoftInfo", vin)
    }

    override fun setDateLastUpdateForCarCheckAio(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getAIOInfo", vin)
    }

    override fun setDateLastUpdateForCarCheckNacMaps(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getNacMapsInfo", vin)
    }

    override fun setDateLastUpdateForCarCheckMapcare(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getMapCareInfo", vin)
    }

    /**
     * Reads the date stored under the key that setDateLastUpdateForCarCheckNacSoft writes, then
     * passes it with the NacSoft time limit, widened to Long, to reloadFromBO and returns that
     * answer.
     */
    override fun reloadFromBOCheckNacSoft(vin: String) = boUserService.reloadFromBO(
        boUserService.getDateLastUpdateForCar(context, "getNacSoftInfo", vin),
        boUserService.timelimitNacSoft.toLong())

    override fun reloadFromBOCheckAio(vin: String) = boUserService.reloadFromBO(
        boUserService.getDateLastUpdateForCar(context, "getAIOInfo", vin),
        boUserService.timelimitAio.toLong())

    override fun reloadFromBOCheckRcc(vin: String) = boUserService.reloadFromBO(
        boUserService.getDateLastUpdateForCar(context, "getRccInfo", vin),
        boUserService.timelimitRcc.toLong())

    override fun reloadFromBOCheckNacMaps(vin: String) = boUserService.reloadFromBO(
        boUserService.getDateLastUpdateForCar(context, "getNacMapsInfo", vin),
        boUserService.timelimitNacMaps.toLong())

    override fun reloadFromBOCheckMapcare(vin: String) = boUserService.reloadFromBO(
        boUserService.getDateLastUpdateForCar(context, "getMapCareInfo", vin),
        boUserService.timelimitMapCare.toLong())
}
