package com.obreno.mmx.uvs.model

/**
 * One step a user must go through before using a service; status is null until it is known.
 */
data class Step(
    val name: Name,
    var status: Status?,
    val order: Int
) {
    enum class Name {
        TRUSTED_PHONE,
        DEVICE_ACTIVATION,
        MEDIUM_CAR_KEY,
        ANSWER_SECRET_QUESTIONS,
        HIGH_STRONG_ID,
        HIGH_PARTIAL_STRONG_ID
    }

    enum class Status {
        TODO,
        ALREADY_DONE
    }
}
