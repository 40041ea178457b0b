/*
 * Receives outcomes from connection threads: onResult gets the result, the socket (null when a
 * server accept fails) and the reporting thread, and onError gets errors such as a missing
 * permission.
 */
package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.obreno.cd2.careasyapps.CeaError;

public interface ConnectionThreadCallback {
    void onResult(BluetoothConnectionManager.ConnectionResult result, BluetoothSocket socket, ConnectionThread connectionThread);

    void onError(CeaError ceaError);
}
