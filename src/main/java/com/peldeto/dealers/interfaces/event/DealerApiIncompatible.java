package com.peldeto.dealers.interfaces.event;

/**
 * Event when the dealers back office no longer accepts this version of the application.
 */
public class DealerApiIncompatible {
}
