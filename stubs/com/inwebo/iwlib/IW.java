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

    private String serverUrl = "";
    private String macId = "";

    /** Address of the inWebo server the online operations would reach. */
    public void WsServerSet(String url) {
        serverUrl = url == null ? "" : url;
    }

    /** Identifier of the application registered with inWebo. */
    public void MacidSet(String id) {
        macId = id == null ? "" : id;
    }

    public long ActivationStart(String code) {
        return NETWORK_ERROR;
    }

    public long ActivationFinalize(String code, String pin, String deviceName) {
        return NETWORK_ERROR;
    }

    /** The OTP of the last finalized online request; none while no request could reach the server. */
    public String OnlineOtpGet() {
        return "";
    }

    public long PwdUpdateStart() {
        return NETWORK_ERROR;
    }

    public long PwdUpdateFinalize(String oldPin, String newPin) {
        return NETWORK_ERROR;
    }

    public long UnlockStart() {
        return NETWORK_ERROR;
    }

    public long UnlockFinalize(String code, String pin) {
        return NETWORK_ERROR;
    }
}
