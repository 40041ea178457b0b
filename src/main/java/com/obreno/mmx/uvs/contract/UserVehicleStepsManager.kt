package com.obreno.mmx.uvs.contract

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps

/**
 * User vehicle steps: the steps (trusted phone, device activation, car key, ...) a user still has
 * to go through for a car association, a vin or a list of services. The forms without a
 * transaction id use the one of the configuration.
 */
interface UserVehicleStepsManager {
    fun getStepStatusByCarAssociationId(carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepStatusByCarAssociationId(xTransactionId: String, carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepStatusByServiceIds(services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepStatusByServiceIds(xTransactionId: String, services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepsById(xTransactionId: String, stepsId: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepsForVin(vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepsForVin(xTransactionId: String, vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getFDSForVin(vin: String, callback: UVSCallback<List<Service>>)
    fun getFDSForVin(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>)
    fun logout()
}
