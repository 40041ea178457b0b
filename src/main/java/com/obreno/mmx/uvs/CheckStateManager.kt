/*
 * Each public request first gets a CVS token through withToken, then makes its HTTP call in the
 * given coroutine scope and answers the caller. getServiceConfiguration merges the back end's
 * steps into the caller's Steps, gives it an id, saves it and starts the chain trustedPhoneNumber
 * then deviceActivation. Each link goes through check, which skips a missing or already done step.
 * Only the last link saves the steps again and reports success. A reset in trustedPhoneNumber
 * loops back once through getServiceConfiguration with reset turned off.
 */
package com.obreno.mmx.uvs

import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.api.model.ServiceConfiguration
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.CarAssociationResult
import com.obreno.mmx.uvs.model.CheckerResult
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.network.provider.AuthProvider
import com.obreno.mmx.uvs.network.result.ActivatedDeviceResult
import com.obreno.mmx.uvs.network.result.ApiResult
import com.obreno.mmx.uvs.network.result.TokenResult
import com.obreno.mmx.uvs.network.result.TrustedPhoneResult
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.debug
import com.obreno.mmx.uvs.utils.extensions.toUVSError
import com.obreno.mmx.uvs.utils.extensions.verbose
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the requests and the checks behind the interactors: the back end gives which steps the
 * services need, the phone's own state (trusted phone number, device activation) tells which of
 * them are already done. Steps are stored after every change.
 */
internal class CheckStateManager(
    private val api: HttpManager,
    private val authentProvider: AuthProvider,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val scope: CoroutineScope
) {

    /**
     * A null service list in the response is answered as an empty list.
     */
    fun getFDSForVin(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>) {
        verbose("getFDSForVin", "vin: $vin, xTransactionId: $xTransactionId")
        // A token failure reaches the same callback as an API failure.
        withToken({ callback.onFailure(it) }) { token ->
            when (val result = api.getFDSForVIN(token, vin, xTransactionId)) {
                is ApiResult.Success -> callback.onSuccess(result.response.services.orEmpty())
                is ApiResult.Failure -> callback.onFailure(result.error)
            }
        }
    }

    fun getCarAssociation(xTransactionId: String, carAssociationId: String, result: (CarAssociationResult) -> Unit) {
        verbose("getCarAssociation", "carAssociationId: $carAssociationId, xTransactionId: $xTransactionId")
        // Results go to a lambda as Success or Failure rather than to a UVSCallback.
        withToken({ result(CarAssociationResult.Failure(it)) }) { token ->
            when (val response = api.getCarAssociations(token, carAssociationId, xTransactionId)) {
                is ApiResult.Success -> result(CarAssociationResult.Success(response.response))
                is ApiResult.Failure -> result(CarAssociationResult.Failure(response.error))
            }
        }
    }

    /**
     * Fills the steps with those the services need, stores them under a new id, then runs the checks.
     */
    fun getServiceConfiguration(xTransactionId: String, steps: Steps, services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getServiceConfiguration", "services: ${services.joinToString(", ")}, xTransactionId: $xTransactionId")
        withToken({ callback.onFailure(it) }) { token ->
            when (val result = api.getServicesConfiguration(token, xTransactionId, services)) {
                is ApiResult.Success -> {
                    // Steps whose name matches no Step.Name, ignoring case, are dropped by toStep;
                    // the others overwrite the matching entry in steps.
                    result.response.steps.orEmpty().forEach { configuration ->
                        configuration.toStep()?.let { steps.set(it) }
                    }
                    // An existing id is kept, so a repeated call saves the same Steps under the
                    // same id.
                    if (steps.stepsID == null) {
                        steps.stepsID = UUID.randomUUID().toString()
                    }
                    sharedPreferencesUtils.saveSteps(steps)
                    // The reset flag is passed on; the reset pass arrives here with false, so it
                    // runs the checks instead of asking again.
                    trustedPhoneNumber(xTransactionId, steps, callback, resetSteps)
                }
                is ApiResult.Failure -> callback.onFailure(result.error)
            }
        }
    }

    /**
     * First of the checks: the trusted phone number, then the device activation. A step already
     * done is not checked again (reset marks them to do, and fetches the back end's statuses again).
     */
    fun trustedPhoneNumber(xTransactionId: String, steps: Steps, callback: UVSCallback<Steps>, resetSteps: Boolean) {
        verbose("trustedPhoneNumber", "xTransactionId: $xTransactionId, steps: $steps, reset: $resetSteps")
        // A reset asks the back end again: the car key step is known there only, not on the phone.
        val services = steps.serviceCodes
        // A reset with no service codes cannot ask the back end again, so it goes straight on to
        // the checks.
        if (resetSteps && !services.isNullOrEmpty()) {
            // The return keeps this pass from running the checks too; the second pass started here
            // runs them.
            getServiceConfiguration(xTransactionId, steps, services, false, callback)
            return
        }
        check(steps.trustedPhoneNumber, callback, { result ->
            authentProvider.getTrustedPhoneNumber {
                result(
                    when (it) {
                        is TrustedPhoneResult.Success ->
                            CheckerResult.Success(if (it.phone.isNotBlank()) Step.Status.ALREADY_DONE else Step.Status.TODO)
                        is TrustedPhoneResult.Failed -> CheckerResult.Failure(it.error.toUVSError())
                    }
                )
            }
        }) {
            // Reached only once the phone step is skipped or settled; a checker failure never gets
            // here.
            deviceActivation(steps, callback)
        }
    }

    private fun deviceActivation(steps: Steps, callback: UVSCallback<Steps>) {
        check(steps.deviceActivation, callback, { result ->
            authentProvider.isDeviceActivated {
                result(
                    when (it) {
                        is ActivatedDeviceResult.Success ->
                            CheckerResult.Success(if (it.isActivated) Step.Status.ALREADY_DONE else Step.Status.TODO)
                        is ActivatedDeviceResult.Failed -> CheckerResult.Failure(it.error.toUVSError())
                    }
                )
            }
        }) {
            debug("checks::done", "steps: $steps")
            // Saved again because check may have changed step statuses since the save in
            // getServiceConfiguration.
            sharedPreferencesUtils.saveSteps(steps)
            callback.onSuccess(steps)
        }
    }

    /**
     * Runs the checker of a step that is still to do, sets its status, then goes on; a failing
     * checker ends the request.
     */
    private fun check(step: Step?, callback: UVSCallback<Steps>, checker: ((CheckerResult) -> Unit) -> Unit, next: () -> Unit) {
        // Any status other than ALREADY_DONE runs the checker, and a null step counts as nothing
        // to do.
        if (step == null || step.status == Step.Status.ALREADY_DONE) {
            next()
            return
        }
        // next runs inside the checker's callback, so the chain goes on on whatever thread the
        // provider answers.
        checker { result ->
            debug("check::${step.name}", "result: $result")
            when (result) {
                is CheckerResult.Success -> {
                    step.status = result.status
                    // The checker's status replaces the step's own before the chain goes on.
                    next()
                }
                is CheckerResult.Failure -> callback.onFailure(result.error)
            }
        }
    }

    private fun withToken(onFailure: (com.obreno.mmx.uvs.model.UVSError) -> Unit, request: suspend (String) -> Unit) {
        // The request runs in scope only after a token arrives; a token failure calls onFailure
        // directly, outside the scope.
        authentProvider.getCVSToken { token ->
            when (token) {
                is TokenResult.Success -> scope.launch { request(token.token) }
                is TokenResult.Failed -> onFailure(token.error)
            }
        }
    }

    private fun ServiceConfiguration.StepConfiguration.toStep(): Step? {
        // A null return makes getServiceConfiguration drop the step.
        val stepName = Step.Name.values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: return null
        val stepStatus = Step.Status.values().firstOrNull { it.name.equals(status, ignoreCase = true) } ?: Step.Status.TODO
        // A missing order becomes 0.
        return Step(stepName, stepStatus, order ?: 0)
    }
}
