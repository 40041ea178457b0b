/*
 * Turns a date-time text from the result map into its month number from 1 to 12 for
 * CEA.Configuration.DateMonth. parseResult reads the value under finalSignal and returns a new map
 * that holds the result under requestedSignal.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

@NAME(iviName = "system.datetime", name = "CEA.Configuration.DateMonth")
public class ConfigurationDateMonth extends CeaApi
{

	/**
	 * Z is quoted, so it is matched literally and not taken as a zone. Parsing and the Calendar
	 * both use the default time zone, so the month matches the text.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	// **************************************************************************
	// ***** CONSTRUCTORS *******************************************************
	// **************************************************************************
	public ConfigurationDateMonth(String signal, JSONObject params, CeaDeviceType ceaDeviceType)
	{
		super(signal, params, ceaDeviceType);
	}


	@Override
	public Map parseResult(Map mapFromHU)
	{
		CeaLogger.v("parseResult: MapFromHU: " + mapFromHU);
		Map parsedMap = new HashMap();
		Object signalValue = mapFromHU.get(finalSignal);
		Calendar calendar;
		calendar = Calendar.getInstance();
		// A value of any other type, or null, goes into the result unchanged.
		if (signalValue instanceof String)
		{
			try
			{
				// Lenient parsing reads a month field of 13 as January of the next year, so the
				// result is 1.
				Date date = dateTimeFormat.parse(signalValue.toString());
				calendar.setTime(Objects.requireNonNull(date));
				// Calendar.MONTH counts from 0, so one is added: a "-03-" month field gives 3.
				signalValue = calendar.get(Calendar.MONTH) + 1;
			}
			catch (ParseException e)
			{
				// When parsing fails, the original text is what ends up in the returned map.
				CeaLogger.v("parseResult: Exception parsing result");
			}
		}
		parsedMap.put(requestedSignal, signalValue);
		CeaLogger.v("parseResult: ParsedMap: " + parsedMap);
		return parsedMap;
	}
}
