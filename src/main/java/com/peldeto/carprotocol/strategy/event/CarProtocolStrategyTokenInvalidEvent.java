package com.peldeto.carprotocol.strategy.event;

/**
 * A car protocol back end refused the user's token.
 */
public class CarProtocolStrategyTokenInvalidEvent {
}
