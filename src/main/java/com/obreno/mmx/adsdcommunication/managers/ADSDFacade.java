/*
 * Runs one link to vehicles through a state machine held in mCurrentState. It turns caller
 * requests into calls on a TlsManager, and turns that manager's callbacks into notifications for
 * every registered FacadeCallBack. Each request method checks the current state, calls the TLS
 * component, maps its error through onLowLevelError, and moves to the next state only on success;
 * otherwise it returns the error. Received bytes are buffered in dataToRead and drained by
 * available and getDataWithSize. A nine-second main-looper timeout reports a write still pending.
 * The expected call order is prepareBLE, scan, connect, then sendDataWithOTA once a session is
 * open.
 */
package com.obreno.mmx.adsdcommunication.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obreno.mmx.adsdcommunication.callbacks.ComponentCallback;
import com.obreno.mmx.adsdcommunication.callbacks.FacadeCallBack;
import com.obreno.mmx.adsdcommunication.model.ADSDComponent;
import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDError.CEAErrorsCodes;
import com.obreno.mmx.adsdcommunication.model.ADSDState;
import com.obreno.mmx.adsdcommunication.utils.UiHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADSDFacade implements ComponentCallback {
    private static final String TAG = ADSDFacade.class.getSimpleName();
    private static final String LIFECYCLE_TAG = TAG + " - Lifecycle";

    /**
     * A compile-time constant checked before startTimer; while it is false, entering the timed
     * state always arms the write timeout.
     */
    private static final boolean DISABLE_TIMER = false;
    private static final String CALLBACK_TAG = TAG + " - Callback";
    private static final ADSDComponent COMPONENT = ADSDComponent.FACADE;

    /**
     * Bound to the main Looper, so the timeout Runnable always executes on the main thread,
     * whichever thread entered the timed state.
     */
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the timeout currently posted, or null when none is pending; startTimer and stopTimer
     * use it to avoid double-posting and to cancel.
     */
    private Runnable mWriteTimeout;

    private TlsManager mTlsComponent;
    private ADSDState mCurrentState;
    /**
     * Created lazily by addFacadeCallback, so every dispatch loop first checks it for null. Being
     * a HashMap, listeners are notified in no defined order.
     */
    private Map<String, FacadeCallBack> mFacadeCallBacks;
    // UIN of the vehicle currently connected
    private String currentConnectedUIN = "";
    /**
     * Bytes already pulled from the TLS component by onDataReceived and not yet consumed through
     * getDataWithSize; null means nothing is buffered.
     */
    private byte[] dataToRead = null;
    /**
     * Private copy of the last payload handed to sendDataWithOTA, kept so that a retry that
     * reopens the session can send it again.
     */
    private byte[] mDataToWrite = null;
    private boolean mUseOta;

    /**
     * While true, innerConnectUIN keeps mDataToWrite and onSessionOpened may resend it;
     * onFinishSendingData and a non-write reopen clear it.
     */
    private boolean mIsRetrying = false;
    private ADSDState mStateBeforeRetrying;

    /**
     * Lazily created singleton; only the Context given on the first getInstance call is used.
     */
    private static ADSDFacade sInstance;

    private ADSDFacade(Context context) {
        init(context);
    }

    /*-------------------------Override--------------------*/
    @Override
    public void didShowVehicle(Map<String, Object> bleState) {
        // Only the three listed states move to MATCHED and forward the event; in any other state
        // the event is dropped, since the switch has no default.
        switch (mCurrentState) {
            case SCANNING:
            case READY:
            case MATCHED:
                updateState(ADSDState.MATCHED);
                if (mFacadeCallBacks != null) {
                    for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                        FacadeCallBack callBack = entry.getValue();
                        if (callBack != null) {
                            callBack.didShowVehicle(bleState);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void looseUINSignal(List<String> UIN) {
        // Any pending write timeout is cancelled first, even when the event is not forwarded.
        stopTimer();
        // Forwarded while scanning or matched, or in any state when the lost list names the UIN of
        // the current connection; for example, losing ["A","B"] while connected to "B" is
        // forwarded.
        if ((mCurrentState == ADSDState.SCANNING || mCurrentState == ADSDState.MATCHED)
                || (currentConnectedUIN != null && !UIN.isEmpty() && UIN.contains(currentConnectedUIN))) {
            if (mFacadeCallBacks != null) {
                for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                    FacadeCallBack callBack = entry.getValue();
                    if (callBack != null) {
                        callBack.looseUINSignal(UIN);
                    }
                }
            }
        }
    }

    @Override
    public void looseBLESignal() {
        // Losing the radio link always returns to READY and asks TLS for a non-forced disconnect
        // before listeners hear of it, so they observe READY.
        updateState(ADSDState.READY);
        if (mTlsComponent != null) {
            mTlsComponent.disconnect(false);
        }
        if (mFacadeCallBacks != null) {
            for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                FacadeCallBack callBack = entry.getValue();
                if (callBack != null) {
                    callBack.looseBLESignal();
                }
            }
        }
    }

    @Override
    public void connectUIN(String uin) {
        // Called when the TLS layer has linked to a vehicle. Only an outstanding connect request,
        // state CONNECTING, is accepted; any other state is treated as a connection failure.
        switch (mCurrentState) {
            case CONNECTING:
                updateState(ADSDState.CONNECTED);
                innerConnectUIN(uin);
                break;
            default:
                // Index 1 matches the index onLowLevelError uses for CONNECT_ERROR, so listeners
                // see the same index for this failure as for a connect state error.
                connectionError(generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_NOT_FOUND.getValue(), 1));
                break;
        }
    }

    private void innerConnectUIN(String uin) {
        // A new link starts with an empty receive buffer. During a retry the pending payload is
        // kept so onSessionOpened can resend it.
        dataToRead = null;
        if (!mIsRetrying) {
            mDataToWrite = null;
        }
        currentConnectedUIN = uin;
        // openSession returns an error instead of reporting it, and that result is not passed on
        // here.
        openSession();
    }

    @Override
    public void disconnectUIN(String uin) {
        // Only a disconnect this facade requested, state DISCONNECTING, completes normally and
        // returns to SCANNING; any other disconnect is reported as an error and leaves the state
        // unchanged.
        switch (mCurrentState) {
            case DISCONNECTING:
                updateState(ADSDState.SCANNING);
                if (mFacadeCallBacks != null) {
                    for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                        FacadeCallBack callBack = entry.getValue();
                        if (callBack != null) {
                            callBack.disconnectUIN(uin);
                        }
                    }
                }
                break;
            default:
                if (mFacadeCallBacks != null) {
                    for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                        FacadeCallBack callBack = entry.getValue();
                        if (callBack != null) {
                            // Uses the same code and index 499/7 that disconnect() returns when
                            // called in a wrong state.
                            callBack.onDisconnectUINError(uin, generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_499.getValue(), 7));
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onSessionOpened() {
        // Session notifications outside OPENING_SESSION are ignored.
        if (mCurrentState == ADSDState.OPENING_SESSION) {
            updateState(ADSDState.SESSION_OPENED);
            if (mIsRetrying) {
                // The state must already be SESSION_OPENED here, because sendDataWithOTA accepts
                // only that state. The return skips connectUIN notifications, since listeners
                // already saw this connection before the retry.
                if (mStateBeforeRetrying == ADSDState.WRITING) {
                    sendDataWithOTA(mDataToWrite, mUseOta);
                    return;
                } else {
                    // A retry that was not interrupting a write ends once the session is back, and
                    // listeners are told of the connection as usual.
                    mIsRetrying = false;
                }
            }
            if (mFacadeCallBacks != null) {
                for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                    FacadeCallBack callBack = entry.getValue();
                    if (callBack != null) {
                        callBack.connectUIN(currentConnectedUIN);
                    }
                }
            }
        }
    }

    @Override
    public void onSessionClosed() {
        // dispatched on the declaration index of the state in ADSDState
        switch (mCurrentState.ordinal()) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
                updateState(ADSDState.CONNECTED);
                break;
        }
    }

    @Override
    public void onDataReceived(long dataLength) {
        // Data is accepted while a write is pending or a session is idle; in other states the TLS
        // buffer is left unread.
        if (mCurrentState == ADSDState.WRITING || mCurrentState == ADSDState.SESSION_OPENED) {
            //read data, the data has been read from this point. It must be saved to be consumed at any time in future
            if (mTlsComponent != null) {
                long available = mTlsComponent.available();
                // All available bytes are read in one call and replace dataToRead, so bytes still
                // unconsumed from an earlier delivery are overwritten.
                dataToRead = mTlsComponent.read(available);
            }
            // A null or empty read is turned into a receive error, so listeners never get
            // receiveData with a length of zero.
            if (dataToRead == null || dataToRead.length == 0) {
                //there was an error!
                onDataReceivedError(generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_NOT_FOUND.getValue(), 2));
                return;
            }
            updateState(ADSDState.SESSION_OPENED);
            if(mTlsComponent!= null) {
                // The TLS component is reset only after the read succeeded and the facade has left
                // WRITING.
                mTlsComponent.initState();
            }
            if (mFacadeCallBacks != null) {
                for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                    FacadeCallBack callBack = entry.getValue();
                    if (callBack != null) {
                        // Listeners get only the byte count; they fetch the bytes through
                        // available and getDataWithSize on the facade.
                        callBack.receiveData(dataToRead.length);
                    }
                }
            }
        }
    }

    @Override
    public void onDataReceivedError(ADSDError error) {
        // During a write or an open session the link is kept if TLS can drop back to connected;
        // otherwise its session is closed. The mapped error then goes out as an operation error.
        if (mCurrentState == ADSDState.WRITING || mCurrentState == ADSDState.SESSION_OPENED) {
            updateState(ADSDState.SESSION_OPENED);
            if(mTlsComponent != null) {
                if(!mTlsComponent.tryToChangeStateToConnected()){
                    mTlsComponent.closeSession();
                }
            }
            final ADSDError error1 = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.SEND_DATA_ERROR);
            if (error1 != null) {
                if (mFacadeCallBacks != null) {
                    for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                        FacadeCallBack callBack = entry.getValue();
                        if (callBack != null) {
                            callBack.onOperationError(error1);
                        }
                    }
                }
            }
        } else if (mCurrentState == ADSDState.CONNECTING) {
            updateState(ADSDState.READY);
            if (mTlsComponent != null) {
                mTlsComponent.closeSession();
            }
            final ADSDError error1 = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.CONNECT_ERROR);
            if (error1 != null) {
                if (mFacadeCallBacks != null) {
                    for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                        FacadeCallBack callBack = entry.getValue();
                        if (callBack != null) {
                            callBack.onConnectError(error1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFinishSendingData() {
        // Completing a write also ends any retry in progress, so a later reopen will not resend
        // the payload.
        updateState(ADSDState.SESSION_OPENED);
        mIsRetrying = false;
        if (mFacadeCallBacks != null) {
            for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                FacadeCallBack callBack = entry.getValue();
                if (callBack != null) {
                    callBack.onFinishSendingData();
                }
            }
        }
    }

    @Override
    public void onError(ADSDComponent component, ADSDState state, ADSDError error) {
        // The reporting component and its state are ignored; routing uses the facade's own current
        // state.
        handleInternalError(error);
    }

    @Override
    public void onWarn(ADSDComponent component, ADSDState state, ADSDError error) {
        //this component does not have to implement this
    }

    @Override
    public void stateUpdated(ADSDComponent component, ADSDState state) {
        //this component does not have to implement this
    }

    /*-------------------------ADSDFacade--------------------*/

    public static ADSDFacade getInstance(Context context) {
        // Not synchronized, so two threads calling this at once before the instance exists could
        // each construct one.
        if (sInstance == null) {
            sInstance = new ADSDFacade(context);
        }
        return sInstance;
    }

    public void addFacadeCallback(String key, FacadeCallBack callBack) {
        // The map is created on first registration even if key or callback turns out null. A
        // repeated key replaces the earlier listener.
        if (mFacadeCallBacks == null) {
            mFacadeCallBacks = new HashMap<>();
        }
        if (key != null && callBack != null) {
            mFacadeCallBacks.put(key, callBack);
        }
    }

    /**
     * Unknown and null keys are ignored. Adding or removing listeners from inside a dispatch loop
     * modifies the HashMap during iteration, which HashMap answers with
     * ConcurrentModificationException.
     */
    public void removeFacadeCallback(String key) {
        if (mFacadeCallBacks != null) {
            if (key != null) {
                FacadeCallBack tlsCallBack = mFacadeCallBacks.get(key);
                if (tlsCallBack != null) {
                    mFacadeCallBacks.remove(key);
                }
            }
        }
    }

    public void addUINAndBLECode(String UIN, String bleCode) {
        // mTlsComponent is created in init, so these delegates can be called at any time after
        // getInstance.
        mTlsComponent.addUINAndBLECode(UIN, bleCode);
    }

    public void setUINsWithBLECode(Map<String, String> mUINsWithBLECode) {
        mTlsComponent.setUINsWithBLECode(mUINsWithBLECode);
    }

    public void removeUIN(String UIN) {
        mTlsComponent.removeUIN(UIN);
    }

    @NonNull
    public ADSDState getCurrentState() {
        return getCurrentState(ADSDComponent.FACADE);
    }

    @NonNull
    public ADSDState getCurrentState(ADSDComponent component) {
        // Only the facade's own state lives here; states of other components are asked of the TLS
        // manager.
        if (COMPONENT == component) {
            return mCurrentState;
        } else {
            return mTlsComponent.getCurrentState(component);
        }
    }

    @NonNull
    public Map<String, String> getUINsWithBLECode() {
        return mTlsComponent.getUINsWithBLECode();
    }

    /*-------------------------Initialization APIs--------------------*/
    private void init(Context context) {
        mCurrentState = ADSDState.STOP;
        mTlsComponent = new TlsManager(context, this);
    }

    @Nullable
    public ADSDError prepareBLE() {
        UiHelper.checkThread("prepare()");

        // Idempotent: a second call in READY succeeds without touching TLS. Preparing is allowed
        // only from STOP; any other state gets 444 with index 2.
        switch (mCurrentState) {
            case READY:
                return null;
            case STOP:
                ADSDError error = mTlsComponent.prepare();
                error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.PREPARE_ERROR);
                //may be some error handle can occur
                if (error == null) {
                    updateState(ADSDState.READY);
                    return null;
                }
                return error;
            default:
                return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 2);
        }
    }

    /*-------------------------Discovering APIs --------------------*/
    @Nullable
    public ADSDError scan() {
        UiHelper.checkThread("scan()");
        // Scanning starts only from READY. Repeating the call while scanning or matched is a no-op
        // success.
        switch (mCurrentState) {
            case READY:
                ADSDError error = mTlsComponent.scan();
                error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.SCAN_ERROR);
                //may be some error handle can occur
                if (error == null) {
                    updateState(ADSDState.SCANNING);
                    return null;
                }
                return error;
            case SCANNING:
            case MATCHED:
                return null;
            default:
                return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 3);
        }
    }

    /*-------------------------Connection APIs --------------------*/

    @Nullable
    public ADSDError connect(@NonNull String UIN) {
        UiHelper.checkThread("connect(uin)");

        // The NonNull annotation is not enforced at runtime, hence the explicit check.
        if (UIN == null) {
            throw new NullPointerException("Null UIN value");
        }

        ADSDError error = null;
        // Only MATCHED starts a connection. On success it falls through to the CONNECTING case and
        // returns null, so a repeated call while CONNECTING is also a success.
        switch (mCurrentState) {
            case MATCHED:
                error = mTlsComponent.connect(UIN);
                error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.CONNECT_ERROR);
                //may be some error handle can occur
                if (error == null) {
                    updateState(ADSDState.CONNECTING);
                } else {
                    return error;
                }
            case CONNECTING:
                return null;
            default:
                return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 1);
        }
    }

    /*-------------------------Session APIs --------------------*/

    @Nullable
    private ADSDError openSession() {
        UiHelper.checkThread("openSession()");
        ADSDError error;
        // The TLS component is told which UIN the session belongs to before it is opened;
        // closeSession does the same.
        mTlsComponent.setConnectedUIN(currentConnectedUIN);
        error = mTlsComponent.openSession();
        // Session errors are mapped as CONNECT_ERROR, so an internal state error here becomes 444
        // with index 1.
        error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.CONNECT_ERROR);
        //may be some error can occur
        if (error != null) {
            return error;
        } else {
            updateState(ADSDState.OPENING_SESSION);
            return null;
        }
    }

    /*-------------------------Writing data APIs --------------------*/
    @Nullable
    public ADSDError sendDataWithOTA(@NonNull byte[] data, boolean useOTA) {
        UiHelper.checkThread("write(value, useOTA)");

        // An empty array is rejected the same way as null, with a NullPointerException.
        if (data == null || data.length == 0) {
            throw new NullPointerException("Null data to send");
        }
        ADSDError error;
        switch (mCurrentState) {
            case SESSION_OPENED:
                // The caller's array is copied, so changing it after the call cannot alter what a
                // retry resends.
                mDataToWrite = Arrays.copyOf(data, data.length);
                mUseOta = useOTA;
                error = mTlsComponent.write(mDataToWrite, mUseOta);
                error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.SEND_DATA_ERROR);
                //may be some error can occur
                if (error == null) {
                    // Entering WRITING is what arms the write timeout through updateState, and
                    // only after TLS accepted the data.
                    updateState(ADSDState.WRITING);
                    return null;
                }
                return error;
            default:
                return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 4);
        }
    }

    public long available() {
        UiHelper.checkThread("available()");
        // Reports only what is still buffered here, not what the TLS layer holds.
        return dataToRead == null ? 0 : dataToRead.length;
    }

    /**
     * Consumes from the front of the buffer. For a 10-byte buffer, size 4 returns bytes 0 to 3 and
     * keeps bytes 4 to 9; a later size of 6 or more then returns the remaining array itself and
     * empties the buffer. Size 0 returns an empty array and leaves the buffer as it was.
     */
    public byte[] getDataWithSize(long size) {
        UiHelper.checkThread("read()");

        if (dataToRead == null) {
            return null;
        } else if (size >= dataToRead.length) {
            // The buffer array itself is handed over, not a copy, and the field is cleared.
            byte[] rval = dataToRead;
            dataToRead = null;
            return rval;
        } else {
            byte[] prval = new byte[(int) size];
            // Sizes are cast to int; the whole-buffer case above handles any size up to the array
            // length, so here size is below dataToRead.length.
            byte[] remaining = new byte[dataToRead.length - (int) size];

            System.arraycopy(dataToRead, 0, prval, 0, (int) size);
            System.arraycopy(dataToRead, (int) size, remaining, 0, dataToRead.length - (int) size);

            dataToRead = remaining;
            return prval;
        }
    }

    /*-------------------------Close Session APIs-------------------------*/
    @Nullable
    public ADSDError closeSession() {
        UiHelper.checkThread("closeSession()");

        ADSDError error;
        mTlsComponent.setConnectedUIN(currentConnectedUIN);
        error = mTlsComponent.closeSession();
        error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.CONNECT_ERROR);
        //may be some error can occur
        if (error != null) {
            return error;
        } else {
            updateState(ADSDState.CONNECTED);
        }
        return null;
    }

    /*-------------------------Disconnection APIs-------------------------*/

    @Nullable
    public ADSDError disconnect() {
        UiHelper.checkThread("disconnect()");
        ADSDError error;
        // dispatched on the declaration index of the state in ADSDState
        switch (mCurrentState.ordinal()) {
            case 4:
            case 5:
            case 6:
            case 7:
                error = mTlsComponent.disconnect(false);
                error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.DISCONNECT_ERROR);
                //may be some error can occur
                if (error != null) {
                    return error;
                } else {
                    updateState(ADSDState.DISCONNECTING);
                }
                return null;
            default:
                return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_499.getValue(), 7);
        }
    }

    @Nullable
    public ADSDError disconnect(boolean force) {
        UiHelper.checkThread("disconnect(forced)");

        ADSDError error = null;
        if (!force) {
            return disconnect();
        } else {
            updateState(ADSDState.DISCONNECTING);
            error = mTlsComponent.disconnect(true);
            error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.DISCONNECT_ERROR);
            //may be some error can occur
            return error;
        }
    }

    /*-------------------------Stop Scan APIs-------------------------*/
    @Nullable
    public ADSDError stopScan() {
        UiHelper.checkThread("stopScan()");
        ADSDError error = null;
        // Only SCANNING or MATCHED can stop a scan, returning to READY on success; any other state
        // gets 444 with index 5.
        switch (mCurrentState) {
            case SCANNING:
            case MATCHED:
                error = mTlsComponent.stopScan();
                error = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.STOP_SCAN_ERROR);
                //may be some error handle can occur
                if (error == null) {
                    updateState(ADSDState.READY);
                    return null;
                }
                return error;
            default:
                return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 5);
        }
    }

    /*-------------------------Stop APIs-------------------------*/

    @Nullable
    public ADSDError stop() {
        // The TLS error is returned as it is, not passed through onLowLevelError, and the state
        // becomes STOP only on success.
        UiHelper.checkThread("stop()");

        ADSDError error;

        error = mTlsComponent.stop();
        //may be some error can occur
        if (error != null) {
            return error;
        }
        updateState(ADSDState.STOP);
        return null;
    }

    /*-------------------------State machine--------------------*/

    public void updateState(ADSDState newState) {
        // Setting the current state again does nothing, so listeners are never notified twice for
        // the same state.
        if (mCurrentState != newState) {
            Log.i(LIFECYCLE_TAG, "updateState : " + mCurrentState.name() + "=>" + newState.name());
            mCurrentState = newState;
            if (mFacadeCallBacks != null) {
                for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                    FacadeCallBack callBack = entry.getValue();
                    if (callBack != null) {
                        // Listeners hear the new state before the timer is started or stopped
                        // below.
                        callBack.onStateUpdated(mCurrentState);
                    }
                }
            }
            // dispatched on the declaration index of the state in ADSDState
            switch (mCurrentState.ordinal()) {
                case 8:
                    if (!DISABLE_TIMER) {
                        startTimer();
                    }
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                    // During a retry, reaching any of these states also discards the saved
                    // payload, so it cannot be resent later.
                    if (mIsRetrying) {
                        mDataToWrite = null;
                    }
                    stopTimer();
                    break;
            }
        }
    }

    private void startTimer() {
        // At most one timeout is posted at a time; entering the timed state again while one is
        // pending does not restart the nine seconds.
        if (mWriteTimeout == null) {
            Log.v(TAG, "startTimer : " + mCurrentState.name());
                    // The timeout is posted to the main Looper, so it is armed before this call
                    // returns, whatever the calling thread, runs on the main thread and leaves no
                    // thread behind. It fires nine seconds after the timer starts.
                    mWriteTimeout = new Runnable() {
                        @Override
                        public void run() {
                            Log.v(TAG, "CountDownTimer.onFinish");
                            // Acts only if the facade is still in WRITING when the delay expires;
                            // in any other state it just clears its own reference.
                            if (mCurrentState == ADSDState.WRITING) {
                                updateState(ADSDState.SESSION_OPENED);
                                if (mTlsComponent != null) {
                                    // As in onDataReceivedError, the link is kept if TLS can fall
                                    // back to connected, but here the whole TLS component is
                                    // stopped if it cannot.
                                    if (!mTlsComponent.tryToChangeStateToConnected()) {
                                        mTlsComponent.stop();
                                    }
                                }
                                if (mFacadeCallBacks != null) {
                                    Log.e(TAG, "Finish Timer call error");
                                    for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                                        FacadeCallBack callBack = entry.getValue();
                                        if (callBack != null) {
                                            // Uses 444 with index 4, the same code and index as a
                                            // send-data state error.
                                            callBack.onOperationError(generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 4));
                                        }
                                    }
                                }
                            }
                            // Cleared last so that a later entry into the timed state can post a
                            // fresh timeout.
                            mWriteTimeout = null;
                        }
                    };
                    mTimerHandler.postDelayed(mWriteTimeout, 9000);
        }
    }

    private void stopTimer() {
        if (mWriteTimeout != null) {
            Log.v(TAG, "stopTimer : " + mCurrentState.name());
            // Removing an already-run Runnable is harmless, so this is safe to call at any point
            // in the cycle.
            mTimerHandler.removeCallbacks(mWriteTimeout);
            mWriteTimeout = null;
        }
    }

    /*-------------------------Helpers--------------------*/
    public enum OPERATION_STATE_ERRORS_LIST {
        PREPARE_ERROR,
        SCAN_ERROR,
        STOP_SCAN_ERROR,
        CONNECT_ERROR,
        DISCONNECT_ERROR,
        SEND_DATA_ERROR,
    }
    /*-------------------------Error handler--------------------*/

    @Nullable
    private ADSDError retry(int retry_count) {
        Log.d(TAG, "retry // " + mCurrentState);
        mIsRetrying = true;
        // onSessionOpened reads this to decide whether to resend the saved payload after
        // reconnecting.
        mStateBeforeRetrying = mCurrentState;
        switch (mCurrentState) {
            case SCANNING:
            case MATCHED:
                stopScan();
                // stopScan moves to READY first, which lets scan start again from its only
                // accepted state.
                return scan();
            case CONNECTING:
            case CONNECTED:
            case OPENING_SESSION:
            case SESSION_OPENED:
            case CLOSING_SESSION:
            case DISCONNECTING:
            case WRITING:
                ADSDError err = null;
                err = disconnect(true);
                if (err != null) {
                    // The state is forced to SCANNING so that stopScan accepts it and then moves
                    // to READY before scan runs.
                    updateState(ADSDState.SCANNING);
                    stopScan();
                    err = scan();
                    if (err != null) {
                        return err;
                    }
                }
            case READY:
            case STOP:
                return null;
            default:
                Log.w(TAG, "CurrentState:" + mCurrentState);
                return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_500.getValue(), 6);
        }
    }

    private void connectionError(ADSDError error) {
        Log.e(CALLBACK_TAG, "connectionError");

        // A failure during a write stops the whole TLS component and is reported as an operation
        // error. Any other state disconnects a connecting or open link and reports a connect
        // error. Both end in READY.
        if (mCurrentState == ADSDState.WRITING) {
            stopTimer();
            if (mTlsComponent != null) {
                mTlsComponent.stop();
            }
            ADSDError err = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.CONNECT_ERROR);
            if (err != null) {
                if (mFacadeCallBacks != null) {
                    for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                        FacadeCallBack callBack = entry.getValue();
                        if (callBack != null) {
                            callBack.onOperationError(err);
                        }
                    }
                }
            }
        } else {
            if ((mCurrentState == ADSDState.CONNECTING || mCurrentState == ADSDState.SESSION_OPENED) && mTlsComponent != null) {
                mTlsComponent.disconnect(false);
            }
            ADSDError err = onLowLevelError(error, OPERATION_STATE_ERRORS_LIST.CONNECT_ERROR);
            if (err != null) {
                if (mFacadeCallBacks != null) {
                    for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
                        FacadeCallBack callBack = entry.getValue();
                        if (callBack != null) {
                            callBack.onConnectError(err);
                        }
                    }
                }
            }
        }
        updateState(ADSDState.READY);
    }

    /**
     * Parse the error coming from LowLevel components to a high level error that the UI can understand.
     *
     * @param error          TlsAdsd error type
     * @param initialCommand the command type that generated this error
     * @return the associated CEAError or null if there is no error
     */
    @Nullable
    private ADSDError onLowLevelError(ADSDError error, OPERATION_STATE_ERRORS_LIST initialCommand) {
        // A null error passes through as null, which means success. Errors that are not internal
        // pass through unchanged.
        if (error != null) {
            Log.e(TAG, "onLoweLevelError:" + error.toString());
            if (error.isInternalError()) {
                // Internal state errors (isStateError of 0) are replaced by code 444 with a fixed
                // index per command: prepare 2, scan 3, stop scan 5, connect 1, disconnect 7, send
                // data 4. These match the indices the request methods return for a call made in
                // the wrong state. Other internal errors are returned unchanged.
                if (error.isStateError() == 0) {
                    switch (initialCommand) {
                        case PREPARE_ERROR:
                            return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 2);
                        case SCAN_ERROR:
                            return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 3);
                        case STOP_SCAN_ERROR:
                            return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 5);
                        case CONNECT_ERROR:
                            return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 1);
                        case DISCONNECT_ERROR:
                            return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 7);
                        case SEND_DATA_ERROR:
                            return generateInternalError(CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 4);
                    }
                }
            } else {
                return error;
            }
        }
        return error;
    }

    /**
     * Handle the errors using the ADSD error codes
     *
     * @param internalErrorCode the code of the internal error
     * @param errorIndex        the index of the internal error
     */
    public void handleInternalError(int internalErrorCode, int errorIndex) {
        // Builds the error with the FACADE component and routes it like any other internal error.
        ADSDError error = generateInternalError(internalErrorCode, errorIndex);
        handleInternalError(error);
    }

    /**
     * Sends the object error to a method that will decide which callback to call.
     *
     * @param error The error object which holds the necessary info (errorINdex, errorCode, state
     *              in which the interface was for the error to occur)
     */
    public void handleInternalError(ADSDError error) {
        // Null errors and a facade with no listeners produce nothing, not even the log line when
        // the error is null.
        if (error == null) {
            return;
        }
        Log.e(TAG, "handleError:" + error.getErrorCode());
        if (mFacadeCallBacks == null) {
            return;
        }
        for (Map.Entry<String, FacadeCallBack> entry : mFacadeCallBacks.entrySet()) {
            FacadeCallBack callBack = entry.getValue();
            if (callBack != null) {
                // The current state picks the callback: scanning states get onScanError, states up
                // to an opening session get onConnectError, and every other state, including READY
                // and STOP, gets onOperationError.
                switch (mCurrentState) {
                    case MATCHED:
                    case SCANNING:
                        callBack.onScanError(error);
                        break;
                    case CONNECTING:
                    case CONNECTED:
                    case OPENING_SESSION:
                        callBack.onConnectError(error);
                        break;
                    default:
                        callBack.onOperationError(error);
                        break;
                }
            }
        }
    }

    /**
     * Generate an #ADSDError with the specified error code and index of error
     *
     * @param errorCode  error code to be set
     * @param errorIndex error index to be set
     * @return an error filled with the relevant information
     */
    @NonNull
    public ADSDError generateInternalError(int errorCode, int errorIndex) {
        // Every error built here is stamped with the FACADE component.
        return ADSDError.generateADSDError(errorCode, errorIndex, COMPONENT);
    }
}
