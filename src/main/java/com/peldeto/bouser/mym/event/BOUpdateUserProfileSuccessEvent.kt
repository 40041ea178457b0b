/*
 * Success event that keeps its user record private and exposes it read-only through userBO, which
 * may be null.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent

data class BOUpdateUserProfileSuccessEvent(private val userMergeBO:UserMergeBO?) : AbstractEvent() {

    val userBO: UserMergeBO?
        get() = userMergeBO
}
