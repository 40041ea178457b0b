/*
 * Pairs a CGUConfirmState with an optional CGUConfirmResult and CGUConfirmFailure, both null by
 * default.
 */
package com.base.domain.entities

data class CGUConfirm(
    val state: CGUConfirmState,
    val cguConfirmResult: CGUConfirmResult? = null,
    val cguConfirmFailure: CGUConfirmFailure? = null,
)
