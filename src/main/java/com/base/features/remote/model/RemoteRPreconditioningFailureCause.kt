/*
 * Reasons a remote preconditioning request can fail, plus UNKNOWN.
 */
package com.base.features.remote.model

enum class RemoteRPreconditioningFailureCause {
    DEFECT,
    DOOR_OPENED,
    LOW_BATTERY,
    LOW_FUEL_LEVEL,
    TOO_MANY_UNUSED_PROG,
    UNKNOWN
}
