/*
 * Gives the retry services one shared entry point that hands a JSON object-id request or a list of
 * BIDField updates straight to BID.getInstance(); neither call returns anything to its caller.
 */
package com.peldeto.mmx.pushnotification.sender.manager;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.List;

public class ApiManager {

    private static ApiManager INSTANCE = new ApiManager();

    private ApiManager() {

    }

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public void getObjectId(String objectIdRequest) {
        BID.getInstance().getObjectID(objectIdRequest);
    }

    public void updateData(List<BIDField> fields) {
        BID.getInstance().updateData(fields);
    }
}
