package com.obreno.cd2.careasyapps.virtualExecutor.signals;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One CEA signal that the head unit knows under another name (see {@link NAME}). The request is
 * sent as {@link #getFinalSignal()} with {@link #getFinalParams()}; the reply is turned back into
 * the requested signal by {@link #parseResult(Map)}. Subclasses override the conversions.
 */
public abstract class CeaApi {

    protected String requestedSignal;
    protected JSONObject requestedParams;
    protected String finalSignal;
    protected JSONObject finalParams;
    protected CeaDeviceType ceaDeviceType;

    public CeaApi(String signal, JSONObject params, CeaDeviceType ceaDeviceType) {
        this.requestedSignal = signal;
        this.requestedParams = params;
        this.ceaDeviceType = ceaDeviceType;
        this.finalSignal = getIviName();
        this.finalParams = changeToIviFormat(params);
    }

    /** CEA name of the signal, from the {@link NAME} annotation. */
    public String getName() {
        return getClass().getAnnotation(NAME.class).name();
    }

    /** Head unit name of the signal, from the {@link NAME} annotation. */
    public String getIviName() {
        return getClass().getAnnotation(NAME.class).iviName();
    }

    public String getFinalSignal() {
        return finalSignal;
    }

    public JSONObject getFinalParams() {
        return finalParams;
    }

    /**
     * Moves the value given under the CEA name to the head unit name. Null stays null.
     */
    protected JSONObject changeToIviFormat(JSONObject params) {
        if (params == null) return null;
        JSONObject iviParams = new JSONObject();
        try {
            iviParams.put(getIviName(), params.opt(getName()));
        } catch (JSONException e) {
            CeaLogger.v("changeToIviFormat: Exception");
        }
        return iviParams;
    }

    /**
     * Reply conversion hook; the reply is kept as is unless a subclass reshapes it.
     */
    protected JSONObject changeFromIviFormat(JSONObject mapFromHu) {
        return mapFromHu;
    }

    /**
     * Gives the reply's value for the final signal back under the requested signal.
     */
    public Map parseResult(Map mapFromHU) {
        Map parsedMap = new HashMap();
        JSONObject converted = changeFromIviFormat(new JSONObject(mapFromHU));
        if (converted != null) {
            parsedMap.put(requestedSignal, converted.opt(finalSignal));
        }
        return parsedMap;
    }

    /**
     * As {@link #parseResult(Map)} for a numeric reply: a number or numeric string becomes a
     * Double; anything else goes out unchanged.
     */
    protected Map parseResultIviToDouble(Map mapFromHU) {
        Map parsedMap = new HashMap();
        Object value = mapFromHU.get(finalSignal);
        if (value instanceof Number) {
            value = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                value = Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                CeaLogger.v("parseResultIviToDouble: not a number");
            }
        }
        parsedMap.put(requestedSignal, value);
        return parsedMap;
    }
}
