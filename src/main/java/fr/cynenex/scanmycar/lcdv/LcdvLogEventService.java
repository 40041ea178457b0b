package fr.cynenex.scanmycar.lcdv;

import android.os.Bundle;

import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.ScanMyCarLogEventListener;

import java.util.Map;

/**
 * Sends the LCDV resolution events to the log event listener that the host app set on ScanMyCar.
 * Events are dropped while no listener is set.
 */
public class LcdvLogEventService {
    private static LcdvLogEventService instance;

    public static LcdvLogEventService getInstance() {
        if (instance == null) {
            instance = new LcdvLogEventService();
        }
        return instance;
    }

    /**
     * The event is named by eventCode; its parameters are the type, the resolved values, the two
     * log lines and the LCDV itself.
     */
    public void pushEvent(LcdvLogEventKey eventCode, LcdvLogEventType eventType, Map<String, String> lcdvResolverResult, String groupRulesValue, String attributes, String lcdvData) {
        ScanMyCarLogEventListener listener = ScanMyCar.getInstance().getScanMyCarLogEventListener();
        if (listener == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("type", eventType.name());
        params.putString("lcdv", lcdvData);
        params.putString("result", String.valueOf(lcdvResolverResult));
        params.putString("groupRules", groupRulesValue);
        params.putString("attributes", attributes);
        listener.handleLogEvent(eventCode.name(), params);
    }
}
