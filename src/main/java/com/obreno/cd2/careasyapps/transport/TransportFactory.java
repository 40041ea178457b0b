/*
 * Returns a transport for the requested medium. BT builds a new Bluetooth server connection
 * manager on every call. BTLE returns the shared BLE singleton, so every BTLE caller shares its
 * listeners and send state. Null comes back only when no case matches.
 */
package com.obreno.cd2.careasyapps.transport;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obreno.cd2.careasyapps.transport.ble.CEABLECommunicationManager;
import com.obreno.cd2.careasyapps.transport.bluetooth.CEABluetoothServerConnectionManager;

public class TransportFactory {
    public enum Medium {
        BT, BTLE
    }

    @Nullable
    public ICEATransportAccess getTransport(Medium medium, Context context) {
        ICEATransportAccess transportAccess;
        switch (medium) {
            case BT:
                transportAccess = new CEABluetoothServerConnectionManager(context);
                break;
            case BTLE:
                // The context only matters on the first BTLE call, when the singleton is created.
                transportAccess = CEABLECommunicationManager.getInstance(context);
                break;
            default:
                transportAccess = null;
                break;
        }
        return transportAccess;
    }
}
