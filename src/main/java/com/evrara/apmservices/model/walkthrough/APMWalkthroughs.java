/*
 * Holds walkthroughs built from a JSON array, one per element, appended after any entries already
 * in the list.
 */
package com.evrara.apmservices.model.walkthrough;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class APMWalkthroughs extends ArrayList<APMWalkthrough> implements Serializable
{
    private static final long serialVersionUID = 1L;

    public APMWalkthroughs()
    {
        super();
    }

    public void initWithJSONArray(JSONArray jsonArray)
    {
        try
        {
            // A non-object element ends the loop and keeps the earlier entries; a null array also
            // lands in the catch.
            for(int i = 0; i < jsonArray.length(); i++)
            {
                APMWalkthrough walkthrough = new APMWalkthrough();
                walkthrough.initWithJSONObject(jsonArray.getJSONObject(i));
                this.add(walkthrough);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
