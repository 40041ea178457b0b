package com.obreno.cd2.careasyapps.signals.formatters;

import com.obreno.cd2.careasyapps.CeaLogger;

import java.math.BigInteger;

/**
 * Reverses the bit order inside each of the 21 bytes of a 42-hex-character signal. The rotation is
 * 0, so only the inherited validation is reused.
 */
public class FormatterMiscAlertsNACW3 extends FormatterMiscAlerts {

	/** hexadecimal size of the complete Signal */
	private static int SIGNAL_SIZE = 42;

	/** binary size of the complete Signal */
	private static int BINARY_SIGNAL_SIZE = 168;
	
	/**
	 * Constructor that also initializes super class
	 */
	public FormatterMiscAlertsNACW3() {
		super(0);
		CeaLogger.v("FormatterMiscAlertsNACW3");
	}

	/** Transform a hexadecimal number (String) to a binary number (String) */
	private String hexToBin(String hex){
		BigInteger bi = new BigInteger(hex, 16);
		return bi.toString(2);
	}

	/** Transform a binary number (String) to a hexadecimal number (String) */
	private String binToHex(String binary){
		BigInteger bi = new BigInteger(binary, 2);
		return bi.toString(16).toUpperCase();
	}

	@Override
	public Object processSignalValue(String value) throws Exception { 
		/** convert to binary */
		value = hexToBin(value); 
		/** left pad with zeros until expected number of bits */
		while(value.length() < BINARY_SIGNAL_SIZE){
			// toString(2) drops leading zero bits, so the value is padded back to 168 bits (42
			// characters × 4 bits) before it is sliced into bytes.
			value = "0" + value; 
		}
		/** rewrite bit order in each byte, from LSB to MSB */
		StringBuilder outStr = new StringBuilder();
		int totalWords = SIGNAL_SIZE/2;
		for(int i = 0;i< totalWords;i++){
			// Each 8-bit slice is reversed in place. For example, 00000001 becomes 10000000, and
			// byte order is kept.
			String word  = value.substring(8*i, (8*i)+8);
			outStr.append(new StringBuilder(word).reverse().toString());
		}
		value = outStr.toString();
		/** left pad with zeros until expected number of bits */
		while(value.length() < BINARY_SIGNAL_SIZE ){
			value = "0" + value;
		}
		/** convert back to hexadecimal */
		value = binToHex(value); 
		/** left pad with zeros until expected number of characters */
		while(value.length() < SIGNAL_SIZE ){
			// toString(16) drops leading zero nibbles, so the value is padded back to 42
			// characters. For example, a leading 0x05 byte would otherwise lose its '0'.
			value = "0" + value;
		}
		/** return adjusted signal value */
		return value;
	}

}
