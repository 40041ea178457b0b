/*
 * Plain event carrying one response record; as a non-data class, it compares by identity.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.SFIDResponseBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent

class SFIDDetailsSuccessEvent(val SFIDResponseBO: SFIDResponseBO):AbstractEvent()
