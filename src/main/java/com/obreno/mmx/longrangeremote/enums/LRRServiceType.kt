package com.obreno.mmx.longrangeremote.enums

/**
 * Kind of electrified vehicle the remote services apply to.
 */
enum class LRRServiceType {
    ELECTRIC,
    HYBRID,
    UNKNOWN
}
