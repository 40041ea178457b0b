/*
 * Describes each setup step's state, one nullable field per step, and Gson reads it from JSON
 * under the SerializedName keys.
 */
package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName keys, not the property names, set the JSON keys, so a property can be renamed
 * without changing the JSON format.
 */
data class StepStatus(
    @SerializedName("stepsID")
    val stepsID: String? = null,
    @SerializedName("mediumCarKey")
    val mediumCarKey: MediumCarKey? = null,
    @SerializedName("deviceActivation")
    val deviceActivation: DeviceActivation? = null,
    @SerializedName("environment")
    val environment: String? = null,
    @SerializedName("trustedPhone")
    val trustedPhone: TrustedPhone? = null,
    @SerializedName("answerSecretQuestions")
    val answerSecretQuestions: AnswerSecretQuestions? = null,
    @SerializedName("highPartialStrongId")
    val highPartialStrongId: HighPartialStrongId? = null,
    @SerializedName("highStrongId")
    val highStrongId: HighStrongId? = null
)
