/*
 * Singleton client of the BrandID server. setEndpoint builds the Retrofit service, and updateData
 * and getObjectID make asynchronous calls through it. Each outcome becomes a success or error
 * event on the default EventBus, and nothing is returned to the caller, so listeners must
 * subscribe to those event classes. setEndpoint has to run before either call; otherwise the call
 * posts its error event at once without reaching the network.
 */
package com.peldeto.mmx.authentication.brandid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDUpdateDataErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDUpdateDataSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.object.event.BIDObjectIdErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.object.event.BIDObjectIdSuccessEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * BrandID library entry point: sends data fields and asks for object ids. Results are posted on
 * the default EventBus.
 */
public final class BID {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final BID INSTANCE = new BID();

    private BIDService service;

    private BID() {
    }

    public static BID getInstance() {
        return INSTANCE;
    }

    /** Points the library at the BrandID server. */
    public synchronized void setEndpoint(String baseUrl) {
        service = new RestAdapter.Builder().setEndpoint(baseUrl).build().create(BIDService.class);
    }

    public void updateData(List<BIDField> fields) {
        // The field is read once into a local, so the null check and the call use the same service
        // even if setEndpoint replaces it in between.
        BIDService api = service;
        if (api == null) {
            EventBus.getDefault().post(new BIDUpdateDataErrorEvent());
            return;
        }
        api.updateData(fields, new Callback<Response>() {
            @Override
            public void success(Response body, Response response) {
                EventBus.getDefault().post(new BIDUpdateDataSuccessEvent());
            }

            @Override
            public void failure(RetrofitError error) {
                EventBus.getDefault().post(new BIDUpdateDataErrorEvent());
            }
        });
    }

    public void getObjectID(String objectIdRequest) {
        BIDService api = service;
        if (api == null) {
            EventBus.getDefault().post(new BIDObjectIdErrorEvent());
            return;
        }
        api.getObjectId(objectIdRequest, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject body, Response response) {
                // A success with no body, no "id" member or a JSON null id is still reported as an
                // error, so a success event always carries an id string.
                JsonElement id = body == null ? null : body.get("id");
                if (id == null || id.isJsonNull()) {
                    EventBus.getDefault().post(new BIDObjectIdErrorEvent());
                } else {
                    EventBus.getDefault().post(new BIDObjectIdSuccessEvent(id.getAsString()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                EventBus.getDefault().post(new BIDObjectIdErrorEvent());
            }
        });
    }
}
