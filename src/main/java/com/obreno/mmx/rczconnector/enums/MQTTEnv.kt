package com.obreno.mmx.rczconnector.enums

/**
 * The MQTT broker environment of the remote services.
 */
enum class MQTTEnv {
    PREPROD,
    PROD
}
