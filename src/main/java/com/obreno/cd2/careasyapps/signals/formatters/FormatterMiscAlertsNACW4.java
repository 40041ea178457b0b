package com.obreno.cd2.careasyapps.signals.formatters;

import com.obreno.cd2.careasyapps.CeaLogger;

public class FormatterMiscAlertsNACW4 extends FormatterMiscAlerts {

	
	/** Length of the complete Signal */
	private static int SIGNAL_SIZE = 42;

	
	/** size of each split block */
	private static int BLOCK_LENGTH = 2;
	
	
	/**
	 * Constructor that also initializes super class
	 */
	public FormatterMiscAlertsNACW4() {
		super(0);
		CeaLogger.v("FormatterMiscAlertsNACW4");
	}

	@Override
	public Object processSignalValue(String value) throws Exception { 
		/** we need to split the signal value into a String containing 
		 * blocks of two characters, and "revert" the order of those blocks
		 */
		StringBuilder outStr = new StringBuilder();
		/** work from the end to the beginning since we are reverting it */
		int lastPos = FormatterMiscAlertsNACW4.SIGNAL_SIZE;
		// Reads two-character blocks at positions 40, 38, …, 0, reversing byte order. For example,
		// "0A0B0C" ordering becomes "0C0B0A". A value shorter than 42 characters throws, and
		// characters past 42 are ignored.
		while ((lastPos -= FormatterMiscAlertsNACW4.BLOCK_LENGTH) >= 0){
			/** add set of two values to output String */
			outStr.append(value.substring(lastPos, lastPos + FormatterMiscAlertsNACW4.BLOCK_LENGTH) );
		}
		String result = outStr.toString();
		return  result;
	}

}
