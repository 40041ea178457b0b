/*
 * Bridges an Altran device and the app: it parses raw device bytes into messages, hands them to an
 * IAltranWrapperCallback, and writes encrypted replies back to the device. The constructor
 * registers this object as the device's data callback and delivers the device's announce data once
 * on a short-lived background thread. Incoming data then flows through onData, which dispatches by
 * message type, while authenticate, sendActivationRequest and sendAckTrip build replies through
 * one shared AltranMessageManager. That manager remembers the protocol version of the last parsed
 * message, and activation messages reuse it.
 */
package com.obreno.cd2.altranwrapper;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.obreno.cd2.altranwrapper.models.AltranMsg;
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AcknowledgmentType;
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AltranMsgType;
import com.obreno.cd2.altranwrapper.tools.DataHelper;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDeviceError;
import com.obreno.cd2.careasyapps.devices.Altran.IAltranDeviceDataCallback;

public class AltranWrapperManager implements IAltranDeviceDataCallback {
    private static final String TAG = "AltranWrapperManager";
    private AltranDevice altranDevice;
    private String vin;
    private IAltranWrapperCallback altranWrapperCallback;
    /**
     * Holds the single pending activation callback between sendActivationRequest and the next
     * ACTIVATION_ACK; a second request before the ack replaces the first callback.
     */
    private IAltranActivationCallback activationCallback;

    /**
     * Shared by parsing and reply building, so each parsed message updates the protocol version
     * that later activation messages carry; before any message is parsed that version is the short
     * default 0.
     */
    private AltranMessageManager messageManager;

    /**
     *
     * @param altran - initialized and configured altran
     * @param vin - car vin
     * @param callbackAltran - receives authentication, trip and error messages
     */
    public AltranWrapperManager(AltranDevice altran, String vin, IAltranWrapperCallback callbackAltran) {
        Log.d(TAG, "AtranWrapperManager: constrctor");
        this.altranDevice = altran;
        this.vin = vin;
        this.altranWrapperCallback = callbackAltran;

        messageManager = new AltranMessageManager(vin);

        // Registered before the announce runnable is posted, so device data arriving later reaches
        // onData.
        this.altranDevice.setDataCallback(this);

        HandlerThread thread = new HandlerThread("Altran Wrapper thread");
        thread.start();
        Handler handler = new Handler(thread.getLooper());

        // The runnable parses the announce data and passes it to onAuthenticationReceived, on this
        // background thread rather than the caller's.
        handler.post(getRunnable());
        // quitSafely lets the already-posted runnable finish before the looper stops, so the
        // thread runs that one task and then ends.
        thread.quitSafely();
    }

    public AltranWrapperResponse authenticate(AltranMsg request) {
        Log.d(TAG, "authenticate: ");
        if (this.altranDevice == null) {
            return AltranWrapperResponse.NO_ALTRAN_DEVICE;
        }

        // A null request or any other type yields NO_AUTH_REQUEST; the reply copies the request's
        // sequence and version.
        if (request != null && request.getType() == AltranMsgType.AUTH_REQUEST) {
            AltranMsg response = messageManager.getAuthenticationResponse(request);
            this.altranDevice.write(response.asEncryptedData());
            return AltranWrapperResponse.SUCCESS;
        }
        return AltranWrapperResponse.NO_AUTH_REQUEST;
    }

    /**
     * Response status is delivered through the IAltranActivationCallback callback.
     *
     * @param isActive - subscribe device for broadcast BTEL messages
     * @param isActiveRecording - subscribe device for trip messages
     * @param needStopTrips - immidiatly stop and clean device database
     * @param callbackActivate - receives the activation result
     */
    public void sendActivationRequest(boolean isActive,
                                      boolean isActiveRecording,
                                      boolean needStopTrips,
                                      IAltranActivationCallback callbackActivate) {

        Log.d(TAG, String.format("sendActivationRequest: activate: %s, positionRecording: %s, clearTrips: %s",
                isActive, isActiveRecording, needStopTrips));
        // When no device is set, the error is reported through the given callback instead of a
        // return value, and nothing is stored.
        if (this.altranDevice == null) {
            callbackActivate.error(AltranWrapperResponse.NO_ALTRAN_DEVICE);
            return;
        }
        // Stored before writing so an ack arriving on the device callback finds it.
        this.activationCallback = callbackActivate;
        AltranMsg response = messageManager.getActivationMessage(isActive, isActiveRecording, needStopTrips);
        this.altranDevice.write(response.asEncryptedData());
    }

    /**
     *
     * @param request  - incoming AltranMsg request from AltranDevice
     * @param ackType - response type
     * @return - response status AltranWrapperResponse
     */
    public AltranWrapperResponse sendAckTrip(AltranMsg request, AcknowledgmentType ackType)  {
        // The request must not be null, since it is used here for logging before any check.
        Log.d(TAG, String.format("sendAckTrip: %s ACK Type: %s", request.toString(), ackType));
        if (this.altranDevice == null) {
            return AltranWrapperResponse.NO_ALTRAN_DEVICE;
        }


        // Only TRIP messages get an ack, which echoes the trip's sequence and version.
        if (request.getType() != AltranMsgType.TRIP) {
            return AltranWrapperResponse.NO_TRIP_MSG;
        }

        // Make response from trip msg
        AltranMsg response = messageManager.getTripAck(request, ackType);
        this.altranDevice.write(response.asEncryptedData());

        return AltranWrapperResponse.SUCCESS;
    }

    /**
     *
     * @param vin -car vin for device
     * @param altranDevice - device providing the announce data
     * @return true if the announce data parses to a valid message type
     */
    public static boolean isVinValid(String vin, AltranDevice altranDevice) {
        // Parsed directly rather than through messageManager, so this check does not change the
        // stored protocol version.
        AltranMsg announse = new AltranMsg(vin, altranDevice.getAnnounceData());
        return (announse.getType() != null && announse.getType() != AltranMsgType.INVALID);
    }

    private Runnable getRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                AltranMsg announse = messageManager.parseData(altranDevice.getAnnounceData());
                altranWrapperCallback.onAuthenticationReceived(announse);
            }
        };
    }

    @Override
    public void onData(AltranDevice altranDevice, byte[] data) {
        Log.d(TAG, "onData: " + DataHelper.byteArrayToHex(data));

        AltranMsg msg = messageManager.parseData(data);
        // Parsing has already updated the stored protocol version before this check, even for
        // messages dropped here.
        if (msg == null || msg.getType() == null) {
            return;
        }

        switch (msg.getType()) {
            case AUTH_REQUEST:
                this.altranWrapperCallback.onAuthenticationReceived(msg);
                break;
            case ACTIVATION_ACK:
                // The callback is cleared after one success, so later acks are ignored until a new
                // activation request is sent.
                if (this.activationCallback != null) {
                    this.activationCallback.success(msg);
                    this.activationCallback = null;
                }
                break;
            case TRIP:
                this.altranWrapperCallback.onTripReceived(msg);
                break;
            case ERROR_RESPONSE:
                this.altranWrapperCallback.onErrorReceived(msg);
                break;
            // Any other type, including ones with a valid parse, is only logged and not forwarded.
            default:
                Log.d(TAG, "onData: Wrong type msg received");
                break;
        }
    }

    @Override
    public void onError(AltranDevice altranDevice, AltranDeviceError deviceError) {
        // Device errors are only logged and never reach either callback.
        Log.d(TAG, "onError: ");
    }
}
