/*
 * Registers three extra signal formatters, each keyed by a signal name, from the constructor, on
 * top of whatever the base manager sets up. Two reuse the range formatter with different limits
 * and last arguments.
 */
package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.signals.CeaSignalType;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterMiscAlertsNACW3;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterRangeFieldValue;

public class CeaSignalsManagerIVI extends CeaSignalsManager {
	
	public CeaSignalsManagerIVI () {
		super();
		
		addSignalFormatter("CEA.VehicleData.Maintenance.MiscAlerts", new FormatterMiscAlertsNACW3());
		// Both range formatters pass the integer signal type code and '.', and differ only in
		// their upper limit and last argument (1.0 here, 10.0 on the next line).
		addSignalFormatter("CEA.SmartApps.TripFuelConsumption", new FormatterRangeFieldValue(0, 1677721000.4,CeaSignalType.INTEGER.getCode(), '.',(float) 1.0));
		addSignalFormatter("CEA.VehicleData.Engine.OtherEnergyDistance", new FormatterRangeFieldValue(0, 1677721.4,CeaSignalType.INTEGER.getCode(), '.',(float) 10.0));
	}
}
