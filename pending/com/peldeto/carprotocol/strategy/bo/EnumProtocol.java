/*
 * Enumerates the protocol identifiers a vehicle can be associated with.
 */
package com.peldeto.carprotocol.strategy.bo;

public enum EnumProtocol {
    NONE,
    SMARTAPPS_V1,
    BTA2,
    CYCLING
}
