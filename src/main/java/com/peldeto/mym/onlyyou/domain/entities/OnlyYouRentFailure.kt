/*
 * Error details held by OnlyYouRent: a nullable code and an optional, nullable label.
 */
package com.peldeto.mym.onlyyou.domain.entities

data class OnlyYouRentFailure(
    val errorCode: Int?,
    val errorLabel: String? = ""
)
