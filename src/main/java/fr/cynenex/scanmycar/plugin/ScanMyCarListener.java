package fr.cynenex.scanmycar.plugin;

import fr.cynenex.scanmycar.core.DataEvent;

/**
 * Receives ScanMyCar's events; dataEvent is null for events without data.
 */
public interface ScanMyCarListener {
    void handleEvent(Event event, DataEvent dataEvent);
}
