/*
 * Wraps a download's progress as the JSON payload of a data event, sent with
 * DOWNLOAD_VEHICLE_PROGRESS.
 */
package fr.cynenex.scanmycar.workers;

import fr.cynenex.scanmycar.core.DataEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A download's progress: {"uuid": ..., "progress": 0 to 100}.
 */
public class DataEventDownload extends DataEvent {
    private final JSONObject payload = new JSONObject();

    public DataEventDownload(String uuid, int progress) {
        // A JSONException is only printed, leaving the payload without the keys not yet put.
        try {
            payload.put("uuid", uuid);
            payload.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
