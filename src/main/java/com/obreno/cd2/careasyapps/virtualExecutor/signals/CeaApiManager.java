/*
 * Looks up the CeaApi class for a CEA signal name and builds one instance of it for a single
 * request. The lookup scans the fixed APIS list, reads each class's runtime NAME annotation, and
 * takes the first class whose name() equals the signal name. That class is built through its
 * public (String, JSONObject, CeaDeviceType) constructor. If building fails, the failure is logged
 * and the scan moves on to later classes; when nothing matches or builds, the result is null.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateDay;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateHour;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateMinute;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateMonth;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateYear;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationVIN;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaRadioStationFrequency;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation.NavigationGPSCurrent;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation.NavigationGPSDestination;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation.NavigationLaunchGuidanceWaypoint;

import org.json.JSONObject;

/**
 * Finds the {@link CeaApi} whose {@link NAME#name()} is the requested CEA signal and builds it
 * for one request.
 */
public class CeaApiManager {

    /**
     * Every signal must have its class listed here, carry a NAME annotation and offer the public
     * three-argument constructor, or getApi never returns it. If two classes share a name, the
     * earlier one in this list wins.
     */
    private static final Class<?>[] APIS = {
            ConfigurationDateDay.class,
            ConfigurationDateHour.class,
            ConfigurationDateMinute.class,
            ConfigurationDateMonth.class,
            ConfigurationDateYear.class,
            ConfigurationVIN.class,
            MediaRadioStationFrequency.class,
            NavigationGPSCurrent.class,
            NavigationGPSDestination.class,
            NavigationLaunchGuidanceWaypoint.class,
    };

    private final Context context;

    public CeaApiManager(Context context) {
        this.context = context;
    }

    /**
     * @return the API built for this request, or null when the signal has none
     */
    public CeaApi getApi(String signalName, JSONObject params, CeaDeviceType ceaDeviceType) {
        // A null name returns at once, before equals is called on it.
        if (signalName == null) return null;
        for (Class<?> api : APIS) {
            // This lookup finds NAME at run time only because NAME has RUNTIME retention; a class
            // without the annotation is skipped.
            NAME name = api.getAnnotation(NAME.class);
            if (name != null && signalName.equals(name.name())) {
                try {
                    // getConstructor matches only a public constructor with exactly these
                    // parameter types, and the cast assumes every listed class is a CeaApi.
                    return (CeaApi) api.getConstructor(String.class, JSONObject.class, CeaDeviceType.class)
                            .newInstance(signalName, params, ceaDeviceType);
                } catch (ReflectiveOperationException e) {
                    // This also catches InvocationTargetException, thrown when the constructor
                    // itself fails; the loop then goes on to later classes.
                    CeaLogger.v(e, "getApi: cannot build " + api.getSimpleName());
                }
            }
        }
        return null;
    }
}
