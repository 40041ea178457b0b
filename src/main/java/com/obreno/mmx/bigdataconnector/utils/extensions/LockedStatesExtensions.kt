package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.bigdataconnector.api.responses.LockedStatesResponse

/**
 * Indicates whether the vehicle is locked or not.
 *
 * Possible states include [LockedStatesResponse.LOCKED] and [LockedStatesResponse.SUPER_LOCKED].
 */
internal fun List<LockedStatesResponse>.isLocked(): Boolean {

    // Either state counts as locked, and an empty list gives false.
    return contains(LockedStatesResponse.LOCKED) || contains(LockedStatesResponse.SUPER_LOCKED)
}
