// Stand-in for the inWebo IW library (sign-in / device-binding service, not served). It keeps the
// library's storage data in memory and reports whether it changed; with no inWebo server to talk
// to, every online operation answers 1 (network error) and leaves the stored state as it was.
package com.inwebo.iwlib;

public class IW {

    private static final long NETWORK_ERROR = 1;

    private String storageData = "";
    private boolean storageChanged;

    public void StorageDataSet(String data) {
        storageData = data == null ? "" : data;
        storageChanged = false;
    }

    public String StorageDataGet() {
        storageChanged = false;
        return storageData;
    }

    public long StorageDataChanged() {
        return storageChanged ? 1 : 0;
    }

    /** 1 when the stored data holds an activated tool. */
    public long IsActivated() {
        return storageData.isEmpty() ? 0 : 1;
    }

    public long PinMode() {
        return IsActivated();
    }

    public long IsBlocked() {
        return 0;
    }

    public long CheckStatus() {
        return NETWORK_ERROR;
    }

    public long OnlineOtpStart(int serviceIndex) {
        return NETWORK_ERROR;
    }

    public long OnlineOtpFinalize(int serviceIndex, String pin) {
        return NETWORK_ERROR;
    }

    public long SynchronizeStart() {
        return NETWORK_ERROR;
    }

    public long SynchronizeFinalize(String pin) {
        return NETWORK_ERROR;
    }
}
