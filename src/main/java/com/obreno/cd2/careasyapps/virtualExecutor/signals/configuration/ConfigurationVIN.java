/*
 * Declares, in its NAME annotation, that CEA.Configuration.VIN pairs with configuration.VIN. It
 * overrides nothing, so every conversion and parse step is the one inherited from CeaApi, and the
 * constructor's arguments are passed straight on.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

@NAME(iviName = "configuration.VIN", name = "CEA.Configuration.VIN")
public class ConfigurationVIN extends CeaApi
{

	// **************************************************************************
	// ***** CONSTRUCTORS *******************************************************
	// **************************************************************************
	public ConfigurationVIN(String signal, JSONObject params, CeaDeviceType ceaDeviceType)
	{
		super(signal, params, ceaDeviceType);
	}
}
