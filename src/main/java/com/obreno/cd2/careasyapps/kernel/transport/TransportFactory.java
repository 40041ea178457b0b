/*
 * Maps a transport medium to a concrete Bluetooth transport; BT, the only medium, yields a
 * BluetoothConnectionManager built for the given context and brand.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaBrand;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.transport.bluetooth.BluetoothConnectionManager;

import java.lang.reflect.Constructor;

public class TransportFactory {

    public IBluetoothTransport getTransport(Medium medium, CeaBrand brand, Context context) {
        IBluetoothTransport transport = null;
        switch (medium) {
            case BT:
                transport = new BluetoothConnectionManager(context, brand);
                break;
        }
        return transport;
    }

    /**
     * Builds the BT transport by reflection on BluetoothConnectionManager's declared (Context,
     * String) constructor, which is made accessible first so a non-public constructor can be
     * called; any failure is logged and the method returns null.
     */
    private IBluetoothTransport getTransport(Medium medium, String uuid, Context context) {
        IBluetoothTransport transport = null;
        switch (medium) {
            case BT:

                try {
                    Constructor<BluetoothConnectionManager> bluetooth = BluetoothConnectionManager.class.
                            getDeclaredConstructor(Context.class, String.class);
                    bluetooth.setAccessible(true);
                    transport = bluetooth.newInstance(context, uuid);
                } catch (Exception ex) {
                    CeaLogger.v("Exception getting transport with custom uuid: ");
                }
                break;
        }
        return transport;
    }

    /**
     * With BT as the only constant, each switch above sets a transport for every non-null medium.
     */
    public enum Medium {BT}
}
