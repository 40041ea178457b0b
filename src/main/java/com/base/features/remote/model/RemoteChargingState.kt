/*
 * States a charging session can be in, as held by RemoteChargingInformation.
 */
package com.base.features.remote.model

enum class RemoteChargingState {
    DISCONNECTED,
    INPROGRESS,
    FAILURE,
    STOPPED,
    FINISHED,
    UNKNOWN
}
