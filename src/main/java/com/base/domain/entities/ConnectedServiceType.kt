/*
 * Lists nine connected-service kinds, whose constant names are used exactly as declared.
 */
package com.base.domain.entities

enum class ConnectedServiceType {
    VehicleData,
    Raccess,
    NavCo,
    Zar,
    NavCoZar,
    RLev,
    tmts,
    Dimbo,
    Dscp
}
