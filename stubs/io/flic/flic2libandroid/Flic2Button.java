// Stand-in for the Flic 2 SDK (not served): a paired Flic 2 button. There is no Bluetooth radio
// behind it: it keeps its connection state and listeners and reports changes to them. A paired
// button is always in range, so connect() completes; press() is the user pressing the button.
package io.flic.flic2libandroid;

import android.os.Handler;
import java.util.concurrent.CopyOnWriteArrayList;

public class Flic2Button {
    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED_STARTING = 2;
    public static final int CONNECTION_STATE_CONNECTED_READY = 3;

    private final String bdAddr;
    private final String name;
    private final Handler handler;
    private final CopyOnWriteArrayList<Flic2ButtonListener> listeners = new CopyOnWriteArrayList<>();
    private int connectionState = CONNECTION_STATE_DISCONNECTED;
    private boolean unpaired;

    Flic2Button(String bdAddr, String name, Handler handler) {
        this.bdAddr = bdAddr;
        this.name = name;
        this.handler = handler;
    }

    public String getBdAddr() {
        return bdAddr;
    }

    public String getName() {
        return name;
    }

    public boolean isUnpaired() {
        return unpaired;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void addListener(Flic2ButtonListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Flic2ButtonListener listener) {
        listeners.remove(listener);
    }

    /** Asks for a connection; the button is in range, so it completes and the button reports ready. */
    public void connect() {
        if (!unpaired && connectionState == CONNECTION_STATE_DISCONNECTED) {
            connectionState = CONNECTION_STATE_CONNECTING;
            handler.post(() -> {
                if (connectionState == CONNECTION_STATE_CONNECTING) {
                    connected();
                    reportReady();
                }
            });
        }
    }

    /** The user presses the connected button: listeners get a live (not queued) event. */
    public void press(boolean isSingleClick, boolean isDoubleClick, boolean isHold) {
        if (connectionState != CONNECTION_STATE_CONNECTED_READY) return;
        long now = System.currentTimeMillis();
        handler.post(() -> {
            for (Flic2ButtonListener listener : listeners) {
                listener.onButtonSingleOrDoubleClickOrHold(this, false, false, now, isSingleClick, isDoubleClick, isHold);
            }
        });
    }

    void connected() {
        connectionState = CONNECTION_STATE_CONNECTED_READY;
    }

    void reportReady() {
        for (Flic2ButtonListener listener : listeners) {
            listener.onConnect(this);
            listener.onReady(this, System.currentTimeMillis());
        }
    }

    public void disconnectOrAbortPendingConnection() {
        boolean wasConnected = connectionState >= CONNECTION_STATE_CONNECTED_STARTING;
        connectionState = CONNECTION_STATE_DISCONNECTED;
        if (wasConnected) {
            for (Flic2ButtonListener listener : listeners) listener.onDisconnect(this);
        }
    }

    void markUnpaired() {
        connectionState = CONNECTION_STATE_DISCONNECTED;
        unpaired = true;
        for (Flic2ButtonListener listener : listeners) listener.onUnpaired(this);
    }

    @Override
    public String toString() {
        return "Flic2Button{" + bdAddr + ", " + name + ", state=" + connectionState + (unpaired ? ", unpaired" : "") + "}";
    }
}
