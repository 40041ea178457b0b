package com.obreno.pims.core.callbacks;

import com.obreno.mmx.o2c.model.O2CError;
import com.obreno.mmx.o2c.model.O2CVehicleInformation;

/**
 * Events of the O2C dongle service, forwarded from the O2C manager.
 */
public interface O2CCallback {
    void onChangeO2CVehicleStatus(O2CVehicleInformation vehicle);
    void onLooseO2CDongleConnection();
    void onO2CVehicleCannotCharge();
    void onReceiveError(O2CError error);
    void onUpdateO2CVehicleInformation(O2CVehicleInformation vehicle);
}
