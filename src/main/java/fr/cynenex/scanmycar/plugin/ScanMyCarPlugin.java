/*
 * Bridges JavaScript calls from a Cordova web view to the ScanMyCarManager and DataController
 * singletons. execute() maps each action name to a private handler, and every handler returns true
 * at once. The work runs on Cordova's thread pool and answers later through the CallbackContext;
 * some manager calls are posted on to the UI thread. At initialize() the plugin registers itself
 * as the manager's listener. It forwards each event it receives as JSON text to the callbacks
 * saved by the handleEvent and handleGlobalEvent actions, which stay open for repeated results.
 */
package fr.cynenex.scanmycar.plugin;

import fr.cynenex.scanmycar.core.DataEvent;
import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.data.DataController;
import fr.cynenex.scanmycar.helper.ScreenDensityHelper;
import fr.cynenex.scanmycar.model.Edition;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.VehicleLCDV;
import fr.cynenex.scanmycar.workers.DataEventDownload;
import fr.cynenex.scanmycar.workers.DataEventVehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanMyCarPlugin extends CordovaPlugin implements ScanMyCarListener{
    /**
     * Action names the JavaScript side passes to execute(); matching is exact and case-sensitive.
     */
    private static final String getParameters = "getParameters";
    private static final String getVehicleSelected = "getVehicleSelected";
    private static final String saveVehicle= "saveVehicle";
    private static final String isReadyConsultation= "isReadyConsultation";
    private static final String closeConsultation= "closeConsultation";
    private static final String addVehicle= "addVehicle";
    private static final String addSdlVehicle= "addSdlVehicle";
    private static final String downloadVehicle = "downloadVehicle";
    private static final String handleEvent= "handleEvent";
    private static final String handleGlobalEvent= "handleGlobalEvent";
    private static final String cancel= "cancel";
    private static final String getAvailableDocumentationLanguages= "getAvailableDocumentationLanguages";
    private static final String setLanguageConsultation= "setLanguageConsultation";
    private static final String setCountry= "setCountry";
    private static final String getUserVehicleByUuid= "getUserVehicleByUuid";
    private static final String getApplicabilityConfiguration = "getApplicabilityConfiguration";

    /**
     * Long-lived callbacks set by the handleEvent and handleGlobalEvent actions. They stay null
     * until those actions run, and events arriving before then are sent to neither.
     */
    private CallbackContext handleEventCallback;
    private CallbackContext handleGlobalEventCallback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webview) {
        super.initialize(cordova, webview);
        // Registering here makes this instance the receiver of the manager's events through
        // handleEvent(Event, DataEvent); without it the saved event callbacks never receive
        // anything.
        ScanMyCarManager.getInstance().setInternalListener(ScanMyCarPlugin.this);
    }

    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) {
        if (getVehicleSelected.equals(action)) {
            return getVehicleSelected(data, callbackContext);
        } else if (saveVehicle.equals(action)) {
            return saveVehicle(data, callbackContext);
        } else if (isReadyConsultation.equals(action)) {
            return isReadyConsultation(data, callbackContext);
        } else if (closeConsultation.equals(action)) {
            return closeConsultation(data, callbackContext);
        } else if (getParameters.equals(action)) {
            return getParameters(data, callbackContext);
        } else if (downloadVehicle.equals(action)) {
            return downloadVehicle(data, callbackContext);
        } else if (addVehicle.equals(action)) {
            return addVehicle(data, callbackContext);
        } else if (addSdlVehicle.equals(action)) {
            return addSdlVehicle(data, callbackContext);
        } else if (handleEvent.equals(action)) {
            return handleEvent(data, callbackContext);
        } else if (handleGlobalEvent.equals(action)) {
            return handleGlobalEvent(data, callbackContext);
        } else if (cancel.equals(action)) {
            return cancel(data, callbackContext);
        } else if (getAvailableDocumentationLanguages.equals(action)) {
            return getAvailableDocumentationLanguages(data, callbackContext);
        } else if (setLanguageConsultation.equals(action)) {
            return setLanguageConsultation(data, callbackContext);
        } else if (setCountry.equals(action)) {
            return setCountry(data, callbackContext);
        } else if (getUserVehicleByUuid.equals(action)) {
            return getUserVehicleByUuid(data, callbackContext);
        } else if (getApplicabilityConfiguration.equals(action)) {
            return getApplicabilityConfiguration(data, callbackContext);
        } else {
            return false;
        }
    }

    /**
     * Sets the manager's consultation flag before firing CONSULTATION_IS_READY, so the flag is
     * already on when the event is handled; the data argument is ignored.
     */
    private boolean isReadyConsultation(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            ScanMyCarManager.getInstance().setConsultation(true);
            ScanMyCarManager.getInstance().handleEvent(Event.CONSULTATION_IS_READY, null);
            callbackContext.success();
        });
        return true;
    }

    /**
     * Expects data[0] to be an object with a "uuid" key. The vehicle is found with getVehicle and
     * then loaded again with getUserVehicle by its uuid. The caller gets error code 0 if either
     * lookup returns null, or if any step throws, such as a missing key or a state name
     * VehicleState.valueOf does not know.
     */
    private boolean getUserVehicleByUuid(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                JSONObject uuidObject = data.getJSONObject(0);
                String uuid = uuidObject.getString("uuid");
                UserVehicle userVehicleToCheck = ScanMyCarManager.getInstance().getVehicle(uuid);
                if(userVehicleToCheck != null) {
                    UserVehicle userVehicle = ScanMyCarManager.getInstance().getUserVehicle(userVehicleToCheck.uuid);
                    if(userVehicle != null) {
                        JSONObject userVehicleJSON = new JSONObject();
                        userVehicleJSON.put("uuid", userVehicle.uuid);
                        userVehicleJSON.put("idModel", userVehicle.idModel);
                        userVehicleJSON.put("idEdition", userVehicle.idEdition);

                        VehicleDirection vehicleDirection = VehicleDirection.getEnumByString(userVehicle.direction);
                        Edition edition = DataController.getInstance().getEdition(userVehicle.idModel, userVehicle.idEdition);
                        // The default size depends on model, edition, direction and whether the
                        // screen is high density.
                        String modelSize = DataController.getInstance().getVehicleSize(userVehicle.idModel, userVehicle.idEdition, vehicleDirection, ScreenDensityHelper.isRetina(cordova.getContext()));
                        VehicleState vehicleState = VehicleState.valueOf(userVehicle.state);
                        // A real pending language is one that is neither null nor "unknown". When
                        // one is pending and the vehicle is neither NEW nor UPDATE, the size
                        // reported is that of the language data alone. For example, state READY
                        // with newLanguage "de" uses getVehicleLanguageSize, while state UPDATE
                        // keeps the full size.
                        if(userVehicle.newLanguage != null && !userVehicle.newLanguage.equals("unknown")){
                            if (vehicleState != VehicleState.NEW && vehicleState != VehicleState.UPDATE){
                                modelSize = DataController.getInstance().getVehicleLanguageSize(userVehicle.idModel, userVehicle.idEdition, vehicleDirection);
                            }
                        }

                        // modelName is left out of the reply when no edition is found.
                        if(edition != null) userVehicleJSON.put("modelName", edition.name);
                        userVehicleJSON.put("modelSize", modelSize);
                        userVehicleJSON.put("direction", vehicleDirection.getDirection());
                        userVehicleJSON.put("lcdvBase", userVehicle.lcdvBase);
                        userVehicleJSON.put("attributes", userVehicle.attributes);
                        userVehicleJSON.put("pathToConfiguration", userVehicle.pathToConfiguration);
                        userVehicleJSON.put("location", userVehicle.location);
                        userVehicleJSON.put("image", userVehicle.image);
                        userVehicleJSON.put("state", userVehicle.state);
                        userVehicleJSON.put("language", userVehicle.language);
                        userVehicleJSON.put("newLanguage", userVehicle.newLanguage);
                        userVehicleJSON.put("configuration", userVehicle.configuration);
                        userVehicleJSON.put("isExtractedData", userVehicle.isExtractedData);
                        userVehicleJSON.put("version", userVehicle.version);

                        callbackContext.success(userVehicleJSON);
                    }else{
                        callbackContext.error(0);
                    }
                }else{
                    callbackContext.error(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(0);
            }
        });
        return true;
    }

    /**
     * Builds the same reply as getUserVehicleByUuid, but for the vehicle the manager holds as
     * selected, and reads no input. The two null checks sit outside the try, while everything from
     * building the JSON onward is inside it. So a null edition or an unknown state name ends in
     * error code 0.
     */
    private boolean getVehicleSelected(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            UserVehicle userVehicleParam = ScanMyCarManager.getInstance().getVehicleSelected();
            if(userVehicleParam != null){
                UserVehicle userVehicle = ScanMyCarManager.getInstance().getUserVehicle(userVehicleParam.uuid);
                if(userVehicle != null) {
                    try {
                        JSONObject userVehicleJSON = new JSONObject();
                        userVehicleJSON.put("uuid", userVehicle.uuid);
                        userVehicleJSON.put("idModel", userVehicle.idModel);
                        userVehicleJSON.put("idEdition", userVehicle.idEdition);

                        VehicleDirection vehicleDirection = VehicleDirection.getEnumByString(userVehicle.direction);
                        Edition edition = DataController.getInstance().getEdition(userVehicle.idModel, userVehicle.idEdition);
                        String modelSize = DataController.getInstance().getVehicleSize(userVehicle.idModel, userVehicle.idEdition, vehicleDirection, ScreenDensityHelper.isRetina(cordova.getContext()));
                        VehicleState vehicleState = VehicleState.valueOf(userVehicle.state);

                        if(userVehicle.newLanguage != null && !userVehicle.newLanguage.equals("unknown")){
                            if (vehicleState != VehicleState.NEW && vehicleState != VehicleState.UPDATE){
                                modelSize = DataController.getInstance().getVehicleLanguageSize(userVehicle.idModel, userVehicle.idEdition, vehicleDirection);
                            }
                        }

                        userVehicleJSON.put("modelName", edition.name);
                        userVehicleJSON.put("modelSize", modelSize);
                        userVehicleJSON.put("direction", vehicleDirection.getDirection());
                        userVehicleJSON.put("lcdvBase", userVehicle.lcdvBase);
                        userVehicleJSON.put("attributes", userVehicle.attributes);
                        userVehicleJSON.put("pathToConfiguration", userVehicle.pathToConfiguration);
                        userVehicleJSON.put("location", userVehicle.location);
                        userVehicleJSON.put("image", userVehicle.image);
                        userVehicleJSON.put("state", userVehicle.state);
                        userVehicleJSON.put("language", userVehicle.language);
                        userVehicleJSON.put("newLanguage", userVehicle.newLanguage);
                        userVehicleJSON.put("configuration", userVehicle.configuration);
                        userVehicleJSON.put("isExtractedData", userVehicle.isExtractedData);
                        userVehicleJSON.put("version", userVehicle.version);

                        callbackContext.success(userVehicleJSON);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.error(0);
                    }
                }else{
                    callbackContext.error(0);
                }
            }else{
                callbackContext.error(0);
            }
        });
        return true;
    }

    /**
     * Delegates to the manager and always replies success; the data argument is ignored.
     */
    private boolean closeConsultation(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            ScanMyCarManager.getInstance().closeConsultation();
            callbackContext.success();
        });
        return true;
    }

    /**
     * Replies with only the url and language of the current parameters; country and the check
     * timer are not included. Any exception, including one from null parameters, gives error code
     * 0.
     */
    private boolean getParameters(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                ScanMyCarParameters scanMyCarParameters = ScanMyCarManager.getInstance().getParameters();
                JSONObject object = new JSONObject();
                object.put("url", scanMyCarParameters.getUrl());
                object.put("language", scanMyCarParameters.getLanguage());
                callbackContext.success(object);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(0);
            }
        });
        return true;
    }

    /**
     * Expects data[0] with a "uuid" key and a boolean "isExtractedData" key; both are required, or
     * a JSONException is reported with its message. The "language" and "state" keys are optional.
     */
    private boolean saveVehicle(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                JSONObject userVehicleObject = data.getJSONObject(0);
                String uuid = userVehicleObject.getString("uuid");
                // A missing or JSON-null language is saved as an empty string, overwriting the
                // stored language.
                String language = "";
                if(!userVehicleObject.isNull("language")){
                    language = userVehicleObject.getString("language");
                }
                boolean isExtractedData = userVehicleObject.getBoolean("isExtractedData");

                String state = null;
                if(!userVehicleObject.isNull("state")){
                    state = userVehicleObject.getString("state");
                }
                UserVehicle userVehicle =  ScanMyCarManager.getInstance().getUserVehicle(uuid);
                // An unknown uuid saves nothing, yet the caller still gets success.
                if(userVehicle != null){
                    userVehicle.language = language;
                    userVehicle.isExtractedData = isExtractedData;
                    // The stored state is replaced only by a non-empty value, so omitting state
                    // keeps the current one.
                    if (state != null && !state.isEmpty()){
                        userVehicle.state = state;
                    }
                    ScanMyCarManager.getInstance().saveUserVehicle(userVehicle);
                }
                callbackContext.success();
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
        return true;
    }

    /**
     * Parses the selection on the pool thread, then runs the manager's addVehicle on the UI
     * thread. It replies from there only after that call returns; JSON errors reply with the
     * exception message.
     */
    private boolean addVehicle(final JSONArray data, final CallbackContext callbackContext) {
                cordova.getThreadPool().execute(() -> {
                    try {
                        JSONObject scanMyCarVehicleSelected = data.getJSONObject(0);
                        String uuid = scanMyCarVehicleSelected.getString("uuid");
                        String idModel = scanMyCarVehicleSelected.getString("idModel");
                        String idEdition = scanMyCarVehicleSelected.getString("idEdition");
                        VehicleDirection direction = VehicleDirection.getEnumByString(scanMyCarVehicleSelected.getString("direction"));
                        cordova.getActivity().runOnUiThread(() -> {
                            ScanMyCarManager.getInstance().addVehicle(uuid, idModel, idEdition, direction);
                            callbackContext.success();
                        });
                    }catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.getMessage());
                    }
                });
        return true;
    }

    /**
     * A null or missing first element is accepted as a no-op and still answers success. Unlike
     * addVehicle, the manager call here runs directly on the pool thread.
     */
    private boolean addSdlVehicle(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                if (!data.isNull(0)){

                    JSONObject scanMyCarSdlVehicleSelected = data.getJSONObject(0);
                    String uuid = scanMyCarSdlVehicleSelected.getString("uuid");
                    String idModel = scanMyCarSdlVehicleSelected.getString("idModel");
                    String idEdition = scanMyCarSdlVehicleSelected.getString("idEdition");
                    VehicleDirection direction = VehicleDirection.getEnumByString(scanMyCarSdlVehicleSelected.getString("direction"));
                    ScanMyCarManager.getInstance().addSdlVehicle(uuid, idModel, idEdition, direction);
                }
                callbackContext.success();
            }catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
        return true;
    }

    /**
     * Reads the download request from data[0]; every field except newLanguage is required. It
     * chooses between a language-only and a full download. It also chooses between identifying the
     * vehicle by LCDV code or by model, edition and direction, then posts the chosen manager call
     * to the UI thread.
     */
    private boolean downloadVehicle(final JSONArray data, final CallbackContext callbackContext) {

        cordova.getThreadPool().execute(() -> {
            try {
                JSONObject downloadDataMap = data.getJSONObject(0);
                String uuid = downloadDataMap.getString("uuid");
                String idModel = downloadDataMap.getString("idModel");
                String idEdition = downloadDataMap.getString("idEdition");
                String language = downloadDataMap.getString("language");
                String newLanguage = null;
                if(!downloadDataMap.isNull("newLanguage")){
                    newLanguage = downloadDataMap.getString("newLanguage");
                }
                // valueOf throws on a name outside VehicleState; the catch below turns that into
                // an error reply with the exception message.
                VehicleState vehicleState = VehicleState.valueOf(downloadDataMap.getString("state"));
                VehicleDirection direction = VehicleDirection.getEnumByString(downloadDataMap.getString("direction"));
                String lcdvBase = downloadDataMap.getString("lcdvBase");
                String attributes = downloadDataMap.getString("attributes");
                int version = downloadDataMap.getInt("version");
                boolean onlyLanguage = false;
                // An already installed vehicle switching language only needs the language data
                if(newLanguage != null && !newLanguage.equals("unknown") && version != 0){
                    if(vehicleState != VehicleState.NEW && vehicleState != VehicleState.UPDATE){
                        onlyLanguage = true;
                    }
                    language = newLanguage;
                }

                // Both the empty string and "unknown" count as having no LCDV code, which sends
                // the request down the model/edition/direction path instead.
                if(!lcdvBase.equals("") && !lcdvBase.equals("unknown")) {

                    ArrayList<String> attributesList = new ArrayList<>();
                    // Attributes are comma-separated, so "A,B" becomes [A, B]; an empty string
                    // gives an empty list rather than a list holding one empty entry.
                    if(!attributes.equals("")) {
                        Collections.addAll(attributesList, attributes.split(","));
                    }
                    VehicleLCDV vehicleLCDV = new VehicleLCDV(lcdvBase, attributesList);

                    // Copies into final locals because language and onlyLanguage are reassigned
                    // above, and the lambda needs effectively final values.
                    String finalLanguage = language;
                    boolean finalOnlyLanguage = onlyLanguage;

                    cordova.getActivity().runOnUiThread(() -> {
                        if(finalOnlyLanguage) {
                            ScanMyCarManager.getInstance().downloadOnlyLanguageVehicle(uuid, vehicleLCDV, finalLanguage);
                        }else{
                            ScanMyCarManager.getInstance().downloadVehicle(uuid, vehicleLCDV, finalLanguage);
                        }
                    });
                }else{

                    String finalLanguage = language;
                    boolean finalOnlyLanguage = onlyLanguage;

                    cordova.getActivity().runOnUiThread(() -> {
                        if(finalOnlyLanguage) {
                            ScanMyCarManager.getInstance().downloadOnlyLanguageVehicle(uuid, idModel, idEdition, direction, finalLanguage);
                        }else{
                            ScanMyCarManager.getInstance().downloadVehicle(uuid, idModel, idEdition, direction, finalLanguage);
                        }
                    });
                }
                // Success is sent right after the call is posted to the UI thread, so it confirms
                // the request, not the download. Progress and completion arrive later through the
                // event callbacks.
                callbackContext.success();
            }
            catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
        return true;
    }

    /**
     * Only stores the callback for later events and never answers it directly; a later call
     * replaces the earlier callback. The store happens on the pool thread, so an event fired
     * before it runs misses this callback.
     */
    private boolean handleEvent(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> handleEventCallback = callbackContext);
        return true;
    }

    /**
     * Works like handleEvent but fills the second, global callback; when both are set, each
     * receives every forwarded event.
     */
    private boolean handleGlobalEvent(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> handleGlobalEventCallback = callbackContext);
        return true;
    }

    /**
     * Expects data[0] with a "uuid" key and asks the manager to cancel that vehicle's download. It
     * replies success once the manager call returns.
     */
    private boolean cancel(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                JSONObject param = data.getJSONObject(0);
                String uuid = param.getString("uuid");
                ScanMyCarManager.getInstance().cancelDownloadVehicle(uuid);
                callbackContext.success();
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
        return true;
    }

    /**
     * Expects data[0] with idModel, idEdition and direction keys. It replies with a JSON array of
     * the languages in the order DataController returns them.
     */
    private boolean getAvailableDocumentationLanguages(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                JSONObject param = data.getJSONObject(0);
                String idModel = param.getString("idModel");
                String idEdition = param.getString("idEdition");

                VehicleDirection direction = VehicleDirection.getEnumByString(param.getString("direction"));

                List<String> availableLanguages = DataController.getInstance().getAvailableLanguages(idModel, idEdition, direction);
                JSONArray availableLanguagesArray = new JSONArray();
                for (String language : availableLanguages){
                    availableLanguagesArray.put(language);
                }
                callbackContext.success(availableLanguagesArray);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
        return true;
    }


    @Override
    public void handleEvent(Event event, DataEvent dataEvent) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", event.name());

            if (dataEvent != null) {
                if (dataEvent instanceof DataEventDownload) {
                    JSONObject dataJSONObject = (JSONObject) dataEvent.getPayload();
                    jsonObject.put("uuid", dataJSONObject.get("uuid"));
                    jsonObject.put("progress", dataJSONObject.get("progress"));
                } else if (dataEvent instanceof DataEventVehicle) {
                    JSONObject dataJSONObject = (JSONObject) dataEvent.getPayload();
                    jsonObject.put("uuid", dataJSONObject.get("uuid"));
                }
            }

            // The JSON is sent as text, so the JavaScript side receives a string to parse.
            // keepCallback leaves the callbacks open for further events, and the same result
            // object goes to each callback that is set.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject.toString());
            pluginResult.setKeepCallback(true);
            if (handleEventCallback != null) {
                handleEventCallback.sendPluginResult(pluginResult);
            }
            if (handleGlobalEventCallback != null) {
                handleGlobalEventCallback.sendPluginResult(pluginResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * data[0] is a bare language code string, not an object. This handler goes through
     * ScanMyCar.getInstance() rather than the manager, and it replies success even when parsing
     * fails.
     */
    private boolean setLanguageConsultation(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                String languageCode = data.getString(0);
                ScanMyCar.getInstance().setLanguageConsultation(languageCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success();
        });

        return true;
    }

    /**
     * data[0] is a bare country string; any exception is only logged, and the caller still gets
     * success.
     */
    private boolean setCountry(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                String country = data.getString(0);
                ScanMyCarManager.getInstance().setCountry(country);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callbackContext.success();
        });

        return true;
    }

    /**
     * data[0] is the vehicle uuid as a plain string. The vehicle's lcdvBase and comma-separated
     * attributes are turned into a VehicleLCDV and passed to getConfiguration, but nothing from
     * that call goes into the reply.
     */
    private boolean getApplicabilityConfiguration(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try{
                String uuid = data.getString(0);
                UserVehicle userVehicleToCheck = ScanMyCarManager.getInstance().getVehicle(uuid);
                if(userVehicleToCheck != null) {

                    ArrayList<String> attributesList = new ArrayList<>();
                    if(!userVehicleToCheck.attributes.equals("")) {
                        Collections.addAll(attributesList, userVehicleToCheck.attributes.split(","));
                    }
                    VehicleLCDV vehicleLCDV = new VehicleLCDV(userVehicleToCheck.lcdvBase, attributesList);

                    ScanMyCarManager.getInstance().getConfiguration(vehicleLCDV);

                    List<String> attributesToInitialize = Arrays.asList("marque","modele", "edition", "direction");

                    JSONArray attributesToInit = new JSONArray();
                    JSONObject deviceAttributes = new JSONObject();
                    // Whenever the vehicle is found, the reply is {"applicabilityCriteria": []}
                    // with an empty array.
                    deviceAttributes.put("applicabilityCriteria", attributesToInit);
                    callbackContext.success(deviceAttributes);
                }else{
                    // An unknown uuid gives error code 0, while a thrown exception gives its
                    // message.
                    callbackContext.error(0);
                }

            }catch (Exception e){
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
        return true;
    }

}
