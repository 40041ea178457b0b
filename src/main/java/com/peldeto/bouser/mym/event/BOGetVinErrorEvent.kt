/*
 * Error event class that declares no fields or members of its own.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent

class BOGetVinErrorEvent : AbstractErrorEvent()
