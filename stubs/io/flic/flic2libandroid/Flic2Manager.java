// Stand-in for the Flic 2 SDK (not served): keeps the buttons paired with this phone and runs
// scans. No Bluetooth radio is behind it: a scan finds a new button only when one was put in
// pairing mode (buttonInPairingMode, the user holding a button down near the phone); it then pairs
// it, reports it connected and ready to its listeners. Otherwise the scan ends after its window
// with a failure result, as the real manager does when no button is in pairing mode.
package io.flic.flic2libandroid;

import android.content.Context;
import android.os.Handler;
import java.util.ArrayList;
import java.util.List;

public class Flic2Manager {
    /** Result of a scan that found no button in pairing mode before its window closed. */
    public static final int SCAN_RESULT_NO_BUTTON_FOUND = 2;
    /** Result of startScan while another scan runs. */
    public static final int SCAN_RESULT_ALREADY_RUNNING = 1;
    static final long SCAN_WINDOW_MS = 30_000L;

    private static Flic2Manager instance;

    private final Context context;
    private final Handler handler;
    private final List<Flic2Button> buttons = new ArrayList<>();
    private Runnable pendingScanEnd;
    private Flic2ScanCallback runningScan;
    private Flic2Button inPairingMode;

    private Flic2Manager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static synchronized Flic2Manager initAndGetInstance(Context context, Handler handler) {
        if (instance == null) instance = new Flic2Manager(context.getApplicationContext(), handler);
        return instance;
    }

    public static synchronized Flic2Manager getInstance() {
        if (instance == null) throw new IllegalStateException("Flic2Manager.initAndGetInstance was not called");
        return instance;
    }

    public synchronized List<Flic2Button> getButtons() {
        return new ArrayList<>(buttons);
    }

    public synchronized void startScan(final Flic2ScanCallback callback) {
        if (pendingScanEnd != null) {
            handler.post(() -> callback.onComplete(SCAN_RESULT_ALREADY_RUNNING, 0, null));
            return;
        }
        for (final Flic2Button button : buttons) {
            if (!button.isUnpaired()) handler.post(() -> callback.onDiscoveredAlreadyPairedButton(button));
        }
        pendingScanEnd = () -> {
            synchronized (Flic2Manager.this) {
                pendingScanEnd = null;
                runningScan = null;
            }
            callback.onComplete(SCAN_RESULT_NO_BUTTON_FOUND, 0, null);
        };
        runningScan = callback;
        if (inPairingMode != null) {
            pairWith(inPairingMode);
        } else {
            handler.postDelayed(pendingScanEnd, SCAN_WINDOW_MS);
        }
    }

    /** A button held in pairing mode near the phone: a running scan, or the next one, pairs it. */
    public synchronized void buttonInPairingMode(String bdAddr, String name) {
        inPairingMode = new Flic2Button(bdAddr, name, handler);
        if (runningScan != null) {
            handler.removeCallbacks(pendingScanEnd);
            pairWith(inPairingMode);
        }
    }

    private void pairWith(final Flic2Button button) {
        final Flic2ScanCallback callback = runningScan;
        runningScan = null;
        pendingScanEnd = null;
        inPairingMode = null;
        buttons.add(button);
        button.connected();
        handler.post(() -> {
            callback.onDiscovered(button.getBdAddr());
            callback.onConnected();
            callback.onComplete(0, 0, button);
            button.reportReady();
        });
    }

    public synchronized void stopScan() {
        if (pendingScanEnd != null) {
            handler.removeCallbacks(pendingScanEnd);
            pendingScanEnd = null;
            runningScan = null;
        }
    }

    public void forgetButton(Flic2Button button) {
        synchronized (this) {
            buttons.remove(button);
        }
        button.markUnpaired();
    }
}
