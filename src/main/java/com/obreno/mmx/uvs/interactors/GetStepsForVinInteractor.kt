/*
 * Resolves the steps for a VIN in two stages. The check-state manager first returns the services
 * available for the VIN. Their codes then select either stored steps or a new service
 * configuration request. A VIN with no services succeeds at once with steps holding only the VIN.
 * A failure in the first stage is logged and passed to the caller unchanged.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.debug
import com.obreno.mmx.uvs.utils.extensions.reset
import com.obreno.mmx.uvs.utils.extensions.verbose
import com.obreno.mmx.uvs.utils.extensions.warning

internal class GetStepsForVinInteractor constructor(
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val checkStateManager: CheckStateManager) : BaseInteractor() {

    fun execute(xTransaction: String, vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        this.verbose("execute", "vin: $vin, xtransactionId: $xTransaction, reset: $resetSteps")

        checkStateManager.getFDSForVin(xTransaction, vin, object : UVSCallback<List<Service>> {
            override fun onSuccess(response: List<Service>) {
                debug("getStepsForVin::onSuccess", response.toString())

                // Only the codes are kept, because they key both the stored-steps lookup and the
                // configuration request.
                val services = response.map { service -> service.code }

                // An empty list skips both the stored lookup and the configuration call.
                if (services.isEmpty()) {
                    callback.onSuccess(Steps(vin = vin))
                    return
                }

                val savedSteps = sharedPreferencesUtils.getStepsByServices(services)

                if (savedSteps != null) {
                    // Delegates to this interactor's own cached path, which handles the reset
                    // flag.
                    executeWithCachedSteps(xTransaction, savedSteps, resetSteps, callback)
                    return
                }

                // Unlike the service-id path, the seed steps here keep the VIN alongside the
                // codes.
                checkStateManager.getServiceConfiguration(xTransaction, Steps(vin = vin, serviceCodes = services), services, resetSteps, callback)
            }

            override fun onFailure(error: UVSError) {
                warning("getStepsForVin::onFailure", error)
                callback.onFailure(error)
            }
        })
    }

    /**
     * Also used by GetStepsByIdInteractor when the stored steps have no carAssociationId and no
     * serviceCodes but do have a vin.
     */
    override fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        this.verbose("executeWithCachedSteps", "xTransactionId: $xTransactionId, steps: $savedSteps, reset: $resetSteps")

        if (resetSteps) {
            savedSteps.reset()
        }

        checkStateManager.trustedPhoneNumber(xTransactionId, savedSteps, callback, resetSteps)
    }
}
