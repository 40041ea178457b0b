package com.obreno.cd2.careasyapps.messages;

import android.util.Log;

import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONException;

/**
 * CEA Session Message Envelope implementation
 * 
 */
public class CEASessionMessageEnv {

	private static final String TAG = "CEASessionMsgEnv";

	// Message envelope SOF constant value
	public static final char SOF = 165; //0xA5

	private static final int SHIFT = 8;

	private static final int MASK_MSB = 0xFF00 ;
	private static final int MASK_LSB = 0xFF;
	private static final int MASK_BYTE = 0xFF;

	/**
	 * Frame layout: byte 0 is SOF, bytes 1-2 are the big-endian JSON length, the JSON starts at
	 * byte 3, and one XOR checksum byte follows. A 300-byte JSON gives A5 01 2C, then 300 bytes,
	 * then the checksum: 304 bytes in all.
	 */
	private static final int MSG_POSITION = 3;

	private char sofValue;  
	private int length;
	private char checksum;
	private CEASessionMessage sessionMessage;
	private String jsonMsg;

	/**
	 * Default constructor
	 */
	public CEASessionMessageEnv() {
	}
	
	/**
	 * Build the session message envelope
	 * 
	 * @param sessionMessage
	 * @return CEASessionMessageEnv
	 * @throws CEASDKException
	 */
	public CEASessionMessageEnv buildSessionMessageEnv(CEASessionMessage sessionMessage) throws CEASDKException {
		CEAStatus status = new CEAStatus();
	
		this.sessionMessage = sessionMessage;

		try {
			jsonMsg = this.sessionMessage.toJSON();

			Log.d(TAG, "Session message: "+jsonMsg);
		} catch (JSONException e) {
			
			status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
			throw new CEASDKException("SDK error", status);

		} catch (UnsupportedEncodingException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.NO_CONV_UTF8, e));
			throw new CEASDKException("SDK error", status);
		} 

		// The length counts encoded bytes, not chars. toByteArray writes only its low 16 bits.
		length = jsonMsg.getBytes().length;
		// checksum calculated only for JSON content 
		checksum = computeChecksum(jsonMsg.getBytes());

		return this;
	}

	/**
	 * Parse the session message envelope
	 * 
	 * @param data
	 * @param status 
	 * @return CEASessionMessageEnv
	 */
	public CEASessionMessageEnv parseSessionMessageEnv(byte[] data, CEAStatus status) {


		// Masking gives 0..255, so the comparison with SOF works even though byte is signed.
		sofValue = (char)(data[0] & MASK_BYTE);
		if(sofValue!=SOF){
			status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_ENV_SOF));
			return null;
		}
		// checksum and json message parsing only
		// data without SOF ang length field :-)
		if(data.length <= MSG_POSITION || !checkChecksum(Arrays.copyOfRange(data, MSG_POSITION, data.length))){
			status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_ENV_CHKSUM));
			return null;
		}

		ByteBuffer buff = ByteBuffer.wrap(data);    
		// getShort sign-extends, so the value is masked to 0..65535. Bytes 80 00 give 32768, not
		// -32768.
		length = buff.getShort(1) & (MASK_MSB | MASK_LSB);
		// length field must fit between the header and the checksum byte
		if(length > data.length - MSG_POSITION - 1){
			status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_ENV_CHKSUM));
			return null;
		}

		((Buffer) buff).position(MSG_POSITION);

		byte[] tmp = new byte[length];
		buff.get(tmp, 0, length);
		try {
			jsonMsg = new String(tmp, "UTF8");
		} catch (UnsupportedEncodingException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.NO_CONV_UTF8, e));
			return null;
		};

		// Errors inside the JSON go to status, but the envelope is still returned. Only
		// envelope-level failures return null.
		sessionMessage = new CEASessionMessage().parseSessionMessage(jsonMsg, status);

		return this;
	}


	//  Calculate checksum
	protected char computeChecksum(byte[] jsonMsg){
		// A negative byte is sign-extended before the XOR, so the high char byte can become FF. A
		// single 0x80 byte yields 0xFF80, and toByteArray writes only 0x80.
		char checksum = 0;
		for (byte b : jsonMsg) {
			checksum ^= b;
		}
		return checksum;
	}

	// Compute checksum and compare with received
	protected boolean checkChecksum(byte[] data){     
		// The last byte is the received checksum and the XOR covers the rest. For a one-byte array
		// nothing is XORed, so it passes only if that byte is 0. As a side effect, the checksum
		// field is set to the received value, or to 0 on a mismatch.
		boolean intergrityOk;
		byte msgChecksum = data[data.length-1];
		byte computeChecksum =0; 

		for(int i=0; i < data.length-1; i++)
		{
			computeChecksum ^= data[i];
		}
		// checksum received?
		if(msgChecksum == computeChecksum) {
			checksum = (char)(msgChecksum & MASK_BYTE);
			intergrityOk = true;
		} else {
			checksum = 0;
			intergrityOk = false;
		}
		return intergrityOk;
	}


	/**
	 * Convert CEASessionMessageEnv to byte array
	 * 
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] toByteArray() throws IOException
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		// write(int) emits only the low 8 bits of each value.
		byteStream.write(SOF);
		byteStream.write((length & MASK_MSB)>>(SHIFT));      
		byteStream.write(length & MASK_LSB);    
		byteStream.write(jsonMsg.getBytes());
		byteStream.write(checksum);

		byteStream.flush();
		byteStream.close();

		return byteStream.toByteArray();
	}
	
	/**
	 * @return CEASessionMessage
	 */
	public CEASessionMessage getSessionMessage(){
		return sessionMessage;
	}

	/**
	 * @return  String
	 */
	public String getJSONMessage(){
		return jsonMsg;
	}

	/**
	 * @return int
	 */
	public int getLength() {
		return length;
	}


	/**
	 * @return char
	 */
	public char getChecksum() {
		return checksum;
	}

	/**
	 * @return char
	 */
	public char getSOF() {
		return sofValue;
	}

}
