/*
 * Base for framed transport messages, built in one of two modes. From a message body it keeps a
 * copy, its length and its XOR checksum, so a subclass can frame it for sending. From received
 * bytes it buffers them and, after each addData, calls the subclass's validate to set the state to
 * PENDING, COMPLETE or INVALID. Subclasses define the framing through getBytes, getLengthBytes and
 * validate.
 */
package com.obreno.cd2.careasyapps.kernel.transport.message;

import com.obreno.cd2.careasyapps.CeaLogger;

import java.io.ByteArrayOutputStream;

public abstract class CeaTransportMsg {

	protected Integer length = null;
	protected byte[] msgBody = null;
	protected Byte checksum = null;

	protected CeaTransportMsgState ceaTransportMsgState = CeaTransportMsgState.PENDING;

	protected ByteArrayOutputStream bufferedData;

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public byte[] getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(byte[] msgBody) {
		this.msgBody = msgBody;
	}

	public Byte getChecksum() {
		return checksum;
	}

	public void setChecksum(Byte checksum) {
		this.checksum = checksum;
	}

	public CeaTransportMsgState getCeaTransportMsgState() {
		return ceaTransportMsgState;
	}

	public boolean isMsgComplete() {
		return (ceaTransportMsgState == CeaTransportMsgState.COMPLETE);
	}

	/**
	 * Messages built from a body have no buffer, so any data added to them is only logged and
	 * dropped.
	 */
	public void addData(byte[] data) {
		CeaLogger.v("addData: ");
		if (bufferedData != null) {
			bufferedData.write(data, 0, data.length);
			ceaTransportMsgState = validate();
		} else {
			CeaLogger.v("addData: null bufferedData");
		}
	}

	protected abstract byte[] getBytes();

	protected abstract byte[] getLengthBytes();

	protected abstract CeaTransportMsgState validate();

	public CeaTransportMsg(byte[] data, boolean fromMsgBody) {

		if (fromMsgBody) {
			fromBody(data);
		} else {
			bufferedData = new ByteArrayOutputStream();
			addData(data);
		}
	}

	private void fromBody(byte[] msg) {
		msgBody = msg.clone();
		setLength(msgBody.length);
		setChecksum(calculateChecksum(msgBody));
	}

	/**
	 * XOR of all bytes: 0x01, 0x02, 0x04 gives 0x07, and an empty array gives 0.
	 */
	protected byte calculateChecksum(byte[] in) {
		byte cksum = 0;
		for (byte b : in) {
			cksum = (byte) (cksum ^ b);
		}
		return cksum;
	}

	/**
	 * Plain search that returns the first position where smallerArray occurs in outerArray, or -1.
	 */
	protected int indexOf(byte[] outerArray, byte[] smallerArray) {
		for (int i = 0; i < outerArray.length - smallerArray.length + 1; ++i) {
			boolean found = true;
			for (int j = 0; j < smallerArray.length; ++j) {
				if (outerArray[i + j] != smallerArray[j]) {
					found = false;
					break;
				}
			}
			if (found)
				return i;
		}
		return -1;
	}

	/**
	 * Reads the last byte as the received checksum and also stores it in the checksum field.
	 */
	protected byte getChecksum(byte[] data) {
		checksum = data[data.length - 1];
		return checksum;
	}

	protected boolean validateChecksum(byte[] data, byte expectedChecksum) {
		byte result = calculateChecksum(data);
		return (result == expectedChecksum);
	}

}
