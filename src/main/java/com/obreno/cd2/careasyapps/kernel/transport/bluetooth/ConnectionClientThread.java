/*
 * Client side of an RFCOMM Bluetooth connection: init creates a socket to the given device for the
 * service UUID, and run, on its own thread, keeps trying to connect with a five-second wait
 * between failures until one succeeds, the thread is closed or interrupted, or a required
 * permission is missing. The connected socket and any permission errors go to the
 * ConnectionThreadCallback. closeConnection may run on another thread; socketLock and the closed
 * flag stop run from installing a new socket once the connection has been closed. init must be
 * called before start, because run uses the adapter it stores.
 */
package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ConnectionClientThread extends ConnectionThread {

    /**
     * Pause in milliseconds between a failed connection attempt and the next one.
     */
    private final static long RETRY_TIMEOUT = 5000;

    private final ConnectionThreadCallback callback;
    private String deviceName = "";
    private BluetoothDevice mDevice;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mSocket;
    /**
     * Guards mSocket and closed, which both run and closeConnection change.
     */
    private final Object socketLock = new Object();
    private boolean closed = false;

    /**
     * UUIDs that run tries in turn; the constructor adds the single given UUID, so every attempt
     * uses it.
     */
    private List<UUID> availableUUIDs = new ArrayList<>();


    ConnectionClientThread(UUID uuid, ConnectionThreadCallback callback, BluetoothDevice device) {
        mSocket = null;
        this.callback = callback;
        CeaLogger.v("Create ConnectionClientThread");
        mUUID = uuid;
        mDevice = device;
        availableUUIDs.add(uuid);
    }

    /**
     * Returns true only when a device is present and its RFCOMM socket was created; a missing
     * device, an IOException or a SecurityException gives false, and a missing BLUETOOTH_CONNECT
     * permission is also reported through callback.onError.
     */
    boolean init(BluetoothAdapter bluetoothAdapter) {
        CeaLogger.v(String.format("init: ConnectionClientThread with UUID: %s", mUUID));
        mBluetoothAdapter = bluetoothAdapter;
        if (mDevice != null) {
            try {
                deviceName = mDevice.getName();
                mSocket = mDevice.createRfcommSocketToServiceRecord(mUUID);
                return true;
            } catch (IOException ex) {
                CeaLogger.v("init: Exception creating Rfcomm socket");
            } catch (SecurityException ex) {
                if (checkPermissionException(ex, Manifest.permission.BLUETOOTH_CONNECT)) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {

        // Discovery is cancelled before connecting; a SecurityException naming BLUETOOTH_SCAN ends
        // the thread after onError, while other failures here are logged or ignored and the
        // connection attempts go ahead.
        try {
            mBluetoothAdapter.cancelDiscovery();
        } catch (IllegalMonitorStateException ex) {
            CeaLogger.v("run: IllegalMonitorStateException cancelDiscovery");
        } catch (SecurityException ex) {
            if (checkPermissionException(ex, Manifest.permission.BLUETOOTH_SCAN)) {
                return;
            }
        }

        // Cycle through the available UUIDs until a connection succeeds
        int i = 0;
        while (true) {

            if (mDevice != null) {
                try {
                    // A new socket is created on every attempt; it closes and replaces the previous
                    // one. If creation throws, mSocket keeps its previous value, and that socket is
                    // used for this attempt.
                    BluetoothSocket newSocket = mDevice.createRfcommSocketToServiceRecord(availableUUIDs.get(i));
                    synchronized (socketLock) {
                        if (closed) {
                            closeSocket(newSocket);
                            return;
                        }
                        // The old socket is closed before it is replaced, so only one socket stays
                        // open for this thread.
                        if (mSocket != newSocket) {
                            closeSocket(mSocket);
                        }
                        mSocket = newSocket;
                    }

                } catch (IOException ex) {
                    CeaLogger.v("Exception creating Rfcomm socket with uuid: " + availableUUIDs.get(i) + " i: " + i);

                } catch (SecurityException ex) {
                    if (checkPermissionException(ex, Manifest.permission.BLUETOOTH_CONNECT)) {
                        return;
                    }
                }
            }
            BluetoothSocket socket;
            synchronized (socketLock) {
                // A null socket ends the loop; this happens once closeConnection has run, or when
                // no socket was ever created, as with a null device.
                socket = closed ? null : mSocket;
            }
            if (socket == null) {
                break;
            }
            try {
                CeaLogger.v(String.format("Trying to connect to device: %s with UUID: %s in thread: %s",
                        mDevice != null ? deviceName : "no device",
                        availableUUIDs.get(i),
                        Thread.currentThread().getName()));
                // connect blocks until it succeeds or fails; closeConnection closing the socket
                // makes it throw, which leads on to the sleep below.
                socket.connect();
                CeaLogger.d(String.format("Connected to device: %s with UUID: %s",
                        mDevice != null ? deviceName : "no device",
                        availableUUIDs.get(i)));
                // On success the open socket goes to the callback and the loop ends; it stays in
                // mSocket, so a later closeConnection closes it.
                callback.onResult(BluetoothConnectionManager.ConnectionResult.OK, socket, this);
                break;
            } catch (SecurityException ex) {
                if (checkPermissionException(ex, Manifest.permission.BLUETOOTH_CONNECT)) {
                    return;
                }

            } catch (Exception e) {
                CeaLogger.v(String.format("Can't connecto to device: %s with mUUID: %s",
                        mDevice != null ? deviceName : "no device",
                        availableUUIDs.get(i)));
            }

            try {
                CeaLogger.v("run: wait to retry: " + RETRY_TIMEOUT);
                // If closeConnection interrupted the thread, sleep throws at once, the interrupt
                // flag is set again and the loop ends.
                Thread.sleep(RETRY_TIMEOUT);
                CeaLogger.v("run: timeout finish");
            } catch (InterruptedException e) {
                CeaLogger.v("Exception while waiting to connect");
                Thread.currentThread().interrupt();
                break;
            }

            // Wraps the index back to 0 after the last UUID; with one UUID, i stays 0.
            if (i >= (availableUUIDs.size() - 1)) {
                i = 0;
            } else {
                i = i + 1;
            }
        }
    }


    /**
     * If the exception message contains the permission name, callback.onError gets a CeaError with
     * code 490 and true tells the caller to stop; otherwise it returns false. An exception without
     * a message makes requireNonNull throw NullPointerException.
     */
    private boolean checkPermissionException(SecurityException ex, String permission) {
        CeaLogger.d("Security Exception " + ex.getMessage());
        if (Objects.requireNonNull(ex.getMessage()).contains(permission)) {
            callback.onError(new CeaError(490, permission + "needed"));
            return true;
        }
        return false;
    }

    /**
     * Returns true when the device's cached UUIDs contain mUUID, compared as strings; otherwise it
     * asks the device to fetch its UUIDs by SDP and returns false without waiting for the result.
     */
    private boolean hasUUID() {
        try {
            if (mDevice.getUuids() != null) {
                ParcelUuid[] uuids = mDevice.getUuids();
                for (int i = 0; i < uuids.length; i++) {
                    if (uuids[i].toString().equals(mUUID.toString())) {
                        CeaLogger.v(String.format("Device %s, mUUID: %s", deviceName, uuids[i]));
                        return true;
                    }
                }
            }
            mDevice.fetchUuidsWithSdp();
        } catch (SecurityException ex) {
            if (checkPermissionException(ex, Manifest.permission.BLUETOOTH_CONNECT)) {
                return false;
            }
        }
        return false;
    }


    /**
     * Reads BluetoothDevice.isConnected by reflection; if that method is missing or cannot be
     * called, it returns false.
     */
    private boolean isDeviceConnected() {
        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
            method.setAccessible(true);
            boolean isConnected = (boolean) method.invoke(mDevice);
            CeaLogger.v(String.format("Device: %s, connected: %s ", deviceName, isConnected));
            return isConnected;
        } catch (NoSuchMethodException e) {
            CeaLogger.v("connect: No method");
        } catch (IllegalAccessException ex) {
            CeaLogger.v("connect: Illegal access");
        } catch (InvocationTargetException iet) {
            CeaLogger.v("connect: invocation exception");
        }
        return false;
    }

    /**
     * Ignores null and only logs an IOException, so callers can pass any previous socket.
     */
    private static void closeSocket(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            CeaLogger.v("Couldn't close previous BT socket");
        }
    }

    /**
     * Sets closed under the lock so run cannot install a new socket afterwards, closes the current
     * socket to unblock connect, and interrupts the thread to cut short the retry wait.
     */
    @Override
    void closeConnection() {
        CeaLogger.v(String.format("Close socket in device: %s with UUID: %s in thread: %s",
                deviceName,
                mUUID,
                Thread.currentThread().getName()));
        synchronized (socketLock) {
            closed = true;
            try {
                if (null != mSocket) {
                    CeaLogger.v("Closing BT Socket now " + mUUID);
                    mSocket.close();
                    mSocket = null;
                }
            } catch (Exception e) {
                CeaLogger.v("Couldn't close BT socket :" + mUUID);
            }
        }
        this.interrupt();
    }
}
