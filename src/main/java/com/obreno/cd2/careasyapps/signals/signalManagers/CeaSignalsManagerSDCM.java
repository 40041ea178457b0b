package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.signals.formatters.FormatterMiscAlertsNACW4;

/** Signals manager of the SDCM (ADSD) devices: their MiscAlerts come in the W4 layout. */
public class CeaSignalsManagerSDCM extends CeaSignalsManager {
    public CeaSignalsManagerSDCM() {
        addSignalFormatter("CEA.VehicleData.Maintenance.MiscAlerts", new FormatterMiscAlertsNACW4());
    }
}
