package com.peldeto.mym.onlyyou.domain.entities

/**
 * This enum class holds onlyyou states to notify the app
 * in case of ERROR and SUCCESS.
 */

enum class OnlyYouAccessoriesState {
    /**
     * There are only two outcomes, with no loading or empty state.
     */
    SUCCESS,
    ERROR;
}
