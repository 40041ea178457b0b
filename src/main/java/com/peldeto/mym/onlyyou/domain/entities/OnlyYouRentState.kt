/*
 * Outcome flag stored in OnlyYouRent.state, limited to SUCCESS or ERROR.
 */
package com.peldeto.mym.onlyyou.domain.entities

enum class OnlyYouRentState {
    SUCCESS, ERROR
}
