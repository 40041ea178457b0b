package com.evrara.apmservices.utils;

import com.evrara.apmservices.model.abs.APMModel;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class APMReactUtils
 */
public class APMReactUtils {
    
    /**
     * Convert Date to TimestampMilliSeconds date for React Native
     *
     * @param nsdate Date to convert in timestamp milliseconds
     * @return TimestampMilliSeconds date for React Native
     */
    public static String timestampMilliSecondsFromDate(Date nsdate) {
        Long timestampSince1970 = nsdate.getTime();
        return timestampSince1970.toString();
    }
    
    /**
     * Convert An ArrayList to a JSONArray
     *
     * @param arrayList array to convert in JSON array
     * @return JSONArray converted from the ArrayList in input
     * @throws JSONException
     */
    public static JSONArray toJSONArray(ArrayList arrayList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        
        for (Object object : arrayList) {
            if (object instanceof APMModel) {
                object = ((APMModel)object).toJSONObject();
            }
            else if (object instanceof ArrayList) {
                object = APMReactUtils.toJSONArray((ArrayList)object);
            }
            jsonArray.put(object);
        }
        return jsonArray;
    }
}
