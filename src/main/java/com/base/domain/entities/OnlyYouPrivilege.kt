/*
 * Holds privilege text and image as nullable strings, each defaulting to empty.
 */
package com.base.domain.entities

data class OnlyYouPrivilege(
    val description : String? = "",
    val image: String? = "",
    val title: String? = ""
)
