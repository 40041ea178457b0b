/*
 * Event class that holds a single non-null Vin value as its payload.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.rest.mapping.Vin
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent

class BOGetVinSuccessEvent(val vin: Vin) : AbstractErrorEvent()
