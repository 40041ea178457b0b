/*
 * Event carrying one non-null merged vehicle record, built on the error-event base type.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent

data class BOGetVehicleInfoSuccessEvent(val userCar: UserCarMergeBO):AbstractErrorEvent()
