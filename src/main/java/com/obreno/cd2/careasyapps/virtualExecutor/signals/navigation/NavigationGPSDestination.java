/*
 * Sends one coordinate pair to the iVi side as a guidance request and reads the reply back.
 * changeToIviFormat takes the destination text under getName(), turns it into a single waypoint
 * and wraps it as {getIviName(): {action, navRequestId, waypoints}}. changeFromIviFormat hands the
 * reply to a NavigationLaunchGuidanceWaypoint built with the same signal, params and device type,
 * so both classes read waypoints the same way.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NAME(iviName = "navigation.launchGuidance", name = "CEA.Navigation.GPSDestination")
public class NavigationGPSDestination extends CeaApi
{
	public NavigationGPSDestination(String signal, JSONObject params, CeaDeviceType ceaDeviceType)
	{
		super(signal, params, ceaDeviceType);
	}

	@Override
	protected JSONObject changeToIviFormat(JSONObject params)
	{
		if (params == null) return null;

		// On any exception, such as no string under getName() or a bad number, this empty object
		// is what gets returned.
		JSONObject mapFromApp_1 = new JSONObject();

		try
		{
			String strWaypoint = params.getString(getName());

			JSONObject paramsIvi = new JSONObject();
			paramsIvi.put("action", "startGuidance");
			paramsIvi.put("navRequestId", 42);

			// Secondly, the waypoints
			JSONArray arrayWaypoint = new JSONArray();
			JSONObject waypoint = stringToWaypoint(strWaypoint);
			arrayWaypoint.put(waypoint);
			paramsIvi.put("waypoints", arrayWaypoint);
			mapFromApp_1 = mapFromApp_1.put(getIviName(), paramsIvi);

		}
		catch (Exception e)
		{
			CeaLogger.v("changeToIviFormat: Exception");
		}
		return mapFromApp_1;
	}

	@Override
	protected JSONObject changeFromIviFormat(JSONObject mapFromHu)
	{
		NavigationLaunchGuidanceWaypoint navigationLaunchGuidanceWaypoint = new NavigationLaunchGuidanceWaypoint(requestedSignal, requestedParams, ceaDeviceType);
		// The final signal is copied from the helper as it stands after construction, before the
		// helper's own changeFromIviFormat runs.
		finalSignal = navigationLaunchGuidanceWaypoint.getFinalSignal();
		return navigationLaunchGuidanceWaypoint.changeFromIviFormat(mapFromHu);
	}

	// From CEA Format to iVi
	private JSONObject stringToWaypoint(String strWaypoint)
	{
		JSONObject waypoint = null;
		// Expects "latitude_position:48.85,longitude_position:2.35", which gives {locationType:
		// coordinates, latitude: 48.85, longitude: 2.35}. Any count of comma parts other than two
		// yields null.
		String[] items = strWaypoint.split(",");
		if (items.length == 2)
		{
			try
			{
				waypoint = new JSONObject();
				waypoint.put("locationType", "coordinates");

				for (String temp : items)
				{
					String [] tempSplit = temp.split(":");
					if (tempSplit.length == 2)
					{
						if (tempSplit[0].trim().equals("latitude_position"))
						{
							// A number that does not parse throws NumberFormatException, which the
							// JSONException catch misses, so it reaches the catch in
							// changeToIviFormat.
							waypoint.put("latitude", Double.parseDouble(tempSplit[1]));
						}
						else
						{
							waypoint.put("longitude", Double.parseDouble(tempSplit[1]));
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return waypoint;
	}
}
