// Stand-in for the Loggliest client of the Loggly log service (not served): keeps the settings the
// app gives it and the sticky fields; nothing is uploaded.
package com.inrista.loggliest;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Loggly {

    private static final Map<String, String> stickyInfo = new HashMap<>();
    private static Loggly instance;

    private final Context context;
    private final String token;
    private boolean appendDefaultInfo;
    private int uploadIntervalLogCount;
    private int uploadIntervalSecs;
    private long maxSizeOnDisk;

    private Loggly(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public static Loggly with(Context context, String token) {
        return new Loggly(context, token);
    }

    public Loggly appendDefaultInfo(boolean append) {
        this.appendDefaultInfo = append;
        return this;
    }

    public Loggly uploadIntervalLogCount(int count) {
        this.uploadIntervalLogCount = count;
        return this;
    }

    public Loggly uploadIntervalSecs(int secs) {
        this.uploadIntervalSecs = secs;
        return this;
    }

    public Loggly maxSizeOnDisk(long bytes) {
        this.maxSizeOnDisk = bytes;
        return this;
    }

    /** Makes this the client in use. */
    public void init() {
        synchronized (Loggly.class) {
            instance = this;
        }
    }

    /** A field sent with every log line. */
    public static void setStickyInfo(String key, String value) {
        synchronized (stickyInfo) {
            stickyInfo.put(key, value);
        }
    }
}
