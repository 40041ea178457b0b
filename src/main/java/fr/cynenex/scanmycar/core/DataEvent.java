package fr.cynenex.scanmycar.core;

/**
 * Data sent with an event.
 */
public abstract class DataEvent {
    public abstract Object getPayload();
}
