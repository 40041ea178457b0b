/*
 * Lets callers read or set a logout reason's optional error message without knowing its subclass.
 */
package com.base.authentication.domain.entities

interface LogoutReasonWithErrorMessage {
    var errorMsg: String?
}
