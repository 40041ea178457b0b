/*
 * Maps abbreviated data-layer weekday constants to the full-name RemoteDays values, one to one.
 */
package com.base.data.datasources.boModels

import com.base.features.remote.model.RemoteDays

enum class RemoteDaysBO {
    SUN,
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT;

    /**
     * The when covers every constant, so a new entry will not compile until it gets a mapping
     * here.
     */
    fun toRemoteDays(): RemoteDays {
        return when (this) {
            SUN -> RemoteDays.SUNDAY
            MON -> RemoteDays.MONDAY
            TUE -> RemoteDays.TUESDAY
            WED -> RemoteDays.WEDNESDAY
            THU -> RemoteDays.THURSDAY
            FRI -> RemoteDays.FRIDAY
            SAT -> RemoteDays.SATURDAY
        }
    }

}
