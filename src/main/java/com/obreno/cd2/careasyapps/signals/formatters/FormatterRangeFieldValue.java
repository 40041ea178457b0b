package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.signals.CeaSignalType;

/**
 * Checks that a decimal string lies in an inclusive [minValue, maxValue] range and converts it to
 * the configured CeaSignalType.
 */
public class FormatterRangeFieldValue implements ICeaSignalFormatter{

	/** informs the formatter and parser of the minimum value allowed */
	private double minValue;
	/** informs the formatter and parser of the maximum value allowed */
	private double maxValue;

	/** Defines which type of format we want to return */
	private int returnValueType;

	/** character used as decimal marker */
	private char decimalMarker = '.';

	/** multiplier of the field */
	private float multiplier = 1;

	/**
	 * Constructor
	 * @param minValue minimum value allowed for the signal  
	 * @param maxValue maximum value allowed for the signal
	 * @param returnValueType type CeaSignalType (NUMERIC, STRING or INTEGER)
	 */
	public FormatterRangeFieldValue(double minValue, double maxValue, int returnValueType) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.returnValueType = returnValueType;
	}

	/**
	 * Constructor
	 * @param minValue minimum value allowed for the signal  
	 * @param maxValue maximum value allowed for the signal
	 * @param returnValueType type CeaSignalType (NUMERIC, STRING or INTEGER)
	 * @param decimalMarker character used as decimal marker
	 * @param multiplier multiplier of the field 
	 */
	public FormatterRangeFieldValue(double minValue, double maxValue, int returnValueType, char decimalMarker, float multiplier) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.returnValueType = returnValueType;
		this.decimalMarker = decimalMarker;
		this.multiplier = multiplier;
	}

	/**
	 * Constructor
	 * @param min value allowed for the signal
	 * @param max value allowed for the signal
	 * @param Type CeaSignalType 
	 * @param decimalMarker character used as decimal marker
	 */
	public FormatterRangeFieldValue(double min, double max, int Type, char decimalMarker) {
		// The multiplier keeps its default of 1 here.
		this(min,max,Type);
		this.decimalMarker = decimalMarker;
	}

	/**
	 * A null, empty or "null" value counts as valid data-unavailable; processSignalValue returns
	 * null for the same inputs.
	 */
	@Override
	public boolean validateSignalFormat(String value) throws Exception {
		/** check for empty, data unavailable, and equality */
		if(value==null ||value.equals("") || value.equals("null")) return true;
		try{
			// A custom decimal marker is swapped for '.' before parsing, so with ',' "12,5" is
			// read as 12.5. Both limits are inclusive.
			Double dValue;
			/** checks for the decimal marker */
			if(value.indexOf(decimalMarker)>=0){
				/** replace the decimal marker with the standard one */
				dValue = Double.parseDouble(value.replace(decimalMarker,'.'));
			}else{
				dValue = Double.parseDouble(value);
			}
			/** check if the value is between the limits or not   */
			return (dValue>=this.minValue && dValue<=this.maxValue)?true:false;
		}
		catch(Exception e)
		{
			CeaLogger.v(e,"Error in signal validation");
			Log.e("Parser",e.getMessage());
		}
		// Reached only when parsing throws, so unparsable input is invalid.
		return false;
	}

	@Override
	public Object processSignalValue(String value) throws Exception {
		/** If the value is null or empty data unavailable, a null must be returned */
		if(value==null ||value.equals("") || value.equals("null"))return null;
		/** Convert value to the right type */
		if(returnValueType == CeaSignalType.NUMERIC.getCode())
		{
			try {
				// Returns a Float scaled by multiplier. For example, "2.5" with multiplier 10
				// gives 25.0.
				return Float.parseFloat(value.replace(decimalMarker,'.'))*multiplier;
			}
			catch (Exception e){
				CeaLogger.v(e,"Error in signal processing");
			}
		}
		else if(returnValueType == CeaSignalType.INTEGER.getCode())
		{
			try {
				// The int cast truncates toward zero after scaling. For example, "2.7" gives 2 and
				// "-2.7" gives -2.
				return (int)(Double.parseDouble(value.replace(decimalMarker,'.'))*multiplier);
			}
			catch (Exception e) {
				CeaLogger.v(e,"Error in signal processing");
			}
		}
		else if(returnValueType == CeaSignalType.STRING.getCode())
		{
			return value;
		}
		// Also returned when parsing fails or the type code matches none of the three.
		return null;  
	}

}
