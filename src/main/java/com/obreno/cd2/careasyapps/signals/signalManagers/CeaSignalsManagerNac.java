/*
 * On construction, registers the per-byte bit-reversing formatter for the maintenance misc-alerts
 * signal name.
 */
package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.signals.formatters.FormatterMiscAlertsNAC;

public class CeaSignalsManagerNac extends CeaSignalsManager {
    public CeaSignalsManagerNac(){
        addSignalFormatter("CEA.VehicleData.Maintenance.MiscAlerts", new FormatterMiscAlertsNAC());
    }
}
