/*
 * Resolves the steps for a list of service codes. Steps already stored for those services are
 * reset if asked and passed to the check-state manager's trusted-phone-number call. Otherwise the
 * service configuration call runs with new steps built from the codes. executeWithCachedSteps
 * starts at the second stage, for steps that were already loaded elsewhere.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.reset
import com.obreno.mmx.uvs.utils.extensions.verbose

internal class GetStepStatusByServiceIdsInteractor constructor(
    val api: HttpManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val checkStateManager: CheckStateManager
) : BaseInteractor() {

    fun execute(xTransactionId: String, services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        this.verbose("execute", "services: ${services.joinToString(", ")}, xtransactionId: $xTransactionId, reset: $resetSteps")

        // A null result means nothing is stored for this exact service list, so stored steps take
        // priority over a configuration request.
        val savedSteps = sharedPreferencesUtils.getStepsByServices(services)

        if (savedSteps != null) {
            if (resetSteps) {
                savedSteps.reset()
            }

            // The reset flag is also forwarded, so the manager still sees it after the local
            // reset.
            checkStateManager.trustedPhoneNumber(xTransactionId, savedSteps, callback, resetSteps)
            return
        }

        // The seed steps carry only the service codes, and the codes are also passed separately.
        checkStateManager.getServiceConfiguration(xTransactionId, Steps(serviceCodes = services), services, resetSteps, callback)
    }

    override fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        this.verbose("executeWithCachedSteps", "xTransactionId: $xTransactionId, steps: $savedSteps, reset: $resetSteps")

        if (resetSteps) {
            savedSteps.reset()
        }

        checkStateManager.trustedPhoneNumber(xTransactionId, savedSteps, callback, resetSteps)
    }
}
