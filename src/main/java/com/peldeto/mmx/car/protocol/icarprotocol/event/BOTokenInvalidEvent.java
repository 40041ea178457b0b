package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Event when the car protocol back office rejects the token of the user.
 */
public class BOTokenInvalidEvent {
}
