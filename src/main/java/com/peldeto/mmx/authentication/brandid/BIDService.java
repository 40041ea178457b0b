/*
 * Retrofit 1 interface for the BrandID server. Each method is asynchronous and reports to its
 * Callback, with paths resolved against the endpoint given to BID.setEndpoint.
 */
package com.peldeto.mmx.authentication.brandid;

import com.google.gson.JsonObject;
import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * BrandID data API.
 */
public interface BIDService {

    @POST("/updatedata")
    void updateData(@Body List<BIDField> fields, Callback<Response> callback);

    /**
     * The request string travels as the query parameter jsonRequest, not in a body.
     */
    @GET("/getobjectid")
    void getObjectId(@Query("jsonRequest") String jsonRequest, Callback<JsonObject> callback);
}
