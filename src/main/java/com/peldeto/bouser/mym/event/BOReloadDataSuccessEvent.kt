/*
 * Data event bundling a user merge object, an optional dealer and a list of cars; carBOs defaults
 * to an empty list, and both later fields are mutable.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent

data class BOReloadDataSuccessEvent(val userMergeBO: UserMergeBO,
                                    var userDealerAPV: DealerBO?,
                                    var carBOs: List<UserCarMergeBO> = listOf()): AbstractEvent()
