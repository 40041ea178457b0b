package com.obreno.pims.pims;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The PIMS entry point the app holds: initialize once with the settings map, then address the
 * PIMS apis ("pims.authentication.user", "pims.vehicle.vin", ...) by name. Every call answers
 * through its callback with the command as a map (status, result, error, transactionId); the
 * calls return the transaction id.
 */
public interface PIMSInterface {

    void initialize(Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback);

    void release();

    String get(String api, Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback);

    String set(String api, Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback);

    String subscribe(String api, Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback);

    String unSubscribe(String api, Map<String, Object> parameters, Function1<Map<String, Object>, Unit> callback);
}
