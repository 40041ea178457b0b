/*
 * Requests an object id from the push-notification server and announces it through EventBus.
 * getObjectId builds a new Retrofit RestAdapter on each call and sends the JSON request
 * asynchronously. On success it stores the returned id and posts an ObjectIdSuccessEvent. Failures
 * are only logged, so subscribers receive no event and must not wait on one.
 */
package com.peldeto.mmx.pushnotification.sender.manager;

import android.util.Log;

import com.peldeto.mmx.pushnotification.sender.event.ObjectIdSuccessEvent;
import com.peldeto.mmx.pushnotification.sender.model.ServerResponse;
import com.peldeto.mmx.pushnotification.sender.service.PNSenderDataService;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class NetworkManager {
    private String objectId;
    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking.
     */
    private static NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void getObjectId(String jsonRequest) {
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(PNSenderDataService.BASE_URL)
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        PNSenderDataService dataService = retrofit.create(PNSenderDataService.class);
        dataService.getObjectId(jsonRequest, new Callback<ServerResponse>() {
            @Override
            public void success(ServerResponse serverResponse, Response s) {
                Log.i("SUCCESS", "s: " + serverResponse.toString());
                Log.i("SUCCESS", "serverResponse: " + serverResponse.toString());

                // Overwritten by each successful response, so with overlapping calls the field
                // keeps whichever answer arrived last.
                objectId = serverResponse.getId();
                EventBus.getDefault().post(new ObjectIdSuccessEvent(objectId));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("FAIL", "failure: " , retrofitError);
            }
        });
    }
}
