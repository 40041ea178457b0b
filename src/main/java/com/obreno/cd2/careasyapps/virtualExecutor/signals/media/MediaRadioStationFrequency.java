/*
 * Pairs CEA.Media.RadioStationFrequency with media.radioStationFrequency through the NAME
 * annotation. Its only change from CeaApi is parseResult, which hands the whole result map to the
 * inherited parseResultIviToDouble.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "media.radioStationFrequency", name = "CEA.Media.RadioStationFrequency")
public class MediaRadioStationFrequency extends CeaApi
{

	// **************************************************************************
	// ***** CONSTRUCTORS *******************************************************
	// **************************************************************************
	public MediaRadioStationFrequency(String signal, JSONObject params, CeaDeviceType ceaDeviceType)
	{
		super(signal, params, ceaDeviceType);
	}


	@Override
	public Map parseResult(Map mapFromHU)
	{
		// Nothing is logged or checked here; the map comes back exactly as parseResultIviToDouble
		// built it.
		Map parsedMap = parseResultIviToDouble(mapFromHU);
		return parsedMap;
	}
}
