/*
 * Lists three states saying whether a vehicle is connected or not shown.
 */
package com.base.domain.entities

enum class O2XVehicleState {
    CONNECTED,
    NOT_CONNECTED,
    NOT_SHOWN
}
