/*
 * Holds a presentation error: a nullable numeric code and an optional, nullable label.
 */
package com.peldeto.mym.onlyyou.domain.entities

data class OnlyYouPresentationFailure(
    val errorCode: Int?,
    val errorLabel: String? = "")
