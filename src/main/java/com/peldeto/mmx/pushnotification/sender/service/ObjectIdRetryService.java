/*
 * Runs a queued object-id retry in the background: it waits six seconds, takes the ObjectIdRequest
 * extra, turns it back into JSON with Gson and passes that to ApiManager.getObjectId.
 */
package com.peldeto.mmx.pushnotification.sender.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.peldeto.mmx.pushnotification.sender.manager.ApiManager;
import com.peldeto.mmx.pushnotification.sender.model.ObjectIdRequest;

public class ObjectIdRetryService extends JobIntentService {

    /**
     * JobIntentService needs the same job id every time work for this class is enqueued.
     */
    private static final int JOB_ID = 200;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ObjectIdRetryService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("PushNotificationSender", "intent: " + intent);
        try {
            // If the thread is interrupted during this wait, control jumps to the catch and the
            // request is not sent.
            Thread.sleep(6000);
            ObjectIdRequest objectIdRequest = intent.getParcelableExtra("ObjectIdRequest");
            Gson gson = new Gson();
            ApiManager.getInstance().getObjectId(gson.toJson(objectIdRequest));

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
