/*
 * Event carrying an email, a vin and a mutable list of merged contract records, any of which may
 * be null.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent

data class BOGetUserContractBTASuccessEvent(
    val userEmail: String?,
    val vin: String?,
    val contractBOs: MutableList<UserContractMergeBO>?
) : AbstractEvent()
