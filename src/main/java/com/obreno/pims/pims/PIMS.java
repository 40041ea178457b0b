package com.obreno.pims.pims;

import android.content.Context;

import com.obreno.pims.core.managers.PIMSCore;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The PIMS facade the app holds: every call goes to the PIMS core, and initialize hands the core
 * the facade's version with the app's settings ("versionFacade", which the core's configuration
 * requires and its SDK version api reports).
 */
public class PIMS implements PIMSInterface {

    public static final String VERSION = "1.0";

    private final PIMSInterface core;

    public PIMS(Context context) {
        core = new PIMSCore(context);
    }

    @Override
    public void initialize(Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback) {
        Map<String, Object> settings = new HashMap<>(parameters);
        settings.put("versionFacade", VERSION);
        core.initialize(settings, callback);
    }

    @Override
    public void release() {
        core.release();
    }

    @Override
    public String get(String api, Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback) {
        return core.get(api, parameters, callback);
    }

    @Override
    public String set(String api, Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback) {
        return core.set(api, parameters, callback);
    }

    @Override
    public String subscribe(String api, Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback) {
        return core.subscribe(api, parameters, callback);
    }

    @Override
    public String unSubscribe(String api, Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback) {
        return core.unSubscribe(api, parameters, callback);
    }
}
