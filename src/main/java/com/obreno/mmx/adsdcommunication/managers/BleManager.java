/*
 * Drives one Bluetooth LE link to a vehicle peripheral through the states STOP, READY, SCANNING,
 * MATCHED, CONNECTING, CONNECTED and WRITING, and reports each change and each error to one
 * ComponentCallback. prepare() checks permission and the adapter. scan() finds advertisers of the
 * service UUID and decrypts their manufacturer data with each registered UIN's key. connect() then
 * runs a chain of bonding, service discovery, MTU request and notification enabling, where each
 * GATT callback starts the next step. Outgoing chunks are queued in sendingDataBuffer and sent one
 * at a time by a background task, while incoming notifications are queued in receivedDataBuffer
 * and drained through available() and read(). Timers drop peripherals that stop advertising and
 * reconnect when the MTU answer does not arrive in time.
 */
package com.obreno.mmx.adsdcommunication.managers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.obreno.mmx.adsdcommunication.callbacks.ComponentCallback;
import com.obreno.mmx.adsdcommunication.model.ADPeripheral;
import com.obreno.mmx.adsdcommunication.model.ADSDComponent;
import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDState;
import com.obreno.mmx.adsdcommunication.utils.AESHelper;
import com.obreno.mmx.adsdcommunication.utils.HexUtil;
import com.obreno.mmx.adsdcommunication.utils.MyBroadcastReceiver;
import com.obreno.mmx.adsdcommunication.utils.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import timber.log.Timber;

/**
 * Needs API 21 for the LE scanner and scan filters. All state lives in instance fields shared by
 * the public methods, the broadcast receivers and the GATT callback.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BleManager implements ComponentContract {
    private static final String TAG = "BleManager";

    /**
     * Base delay in milliseconds for posts to the main looper; reconnect and post-disconnect steps
     * use five times this, 500 ms.
     */
    private static final int HANDLER_DELAY = 100;
    private static final String LIFECYCLE_TAG = TAG + " - Lifecycle";
    private static final String CALLBACK_TAG = TAG + " - Callback";
    private static final ADSDComponent COMPONENT = ADSDComponent.BLE;

    /**
     * Set by prepare(). Scan filtering, service lookup and characteristic lookup all read these,
     * so prepare() must run before scan() or connect().
     */
    private UUID serviceUUID;
    private UUID readCharacteristicUUID;
    private UUID writeCharacteristicUUID;
    /**
     * Cached write characteristic, resolved on the first write and cleared in afterDisconnect(),
     * so the next connection looks it up again on its own GATT.
     */
    private BluetoothGattCharacteristic writeBluetoothGattCharacteristic;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private BluetoothGattService mBluetoothGattService;
    /**
     * Set only when the link reaches STATE_CONNECTED while CONNECTING; it is null before then and
     * after afterDisconnect().
     */
    private BluetoothGatt mBluetoothGatt;
    private Context mContext;
    private ComponentCallback mComponentCallback;

    /**
     * Changed only through updateState(), which also starts or stops the peripheral timeout timer.
     */
    private ADSDState mCurrentState = ADSDState.STOP;

    /**
     * myTimer runs the peripheral timeout check and mMtuTimer guards the wait for onMtuChanged.
     * Each is null when not running, which makes the start methods do nothing while a timer is
     * already running.
     */
    private Timer myTimer = null, mMtuTimer = null;

    private boolean mScanRetrying = false;
    private boolean mConnectedOnceAtLeast = false;

    /**
     * Cleared on each new connection so that the first one-byte notification of that connection is
     * skipped in onCharacteristicChanged.
     */
    private boolean mHasReceivedFirstPackage = false;

    /**
     * MAC address of the peripheral being connected; the pairing and bonding receivers ignore
     * broadcasts for any other address.
     */
    private String currentMacAddress = null;
    private String selectedUIN = null;

    /**
     * Peripherals seen while scanning, keyed by full UIN. connect() needs an entry here to get the
     * MAC address, and the timeout check removes stale entries.
     */
    private HashMap<String, ADPeripheral> listScannedDevices = new HashMap<>();


    private boolean mUseOta = false;
    /**
     * Zero until the first successful onMtuChanged; after that this value is requested on later
     * connections instead of 517.
     */
    private int negotiatedMTU = 0;

    /**
     * Queue of notification payloads, oldest first. It is guarded by the BleManager monitor, which
     * available(), read() and onCharacteristicChanged all take.
     */
    private ArrayList<byte[]> receivedDataBuffer = new ArrayList<>();
    /**
     * Queue of outgoing chunks, guarded by locking the list itself. A chunk leaves the queue only
     * after its write was started successfully.
     */
    private ArrayList<byte[]> sendingDataBuffer = new ArrayList<>();

    /**
     * Maps each full UIN to its BLE code. The keys decide which advertisers match and which UINs
     * connect() accepts; the values supply the pairing PIN.
     */
    private HashMap<String, String> listUINWithBLECode = new HashMap<>();


    /**
     * Only one writer task is kept; write(List) and disconnect() cancel the current task before
     * replacing or dropping it.
     */
    private WriteDataAsyncTask mWriteDataAsyncTask = null;

    private boolean mDeviceWasFoundOnce = false;

    public BleManager(Context context, ComponentCallback componentCallback) {
        init(context, componentCallback);
    }

    private void init(Context context, ComponentCallback componentCallback) {
        mCurrentState = ADSDState.STOP;
        mContext = context;
        mComponentCallback = componentCallback;
    }

    @Override
    public void updateState(ADSDState newState) {
        if (mCurrentState != newState) {
            Log.i(LIFECYCLE_TAG, "updateState : " + mCurrentState.name() + "=>" + newState.name());

            switch (newState) {
                case STOP:
                    // Entering STOP is the only place where the adapter state receiver registered
                    // in prepare() is released.
                    mBluetoothStateReceiver.unregister(mContext);
                    stopTimer();
                    break;

                case READY:
                    stopTimer();
                    break;

                case SCANNING:
                    stopTimer();
                    break;

                case MATCHED:
                    startTimer();
                    break;
            }

            // The new state is stored before the callback runs, so getCurrentState() called from
            // stateUpdated already returns it.
            mCurrentState = newState;

            if (mComponentCallback != null)
                mComponentCallback.stateUpdated(COMPONENT, newState);
        }
    }

    @Override
    public void setUINsWithBLECode(Map<String, String> uinsWithBLECode) {
        // Copies the given map, so later changes to the caller's map do not reach the manager.
        listUINWithBLECode = new HashMap<>(uinsWithBLECode);
    }

    @Override
    public void addUINAndBLECode(String uin, String bleCode) {
        // Replaces the BLE code when the UIN is already present.
        listUINWithBLECode.put(uin, bleCode);
    }

    @Override
    public void removeUIN(String uin) {
        // Only the match list changes; a peripheral already in listScannedDevices stays there
        // until it times out or is reported lost.
        if (listUINWithBLECode.containsKey(uin))
            listUINWithBLECode.remove(uin);
    }


    @NonNull
    @Override
    public ADSDState getCurrentState(ADSDComponent component) {
        return mCurrentState;
    }

    @NonNull
    @Override
    public Map<String, String> getUINsWithBLECode() {
        // Returns the map the manager itself uses, so a caller that changes it also changes which
        // UINs match and connect.
        return listUINWithBLECode;
    }

    public int getNegotiatedMTU() {
        // Throws unless the link is CONNECTED or WRITING and an MTU has been negotiated. For
        // example, a value kept from a previous connection still throws while the state is
        // CONNECTING.
        if (mCurrentState != ADSDState.CONNECTED && mCurrentState != ADSDState.WRITING || negotiatedMTU == 0)
            throw new IllegalStateException("Mtu not yet Negotiated");
        return negotiatedMTU;
    }


    @Override
    public ADSDError openSession() {
        return null;
    }

    @Override
    public ADSDError closeSession() {
        return null;
    }

    @Override
    public ADSDError write(@NonNull byte[] data, boolean useOta) {
        return null;
    }

    @Override
    public ADSDError prepare() {

        serviceUUID = UUID.fromString("0000abcd-0000-1000-8000-00805f9b34fb");
        readCharacteristicUUID = UUID.fromString("ad762b62-bf3a-4bce-97d3-1b45a850f993");
        writeCharacteristicUUID = UUID.fromString("1d8da132-c3a8-11e6-a4a6-cec0c932ce01");


        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), 22);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled())
                return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_SERVICE_UNAVAILABLE.getValue(), 6);
        }

        if (!mBluetoothStateReceiver.register(mContext, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))) {
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 1);
        }

        updateState(ADSDState.READY);
        return null;
    }

    @Override
    @Nullable
    public ADSDError scan() {
        UiHelper.checkThread("scan()");
        // With no registered UINs nothing could ever match, so scanning is refused with an
        // internal error.
        if (listUINWithBLECode == null || listUINWithBLECode.isEmpty())
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), 500);

        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The scanner is fetched again on each call; stopScan() uses the one fetched last.
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        List<ScanFilter> filters = new ArrayList<>();
        // Only advertisers of serviceUUID reach mScanCallback; matching to a UIN happens
        // afterwards by decrypting the manufacturer data.
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUUID)).build());
        mBluetoothLeScanner.startScan(filters, settings, mScanCallback);
        // The state becomes SCANNING right after the scan starts; a failure is reported later
        // through onScanFailed.
        updateState(ADSDState.SCANNING);
        return null;
    }

    @Override
    @Nullable
    public ADSDError connect(@NonNull String selectedUIN) {
        Log.v(LIFECYCLE_TAG, "connect : " + mCurrentState.name());
        // Accepts only a UIN present in the registered map; an empty or unknown UIN falls through
        // to the error at the end.
        if (!TextUtils.isEmpty(selectedUIN) && listUINWithBLECode.containsKey(selectedUIN)) {
            // Connecting again to the UIN that is already connected returns success and does
            // nothing.
            if (this.selectedUIN != null && this.selectedUIN.equalsIgnoreCase(selectedUIN) && mBluetoothGatt != null && mCurrentState == ADSDState.CONNECTED)
                return null;

            this.selectedUIN = selectedUIN;
            // The peripheral must already have been seen by a scan, because its MAC address comes
            // from the scan record.
            ADPeripheral ADPeripheral = listScannedDevices.get(selectedUIN);
            if (ADPeripheral != null && ADPeripheral.getMacAddress() != null) {
                currentMacAddress = ADPeripheral.getMacAddress();


                if (mBluetoothAdapter == null)
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                final BluetoothDevice blDevice = mBluetoothAdapter.getRemoteDevice(currentMacAddress);


                // Priority 1000 places this receiver early in the ordered pairing broadcast, so it
                // can supply the PIN and stop the broadcast.
                IntentFilter intentfilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
                intentfilter.setPriority(1000);
                mContext.getApplicationContext().registerReceiver(mPairingRequestReceiver, intentfilter);

                // Registered directly on the application context before the bond state is known.
                mContext.getApplicationContext().registerReceiver(mBondingBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

                // The GATT connect is posted 100 ms later on the main looper, and the state
                // becomes CONNECTING only at that point, so connect() returns before the attempt
                // starts.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // autoConnect false requests a direct connection; every result arrives in
                        // mGattCallback.
                        blDevice.connectGatt(mContext, false, mGattCallback);
                        updateState(ADSDState.CONNECTING);
                    }
                }, HANDLER_DELAY);
                return null;
            } else
                return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_SERVICE_UNAVAILABLE.getValue(), 4);
        }
        Log.d(TAG, "connect - 1");
        return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_SERVICE_UNAVAILABLE.getValue(), 4);
    }

    @Override
    public ADSDError write(@NonNull List<byte[]> dataStream, boolean useOta) {
        Log.w(LIFECYCLE_TAG, mCurrentState.name() + " write : " + dataStream.size()+"/useOTA:"+useOta);

        mUseOta = useOta;
        if (dataStream.isEmpty())
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_SERVICE_UNAVAILABLE.getValue(), 4);

        synchronized (sendingDataBuffer) {
            sendingDataBuffer.addAll(dataStream);
        }


        if (mWriteDataAsyncTask != null && !mWriteDataAsyncTask.isCancelled()) {
            mWriteDataAsyncTask.cancel(true);
            mWriteDataAsyncTask = null;
        }

        mWriteDataAsyncTask = new WriteDataAsyncTask();
        mWriteDataAsyncTask.execute();

        return null;
    }

    @Override
    public synchronized long available() {
        Log.d(TAG,"receivedDataBuffer == null || receivedDataBuffer.isEmpty() ||\n"+
                "                receivedDataBuffer.get(0) == null:" + String.valueOf(receivedDataBuffer == null || receivedDataBuffer.isEmpty() ||
                receivedDataBuffer.get(0) == null));

        long bufferLength = (receivedDataBuffer == null || receivedDataBuffer.isEmpty() ||
                receivedDataBuffer.get(0) == null) ? 0 : receivedDataBuffer.get(0).length;
        Log.v(LIFECYCLE_TAG, "available:" + bufferLength + "/State:" + mCurrentState.name());
        return bufferLength;
    }

    @Override
    public synchronized byte[] read(long size) {
        Log.v(LIFECYCLE_TAG, "read:" + size + "/State:" + mCurrentState.name());

        if (receivedDataBuffer == null || receivedDataBuffer.isEmpty())
            return new byte[0];

        byte[] buffer = receivedDataBuffer.get(0);

        if (size >= buffer.length) {
            receivedDataBuffer.remove(0);
            // After a whole chunk is consumed, the callback is told the size of the next one, so a
            // reader can keep reading from onDataReceived. A partial read sends no notice.
            if (!receivedDataBuffer.isEmpty() && mComponentCallback != null && receivedDataBuffer.get(0) != null && receivedDataBuffer.get(0).length > 0)
                mComponentCallback.onDataReceived(receivedDataBuffer.get(0).length);
            return buffer;
        } else {
            byte[] partData = new byte[(int) size];
            byte[] remainingData = new byte[buffer.length - (int) size];
            System.arraycopy(buffer, 0, partData, 0, (int) size);
            System.arraycopy(buffer, (int) size, remainingData, 0, buffer.length - (int) size);
            receivedDataBuffer.set(0, remainingData);
            return partData;
        }
    }

    @Override
    public ADSDError disconnect(boolean afterDisconnect) {
        Log.v(LIFECYCLE_TAG, "disconnect(" + afterDisconnect + ") : " + mCurrentState.name());

        ADSDError error = unRegisterNotificationChanges();
        if (error != null)
            return error;

        if (mBluetoothGatt != null)
            mBluetoothGatt.disconnect();

        if (mWriteDataAsyncTask != null && !mWriteDataAsyncTask.isCancelled()) {
            mWriteDataAsyncTask.cancel(true);
            mWriteDataAsyncTask = null;
        }

        // The state is set before the disconnect completes; onConnectionStateChange also schedules
        // afterDisconnect() when it sees STATE_DISCONNECTED with a success status.
        updateState(ADSDState.SCANNING);

        if (afterDisconnect) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    Log.d(TAG, "handler.postDelayed:afterDisconnect");
                    afterDisconnect();
                }
            }, HANDLER_DELAY);
        }

        return null;
    }


    @Override
    @Nullable
    public ADSDError stopScan() {
        UiHelper.checkThread("stopScan()");
        if (mBluetoothLeScanner != null) {
            mBluetoothLeScanner.stopScan(mScanCallback);
        } else
            Log.w(TAG, "mBluetoothLeScanner == null");

        updateState(ADSDState.READY);
        return null;
    }

    @Override
    public ADSDError stop() {
        Log.v(LIFECYCLE_TAG, "stop : " + mCurrentState.name());

        // Outside READY it first disconnects without closing the GATT and stops scanning. This
        // passes through SCANNING and READY before the final STOP, and the callback sees each of
        // those transitions.
        if (mCurrentState != ADSDState.READY) {
            disconnect(false);
            stopScan();

        }

        updateState(ADSDState.STOP);
        return null;
    }



    /**
     * Turns off local notification delivery, then writes zeros to the 0x2902 client characteristic
     * configuration descriptor so that the peripheral stops notifying. Each missing object gives
     * an error, and -1 falls to the default pair in generateGattError. The write result arrives in
     * onDescriptorWrite, which ignores it outside CONNECTING.
     */
    private ADSDError unRegisterNotificationChanges() {
        Log.v(LIFECYCLE_TAG, "unRegisterNotificationChanges : " + mCurrentState.name());

        if (mBluetoothGatt == null) {
            Log.e(TAG, "mBluetoothGatt == null");
            return generateGattError(-1);
        }

        if (mBluetoothGattService == null) {
            // Resolved on first use and cached until afterDisconnect().
            mBluetoothGattService = mBluetoothGatt.getService(serviceUUID);
            if (mBluetoothGattService == null) {
                Log.e(TAG, "mBluetoothGattService == null");
                return generateGattError(-1);
            }
        }

        BluetoothGattCharacteristic characteristic = mBluetoothGattService.getCharacteristic(readCharacteristicUUID);
        if (characteristic == null) {
            Log.e(TAG, "characteristic == null");
            return generateGattError(-1);
        }

        mBluetoothGatt.setCharacteristicNotification(characteristic, false);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor == null) {
            Log.d(TAG, "descriptor == null");
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 16);
        } else {
            descriptor.setValue(new byte[]{0x00, 0x00});

            if (!mBluetoothGatt.writeDescriptor(descriptor)) {
                Log.e(TAG, "mBluetoothGatt.writeDescriptor(descriptor) == false");
                return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 16);
            }
        }
        return null;
    }

    /**
     * The MTU timer starts only when the request was accepted. A rejected request is reported and
     * leaves no timer running.
     */
    private void setMtu(int mtuValue) {
        Log.v(TAG, "setMtu");
        if (mBluetoothGatt == null)
            handleGattError(-1);
        else {
            if (!mBluetoothGatt.requestMtu(mtuValue)) {
                Log.d(TAG, "setMtu - status = false");
                handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_412.getValue(), 10);
            } else {
                startMtuTimer();
            }
        }
    }

    /**
     * Used by the bonding receiver once bonding completes; the results arrive in
     * onServicesDiscovered.
     */
    private void discoverServices() {
        if (mBluetoothGatt == null)
            handleGattError(-1);
        else if (!mBluetoothGatt.discoverServices()) {
            handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 14);
        }
    }

    /**
     * Closes the GATT and clears each cached per-connection reference, so a later connect starts
     * from nothing. The UIN is captured first because selectedUIN is cleared here while the
     * delayed callback still needs it. If the GATT is already null nothing is cleared, but the
     * callback and the SCANNING state still follow 500 ms later.
     */
    private void afterDisconnect() {
        Log.v(TAG, "LIFECYCLE:afterDisconnect");


        final String disconnectedUIN = selectedUIN;
        if (mBluetoothGatt != null) {
            Log.v(TAG, "LIFECYCLE:mBluetoothGatt.close");
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mBluetoothGattService = null;
            writeBluetoothGattCharacteristic = null;
            currentMacAddress = null;
            selectedUIN = null;
        }


        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mComponentCallback != null)
                    mComponentCallback.disconnectUIN(disconnectedUIN);
                updateState(ADSDState.SCANNING);
            }
        }, HANDLER_DELAY * 5);
    }

    /**
     * The check is posted to the main looper because Timer runs its tasks on its own thread. The
     * first run comes after 10 s and later runs every 10 s.
     */
    private void startTimer() {
        if (myTimer == null) {
            myTimer = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            checkDevicesTimeOut();
                        }
                    });
                }
            };

            myTimer.schedule(doAsynchronousTask, 10000, 10000);
        }
    }

    private void stopTimer() {
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
            myTimer = null;
        }
    }

    private void startMtuTimer() {
        if (mMtuTimer == null) {
            Log.v(LIFECYCLE_TAG, "startMtuTimer : " + mCurrentState.name());

            mMtuTimer = new Timer();
            // No MTU answer in time: drop the connection and connect again
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {

                    // The GATT is closed but the field keeps it; the next STATE_CONNECTED replaces
                    // it.
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                    }
                    // Stopping the timer from inside its own task keeps it from firing again, so
                    // each timeout causes a single reconnect.
                    stopMtuTimer();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Log.d(TAG, "handler.postDelayed:DiscoverServices");
                            // Reconnects with the same UIN; selectedUIN is still set because
                            // afterDisconnect() has not run on this path.
                            connect(selectedUIN);
                        }
                    }, HANDLER_DELAY * 5);
                }
            };

            mMtuTimer.schedule(doAsynchronousTask, 5000, 5000);
        }
    }

    private void stopMtuTimer() {
        if (mMtuTimer != null) {
            Log.v(LIFECYCLE_TAG, "stopMtuTimer : " + mCurrentState.name());
            mMtuTimer.cancel();
            mMtuTimer.purge();
            mMtuTimer = null;
        }
    }

    private void restartTimer() {
        stopTimer();
        startTimer();
    }

    /**
     * Runs only while SCANNING or MATCHED. Peripherals whose last update is more than 5000 ms old
     * are removed: one updated at 12.0 s is dropped by a check at 17.5 s but kept by a check at
     * 16.9 s. The loop iterates a copy so that removing from listScannedDevices does not break the
     * iteration.
     */
    private synchronized void checkDevicesTimeOut() {
        Log.v(LIFECYCLE_TAG, "checkDevicesTimeOut : " + mCurrentState.name());
        if (mCurrentState != ADSDState.SCANNING && mCurrentState != ADSDState.MATCHED)
            return;

        HashMap<String, ADPeripheral> copyList = new HashMap<>(listScannedDevices);
        List<String> looseSignalUINList = new ArrayList<>();
        for (Map.Entry<String, ADPeripheral> entry : copyList.entrySet()) {
            ADPeripheral peripheral = entry.getValue();
            if ((new Date().getTime() - peripheral.getUpdateTimeStamp()) > 5000L) {
                String UIN = entry.getKey();
                listScannedDevices.remove(UIN);
                looseSignalUINList.add(UIN);
            }
        }

        if (!looseSignalUINList.isEmpty()) {
            // Losing the selected peripheral drops back to SCANNING and restarts the scan; a
            // failure to restart is reported as an error.
            if (looseSignalUINList.contains(selectedUIN)) {
                updateState(ADSDState.SCANNING);
                if (scan() != null) {
                    handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 3);
                }
            }
            // All lost UINs are reported together in one call.
            if (mComponentCallback != null)
                mComponentCallback.looseUINSignal(looseSignalUINList);
        }
    }


    /**
     * A scan that is already started is not treated as an error, because a scan is running anyway;
     * every other failure is passed on with the given code and reason.
     */
    private void handleScanError(int errorCode, int reason, int errorType) {
        Log.w(TAG, "handleScanError - " + errorCode + " " + reason + " " + errorType);

        switch (errorType) {
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                break;

            default:
                handleInternalError(errorCode, reason);
                break;
        }
    }

    /**
     * Maps a GATT status to an error code and reason pair. The value -1, used throughout for
     * missing GATT objects, falls to the default pair like any unlisted status.
     */
    private ADSDError generateGattError(int status) {
        Log.w(TAG, "generateGattError - " + status);

        int reason;
        int errorCode;

        switch (status) {
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue();
                reason = 12;
                break;
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue();
                reason = 13;
                break;
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue();
                reason = 14;
                break;
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_NOT_IMPLEMENTED.getValue();
                reason = 1;
                break;
            case BluetoothGatt.GATT_INVALID_OFFSET:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_NOT_IMPLEMENTED.getValue();
                reason = 2;
                break;
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_NOT_IMPLEMENTED.getValue();
                reason = 5;
                break;
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_412.getValue();
                reason = 9;
                break;
            case 8:
            case 22:
            case 133:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_500.getValue();
                reason = 42;
                break;
            case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_TOO_MANY_REQUESTS.getValue();
                reason = 1;
                break;
            case BluetoothGatt.GATT_FAILURE:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_412.getValue();
                reason = 8;
                break;
            default:
                errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_500.getValue();
                reason = 6;
                break;
        }
        return generateInternalError(errorCode, reason);
    }

    private void handleGattError(int status) {
        Log.w(TAG, "handleGattError - " + status);
        handleInternalError(generateGattError(status));
    }

    /**
     * Answers only pairing variant 0 and only for currentMacAddress. A request from another device
     * returns before anything is done, so the broadcast goes on to other receivers.
     */
    private final BroadcastReceiver mPairingRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "PairingRequestReceiver.onReceive");
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Log.i(TAG, "device.getAddress:" + device.getAddress());

                int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                Log.d(TAG, "pairing type: " + type);
                if (type == 0) {
                    if (currentMacAddress == null || !currentMacAddress.equalsIgnoreCase(device.getAddress())) {
                        Log.w(TAG, "PairingRequestReceiver.onReceive: request from another device");
                        return;
                    }
                    // Use the vehicle's BLE code as PIN, or the default one when it is empty
                    String EXTRA_PAIRING_KEY_HEX = !listUINWithBLECode.get(selectedUIN).isEmpty() ? listUINWithBLECode.get(selectedUIN) : "123456";

                    // The code string becomes the PIN bytes through the platform default charset;
                    // a failed setPin is only logged.
                    if (!device.setPin(EXTRA_PAIRING_KEY_HEX.getBytes()))
                        Log.e(TAG, "Error setPin");


                    // Stops the ordered broadcast here so that lower-priority receivers do not
                    // also handle this request.
                    abortBroadcast();
                } else
                    Log.e(TAG, "EXTRA_PAIRING_VARIANT: PAIRING_VARIANT_PASSKEY_CONFIRMATION");

            } else
                Log.w(TAG, "PairingRequestReceiver.onReceive:" + intent.getAction());
        }
    };

    /**
     * Tracks bond changes of currentMacAddress only. A completed bond unregisters the receiver and
     * continues with service discovery. A return to BOND_NONE unregisters it and reports a bonding
     * error. BOND_BONDING keeps it registered.
     */
    private final MyBroadcastReceiver mBondingBroadcastReceiver = new MyBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "BondingBroadcast.onReceive");
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);

            if (currentMacAddress != null && device.getAddress().equalsIgnoreCase(currentMacAddress)){
                switch (state) {
                    case BluetoothDevice.BOND_BONDED:
                        Log.d(TAG, "BOND_BONDED");
                        unregister(mContext);
                        discoverServices();
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.d(TAG, "BOND_NONE");
                        unregister(mContext);
                        handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 15);
                        Log.e(TAG, "BleManager did Bond ERROR peripheral UIN:" + selectedUIN);
                        break;
                }
            }
        }
    };

    /**
     * Registered in prepare() and released on STOP. When the adapter turns off, the state drops to
     * SCANNING and the callback is told; when it turns on, scanning starts again.
     */
    private final MyBroadcastReceiver mBluetoothStateReceiver = new MyBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        updateState(ADSDState.SCANNING);
                        if (mComponentCallback != null)
                            mComponentCallback.looseBLESignal();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // The result of scan() is ignored here, so a refusal is not reported.
                        scan();
                        break;
                }
            }
        }
    };

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Results that arrive outside SCANNING or MATCHED, for example while connected, are
            // logged and dropped.
            if (mCurrentState == ADSDState.SCANNING || mCurrentState == ADSDState.MATCHED) {
                SparseArray<byte[]> manufacturerSpecificData = null;
                byte[] data = null;
                if (result != null && result.getScanRecord() != null) {
                    manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData();
                    if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
                        for (int i = 0; i < manufacturerSpecificData.size(); i++)
                            Log.d(TAG, "data[" + i + "]:" + HexUtil.printHexBinary(manufacturerSpecificData.get(manufacturerSpecificData.keyAt(i))));
                        // Only the first manufacturer-specific entry is decoded; any others are
                        // only logged.
                        data = manufacturerSpecificData.get(manufacturerSpecificData.keyAt(0));
                    }
                }

                String UIN = null;
                String modifiedData = null;

                if (data != null) {
                    String[] result1 = checkMatchedUINAndGetVehicleData(data);
                    // An empty array means no registered UIN decrypted the payload, so the result
                    // is ignored.
                    if (result1.length > 0) {
                        UIN = result1[0];
                        modifiedData = result1[1];
                    }
                }

                if (UIN != null) {
                    switch (callbackType) {
                        // MATCH_LOST only removes the peripheral and reports it lost; both match
                        // types refresh it.
                        case ScanSettings.CALLBACK_TYPE_FIRST_MATCH:
                        case ScanSettings.CALLBACK_TYPE_ALL_MATCHES:
                            typeMatchFound(result, UIN, modifiedData);
                            break;

                        case ScanSettings.CALLBACK_TYPE_MATCH_LOST:
                            typeMatchLost(UIN);
                            break;
                    }
                }
            } else
                Log.e(TAG, "onScanResult: " + mCurrentState);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed:" + errorCode);
            // Failures reported outside SCANNING or MATCHED are ignored.
            if (mCurrentState != ADSDState.SCANNING && mCurrentState != ADSDState.MATCHED)
                return;

            handleScanError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_444.getValue(), 3, errorCode);
            super.onScanFailed(errorCode);
        }

        // An existing record is updated in place, so its RSSI history keeps growing; a new UIN
        // gets a fresh record. The state moves from SCANNING to MATCHED and stays MATCHED on later
        // matches. The callback receives a copy of the device info map.
        private void typeMatchFound(ScanResult result, String UIN, String advertisingManufacturerData) {
            if (result != null && result.getDevice() != null && result.getDevice().getAddress() != null) {
                mDeviceWasFoundOnce = true;
                mScanRetrying = false;

                ADPeripheral ADPeripheral;
                if (listScannedDevices.containsKey(UIN)) {
                    ADPeripheral = listScannedDevices.get(UIN);
                } else {
                    ADPeripheral = new ADPeripheral();
                    ADPeripheral.setUin(UIN);
                }
                ADPeripheral.initFromManufacturerData(advertisingManufacturerData);
                ADPeripheral.setMacAddress(result.getDevice().getAddress());
                ADPeripheral.addRssiValue(result.getRssi());
                listScannedDevices.put(ADPeripheral.getUin(), ADPeripheral);

                HashMap<String, Object> addNewListScannedDevice = new HashMap<>(ADPeripheral.generateDeviceInfo());
                if (mCurrentState == ADSDState.SCANNING)
                    updateState(ADSDState.MATCHED);
                restartTimer();

                if (mComponentCallback != null)
                    mComponentCallback.didShowVehicle(addNewListScannedDevice);
            }
        }

        // The state changes only when the lost peripheral is the selected one: to SCANNING when no
        // peripherals remain, otherwise to MATCHED. Every lost UIN is reported.
        private void typeMatchLost(String UIN) {
            listScannedDevices.remove(UIN);

            if (UIN.equals(selectedUIN)) {
                updateState(listScannedDevices.size() == 0 ? ADSDState.SCANNING : ADSDState.MATCHED);
            }

            if (mComponentCallback != null) {
                List<String> UINList = Collections.singletonList(UIN);
                mComponentCallback.looseUINSignal(UINList);
            }
        }

        // Hex-encodes the last 10 characters of the UIN. It is compared with 20 hex digits of
        // decrypted data, so a match is possible only when this encoding is 20 characters long.
        // The UIN needs at least 10 characters; callers pass only UINs of 16 or more.
        private String getShortFromLongUIN(String UIN) {
            return HexUtil.stringToHex(UIN.substring(UIN.length() - 10, UIN.length()));
        }

        // Decrypts the advertising data with each known UIN's key and returns {UIN, decrypted data} on match
        @NonNull
        private String[] checkMatchedUINAndGetVehicleData(byte[] data) {
            // Tries each registered UIN in map order and returns the first whose key both decrypts
            // the payload and yields the matching short UIN.
            for (Map.Entry<String, String> entry : listUINWithBLECode.entrySet()) {
                String currentUIN = entry.getKey();
                // A shorter UIN cannot supply a 16-character key.
                if (currentUIN.length() < 16)
                    continue;
                String currentShortHexUIN = getShortFromLongUIN(currentUIN);
                // The key is the last 16 characters of the UIN. For a 17-character UIN that is
                // characters 1 to 16, which contain the 10 used for the short UIN.
                String currentKey = currentUIN.substring(currentUIN.length() - 16, currentUIN.length());
                byte[] currentDecipheredData = null;
                Log.d(TAG, "encryptedData:" + HexUtil.printHexBinary(data));
                Log.d(TAG, "encryptedData.length:" + data.length);
                // A null result means decryption failed with this key, and the next UIN is tried.
                currentDecipheredData = AESHelper.decryptData(data, currentKey);
                if (currentDecipheredData == null)
                    continue;
                Log.d(TAG, "decryptedData:" + HexUtil.printHexBinary(currentDecipheredData));
                Log.d(TAG, "decryptedData.length:" + currentDecipheredData.length);


                String currentDecipheredDataString = HexUtil.printHexBinary(currentDecipheredData);
                // 32 hex digits are 16 bytes. The short UIN comes from the last 20 digits, which
                // are the last 10 bytes. The whole hex string is returned as the second element
                // and handed to ADPeripheral.initFromManufacturerData.
                if (currentDecipheredDataString.length() >= 32) {
                    String decryptedShortUIN = currentDecipheredDataString.substring(currentDecipheredDataString.length() - 20, currentDecipheredDataString.length());

                    if (decryptedShortUIN.equals(currentShortHexUIN))
                    {
                        Log.w(TAG, "decryptedShortUIN:" + decryptedShortUIN);
                        return new String[]{currentUIN, currentDecipheredDataString};
                    }

                    if (!decryptedShortUIN.equals("FB8A89107AABED0C0548")) {
                        Log.e(TAG, decryptedShortUIN + "/" + currentShortHexUIN);
                    }
                }
            }
            // Returns an empty array, never null, when nothing matches.
            return new String[]{};
        }
    };

    /**
     * Each step of the connection chain starts the next one from here: connected, then bond check,
     * then discovery, then MTU, then notification enabling, then CONNECTED. Retries and delayed
     * steps are posted to the main looper.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (status != BluetoothGatt.GATT_SUCCESS && mCurrentState == ADSDState.CONNECTING ) {
                Log.e(TAG, "onConnectionStateChange - status:" + status + " newState:" + newState);
                UiHelper.runOnUiThread(new Runnable() {
                    public void run() {
                        stopMtuTimer();
                        gatt.disconnect();
                        gatt.close();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Log.d(TAG, "handler.postDelayed:Connect");
                                connect(selectedUIN);
                            }
                        }, HANDLER_DELAY * 5);
                    }
                });
            } else {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.e(TAG, "onConnectionStateChange - status:" + status + " newState:" + newState);
                    handleGattError(status);
                } else {
                    Log.w(TAG, "onConnectionStateChange - status:" + status + " newState:" + newState);

                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            // A connection that completes after the attempt is no longer
                            // CONNECTING is ignored, so mBluetoothGatt is not replaced.
                            if (mCurrentState != ADSDState.CONNECTING)
                                return;
                            Log.w(TAG, "STATE_CONNECTED");
                            mHasReceivedFirstPackage = false;
                            mBluetoothGatt = gatt;
                            mConnectedOnceAtLeast = true;
                            // An existing bond goes straight to discovery. A bond in progress
                            // waits for the bonding receiver. With no bond, bonding is started and
                            // the code waits for BOND_BONDED.
                            switch (gatt.getDevice().getBondState()) {
                                case BluetoothDevice.BOND_BONDED:
                                    Log.w(TAG, "BOND_BONDED");
                                    Timber.v("BOND_BONDED");
                                    discoverServices();
                                    break;
                                case BluetoothDevice.BOND_BONDING:
                                    Log.w(TAG, "BOND_BONDING");
                                    mBondingBroadcastReceiver.register(mContext, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
                                    break;
                                case BluetoothDevice.BOND_NONE:
                                    Log.w(TAG, "BOND_NONE");


                                    try {
                                        // Sleeps 100 ms on the callback thread before bonding is
                                        // started.
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if (gatt.getDevice().createBond()) {
                                        // Failing to start the bond or to register the receiver
                                        // reports a bonding error and leaves the link connected.
                                        if (!mBondingBroadcastReceiver.register(mContext, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)))
                                            handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 15);
                                    } else
                                        handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 15);
                                    break;
                            }
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            Log.w(TAG, "STATE_DISCONNECTED");
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    afterDisconnect();
                                }
                            }, HANDLER_DELAY);
                            break;
                        default:
                            Log.e(TAG, "BluetoothProfile:" + newState);
                            break;
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d(TAG, "onServicesDiscovered - " + status);

            if (status != BluetoothGatt.GATT_SUCCESS && mCurrentState == ADSDState.CONNECTING ) {
                UiHelper.runOnUiThread(new Runnable() {
                    public void run() {
                        stopMtuTimer();
                        gatt.disconnect();
                        gatt.close();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Log.d(TAG, "handler.postDelayed:Connect");
                                connect(selectedUIN);
                            }
                        }, HANDLER_DELAY * 5);
                    }
                });
            } else {
                if (status != BluetoothGatt.GATT_SUCCESS)
                    handleGattError(status);
                else {
                    // For example, if a first connection negotiated 247, later connections ask for
                    // 247 instead of 517.
                    setMtu(negotiatedMTU != 0 ? negotiatedMTU : 517);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.v(TAG, "onCharacteristicWrite - " + status + " - " + mCurrentState.name());

            if (mCurrentState != ADSDState.WRITING)
                return;

            if (status != BluetoothGatt.GATT_SUCCESS)
                handleGattError(status);
            else {
                if (characteristic.getUuid().equals(writeCharacteristicUUID)) {
                    updateState(ADSDState.CONNECTED);
                    if (mComponentCallback != null && characteristic.getWriteType() == BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                        mComponentCallback.onFinishSendingData();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.v(TAG, "onDescriptorWrite - " + status + " - " + mCurrentState.name());

            if (mCurrentState == ADSDState.CONNECTING) {
                if (status != BluetoothGatt.GATT_SUCCESS)
                    handleGattError(status);
                else {
                    updateState(ADSDState.CONNECTED);
                    if (mComponentCallback != null)
                        mComponentCallback.connectUIN(selectedUIN);
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            stopMtuTimer();
            Log.v(TAG, "onMtuChanged - " + status + " " + mtu);

            if (status != BluetoothGatt.GATT_SUCCESS && mCurrentState == ADSDState.CONNECTING) {
                UiHelper.runOnUiThread(new Runnable() {
                    public void run() {
                        stopMtuTimer();
                        gatt.disconnect();
                        gatt.close();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Log.d(TAG, "handler.postDelayed:DiscoverServices");
                                connect(selectedUIN);
                            }
                        }, HANDLER_DELAY * 5);
                    }
                });
            } else {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.e(TAG, "onMtuChanged - status = " + status);
                    handleGattError(status);
                } else {
                    negotiatedMTU = mtu;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            registerNotificationChanges();
                        }
                    }, HANDLER_DELAY);
                }
            }
        }

        // Same steps as the outer discoverServices; used when the device is already bonded at
        // connect time.
        private void discoverServices() {
            Log.d(LIFECYCLE_TAG, "discoverServices : " + mCurrentState.name());
            if (mBluetoothGatt == null)
                handleGattError(-1);
            else if (!mBluetoothGatt.discoverServices()) {
                handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 14);
            }
        }

        // Enables local delivery of read-characteristic notifications, then writes
        // ENABLE_NOTIFICATION_VALUE to the 0x2902 descriptor so that the peripheral starts
        // sending; onDescriptorWrite completes the connection. A missing service, characteristic
        // or descriptor is reported, ends the chain, and leaves the state CONNECTING.
        private void registerNotificationChanges() {

            Log.d(TAG, "registerNotificationChanges - " + mCurrentState.name());

            if (mBluetoothGatt == null)
                handleGattError(-1);
            else {
                if (mBluetoothGattService == null) {
                    mBluetoothGattService = mBluetoothGatt.getService(serviceUUID);
                    if (mBluetoothGattService == null) {
                        handleGattError(-1);
                        return;
                    }
                }
                BluetoothGattCharacteristic characteristic = mBluetoothGattService.getCharacteristic(readCharacteristicUUID);
                if (characteristic == null) {
                    Log.e(TAG, "characteristic == null");
                    handleGattError(-1);
                    return;
                }

                mBluetoothGatt.setCharacteristicNotification(characteristic, true);

                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (descriptor == null) {
                    Log.d(TAG, "2- descriptor == null");
                    handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 16);
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                    if (!mBluetoothGatt.writeDescriptor(descriptor)) {
                        Log.e(TAG, "2- mBluetoothGatt.writeDescriptor(descriptor) == false");
                        handleInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 16);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            if (mCurrentState != ADSDState.CONNECTED && mCurrentState != ADSDState.WRITING)
                return;


            // The first one-byte notification after connecting is skipped
            if (mHasReceivedFirstPackage || HexUtil.printHexBinary(characteristic.getValue()).length() != 2) {
                // A first notification longer than one byte is kept and leaves the flag clear, so
                // the next one-byte notification becomes the one skipped. Payloads from other
                // characteristics are only logged.
                if (characteristic.getUuid().equals(readCharacteristicUUID)) {
                    Log.w(TAG, "Received data: " + HexUtil.printHexBinary(characteristic.getValue()));
                    synchronized (BleManager.this) {
                        receivedDataBuffer.add(characteristic.getValue());
                        if (!receivedDataBuffer.isEmpty() && mComponentCallback != null && receivedDataBuffer.get(0) != null && receivedDataBuffer.get(0).length > 0)
                            mComponentCallback.onDataReceived(receivedDataBuffer.get(0).length);
                    }
                } else {
                    Log.e(TAG, "Received data: " + HexUtil.printHexBinary(characteristic.getValue()));
                }
            } else
                mHasReceivedFirstPackage = true;

        }
    };


    @Override
    @NonNull
    public ADSDError generateInternalError(int errorCode, int reason) {
        return ADSDError.generateADSDError(errorCode, reason, COMPONENT);
    }

    @Override
    public void handleInternalError(int errorCode, int reason) {
        handleInternalError(generateInternalError(errorCode, reason));
    }

    @Override
    public void handleInternalError(ADSDError error) {
        Log.d(TAG, "handleInternalError");
        if (mComponentCallback != null)
            mComponentCallback.onError(COMPONENT, mCurrentState, error);
    }

    @SuppressLint("StaticFieldLeak")
    private class WriteDataAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {

            Log.v(TAG, "WriteDataAsyncTask.onPreExecute");
            updateState(ADSDState.WRITING);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.v(TAG, "WriteDataAsyncTask.doInBackground");

            write();
            return null;
        }

        /**
         * Under the buffer lock it reads the oldest chunk and whether that chunk is the last one.
         * It then writes the chunk, waits 100 ms, removes the chunk only if the write was started,
         * and calls itself for the next chunk. Each queued chunk adds one level of recursion, and
         * cancellation is checked before every chunk.
         */
        private void write() {
            Log.v(TAG, "WriteDataAsyncTask.write");

            UiHelper.checkThread("write");

            byte[] data;
            boolean lastChunk;
            synchronized (sendingDataBuffer) {
                if (isCancelled() || sendingDataBuffer.isEmpty())
                    return;

                data = sendingDataBuffer.get(0);
                // Reflects the queue at this moment; a chunk judged last is still written as last
                // even if write(List) appends more right after.
                lastChunk = sendingDataBuffer.size() == 1;
            }

            Log.w(TAG, "Write: " + HexUtil.printHexBinary(data));
            Log.w(TAG, "Write: " + data.length);

            ADSDError error = writeCharacteristic(data, lastChunk);

            try {
                // Spaces consecutive chunks by at least 100 ms. An interrupt from cancel(true)
                // ends the sleep early and the interrupt flag is restored.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            if (error == null) {
                synchronized (sendingDataBuffer) {
                    sendingDataBuffer.remove(0);
                }
                if (!sendingDataBuffer.isEmpty())
                    write();
            } else {
                // Retry the same chunk when the write could not be started
                if (error.getErrorCode() == 54) {
                    write();
                } else {
                    // Any other error is reported and the task cancels itself, leaving the failed
                    // chunk at the head of the queue for the next write(List).
                    if (mComponentCallback != null)
                        mComponentCallback.onDataReceivedError(error);
                    if (mWriteDataAsyncTask != null && !mWriteDataAsyncTask.isCancelled()) {
                        mWriteDataAsyncTask.cancel(true);
                        mWriteDataAsyncTask = null;
                    }
                }
            }
        }

        @MainThread
        @Nullable
        private ADSDError writeCharacteristic(byte[] data, boolean lastChunk) {
            Log.v(TAG, "writeCharacteristic - " + mCurrentState.name());
            UiHelper.checkThread("writeCharacteristic");
            if (mBluetoothGatt == null)
                return generateGattError(-1);

            if (mBluetoothGattService == null) {
                mBluetoothGattService = mBluetoothGatt.getService(serviceUUID);
                if (mBluetoothGattService == null) {
                    Log.e(TAG, "mBluetoothGattService == null");
                    return generateGattError(-1);
                }
            }

            if (writeBluetoothGattCharacteristic == null) {
                writeBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(writeCharacteristicUUID);
                if (writeBluetoothGattCharacteristic == null) {
                    Log.e(TAG, "writeBluetoothGattCharacteristic == null");
                    return generateGattError(-1);
                }
            }

            // Only the last chunk of an OTA stream is acknowledged. For a three-chunk OTA stream,
            // two chunks go without response and the third with response; a non-OTA stream sends
            // all three without response.
            if (lastChunk && mUseOta)
                writeBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            else
                writeBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            writeBluetoothGattCharacteristic.setValue(data);
            return !mBluetoothGatt.writeCharacteristic(writeBluetoothGattCharacteristic) ? generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), 54) : null;
        }
    }
}
