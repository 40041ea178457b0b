package com.base.domain.entities

import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps

/**
 * Arguments are positional, so their order must match the StepsMYM constructor. Null sub-steps and
 * null list entries stay null, which keeps list positions.
 */
fun Steps.toMym() : StepsMYM {
    return StepsMYM(
        trustedPhoneNumber?.toMym(),
        deviceActivation?.toMym(),
        answerSecretQuestions?.toMym(),
        mediumCarKey?.toMym(),
        highStrongId?.toMym(),
        highPartialStrongId?.toMym(),
        vin,
        carAssociationId,
        serviceCodes,
        stepsID,
        nextToDoStep?.toMym(),
        steps.map { it?.toMym() },
        toDoSteps.map { it?.toMym() }
    )
}

/**
 * Exhaustive when with no else, so a new Step.Status constant fails compilation here instead of
 * mapping silently.
 */
fun Step.Status.toMym() = when (this) {
    Step.Status.TODO -> StepMYM.StatusMYM.TODO
    Step.Status.ALREADY_DONE -> StepMYM.StatusMYM.ALREADY_DONE
}

fun Step.Name.toMym() = when (this) {
    Step.Name.TRUSTED_PHONE -> StepMYM.NameMYM.TRUSTED_PHONE
    Step.Name.DEVICE_ACTIVATION -> StepMYM.NameMYM.DEVICE_ACTIVATION
    Step.Name.MEDIUM_CAR_KEY -> StepMYM.NameMYM.MEDIUM_CAR_KEY
    Step.Name.ANSWER_SECRET_QUESTIONS -> StepMYM.NameMYM.ANSWER_SECRET_QUESTIONS
    Step.Name.HIGH_STRONG_ID -> StepMYM.NameMYM.HIGH_STRONG_ID
    Step.Name.HIGH_PARTIAL_STRONG_ID -> StepMYM.NameMYM.HIGH_PARTIAL_STRONG_ID
}

/**
 * A null status stays null; name is always mapped.
 */
fun Step.toMym() =
    StepMYM(
        name.toMym(),
        status?.toMym(),
        order
    )
