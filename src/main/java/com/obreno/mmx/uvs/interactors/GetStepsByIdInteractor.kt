/*
 * Loads stored steps by id and hands them to one of three interactors. The choice depends on which
 * identifier the steps carry, checked in a fixed order. Every outcome ends in the callback: an
 * unknown id reports StepsNotFound, and so do steps that carry none of the identifiers.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.verbose

/**
 * The three delegates are typed as BaseInteractor, so only executeWithCachedSteps is called on
 * them. InteractorsFactory supplies the car association, service id and VIN interactors in that
 * order.
 */
class GetStepsByIdInteractor (
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val carAssociationIdInteractor: BaseInteractor,
    private val servicesInteractor: BaseInteractor,
    private val vinInteractor: BaseInteractor) {

    fun execute(xTransactionId: String, stepsId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        this.verbose("execute", "stepsId: $stepsId")

        val steps = sharedPreferencesUtils.getStepsById(stepsId)

        if (steps == null) {
            callback.onFailure(UVSError.StepsNotFound(stepsId))
            return
        }

        // Dispatch to the interactor matching the first identifier present in the cached steps
        if (!steps.carAssociationId.isNullOrBlank()) {
            carAssociationIdInteractor.executeWithCachedSteps(xTransactionId, steps, resetSteps, callback)
            return
        }

        if (!steps.serviceCodes.isNullOrEmpty()) {
            servicesInteractor.executeWithCachedSteps(xTransactionId, steps, resetSteps, callback)
            return
        }

        if (!steps.vin.isNullOrBlank()) {
            vinInteractor.executeWithCachedSteps(xTransactionId, steps, resetSteps, callback)
            return
        }

        // Reached when the steps exist but have a blank carAssociationId, empty serviceCodes and a
        // blank vin.
        callback.onFailure(UVSError.StepsNotFound(stepsId))
    }
}
