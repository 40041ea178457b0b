/*
 * Retrofit interface for the object-id request. It sends a GET to BASE_URL plus /getobjectid, with
 * the JSON carried in the jsonRequest query parameter, and the answer arrives through the
 * Callback.
 */
package com.peldeto.mmx.pushnotification.sender.service;

import com.peldeto.mmx.pushnotification.sender.model.ServerResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Data service used to get the objectId from server.
 */
public interface PNSenderDataService {

    String BASE_URL = "https://services.example/mobile-services";


    @GET("/getobjectid")
    void getObjectId(@Query("jsonRequest") final String jsonRequest,
                     final Callback<ServerResponse> response);
}
