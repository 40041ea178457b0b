/*
 * Maps incoming event strings to the two remote charge event types, returning null for anything
 * unrecognised.
 */
package com.base.features.remote.model

import com.peldeto.mym.utilities.NotificationSetting

enum class RemoteEventType(val value: String) {
    REMOTE_CHARGE_INTERRUPTED("remoteChargeInterrupted"),
    REMOTE_CHARGE_FINISHED("remoteChargeFinished");


    companion object {
        /**
         * Matches, in order, a literal charge-ended name, a NotificationSetting constant, then
         * each enum's own value; e.g. "remoteChargeFinished" yields REMOTE_CHARGE_FINISHED.
         */
        fun createRemoteEventType(value: String): RemoteEventType? {
            return when {
                value == "CHARGE_ENDED_NOTIFICATION" -> REMOTE_CHARGE_FINISHED
                value == NotificationSetting.CHARGE_INTERRUPTION_NOTIFICATION -> REMOTE_CHARGE_INTERRUPTED
                value == REMOTE_CHARGE_INTERRUPTED.value -> REMOTE_CHARGE_INTERRUPTED
                value == REMOTE_CHARGE_FINISHED.value -> REMOTE_CHARGE_FINISHED
                else -> null
            }
        }
    }
}
