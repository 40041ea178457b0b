/*
 * Resends stored field updates: after a six-second wait it rebuilds four BIDFields from the
 * intent's string extras and passes them in one list to ApiManager.updateData. As an
 * IntentService, it handles one intent at a time on a worker thread.
 */
package com.peldeto.mmx.pushnotification.sender.service;

import android.app.IntentService;
import android.content.Intent;

import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.pushnotification.sender.manager.ApiManager;

import java.util.ArrayList;
import java.util.List;

public class UpdateDataRetryService extends IntentService {


    public UpdateDataRetryService() {
        // This string names the worker thread.
        super("UPDATEDATA RETRY SERVICE");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Thread.sleep(6000);
            String NTF_TYPE_OS = intent.getStringExtra("NTF_TYPE_OS");
            String NTF_APP_UUID_STORE = intent.getStringExtra("NTF_APP_UUID_STORE");
            String NTF_OBJECT_ID = intent.getStringExtra("NTF_OBJECT_ID");
            String NTF_PUSHID = intent.getStringExtra("NTF_PUSHID");
            String NTF_STATUS = intent.getStringExtra("NTF_STATUS");


            List<BIDField> dataList = new ArrayList<>();
            // Each BIDField gets the literal key, then the object id shared by all four, then the
            // value from the matching extra; a missing extra comes through as null.
            dataList.add(new BIDField("NTF_APP_UUID_STORE", NTF_OBJECT_ID, NTF_APP_UUID_STORE));
            dataList.add(new BIDField("NTF_STATUS", NTF_OBJECT_ID, NTF_STATUS));
            dataList.add(new BIDField("NTF_TYPE_OS", NTF_OBJECT_ID, NTF_TYPE_OS));
            dataList.add(new BIDField("NTF_PUSHID", NTF_OBJECT_ID, NTF_PUSHID));


            ApiManager.getInstance().updateData(dataList);
        } catch (InterruptedException e) {
            // Reached when the wait is interrupted; no update is sent in that case.
            e.printStackTrace();
        }
    }
}
