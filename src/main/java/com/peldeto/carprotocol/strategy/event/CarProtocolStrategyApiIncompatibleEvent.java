package com.peldeto.carprotocol.strategy.event;

/**
 * A car protocol back end no longer accepts this version of its API.
 */
public class CarProtocolStrategyApiIncompatibleEvent {
}
