/*
 * Wraps a vehicle's uuid as a data event's JSON payload, built once at construction.
 */
package fr.cynenex.scanmycar.workers;

import fr.cynenex.scanmycar.core.DataEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names the vehicle an event is about: {"uuid": ...}.
 */
public class DataEventVehicle extends DataEvent {
    private final JSONObject payload = new JSONObject();

    public DataEventVehicle(String uuid) {
        // On a JSONException the trace is printed and the payload stays empty.
        try {
            payload.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
