/*
 * Converts a guidance request holding a list of coordinate strings into the iVi launchGuidance
 * form, and converts the reply into the shape each device type expects. changeToIviFormat finds
 * the list and changeToIvi turns each string into a waypoint through stringToWaypoint.
 * changeFromIviFormat reads the reply's waypoints, and waypointsToObject picks the output by
 * ceaDeviceType; it writes the same latitude_position/longitude_position text that
 * stringToWaypoint reads.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NAME(iviName = "navigation.launchGuidance", name = "CEA.Navigation.LaunchGuidanceWaypoint")
public class NavigationLaunchGuidanceWaypoint extends CeaApi
{

	// **************************************************************************
	// ***** CONSTRUCTORS *******************************************************
	// **************************************************************************
	public NavigationLaunchGuidanceWaypoint(String signal, JSONObject params, CeaDeviceType ceaDeviceType)
	{
		super(signal, params, ceaDeviceType);
	}

	/**
	 * If reading fails, for example on a missing key or JSON text that does not parse, the catch
	 * falls back to the direct-list layout. Because changeToIvi catches its own errors, null comes
	 * back only for null params.
	 */
	@Override
	protected JSONObject changeToIviFormat(JSONObject params)
	{
		if (params == null) return null;
		try
		{
			Object objWaypoints = params.get(getName());
			if (objWaypoints instanceof JSONObject) // object holding the waypoint list under "stages"
			{
				return changeToIvi(params.getJSONObject(getName()), "stages");
			}
			else if (objWaypoints instanceof String) // same object, serialized as a string
			{
				return changeToIvi(new JSONObject(params.getString(getName())), "stages");
			}
			else // waypoint list given directly under the signal name
			{
				return changeToIvi(params, getName());
			}
		}
		catch (Exception e)
		{
			CeaLogger.v("changeToIviFormat: Exception");
			return changeToIvi(params, getName());
		}
	}

	/**
	 * Builds {getIviName(): {action: startGuidance, navRequestId: 42, waypoints: [...]}}. For
	 * ["latitude_position:1.5,longitude_position:2.5"] the array holds {locationType: coordinates,
	 * latitude: 1.5, longitude: 2.5}. The outer put is the last step, so any exception leaves an
	 * empty object.
	 */
	private JSONObject changeToIvi(JSONObject mapFromApp, String key)
	{
		if (mapFromApp == null) return null;

		JSONObject mapFromApp_1 = new JSONObject();
		JSONObject mapFromApp1 = mapFromApp_1;
		try
		{
			Object objValue = mapFromApp.get(key);
			List<String> waypointList;
			// The value may be a Java String[], a JSONArray or JSON array text; text that does not
			// parse throws and gives the empty result.
			if (objValue instanceof String[]) waypointList = Arrays.asList((String[]) mapFromApp.get(key));
			else if (objValue instanceof JSONArray)
				waypointList = toStringList(mapFromApp.getJSONArray(key));
			else
				waypointList = toStringList(new JSONArray(mapFromApp.getString(key)));

			JSONObject waypointsJSonObject = new JSONObject();
			// We have to define the action for the navigation launch guidance waypoint
			waypointsJSonObject.put("action", "startGuidance");
			waypointsJSonObject.put("navRequestId", 42);

			// Secondly, the waypoints
			JSONArray waypoints = new JSONArray();
			JSONObject waypoint;
			for (String strWaypoint : waypointList)
			{
				// A string with other than two comma parts gives null. A bad number throws up to
				// the catch below, which drops the whole request.
				waypoint = stringToWaypoint(strWaypoint);
				waypoints.put(waypoint);
			}

			waypointsJSonObject.put("waypoints", waypoints);
			mapFromApp1 = mapFromApp1.put(getIviName(), waypointsJSonObject);
		}
		catch (Exception e)
		{
			CeaLogger.v("changeToIviFormat: Exception");
		}
		return mapFromApp1;
	}

	/**
	 * If getString throws, the loop stops and only the strings gathered so far are returned.
	 */
	private List<String> toStringList(JSONArray jsonArray)
	{
		List<String> waypointList = new ArrayList<>();
		try
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				waypointList.add(jsonArray.getString(i));
			}
		}
		catch (JSONException e)
		{
			CeaLogger.v("toStringList: Exception");
		}
		return waypointList;
	}

	// From CEA Format to iVi
	private JSONObject stringToWaypoint(String strWaypoint)
	{
		// The latitude_position key sets latitude and any other key sets longitude, so "a:1,b:2"
		// yields longitude 2 and no latitude.
		JSONObject waypoint = null;
		String[] items = strWaypoint.split(",");
		if (items.length == 2)
		{
			try
			{
				waypoint = new JSONObject();
				waypoint.put("locationType", "coordinates");

				for (String temp : items)
				{
					String[] tempSplit = temp.split(":");
					if (tempSplit.length == 2)
					{
						if (tempSplit[0].trim().equals("latitude_position"))
						{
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

	@Override
	protected JSONObject changeFromIviFormat(JSONObject mapFromHu)
	{
		if (mapFromHu == null) return null;

		// The new key stays in the field for later calls on this object.
		if (ceaDeviceType == CeaDeviceType.NAC_DEVICE || ceaDeviceType == CeaDeviceType.NAC_DEVICE_WAVE_31)
		{
			finalSignal = "CEA.Navigation.GPSDestination";
		}
		JSONObject finalMapFromHu = new JSONObject();

		try
		{
			// A missing iviName entry or waypoints array throws and leaves the result empty. A
			// value that is neither object nor text leaves guidance empty, so getJSONArray fails
			// the same way.
			Object objGuidance = mapFromHu.get(getIviName());
			JSONObject guidance = new JSONObject();

			if (objGuidance instanceof JSONObject)
			{
				guidance = mapFromHu.getJSONObject(getIviName());
			}
			else if (objGuidance instanceof String)
			{
				guidance = new JSONObject(mapFromHu.getString(getIviName()));
			}

			JSONArray jsonArray = guidance.getJSONArray("waypoints");

			finalMapFromHu = finalMapFromHu.put(getFinalSignal(), waypointsToObject(jsonArray));
		}
		catch (Exception e)
		{
			CeaLogger.v("changeFromIviFormat: Exception");
		}

		return finalMapFromHu;
	}

	private Object waypointsToObject(JSONArray jsonArray)
	{
		if (jsonArray == null) return null;

		// WAVE_4 and WAVE_4_2 get the formatted strings as an array; WAVE_4_2_2 and WAVE_4_2_3 get
		// {displaypopup: true, stages: [...]}.
		switch (ceaDeviceType)
		{
			case NAC_DEVICE_WAVE_4:
			case NAC_DEVICE_WAVE_4_2:
				return waypointsToArray(jsonArray);
			case NAC_DEVICE_WAVE_4_2_2:
			case NAC_DEVICE_WAVE_4_2_3:
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("displaypopup", true);
					jsonObject.put("stages", waypointsToArray(jsonArray));
				}
				catch (Exception e)
				{
					CeaLogger.v("waypointsToObject: Exception");
				}
				return jsonObject;
			default:
				// Other devices only get the first waypoint, as a string
				return waypointsToString(jsonArray);
		}

	}

	private String waypointsToString(JSONArray jsonArray)
	{
		if (jsonArray == null) return null;

		// Null when the array is empty or the first entry lacks a coordinate. For [{latitude:
		// 45.5, longitude: -73.6}, ...] the result is
		// "latitude_position:45.500000,longitude_position:-73.600000".
		String waypoints = null;
		if (jsonArray.length() > 0)
		{
			try
			{
				Double latitude = jsonArray.getJSONObject(0).getDouble("latitude");
				Double longitude = jsonArray.getJSONObject(0).getDouble("longitude");
				// %f prints six decimals with a decimal point: 48.8 becomes "48.800000",
				// whatever the default locale.
				waypoints = String.format(Locale.US, "latitude_position:%f,", latitude) + String.format(Locale.US, "longitude_position:%f", longitude);
			}
			catch (JSONException e)
			{
				CeaLogger.v("waypointsToString: Exception");
			}
		}
		return waypoints;
	}

	/**
	 * If any entry lacks a coordinate, the jump to the catch skips building the array, so the
	 * empty array is returned rather than the entries read so far.
	 */
	private JSONArray waypointsToArray(JSONArray jsonArray)
	{
		if (jsonArray == null) return null;

		List<String> waypointList = new ArrayList<>();
		JSONArray courseoption = new JSONArray();

		try
		{
			if (jsonArray.length() > 0)
			{
				for (int n = 0; n < jsonArray.length(); n++)
				{
					Double latitude = jsonArray.getJSONObject(n).getDouble("latitude");
					Double longitude = jsonArray.getJSONObject(n).getDouble("longitude");

					// Same text shape as waypointsToString, six decimals with a decimal point.
					String waypoints = String.format(Locale.US, "latitude_position:%f,", latitude) + String.format(Locale.US, "longitude_position:%f", longitude);
					waypointList.add(waypoints);
				}
			}
			courseoption = new JSONArray(waypointList);
		}
		catch (Exception e)
		{
			CeaLogger.v("waypointsToString: Exception");
		}
		return courseoption;
	}
}
