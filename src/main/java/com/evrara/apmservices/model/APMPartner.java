package com.evrara.apmservices.model;

import android.graphics.Bitmap;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMImageUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The decoded bitmap and the load state are transient. After deserialization they come back as
 * null, 0 and false, while the raw imageMedia bytes are kept.
 */
public class APMPartner extends APMModel implements Serializable, APMImageUtils.APMMediaProtocol {

    private static final long serialVersionUID = 1L;
    private String apmScheme;
    private String partnerUrl;
    private String content;
    private Integer maxGenerosity;
    private Integer partnerID;
    private String partnerLabel;
    private String storeID;
    private String media;
    private byte[] imageMedia;
    /**
     * Transient fields skip their initializers on deserialization and take Java defaults instead.
     */
    private transient Bitmap bitmapMedia;
    private transient int countImageMediaLoad = 0;
    private transient boolean isImageMediaLoading = false;

    /**
     * @param apmScheme the apmScheme to set
     */
    public void setApmScheme(String apmScheme) {
        this.apmScheme = apmScheme;
    }

    /**
     * @return the apmScheme
     */
    public String getApmScheme() {
        return apmScheme;
    }

    /**
     * @param partnerUrl the partnerUrl to set
     */
    public void setPartnerUrl(String partnerUrl) {
        this.partnerUrl = partnerUrl;
    }

    /**
     * @return the partnerUrl
     */
    public String getPartnerUrl() {
        return partnerUrl;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param maxGenerosity the maxGenerosity to set
     */
    public void setMaxGenerosity(Integer maxGenerosity) {
        this.maxGenerosity = maxGenerosity;
    }

    /**
     * @return the maxGenerosity
     */
    public Integer getMaxGenerosity() {
        return maxGenerosity;
    }

    /**
     * @param partnerID the partnerID to set
     */
    public void setPartnerID(Integer partnerID) {
        this.partnerID = partnerID;
    }

    /**
     * @return the partnerID
     */
    public Integer getPartnerID() {
        return partnerID;
    }

    /**
     * @param partnerLabel the partnerLabel to set
     */
    public void setPartnerLabel(String partnerLabel) {
        this.partnerLabel = partnerLabel;
    }

    /**
     * @return the partnerLabel
     */
    public String getPartnerLabel() {
        return partnerLabel;
    }

    /**
     * @param storeID the storeID to set
     */
    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    /**
     * @return the storeID
     */
    public String getStoreID() {
        return storeID;
    }

    /**
     * @return the media
     */
    @Override
    public String getMedia() {
        return media;
    }

    /**
     * @param media the media to set
     */
    @Override
    public void setMedia(String media) {
        this.media = media;
    }

    /**
     * @return the imageMedia
     */
    @Override
    public byte[] getImageMedia() {
        return imageMedia;
    }

    /**
     * @param imageMedia the imageMedia to set
     */
    @Override
    public void setImageMedia(byte[] imageMedia) {
        this.imageMedia = imageMedia;
    }

    /**
     * @return the bitmapMedia
     */
    @Override
    public Bitmap getBitmapMedia() {
        return bitmapMedia;
    }

    /**
     * @param bitmapMedia the bitmapMedia to set
     */
    @Override
    public void setBitmapMedia(Bitmap bitmapMedia) {
        this.bitmapMedia = bitmapMedia;
    }

    /**
     * @return the countImageMediaLoad
     */
    @Override
    public int getCountImageMediaLoad() {
        return countImageMediaLoad;
    }

    /**
     * @param countImageMediaLoad the countImageMediaLoad to set
     */
    @Override
    public void setCountImageMediaLoad(int countImageMediaLoad) {
        this.countImageMediaLoad = countImageMediaLoad;
    }

    /**
     * @return the isImageMediaLoading
     */
    @Override
    public boolean isImageMediaLoading() {
        return isImageMediaLoading;
    }

    /**
     * @param isImageMediaLoading the isImageMediaLoading to set
     */
    @Override
    public void setIsImageMediaLoading(boolean isImageMediaLoading) {
        this.isImageMediaLoading = isImageMediaLoading;
    }

    /**
     * Init with JSON Object
     * @param jsonObject
     */

    public void initWithJSONObject(JSONObject jsonObject) {

        // Each key is read in its own try, so one bad or missing value leaves only that field
        // unchanged. The others are still read. A null object changes nothing.
        if (jsonObject != null) {
            // apmScheme
            try {
                apmScheme = (String)jsonObject.get("apmScheme");
            }
            catch (Exception e) {}
            // partnerUrl
            try {
                partnerUrl = (String)jsonObject.get("partnerUrl");
            }
            catch (Exception e) {}
            // content
            try {
                content = (String)jsonObject.get("content");
            }
            catch (Exception e) {}
            // maxGenerosity
            try {
                // A JSON string of digits or a JSON integer is accepted: "15" or 15 gives 15. A
                // value such as "abc" fails parseInt. The failure is ignored and the field keeps
                // its previous value.
                maxGenerosity = Integer.parseInt(String.valueOf(jsonObject.get("maxGenerosity")));
            }
            catch (Exception e) {}
            // media
            try {
                media = (String)jsonObject.get("media");
            }
            catch (Exception e) {}
            // partnerID
            try {
                // Same rule as maxGenerosity: the ID must be an integer, as a string or a JSON number.
                partnerID = Integer.parseInt(String.valueOf(jsonObject.get("partnerID")));
            }
            catch (Exception e) {}
            // partnerLabel
            try {
                partnerLabel = (String)jsonObject.get("partnerLabel");
            }
            catch (Exception e) {}
            // storeID
            try {
                storeID = (String)jsonObject.get("storeID");
            }
            catch (Exception e) {}
        }
    }

    /**
     * To JSON object
     * @return
     * @throws JSONException
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        // Fields that are null are omitted, so a partner with nothing set yields only the
        // superclass's keys.
        JSONObject jsonObject = super.toJSONObject();

        if (apmScheme != null) {
            jsonObject.put("apmScheme", apmScheme);
        }
        if (partnerUrl != null) {
            jsonObject.put("partnerUrl", partnerUrl);
        }
        if (content != null) {
            jsonObject.put("content", content);
        }
        if (maxGenerosity != null) {
            // maxGenerosity is written as a JSON number, which initWithJSONObject also accepts.
            jsonObject.put("maxGenerosity", maxGenerosity);
        }
        if (partnerID != null) {
            jsonObject.put("partnerID", partnerID);
        }
        if (partnerLabel != null) {
            jsonObject.put("partnerLabel", partnerLabel);
        }
        if (storeID != null) {
            jsonObject.put("storeID", storeID);
        }
        if (media != null) {
            jsonObject.put("media", media);
        }

        return jsonObject;
    }
}
