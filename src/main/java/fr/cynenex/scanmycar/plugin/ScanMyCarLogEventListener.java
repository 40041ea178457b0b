package fr.cynenex.scanmycar.plugin;

import android.os.Bundle;

/**
 * Receives ScanMyCar's log events (a name and its parameters) for the host app's analytics.
 */
public interface ScanMyCarLogEventListener {
    void handleLogEvent(String eventName, Bundle params);
}
