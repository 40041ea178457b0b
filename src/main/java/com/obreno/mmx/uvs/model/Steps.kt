package com.obreno.mmx.uvs.model

/**
 * The steps asked for one car association, vin or list of services, stored under stepsID.
 */
data class Steps(
    var trustedPhoneNumber: Step? = null,
    var deviceActivation: Step? = null,
    var answerSecretQuestions: Step? = null,
    var mediumCarKey: Step? = null,
    var highStrongId: Step? = null,
    var highPartialStrongId: Step? = null,
    var vin: String? = null,
    var carAssociationId: String? = null,
    var serviceCodes: List<String>? = null,
    var stepsID: String? = null
) {
    /**
     * The steps that are set, in their order.
     */
    val steps: List<Step>
        get() = listOfNotNull(
            trustedPhoneNumber,
            deviceActivation,
            answerSecretQuestions,
            mediumCarKey,
            highStrongId,
            highPartialStrongId
        ).sortedBy { it.order }

    val toDoSteps: List<Step>
        get() = steps.filter { it.status != Step.Status.ALREADY_DONE }

    val nextToDoStep: Step?
        get() = toDoSteps.firstOrNull()

    /**
     * Sets the step of the given name (a step the configuration asks for).
     */
    fun set(step: Step) {
        when (step.name) {
            Step.Name.TRUSTED_PHONE -> trustedPhoneNumber = step
            Step.Name.DEVICE_ACTIVATION -> deviceActivation = step
            Step.Name.MEDIUM_CAR_KEY -> mediumCarKey = step
            Step.Name.ANSWER_SECRET_QUESTIONS -> answerSecretQuestions = step
            Step.Name.HIGH_STRONG_ID -> highStrongId = step
            Step.Name.HIGH_PARTIAL_STRONG_ID -> highPartialStrongId = step
        }
    }
}
