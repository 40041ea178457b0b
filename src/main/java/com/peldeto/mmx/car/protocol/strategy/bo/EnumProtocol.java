/*
 * Fixed set of protocol identifiers, with NONE among them.
 */
package com.peldeto.mmx.car.protocol.strategy.bo;

public enum EnumProtocol {
    NONE,
    SMARTAPPS_V1,
    SMARTAPPS_V2,
    BTA2,
    CYCLING
}
