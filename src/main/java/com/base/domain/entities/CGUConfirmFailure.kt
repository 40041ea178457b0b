/*
 * Carries a nullable error code and a nullable error label that has a default.
 */
package com.base.domain.entities

data class CGUConfirmFailure (
    val errorCode: Int?,
    val errorLabel: String? = "",
)
