package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.devices.SmartApps.CeaHarmanDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaNacDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

/**
 * Kind of head unit behind a connection, told apart by the CEA protocol version it supports,
 * with the device class built for it.
 * <p>
 * Only the versions the app itself names are listed (the navigation component's multi-guidance
 * checks: 1.0.3 gives a plain waypoint list, as WAVE_4_2 does; 1.0.5 and 1.0.6 give the
 * staged list, as WAVE_4_2_2 and WAVE_4_2_3 do; RCC_DEVICE_1_1_2 names its version; 1.0 is the
 * session's default version). Types without a known version are never identified from a
 * version. RCC, RCE and AIO units have no device class of their own in the app
 * ({@link CeaSmartAppsDevice} is abstract), so they cannot be built.
 */
public enum CeaDeviceType {
    NAC_DEVICE("1.0", CeaNacDevice.class),
    NAC_DEVICE_WAVE_31(null, CeaNacDevice.class),
    NAC_DEVICE_WAVE_4(null, CeaNacDevice.class),
    NAC_DEVICE_WAVE_4_2("1.0.3", CeaNacDevice.class),
    NAC_DEVICE_WAVE_4_2_2("1.0.5", CeaNacDevice.class),
    NAC_DEVICE_WAVE_4_2_3("1.0.6", CeaNacDevice.class),
    NAC_DEVICE_B0(null, CeaNacDevice.class),
    RCC_DEVICE(null, CeaSmartAppsDevice.class),
    RCC_DEVICE_WAVE_31(null, CeaSmartAppsDevice.class),
    RCC_DEVICE_1_1_2("1.1.2", CeaSmartAppsDevice.class),
    RCE_DEVICE(null, CeaSmartAppsDevice.class),
    RCE_DEVICE_2(null, CeaSmartAppsDevice.class),
    AIO_NAC(null, CeaSmartAppsDevice.class),
    AIO_RCC(null, CeaSmartAppsDevice.class),
    AIO_2021(null, CeaSmartAppsDevice.class),
    HARMAN_DEVICE(null, CeaHarmanDevice.class),
    HARMAN_DEVICE_N2_1(null, CeaHarmanDevice.class),
    HARMAN_DEVICE_N3_0(null, CeaHarmanDevice.class);

    private final String protocolVersion;
    private final Class<? extends CeaDevice> deviceClass;

    CeaDeviceType(String protocolVersion, Class<? extends CeaDevice> deviceClass) {
        this.protocolVersion = protocolVersion;
        this.deviceClass = deviceClass;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public Class<? extends CeaDevice> getDeviceClass() {
        return deviceClass;
    }

    /**
     * @return the type whose protocol version is the given one, or null when none is
     */
    public static CeaDeviceType fromProtocolVersion(String version) {
        if (version == null) return null;
        for (CeaDeviceType type : values()) {
            if (version.equals(type.protocolVersion)) {
                return type;
            }
        }
        return null;
    }
}
