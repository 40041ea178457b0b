/*
 * Describes a tracked action: a name, a class ID, parallel lists of tag labels and properties, and
 * optional deeplink URLs. Every constructor hands its values to init. init turns a null property
 * list into an empty one, so properties is never null after construction. tagLabels stays null if
 * the list constructor is given null. isValid checks the required fields. tagIDForLabel and
 * tagIDMax build "#$#"-joined identifiers from the name and the properties. toJSONObject adds
 * whichever fields are set to the base model's JSON.
 */
package com.evrara.apmservices.model;

import android.util.Log;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APMAction extends APMModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * JSON keys used by toJSONObject for the matching fields.
     */
    public static final String APM_K_ACTION_NAME = "actionName";
    public static final String APM_K_ACTION_CLASS_ID = "classID";
    public static final String APM_K_ACTION_TAG_LABELS = "tagLabels";
    public static final String APM_K_ACTION_PROPERTIES = "properties";
    public static final String APM_K_ACTION_DEEPLINK_URLS = "deeplinkUrls";

    /**
     * tagLabels and properties are read by index together in tagIDForLabel, so the property at
     * position i pairs with the label at position i.
     */
    private String			actionName;
    private String			classID;
    private ArrayList<String>	tagLabels;
    private ArrayList<String>	properties;

    /**
     * Null until one of the setDeeplinkUrl(s) methods is called; toJSONObject omits the key while
     * it is null.
     */
    private ArrayList<String>	deeplinkUrls;

    /**
     * Uses the action name as the only tag label and "global" as the class ID, with no properties.
     */
    public APMAction(String actionName)
    {
        ArrayList<String> tagLabels = new ArrayList<String>();
        tagLabels.add(actionName);

        init(actionName, tagLabels, null, "global");
    }

    public APMAction(String actionName, String tagLabel, String classID)
    {
        ArrayList<String> tagLabels = new ArrayList<String>();
        tagLabels.add(tagLabel);

        init(actionName, tagLabels, null, classID);
    }

    public APMAction(String actionName, String tagLabel, String property, String classID)
    {
        ArrayList<String> tagLabels = new ArrayList<String>();
        tagLabels.add(tagLabel);

        ArrayList<String> properties = new ArrayList<String>();
        properties.add(property);

        init(actionName, tagLabels, properties, classID);
    }

    public APMAction(String actionName, ArrayList<String> tagLabels, ArrayList<String> properties, String classID)
    {
        init(actionName, tagLabels, properties, classID);
    }

    /**
     * Both arrays are copied into new lists, so later changes to the arrays do not reach this
     * action.
     */
    public APMAction(String actionName, String[] tagLabels, String[] properties, String classID)
    {
        ArrayList<String> tagLabelsArray = new ArrayList<String>();
        Collections.addAll(tagLabelsArray, tagLabels);

        ArrayList<String> propertiesArray = new ArrayList<String>();
        Collections.addAll(propertiesArray, properties);

        init(actionName, tagLabelsArray, propertiesArray, classID);
    }

    /**
     * The given lists are stored by reference, not copied, so a caller that keeps a list passed to
     * the ArrayList constructor and changes it also changes this action.
     */
    private void init(String actionName, ArrayList<String> tagLabels, ArrayList<String> properties, String classID)
    {
        if (properties == null)
        {
            properties = new ArrayList<String>();
        }

        this.actionName = actionName;
        this.tagLabels = tagLabels;
        this.properties = properties;
        this.classID = classID;
    }

    public String getActionName()
    {
        return this.actionName;
    }

    public String getClassID()
    {
        return this.classID;
    }

    public ArrayList<String> getDeeplinkUrls()
    {
        return this.deeplinkUrls;
    }

    public ArrayList<String> getProperties()
    {
        return this.properties;
    }

    public ArrayList<String> getTagLabels()
    {
        return this.tagLabels;
    }

    /**
     * Requires a non-empty actionName, a non-empty classID and at least one tag label; properties
     * are not checked. The first failing check logs a warning and returns false, so each call
     * reports only one problem.
     */
    public boolean isValid()
    {
        if ((this.actionName == null) || this.actionName.equals(""))
        {
            APMServicesUtils.debugLog("actionName is nil or empty", Log.WARN);
            return false;
        }

        if ((this.classID == null) || this.classID.equals(""))
        {
            APMServicesUtils.debugLog("classID is nil or empty", Log.WARN);
            return false;
        }

        if ((this.tagLabels == null) || (this.tagLabels.size() <= 0))
        {
            APMServicesUtils.debugLog("tagLabels is nil or empty", Log.WARN);
            return false;
        }

        return true;
    }

    /**
     * Replaces any earlier list with a new one-element list.
     */
    public void setDeeplinkUrl(String deeplinkUrl)
    {
        this.deeplinkUrls = new ArrayList<String>();
        this.deeplinkUrls.add(deeplinkUrl);
    }

    public void setDeeplinkUrls(ArrayList<String> deeplinkUrls)
    {
        this.deeplinkUrls = deeplinkUrls;
    }

    public void setDeeplinkUrls(String[]deeplinkUrls)
    {
        this.deeplinkUrls = new ArrayList<String>();
        Collections.addAll(this.deeplinkUrls, deeplinkUrls);
    }

    /**
     * Appends "#$#" plus each non-empty property whose label is also non-empty, stopping after the
     * property whose label equals tagLabel. Example: name "buy", labels ["a","b","c"], properties
     * ["p1","","p3"]: tagLabel "a" gives "buy#$#p1", and tagLabel "c" gives "buy#$#p1#$#p3"
     * because index 1 is skipped for its empty property. A null or unmatched tagLabel appends
     * every usable property.
     */
    public String tagIDForLabel(final String tagLabel)
    {
        String tagID = this.actionName;

        if ((this.properties != null) && (this.tagLabels != null))
        {
            for (int index = 0; index < this.properties.size(); index++)
            {
                String property = this.properties.get(index);

                if ((property == null) || property.equals(""))
                {
                    continue;
                }

                String label = null;

                if (this.tagLabels != null)
                {
                    label = this.tagLabels.get(index);

                    if ((label == null) || label.equals(""))
                    {
                        continue;
                    }
                }

                tagID += "#$#" + property;

                // The break comes after the append, so the matching label's property is always the
                // last segment of the result.
                if ((tagLabel != null) && (label != null) && label.equals(tagLabel))
                {
                    break;
                }
            }
        }

        return tagID;
    }

    /**
     * Appends every non-empty property and ignores the labels. With the example above it returns
     * "buy#$#p1#$#p3", the longest ID tagIDForLabel can produce for this action.
     */
    public String tagIDMax()
    {
        String tagID = this.actionName;

        if ((this.properties != null))
        {
            for (int index = 0; index < this.properties.size(); index++)
            {
                String property = this.properties.get(index);

                if ((property == null) || property.equals(""))
                {
                    continue;
                }

                tagID += "#$#" + property;
            }
        }

        return tagID;
    }

    /**
     * Starts from the base model's object and skips null fields. The lists are converted with
     * APMReactUtils.toJSONArray.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();

        if (this.actionName != null)
        {
            jsonObject.put(APM_K_ACTION_NAME, this.actionName);
        }

        if (this.classID != null)
        {
            jsonObject.put(APM_K_ACTION_CLASS_ID, this.classID);
        }

        if (this.tagLabels != null)
        {
            JSONArray jsonArray = APMReactUtils.toJSONArray(this.tagLabels);
            jsonObject.put(APM_K_ACTION_TAG_LABELS, jsonArray);
        }

        if (this.properties != null)
        {
            JSONArray jsonArray = APMReactUtils.toJSONArray(this.properties);
            jsonObject.put(APM_K_ACTION_PROPERTIES, jsonArray);
        }

        if (this.deeplinkUrls != null)
        {
            JSONArray jsonArray = APMReactUtils.toJSONArray(this.deeplinkUrls);
            jsonObject.put(APM_K_ACTION_DEEPLINK_URLS, jsonArray);
        }

        return jsonObject;
    }

    /**
     * Includes the name, class ID, labels and properties, but not deeplinkUrls.
     */
    @Override
    public String toString()
    {
        String log = "ActionName : " + this.actionName + "\n";
        log += "ClassID : " + this.classID + "\n";
        log += "TagLabels : " + this.tagLabels + "\n";
        log += "Properties : " + this.properties + "\n";
        return log;
    }
}
