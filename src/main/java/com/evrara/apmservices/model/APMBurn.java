/*
 * Holds one burn record from a JSON payload: identifiers, labels, a code with an optional URL
 * scheme, a status and dates. It also carries image state for the APMImageUtils media protocol.
 * initWithJSONObject fills the fields through APMServicesDataUtils lookups with per-key defaults
 * and dd/MM/yyyy dates. toJSONObject writes the same keys back, but dates go out as values from
 * APMReactUtils.timestampMilliSecondsFromDate, not as dd/MM/yyyy strings. The bitmap, barcode and
 * loading fields are transient, so Java serialization keeps the media bytes and drops the decoded
 * images and load state. use opens the code through an ACTION_VIEW intent.
 */
package com.evrara.apmservices.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMImageUtils;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMBurn extends APMModel implements Serializable, APMImageUtils.APMMediaProtocol
{
    private static final long serialVersionUID = 1L;

    private Integer burnID;
    private Date burnDate;
    private String partnerLabel;
    private String label;
    private String content;
    private Integer value;
    private Integer type;
    private String code;
    private String storeID;
    /**
     * apmScheme and urlScheme are separate fields; only urlScheme, stored under the JSON key
     * "burnUrlScheme", is used by use as a prefix for the code.
     */
    private String apmScheme;
    private String urlScheme;
    private String conditions;
    private Integer status;
    private Date issueDate;
    /**
     * Read from and written to the JSON key "endDateValid".
     */
    private Date expirationDate;
    private String media;
    /**
     * Raw media bytes are serialized with the object, while the decoded bitmapMedia below is
     * transient.
     */
    private byte[] imageMedia;
    private transient Bitmap bitmapMedia;
    /**
     * After Java deserialization these transient fields hold 0, false and null, which matches
     * their initial values.
     */
    private transient int countImageMediaLoad = 0;
    private transient boolean isImageMediaLoading = false;
    private transient Bitmap barcode;
    /**
     * Defaults to 1, both here and when the "nature" key is absent in initWithJSONObject.
     */
    private Integer nature = 1;

    public String getApmScheme()
    {
        return this.apmScheme;
    }

    public Bitmap getBarcode()
    {
        return this.barcode;
    }

    @Override
    public Bitmap getBitmapMedia()
    {
        return this.bitmapMedia;
    }

    public Date getBurnDate()
    {
        return this.burnDate;
    }

    /**
     * Returns the burn date formatted as dd/MM/yyyy, or null when no date is set.
     */
    public String getBurnDateString()
    {
        if (this.burnDate != null)
        {
            return APMServicesUtils.dateToString(this.burnDate, "dd/MM/yyyy");
        }

        return null;
    }

    public Integer getBurnID()
    {
        return this.burnID;
    }

    public String getCode()
    {
        return this.code;
    }

    public String getConditions()
    {
        return this.conditions;
    }

    public String getContent()
    {
        return this.content;
    }

    @Override
    public int getCountImageMediaLoad()
    {
        return this.countImageMediaLoad;
    }

    public Date getExpirationDate()
    {
        return this.expirationDate;
    }

    public String getExpirationDateString()
    {
        if (this.expirationDate != null)
        {
            return APMServicesUtils.dateToString(this.expirationDate, "dd/MM/yyyy");
        }

        return null;
    }

    @Override
    public byte[] getImageMedia()
    {
        return this.imageMedia;
    }

    public Date getIssueDate()
    {
        return this.issueDate;
    }

    public String getIssueDateString()
    {
        if (this.issueDate != null)
        {
            return APMServicesUtils.dateToString(this.issueDate, "dd/MM/yyyy");
        }

        return null;
    }

    public String getLabel()
    {
        return this.label;
    }

    /**
     * Joins the burn date string, the value and the partner label with " - ", skipping any null
     * part so no separator dangles. Example: no date, value 50 and partnerLabel "Shop" give "50 -
     * Shop"; all three null give "".
     */
    public String getLabelFormated()
    {
        String labelFormated = "";

        if (this.burnDate != null)
        {
            labelFormated += this.getBurnDateString();
        }

        if (this.value != null)
        {
            if (!labelFormated.equals(""))
            {
                labelFormated += " - ";
            }

            labelFormated += this.value;
        }

        if (this.partnerLabel != null)
        {
            if (!labelFormated.equals(""))
            {
                labelFormated += " - ";
            }

            labelFormated += this.partnerLabel;
        }

        return labelFormated;
    }

    @Override
    public String getMedia()
    {
        return this.media;
    }

    public Integer getNature()
    {
        return this.nature;
    }

    public String getPartnerLabel()
    {
        return this.partnerLabel;
    }

    public Integer getStatus()
    {
        return this.status;
    }

    public String getStoreID()
    {
        return this.storeID;
    }

    public Integer getType()
    {
        return this.type;
    }

    public String getUrlScheme()
    {
        return this.urlScheme;
    }

    public Integer getValue()
    {
        return this.value;
    }

    /**
     * A null argument leaves the object untouched. Otherwise every non-image field is overwritten,
     * each from its key with the fallback given in the call. The image bytes, bitmaps, barcode and
     * loading state are not touched.
     */
    public void initWithJSONObject(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            // The numeric fields fall back to -1, except nature (1) and status (0).
            this.burnID = APMServicesDataUtils.integerForKey(jsonObject, "burnID", -1);
            this.burnDate = APMServicesDataUtils.dateForKey(jsonObject, "burnDate", null, "dd/MM/yyyy");
            this.partnerLabel = APMServicesDataUtils.stringForKey(jsonObject, "partnerLabel", null);
            this.label = APMServicesDataUtils.stringForKey(jsonObject, "label", null);
            this.content = APMServicesDataUtils.stringForKey(jsonObject, "content", null);
            this.value = APMServicesDataUtils.integerForKey(jsonObject, "value", -1);
            this.type = APMServicesDataUtils.integerForKey(jsonObject, "type", -1);
            this.code = APMServicesDataUtils.stringForKey(jsonObject, "code", null);
            this.storeID = APMServicesDataUtils.stringForKey(jsonObject, "storeID", null);
            this.apmScheme = APMServicesDataUtils.stringForKey(jsonObject, "apmScheme", null);
            this.urlScheme = APMServicesDataUtils.stringForKey(jsonObject, "burnUrlScheme", null);
            this.media = APMServicesDataUtils.stringForKey(jsonObject, "media", null);
            this.conditions = APMServicesDataUtils.stringForKey(jsonObject, "conditions", null);
            this.nature = APMServicesDataUtils.integerForKey(jsonObject, "nature", 1);
            this.status = APMServicesDataUtils.integerForKey(jsonObject, "status", 0);
            this.issueDate = APMServicesDataUtils.dateForKey(jsonObject, "issueDate", null, "dd/MM/yyyy");
            this.expirationDate = APMServicesDataUtils.dateForKey(jsonObject, "endDateValid", null, "dd/MM/yyyy");
        }
    }

    @Override
    public boolean isImageMediaLoading()
    {
        return this.isImageMediaLoading;
    }

    public void setApmScheme(String apmScheme)
    {
        this.apmScheme = apmScheme;
    }

    public void setBarcode(Bitmap barcode)
    {
        this.barcode = barcode;
    }

    @Override
    public void setBitmapMedia(Bitmap bitmapMedia)
    {
        this.bitmapMedia = bitmapMedia;
    }

    public void setBurnDate(Date burnDate)
    {
        this.burnDate = burnDate;
    }

    public void setBurnID(Integer burnID)
    {
        this.burnID = burnID;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setConditions(String conditions)
    {
        this.conditions = conditions;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    @Override
    public void setCountImageMediaLoad(int countImageMediaLoad)
    {
        this.countImageMediaLoad = countImageMediaLoad;
    }

    public void setExpirationDate(Date expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    @Override
    public void setImageMedia(byte[] imageMedia)
    {
        this.imageMedia = imageMedia;
    }

    @Override
    public void setIsImageMediaLoading(boolean isImageMediaLoading)
    {
        this.isImageMediaLoading = isImageMediaLoading;
    }

    public void setIssueDate(Date issueDate)
    {
        this.issueDate = issueDate;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    @Override
    public void setMedia(String media)
    {
        this.media = media;
    }

    public void setNature(Integer nature)
    {
        this.nature = nature;
    }

    public void setPartnerLabel(String partnerLabel)
    {
        this.partnerLabel = partnerLabel;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public void setStoreID(String storeID)
    {
        this.storeID = storeID;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    public void setUrlScheme(String urlScheme)
    {
        this.urlScheme = urlScheme;
    }

    public void setValue(Integer value)
    {
        this.value = value;
    }

    /**
     * Omits null fields and uses the same keys as initWithJSONObject. imageMedia, the bitmaps and
     * the barcode are never written.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();

        if (this.burnID != null)
        {
            jsonObject.put("burnID", this.burnID);
        }

        if (this.burnDate != null)
        {
            jsonObject.put("burnDate", APMReactUtils.timestampMilliSecondsFromDate(this.burnDate));
        }

        if (this.partnerLabel != null)
        {
            jsonObject.put("partnerLabel", this.partnerLabel);
        }

        if (this.label != null)
        {
            jsonObject.put("label", this.label);
        }

        if (this.content != null)
        {
            jsonObject.put("content", this.content);
        }

        if (this.value != null)
        {
            jsonObject.put("value", this.value);
        }

        if (this.type != null)
        {
            jsonObject.put("type", this.type);
        }

        if (this.code != null)
        {
            jsonObject.put("code", this.code);
        }

        if (this.storeID != null)
        {
            jsonObject.put("storeID", this.storeID);
        }

        if (this.apmScheme != null)
        {
            jsonObject.put("apmScheme", this.apmScheme);
        }

        if (this.urlScheme != null)
        {
            jsonObject.put("burnUrlScheme", this.urlScheme);
        }

        if (this.conditions != null)
        {
            jsonObject.put("conditions", this.conditions);
        }

        if (this.status != null)
        {
            jsonObject.put("status", this.status);
        }

        if (this.issueDate != null)
        {
            jsonObject.put("issueDate", APMReactUtils.timestampMilliSecondsFromDate(this.issueDate));
        }

        if (this.expirationDate != null)
        {
            jsonObject.put("endDateValid", APMReactUtils.timestampMilliSecondsFromDate(this.expirationDate));
        }

        if (this.media != null)
        {
            jsonObject.put("media", this.media);
        }

        if (this.nature != null)
        {
            jsonObject.put("nature", this.nature);
        }

        return jsonObject;
    }

    /**
     * Acts only when type is 4 and code is non-empty. With a non-empty urlScheme it first tries
     * urlScheme concatenated directly before code, with no separator, and then the bare code.
     * Without a scheme it tries only the bare code. Each candidate is checked with
     * APMServicesUtils.canOpenIntent before startActivity, and if none can be opened the method
     * returns without any signal to the caller.
     */
    public void use(final Activity activity)
    {
        if (this.getType() == 4 && this.getCode() != null && !this.getCode().equals(""))
        {
            Intent pIntent;

            if (this.urlScheme != null && !this.urlScheme.equals(""))
            {
                String code = this.urlScheme + this.code;
                pIntent = new Intent(Intent.ACTION_VIEW);
                pIntent.setData(Uri.parse(code));

                if (!APMServicesUtils.canOpenIntent(activity, pIntent))
                {
                    // Reuses the same intent and only replaces its data URI for the fallback
                    // attempt.
                    pIntent.setData(Uri.parse(this.code));

                    if (!APMServicesUtils.canOpenIntent(activity, pIntent))
                    {
                        return;
                    }
                }
            }
            else
            {
                pIntent = new Intent(Intent.ACTION_VIEW);
                pIntent.setData(Uri.parse(this.code));

                if (!APMServicesUtils.canOpenIntent(activity, pIntent))
                {
                    return;
                }
            }

            activity.startActivity(pIntent);
        }
        else if (this.getType().intValue() != 3)
        {
            this.getType().intValue();
        }
    }
}
