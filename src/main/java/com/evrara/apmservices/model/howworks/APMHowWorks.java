/*
 * Holds one how-it-works page: its id, label, text, type, lists of generosities and gifts, an
 * audience setting, and local view tracking. initWithJSONObject fills the fields from JSON and
 * skips any field that is missing or has the wrong shape. toJSONObject writes the fields back
 * under the same keys and adds viewedAt and count. view(isConnected) records a view only when the
 * audience setting matches the connection state; it sets viewedAt to now and increments count.
 * isViewed reports whether a view has ever been recorded.
 */
package com.evrara.apmservices.model.howworks;

import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGifts;
import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMHowWorks extends APMModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int         identifiant                    = -1;
    private String		label                          = null;
    private String		content                        = null;
    private Integer     type                           = -1;
    private APMGenerosities actions                    = null;
    private APMGifts        gifts                      = null;
    /**
     * Read from the isConnected key. As view applies it, 0 matches disconnected users, 1 matches
     * connected users and 2 matches both, while -1 or any other value matches neither.
     */
    private int         target                         = -1;
    private Date		viewedAt                       = null;

    /**
     * Not read from JSON by initWithJSONObject; it changes only through setCount or view.
     */
    private int         count                          = 0;

    public APMGenerosities getActions() {
        return actions;
    }

    public String getContent() {
        return content;
    }

    public int getCount() { return count; }

    public APMGifts getGifts() {
        return gifts;
    }

    public int getIdentifiant() {
        return identifiant;
    }

    public String getLabel() {
        return label;
    }

    public int getTarget() {
        return target;
    }

    public Integer getType() {
        return type;
    }

    public Date getViewedAt() {
        return viewedAt;
    }

    /**
     * Each field is parsed in its own try, so a bad or missing value leaves only that field at its
     * previous value. A null argument leaves every field untouched.
     */
    public void initWithJSONObject(JSONObject inJsonObject) {
        if ((inJsonObject != null)) {
            try {
                // pageId and type are accepted as JSON strings holding digits or as JSON numbers.
                identifiant = Integer.parseInt(String.valueOf(inJsonObject.get("pageId")));
            } catch (Exception e) {}

            try {
                // A label that is not a string throws ClassCastException, which is swallowed, so
                // the old label is kept.
                label = (String) inJsonObject.get("label");
            } catch (Exception e) {}

            try {
                content = (String) inJsonObject.get("content");
            } catch (Exception e) {}

            try {
                type = Integer.parseInt(String.valueOf(inJsonObject.get("type")));
            } catch (Exception e) {}

            try {
                // The collection is assigned before the array is read, so when the actions key is
                // missing, actions becomes a fresh APMGenerosities that received no data rather
                // than keeping its old value. gifts behaves the same way.
                actions = new APMGenerosities();
                actions.initWithJSONArray(inJsonObject.getJSONArray("actions"));
            } catch (Exception e) {}

            try {
                gifts = new APMGifts();
                gifts.initWithJSONArray(inJsonObject.getJSONArray("gifts"));
            } catch (Exception e) {}

            // The audience value comes from the isConnected key, with -1 passed as the fallback.
            target = APMServicesDataUtils.integerForKey(inJsonObject, "isConnected", -1);
        }
    }

    public boolean isViewed() {
        return (viewedAt != null);
    }

    public void setActions(APMGenerosities actions) {
        this.actions = actions;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) { this.count = count; }

    public void setGifts(APMGifts gifts) {
        this.gifts = gifts;
    }

    public void setIdentifiant(int identifiant) {
        this.identifiant = identifiant;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setViewedAt(Date viewedAt) {
        this.viewedAt = viewedAt;
    }

    public JSONObject toJSONObject()
            throws JSONException
    {
        JSONObject response = super.toJSONObject();

        // pageId, isConnected and count are always written, even at their -1 or 0 defaults, while
        // nullable fields are left out when they are null.
        response.put("pageId", identifiant);

        if (label != null)
            response.put("label", label);

        if (content != null)
            response.put("content", content);

        if (type != null)
            response.put("type", type);

        if (actions != null)
            response.put("actions", APMReactUtils.toJSONArray(actions));

        if (gifts != null)
            response.put("gifts", APMReactUtils.toJSONArray(gifts));

        response.put("isConnected", target);

        if (viewedAt != null)
            response.put("viewedAt", APMReactUtils.timestampMilliSecondsFromDate(viewedAt));

        response.put("count", count);

        return response;
    }

    @Override
    public String toString() {
        // Leaves out the identifier, viewedAt and count.
        return "APMHowWorks{" +
                "label='" + label + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", actions=" + actions +
                ", gifts=" + gifts +
                ", target=" + target +
                '}';
    }

    /**
     * Example: with target 2 and isConnected false, viewedAt becomes now and count goes up by one;
     * with target 1 and isConnected false, nothing changes. Every matching call increments count
     * again, so count is a tally of views, not a flag.
     */
    public void view(boolean isConnected) {
        boolean viewPage = false;

        if (isConnected && (target == 1 || target == 2)) {
            viewPage = true;
        } else if (!isConnected && (target == 0 || target == 2)) {
            viewPage = true;
        }

        if (viewPage) {
            viewedAt = Calendar.getInstance().getTime();
            count++;
        }
    }
}
