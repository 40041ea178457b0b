/*
 * Models one remote asset, either a Lottie animation JSON or an image, identified by key and
 * version and fetched from url. load downloads the payload according to type, keeps it in memory,
 * stores it on the device through saveData and then reports to the listener. loadData reads the
 * stored payload back and decodes image bytes into a Bitmap. resetAnimationIfNeeded compares
 * versions with another instance and either adopts its payload or drops it and deletes the stored
 * files. Storage file names are built from key, so key and type should be set before saving,
 * loading or resetting.
 */
package com.evrara.apmservices.model.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.image.APMGetImageListener;
import com.evrara.apmservices.sdk.image.APMServicesImage;
import com.evrara.apmservices.sdk.json.APMJsonGetJsonFromUrlListener;
import com.evrara.apmservices.sdk.json.APMServicesJson;
import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.external_resources.APMGetExternalResListener;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class APMLOTAnimation extends APMModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Values of type: 1 selects the image path and 2 the Lottie JSON path in load, saveData and
     * loadData, and any other value makes those methods do nothing.
     */
    public static final int APM_EXTERNAL_RES_TYPE_IMAGE = 1;
    public static final int APM_EXTERNAL_RES_TYPE_LOTTIE = 2;

    public static final String APM_K_EXTERNAL_RES_URL = "url";
    public static final String APM_K_EXTERNAL_RES_VERSION = "version";
    public static final String APM_K_EXTERNAL_RES_KEY = "key";
    public static final String APM_K_EXTERNAL_RES_TYPE = "type";

    public static final String APM_K_EXTERNAL_RES_COMPO = "compo";
    public static final String APM_K_EXTERNAL_RES_IMAGE = "image";

    /**
     * json and dataImage are written by toJSONObject but are not read back by
     * updateWithJSONObject.
     */
    public static final String APM_K_EXTERNAL_RES_JSON = "json";
    public static final String APM_K_EXTERNAL_RES_DATA_IMAGE = "dataImage";

    public String url;
    public String key;
    public int version;
    public int type;

    /**
     * Raw Lottie JSON text for type 2, filled by load or loadData or taken over from another
     * instance.
     */
    public String json;
    /**
     * compo and image are transient, so Java serialization drops them and they come back null,
     * while json and dataImage are serialized.
     */
    public transient Object compo;

    /**
     * Bitmap decoded from dataImage; decodeByteArray yields null when the bytes are not a
     * decodable image, so image can be null while dataImage is set.
     */
    public transient Bitmap image;
    public byte[] dataImage;

    /**
     * -1 marks version and type as unset; toJSONObject writes each only when it is above -1.
     */
    public APMLOTAnimation() {
        this.url = null;
        this.key = null;
        this.version = -1;
        this.type = -1;

        this.json = null;
        this.compo = null;

        this.image = null;
        this.dataImage = null;
    }

    /**
     * Only url, key, version and type are taken from the JSON, and the payload fields stay null.
     */
    public APMLOTAnimation(JSONObject jsonObject) {
        this();
        this.updateWithJSONObject(jsonObject);
    }

    /**
     * The new instance refers to the same payload objects as the source, so dataImage, image and
     * compo are shared rather than duplicated.
     */
    public APMLOTAnimation(APMLOTAnimation aotExternalRes) {
        this();
        this.updateWithLOTAnimation(aotExternalRes);
    }

    /**
     * Private Methods
     */

    private String imageDataFileName() {
        // Storage name for the image bytes; it differs from the JSON name only by prefix, so the
        // two payloads of one key live in separate files. A null key still yields a name, ending
        // in "null".
        return "apps_miles_file_external_resources_image_data_sdk_" + this.key;
    }

    private String jsonDataFileName() {
        return "apps_miles_file_lot_animations_data_sdk_" + this.key;
    }

    /**
     * Deletes both stored files for this key whatever the type, so either payload left on disk is
     * removed.
     */
    private void removeDatas() {
        String key;
        key = this.jsonDataFileName();
        APMServicesUtils.debugLog("remove json : " + this.key);
        APMServicesUtils.remove(APMContextUtils.getInstance().getContext(), key);
        key = this.imageDataFileName();
        APMServicesUtils.debugLog("remove image : " + this.key);
        APMServicesUtils.remove(APMContextUtils.getInstance().getContext(), key);
    }

    /**
     * Writes the payload that matches type: json for 2 and dataImage for 1, each under its
     * key-based name. Returns without storing when the type is neither or the matching payload is
     * null.
     */
    private void saveData() {
        String key;
        Object value;
        Context context;
        if (this.type == APMLOTAnimation.APM_EXTERNAL_RES_TYPE_LOTTIE) {
            if (this.json==null) {
                return;
            }
            key = this.jsonDataFileName();
            APMServicesUtils.debugLog("save json : "+this.key);
            context = APMContextUtils.getInstance().getContext();
            value = this.json;
        }
        else {
            if (this.type == APMLOTAnimation.APM_EXTERNAL_RES_TYPE_IMAGE) {
                if (this.dataImage == null) {
                    return;
                }
                key = this.imageDataFileName();
                APMServicesUtils.debugLog("save image : "+this.key);
                context = APMContextUtils.getInstance().getContext();
                value = this.dataImage;
            }
            else {
                return;
            }
        }
        // Context.MODE_PRIVATE keeps the stored file private to the app.
        APMServicesUtils.store(context, key, value, Context.MODE_PRIVATE);
    }

    /**
     * Public Methods
     */

    public APMLOTAnimation copy() {
        return new APMLOTAnimation(this);
    }

    /**
     * Fetches the payload from url by type and fills the matching field before calling saveData,
     * so the stored copy is written before getExternalResSuccess fires. For a type other than 1 or
     * 2 no request is made and neither callback runs. The listener may be null, in which case
     * results are only kept and stored.
     */
    public void load(final APMGetExternalResListener getExternalResListener) {
        if (type == APMLOTAnimation.APM_EXTERNAL_RES_TYPE_LOTTIE) {
            APMServicesJson.getJsonFromUrl(url, new APMJsonGetJsonFromUrlListener() {
                @Override
                public void getJsonFromUrlSuccess(String json) {
                    // The field is set before saveData because saveData reads it and skips storing
                    // when it is null.
                    APMLOTAnimation.this.json = json;
                    APMLOTAnimation.this.saveData();
                    if (getExternalResListener != null) {
                        getExternalResListener.getExternalResSuccess(APMLOTAnimation.this);
                    }
                }
                @Override
                public void failure(APMException error) {
                    if (getExternalResListener != null) {
                        getExternalResListener.failure(error);
                    }
                }
            });
        }
        else
        if (type == APMLOTAnimation.APM_EXTERNAL_RES_TYPE_IMAGE) {
            APMServicesImage.getImage(url, new APMGetImageListener() {
                @Override
                public void getImageSuccess(byte[] dataImage) {
                    APMLOTAnimation.this.dataImage = dataImage;
                    // Decoding is skipped for null bytes; saveData then stores nothing, yet the
                    // listener still receives success.
                    if (APMLOTAnimation.this.dataImage!=null) {
                        APMLOTAnimation.this.image = BitmapFactory.decodeByteArray(APMLOTAnimation.this.dataImage, 0, APMLOTAnimation.this.dataImage.length);
                    }
                    APMLOTAnimation.this.saveData();
                    if (getExternalResListener != null) {
                        getExternalResListener.getExternalResSuccess(APMLOTAnimation.this);
                    }
                }
                @Override
                public void failure(APMException error) {
                    if (getExternalResListener != null) {
                        getExternalResListener.failure(error);
                    }
                }
            });
        }
    }

    /**
     * Reverse of saveData: reads the stored payload for the current type, casting it to String for
     * type 2 and to byte[] for type 1, and rebuilds image from the bytes. Other types leave the
     * fields untouched. The casts rely on the stored value having been written by saveData under
     * the same name.
     */
    protected  void loadData() {
        if (this.type == APMLOTAnimation.APM_EXTERNAL_RES_TYPE_LOTTIE) {
            String key = this.jsonDataFileName();
            APMServicesUtils.debugLog("load jsonData : "+this.key);
            this.json = (String) APMServicesUtils.load(APMContextUtils.getInstance().getContext(), key);
        }
        else {
            if (this.type == APMLOTAnimation.APM_EXTERNAL_RES_TYPE_IMAGE) {
                String key = this.imageDataFileName();
                APMServicesUtils.debugLog("load image : " + this.key);
                this.dataImage = (byte[]) APMServicesUtils.load(APMContextUtils.getInstance().getContext(), key);
                if (this.dataImage!=null) {
                    this.image = BitmapFactory.decodeByteArray(this.dataImage, 0, this.dataImage.length);
                }
            }
        }
    }

    /**
     * Compares this instance's version with that of loAnimation, which must be non-null. Equal
     * versions (both 3, say) adopt loAnimation's payload references, so cached content is reused
     * without a download. Different versions (3 against 4) clear the payload and delete both
     * stored files named from this key.
     */
    public void resetAnimationIfNeeded(APMLOTAnimation loAnimation) {
        if (this.version == loAnimation.version) {
            APMServicesUtils.debugLog("keep for key : %@" + this.key);
            this.json = loAnimation.json;
            this.compo = loAnimation.compo;
            this.image = loAnimation.image;
            this.dataImage = loAnimation.dataImage;
        }
        else {
            APMServicesUtils.debugLog("reset for key : %@" + this.key);
            this.json = null;
            this.compo = null;
            this.image = null;
            this.dataImage = null;
            this.removeDatas();
        }
    }

    /**
     * <APMModel>
     */

    @Override
    public JSONObject toJSONObject() throws JSONException {

        // Starts from the base model's fields and adds only the values that are set: null strings
        // and -1 for version or type are omitted, so a version of 0 is written but -1 is not.
        JSONObject jsonObject = super.toJSONObject();

        if (this.url!=null) {
            jsonObject.put(APMLOTAnimation.APM_K_EXTERNAL_RES_URL, this.url);
        }
        if (this.key!=null) {
            jsonObject.put(APMLOTAnimation.APM_K_EXTERNAL_RES_KEY, this.key);
        }
        if (this.version>-1) {
            jsonObject.put(APMLOTAnimation.APM_K_EXTERNAL_RES_VERSION, this.version);
        }
        if (this.type>-1) {
            jsonObject.put(APMLOTAnimation.APM_K_EXTERNAL_RES_TYPE, this.type);
        }

        if (this.json!=null) {
            jsonObject.put(APMLOTAnimation.APM_K_EXTERNAL_RES_JSON, this.json);
        }
        if (this.dataImage!=null) {
            // Base64 with NO_WRAP turns the bytes into one line of text with no line breaks, so it
            // fits in a JSON string.
            jsonObject.put(APMLOTAnimation.APM_K_EXTERNAL_RES_DATA_IMAGE, Base64.encodeToString(this.dataImage, Base64.NO_WRAP));
        }

        return jsonObject;
    }

    /**
     * A null argument leaves the instance unchanged; otherwise each of the four fields is
     * overwritten, with null and -1 as the fallbacks passed to the readers.
     */
    public void updateWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.url = APMServicesDataUtils.stringForKey(jsonObject, APMLOTAnimation.APM_K_EXTERNAL_RES_URL, null);
            this.key = APMServicesDataUtils.stringForKey(jsonObject, APMLOTAnimation.APM_K_EXTERNAL_RES_KEY, null);
            this.version = APMServicesDataUtils.integerForKey(jsonObject, APMLOTAnimation.APM_K_EXTERNAL_RES_VERSION, -1);

            this.type = APMServicesDataUtils.integerForKey(jsonObject, APMLOTAnimation.APM_K_EXTERNAL_RES_TYPE, -1);
        }
    }

    /**
     * Copies every field by reference, including the transient ones, so both instances then share
     * one byte array and one Bitmap. A null source is ignored.
     */
    public void updateWithLOTAnimation(APMLOTAnimation aotExternalRes) {
        if (aotExternalRes != null) {
            this.url = aotExternalRes.url;
            this.key = aotExternalRes.key;
            this.version = aotExternalRes.version;
            this.type = aotExternalRes.type;

            this.json = aotExternalRes.json;
            this.compo = aotExternalRes.compo;

            this.image = aotExternalRes.image;
            this.dataImage = aotExternalRes.dataImage;
        }
    }

}
