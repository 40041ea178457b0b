package com.obreno.cd2.careasyapps.signals.formatters;

import com.obreno.cd2.careasyapps.CeaLogger;

public class FormatterMiscAlerts implements ICeaSignalFormatter{

	/** size of the complete Signal */
	private static int SIGNAL_SIZE = 42;

	/** signal rotation number */
	private int signalRotation = 0;

	/**
	 * This method is the Constructor. We save the degree of the rotation
	 * @param signalRotation rotation number
	 */
	public FormatterMiscAlerts(int signalRotation) {
		this.signalRotation = signalRotation;
	}

	@Override
	public boolean validateSignalFormat(String signal) throws Exception {
		/** first check for null */
		if(signal==null ||signal.equals("") || signal.equals("null")) { 
			CeaLogger.v("Value is null"); 
			return false; 
		}
		/** compare actual signal length against expected length */
		if (signal.length() != FormatterMiscAlerts.SIGNAL_SIZE) {
			CeaLogger.v("Bad signal length");
			return false;
		}
		/** Don't use first element for this check. */
		for(int c=1;c<signal.length();c++){
			// The loop starts at index 1, so the first character is never checked and may be
			// anything; every later character must be a hex digit in either case.
			int i = Character.digit(signal.charAt(c), 16);
			if(i == -1) {
				CeaLogger.v("Bad character used on signal value");
				return false;
			}
		}
		return true;  
	}

	@Override
	public Object processSignalValue(String value) throws Exception {
		/** rotates value characters */
		String result =  value;
		// Moves the first signalRotation characters to the end. For example, "ABCDE" with rotation
		// 2 gives "CDEAB". Zero or negative leaves the value as is, and a rotation longer than the
		// value throws.
		if (signalRotation > 0) {
			result = value.substring(signalRotation);
			result = result.concat(value.substring(0,signalRotation));
		}
		return result;
	}

}
