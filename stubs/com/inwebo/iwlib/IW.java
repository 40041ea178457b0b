// Stand-in for the inWebo IW library (sign-in / device-binding service, not served). There is no
// inWebo server: the tool's state lives in the library's storage data ("pin=NNNN" once a PIN is
// enrolled), which the app saves and loads, and the online steps answer from it: activation keeps
// the PIN it is finalized with, and the steps that give a PIN (OTP, synchronization, PIN change)
// succeed only with that PIN (4, access refused, otherwise). Activation and unlock codes come by
// SMS from the strong authentication server: each is taken only where that server (at the address
// WsServerSet gives) says it sent it.
// Once an online OTP is given with the PIN, the tool's online OTPs of the next minute need none (PIN
// mode 0), as the app's PIN-less OTP step expects after the user typed the PIN.
package com.inwebo.iwlib;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class IW {

    private static final long OK = 0;
    private static final long CODE_INVALID = 2;
    private static final long ACCESS_REFUSED = 4;
    private static final long NO_DEVICE = 9;
    private static final String PIN = "pin=";

    private String storageData = "";
    private boolean storageChanged;
    private String activationCode;
    private boolean unlockStarted;
    private String onlineOtp = "";
    private long pinGivenAt;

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

    /** 1 when the tool (or the account being activated on it) has a PIN. */
    public long PinMode() {
        return IsActivated() == 1 && System.currentTimeMillis() - pinGivenAt < 60_000 ? 0 : IsActivated();
    }

    public long IsBlocked() {
        return 0;
    }

    public long CheckStatus() {
        return OK;
    }

    private String enrolledPin() {
        return storageData.startsWith(PIN) ? storageData.substring(PIN.length()) : null;
    }

    private boolean isEnrolledPin(String pin) {
        return pin != null && pin.equals(enrolledPin());
    }

    private void keepPin(String pin) {
        storageData = PIN + pin;
        storageChanged = true;
    }

    public long OnlineOtpStart(int serviceIndex) {
        return IsActivated() == 1 ? OK : NO_DEVICE;
    }

    public long OnlineOtpFinalize(int serviceIndex, String pin) {
        if (!isEnrolledPin(pin)) {
            return ACCESS_REFUSED;
        }
        onlineOtp = String.format("%06d", new SecureRandom().nextInt(1000000));
        pinGivenAt = System.currentTimeMillis();
        return OK;
    }

    public long SynchronizeStart() {
        return IsActivated() == 1 ? OK : NO_DEVICE;
    }

    public long SynchronizeFinalize(String pin) {
        return isEnrolledPin(pin) ? OK : ACCESS_REFUSED;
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
        if (code == null || !code.matches("\\d+") || !sent(code)) {
            return CODE_INVALID;
        }
        activationCode = code;
        return OK;
    }

    /** A tool that already has a PIN is activated again only with that PIN. */
    public long ActivationFinalize(String code, String pin, String deviceName) {
        if (activationCode == null || !activationCode.equals(code)) {
            return CODE_INVALID;
        }
        if (IsActivated() == 1 && !isEnrolledPin(pin)) {
            return ACCESS_REFUSED;
        }
        activationCode = null;
        keepPin(pin);
        return OK;
    }

    /** The OTP of the last finalized online request. */
    public String OnlineOtpGet() {
        return onlineOtp;
    }

    public long PwdUpdateStart() {
        return IsActivated() == 1 ? OK : NO_DEVICE;
    }

    public long PwdUpdateFinalize(String oldPin, String newPin) {
        if (!isEnrolledPin(oldPin)) {
            return ACCESS_REFUSED;
        }
        keepPin(newPin);
        return OK;
    }

    public long UnlockStart() {
        if (IsActivated() != 1) {
            return NO_DEVICE;
        }
        unlockStarted = true;
        return OK;
    }

    public long UnlockFinalize(String code, String pin) {
        if (!unlockStarted || code == null || !code.matches("\\d+") || !sent(code)) {
            return CODE_INVALID;
        }
        unlockStarted = false;
        keepPin(pin);
        return OK;
    }

    /** Whether the server sent that SMS code (it takes it back then). */
    private boolean sent(String code) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl.replaceAll("/+$", "") + "/iw/unlock").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("{\"code\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }
}
