package com.obreno.cd2.careasyapps;

import android.content.Context;

import com.obreno.cd2.careasyapps.devices.DeviceFactory;
import com.obreno.cd2.careasyapps.devices.IDeviceFactoryCallback;

/**
 * Entry point of the CarEasyApps SDK for one application: hands out device factories.
 */
public class CarEasyApps {

    private final String packageName;
    private final Context context;

    public CarEasyApps(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    /**
     * A factory discovering the devices of that brand and capability in that environment.
     */
    public DeviceFactory getCeaDeviceFactory(CeaEnvironment environment, CeaCapability capability, CeaBrand brand,
                                             IDeviceFactoryCallback callback) {
        DeviceFactory factory = new DeviceFactory(capability, context.getApplicationContext(), brand, callback);
        factory.setEnvironment(environment);
        factory.setPackageName(packageName);
        return factory;
    }
}
