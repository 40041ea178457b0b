/*
 * Converts a preconditioning schedule business object into RemotePrecondScheduling. It copies
 * hour, minutes, enabled flag, recurrence and slot as they are and maps only the day list.
 */
package com.base.data.datasources.boModels

import com.base.features.remote.model.RemoteDays
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemoteRecurrence

data class RemotePrecondSchedulingBO(
    var occurence: List<RemoteDaysBO>,
    var hour: Int,
    val minutes: Int,
    var isEnabled: Boolean,
    val recurrence: RemoteRecurrence?,
    val slot: Int
) {
    fun toRemotePrecondScheduling(): RemotePrecondScheduling {
        val mappedOccurrence = arrayListOf<RemoteDays>()
        // Each day goes through toRemoteDays into a new list in the same order, and an empty
        // occurence gives an empty list.
        occurence.forEach {
            mappedOccurrence.add(it.toRemoteDays())
        }
        return RemotePrecondScheduling(
            occurrence = mappedOccurrence,
            hour = hour,
            minutes = minutes,
            isEnabled = isEnabled,
            recurrence = recurrence,
            slot = slot
        )
    }
}
