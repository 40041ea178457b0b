// Stand-in for Google Cloud Messaging's network task (scheduler of the not-served GCM library):
// what a scheduled task carries: its service, tag, network need and whether it replaces a task
// with the same tag.
package com.google.android.gms.gcm;

public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;

    Task(String serviceName, String tag, boolean updateCurrent) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.updateCurrent = updateCurrent;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }
}
