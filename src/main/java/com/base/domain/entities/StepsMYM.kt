/*
 * Holds a set of verification steps, vehicle and service identifiers, and the step lists. It is
 * built from the Steps model by converting each nested Step, along with its name and its status,
 * to the matching MYM type.
 */
package com.base.domain.entities

import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps

data class StepsMYM(
        val trustedPhoneNumber: StepMYM? = null,

        val deviceActivation: StepMYM? = null,

        val answerSecretQuestions: StepMYM? = null,

        val mediumCarKey: StepMYM? = null,

        val highStrongId: StepMYM? = null,

        val highPartialStrongId: StepMYM? = null,

        val vin: String? = null,

        val carAssociationId: String? = null,

        val serviceCodes: List<String>? = null,

        val stepsID: String? = null,

        val nextToDoStep: StepMYM? = null,

        val steps: List<StepMYM?> = emptyList(),

        val toDoSteps: List<StepMYM?> = emptyList()
)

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
 * Unlike StepMYM.toMMX, no default applies here: name is converted without a null check, a null
 * status stays null, and order is copied as is.
 */
fun Step.toMym() =
    StepMYM(
        name.toMym(),
        status?.toMym(),
        order
    )
