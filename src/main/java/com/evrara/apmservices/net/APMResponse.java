package com.evrara.apmservices.net;

/**
 * Reply of one request: the HTTP status and the parsed body (a JSONObject, a JSONArray or the raw
 * text when the body is no JSON).
 */
public class APMResponse {

	public int statusCode;
	public Object data;

	public APMResponse(int statusCode, Object data) {
		this.statusCode = statusCode;
		this.data = data;
	}
}
