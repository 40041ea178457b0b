/*
 * Kinds of remote command that RemoteCommandResult reports.
 */
package com.base.features.remote.model

enum class RemoteCommandType {

    HORN,
    LIGHT,
    LOCK,
    UNLOCK,
    CHARGE_DEFERRED,
    CHARGE_START,
    CHARGE_SCHEDULE,
    PRECONDITIONING_START,
    PRECONDITIONING_STOP,
    PRECONDITIONING_SCHEDULE,
    NONE;

    /**
     * True only for HORN, LIGHT, LOCK and UNLOCK; charging, preconditioning and NONE give false.
     */
    fun isRemoteAccessCommand(): Boolean {
        return when (this) {
            HORN, LIGHT, LOCK, UNLOCK -> true
            else -> false
        }
    }
}
