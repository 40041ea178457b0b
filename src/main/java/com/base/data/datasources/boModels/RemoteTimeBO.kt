/*
 * Holds hours and minutes for conversion to a time string.
 */
package com.base.data.datasources.boModels

import com.base.utils.getPeriodOfTimeFromString

data class RemoteTimeBO(val hours: Int, val minutes: Int) {
    fun toRemoteTimeString():String {
        // The input is unpadded, so 7 and 5 give "7:5".
        return getPeriodOfTimeFromString("$hours:$minutes")
    }
}
