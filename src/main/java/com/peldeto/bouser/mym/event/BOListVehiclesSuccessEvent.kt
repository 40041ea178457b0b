/*
 * Event with an email and vehicle records; userCars starts empty by default and can be reassigned
 * later.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent

data class BOListVehiclesSuccessEvent(val userEmail: String, var userCars: List<UserCarMergeBO> = emptyList()) : AbstractEvent()
