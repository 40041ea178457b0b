/*
 * Vehicle powertrain kinds: battery electric, plug-in hybrid, combustion, or UNKNOWN.
 */
package com.base.features.remote.model

enum class RemoteServiceType {
    BEV,
    PHEV,
    ICE,
    UNKNOWN
}
