// Stand-in for the Flic 2 SDK (not served): progress and outcome of a scan for a new button.
package io.flic.flic2libandroid;

public interface Flic2ScanCallback {
    void onDiscoveredAlreadyPairedButton(Flic2Button button);

    void onDiscovered(String bdAddr);

    void onConnected();

    /** result 0 means a button was paired; any other code is a failure. */
    void onComplete(int result, int subCode, Flic2Button button);
}
