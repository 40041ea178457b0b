package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Event when the car protocol back office no longer accepts this version of the application.
 */
public class BOApiIncompatible {
}
