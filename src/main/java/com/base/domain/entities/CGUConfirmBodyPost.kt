/*
 * Holds a single gtc flag, which is true unless a caller passes false.
 */
package com.base.domain.entities

data class CGUConfirmBodyPost(
    val gtc: Boolean = true,
)
