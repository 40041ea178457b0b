/*
 * Bridges an Android app to a head unit reached through the CarEasyApps library over Bluetooth.
 * selectBluetoothCommunication builds the library entry point and a device factory. Discovery
 * hands back a smart-apps device through ceaDeviceFactoryCallback, and later permission, get, set
 * and subscribe requests go to that stored device. Result and error replies pass through
 * handleApiResult or handleApiError, which look for an applicative error code or a session-level
 * status code before choosing what the per-call ICEAApiCallback hears. Session-level codes, device
 * appear and disappear events, and factory errors go to the one ICEASessionCallback held in a
 * field; when none is set, per-call error codes fall back to the ICEAApiCallback.
 */
package com.obreno.mmx.ceawapper;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CarEasyApps;
import com.obreno.cd2.careasyapps.CeaBrand;
import com.obreno.cd2.careasyapps.CeaCapability;
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus;
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause;
import com.obreno.cd2.careasyapps.devices.CeaDeviceError;
import com.obreno.cd2.careasyapps.devices.DeviceFactory;
import com.obreno.cd2.careasyapps.devices.IDeviceFactoryCallback;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.ISmartAppsDeviceCallback;
import com.obreno.mmx.ceawapper.callbacks.ICEAApiCallback;
import com.obreno.mmx.ceawapper.callbacks.ICEASessionCallback;
import com.obreno.mmx.ceawapper.utils.CEAWrapperUtils;
import com.obreno.mmx.ceawapper.utils.CeaWrapperEnvironment;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the CarEasyApps smart-apps device. The expected order is: construct,
 * selectBluetoothCommunication, setmICEASessionCallback, discover, and then, once onSmartAppsDeviceFound
 * has stored a device, setPermissionList, get, set and subscribe. Per-call outcomes go to
 * ICEAApiCallback. Error codes are first offered to the session callback through
 * handleSessionError.
 */
public class CEAWrapper {

    /*
     * ==============================================================================================
     * FIELDS
     * ==============================================================================================
     */
    /**
     * Log tag.
     */
    private final String tag = CEAWrapper.class.getSimpleName();

    /**
     * Application context.
     */
    private Context mContext;

    /**
     * ApplicationIdentifier provided during instantiation of a new device instance.
     */
    private String mApplicationIdentifier;


    /**
     * Library entry point built by selectBluetoothCommunication from the application identifier
     * and context. It stays null until then, and discover checks for that before starting.
     */
    private CarEasyApps carEasyApps;

    /**
     * Set only by onSmartAppsDeviceFound. setPermissionList, get, set and subscribe need a device to have
     * been found first.
     */
    private CeaSmartAppsDevice device;

    /**
     * Device factory obtained from carEasyApps with ceaDeviceFactoryCallback registered. discover,
     * stopDiscover and setEnvironment all dereference it, so selectBluetoothCommunication must run
     * before any of them.
     */
    private DeviceFactory factory;

    /**
     * Library label passed as the second argument of every Logger.get(mContext).v call in this
     * class.
     */
    private static final String LOOGER_LIB_NAME = "CEAWrapper";
    /**
     * Prefix placed before the error's text in the log lines written by each request listener's
     * error method.
     */
    private static final String ERROR_DATA_MSG = ":error errorData= ";
    private static final String RESULT_DATA_MSG = ":result resultData=";
    /**
     * Message for the NullPointerException thrown when discover runs before setup; the next field
     * is the message used when get, subscribe or unsubscribe receive a null signal name.
     */
    private String nullCEACoreCarException = "CEACoreCar null object";
    private String nullSignalNameException = "NULL signal Name";

    /**
     * Single session listener shared by every request and by both device callback objects. While
     * it is null, handleSessionError claims no code, so session-level codes reach the per-call
     * callback instead, and connection events are only logged.
     */
    private ICEASessionCallback mICEASessionCallback = null;

    /*
     * ==============================================================================================
     * CONSTRUCTORS
     * ==============================================================================================
     */

    /**
     * constructor
     *
     * @param id      application identifier
     * @param context Context
     */
    protected CEAWrapper(String id, Context context) {
        // Only stores the identifier and context; no library object exists until
        // selectBluetoothCommunication runs.
        mContext = context;
        mApplicationIdentifier = id;
    }


    protected void selectBluetoothCommunication() {
        Log.d("selectBTCommunication", "select BT Communication");

        // A second call builds a new instance and factory and overwrites both fields, while a
        // device already found stays in device.
        carEasyApps = new CarEasyApps(mApplicationIdentifier, mContext);
        // The factory is requested for the preproduction environment, smart-apps capability and
        // CeaBrand.ALL, with ceaDeviceFactoryCallback as listener; setEnvironment can switch the
        // environment afterwards. Found devices and factory errors arrive later on that callback.
        factory = carEasyApps.getCeaDeviceFactory(CeaEnvironment.PREPRODUCTION, CeaCapability.SMART_APPS, CeaBrand.ALL, ceaDeviceFactoryCallback);
    }

    protected void selectTCPCommunication() {
    }

    public void setmICEASessionCallback(ICEASessionCallback callback) {
        if (callback != null) {
            Log.d("setmICEASessionCallback", "set CALLBCK");
        } else {
            Log.d("setmICEASessionCallback", "CALLBCK NULL");
        }
        // Null is accepted. Clearing the listener makes handleSessionError return false for every
        // code, so later request errors go to the per-call ICEAApiCallback.
        mICEASessionCallback = callback;
    }

    /**
     * Discover a Multimedia Head Unit
     *
     * @param uins
     * @throws InvalidParameterException
     * @throws NullPointerException
     */
    public void discover(String[] uins) throws InvalidParameterException, NullPointerException {
        // The array is checked before the factory, so an empty String[0] throws
        // InvalidParameterException even after setup has run.
        if ((null == uins) || uins.length == 0) {
            Log.d("DISCOVER", "UINs no one provided ");
            throw new InvalidParameterException("uins null or empty");
        }
        // Both objects come from selectBluetoothCommunication. Without that call, this throws
        // NullPointerException with the nullCEACoreCarException message.
        if (null == carEasyApps || null == factory) {
            Log.e("DISCOVER ERROR", "CEACoreCar not found");
            throw new NullPointerException(nullCEACoreCarException);
        }
        Log.d("DISCOVER", "UINs = " + uins.toString());
        // Discovery is asynchronous: this returns at once, and a head unit arrives later through
        // ceaDeviceFactoryCallback.onSmartAppsDeviceFound, which stores it in device.
        factory.discover(null);
    }

    public void stopDiscover() {
        // Dereferences factory directly, so this throws NullPointerException if
        // selectBluetoothCommunication never ran.
        factory.stopDiscover(null);
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "stop discover for cea head unit");
    }

    public void disconnect() throws NullPointerException {
    }

    /**
     * Open the SmartApp session with the given token
     *
     * @param strToken
     * @param callback
     * @throws NullPointerException
     * @throws JSONException
     */
    public void setPermissionList(String strToken, ICEAApiCallback callback) throws NullPointerException, JSONException {
        // A null token is rejected before the device is touched. A non-null token still needs a
        // stored device; otherwise the openSession call below throws NullPointerException.
        if (null == strToken) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "setPermissionList tokenJson is null");
            Log.e("SETPERMLIST ERROR", "Token NULL");
            throw new NullPointerException("NULL json Token");
        }

        // Opening the session is asynchronous. Its reply goes through the same handlers as get and
        // set, with the fixed label CEA.Permission.List passed where those calls pass a signal
        // name, so onError reports that label.
        device.openSession(strToken, new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener setPermissionList::error errorData= " + errorData.toString());
                Log.e("SETPERMLIST CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                // Session-level codes go to mICEASessionCallback when one is set; any other code
                // reaches callback.onError with the permission label.
                handleApiError(errorData, callback, "CEA.Permission.List");
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener setPermissionList::result resultData=" + resultData.toString());
                Log.d("SETPERMLIST CBK RSLT", "Result = " + resultData.toString());
                // A result may still carry an ApplicativeErrorCode, in which case handleApiResult
                // reports it as an error, not a success.
                handleApiResult(resultData, callback, "CEA.Permission.List");
            }
        });
    }

    /**
     * Get an information from the HU
     * @param signalName
     * @param callback
     */
    public void get(String signalName, ICEAApiCallback callback) throws NullPointerException{
        // Logged before the null check, so a null name still produces a log line ending in the
        // text null.
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute Command get for " + signalName);

        if (signalName == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "get signalName is null");
            Log.e("GET ERROR", "Signal Name NULL");
            throw new NullPointerException(nullSignalNameException);
        }

        // Requires a device from onSmartAppsDeviceFound. Each listener instance captures this
        // signalName, so both of its replies name the signal they answer.
        device.get(signalName, new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener get " + signalName + ERROR_DATA_MSG + errorData.toString());
                Log.e("GET CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                handleApiError(errorData, callback, signalName);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener get " + signalName + ":result resultData=" + resultData.toString());
                Log.d("GET CBK RSLT", "Result = " + resultData.toString());
                handleApiResult(resultData, callback, signalName);
            }
        });
    }

    /**
     * Change an Integer parameter in the HU
     * @param signalName
     * @param signalValue
     * @param callback
     */
    public void set(String signalName, int signalValue, ICEAApiCallback callback) throws NullPointerException {
        // Every set overload follows the same three steps. It rejects a null name, builds a
        // message with CEAWrapperUtils.createMessage as a validity check, then sends the raw value
        // to the device and routes the reply as get does.
        if (null == signalName) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "set api is null");
            throw new NullPointerException("NULL api");
        }

        // Only whether this returns null is used below; device.set receives signalValue, not this
        // object.
        JSONObject jsonObjectToSend = CEAWrapperUtils.createMessage(signalName, signalValue);
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute api :" + signalName);

        // The NullPointerException here signals a message-building failure, not a null argument,
        // so callers catching it must expect both causes from this method.
        if (jsonObjectToSend == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "Failed to create the value to set the signal " + signalName);
            Log.e("SET ERROR", "Failed to create the value to set the signal " + signalName);
            throw new NullPointerException("Failed to create the value to set the signal " + signalName);
        }

        // The int overload of device.set is picked from the parameter type at compile time. Error
        // and result replies are handled as in get.
        device.set(signalName, signalValue, new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ERROR_DATA_MSG + errorData.toString());
                Log.d("SET CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                handleApiError(errorData, callback, signalName);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ":result resultData=" + resultData.toString());
                Log.d("SET CBK RSLT", "Result = " + resultData.toString());
                handleApiResult(resultData, callback, signalName);
            }
        });
    }

    /**
     * Change a float parameter in the HU
     * @param signalName
     * @param signalValue
     * @param callback
     */
    public void set(String signalName, float signalValue, ICEAApiCallback callback) throws NullPointerException {
        // Same checks as the int overload. Only the type of signalValue differs, and with it the
        // createMessage and device.set overloads that are chosen.
        if (null == signalName) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "set api is null");
            throw new NullPointerException("NULL api");
        }

        JSONObject jsonObjectToSend = CEAWrapperUtils.createMessage(signalName, signalValue);
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute api :" + signalName);

        if (jsonObjectToSend == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "Failed to create the value to set the signal " + signalName);
            Log.e("SET ERROR", "Failed to create the value to set the signal " + signalName);
            throw new NullPointerException("Failed to create the value to set the signal " + signalName);
        }

        // The float goes to the device's float overload; the reply handling matches the int
        // version.
        device.set(signalName, signalValue, new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ERROR_DATA_MSG + errorData.toString());
                Log.d("SET CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                handleApiError(errorData, callback, signalName);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ":result resultData=" + resultData.toString());
                Log.d("SET CBK RSLT", "Result = " + resultData.toString());
                handleApiResult(resultData, callback, signalName);
            }
        });
    }

    /**
     * Change a boolean parameter in the HU
     * @param signalName
     * @param signalValue
     * @param callback
     */
    public void set(String signalName, boolean signalValue, ICEAApiCallback callback) throws NullPointerException {
        // Boolean variant. For example, set(name, true, cb) with a name that createMessage accepts
        // sends true and later reports onSuccess or onError on cb.
        if (null == signalName) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "set api is null");
            throw new NullPointerException("NULL api");
        }

        JSONObject jsonObjectToSend = CEAWrapperUtils.createMessage(signalName, signalValue);
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute api :" + signalName);

        if (jsonObjectToSend == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "Failed to create the value to set the signal " + signalName);
            Log.e("SET ERROR", "Failed to create the value to set the signal " + signalName);
            throw new NullPointerException("Failed to create the value to set the signal " + signalName);
        }

        // The device receives the primitive boolean, and the reply is routed through the shared
        // handlers.
        device.set(signalName, signalValue, new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ERROR_DATA_MSG + errorData.toString());
                Log.d("SET CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                handleApiError(errorData, callback, signalName);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ":result resultData=" + resultData.toString());
                Log.d("SET CBK RSLT", "Result = " + resultData.toString());
                handleApiResult(resultData, callback, signalName);
            }
        });

    }

    /**
     * Change a String parameter in the HU
     * @param signalName
     * @param signalValue
     * @param callback
     */
    public void set(String signalName, String signalValue, ICEAApiCallback callback) throws NullPointerException {
        // Only the name is null-checked here; signalValue is passed as given to createMessage and
        // to device.set.
        if (null == signalName) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "set api is null");
            throw new NullPointerException("NULL api");
        }

        JSONObject jsonObjectToSend = CEAWrapperUtils.createMessage(signalName, signalValue);
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute api :" + signalName);

        if (jsonObjectToSend == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "Failed to create the value to set the signal " + signalName);
            Log.e("SET ERROR", "Failed to create the value to set the signal " + signalName);
            throw new NullPointerException("Failed to create the value to set the signal " + signalName);
        }

        device.set(signalName, signalValue, new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ERROR_DATA_MSG + errorData.toString());
                Log.d("SET CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                handleApiError(errorData, callback, signalName);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ":result resultData=" + resultData.toString());
                Log.d("SET CBK RSLT", "Result = " + resultData.toString());
                handleApiResult(resultData, callback, signalName);
            }
        });
    }

    /**
     * Change a JSONObject parameter in the HU
     * @param signalName
     * @param signalValue
     * @param callback
     */
    public void set(String signalName, JSONObject signalValue, ICEAApiCallback callback) throws NullPointerException {
        // The JSONObject value goes to device.set as is, after the same createMessage check.
        if (null == signalName) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "set api is null");
            throw new NullPointerException("NULL api");
        }

        JSONObject jsonObjectToSend = CEAWrapperUtils.createMessage(signalName, signalValue);
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute api :" + signalName);

        if (jsonObjectToSend == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "Failed to create the value to set the signal " + signalName);
            Log.e("SET ERROR", "Failed to create the value to set the signal " + signalName);
            throw new NullPointerException("Failed to create the value to set the signal " + signalName);
        }

        device.set(signalName, signalValue, new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ERROR_DATA_MSG + errorData.toString());
                Log.d("SET CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                handleApiError(errorData, callback, signalName);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ":result resultData=" + resultData.toString());
                Log.d("SET CBK RSLT", "Result = " + resultData.toString());
                handleApiResult(resultData, callback, signalName);
            }
        });
    }

    /**
     * Change a JSONArray parameter in the HU
     * @param signalName
     * @param signalValue
     * @param callback
     */
    public void set(String signalName, JSONArray signalValue, ICEAApiCallback callback) throws NullPointerException {
        // Array variant: the whole JSONArray travels to the device as a single value under
        // signalName.
        if (null == signalName) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "set api is null");
            throw new NullPointerException("NULL api");
        }

        JSONObject jsonObjectToSend = CEAWrapperUtils.createMessage(signalName, signalValue);
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute api :" + signalName);

        if (jsonObjectToSend == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "Failed to create the value to set the signal " + signalName);
            Log.e("SET ERROR", "Failed to create the value to set the signal " + signalName);
            throw new NullPointerException("Failed to create the value to set the signal " + signalName);
        }

        device.set(signalName, signalValue, new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ERROR_DATA_MSG + errorData.toString());
                Log.d("SET CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                handleApiError(errorData, callback, signalName);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener set " + signalName + ":result resultData=" + resultData.toString());
                Log.d("SET CBK RSLT", "Result = " + resultData.toString());
                handleApiResult(resultData, callback, signalName);
            }
        });

    }

    /**
     * Subscribe to a parameter in the HU
     * @param signalName
     * @param callback
     */
    public void subscribe(String signalName, ICEAApiCallback callback) throws NullPointerException {
        // As in get, the log runs before the null check.
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute Command subscribe for " + signalName);
        if (signalName == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "subscribe signalName is null");
            Log.e("SUBSCRIBE ERROR", "Signal name is NULL ");
            throw new NullPointerException(nullSignalNameException);
        }

        // The subscribe listener adds success to result and error. Error and result go through the
        // shared handlers, while success skips them.
        device.subscribe(signalName, new ISubscribeCallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError errorData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener subscribe " + signalName + ERROR_DATA_MSG + errorData.toString());
                Log.e("SUBSCRIBE CBK ERROR", ERROR_DATA_MSG + errorData.toString());
                handleApiError(errorData, callback, signalName);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultData) {
                Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "ICallbackListener subscribe " + signalName + ":result resultData=" + resultData.toString());
                Log.d("SUBSCRIBE CBK RSLT", "Result = " + resultData.toString());
                handleApiResult(resultData, callback, signalName);
            }

            // Confirms the subscription itself and carries no data, so no applicative error check
            // applies; with a null callback it only logs.
            @Override
            public void success(CeaDevice ceaDevice) {
                if (callback != null) {
                    callback.onSubscribeSuccess();
                } else {
                    Log.e("SUBSCRIBE CBK SUCCESS", "No callback to call");
                }
            }
        });
    }

    /**
     * Only checks the signal name and logs; no unsubscription is sent to the HU
     * @param signalName
     * @param callback
     */
    public void unsubscribe(String signalName, ICEAApiCallback callback) throws NullPointerException {
        // A null name throws with the same message as get and subscribe, so callers see matching
        // failures.
        Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "execute Command unsubscribe for " + signalName);
        if (signalName == null) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "unsubscribe signalName is null");
            Log.e("UNSUBSCRIBE ERROR", "Signal name is NULL ");
            throw new NullPointerException(nullSignalNameException);
        }
    }

    public void connect(String strToken) throws NullPointerException {
    }

    public void reconnect() {

    }

    /**
     * Reads the code from the Error field of a JSON error object. handleSessionError claims
     * session-level codes first, and only unclaimed codes reach callback.onError. With a null
     * callback nothing is reported, not even to the session listener, because the whole lookup
     * sits inside the callback check.
     */
    private void handleApiError(JSONObject resultJsonObject, ICEAApiCallback callback, String signalName) {
        if (resultJsonObject == null) {
            Log.e("HANDLEAPIERROR ERROR", "Error Data is NULL");
        }
        if (callback != null) {
            try {
                int apiError;
                apiError = getErrorCodeFromJson(resultJsonObject);
                // Example: Error 403 with a session listener set goes to
                // mICEASessionCallback.onError(403) and the caller's callback hears nothing.
                // Without a listener, or for a code such as 200, callback.onError(code,
                // signalName) is called.
                if (handleSessionError(apiError)) {
                    Log.d("HANDLEAPIERROR", "Session error => Session callback : " + apiError);
                } else {
                    Log.d("HANDLEAPIERROR", "API error => API callback : " + apiError);
                    callback.onError(apiError, signalName);
                }
            } catch (JSONException ex) {
                Log.d("HANDLEAPIERROR ERROR", "Error Data not in the expected format : " + resultJsonObject.toString());
                // A missing or non-integer Error field is reported to the session listener as code
                // 400, and the per-call callback is not told. The boolean result is ignored, so
                // with no listener the failure is only logged.
                handleSessionError(400);
            } catch (NullPointerException npe) {
                Log.e("HANDLEAPIERROR ERROR", "BUG - Do nothing - No DATA in errorData : " + resultJsonObject.toString());
            }
        } else {
            Log.e("HANDLEAPIERROR ERROR", "No callback to call");
        }
    }

    /**
     * Same routing as the JSON overload, but the code comes straight from CeaError.getCode, so
     * there is no format failure to map to 400.
     */
    private void handleApiError(CeaError resultError, ICEAApiCallback callback, String signalName) {
        if (resultError == null) {
            Log.e("HANDLEAPIERROR ERROR", "CEA Error Data is NULL");
        }
        if (callback != null) {
            try {
                int apiError;
                apiError = resultError.getCode();
                // Every request listener in this class calls this overload, so error replies from
                // permission, get, set and subscribe requests all pass this session check.
                if (handleSessionError(apiError)) {
                    Log.d("HANDLEAPIERROR", "Session error => Session callback : " + apiError);
                } else {
                    Log.d("HANDLEAPIERROR", "API error => API callback : " + apiError);
                    callback.onError(apiError, signalName);
                }
            } catch (NullPointerException npe) {
                Log.e("HANDLEAPIERROR ERROR", "BUG - Do nothing - No DATA in CEA errorData : " + resultError.toString());
            }
        } else {
            Log.e("HANDLEAPIERROR ERROR", "No callback to call");
        }
    }

    /**
     * WARNING : Throw a NullPointerException
     *
     * @param errorData
     * @return
     * @throws NullPointerException
     */
    private int getErrorCodeFromJson(JSONObject errorData) throws NullPointerException, JSONException {
        // The two failures differ by type: JSONException when the Error key is missing or cannot
        // be read as an int, NullPointerException when the object itself is null. handleApiError
        // turns the first into session code 400.
        int apiError;
        if (errorData != null) {
            try {
                apiError = errorData.getInt("Error");
                return apiError;
            }
            catch (JSONException e) {
                // Rethrown with a prefixed message so the log line shows where parsing failed.
                throw new JSONException("getErrorCodeFromJson JSONException: " + e.getMessage());
            }
        } else {
            throw new NullPointerException("getErrorCodeFromJson NULL ERROR DATA");
        }
    }

    /**
     * Check session error code and handle the error
     * @param apiError
     * @return
     */
    private boolean handleSessionError(int apiError) {
        // Returns true only when the code is in one of the listed groups and a session listener
        // exists. The groups differ only in which listener method they call. Any code outside the
        // table, such as 200 or 500, returns false and is left to the caller.
        switch (apiError) {
            // Codes 400, 401, 402, 403 and 404 reach onError with the code unchanged.
            case 401:
            case 400:
            case 402:
            case 404:
            case 403:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onError(apiError);
                    return true;
                } else {
                    return false;
                }

            // 503, 504 and 505 take the same generic onError path.
            case 505:
            case 503:
            case 504:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onError(apiError);
                    return true;
                } else {
                    return false;
                }

            // 406, 407, 408, 409 and 430 also reach onError with their own code.
            case 430:
            case 409:
            case 408:
            case 407:
            case 406:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onError(apiError);
                    return true;
                } else {
                    return false;
                }
            // No statements follow 501, so it falls through into the 511 and 417 branch and
            // reaches onError(501).
            case 501:

            case 511:
            case 417:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onError(apiError);
                    return true;
                } else {
                    return false;
                }
            // 429 and 307, and 422 just below, are likewise passed to onError unchanged.
            case 429:
            case 307:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onError(apiError);
                    return true;
                } else {
                    return false;
                }

            case 422:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onError(apiError);
                    return true;
                } else {
                    return false;
                }

            // The six codes 520 to 525 collapse into onCertificatesMissingError, which carries no
            // code, so the listener cannot tell them apart.
            case 522:
            case 525:
            case 523:
            case 524:
            case 520:
            case 521:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onCertificatesMissingError();
                    return true;
                } else {
                    return false;
                }

            // 510 and 512 to 515 map to onCertificatesExpiredError, again without the code. 511 is
            // not in this group and goes to onError instead.
            case 510:
            case 514:
            case 512:
            case 513:
            case 515:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onCertificatesExpiredError();
                    return true;
                } else {
                    return false;
                }

            // 410 is the only code routed to onDisconnectError.
            case 410:
                if (mICEASessionCallback != null) {
                    mICEASessionCallback.onDisconnectError();
                    return true;
                } else {
                    return false;
                }
        }
        // Codes outside the table reach here and return false without touching the session
        // listener.
        return false;
    }

    /**
     * JSON counterpart of handleApiResult. An ApplicativeErrorCode string makes the reply an
     * error; otherwise getResultData flattens the object into a HashMap for onSuccess. Nothing is
     * reported when either the callback or the object is null.
     */
    private void handleApiResultJson(JSONObject resultJsonObject, ICEAApiCallback callback, String signalName) {

        if ((callback != null) && (resultJsonObject != null)) {
            try {
                // Example: an object whose ApplicativeErrorCode is the string 12 leads to
                // onError(12, signalName). An object holding only speed 42 has no such key, so the
                // check returns false and onSuccess receives speed mapped to the string 42.
                if (checkResultApplicativeError(resultJsonObject)){
                    Log.d("HANDLEAPIRSLT", "Applicative error found => API Error");
                    callback.onError(getResultApplicativeError(resultJsonObject),signalName);
                }
                else{
                    Log.d("HANDLEAPIRSLT", "No Applicative error found => API Success");
                    callback.onSuccess(getResultData(resultJsonObject));
                }
            }
            catch (JSONException je){
                // A flattening failure still counts as success, with an empty map, so callers must
                // handle onSuccess with no keys.
                Log.e("API RESULT ERROR", je.getMessage());
                callback.onSuccess(new HashMap<>());
            }
            catch (NullPointerException npe){
                // A non-integer ApplicativeErrorCode, for example E12, makes
                // getResultApplicativeError throw NullPointerException, which is reported here as
                // error code 0.
                Log.e("API RESULT ERROR", npe.getMessage());
                callback.onError(0,signalName);
            }
        }
        else {
            if (callback == null) {
                Log.e("HANDLEAPIRSLT ERROR", "No callback to call");
            }
            if (resultJsonObject == null) {
                Log.e("HANDLEAPIRSLT ERROR", "Result DATA is null");
            }
        }
    }

    /**
     * Result path for every request listener. A non-empty ApplicativeErrorCode string in the map
     * becomes callback.onError with its integer value; otherwise the same map goes to onSuccess.
     * The cast requires the library to deliver a HashMap at runtime.
     */
    private void handleApiResult(Map<String, Object> resultData, ICEAApiCallback callback, String signalName) {

        if ((callback != null) && (resultData != null)) {
            try {
                // Example: a map holding ApplicativeErrorCode as the string 7 yields onError(7,
                // signalName). An empty string or no entry counts as success, and the whole map,
                // including that key, goes to onSuccess.
                if (checkResultApplicativeError(resultData)){
                    Log.d("HANDLEAPIRSLT", "Applicative error found => API Error");
                    callback.onError(getResultApplicativeError(resultData),signalName);
                }
                else{
                    Log.d("HANDLEAPIRSLT", "No Applicative error found => API Success");
                    callback.onSuccess((HashMap<String, Object>) resultData);
                }
            }
            catch (JSONException je){
                // A JSONException is reported as success with an empty map, not as an error.
                Log.e("HANDLEAPIRSLT ERROR", "Result Data not in the expected format : " + resultData);
                callback.onSuccess(new HashMap<>());
            }
            catch (NullPointerException npe){
                // A non-integer code such as abc ends here as onError(0, signalName), so 0 means
                // the code could not be parsed. A NullPointerException thrown from the callback's
                // own onSuccess or onError also lands here.
                Log.e("HANDLEAPIRSLT ERROR", npe.getMessage());
                callback.onError(0,signalName);
            }
        }
        else {
            if (callback == null) {
                Log.e("HANDLEAPIRSLT ERROR", "No callback to call");
            }
            if (resultData == null) {
                Log.e("HANDLEAPIRSLT ERROR", "Result DATA is null");
            }
        }
    }

    /**
     * Check if an error is present in the result
     * @param resultJsonObject
     * @return
     */
    private boolean checkResultApplicativeError (JSONObject resultJsonObject){

        // A missing key makes getString throw, which counts as no error; a value that is present
        // but empty also means no error.
        if (resultJsonObject != null){
            try {
                return ! resultJsonObject.getString("ApplicativeErrorCode").isEmpty();
            }
            catch (JSONException e) {
                Log.e(tag, "checkResultApplicativeError JSONException: " + e.getMessage());
                return false;
            }
        }
        else {
            Log.e(tag,"checkResultApplicativeError null resultData ");
            return false;
        }
    }


    private boolean checkResultApplicativeError(Map<String, Object> resultData) {
        boolean isError = false;

        if (resultData != null) {
            // The cast requires the library to store this entry as a String.
            String value = (String) resultData.get("ApplicativeErrorCode");
            //Is the applicative error code present
            if (value != null && !value.isEmpty()) {
                isError = true;
            }
        } else {
            Log.e(tag,"checkResultApplicativeError null resultData ");
        }
        return isError;
    }

    /**
     * Turns the ApplicativeErrorCode string into an int. An empty, null or non-numeric value and a
     * null object are all signalled as NullPointerException, so callers' NullPointerException
     * branches report code 0; only a missing key yields JSONException.
     */
    private int getResultApplicativeError(JSONObject resultJsonObject) throws NullPointerException, JSONException{

        if (resultJsonObject != null){
            try{
                String strValue = resultJsonObject.getString("ApplicativeErrorCode");
                if (strValue != null){
                    if (!strValue.isEmpty()){
                        try {
                            // Example: 42 parses to 42, and Integer.parseInt also accepts a
                            // leading plus or minus sign, while 4.2 or a value beyond the int
                            // range throws NumberFormatException.
                            return Integer.parseInt(strValue);
                        }
                        catch (NumberFormatException nfe){
                            throw new NullPointerException("getResultApplicativeError Applicative error code is not an integer");
                        }
                    }
                    else {
                        throw new NullPointerException("getResultApplicativeError Result DATA value for key is empty");
                    }
                }
                else {
                    throw new NullPointerException("getResultApplicativeError Result DATA value for key is NULL");
                }
            }
            catch (JSONException e){
                throw new JSONException("getResultApplicativeError Result DATA JSONException:" + e.getMessage());
            }
        }
        else {
            throw new NullPointerException("getResultApplicativeError Result DATA is NULL");
        }
    }

    /**
     * Get error code if present
     *
     * @param resultData
     * @return
     */
    private int getResultApplicativeError(Map<String, Object> resultData) throws NullPointerException, JSONException {

        // Same outcomes as the JSON version, except that a missing key also gives
        // NullPointerException, because Map.get returns null instead of throwing.
        if (resultData != null) {
            String strValue = (String) resultData.get("ApplicativeErrorCode");
            if (strValue != null){
                //Is the applicative error code present
                if (!strValue.isEmpty()) {
                    try {
                        return Integer.parseInt(strValue);
                    }
                    catch (NumberFormatException nfe){
                        Log.e("getRsltApplicativeError", "Applicative error code is not an integer : " + strValue);
                        nfe.printStackTrace();
                        // The NumberFormatException is printed and replaced so that
                        // handleApiResult's NullPointerException branch reports it as code 0.
                        throw new NullPointerException("getResultApplicativeError Applicative error code is not an integer");
                    }
                }
                else {
                    Log.e("getRsltApplicativeError", "Result DATA value for key is empty");
                    throw new NullPointerException("getResultApplicativeError Result DATA value for key is empty");
                }
            }
            else {
                throw new NullPointerException("getResultApplicativeError Result DATA value for key is NULL");
            }
        } else {
            throw new NullPointerException("getResultApplicativeError Result DATA is NULL");
        }
    }

    /**
     * Puts the resultData DTOs content values in a HashMap
     * Hash map returned in the onSuccess interface
     *
     * @param resultJSONObject
     * @return
     */
    private HashMap<String, Object> getResultData(JSONObject resultJSONObject) throws NullPointerException, JSONException {

        // Guards only against null; the top-level object is flattened into the returned map.
        if (resultJSONObject != null) {
            return constructResultDataFromObject(resultJSONObject);
        } else {
            throw new NullPointerException("getResultData NULL Result DATA");
        }
    }

    /**
     * Merges the keys of every element into one map instead of keeping one entry per element, so a
     * later element overwrites an earlier one's key. Example: elements {a:1} and {a:2, b:x} give
     * a=2 and b=x, all as strings; an empty array gives an empty map.
     */
    private HashMap<String, Object> constructResultDataFromArray(JSONArray resultJSONArray) throws NullPointerException, JSONException {

        if (resultJSONArray != null) {
            HashMap<String, Object> map = new HashMap<>();
            //For each element (DTO) of the response array
            for (int i = 0; i < resultJSONArray.length(); i++) {
                try {
                    // Every element must be a JSON object. A number or string element makes
                    // getJSONObject throw JSONException, which aborts the whole conversion.
                    JSONObject jsonObject = resultJSONArray.getJSONObject(i);
                    //Get the DTO parameters
                    Iterator<?> keys = jsonObject.keys();
                    String key;
                    Object value;
                    JSONArray jsonArray;
                    HashMap<String, Object> objectHashMap;
                    while (keys.hasNext()) {
                        key = (String) keys.next();
                        value = jsonObject.get(key);
                        //If the parameter is an array of other objects
                        if (value instanceof JSONArray) {
                            jsonArray = (JSONArray) value;
                            // Nested arrays are flattened recursively, so the key maps to a
                            // HashMap, not to a list.
                            objectHashMap = constructResultDataFromArray(jsonArray);
                            map.put(key, objectHashMap);
                        } else {
                            // Anything else, including a nested JSONObject or JSONObject.NULL, is
                            // stored as its toString text, so numbers and booleans lose their
                            // type; for example 42 becomes the string 42.
                            String strValue = value.toString();
                            map.put(key, strValue);
                        }
                    }
                } catch (JSONException e) {
                    throw new JSONException("constructResultData JSONException:" + e.getMessage());
                }
            }
            return map;
        } else {
            throw new NullPointerException("constructResultData NULL resultJSONArray");
        }
    }

    /**
     * Top-level form of the array flattening: each key of the object becomes a map key. Example:
     * speed 42 and list [{x:1}] give speed mapped to the string 42 and list mapped to a HashMap
     * with x mapped to the string 1.
     */
    private HashMap<String, Object> constructResultDataFromObject(JSONObject jsonObject) throws NullPointerException, JSONException {

        if (jsonObject != null) {
            HashMap<String, Object> map = new HashMap<>();
            try {
                String key;
                //Get the DTO parameters
                Iterator<?> keys = jsonObject.keys();
                Object value;
                JSONArray jsonArray;
                HashMap<String, Object> objectHashMap;

                while (keys.hasNext()) {
                    key = (String) keys.next();
                    value = jsonObject.get(key);
                    //If the parameter is an array of other objects
                    if (value instanceof JSONArray) {
                        jsonArray = (JSONArray) value;
                        objectHashMap = constructResultDataFromArray(jsonArray);
                        map.put(key, objectHashMap);
                    } else {
                        String strValue = value.toString();
                        map.put(key, strValue);
                    }
                }
            } catch (JSONException je) {
                throw new JSONException("constructResultData JSONException:" + je.getMessage());
            }
            return map;
        } else {
            throw new NullPointerException("constructResultData NULL resultJSONArray");
        }
    }

    /*
     * ==============================================================================================
     * DEVICES callbacks
     * ==============================================================================================
     */

    /**
     * Notified when the head unit appears, disappears or reports an error
     */
    final ISmartAppsDeviceCallback<CeaSmartAppsDevice> deviceCallback = new ISmartAppsDeviceCallback<CeaSmartAppsDevice>() {
        // Forwarded to onDisconnected whatever the cause. The device field is left as it is, so
        // later requests still target it.
        @Override
        public void onSmartAppsDeviceDisappeared(CeaSmartAppsDevice ceaSmartAppsDevice, CeaDeviceDisappearedCause ceaDeviceDisappearedCause) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "IApplicationCallbackListener::disconnected ");
            if (null != mICEASessionCallback) {
                Log.d("APPCBCK CONNECTED", "mICEASessionCallback.onDisconnected");
                mICEASessionCallback.onDisconnected();
            } else {
                Log.d("APPCBCK DISCONNECTED", "No callback to call");
            }
        }

        // Appearance is reported to onConnected whatever the session status argument holds.
        @Override
        public void onSmartAppsDeviceAppeared(CeaSmartAppsDevice ceaSmartAppsDevice, CeaDeviceAppearedSessionStatus ceaDeviceAppearedSessionStatus) {

            Log.d("APPCBCK CONNECTED", "IApplicationCallbackListener::connected");
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "IApplicationCallbackListener::connected ");
            if (null != mICEASessionCallback) {
                Log.d("APPCBCK CONNECTED", "mICEASessionCallback.onConnected");
                mICEASessionCallback.onConnected();
            } else {
                Log.e("APPCBCK CONNECTED", "No callback to call");
            }
        }

        // Device errors have no per-call callback, so only handleSessionError can surface them.
        // Its result is ignored, and a code outside its table is only logged.
        @Override
        public void error(CeaSmartAppsDevice ceaSmartAppsDevice, CeaDeviceError ceaDeviceError) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "IApplicationCallbackListener::error errorData= " + ceaDeviceError.toString());
            Log.e("APPCBCK ERROR", ERROR_DATA_MSG + ceaDeviceError.toString());

            try {
                int apiError;
                apiError = ceaDeviceError.getErrorCode();
                handleSessionError(apiError);
            } catch (NullPointerException npe) {
                Log.e("APPCBCK ERROR", "handleApiError Exception: " + npe.getMessage());
            }
        }
    };

    /**
     * Built when the wrapper is created, so it already exists when selectBluetoothCommunication
     * registers it with the factory.
     */
    IDeviceFactoryCallback ceaDeviceFactoryCallback = new IDeviceFactoryCallback() {
        @Override
        public void onSmartAppsDeviceFound(CeaSmartAppsDevice ceaSmartAppsDevice, CeaDeviceAppearedSessionStatus sessionStatus) {
            // Each found device replaces the stored one, so requests go to the most recently
            // reported device.
            device = ceaSmartAppsDevice;
            Log.d("APPCBCK CONNECTED", "mICEASessionCallback.onConnected");
            // The device listener is attached before onConnected is signalled, so appear,
            // disappear and error events after this point reach the session listener.
            device.setDeviceCallback(deviceCallback);
            if (null != mICEASessionCallback) {
                mICEASessionCallback.onConnected();
            } else {
                Log.e("APPCBCK CONNECTED", "No callback to call");
            }
        }

        @Override
        public void onAltranDeviceFound(AltranDevice altranDevice, CeaDeviceAppearedSessionStatus sessionStatus) {
            // The wrapper drives smart-apps head units only.
            Log.d("APPCBCK", "Altran device ignored");
        }

        // Factory errors take the same path as device errors: only codes that handleSessionError
        // recognises reach the session listener.
        @Override
        public void onError(CeaDeviceFactoryError ceaError) {
            Logger.get(mContext).v(getClass(), LOOGER_LIB_NAME, tag, "IApplicationCallbackListener::error errorData= " + ceaError.toString());
            Log.e("APPCBCK ERROR", ERROR_DATA_MSG + ceaError.toString());
            try {
                int apiError;
                apiError = ceaError.getCode();
                handleSessionError(apiError);
            } catch (NullPointerException npe) {
                Log.e("APPCBCK ERROR", "handleApiError Exception: " + npe.getMessage());
            }
        }
    };

    /**
     * Needs the factory from selectBluetoothCommunication. Only PROD selects production; every
     * other value, including null, selects preproduction.
     */
    public void setEnvironment(CeaWrapperEnvironment envi) {
        if (envi == CeaWrapperEnvironment.PROD) {
            factory.setEnvironment(CeaEnvironment.PRODUCTION);
        } else {
            factory.setEnvironment(CeaEnvironment.PREPRODUCTION);
        }
    }
}
