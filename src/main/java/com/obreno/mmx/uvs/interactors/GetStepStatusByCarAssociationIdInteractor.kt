/*
 * Produces the steps of a car association, from the steps stored for it when there are any,
 * otherwise from the back end. A stored entry goes through executeWithCachedSteps, which may reset
 * every status and then restarts the checks at the trusted phone step. With nothing stored, the
 * association is fetched, and its vin and services seed a new Steps. CheckStateManager then asks
 * for the configuration of those services. The caller's callback is the only way out, reached
 * either through CheckStateManager or directly when the association lookup fails.
 */
package com.obreno.mmx.uvs.interactors

import android.content.Context
import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.CarAssociationResult
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.network.provider.AuthProvider
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.reset
import com.obreno.mmx.uvs.utils.extensions.verbose
import com.obreno.mmx.uvs.utils.extensions.warning

/**
 * Steps of a car association: the stored ones, else those of the services the association holds.
 */
internal class GetStepStatusByCarAssociationIdInteractor(
    private val context: Context,
    private val api: HttpManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val authentProvider: AuthProvider,
    private val checkStateManager: CheckStateManager
) : BaseInteractor() {

    fun execute(xTransactionId: String, carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        this.verbose("execute", "carAssociationId: $carAssociationId, xTransactionId: $xTransactionId, reset: $resetSteps")

        // The lookup matches on carAssociationId among all stored Steps, and the first match wins.
        val savedSteps = sharedPreferencesUtils.getStepsByCarAssociationId(carAssociationId)
        if (savedSteps != null) {
            executeWithCachedSteps(xTransactionId, savedSteps, resetSteps, callback)
            // Without this return the network path would also run and could call the callback a
            // second time.
            return
        }

        checkStateManager.getCarAssociation(xTransactionId, carAssociationId) { result ->
            when (result) {
                is CarAssociationResult.Success -> {
                    // A null association or services list becomes an empty list, so the
                    // configuration request still runs, with no services.
                    val services = result.result?.services.orEmpty()
                    val steps = Steps(vin = result.result?.vin, carAssociationId = carAssociationId, serviceCodes = services)
                    checkStateManager.getServiceConfiguration(xTransactionId, steps, services, resetSteps, callback)
                }
                is CarAssociationResult.Failure -> {
                    warning("getCarAssociation::onFailure", result.error)
                    callback.onFailure(result.error)
                }
            }
        }
    }

    override fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        this.verbose("executeWithCachedSteps", "xTransactionId: $xTransactionId, steps: $savedSteps, reset: $resetSteps")

        if (resetSteps) {
            savedSteps.reset()
        }

        checkStateManager.trustedPhoneNumber(xTransactionId, savedSteps, callback, resetSteps)
    }
}
