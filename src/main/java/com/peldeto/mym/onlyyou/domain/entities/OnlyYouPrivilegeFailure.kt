/*
 * Error details held by OnlyYouPrivilege: a nullable code and an optional, nullable label.
 */
package com.peldeto.mym.onlyyou.domain.entities

data class OnlyYouPrivilegeFailure(
    val errorCode: Int?,
    val errorLabel: String? = ""
)
