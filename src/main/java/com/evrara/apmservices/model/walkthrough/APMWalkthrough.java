/*
 * Describes one walkthrough item: its page id, label and content text, numeric threshold and
 * delay, an audience code, a clearable flag, an online status, a last-viewed date and a count.
 * initWithJSONObject fills most fields from server JSON, falling back to each field's default when
 * a value is missing or of the wrong type, and toJSONObject writes them all back. isOnline,
 * isViewableForUser and isViewed turn the stored values into display decisions. Status 1 means
 * online, the audience code is matched against the user's connection state, and a view counts as
 * recent while fewer whole seconds than delay have passed since viewedAt.
 */
package com.evrara.apmservices.model.walkthrough;

import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMWalkthrough extends APMModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Constantes
     */
    private static final String APM_K_WALKTHROUGH_IDENTIFIANT       = "pageId";
    private static final String APM_K_WALKTHROUGH_LABEL             = "label";
    private static final String APM_K_WALKTHROUGH_CONTENT           = "content";
    private static final String APM_K_WALKTHROUGH_THRESHOLD         = "threshold";
    private static final String APM_K_WALKTHROUGH_DELAY             = "delay";
    private static final String APM_K_WALKTHROUGH_TARGET            = "isConnected";
    private static final String APM_K_WALKTHROUGH_CLEARABLE         = "isClearable";
    private static final String APM_K_WALKTHROUGH_STATUS            = "status";
    private static final String APM_K_WALKTHROUGH_VIEWED_AT         = "viewedAt";
    private static final String APM_K_WALKTHROUGH_COUNT             = "count";

    /**
     * Instance variables
     */
    private int identifiant         = -1;
    private String label            = null;
    private String content          = null;
    private int threshold           = -1;
    /**
     * isViewed measures delay in seconds; with the default -1, a viewedAt that is not in the
     * future always gives false.
     */
    private int delay               = -1;
    /**
     * Audience code: 1 for connected users, 0 for users who are not connected or absent, 2 for
     * everyone; 2 is both the initial value and the parse fallback.
     */
    private int target              = 2;
    private boolean clearable       = false;
    /**
     * Only the value 1 makes isOnline return true.
     */
    private int status              = 0;
    private Date viewedAt           = null;
    private int count               = 0;

    /**
     * Public constructors
     */
    public APMWalkthrough()
    {
        super();
    }

    //
    // GETTer
    //
    public String getContent()
    {
        return this.content;
    }

    public int getCount()
    {
        return this.count;
    }

    public int getDelay()
    {
        return this.delay;
    }

    public int getIdentifiant()
    {
        return this.identifiant;
    }

    public String getLabel()
    {
        return this.label;
    }

    public int getStatus()
    {
        return this.status;
    }

    public int getTarget()
    {
        return this.target;
    }

    public int getThreshold()
    {
        return this.threshold;
    }

    public Date getViewedAt()
    {
        return this.viewedAt;
    }

    //
    // Business methodes
    //
    public void initWithJSONObject(JSONObject jsonObject)
    {
        if (jsonObject == null)
            return;

        // Every field is read on its own, and each numeric field may arrive as a JSON string or a
        // JSON number. A missing key or non-numeric text resets that field to its default and
        // overwrites any earlier value. viewedAt and count are never read here.
        try {
            // String.valueOf lets a JSON number 5 and a JSON string "5" parse the same way; get
            // throws for an absent key, which lands in the catch.
            this.identifiant = Integer.parseInt(String.valueOf(jsonObject.get(APM_K_WALKTHROUGH_IDENTIFIANT)));
        }
        catch (Exception ignored)
        {
            this.identifiant = -1;
        }

        try {
            // The cast fails for any non-string value, such as a number, and the field becomes
            // null.
            this.label = (String) jsonObject.get(APM_K_WALKTHROUGH_LABEL);
        }
        catch (Exception ignored)
        {
            this.label = null;
        }

        try {
            this.content = (String) jsonObject.get(APM_K_WALKTHROUGH_CONTENT);
        }
        catch (Exception ignored)
        {
            this.content = null;
        }

        try {
            this.threshold = Integer.parseInt(String.valueOf(jsonObject.get(APM_K_WALKTHROUGH_THRESHOLD)));
        }
        catch (Exception ignored)
        {
            this.threshold = -1;
        }

        try {
            this.delay = Integer.parseInt(String.valueOf(jsonObject.get(APM_K_WALKTHROUGH_DELAY)));
        }
        catch (Exception ignored)
        {
            this.delay = -1;
        }

        try {
            this.target = Integer.parseInt(String.valueOf(jsonObject.get(APM_K_WALKTHROUGH_TARGET)));
        }
        catch (Exception ignored)
        {
            this.target = 2;
        }

        try {
            String isClearable = (String) jsonObject.get(APM_K_WALKTHROUGH_CLEARABLE);
            // Only the exact string "1" sets true and any other string gives false; a boolean or
            // number fails the cast, prints a stack trace and also gives false.
            this.clearable = isClearable.equals("1");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.clearable = false;
        }

        try {
            this.status = Integer.parseInt(String.valueOf(jsonObject.get(APM_K_WALKTHROUGH_STATUS)));
        }
        catch (Exception ignored)
        {
            this.status = 0;
        }
    }

    public boolean isClearable()
    {
        return this.clearable;
    }

    public boolean isOnline()
    {
        boolean walkthroughIsOnline = this.status == 1;
        APMServicesUtils.debugLog(walkthroughIsOnline ? "walkthrough is ONLINE" : "walkthrough is OFFLINE");
        return walkthroughIsOnline;
    }

    public boolean isViewableForUser(APMUser user)
    {
        APMServicesUtils.debugLog("target : " + this.target);
        // Three cases are ORed. Target 1 needs a non-null connected user, target 0 needs a null or
        // unconnected user, and target 2 always passes. For example, target 1 with a null user
        // gives false, target 0 with a null user gives true, and any other code such as 3 gives
        // false.
        boolean isConnected = (this.target == 1 && user != null && user.isConnected());
        isConnected = isConnected || (this.target == 0 && (user == null || !user.isConnected()));
        isConnected = isConnected || this.target == 2;
        APMServicesUtils.debugLog(isConnected ? "walkthrough IS viewable for this user" : "walkthrough IS NOT viewable for this user");
        return isConnected;
    }

    public boolean isViewed()
    {
        // Never viewed means not viewed, whatever the delay.
        if (this.viewedAt == null)
            return false;

        Date currentDate = new Date();
        // Milliseconds are divided by 1000 with integer truncation, so a view 90,500 ms ago counts
        // as 90 seconds. With delay 120 that returns true; with delay 90 it returns false.
        long timeSinceLastConnection = (currentDate.getTime() - this.viewedAt.getTime()) / 1000;

        APMServicesUtils.debugLog("time : " + timeSinceLastConnection + " and delay : " + this.delay);

        return timeSinceLastConnection < this.delay;
    }


    //
    // Setter
    //
    public void setClearable(boolean clearable)
    {
        this.clearable = clearable;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setDelay(int delay)
    {
        this.delay = delay;
    }

    public void setIdentifiant(int identifiant)
    {
        this.identifiant = identifiant;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setTarget(int target)
    {
        this.target = target;
    }

    public void setThreshold(int threshold)
    {
        this.threshold = threshold;
    }

    public void setViewedAt(Date viewedAt)
    {
        this.viewedAt = viewedAt;
    }

    //
    // To JSON
    //
    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();

        // Identifiant, threshold, delay, target and status are written as numbers, which
        // initWithJSONObject also accepts, and clearable as a boolean, which it reads back as false.
        jsonObject.put(APM_K_WALKTHROUGH_IDENTIFIANT, this.identifiant);

        // Label and content are left out when null, so the key is absent rather than set to JSON
        // null.
        if (this.label != null)
            jsonObject.put(APM_K_WALKTHROUGH_LABEL, this.label);

        if (this.content != null)
            jsonObject.put(APM_K_WALKTHROUGH_CONTENT, this.content);

        jsonObject.put(APM_K_WALKTHROUGH_THRESHOLD, this.threshold);
        jsonObject.put(APM_K_WALKTHROUGH_DELAY, this.delay);
        jsonObject.put(APM_K_WALKTHROUGH_TARGET, this.target);
        jsonObject.put(APM_K_WALKTHROUGH_CLEARABLE, this.clearable);
        jsonObject.put(APM_K_WALKTHROUGH_STATUS, this.status);

        // viewedAt is written only when set, as a millisecond timestamp, and count is always
        // written.
        if (this.viewedAt != null)
            jsonObject.put(APM_K_WALKTHROUGH_VIEWED_AT, APMReactUtils.timestampMilliSecondsFromDate(this.viewedAt));

        jsonObject.put(APM_K_WALKTHROUGH_COUNT, this.count);

        return jsonObject;
    }
}
