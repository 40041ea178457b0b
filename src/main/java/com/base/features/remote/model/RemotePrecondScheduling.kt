/*
 * One preconditioning schedule entry: days, hour, minutes, enabled flag, optional recurrence and
 * slot.
 */
package com.base.features.remote.model

data class RemotePrecondScheduling(
    var occurrence: List<RemoteDays>,
    var hour: Int,
    val minutes: Int,
    var isEnabled: Boolean,
    val recurrence: RemoteRecurrence?,
    val slot: Int
)
