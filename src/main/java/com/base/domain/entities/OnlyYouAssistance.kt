/*
 * Holds a description, image and title as nullable strings, each defaulting to empty.
 */
package com.base.domain.entities

data class OnlyYouAssistance(
    val description : String? = "",
    val image: String? = "",
    val title: String? = ""
)
