package com.peldeto.mmx.car.protocol.strategy.exception;

/**
 * No car protocol is known for the vehicle.
 */
public class UnknownCarException extends Exception {

    public UnknownCarException(String vin) {
        super("No car protocol known for vehicle " + vin);
    }
}
