/*
 * General two-valued outcome flag, SUCCESS or ERROR, with no attached data.
 */
package com.peldeto.mym.onlyyou.domain.entities

enum class OnlyYouState {
    SUCCESS, ERROR
}
