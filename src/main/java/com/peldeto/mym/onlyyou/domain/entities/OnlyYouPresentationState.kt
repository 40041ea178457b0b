/*
 * Two-valued outcome flag, SUCCESS or ERROR, carrying no further detail.
 */
package com.peldeto.mym.onlyyou.domain.entities

enum class OnlyYouPresentationState {
    SUCCESS, ERROR
}
