package com.obreno.mmx.internethandler.response;

/**
 * PingResponse
 *
 * @version 1.0.5
 */
public class PingResponse {
}
