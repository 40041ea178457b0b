/*
 * Error code and label for a failed only-you load.
 */
package com.peldeto.mym.onlyyou.domain.entities

data class OnlyYouFailure (
    val errorCode: Int?,
    val errorLabel: String? = ""
)
