/*
 * Fetches the activation steps of a car association from the PIMS backend and returns them as a
 * domain StepsMYM result, turning the callback-based pims.get into a suspend function. getSteps
 * sends a request map and parses the untyped response into PimsResponse<StepStatus>. It then
 * copies into a Steps object each step whose status and order are both present, mapping the status
 * string through getStepStatus. Each branch of the callback resumes the continuation once, with
 * success, Unknown or Failure. isNeedRefresh is a plain flag that clear() resets to false while
 * holding the instance lock.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.ActivationStepsDataSource
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.toMym
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.StepStatus
import com.base.utils.Result
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Endpoint name given to pims.get; the three keys after it form the request body of getSteps.
 */
private const val API_PIMS_SUBSCRIPTION_STEPS = "pims.subscription.steps"
private const val CAR_ASSOCIATION_ID = "carAssociationID"
private const val RESET_STEPS = "resetSteps"
private const val STEPS_STATUS = "stepsStatus"
private const val TODO = "todo"
private const val ALREADY_DONE = "alreadyDone"

class ActivationStepsDataSourceImpl(private val pims: PIMSInterface) :
    ActivationStepsDataSource {


    /**
     * Part of the data source interface; within this class it is only written, set back to false
     * by clear().
     */
    override var isNeedRefresh: Boolean = false


    /**
     * The caller stays suspended until the PIMS callback resumes the continuation. forceRefresh is
     * sent as resetSteps, and stepsStatus always asks for "All".
     */
    override suspend fun getSteps(
        vin: String,
        carAssociationId: String,
        forceRefresh: Boolean
    ): Result<StepsMYM> = suspendCancellableCoroutine { cancellableContinuation ->
        val body = hashMapOf<String, Any>(
            CAR_ASSOCIATION_ID to carAssociationId,
            RESET_STEPS to forceRefresh,
            STEPS_STATUS to "All"
        )
        MyMLogger.d(LogCategory.PIMS, "Fetch activation steps with forceRefresh = $forceRefresh")
        pims.get(API_PIMS_SUBSCRIPTION_STEPS, body) { response ->
            MyMLogger.d(LogCategory.PIMS, "Fetch activation steps response : $response")
            // The response is turned back into JSON and read again with a TypeToken, so Gson keeps
            // the StepStatus type argument of the generic PimsResponse, which a plain class
            // literal would erase.
            val gson = Gson().toJson(response)
            val typeToken = object : TypeToken<PimsResponse<StepStatus>>() {}.type
            val pimsResponse: PimsResponse<StepStatus> = Gson().fromJson(gson, typeToken)

            // Success is decided by isPimsSuccess on the status; within that branch a null result
            // resumes with Unknown and a null stepsID also resumes with Unknown.
            if (pimsResponse.status.isPimsSuccess()) {
                // success
                pimsResponse.result?.let { stepStatus ->
                    stepStatus.stepsID?.let { stepsId ->
                        val steps = Steps(
                            vin = vin,
                            carAssociationId = carAssociationId,
                            stepsID = stepsId
                        )
                        // Trusted Phone
                        stepStatus.trustedPhone?.let { trustedPhone ->
                            if (trustedPhone.status != null && trustedPhone.order != null) {
                                // A step is set only when both its status and its order are
                                // non-null; otherwise that property of steps is left as Steps
                                // built it. Example: trustedPhone with status "alreadyDone" and
                                // order 1 gives Step(TRUSTED_PHONE, ALREADY_DONE, 1).
                                steps.trustedPhoneNumber = Step(
                                    Step.Name.TRUSTED_PHONE,
                                    getStepStatus(trustedPhone.status),
                                    trustedPhone.order
                                )
                            }
                        }
                        // Device activation
                        stepStatus.deviceActivation?.let { deviceActivation ->
                            if (deviceActivation.status != null && deviceActivation.order != null) {
                                // Same pattern as the trusted phone step, with the
                                // DEVICE_ACTIVATION name.
                                steps.deviceActivation = Step(
                                    Step.Name.DEVICE_ACTIVATION,
                                    getStepStatus(deviceActivation.status),
                                    deviceActivation.order
                                )
                            }
                        }
                        // Medium car key
                        stepStatus.mediumCarKey?.let { mediumCarKey ->
                            if (mediumCarKey.status != null && mediumCarKey.order != null) {
                                steps.mediumCarKey = Step(
                                    Step.Name.MEDIUM_CAR_KEY,
                                    getStepStatus(mediumCarKey.status),
                                    mediumCarKey.order
                                )
                            }
                        }
                        // Answer secret questions
                        stepStatus.answerSecretQuestions?.let { answerSecretQuestions ->
                            if (answerSecretQuestions.status != null && answerSecretQuestions.order != null) {
                                steps.answerSecretQuestions = Step(
                                    Step.Name.ANSWER_SECRET_QUESTIONS,
                                    getStepStatus(answerSecretQuestions.status),
                                    answerSecretQuestions.order
                                )
                            }
                        }
                        // High strong ID
                        stepStatus.highStrongId?.let { highStrongId ->
                            if (highStrongId.status != null && highStrongId.order != null) {
                                // The six optional steps are checked separately, so any mix of
                                // them may be present in the result.
                                steps.highStrongId = Step(
                                    Step.Name.HIGH_STRONG_ID, getStepStatus(highStrongId.status),
                                    highStrongId.order
                                )
                            }
                        }
                        // High partial strong ID
                        stepStatus.highPartialStrongId?.let { highPartialStrongId ->
                            if (highPartialStrongId.status != null && highPartialStrongId.order != null) {
                                steps.highPartialStrongId = Step(
                                    Step.Name.HIGH_PARTIAL_STRONG_ID, getStepStatus(
                                        highPartialStrongId.status
                                    ), highPartialStrongId.order
                                )
                            }
                        }

                        // Done
                        MyMLogger.d(LogCategory.PIMS, "Fetch activation steps result $steps")
                        // The filled Steps is converted with toMym before being wrapped in
                        // Success.
                        cancellableContinuation.resume(Result.Success(steps.toMym()))
                    } ?: run {
                        // Reached when a result is present but its stepsID is null, so no Steps
                        // can be built.
                        MyMLogger.e(LogCategory.PIMS, "Some Field in the steps are null $stepStatus")
                        cancellableContinuation.resume(Result.Unknown())
                    }
                } ?: cancellableContinuation.resume(Result.Unknown())
                // Leaves only the callback lambda, not getSteps, whose result comes from the
                // continuation.
                return@get
            } else {
                // A failed status with an error object becomes Failure carrying that error's code
                // and label. Without one, the raw response is logged and the caller gets Unknown.
                pimsResponse.error?.let { error ->
                    MyMLogger.e(LogCategory.PIMS, "Activation steps fetched with error : $error")
                    cancellableContinuation.resume(
                        Result.Failure(
                            error.code,
                            error.label
                        )
                    )
                } ?: run {
                    MyMLogger.e(LogCategory.PIMS, "Activation steps fetched with error : $response")
                    cancellableContinuation.resume(Result.Unknown())
                }
            }
        }
    }

    fun getStepStatus(statusStr: String): Step.Status {
        return if (statusStr == TODO) {
            Step.Status.TODO
        } else if (statusStr == ALREADY_DONE) {
            Step.Status.ALREADY_DONE
        } else {
            Step.Status.TODO
        }
    }

    override fun clear() {
        // Locks on this instance; getSteps takes no lock, so it is not ordered against clear().
        synchronized(this) {
            MyMLogger.d(LogCategory.PIMS, "Clear Activation Steps ")
            this.isNeedRefresh = false
        }
    }
}
