package com.obreno.cd2.careasyapps.kernel.session;

import android.content.Context;

/**
 * Timing of a CEA session, in milliseconds: the heartbeat interval, the retransmission timeout of a
 * message and how many times a message is resent before it times out; whether the SDK logs, and the
 * context whose cache folder holds the stored session data.
 */
public class CeaSessionParams {
    private static final int DEFAULT_HEARTBEAT = 5000;
    private static final int DEFAULT_TIMEOUT = 5000;
    private static final int DEFAULT_RETRIES = 3;

    private int heartbeat = DEFAULT_HEARTBEAT;
    private int timeout = DEFAULT_TIMEOUT;
    private int retries = DEFAULT_RETRIES;
    private boolean printLogs;
    private Context context;

    public int getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public boolean isPrintLogs() {
        return printLogs;
    }

    public void setPrintLogs(boolean printLogs) {
        this.printLogs = printLogs;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
