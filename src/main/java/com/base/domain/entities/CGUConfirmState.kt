/*
 * A two-valued status, SUCCESS or ERROR, that CGUConfirm carries as its state.
 */
package com.base.domain.entities

enum class CGUConfirmState {
    SUCCESS,
    ERROR
}
