/*
 * Error event for a profile update that keeps the submitted user record and tells whether the
 * inherited error code is one of four field errors.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent

data class BOUpdateUserProfileErrorEvent(val userBO: UserMergeBO) : AbstractErrorEvent() {

    /**
     * This is not a constructor property, so the data class's equals, hashCode and copy ignore it.
     */
    var errors: MutableList<Int>? = null

    companion object {
        const val ERROR_CIVILITY = 70
        const val ERROR_BIRTHDAY = 71
        const val ERROR_PHONE = 72
        const val ERROR_MOBILE = 73
    }

    /**
     * This is true only for codes 70 to 73; for example, errorCode 72 gives true and 74 gives
     * false, whatever errors holds.
     */
    val isErrorFields: Boolean
        get() = errorCode == ERROR_CIVILITY || errorCode == ERROR_BIRTHDAY || errorCode == ERROR_PHONE || errorCode == ERROR_MOBILE
}
