package com.obreno.mmx.longrangeremote.enums

/**
 * The kind of remote command a failure is reported for.
 */
enum class RemoteType {
    CHARGING,
    PRECONDITIONING
}
