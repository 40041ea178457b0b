/*
 * Retrofit interface with one asynchronous GET that puts vin into the path and sends client_id as
 * a query parameter.
 */
package com.peldeto.mmx.tcu.service;

import com.peldeto.mmx.tcu.TCUGenericCallback;
import com.peldeto.mmx.tcu.response.device.EmbededResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * get list devices for specific vehicle
 */
public interface DevicesService {

    /**
     * The void return makes Retrofit deliver the result to the callback asynchronously.
     */
    @GET("/vehicles/{vin}/tcu")
    void uinlistWithVin(@Path("vin") String vin, @Query("client_id") String clientId, TCUGenericCallback<EmbededResponse> callback);

}
