/*
 * Requests the devices attached to a vehicle identifier and reports the result through the default
 * EventBus instead of a return value. uinlistWithVin passes the identifier and the stored client
 * id to the service, along with an anonymous TCUCallbackImpl wrapped by getTCUGenericCallback.
 * Each override first records the status through super, then posts either a success event with the
 * device list or an error event with the status. The constructor stores itself as the static
 * instance, so getInstance returns the most recently built manager, or null before any is built.
 */
package com.peldeto.mmx.tcu.manager.devices;

import android.util.Log;

import com.peldeto.mmx.tcu.TCUCallbackImpl;
import com.peldeto.mmx.tcu.manager.devices.event.TCUGetDevicesErrorEvent;
import com.peldeto.mmx.tcu.manager.devices.event.TCUGetDevicesuccessEvent;
import com.peldeto.mmx.tcu.response.device.EmbededResponse;
import com.peldeto.mmx.tcu.service.DevicesService;

import de.greenrobot.event.EventBus;

public class DevicesManager implements IDevicesManager {


    //region DATA

    private static DevicesManager instance;

    private DevicesService service;

    private String clientId;

    //endregion


    //region CONSTRUCTOR

    public DevicesManager(String clientId, DevicesService service) {
        this.service = service;
        this.clientId = clientId;
        instance = this;
    }

    //endregion


    //region IDevicesManager


    @Override
    public void uinlistWithVin(final String vin) {
        Log.d("LIST DEVICES","[" + DevicesManager.class.getSimpleName() + ".uinlistWithVin] start");
        service.uinlistWithVin(vin, clientId, new TCUCallbackImpl<EmbededResponse>() {

            @Override
            public void success(EmbededResponse e, int status) {
                Log.d("TCU","[" + DevicesManager.class.getSimpleName() + ".success] start");
                super.success(e,status);
                // Only status 200 counts as success; any other status that arrives here with a
                // body, such as 204, is posted as an error event.
                if (getResponseStatus() == 200) {
                    Log.d("TCU","[" + DevicesManager.class.getSimpleName() + ".success] TCUGetDevicesSuccessEvent");
                    EventBus.getDefault().post(new TCUGetDevicesuccessEvent(e.getDevices().getDevices(),vin));
                } else {
                    Log.d("TCU","[" + DevicesManager.class.getSimpleName() + ".failure] TCUGetDevicesErrorEvent");
                    EventBus.getDefault().post(new TCUGetDevicesErrorEvent(vin,getResponseStatus()));
                }
            }

            @Override
            public void failure(int status) {
                Log.d("TCU", "[" + DevicesManager.class.getSimpleName() + ".failure]" + status);
                super.failure(status);
                EventBus.getDefault().post(new TCUGetDevicesErrorEvent(vin, getResponseStatus()));
            }
        }.getTCUGenericCallback());
    }

    public static DevicesManager getInstance() {
        return instance;
    }

    //endregion
}
