/*
 * Holds names for remote charge events and converts a RemotePrecondScheduling into a string-keyed
 * map.
 */
@file:JvmName("RemoteVehicleInformationKt")

package com.base.features.remote.model

const val PIMS_REMOTE_CHARGE_FINISHED = "remoteChargeFinished"

const val PIMS_REMOTE_CHARGE_INTERRUPTED = "remoteChargeInterrupted"

fun RemotePrecondScheduling.toMap(): HashMap<String, Any> {
    return HashMap<String, Any>().apply {
        put("hour", hour)
        put("minute", minutes)
        put("isEnabled", isEnabled)
        // A null recurrence is stored as an empty string, so the key is always present.
        put("recurrence", recurrence?.toString() ?: "")
        put("occurrence", occurrence.map { it.toString() })
        put("slot", slot)
    }
}
