/*
 * Error code and optional label for a failed accessories load.
 */
package com.peldeto.mym.onlyyou.domain.entities

data class OnlyYouAccessoriesFailure (
    val errorCode: Int?,
    val errorLabel: String? = null
)
