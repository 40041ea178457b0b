package fr.cynenex.scanmycar.plugin;

import java.util.Map;

/**
 * Receives the consultation's tagging: "pageName", and for a click "eventCategory",
 * "eventAction" and "eventLabel".
 */
public interface ScanMyCarAnalyticsListener {
    void handleAnalyticsEvent(Map<Object, Object> taggingInfos);
}
