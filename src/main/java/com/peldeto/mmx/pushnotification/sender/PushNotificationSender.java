/*
 * Sends a device's notification registration to BrandID in two chained calls and retries each one
 * on failure. sendRegistrationIdToBrandId caches the push state in fields and sends update-data;
 * the EventBus handlers then react to the replies. An update success saves the push id, clears the
 * pending payload and requests the object id from the cached values, so that method must run
 * first. A failure stores the pending payload in preferences and, while connected, starts a retry
 * service.
 */
package com.peldeto.mmx.pushnotification.sender;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDUpdateDataErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDUpdateDataSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.object.event.BIDObjectIdErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.object.event.BIDObjectIdSuccessEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.pushnotification.sender.manager.ApiManager;
import com.peldeto.mmx.pushnotification.sender.mapper.ObjectIDMapper;
import com.peldeto.mmx.pushnotification.sender.model.Fields;
import com.peldeto.mmx.pushnotification.sender.model.ObjectIdRequest;
import com.peldeto.mmx.pushnotification.sender.service.ObjectIdRetryService;
import com.peldeto.mmx.pushnotification.sender.service.UpdateDataRetryService;
import com.peldeto.mmx.pushnotification.sender.util.ContextExtensionsKt;
import com.peldeto.mmx.pushnotification.sender.util.PNSenderPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Sends the push registration data to BrandID, requests the object id
 * and retries both calls when they fail.
 */
public class PushNotificationSender {

    private Gson gson = new Gson();
    /**
     * The retry counters are only ever incremented, so each instance starts at most three retries
     * of each call type.
     */
    private int retryUpdate = 0;
    private int retryObjectId = 0;
    private String accessToken;
    private static final String TAG="PushNotificationSender";

    public static final String NTF_APP_UUID_STORE = "NTF_APP_UUID_STORE";
    public static final String NTF_STATUS = "NTF_STATUS";
    public static final String NTF_TYPE_OS = "NTF_TYPE_OS";
    public static final String NTF_PUSHID = "NTF_PUSHID";
    public static final String NTF_OBJECT_ID = "NTF_OBJECT_ID";
    public static final String NTF_PHONE_NUMBER = "NTF_PHONE_NUMBER";
    public static final String OS_TYPE = "02";
    public static final String OBJECT_ID_REQUEST = "ObjectIdRequest";
    public static final String UPDATE_DATA = "update_data";

    // Push notification stuff
    private PNSenderPreferences mPref;
    /**
     * These values are filled by sendRegistrationIdToBrandId and read later by the handlers, so
     * replies use the state of the most recent call.
     */
    private String pushId;
    private String ntfStatus;
    private String telNumber;
    private String objectId;
    private String culture;
    private String idCaller;

    /**
     * Kept so the update-data error handler can persist the exact list that was sent.
     */
    private List<BIDField> fields;
    /**
     * The last object-id request sent, which the object-id error handler stores and resends.
     */
    private ObjectIdRequest objectIdRequest;
    private Context mContext;

    public PushNotificationSender(final Context context) {
        mContext = context;
        mPref = new PNSenderPreferences(context);
        // Registering lets the onEvent methods receive the BrandID success and error events posted
        // on the default bus.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds four fields, each tagged with the stored object id: package name, status, OS type
     * "02" and push id. It then sends them through ApiManager.updateData.
     */
    public void sendRegistrationIdToBrandId(final String pushId, final HashMap<String, String> resultIntent) {
        Log.d("PushNotificationSender", "sendRegistrationIdToBrandId");
        // "00" when there is no push id, "01" otherwise
        String status = pushId == null ? "00" : "01";
        // Starts out empty, but becomes null when a map is given without a phone number entry.
        String telNumber = new String();
        if (null != resultIntent) {
            telNumber = resultIntent.get(NTF_PHONE_NUMBER);
        }
        this.pushId = pushId;
        this.ntfStatus = status;
        this.telNumber = telNumber;

        objectId = mPref.getObjectId();
        Log.i("PushNotificationSender", "ObjectId: " + objectId);

        // Joins language and country with a dash: English in the United States gives "en-US", and
        // a locale without a country gives "en-".
        culture = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        idCaller = mContext.getResources().getString(R.string.nologin_siteCode);
        fields = new ArrayList<>();

        BIDField field = new BIDField(NTF_APP_UUID_STORE, objectId, mContext.getPackageName());
        BIDField field01 = new BIDField(NTF_STATUS, objectId, status);
        BIDField field02 = new BIDField(NTF_TYPE_OS, objectId, OS_TYPE);
        fields.add(field);
        fields.add(field01);
        fields.add(field02);

        String pushIdRecord = mPref.getPushId(mContext);

        // A stored push id wins over the argument. With "abc" stored and "xyz" passed, "abc" is
        // sent; the argument is used only when nothing, or an empty string, is stored.
        if (TextUtils.isEmpty(pushIdRecord)) {
            BIDField field03 = new BIDField(NTF_PUSHID, objectId, pushId);
            fields.add(field03);
        } else {
            BIDField field03 = new BIDField(NTF_PUSHID, objectId, pushIdRecord);
            fields.add(field03);
        }

        ApiManager.getInstance().updateData(fields);
    }

    private ObjectIdRequest buildRequest(final Fields fields, final String culture, final String idCaller) {
        return new ObjectIdRequest(fields, culture, idCaller);
    }

    private void getObjectID(final ObjectIdRequest objectIdRequest) {
        ApiManager.getInstance().getObjectId(gson.toJson(objectIdRequest));
    }

    /**
     * Update accepted: persist the push id, clear the pending payload, then chain the object-id
     * request.
     */
    public void onEvent(final BIDUpdateDataSuccessEvent event) {
        savePushId();

        // UPDATE DATA SUCCESSFUL, preference UPDATE_DATA field is set to null
        mPref.setUpdateData(mContext, null);

        // FIRE BRANDID OBJECT ID
        ObjectIdRequest objectIdRequest = buildRequest(createMaps(), culture, idCaller);
        this.objectIdRequest = objectIdRequest;
        getObjectID(objectIdRequest);
    }

    public void onEvent(final BIDUpdateDataErrorEvent event) {
        Log.e(TAG, "onEvent: UPDATE DATA ERROR EVENT");
        Gson gson = new Gson();
        // The payload is saved before the connectivity and count checks, so it is kept even when
        // offline or after three retries.
        mPref.setUpdateData(mContext, gson.toJson(fields));
        if (ContextExtensionsKt.isConnected(mContext)) {
            // The check comes before the increment: 0, 1 and 2 pass, so at most three retries
            // start.
            if (retryUpdate < 3) {
                Intent i = new Intent(mContext, UpdateDataRetryService.class);
                i.putExtra(NTF_TYPE_OS, OS_TYPE);
                i.putExtra(NTF_APP_UUID_STORE, mContext.getPackageName());
                i.putExtra(NTF_STATUS, ntfStatus);
                // The retry sends the stored push id, or the pushId argument when nothing is stored.
                String storedPushId = mPref.getPushId(mContext);
                i.putExtra(NTF_PUSHID, TextUtils.isEmpty(storedPushId) ? pushId : storedPushId);
                i.putExtra(NTF_OBJECT_ID, objectId);
                mContext.startService(i);
                retryUpdate++;
            }
        }
    }

    public void onEvent(final BIDObjectIdSuccessEvent event) {
        String capturedObjectId = event.getObjectId();

        // OBJECT ID SUCCESSFUL, preference GLOBAL field is set to null
        mPref.setGlobal(mContext, null);

        // TextUtils.equals treats two nulls as equal, so a null reply over a null cache writes
        // nothing; otherwise the new id replaces both the cache and the preference.
        if (!TextUtils.equals(objectId, capturedObjectId)) {
            objectId = capturedObjectId;
            mPref.setObjectId(capturedObjectId);
        }
    }

    public void onEvent(final BIDObjectIdErrorEvent event) {
        Log.e(TAG, "onEvent: OBJECTID ERROR EVENT");
        Gson gson = new Gson();
        mPref.setGlobal(mContext, gson.toJson(objectIdRequest));
        if (ContextExtensionsKt.isConnected(mContext)) {
            if (retryObjectId < 3) {
                Intent i = new Intent(mContext, ObjectIdRetryService.class);
                // ObjectIdRequest must be Parcelable or Serializable for this putExtra to compile.
                i.putExtra(OBJECT_ID_REQUEST, objectIdRequest);
                ObjectIdRetryService.enqueueWork(mContext, i);
                retryObjectId++;
            }
        }
    }

    private Fields createMaps() {
        // Builds the object-id payload from the cached status, push id, phone number and object id
        // through ObjectIDMapper: first a map, then objects, then Fields.
        return ObjectIDMapper.createFields(ObjectIDMapper.createNtfObjects(
                ObjectIDMapper.createNtfMap(ntfStatus, pushId, telNumber, mContext), objectId));
    }

    private void savePushId() {
        // The preference is written only when a push id is held and differs from the stored one.
        if (pushId != null && !TextUtils.equals(pushId, mPref.getPushId(mContext))) {
            mPref.setPushId(mContext, pushId);
        }
    }

}
