/*
 * Groups the three tokens exchanged by a refresh; any of them may be null.
 */
package com.base.authentication.domain.entities

data class Tokens(
    val mymToken: String?,
    val customerAtToken: String?,
    val cvsToken: String?
)
