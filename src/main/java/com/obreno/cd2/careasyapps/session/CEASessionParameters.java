/*
 * Holds session settings: a retransmission timeout and a heartbeat timer, both 5000 by default, a
 * log flag and an Android Context, each with a plain getter and setter.
 */
package com.obreno.cd2.careasyapps.session;

import android.content.Context;

public class CEASessionParameters {

    private static final int DEFAULT_RTXTIMEOUT = 5000;
    private static final int DEFAULT_HEARTBEATTIMER = 5000;
    private int rtxTimeout;
    private int heartbeatTimer;
    /**
     * False until setPrintLogs is called.
     */
    private boolean printLogs;
    /**
     * Null until setContext is called; nothing here checks it.
     */
    private Context context;

    public CEASessionParameters() {
        this.rtxTimeout = DEFAULT_RTXTIMEOUT;
        this.heartbeatTimer = DEFAULT_HEARTBEATTIMER;
    }

    public int getRtxTimeout() {
        return rtxTimeout;
    }

    public void setRtxTimeout(int rtxTimeout) {
        this.rtxTimeout = rtxTimeout;
    }

    public int getHeartbeatTimer() {
        return heartbeatTimer;
    }

    public void setHeartbeatTimer(int heartbeatTimer) {
        this.heartbeatTimer = heartbeatTimer;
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
