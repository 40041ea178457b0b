package com.obreno.cd2.careasyapps.messages;

import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * CEA Session Message Envelope OTA implementation
 * 
 */
public class CEASessionMessageEnvOTA extends CEASessionMessageEnv {

	private static final String TAG = "CEASessionMsgEnvOTA";

	// Message envelope OTA SOF constant value
	public static final char SOF = 182; //0xB6

	private static final int SHIFT = 8;

	private static final int MASK_MSB_1 = 0xFF000000;
	private static final int MASK_MSB_2 = 0xFF0000;
	private static final int MASK_LSB_1 = 0xFF00;
	private static final int MASK_LSB_2 = 0xFF;
	
	private static final int MASK_BYTE = 0xFF;

	/**
	 * Frame layout: SOF B6, a 4-byte big-endian length in bytes 1-4, the message from byte 5, then
	 * one XOR checksum byte. A 10-byte message gives B6 00 00 00 0A, 10 bytes, checksum: 16 bytes.
	 */
	private static final int MSG_POSITION = 5;

	/**
	 * These shadow the base fields of the same names. getLength, getSOF and getChecksum are
	 * overridden to read them.
	 */
	private char sofValue;  
	private int length;
	private char checksum;
	private byte[] message;

	/**
	 * Default constructor
	 */
	public CEASessionMessageEnvOTA() {
		super();		
	}
	
	/**
	 * Build the OTA session message envelope
	 * 
	 * @param message
	 * @return CEASessionMessageEnvOTA
	 */
	public CEASessionMessageEnvOTA buildOTAMessageEnv(byte[] message) {
		this.sofValue = SOF;
		this.message = message;
		this.length = message.length;
		this.checksum = computeChecksum(message);
		return this;
	}

	/**
	 * Parse the OTA session message envelope
	 * 
	 * @param data
	 * @param status 
	 * @return CEASessionMessageEnvOTA
	 */
	public CEASessionMessageEnvOTA parseOTAMessageEnv(byte[] data, CEAStatus status) {
		sofValue = (char)(data[0] & MASK_BYTE);

		if(sofValue!=SOF){
			status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_ENV_SOF));
			status.setOTAStatus();
			return null;
		}

		// checksum and payload parsing only
		// data without SOF and length field :-)
		if(data.length <= MSG_POSITION || !checkChecksum(Arrays.copyOfRange(data, MSG_POSITION, data.length))){
			status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_ENV_CHKSUM));
			status.setOTAStatus();
			return null;
		}

		ByteBuffer buff = ByteBuffer.wrap(data);    
		// getInt is signed, so a length with the top bit set, such as 80 00 00 00, is negative and
		// is rejected below.
		length          = buff.getInt(1); 
		// length field must fit between the header and the checksum byte
		if(length < 0 || length > data.length - MSG_POSITION - 1){
			status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_ENV_CHKSUM));
			status.setOTAStatus();
			return null;
		}

		((Buffer) buff).position(MSG_POSITION);

		byte[] tmp = new byte[length];
		buff.get(tmp, 0, length);
		message = tmp;
		checksum = computeChecksum(message);

		return this;
	}

	/**
	 * Convert CEASessionMessageEnv to byte array
	 * 
	 * @return byte[]
	 * @throws IOException
	 */
	@Override
	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		byteStream.write(SOF);

		// MASK_MSB_1 is negative as an int, so >> sign-extends. write keeps only the low 8 bits,
		// which still gives the correct top byte.
		byteStream.write((length & MASK_MSB_1)>>(SHIFT * 3));    
		byteStream.write((length & MASK_MSB_2)>>(SHIFT * 2));      
		byteStream.write((length & MASK_LSB_1)>>(SHIFT));      
		byteStream.write(length & MASK_LSB_2);    

		byteStream.write(message);
		byteStream.write(checksum);

		byteStream.flush();
		byteStream.close();

		return byteStream.toByteArray();
	}


	/**
	 * @return int
	 */
	@Override
	public int getLength() {
		return length;
	}

	/**
	 * @return byte[]
	 */
	public byte[] getMessage() {
		return message;
	}

	/**
	 * @return char
	 */
	@Override
	public char getSOF() {
		return sofValue;
	}

	/**
	 * @return char
	 */
	@Override
	public char getChecksum() {
		return checksum;
	}

}
