package com.evrara.apmservices.net;

/**
 * Error of an SDK call: the server's errorCode and errorMsg, or a local code (negative) with its
 * message.
 */
public class APMException extends Exception {

	private static final long serialVersionUID = 1L;

	public int errorCode;
	public String errorMessage;

	public APMException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
