package com.obreno.mmx.internethandler.service;

import com.obreno.mmx.internethandler.response.PingResponse;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * PingService
 * Service class to test google connectivity
 *
 * @version 1.0.5
 */
public interface PingService {

    /**
     * The path is relative to Constants.URL, so this is a GET of the site root.
     */
    @GET("/")
    void ping(Callback<PingResponse> cb);
}
