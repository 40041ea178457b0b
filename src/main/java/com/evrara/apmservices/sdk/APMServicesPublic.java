/*
 * Gives apps one entry point to the SDK. The static sharedInstance methods create or return the
 * single APMSdk object held in APMSdk.instance, and each interface method of an APMServicesPublic
 * object forwards to that same object. Because all state sits behind that static field, any
 * APMServicesPublic object and the value returned by sharedInstance see the same data. In this
 * class the shared object is created only by sharedInstance(Context) with a non-null context, so
 * that call has to come first.
 */
package com.evrara.apmservices.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrara.apmservices.model.APMAction;
import com.evrara.apmservices.model.APMDevice;
import com.evrara.apmservices.model.APMFrequencies;
import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.model.APMProg;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.model.versions.APMVersions;
import com.evrara.apmservices.utils.APMServicesTriggerActionListener;
import com.evrara.apmservices.utils.APMServicesTriggerActionsListener;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields; each method below forwards to APMSdk.instance, so its results reflect whatever
 * that shared object holds at call time.
 */
public class APMServicesPublic implements APMServices
{
    //
    // Singleton Pattern
    //
    public static APMServices sharedInstance()
    {
        return APMSdk.instance;
    }

    /**
     * There are three paths. The first call builds the shared object and needs a context. Later
     * calls with a context swap it into the existing object, and later calls with null only log a
     * warning and keep the old context.
     */
    public static APMServices sharedInstance(android.content.Context _context)
    {
        if (APMSdk.instance == null)
        {
            // Failing here, before construction, keeps APMSdk.instance null, so a later call with
            // a valid context can still create it.
            if (_context == null)
            {
                throw new RuntimeException("Context can't not be null for the first init.");
            }

            // The object is stored in the static field, so every APMServicesPublic method and
            // every later sharedInstance call reach this same object.
            APMSdk.instance = new APMSdk(_context);
        }
        else if (_context == null)
        {
            // Logged at warning level; the existing instance and its context are left unchanged.
            APMServicesUtils.debugLog("Context is null on sharedInstance...", Log.WARN, true);
        }
        else
        {
            // Replacing the context on each call keeps the shared object tied to the most recently
            // passed Context.
            APMSdk.instance.setContext(_context);
        }

        return APMSdk.instance;
    }

    /**
     * Like every forwarding method below, this dereferences APMSdk.instance directly, so it throws
     * NullPointerException if sharedInstance(Context) has not yet created the instance.
     */
    public HashMap getActionsForClassId(String classId)
    {
        return APMSdk.instance.getActionsForClassId(classId);
    }

    public String getApmVersionCode()
    {
        return APMSdk.instance.getApmVersionCode();
    }

    public String getApmVersionName()
    {
        return APMSdk.instance.getApmVersionName();
    }

    public String getAppId()
    {
        return APMSdk.instance.getAppId();
    }

    public String getBaseUrl()
    {
        return APMSdk.instance.getBaseUrl();
    }

    public String getClassId()
    {
        return APMSdk.instance.getClassId();
    }

    public Context getContext()
    {
        return APMSdk.instance.getContext();
    }

    public APMDevice getDevice()
    {
        return APMSdk.instance.getDevice();
    }

    public APMFrequencies getFrequencies()
    {
        return APMSdk.instance.getFrequencies();
    }

    public APMGenerosities getGenerosities()
    {
        return APMSdk.instance.getGenerosities();
    }

    public APMGenerosity getGenerosity()
    {
        return APMSdk.instance.getGenerosity();
    }

    public APMGift getGift()
    {
        return APMSdk.instance.getGift();
    }

    public APMUser getOldUser()
    {
        return APMSdk.instance.getOldUser();
    }

    public String getPartnerId()
    {
        return APMSdk.instance.getPartnerId();
    }

    public String getPartnerSecret()
    {
        return APMSdk.instance.getPartnerSecret();
    }

    public HashMap getPendingConnectionInfo()
    {
        return APMSdk.instance.getPendingConnectionInfo();
    }

    public APMProg getProg()
    {
        return APMSdk.instance.getProg();
    }

    public APMServicesListener getServicesListener()
    {
        return APMSdk.instance.getServicesListener();
    }

    public APMServicesUserListener getServicesUserListener()
    {
        return APMSdk.instance.getServicesUserListener();
    }

    public APMUserStatuses getStatus()
    {
        return APMSdk.instance.getStatus();
    }

    public HashMap getTheme()
    {
        return APMSdk.instance.getTheme();
    }

    public APMUser getUser()
    {
        return APMSdk.instance.getUser();
    }

    public ArrayList<String> getValues()
    {
        return APMSdk.instance.getValues();
    }

    public APMVersions getVersions()
    {
        return APMSdk.instance.getVersions();
    }

    /**
     * Both initApp overloads pass their arguments through unchanged; the partner secret goes only
     * to the three-argument form.
     */
    public void initApp(String _appId, String _partnerId)
    {
        APMSdk.instance.initApp(_appId, _partnerId);
    }

    public void initApp(String _appId, String partnerId, final String partnerSecret)
    {
        APMSdk.instance.initApp(_appId, partnerId, partnerSecret);
    }

    public boolean isDebugMode()
    {
        return APMSdk.instance.isDebugMode();
    }

    public boolean isGeolocEnabled()
    {
        return APMSdk.instance.isGeolocEnabled();
    }

    public boolean isInitialLevel()
    {
        return APMSdk.instance.isInitialLevel();
    }

    public boolean isSdkLifeCycleEnabled()
    {
        return APMSdk.instance.isSdkLifeCycleEnabled();
    }

    /**
     * Lifecycle calls pass their Android arguments to the shared object unchanged; this object
     * keeps no copy.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        APMSdk.instance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The intent parameter is named data here but is the same Intent the interface calls intent.
     */
    public void onCreate(Bundle savedInstanceState, Intent data)
    {
        APMSdk.instance.onCreate(savedInstanceState, data);
    }

    public void onNewIntent(Intent intent)
    {
        APMSdk.instance.onNewIntent(intent);
    }

    public void onPause()
    {
        APMSdk.instance.onPause();
    }

    public void onResume(Intent intent)
    {
        APMSdk.instance.onResume(intent);
    }

    public void onResume(Intent intent, String className)
    {
        APMSdk.instance.onResume(intent, className);
    }

    /**
     * updateTheme goes straight through; this class applies no default or check.
     */
    public void refreshSDK(boolean updateTheme)
    {
        APMSdk.instance.refreshSDK(updateTheme);
    }

    public void registerAction(APMAction action)
    {
        APMSdk.instance.registerAction(action);
    }

    public void removeAction(String actionId)
    {
        APMSdk.instance.removeAction(actionId);
    }

    public boolean sdkIsLoading()
    {
        return APMSdk.instance.sdkIsLoading();
    }

    public void selectClassID(String responseStr)
    {
        APMSdk.instance.selectClassID(responseStr);
    }

    public boolean servicesIsDisabled()
    {
        return APMSdk.instance.servicesIsDisabled();
    }

    public boolean servicesIsOnError()
    {
        return APMSdk.instance.servicesIsOnError();
    }

    public void setApmVersionCode(String apmVersionCode)
    {
        APMSdk.instance.setApmVersionCode(apmVersionCode);
    }

    public void setApmVersionName(String apmVersionName)
    {
        APMSdk.instance.setApmVersionName(apmVersionName);
    }

    public void setAppId(String _appId)
    {
        APMSdk.instance.setAppId(_appId);
    }

    public void setBaseUrl(String _baseUrl)
    {
        APMSdk.instance.setBaseUrl(_baseUrl);
    }

    /**
     * This matches sharedInstance(context) on an already created object but skips the null check,
     * so a null context reaches the shared object as is.
     */
    public void setContext(Context _context)
    {
        APMSdk.instance.setContext(_context);
    }

    public void setDebugMode(boolean _debugMode)
    {
        APMSdk.instance.setDebugMode(_debugMode);
    }

    public void setDeviceOptIn(Integer optIn)
    {
        APMSdk.instance.setDeviceOptIn(optIn);
    }

    public void setDeviceStatus(Integer status)
    {
        APMSdk.instance.setDeviceStatus(status);
    }

    public void setGenerosities(APMGenerosities generosities)
    {
        APMSdk.instance.setGenerosities(generosities);
    }

    public void setGeolocEnabled(boolean _geolocEnabled)
    {
        APMSdk.instance.setGeolocEnabled(_geolocEnabled);
    }

    public void setPartnerId(String _partnerId)
    {
        APMSdk.instance.setPartnerId(_partnerId);
    }

    public void setPartnerSecret(String partnerSecret)
    {
        APMSdk.instance.setPartnerSecret(partnerSecret);
    }

    public void setProg(APMProg _prog)
    {
        APMSdk.instance.setProg(_prog);
    }

    public void setSdkLifeCycleEnabled(boolean _sdkLifeCycleEnabled)
    {
        APMSdk.instance.setSdkLifeCycleEnabled(_sdkLifeCycleEnabled);
    }

    /**
     * Listener setters store through the shared object, so a listener set via any
     * APMServicesPublic instance is the one returned by getServicesListener on all of them.
     */
    public void setServicesListener(APMServicesListener _servicesListener)
    {
        APMSdk.instance.setServicesListener(_servicesListener);
    }

    public void setServicesUserListener(APMServicesUserListener _servicesUserListener)
    {
        APMSdk.instance.setServicesUserListener(_servicesUserListener);
    }

    public void triggerAction(String _actionId)
    {
        APMSdk.instance.triggerAction(_actionId);
    }

    /**
     * This is the fullest triggerAction form; the shorter overloads below forward separately
     * rather than calling this one.
     */
    public void triggerAction(String actionId, int repeat, HashMap parameters, APMServicesTriggerActionListener listener)
    {
        APMSdk.instance.triggerAction(actionId, repeat, parameters, listener);
    }

    public void triggerAction(String _actionId, APMServicesTriggerActionListener _triggerActionListener)
    {
        APMSdk.instance.triggerAction(_actionId, _triggerActionListener);
    }

    public void triggerAction(String _actionId, HashMap _parameters)
    {
        APMSdk.instance.triggerAction(_actionId, _parameters);
    }

    public void triggerActions(String[] _actionIds)
    {
        // Batch triggers forward the id array as is, null or empty included.
        APMSdk.instance.triggerActions(_actionIds);
    }

    public void triggerActions(String[] _actionIds, APMServicesTriggerActionsListener _triggerActionsListener)
    {
        APMSdk.instance.triggerActions(_actionIds, _triggerActionsListener);
    }
}
