/*
 * Server side of an RFCOMM connection: init opens a listening socket registered under the service
 * name and UUID, and run accepts incoming connections in a loop, passing each accepted socket to
 * the callback with OK. closeConnection sets isExpected and closes the listening socket, which
 * makes a blocked accept throw so that run exits without a callback. An accept failure not caused
 * by closing is reported as IOException with a null socket and also ends the loop. init must
 * succeed before start.
 */
package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.obreno.cd2.careasyapps.CeaLogger;

import java.io.IOException;
import java.util.UUID;

public class ConnectionServerThread extends ConnectionThread {

    private final ConnectionThreadCallback callback;
    private BluetoothServerSocket mmServerSocket;
    /**
     * True once closeConnection has been called; it stops the accept loop and marks the next
     * accept failure as expected.
     */
    private boolean isExpected;


    ConnectionServerThread(String name, UUID uuid, ConnectionThreadCallback callback) {
        this.callback = callback;
        CeaLogger.v("AcceptThread: Create");
        this.isExpected = false;
        this.mUUID = uuid;
        this.serviceName = name;
    }

    /**
     * Returns true only if the listening socket was created; IO, security and null-pointer
     * failures are logged and give false.
     */
    boolean init(BluetoothAdapter bluetoothAdapter) {
        boolean result = false;
        try {
            CeaLogger.v("Init - AcceptThread : listen with UID=" + mUUID + " and Service Name =" + serviceName);
            mmServerSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord(serviceName, mUUID);
            isExpected = false;
            result = true;
        } catch (IOException e) {
            CeaLogger.v(e, "Init - listen() failed");
        } catch (SecurityException se) {
            CeaLogger.v("init: Security exception");
        } catch (NullPointerException npe) {
            CeaLogger.v(npe, "Init null pointer exception.");
        }
        return result;
    }

    @Override
    public void run() {
        BluetoothSocket socket;
        while (!isExpected) {
            try {
                CeaLogger.d(String.format("Accept BT on UUID: %s, with service name: %s ", mUUID, serviceName));
                socket = mmServerSocket.accept();
                CeaLogger.d(String.format("Accepted on UUID: %s, with service name: %s ", mUUID, serviceName));
            } catch (Exception ex) {
                // An exception after closeConnection comes from closing the server socket, so the
                // loop ends without reporting it.
                if (isExpected) {
                    break;
                }
                CeaLogger.v("Not Accepted on  " + mUUID);
                callback.onResult(BluetoothConnectionManager.ConnectionResult.IOException, null, this);
                break;
            }
            // After each connection the loop goes back to accept, until the thread is closed or
            // accept fails.
            callback.onResult(BluetoothConnectionManager.ConnectionResult.OK, socket, this);

        }
    }


    @Override
    void closeConnection() {
        CeaLogger.v("interrupt AcceptThread");
        this.isExpected = true;
        try {
            if (null != mmServerSocket) {
                CeaLogger.v("Closing BT ServerSocket now " + mUUID);
                mmServerSocket.close();
                mmServerSocket = null;
            }
        } catch (Exception e) {
            CeaLogger.v("Couldn't close accept socket :" + mUUID);
        }

        this.interrupt();
    }
}
