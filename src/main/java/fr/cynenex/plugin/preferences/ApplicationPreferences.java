/*
 * Serves a set of device and preference actions to the Cordova web layer, keyed by action name.
 * execute opens the private SharedPreferences file named by PREFS_APP on the calling thread, then
 * runs the whole switch on the UI thread and always returns true. Every answer, including
 * INVALID_ACTION for unknown names, therefore arrives through callbackContext. setSetting,
 * getSetting, deleteSetting, removeVersionVehicule and clear read or change that file, and two
 * listing actions dump it. The remaining actions check, launch or open the store page for another
 * app, move the activity back or to the background, or report device facts.
 */
package fr.cynenex.plugin.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.peldeto.mmx.ihubapp.bo.ApplicationBO;
import com.peldeto.mmx.ihubapp.util.AppUtils;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationPreferences extends CordovaPlugin {
    /**
     * Name of the preferences file shared by every settings action; changing it leaves values
     * stored earlier behind in the old file.
     */
    private static final String PREFS_APP = "MyPrefsAPP";

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {

        // Fetched once per call and captured by the runnable, so whichever case runs works on this
        // SharedPreferences instance.
        final SharedPreferences settings = this.cordova.getActivity().getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);

        // The reply is never sent before execute returns, because the switch runs later on the UI
        // thread.
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (action) {

                    // send the package name
                    case "getPackageName":
                        // The package name is read from the activity; the ERROR branch answers
                        // only if it comes back null.
                        String finalPackageName = cordova.getActivity().getPackageName();

                        if (finalPackageName != null) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, finalPackageName));
                        } else {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                        }
                        break;

                    case "backsystem":
                        // No plugin result is sent for this action, so the JS callback is never
                        // called.
                        cordova.getActivity().onBackPressed();
                        break;

                    // move the app to the background
                    case "goToAndroidHome":
                        // As with backsystem, no plugin result is sent here.
                        cordova.getActivity().moveTaskToBack(true);
                        break;

                    // write the setting (key,value)
                    case "setSetting":
                        // key and value are declared in this case but are in scope for the whole
                        // switch, so later cases reuse them by reassigning instead of redeclaring.
                        String value = null;
                        String key = null;

                        try {
                            // args[0] is the key and args[1] the optional value. With one argument
                            // putString receives a null value, which SharedPreferences treats as
                            // removing the key. An empty args leaves key null and answers ERROR
                            // without writing.
                            if (args.length() != 0) {
                                key = args.getString(0);
                                if (args.length() > 1) {
                                    value = args.getString(1);
                                }
                            }

                            if (key != null) {
                                // apply writes to disk in the background, so OK is sent before the
                                // write is known to have finished.
                                settings.edit().putString(key, value).apply();
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                            } else {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                        }

                        break;

                    case "crashlytics":
                        // Throws inside the UI-thread runnable, so no plugin result is sent and
                        // the exception propagates out of run.
                        throw new RuntimeException("Test Crashlytics");

                    // delete the setting (key)
                    case "deleteSetting":
                        key = null;
                        try {
                            if (args.length() != 0) {
                                key = args.getString(0);
                                if (args.length() > 1) {
                                    value = args.getString(1);
                                }
                            }
                            // The key is removed whether or not it existed, and OK is sent either
                            // way.
                            settings.edit().remove(key).apply();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                        }

                        break;

                    // delete the setting (key)
                    case "removeVersionVehicule":
                        key = null;
                        try {
                            if (args.length() != 0) {
                                key = args.getString(0);
                                if (args.length() > 1) {
                                    value = args.getString(1);
                                }
                            }
                            settings.edit().remove(key).apply();
                            // This is the same removal as deleteSetting, but the OK result carries
                            // an empty string message.
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                        }

                        break;

                    // open the Play Store for the given packageId
                    case "installApplication":

                        // Declared here and reused by isApplicationInstalled and
                        // launchApplication, which share the switch scope.
                        ApplicationBO applicationInfos;

                        try {
                            // The package id comes from args[1]; args[0] is not read. If args[1]
                            // is missing, the JSONException is logged and a JSON_EXCEPTION result is sent.
                            String appPackageId = args.getString(1);
                            applicationInfos = new ApplicationBO();
                            applicationInfos.setId(appPackageId);
                            AppUtils.launchPlayStoreForPackage(cordova.getActivity(), applicationInfos.getId());
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                        }

                        break;

                    // check application with given packageId
                    case "isApplicationInstalled":

                        try {
                            // As with installApplication, the package id is args[1]. Here a
                            // JSONException answers ERROR rather than JSON_EXCEPTION, the same
                            // status as an app that is not installed.
                            String appPackageId = args.getString(1);
                            applicationInfos = new ApplicationBO();
                            applicationInfos.setId(appPackageId);

                            // OK means installed and ERROR means not; neither result carries a
                            // message.
                            if (AppUtils.isApplicationInstalled(cordova.getActivity(), applicationInfos)) {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                            } else {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                        }
                        break;

                    // launch application with given packageId
                    case "launchApplication":

                        try {
                            // The package id again comes from args[1]; OK is sent once
                            // launchApplication returns.
                            String appPackageId = args.getString(1);
                            applicationInfos = new ApplicationBO();
                            applicationInfos.setId(appPackageId);
                            AppUtils.launchApplication(cordova.getActivity(), applicationInfos);
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                        }
                        break;

                    // read the setting (key)
                    case "getSetting":
                        key = null;
                        value = null;
                        try {
                            if (args.length() != 0) {
                                key = args.getString(0);
                                if (args.length() > 1) {
                                    value = args.getString(1);
                                }
                            }
                            // The value read from args[1] is replaced by the stored one. An absent
                            // key and a null key both answer ERROR, while a stored empty string
                            // answers OK with an empty message.
                            value = settings.getString(key, null);
                            if ((key != null)) {
                                if (value != null) {
                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, value));
                                } else {
                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                                }
                            } else {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                        }
                        break;

                    //read all settings
                    case "getAllSettings":

                        // The payload is the map's toString text in map iteration order, for
                        // example {lang=fr, theme=dark} for two stored strings.
                        String json = settings.getAll().toString();

                        if (json != null)
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
                        else
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                        break;

                    // read all settings whose key contains "version"
                    case "getAllVersionVehicule":

                        try {
                            // An empty preferences file, or one with no matching key, still
                            // answers OK with [].
                            JSONArray jsonArray = new JSONArray();
                            Map<String, ?> allEntries = settings.getAll();
                            // Only String values whose key contains "version" (case-sensitive) are
                            // kept, and only the value is emitted, not the key. Example:
                            // version_A="2.1", theme="dark" and versionB stored as an int give
                            // [{"version":"2.1"}].
                            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                                if (entry.getValue() instanceof String) {
                                    key = entry.getKey();
                                    value = (String) entry.getValue();
                                    if (key.contains("version")) {
                                        JSONObject jsonElementTmp = new JSONObject();

                                        jsonElementTmp.put("version", value);

                                        jsonArray.put(jsonElementTmp);
                                    }
                                }
                            }
                            String jsonString = jsonArray.toString();
                            if (jsonString != null)
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonString));
                            else
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                        }
                        break;

                    // read the OS name
                    case "getOsName":
                        // Taken from the Java system property os.name; if the property is unset,
                        // the ERROR branch answers.
                        String os = System.getProperty("os.name");

                        if (os != null)
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, os));
                        else
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                        break;


                    // clear all settings
                    case "clear":
                        // Removes every key in this preferences file, including the version
                        // entries listed by getAllVersionVehicule.
                        settings.edit().clear().apply();
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                        break;

                    // notification data is not available: always answers with an error
                    case "getNotificationData":
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));

                        break;
                    case "getDeviceManufacturer":
                        // Build.MANUFACTURER is a static field set by the device build and is sent
                        // as the OK message.
                        String manufacturer = Build.MANUFACTURER;
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, manufacturer));
                        break;
                    default:
                        // Unknown actions still make execute return true; they are reported only
                        // through INVALID_ACTION.
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                        break;
                }
            }
        });

        return true;
    }
}
