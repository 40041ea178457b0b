package com.obreno.mmx.rczconnector.enums

/**
 * The kind of message received from the remote services, one per command and the state messages.
 */
enum class RemoteResponseType {
    CHARGING_REMOTE_RESPONSE,
    DOORS_REMOTE_RESPONSE,
    HORN_REMOTE_RESPONSE,
    LIGHTS_REMOTE_RESPONSE,
    PRECONDITIONING_REMOTE_RESPONSE,
    WAKE_UP_REMOTE_RESPONSE,
    STATE_REMOTE_RESPONSE,
    VEHICLE_STATE_REMOTE_RESPONSE
}
