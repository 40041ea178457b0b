/*
 * Sits between an outer ComponentCallback and a BleManager it creates, splitting outgoing bytes
 * into packets and reassembling incoming packets into whole messages. On write, TPPayload cuts the
 * data into pieces sized by the negotiated MTU, which are handed to BleManager.write. Incoming
 * packets arrive through onDataReceived, are gathered until the packet count announced in the
 * first packet's header is reached, then are joined, checked against the announced size and queued
 * for available/read. mCurrentState gates which calls are accepted, and moving to STOP discards
 * all buffered data. Most other callbacks and contract methods pass straight through to the outer
 * callback or to BleManager.
 */
package com.obreno.mmx.adsdcommunication.managers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obreno.mmx.adsdcommunication.callbacks.ComponentCallback;
import com.obreno.mmx.adsdcommunication.model.ADSDComponent;
import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDState;
import com.obreno.mmx.adsdcommunication.segmentation.TPPayload;
import com.obreno.mmx.adsdcommunication.utils.SegmentationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements both interfaces because it is handed to BleManager as that manager's callback, while
 * it serves the layer above as its contract.
 */
public class SegmentationManager implements ComponentCallback, ComponentContract {

    private static final String TAG = "SegmentationManager";
    private static final String LIFECYCLE_TAG = TAG + " - Lifecycle";
    private static final String CALLBACK_TAG = TAG + " - Callback";

    /** Segmentation Manager component type. **/
    private static final ADSDComponent COMPONENT = ADSDComponent.SEGMENTATION;

    /**
     * Set to STOP on construction; after that it changes only through updateState, which also
     * notifies the outer callback.
     */
    private ADSDState mCurrentState;
    private ComponentCallback mComponentCallback;

    private TPPayload mTPPayload;
    private BleManager mBleManager = null;
    /**
     * Starts at 20 and is refreshed from BleManager on each write; receive validation and joining
     * also use it, so inbound parsing relies on the last value a write fetched.
     */
    private int myMTUValue;
    /**
     * Raw packets of the message now being received; emptied once the expected count is reached.
     */
    private ArrayList<byte[]> listReceivedData;
    /**
     * Queue of complete joined messages; available and read only look at the head entry.
     */
    private ArrayList<byte[]> listReceivedAndJoinedData;
    /**
     * Both counters at zero mean no message is in progress, which makes the next packet go to
     * didReceiveFirst.
     */
    private int dataSizeToReceive = 0;
    private int receiveDataPacketsNbr = 0;

    /**
     * Header layout shared by SegmentationUtil on receive and TPPayload on send, so both
     * directions agree on it.
     */
    private static final int DATA_HEADER_SIZE = 4;
    private static final int HEADER_DATA_SIZE_OFFSET = 1;

    /**
     * Results of joining a message; checkAndJoinData turns each failure into its own error sub
     * code.
     */
    private static final int JOIN_PACKETS_ERROR_RESULT = 1;
    private static final int FIRST_PACKET_VERIFICATION_ERROR_RESULT = 2;
    private static final int NO_DATA_ERROR_RESULT = 3;

    private static final int NO_ERROR_RESULT = 0;

    /**
     * init builds the BleManager with this instance as its callback, so all BLE events flow
     * through here first.
     */
    public SegmentationManager(Context context, ComponentCallback callback) {
        mCurrentState = ADSDState.STOP;
        myMTUValue = 20;
        mBleManager = null;
        listReceivedData = new ArrayList<>();
        listReceivedAndJoinedData = new ArrayList<>();
        dataSizeToReceive = 0;
        receiveDataPacketsNbr = 0;

        init(context, callback);
    }

    // CALLBACK FOR COMPONENT
    @Override
    public void didShowVehicle(Map<String, Object> vehicleMap) {
        // The pass-through callbacks forward each event unchanged and drop it when no outer
        // callback was given.
        if(mComponentCallback != null)
			mComponentCallback.didShowVehicle(vehicleMap);
    }

    @Override
    public void looseUINSignal(List<String> lostUINs) {
        if(mComponentCallback != null)
			mComponentCallback.looseUINSignal(lostUINs);
    }

    @Override
    public void looseBLESignal() {
        if(mComponentCallback != null)
			mComponentCallback.looseBLESignal();
    }

    @Override
    public void connectUIN(String uin) {
        if(mComponentCallback != null)
			mComponentCallback.connectUIN(uin);
    }

    @Override
    public void disconnectUIN(String uin) {
        if(mComponentCallback != null)
			mComponentCallback.disconnectUIN(uin);
    }

    @Override
    public void onSessionOpened() {
        if(mComponentCallback != null)
			mComponentCallback.onSessionOpened();
    }

    @Override
    public void onSessionClosed() {
        if(mComponentCallback != null)
			mComponentCallback.onSessionClosed();
    }

    @Override
    public void onDataReceived(long sizeReceived) {
        // Data is pulled only while a session is opening, open or writing; in any other state it
        // is logged and left unread in BleManager.
        switch (mCurrentState)
        {
            case OPENING_SESSION:
            case SESSION_OPENED:
            case WRITING:
                Log.d(TAG, "onDataReceived dataSize:" + sizeReceived);
                // Reads exactly the size BleManager announced, so each call yields one packet.
                byte[] receivedData_CDL = mBleManager.read(sizeReceived);
                // the first packet carries the header with the total data size
                if (receiveDataPacketsNbr == 0)
                {
                    didReceiveFirst(receivedData_CDL);
                }
                else
                {
                    // Later packets are appended without any header check; only the count decides
                    // when the message is complete.
                    didReceive(receivedData_CDL);
                }
                break;

            default:
                Log.e(TAG, "onDataReceived wrong state:"+mCurrentState.name());
        }
    }

    @Override
    public void onDataReceivedError(ADSDError error) {
        Log.e(CALLBACK_TAG, "onDataReceivedError - " + error);

        // A failure during an established exchange drops back to SESSION_OPENED, but if no session
        // was reached yet (OPENING_SESSION or STOP) the whole stack is stopped.
        if ((mCurrentState != ADSDState.OPENING_SESSION) && (mCurrentState != ADSDState.STOP)) {
            updateState(ADSDState.SESSION_OPENED);
        }
        else {
            stop();
        }

        if (error != null && mComponentCallback != null) {
            mComponentCallback.onDataReceivedError(error);
        }
    }

    @Override
    public void onFinishSendingData() {
        // Ending WRITING here lets the next write pass the state check.
        if (mCurrentState == ADSDState.WRITING) {
            updateState(ADSDState.SESSION_OPENED);
        }
        if(mComponentCallback != null)
			mComponentCallback.onFinishSendingData();
    }

    @Override
    public void onError(ADSDComponent component, ADSDState state, ADSDError error) {
        if(mComponentCallback != null)
			mComponentCallback.onError(component, state, error);
    }

    @Override
    public void onWarn(ADSDComponent component, ADSDState state, ADSDError error) {
        if(mComponentCallback != null)
			mComponentCallback.onWarn(component, state, error);
    }

    @Override
    public void stateUpdated(ADSDComponent component, ADSDState state) {
        if(mComponentCallback != null)
			mComponentCallback.stateUpdated(component, state);
    }

    // END CALLBACK FOR COMPONENT

    private void didReceiveFirst(byte[] dataAsByteArray) {
        // An invalid first packet is dropped, and since the counters stay at zero the next packet
        // is again treated as a first packet.
        if (SegmentationUtil.validateFirstReceivedPacket(dataAsByteArray, myMTUValue, DATA_HEADER_SIZE, HEADER_DATA_SIZE_OFFSET)) {

            // The total size comes from the header; the packet count is derived from that size,
            // the MTU and the header size.
            dataSizeToReceive = SegmentationUtil.getDataSizeFromFirstPacket(dataAsByteArray, myMTUValue, DATA_HEADER_SIZE, HEADER_DATA_SIZE_OFFSET);
            receiveDataPacketsNbr = SegmentationUtil.getPacketsNbrFromDataLength(dataSizeToReceive, myMTUValue, DATA_HEADER_SIZE);
            listReceivedData.add(dataAsByteArray);

            //if just one packet
            if ((receiveDataPacketsNbr == 1) && (dataSizeToReceive == dataAsByteArray.length)) {
                // A copy is joined, so clearing the working list right after does not touch the
                // packets passed on.
                checkAndJoinData((ArrayList) listReceivedData.clone(), dataSizeToReceive);
                listReceivedData.clear();
                dataSizeToReceive = 0;
                receiveDataPacketsNbr = 0;
            }
        }
    }

    private void didReceive(byte[] dataAsByteArray) {
        // TPL(BLE) Management
        listReceivedData.add(dataAsByteArray);
        // The first packet counts toward the total: if the header announced 3 packets, the first
        // plus two more make the list size 3 and trigger the join.
        if (listReceivedData.size() == receiveDataPacketsNbr) {
            checkAndJoinData((ArrayList) listReceivedData.clone(), dataSizeToReceive);
            listReceivedData.clear();
            dataSizeToReceive = 0;
            receiveDataPacketsNbr = 0;
        }
    }


    // MANAGER INTERFACE METHODS
    @Override
    public void setUINsWithBLECode(Map<String, String> uinsWithBLECode) {
        // mBleManager is created in init during construction, so these delegations can rely on it.
        mBleManager.setUINsWithBLECode(uinsWithBLECode);
    }

    @Override
    public void addUINAndBLECode(String uin, String BLECode) {
        mBleManager.addUINAndBLECode(uin, BLECode);
    }

    @Override
    public void removeUIN(String uin) {
       mBleManager.removeUIN(uin);
    }

    @Override
    public @NonNull ADSDState getCurrentState(ADSDComponent component) {
        // Only the SEGMENTATION component is answered locally; any other component is asked of
        // BleManager.
        if (COMPONENT == component) {
            return mCurrentState;
        } else {
            ADSDState currentState = mBleManager.getCurrentState(component);
            return currentState;
        }
    }

    @Override
    public @NonNull Map<String, String> getUINsWithBLECode() {
        return mBleManager.getUINsWithBLECode();
    }

    private void init(Context context, ComponentCallback callback) {
        mCurrentState = ADSDState.STOP;
        mComponentCallback = callback;
        // Built with the same header constants used for validating received packets.
        mTPPayload = new TPPayload(DATA_HEADER_SIZE, HEADER_DATA_SIZE_OFFSET);
        mBleManager = new BleManager(context, this);
    }

    @Override
    public @Nullable ADSDError prepare() {
        return mBleManager.prepare();
    }

    @Override
    public @Nullable ADSDError scan() {
        return mBleManager.scan();
    }

    @Override
    public @Nullable ADSDError connect(@NonNull String UIN) {
        return mBleManager.connect(UIN);
    }

    @Override
    public @Nullable ADSDError openSession() {
        // No work is done here; the state advances through write (STOP to OPENING_SESSION) and
        // handshakeDone (to SESSION_OPENED).
        return null;
    }

    @Override
    public @Nullable ADSDError closeSession() {
        Log.v(LIFECYCLE_TAG, "closeSession - " + mCurrentState.name());
        // Moving to STOP clears both receive buffers and the counters; no BLE call is made.
        updateState(ADSDState.STOP);
        return null;
    }

    @Override
    public @Nullable ADSDError write(@NonNull byte[] data, boolean withResponse) {
        // check preconditions on input data
        if ((data == null) || (data.length == 0)) {
            // Null or empty input is rejected before the state is looked at.
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_500.getValue(), 500);
        }

        // WRITING falls to the default branch, so a second write is refused until the first
        // finishes or a reply is joined.
        switch (mCurrentState) {
            case OPENING_SESSION:
            case SESSION_OPENED:
            case STOP:

                // get the current MTU value
                try {
                    // The MTU is fetched again for every write; an IllegalStateException from
                    // BleManager is reported as service unavailable instead of thrown.
                    myMTUValue = mBleManager.getNegotiatedMTU();
                }
                catch (IllegalStateException e) {
                    return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_SERVICE_UNAVAILABLE.getValue(), 5);
                }

                // perform segmentation
                List<byte[]> arrayData = mTPPayload.arrayFromData(data, myMTUValue);

                // Both a reported TPPayload error and an empty or null result count as a
                // segmentation failure.
                if ((mTPPayload.getErrorMsg() != null) || (arrayData == null) || arrayData.isEmpty()) {

                    return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), 101);
                }

                ADSDError error = mBleManager.write(arrayData, withResponse);

                if (error != null) {
                    return error;
                }

                // return the state ok to continue communications
                if (this.mCurrentState == ADSDState.STOP)
                {
                    updateState(ADSDState.OPENING_SESSION);
                }
                else if (this.mCurrentState == ADSDState.SESSION_OPENED)
                {
                    updateState(ADSDState.WRITING);
                }
                return null;

            default:
                return generateStateError();
        }
    }

    @Override
    public @Nullable ADSDError write(@NonNull List<byte[]> dataList, boolean withResponse) {
        return null;
    }

    @Override
    public long available() {
        // Reports the length of the head message only, not the total of all queued messages.
        return (listReceivedAndJoinedData != null && !listReceivedAndJoinedData.isEmpty()) ? listReceivedAndJoinedData.get(0).length : 0;
    }

    /**
     * Partial reads split the head message: with a 10-byte head, read(4) returns the first 4 bytes
     * and leaves a 6-byte head, then read(6) or more returns those 6 and removes the entry. An
     * empty queue yields an empty array.
     */
    @Override
    public byte[] read(long size) {
        Log.v(LIFECYCLE_TAG, "read:" + size + "/State:" + mCurrentState.name() );
        // check preconditions on input data
        if ((listReceivedAndJoinedData != null) && !listReceivedAndJoinedData.isEmpty()) {
            byte[] dataByte = listReceivedAndJoinedData.get(0);
            if (size >= dataByte.length) {
                listReceivedAndJoinedData.remove(0);
                // The next queued message is announced only after the head is fully consumed,
                // because joinedData announces only the first entry in the queue.
                if (!listReceivedAndJoinedData.isEmpty()) {
                    if (mComponentCallback != null) {
                        if ((listReceivedAndJoinedData.get(0) != null) && (listReceivedAndJoinedData.get(0).length > 0)) {
                            mComponentCallback.onDataReceived(listReceivedAndJoinedData.get(0).length);
                        }
                    }
                }
                return dataByte;
            } else {
                byte[] tmpDataToRead = new byte[(int) size];
                byte[] tmpDataStillToRead = new byte[dataByte.length - (int) size];
                System.arraycopy(dataByte, 0, tmpDataToRead, 0, (int) size);
                System.arraycopy(dataByte, (int) size, tmpDataStillToRead, 0, dataByte.length - (int) size);

                listReceivedAndJoinedData.set(0, tmpDataStillToRead);
                return tmpDataToRead;
            }
        }
        else {
            return new byte[0];
        }
    }

    @Override
    public ADSDError disconnect(boolean forceDisconnection) {
        Log.v(LIFECYCLE_TAG, "disconnect - " + mCurrentState.name());
        // A session still open is closed first, which clears buffers, before the BLE link is
        // dropped.
        if (mCurrentState != ADSDState.STOP) {
            closeSession();
        }
        return mBleManager.disconnect(forceDisconnection);
    }

	@Override
	public @Nullable ADSDError stopScan() {
        Log.v(LIFECYCLE_TAG, "stopScan - " + mCurrentState.name());
        // Same ordering as disconnect: local session state is reset before BleManager stops
        // scanning.
        if (mCurrentState != ADSDState.STOP) {
			closeSession();
		}
		return mBleManager.stopScan();
	}

	@Override
	public @Nullable ADSDError stop() {
        Log.v(LIFECYCLE_TAG, "stop - " + mCurrentState.name());
        if (mCurrentState != ADSDState.STOP) {
			ADSDError ceaError = closeSession();
			if (ceaError != null) {
				return ceaError;
			}
		}
		return mBleManager.stop();
	}

    /**
     * Sets SESSION_OPENED whatever the current state is; BLE is not contacted.
     */
    public @Nullable ADSDError handshakeDone() {
        Log.v(LIFECYCLE_TAG, "handshakeDone - " + mCurrentState.name());
        updateState(ADSDState.SESSION_OPENED);
        return null;
    }

    public boolean tryToChangeStateToConnected() {
        boolean didChangeState = true;
        // The state is set unconditionally, so the result is always true.
        updateState(ADSDState.SESSION_OPENED);
        return didChangeState;
    }

    @Override
    public void updateState(ADSDState proposedState) {
        // Setting the current state again is a no-op with no callback; entering STOP replaces both
        // receive lists and zeroes the counters.
        if (mCurrentState != proposedState) {
            Log.i(TAG, "updateState - " + mCurrentState.name() + "=>" + proposedState.name());
            switch (proposedState) {
                case STOP:
                    listReceivedData = new ArrayList<>();
                    listReceivedAndJoinedData = new ArrayList<>();
                    receiveDataPacketsNbr = 0;
                    dataSizeToReceive = 0;
                    break;

                default:
                    // nothing
            }
            this.mCurrentState = proposedState;
            if (mComponentCallback != null) {
                mComponentCallback.stateUpdated(COMPONENT, proposedState);
            }
        }
    }


    // "JOIN DATA"
    private void checkAndJoinData(ArrayList<byte[]> arrayListReceivedData, int dataSize) {
        // Every failure result first restores a usable state through checkAndInitCurrentState and
        // then reports onDataReceivedError with a distinct sub code (102, 103 or 104).
        Log.v(TAG , "checkAndJoinData");
        int checkAndJoinDataStatus = processWithReceivedData(arrayListReceivedData, dataSize);
        switch (checkAndJoinDataStatus)
        {
            case NO_ERROR_RESULT:
                break;

            case JOIN_PACKETS_ERROR_RESULT:
                checkAndInitCurrentState();
                if(mComponentCallback != null)
					mComponentCallback.onDataReceivedError(generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), 102));
                break;

            case FIRST_PACKET_VERIFICATION_ERROR_RESULT:
                checkAndInitCurrentState();
                if(mComponentCallback != null)
					mComponentCallback.onDataReceivedError(generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), 103));
                break;

            case NO_DATA_ERROR_RESULT:
                checkAndInitCurrentState();
                if(mComponentCallback != null)
					mComponentCallback.onDataReceivedError(generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), 104));
                break;

            default:
                break;
        }
    }

    private void checkAndInitCurrentState() {
        Log.v(TAG , "CheckAndJoinDataAsyncTask.checkAndInitCurrentState");
        // Follows the same rule as onDataReceivedError: fall back to SESSION_OPENED if a session
        // exists, otherwise stop everything.
        if ((mCurrentState != ADSDState.OPENING_SESSION) && (mCurrentState != ADSDState.STOP)) {
            updateState(ADSDState.SESSION_OPENED);
        }
        else {
            stop();
        }
    }

    private int processWithReceivedData(List<byte[]> arrayListReceivedData, int dataSize) {
        Log.v(TAG , "CheckAndJoinDataAsyncTask.processWithReceivedData");
        // The joined length must equal the header's total: if the header announced 50 bytes but
        // joining yields 48, the result is JOIN_PACKETS_ERROR_RESULT and the message is discarded.
        byte[] dataByte = mTPPayload.dataFromArray(arrayListReceivedData, myMTUValue);
        Log.d(TAG, "TPPayload:"+mTPPayload.getErrorMsg());
        if ((mTPPayload.getErrorMsg() != null) || (dataByte == null) || (dataSize != dataByte.length)) {
            return JOIN_PACKETS_ERROR_RESULT;
        }

        // Cache joined data
        listReceivedAndJoinedData.add(dataByte);
        joinedData();
        return NO_ERROR_RESULT;
    }

    private synchronized void joinedData() {
        Log.v(TAG , "CheckAndJoinDataAsyncTask.joinedData");
        // Only the step from an empty queue to one entry is announced; later messages wait until
        // read consumes the head.
        if ((listReceivedAndJoinedData.size() == 1) && (mComponentCallback != null)){
            if ((listReceivedAndJoinedData.get(0) != null) && (listReceivedAndJoinedData.get(0).length > 0)) {
                mComponentCallback.onDataReceived(listReceivedAndJoinedData.get(0).length);
            }
        }
        // A joined reply also ends a write in progress, so the session can accept the next write.
        if (mCurrentState == ADSDState.WRITING) {
            updateState(ADSDState.SESSION_OPENED);
        }
    }

    private @NonNull ADSDError generateStateError() {
        // Ordinal 0 maps to 105, ordinal 8 to 106 and every other state to 107, so reordering
        // ADSDState changes these codes.
        int errorId = 107;

        // error id depends on the position of the current state in ADSDState
        switch (mCurrentState.ordinal()) {
            case 0:
                errorId = 105;
                break;

            case 8:
                errorId = 106;
                break;

            default:
        }

        return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), errorId);
    }

    @Override
    public @Nullable void handleInternalError(int code, int subCode) {
        // Builds an error tagged with the SEGMENTATION component and reports it via onError
        // together with the current state.
        handleInternalError(generateInternalError(code, subCode));
    }

    @Override
    public void handleInternalError(ADSDError error) {
        if (mComponentCallback != null) {
            mComponentCallback.onError(COMPONENT, this.mCurrentState, error);
        }
    }

    @Override
    public @NonNull ADSDError generateInternalError(int code, int subCode) {
        // Only builds the error; callers such as write return it instead of reporting it.
        return ADSDError.generateADSDError(code, subCode, COMPONENT);
    }
}
