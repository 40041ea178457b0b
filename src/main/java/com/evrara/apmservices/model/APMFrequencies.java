/*
 * A list of APMFrequency built from the "frequencies" object of a JSON payload. Each key is a
 * numeric position and each value is an object with a label and an offset.
 */
package com.evrara.apmservices.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class APMFrequencies extends ArrayList<APMFrequency> implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Scans the list in order and returns the first entry whose position equals the argument, or
     * null if none does.
     */
    public APMFrequency getFromPosition(final int readabilityPosition)
    {
        for (int index = 0; index < this.size(); index++)
        {
            if (readabilityPosition == this.get(index).getPosition())
            {
                return this.get(index);
            }
        }

        return null;
    }

    /**
     * Appends to the list without clearing it, so a second call adds duplicate entries. Keys are
     * sorted as strings, so "1", "2" and "10" are added as 1, 10, 2. Any exception, such as a
     * missing "frequencies" object or a non-numeric key, prints a stack trace and stops the loop,
     * keeping the entries already added.
     */
    public void initWithJSONObject(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            try
            {
                JSONObject jsonObjectFrequencies = jsonObject.getJSONObject("frequencies");
                Iterator<?> keys = jsonObjectFrequencies.keys();
                ArrayList<String> keySet = new ArrayList<String>();

                while (keys.hasNext())
                {
                    String key = (String) keys.next();
                    keySet.add(key);
                }
                Collections.sort(keySet);

                for (int index = 0; index < keySet.size(); index++)
                {
                    APMFrequency frequencyTmp = new APMFrequency();
                    frequencyTmp.initWithJSONObject(jsonObjectFrequencies.getJSONObject(keySet.get(index)));
                    // The key is parsed only after the entry is filled; an entry whose key fails
                    // to parse is never added.
                    frequencyTmp.setPosition(Integer.parseInt(keySet.get(index)));
                    this.add(frequencyTmp);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
