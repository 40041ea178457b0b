/*
 * A single shared BLE transport that forwards discovery, connection and send requests to the ADSD
 * facade and turns facade callbacks into listener notifications. Payloads whose first byte is
 * OTA_HEADER are sent in chunks of at most 2560 bytes. Each onFinishSendingData callback reports
 * progress and sends the next chunk, so sendData and that callback share sendOTABuffer and the OTA
 * counters. Listeners are kept in a list guarded by the instance lock and notified through copies.
 * processError turns numeric codes into CEAStatus objects.
 */
package com.obreno.cd2.careasyapps.transport.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.endpoints.CEABLEEndpoint;
import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;
import com.obreno.cd2.careasyapps.transport.ICommunicationManagerListener;
import com.obreno.mmx.adsdcommunication.callbacks.FacadeCallBack;
import com.obreno.mmx.adsdcommunication.managers.ADSDFacade;
import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDState;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CEABLECommunicationManager implements ICEATransportAccess {

    /**
     * Reported when a send arrives while a chunked OTA payload still has unsent bytes.
     */
    private static final int ERROR_TOO_MANY_SIGNALS_REQUESTED = 429;
    private static final int MAX_OTA_MESSAGE_SIZE = 2560;
    /**
     * A first byte equal to this value routes a payload through chunked OTA sending.
     */
    private static final byte OTA_HEADER = (byte)'¶';
    /**
     * The hashCode suffix lets log lines from different instances be told apart.
     */
    private final String TAG = "CEABLEMan" + hashCode();
    private static final String SDCM = "SDCM";
    /**
     * Created on the first getInstance call. Later calls return it and ignore their context.
     */
    private static CEABLECommunicationManager instance;
    private final ArrayList<ICommunicationManagerListener> listenersList;
    /**
     * Time in milliseconds of the last vehicle announcement. Zero means none since start or since
     * the last connectUIN, which suppresses the gap logging.
     */
    private long lastDeviceInfo = 0;
    /**
     * Remaining OTA payload, whose position advances with each chunk. A non-null buffer with bytes
     * remaining means an OTA send is in progress.
     */
    private ByteBuffer sendOTABuffer;
    private ADSDFacade bleFacade;
    /**
     * Size of the chunk in flight. It is added to totalOtaBytesSent when the facade reports the
     * send finished.
     */
    private int otaBytesSent = 0;
    private int totalOtaBytesSent = 0;
    private int totalOtaBytesToBeSend = 0;

    /**
     * fCallback is registered with the facade under the key "DEFAULT", so all facade events arrive
     * through it.
     */
    private CEABLECommunicationManager(Context context) {
        super();
        Log.d(TAG, "Creating BLE comm manager");
        bleFacade = ADSDFacade.getInstance(context);
        bleFacade.addFacadeCallback("DEFAULT", fCallback);
        listenersList = new ArrayList<>();
    }

    public static CEABLECommunicationManager getInstance(Context context) {
        if (instance == null)
            instance = new CEABLECommunicationManager(context);
        return instance;
    }

    @Override
    public synchronized void clearListeners() {
        Log.d(TAG, "clearListeners: ");
        listenersList.clear();
    }

    @Override
    public void discard() {
        Log.d(TAG, "discard: ");
        //TODO Unimplemented
    }

    /**
     * Rejects new data while an OTA payload is unfinished. Otherwise it sends directly, or starts
     * chunking; for example, 6000 bytes go out as 2560, 2560 and 880. It returns true only when
     * the facade accepted the first send.
     */
    @Override
    public boolean sendData(byte[] data) {
        Log.d(TAG, "sendData message: " + new String(data));
        if (sendOTABuffer != null && sendOTABuffer.remaining() != 0) {
            callOnErrorListeners(ERROR_TOO_MANY_SIGNALS_REQUESTED);
            return false;
        }
        ADSDError error;
        if (data[0] == OTA_HEADER) {
            sendOTABuffer = ByteBuffer.wrap(data);
            totalOtaBytesToBeSend = sendOTABuffer.remaining();
            totalOtaBytesSent = 0;
            error = sendOTAMessage();
        } else error = bleFacade.sendDataWithOTA(data, false);

        if (error != null) {
            Log.d(TAG, "sendData error: " + error.getErrorCode());
            // For OTA sends, sendOTAMessage has already notified listeners, so only direct-send
            // errors are reported here, which avoids a double onError.
            if (data[0] != OTA_HEADER) callOnErrorListeners(error.getErrorCode());
        }
        return error == null;
    }

    /**
     * Takes the next chunk of min(remaining, 2560) bytes from the buffer and hands it to the
     * facade. On failure it clears all OTA state so that later sendData calls are not rejected.
     */
    private ADSDError sendOTAMessage() {
        byte[] otaBytes;
        ADSDError error;
        // Using >= means exactly 2560 remaining bytes go out as one full chunk, leaving zero.
        if (sendOTABuffer.remaining() >= MAX_OTA_MESSAGE_SIZE) {
            otaBytes = new byte[MAX_OTA_MESSAGE_SIZE];
            sendOTABuffer.get(otaBytes, 0, MAX_OTA_MESSAGE_SIZE);
            otaBytesSent = otaBytes.length;
            error = bleFacade.sendDataWithOTA(otaBytes, true);
        } else {
            otaBytes = new byte[sendOTABuffer.remaining()];
            sendOTABuffer.get(otaBytes, 0, sendOTABuffer.remaining());
            otaBytesSent = otaBytes.length;
            error = bleFacade.sendDataWithOTA(otaBytes, true);
        }
        if (error != null) {
            otaBytesSent = 0;
            totalOtaBytesSent = 0;
            totalOtaBytesToBeSend = 0;
            sendOTABuffer = null;
            Log.d(TAG, "sendOTAMessage error: " + error.getErrorCode());
            callOnErrorListeners(error.getErrorCode());
        }
        return error;
    }

    @Override
    public String getNetworkId() {
        // Returns the local adapter address with its colon separators removed.
        return BluetoothAdapter.getDefaultAdapter().getAddress().replace(":","");
    }

    /**
     * Sets the UIN-to-BLE-code map first, because prepareBLE and the scan depend on it. It scans
     * only if preparation succeeded, and reports failures through onError rather than a return
     * value.
     */
    public void discover(Map<String, String> deviceWithBleKeys) {
        Log.d(TAG, "discover: with map");
        Log.d(TAG, "Prepare BLE filters: " + deviceWithBleKeys);
        bleFacade.setUINsWithBLECode(deviceWithBleKeys);
        ADSDError error = bleFacade.prepareBLE();
        if (error != null) {
            Log.d(TAG, "After prepare BLE: " + error.getComponentName());
            callOnErrorListeners(error.getErrorCode());
        } else {
            error = bleFacade.scan();
            if (error != null) {
                Log.d(TAG, "Error scanning: " + error.getComponentName());
                callOnErrorListeners(error.getErrorCode());
            }
        }
    }

    @Override
    public void stopDiscover() {
        Log.d(TAG, "stopDiscover: ");
        ADSDError error = bleFacade.stopScan();
        if (error != null) {
            Log.d(TAG, String.format("Error stopping scanning: %s %d %d",
                    error.getComponentName(),
                    error.getErrorCode(),
                    error.getCEASubErrorCode()));
            callOnErrorListeners(error.getErrorCode());
        }
    }

    /**
     * Maps each device to an empty BLE code, then delegates to the map-based discover.
     */
    @Override
    public void discover(String[] devices) {
        Log.d(TAG, "discover: with string[]");
        Map<String, String> devicesList = new HashMap<>();
        for (String device : devices)
            devicesList.put(device, "");
        discover(devicesList);
    }

    @Override
    public void selectEndpoint(CEAEndpoint deviceAnnounced) {
        Log.d(TAG, "selectEndpoint");
        // Reads the UIN that didShowVehicle stored in the endpoint's device info under "SDCM_UIN".
        // The cast requires a CEABLEEndpoint.
        String uin = (String) ((CEABLEEndpoint)deviceAnnounced).getDeviceInfo().get(SDCM + "_UIN");
        // If the facade is not MATCHED, it waits 200 ms once and then attempts the connection
        // anyway.
        if(bleFacade.getCurrentState() != ADSDState.MATCHED){
            try {
                Thread.sleep(200);
                Log.e(TAG, "selectEndpoint: Wrong current state!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            } catch (InterruptedException e) {
                Log.d(TAG, "selectEndpoint: sleep interrupted exception");
                // Restores the interrupt flag so callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
        ADSDError error;
        try{
            error = bleFacade.connect(uin);
        }
        catch (Exception ex){
            // Any exception from connect becomes a BLE manager error with code 404, so listeners
            // still receive onError followed by onDisconnect.
            error = new ADSDError(ADSDError.ComponentList.BLE_MANAGER_ERROR, 404, 0);
        }
        if (error != null) {
            Log.d(TAG, "Error connecting: " + error.getComponentName());
            callOnErrorListeners(error.getErrorCode());
            callOnDisconnectListeners();
        }

    }

    @Override
    public void disconnect() {
        Log.d(TAG, "disconnect");
        try {
            ADSDError error = bleFacade.disconnect();
            if (error != null) {
                Log.d(TAG, "Error disconnecting: " + error.getComponentName());
                callOnErrorListeners(error.getErrorCode());
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean isConnected() {
        Log.d(TAG, "isConnected: ");
        Log.d(TAG, "CurrentStateBLEFacade: " + bleFacade.getCurrentState());
        // Only SESSION_OPENED counts as connected. MATCHED and any other facade state return
        // false.
        return bleFacade.getCurrentState() == ADSDState.SESSION_OPENED;
    }

    /**
     * Ignores a listener that equals one already registered, so each listener is notified at most
     * once per event.
     */
    @Override
    public synchronized void addListener(ICommunicationManagerListener listener) {
        for (ICommunicationManagerListener l : (ArrayList<ICommunicationManagerListener>) listenersList.clone())
            if (l.equals(listener)) {
                Log.d(TAG, "addListener: duplicated listener");
                return;
            }
        listenersList.add(listener);
        logListeners();
        Log.d(TAG, "Added listener list size: " + listenersList.size());
    }

    @Override
    public synchronized void removeListener(ICommunicationManagerListener listener) {
        // Removes the first listener equal to the argument. An absent listener leaves the list
        // unchanged.
        listenersList.remove(listener);
        logListeners();
        Log.d(TAG, "Removed listener size: " + listenersList.size());
    }

    private void logListeners() {
        for (ICommunicationManagerListener l : (ArrayList<ICommunicationManagerListener>) listenersList.clone())
            Log.d(TAG, "logListeners: " + l.toString());
    }

    @Override
    public void prepareManagerForDiscard() {
        Log.d(TAG, "prepareManagerForDiscard: ");
        //TODO Unimplemented
    }

    public ADSDError prepareBLE() {
        Log.d(TAG, "prepareBLE: ");
        return bleFacade.prepareBLE();
    }

    public void addUINAndBLECode(String uin, String bleCode) {
        Log.d(TAG, "addUINAndBLECode: ");
        bleFacade.addUINAndBLECode(uin, bleCode);
    }

    public Map<String, String> getUINsWithBLECode() {
        Log.d(TAG, "getUINsWithBLECode: ");
        return bleFacade.getUINsWithBLECode();
    }

    public void setUINsWithBLECode(Map<String, String> uinsWithBleCode) {
        Log.d(TAG, "setUINsWithBLECode: ");
        bleFacade.setUINsWithBLECode(uinsWithBleCode);
    }

    public void removeUIN(String uin) {
        Log.d(TAG, "removeUIN: " + uin);
        bleFacade.removeUIN(uin);
    }

    /**
     * Copies the listener list under the same lock as add/remove/clear, so callbacks run on the
     * copy outside the lock.
     */
    private synchronized ArrayList<ICommunicationManagerListener> copyListeners() {
        return (ArrayList<ICommunicationManagerListener>) listenersList.clone();
    }

    private void callOnOtaBytesWrittenUpdateListeners(int totalBytesToBeSend, int totalBytesSent) {
        for (ICommunicationManagerListener l : copyListeners())
            l.onOtaBytesWrittenUpdate(totalBytesToBeSend, totalBytesSent);
    }

    private void callOnConnectListeners() {
        for (ICommunicationManagerListener l : copyListeners())
            l.onConnect();
    }

    private void callOnEndpointFoundListeners(final CEABLEEndpoint endpoint, final int error) {
        for (ICommunicationManagerListener l : copyListeners())
            l.onEndpointFound(endpoint,new CEAStatus(CEACommunicationsStatus.getFromCode(error)));
    }

    private void callOnEndpointDissappearedListeners(List<String> listUINs) {
        for (ICommunicationManagerListener l : copyListeners())
            l.onEndpointDissappeared(listUINs);
    }

    private void callOnErrorListeners(int error) {
        ArrayList<ICommunicationManagerListener> list = copyListeners();
        // The status is computed once, and the same CEAStatus object is given to every listener.
        CEAStatus errorCEAStatus = processError(error);
        for (ICommunicationManagerListener l : list)
            l.onError(errorCEAStatus);

    }

    private void callOnDisconnectListeners() {
        for (ICommunicationManagerListener l : copyListeners())
            l.onDisconnect();
    }

    private void callOnDataListeners(byte[] received) {
        for (ICommunicationManagerListener l : copyListeners())
            l.onData(received);
    }

    /**
     * Codes of 1000 or more split into the first three digits as the status and the rest as a
     * substatus. For example, 4291 gives status 429 with substatus 1, and 12345 gives 123 with
     * substatus 45.
     */
    private CEAStatus processError(int error) {
        Log.d(TAG, "processError: " + error);
        CEAStatus errorCEAStatus;
        if(error >= 1000) {
            CEACommunicationsStatus ceaStatus = CEACommunicationsStatus.getFromCode(Integer.parseInt(Integer.toString(error).substring(0,3)));
            Log.d(TAG, "processError: ceaStatus: " + ceaStatus.getCode());
            int substatus = Integer.parseInt(Integer.toString(error).substring(3));
            Log.d(TAG, "processError: substatus: "+ substatus);
            errorCEAStatus = new CEAStatus(ceaStatus);
            errorCEAStatus.addSubStatus(new CEAStatus(substatus));
        }
        else if (error == CEACommunicationsStatus.SERV_UNAVAIL.getCode()){
            // For the SERV_UNAVAIL code itself, the status is built straight from the raw number.
            errorCEAStatus = new CEAStatus(error);
        }
        else {
            CEACommunicationsStatus ceaStatus = CEACommunicationsStatus.getFromCode(error);
            errorCEAStatus = new CEAStatus(ceaStatus);
            // When a smaller code maps to SERV_UNAVAIL, the original number is kept as a substatus
            // so it is not lost.
            if (ceaStatus.equals(CEACommunicationsStatus.SERV_UNAVAIL)){
                errorCEAStatus.addSubStatus(new CEAStatus(error));
            }
        }
        return errorCEAStatus;
    }

    /**
     * connectUIN and didShowVehicle notify listeners on new threads. The other callbacks notify
     * them on the facade's calling thread.
     */
    private final FacadeCallBack fCallback = new FacadeCallBack() {

        @Override
        public void looseBLESignal() {
            Log.d(TAG, "looseBLESignal");
            // A lost BLE signal is reported as a broken-connection error, not as onDisconnect.
            callOnErrorListeners(CEASDKErrors.COMMMANAGER_CONN_BROKEN.getCode());
        }

        @Override
        public void looseUINSignal(List<String> listUINs) {
            Log.d(TAG, "looseUINSignal");
            callOnEndpointDissappearedListeners(listUINs);
        }

        @Override
        public void didShowVehicle(Map<String, Object> deviceInfo) {
            Log.d(TAG, "didShowVehicle");
            // Gaps between announcements of 1000 to 2000 ms log a warning, and gaps over 2000 ms
            // log an error. Exactly 1000 or 2000 ms logs neither.
            long timeFromLastDeviceCallback = new Date().getTime() - lastDeviceInfo;
            if(lastDeviceInfo != 0 && timeFromLastDeviceCallback > 1000 && timeFromLastDeviceCallback < 2000)
                Log.w(TAG, "Elapsed time since last announcement: " + timeFromLastDeviceCallback + " milliseconds.");
            if(lastDeviceInfo != 0 && timeFromLastDeviceCallback > 2000 )
                Log.e(TAG, "Elapsed time since last announcement: " + timeFromLastDeviceCallback + " milliseconds.");
            lastDeviceInfo = new Date().getTime();
            String carDataUin = (String) deviceInfo.get("SDCM_UIN");
            Log.d(TAG, "didShowVehicle uin received:" + carDataUin);

            //Check if UIN is complete
            String uin = carDataUin;
            // Left-pads to 20 characters; for example, a 15-character UIN gets 5 zeros. The bound
            // uses carDataUin, which does not change, so the count is fixed.
            if(carDataUin.length() < 20){
                for(int i = 0; i < (20 - carDataUin.length()); i++){
                    uin = "0" + uin;
                }
            }
            else{
                uin = carDataUin;
            }
            try{
                // Keeps everything from index 10 onward, so a 20-character UIN yields its last 10
                // characters and a longer one drops only its first 10.
                uin = uin.substring(10);
            }
            catch (IndexOutOfBoundsException ex){
                Log.d(TAG, "didShowVehicle check uin length. uin:" + uin);
            }

            // The endpoint URI carries the trimmed UIN, while setCarData keeps the full received
            // UIN.
            String deviceString = "cea://" + SDCM + "@" + uin;
            Log.d(TAG, "didShowVehicle device string: " + deviceString);
            try {
                final URI uri = new URI(deviceString);
                Log.d(TAG, "Device info: " + deviceString);
                final CEABLEEndpoint bleEndpoint = new CEABLEEndpoint(uri);
                bleEndpoint.setDeviceInfo(deviceInfo);
                bleEndpoint.setCarData(carDataUin);
                Log.d(TAG, "didShowVehicle: before notify endpoint found");
                // Notifies on a new thread so the facade callback returns without waiting for
                // listeners.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callOnEndpointFoundListeners(bleEndpoint, CEACommunicationsStatus.OK.getCode());
                    }
                }).start();
                Log.d(TAG, "didShowVehicle: after notify endpoint found");
            } catch (URISyntaxException e) {
                Log.d(TAG, "Error creating URI from discovered device");
            }
        }

        @Override
        public void onScanError(ADSDError error) {
            Log.d(TAG, "onScanError");
            callOnErrorListeners(error.getErrorCode());
        }

        @Override
        public void connectUIN(String uin) {
            // Resetting the timestamp keeps the pause around connecting from being logged as an
            // announcement gap.
            lastDeviceInfo = 0;
            Log.d(TAG, "connectUIN: " + uin);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    callOnConnectListeners();
                }
            }).start();
        }

        @Override
        public void onConnectError(ADSDError error) {
            Log.d(TAG, "onConnectError: ");
            if (error != null) {
                Log.d(TAG, "onConnectError: " + error.getComponentName());
                callOnErrorListeners(error.getErrorCode());
            }
            // onDisconnect is sent even when the error is null, so listeners always leave the
            // connecting state.
            callOnDisconnectListeners();
        }

        @Override
        public void disconnectUIN(String uin) {
            Log.d(TAG, "disconnectUIN: " + uin);
            callOnDisconnectListeners();
        }

        @Override
        public void onDisconnectUINError(String uin, ADSDError error) {
            Log.d(TAG, "onDisconnectUINError from: " + uin);
            callOnErrorListeners(error.getErrorCode());
        }

        @Override
        public void receiveData(long dataLength) {
            Log.d(TAG, "receiveData: " + dataLength);
            // Pulls the announced number of bytes from the facade and hands the same array to
            // every listener.
            byte[] receivedData = bleFacade.getDataWithSize(dataLength);
            callOnDataListeners(receivedData);
        }

        @Override
        public void onOperationError(ADSDError error) {
            Log.d(TAG, "onOperationError: ");
            if (error != null) {
                Log.d(TAG, "onOperationError: " + error.getComponentName());
                callOnErrorListeners(error.getErrorCode());
            }
        }

        @Override
        public void onFinishSendingData() {
            Log.d(TAG, "onFinishSendingData: ");
            // otaBytesSent is non-zero only while an OTA chunk is in flight, so completions of
            // direct sends report no progress. For example, after the second chunk of 6000 bytes,
            // the total is 5120.
            if (otaBytesSent != 0) {
                totalOtaBytesSent += otaBytesSent;
                callOnOtaBytesWrittenUpdateListeners(totalOtaBytesToBeSend, totalOtaBytesSent);
                otaBytesSent = 0;
            }
            // Sends the next chunk. After the last chunk completes, nothing remains, so sendData
            // accepts new data again.
            if (sendOTABuffer != null && sendOTABuffer.remaining() > 0) sendOTAMessage();
        }

        @Override
        public void onWarning(ADSDError error) {
            Log.d(TAG, "onWarning: " + error.getErrorCode() + " " + error.getErrorCode());
        }

        @Override
        public void onStateUpdated(ADSDState state) {
            Log.d(TAG, "onStateUpdated: " + state.name());
        }

    };
}
