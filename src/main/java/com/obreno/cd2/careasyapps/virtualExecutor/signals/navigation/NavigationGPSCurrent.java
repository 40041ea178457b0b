/*
 * Pairs CEA.Navigation.GPSCurrent with navigation.currentCoordinates through the NAME annotation.
 * It overrides nothing, so requests and results for it go through the methods inherited from
 * CeaApi unchanged.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

@NAME(iviName = "navigation.currentCoordinates", name = "CEA.Navigation.GPSCurrent")
public class NavigationGPSCurrent extends CeaApi
{


	// **************************************************************************
	// ***** CONSTRUCTORS *******************************************************
	// **************************************************************************
	public NavigationGPSCurrent(String signal, JSONObject params, CeaDeviceType ceaDeviceType)
	{
		super(signal, params, ceaDeviceType);
	}
}
