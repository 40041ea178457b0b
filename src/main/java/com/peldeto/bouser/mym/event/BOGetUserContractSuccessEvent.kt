/*
 * Event carrying a user email, a VIN and a contract list, each of them nullable.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent

class BOGetUserContractSuccessEvent(val userEmail: String?, val vin: String?, val contractBOs: List<UserContractMergeBO>?) : AbstractEvent()
