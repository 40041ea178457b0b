/*
 * Declares the public contract of the SDK. It covers configuration values (app id, partner id and
 * secret, base URL, version code and name, debug, geolocation and lifecycle switches), the Android
 * context, server-backed models such as user, device, statuses, versions and theme, and two
 * initApp overloads. It also declares hooks that mirror Android activity callbacks, action
 * registration and triggering in several overloads, and setters for the two listener types through
 * which the SDK reports back.
 */
package com.evrara.apmservices.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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

import java.util.ArrayList;
import java.util.HashMap;

public interface APMServices
{
    /**
     * Raw HashMap types here and elsewhere leave the key and value types to the implementation.
     */
    HashMap getActionsForClassId(String classId);

    String getApmVersionCode();

    String getApmVersionName();

    String getAppId();

    String getBaseUrl();

    String getClassId();

    Context getContext();

    APMDevice getDevice();

    APMFrequencies getFrequencies();

    APMGenerosities getGenerosities();

    APMGenerosity getGenerosity();

    APMGift getGift();

    APMUser getOldUser();

    String getPartnerId();

    String getPartnerSecret();

    HashMap getPendingConnectionInfo();

    APMProg getProg();

    APMServicesListener getServicesListener();

    APMServicesUserListener getServicesUserListener();

    APMUserStatuses getStatus();

    HashMap getTheme();

    APMUser getUser();

    ArrayList<String> getValues();

    APMVersions getVersions();

    /**
     * The second overload adds a partner secret; the two-argument form takes none.
     */
    void initApp(String _appId, String _partnerId);

    void initApp(String _appId, String partnerId, final String partnerSecret);

    boolean isDebugMode();

    boolean isGeolocEnabled();

    boolean isInitialLevel();

    boolean isSdkLifeCycleEnabled();

    /**
     * These methods take the names and arguments of Android Activity callbacks, plus an onResume
     * overload that also takes a class name.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState, Intent intent);

    void onNewIntent(Intent intent);

    void onPause();

    void onResume(Intent intent);

    void onResume(Intent intent, String className);

    /**
     * The flag has the same name as the parameter that lets APMVersions.initWithJSONObject replace
     * the theme version.
     */
    void refreshSDK(boolean updateTheme);

    void registerAction(APMAction action);

    void removeAction(String _actionId);

    boolean sdkIsLoading();

    void selectClassID(String responseStr);

    boolean servicesIsDisabled();

    boolean servicesIsOnError();

    void setApmVersionCode(String apmVersionCode);

    void setApmVersionName(String apmVersionName);

    void setAppId(String _appId);

    void setBaseUrl(String _baseUrl);

    void setContext(Context _context);

    void setDebugMode(boolean _debugMode);

    void setDeviceOptIn(Integer optIn);

    void setDeviceStatus(Integer status);

    void setGenerosities(APMGenerosities generosities);

    void setGeolocEnabled(boolean _geolocEnabled);

    void setPartnerId(String _partnerId);

    void setPartnerSecret(String partnerSecret);

    void setProg(APMProg _prog);

    void setSdkLifeCycleEnabled(boolean _sdkLifeCycleEnabled);

    void setServicesListener(APMServicesListener _servicesListener);

    void setServicesUserListener(APMServicesUserListener _servicesUserListener);

    /**
     * Four triggerAction overloads accept an action id alone, with a listener, with a parameter
     * map, or with a repeat count, parameters and listener together.
     */
    void triggerAction(String _actionId);

    void triggerAction(String actionId, int repeat, HashMap parameters, APMServicesTriggerActionListener listener);

    void triggerAction(String _actionId, APMServicesTriggerActionListener _triggerActionListener);

    void triggerAction(String _actionId, HashMap _parameters);

    /**
     * Batch variants take several action ids, optionally with an
     * APMServicesTriggerActionsListener.
     */
    void triggerActions(String[] _actionIds);

    void triggerActions(String[] _actionIds, APMServicesTriggerActionsListener _triggerActionsListener);
}
