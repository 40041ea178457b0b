package com.obreno.mmx.longrangeremote.enums

/**
 * The server environment LongRangeRemote is configured for (MQTT broker and vehicle data).
 */
enum class Environment {
    DEV,
    PREPROD,
    PROD
}
