/*
 * Presentation state with an optional document URL and an optional nested presentation.
 */
package com.peldeto.mym.onlyyou.domain.entities

data class OnlyYouPresentation(
    val state: OnlyYouPresentationState,
    val documentUrl: String? = null,
    val onlyYouPresentation: OnlyYouPresentation? = null
)
