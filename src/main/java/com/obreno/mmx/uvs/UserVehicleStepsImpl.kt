/*
 * Most requests come in two overloads. The one without a transaction id calls the other with
 * configuration.xTransactionId. The one with it runs configured and then executes the interactor
 * that InteractorsFactory returns for that request. When the check fails, the callback gets
 * NotConfigured and no interactor is fetched or run. getStepsById has only the overload with an
 * id, and logout skips the check.
 */
package com.obreno.mmx.uvs

import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.interactors.InteractorsFactory
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.mmx.uvs.model.UVSError

/**
 * Answers NotConfigured while no environment is configured, else hands each request to its
 * interactor.
 */
internal class UserVehicleStepsImpl(
    private val interactorsFactory: InteractorsFactory,
    private val configuration: UVSConfiguration
) : UserVehicleStepsManager {

    /**
     * The configured check runs once, inside the overload this delegates to.
     */
    override fun getStepStatusByCarAssociationId(carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) =
        getStepStatusByCarAssociationId(configuration.xTransactionId, carAssociationId, resetSteps, callback)

    override fun getStepStatusByCarAssociationId(xTransactionId: String, carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        // The interactor is fetched from the factory only after the check passes.
        if (configured(callback)) {
            interactorsFactory.getStepStatusByCarAssociationId().execute(xTransactionId, carAssociationId, resetSteps, callback)
        }
    }

    override fun getStepStatusByServiceIds(services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>) =
        getStepStatusByServiceIds(configuration.xTransactionId, services, resetSteps, callback)

    override fun getStepStatusByServiceIds(xTransactionId: String, services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        if (configured(callback)) {
            interactorsFactory.getStepStatusByServiceIds().execute(xTransactionId, services, resetSteps, callback)
        }
    }

    override fun getStepsById(xTransactionId: String, stepsId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        if (configured(callback)) {
            // The caller must supply the transaction id here; there is no overload that falls back
            // to the configured one.
            interactorsFactory.getStepsById().execute(xTransactionId, stepsId, resetSteps, callback)
        }
    }

    override fun getStepsForVin(vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>) =
        getStepsForVin(configuration.xTransactionId, vin, resetSteps, callback)

    override fun getStepsForVin(xTransactionId: String, vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        if (configured(callback)) {
            interactorsFactory.getStepsForVin().execute(xTransactionId, vin, resetSteps, callback)
        }
    }

    override fun getFDSForVin(vin: String, callback: UVSCallback<List<Service>>) =
        getFDSForVin(configuration.xTransactionId, vin, callback)

    override fun getFDSForVin(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>) {
        if (configured(callback)) {
            // Answers with a list of services rather than Steps, through the same configured
            // check.
            interactorsFactory.getFDSForVin().execute(xTransactionId, vin, callback)
        }
    }

    override fun logout() {
        // Runs even when no environment is configured, since configured is not called.
        interactorsFactory.getLogout().execute()
    }

    private fun configured(callback: UVSCallback<*>): Boolean {
        // PIMS builds its managers with an empty transaction id (each request carries its own),
        // so only the environment is required.
        if (configuration.environment == null) {
            // The failure is delivered before the request method returns, on the caller's thread.
            callback.onFailure(UVSError.NotConfigured)
            return false
        }
        // A non-null environment is the only condition; the transaction id is not checked.
        return true
    }
}
