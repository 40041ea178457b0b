// Stand-in for Google Cloud Messaging's network manager (scheduler of the not-served GCM library):
// keeps the scheduled tasks of this process by service and tag; a task with updateCurrent
// replaces the one with the same tag, otherwise the first one stays.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Map<String, Task> scheduled = new LinkedHashMap<>();

    private GcmNetworkManager() {
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        String key = task.getServiceName() + "/" + task.getTag();
        if (task.isUpdateCurrent() || !scheduled.containsKey(key)) {
            scheduled.put(key, task);
        }
    }
}
