package com.base.domain.entities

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

        val steps: List<StepMYM> = emptyList(),

        val toDoSteps: List<StepMYM> = emptyList()
)
