package com.peldeto.mmx.authentication.strongauth.manager;

import android.content.Context;
import android.os.StrictMode;

import com.inwebo.iwlib.IW;
import com.peldeto.mmx.authentication.strongauth.R;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Helpers around the inWebo IW library and the persistence of its storage data.
 */
public class InWeboLibManager {

    /**
     * the name of the method giving error messages
     */
    private static final String GET_ERROR_METHOD_NAME = "getError";

    /**
     * constructor
     */
    private InWeboLibManager() {

    }

    /**
     * Starts an online OTP request and saves the library data if it changed.
     *
     * @param tclass the call of the method
     * @param pContext the context of current activity
     * @param iw link to inWebo lib class
     * @param phoneNumber value passed to OnlineOtpStart
     * @param dataKey suffix of the storage data key
     * @return status of the method
     */

    public static long onlineOtpStart(Class<?> tclass, Context pContext, IW iw, int phoneNumber, String dataKey) {
        long res;

        res = iw.OnlineOtpStart(phoneNumber);
        Logger.get().v(tclass, "StrongAuth", "onlineOtpStart","online OTP Start - res " + res);
        // Saving must follow the library call, because StorageDataChanged reflects the state that
        // call left behind.
        toDisk(pContext, iw, dataKey);

        return res;
    }

    /**
     * Finalizes an online OTP request and saves the library data if it changed.
     *
     * @param tclass the call of the method
     * @param pContext the context of current activity
     * @param iw        link to inWebo lib class
     * @param otpLength value passed to OnlineOtpFinalize
     * @param otp       the response code
     * @param dataKey   suffix of the storage data key
     * @return status of the method
     */
    public static long onlineOtpFinalize(Class<?> tclass, Context pContext, IW iw, int otpLength, String otp, String dataKey) {
        long res;
        res = iw.OnlineOtpFinalize(otpLength, otp);

        Logger.get().v(tclass, "StrongAuth", "onlineOtpFinalize","online OTP Finalize - res " + res);

        toDisk(pContext, iw, dataKey);

        return res;
    }

    /**
     * Returns the PIN mode reported by the library.
     *
     * @param tclass the call of the method
     * @param iw link to inWebo lib class
     * @return status of the method
     *
     */
    public static long getPinMode(Class<?> tclass, IW iw) {
        long res;

        // The library is queried twice, so the logged value and the returned value come from
        // separate PinMode calls.
        Logger.get().v(tclass, "StrongAuth","getPinMode", "PIN Mode requested. PIN Mode is: " + iw.PinMode());

        res = iw.PinMode();

        return res;
    }

    /**
     * Starts the synchronization of the tool with the server and saves the library data if it changed.
     *
     * @param pContext  the context of current activity
     * @param iw        link to inWebo lib class
     * @param dataKey   suffix of the storage data key
     * @return status of the method
     */
    public static long synchronizeStart(Context pContext, IW iw, String dataKey) {

        long res = iw.SynchronizeStart();

        toDisk(pContext, iw, dataKey);

        return res;
    }

    /**
     * Finalizes the synchronization with the given OTP and saves the library data if it changed.
     *
     * @param pContext  the context of current activity
     * @param iw        link to inWebo lib class
     * @param otp       the response code
     * @param dataKey   suffix of the storage data key
     * @return status of the method
     */
    public static long synchronizeFinalize(Context pContext, IW iw, String otp, String dataKey) {
        // The result is narrowed to int and then widened back to long, so only values within int
        // range come back unchanged.
        long res = (int) iw.SynchronizeFinalize(otp);

        toDisk(pContext, iw, dataKey);

        return res;
    }

    /**
     * Checks whether the tool is blocked and, if so, returns the status given by CheckStatus.
     *
     * @param iw link to inWebo lib class
     * @return the CheckStatus value when blocked, otherwise 0
     */
    public static int isBlocked(IW iw) {

        // Turns off StrictMode checks for the calling thread so the library calls below are not
        // flagged. The policy stays in effect for that thread after this method returns.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        int res = 0;

        // Returns 0 when the tool is not blocked. When it is blocked, the value comes from
        // CheckStatus and may itself be 0, so a 0 result does not by itself mean "not blocked".
        if ((int) iw.IsBlocked() != 0) {
            res = (int) iw.CheckStatus();
            if (res == 0) {
                res = 0;
            }
        }

        return res;
    }

    /**
     * Check if the device is activated or not
     *
     * @param tclass the call of the method
     * @param iw link to inWebo lib class
     * @return status of the user activation
     */
    public static boolean userActivationStatus(Class<?> tclass, IW iw) {
        boolean res = false;
        try {
            // The double negation leaves res true only when IsActivated() returns exactly 1. Any
            // other value reads as not activated. The logged value equals the value returned.
            res = !(iw.IsActivated() == 1);
            Logger.get().v(tclass, "StrongAuth", "isDeviceActivated", " isDeviceActivated : " + !res);
            res = !res;
        } catch (NullPointerException e) {
            // A NullPointerException, for example from a null iw, is reported as "not activated"
            // instead of being thrown.
            res = false;
        }

        return res;
    }

    /**
     * Loads the stored library data and hands it to the library.
     *
     * @param pContext  the context of current activity
     * @param iw        link to inWebo lib class
     * @param dataKey   suffix of the storage data key
     */
    public static void fromDisk(Context pContext, IW iw, String dataKey) {
        String data;
        Logger.get().v(pContext.getClass(), "StrongAuth", "fromDisk", "setData");
        // The key must match the one toDisk writes. For example, dataKey "42" reads the file
        // "data42". With no file and no "maccess" entry, the library receives "".
        data = getInternalData(pContext, "data".concat(dataKey));
        iw.StorageDataSet(data);
    }

    /**
     * Saves the library data to internal storage when the library reports a change.
     *
     * @param pContext  the context of current activity
     * @param iw        link to inWebo lib class
     * @param dataKey   suffix of the storage data key
     */
    public static void toDisk(Context pContext, IW iw, String dataKey) {
        String data;
        Logger.get().v(pContext.getClass(), "StrongAuth", "toDisk", "checkData");
        long te = iw.StorageDataChanged();
        // Writes only when the library reports a change, so an unchanged state leaves the stored
        // file as it was.
        if (te > 0) {
            data = iw.StorageDataGet();
            setInternalData(pContext, "data".concat(dataKey), data);
        } else {
            Logger.get().v(pContext.getClass(), "StrongAuth", "toDisk", "checkData nothing changed");
        }
    }

    /**
     * The storage used is Internal, private to the application.
     *
     * @param pContext  the context of current activity
     * @param name      tool data key
     * @param text      data storage from inWeboLib
     */
    private static void setInternalData(Context pContext, String name, String text) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file instead of appending to it.
            fos = pContext.openFileOutput(name, Context.MODE_PRIVATE);
            // getBytes() uses the platform default charset. getInternalData reads with the same
            // default charset, so both sides match.
            fos.write(text.getBytes());

        } catch (Exception e) {
            // Failures are logged only. The caller is not told that the data was not persisted.
            Logger.get().v(pContext.getClass(), "StrongAuth", "setInternalData", "cannot save internal data" + e);

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Logger.get().v(pContext.getClass(), "StrongAuth", "setInternalData", "cannot save internal data" + e);

                }
            }
        }
    }

    /**
     * Reads the data from internal storage; falls back to the "maccess" shared preferences when reading fails.
     *
     * @param pContext  the context of current activity
     * @param name      tool data key
     * @return data storage from inWeboLib
     */
    public static String getInternalData(Context pContext, String name) {
        String text = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bfr = null;

        try {
            fis = pContext.openFileInput(name);
            isr = new InputStreamReader(fis);
            bfr = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so content spread over several lines comes back
            // joined with no separators.
            while ((line = bfr.readLine()) != null) {
                sb.append(line);
            }
            text = sb.toString();
        } catch (Exception e) {
            Logger.get().e(pContext.getClass(), "StrongAuth", "getInternalData", "cannot save internal data" + e);
            // Any read failure, including a missing file, falls back to the "maccess" preferences
            // under the same name. If that entry is absent too, the result is "".
            text = pContext.getSharedPreferences("maccess", Context.MODE_PRIVATE).getString(name, "");
        } finally {
            // The readers are closed from outermost to innermost. Each close has its own try so
            // that one failure does not skip the others.
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (Exception e) {
                    Logger.get().v(pContext.getClass(), "StrongAuth", "getInternalData", "cannot save internal data" + e);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    Logger.get().v(pContext.getClass(), "StrongAuth", "getInternalData", "cannot save internal data" + e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Logger.get().v(pContext.getClass(), "StrongAuth", "getInternalData", "cannot save internal data" + e);
                }
            }
        }

        return text;
    }

    /**
     * Maps an inWebo error code to a message, logs it and returns it.
     *
     * @param tclass the call of the method
     * @param pContext the context of current activity
     * @param err the API given err
     * @return api error message
     */
    public static String getError(Class<?> tclass, Context pContext, long err) {

        // Codes map to localized resource strings, except 11, 12, 13 and 16, which return fixed
        // English text.
        if (err == 1) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_network));
            return pContext.getResources().getString(R.string.iw_err_network);

        } else if (err == 2) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_code));
            return pContext.getResources().getString(R.string.iw_err_code);

        } else if (err == 3) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_sn));
            return pContext.getResources().getString(R.string.iw_err_sn);

        } else if (err == 5) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_version));
            return pContext.getResources().getString(R.string.iw_err_version);

        } else if (err == 7) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_blocked));
            return pContext.getResources().getString(R.string.iw_err_blocked);

        } else if (err == 9) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_nodevice));
            return pContext.getResources().getString(R.string.iw_err_nodevice);

        } else if (err == 11) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, "No service is available");
            return "No service is available";

        } else if (err == 12) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, "the new password equals the previous one");
            return "the new password equals the previous one";

        } else if (err == 13) {
            // The logged text carries a "Message error:" prefix that the returned text does not
            // have. The same holds for code 16.
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, "Message error:the operation succeeded but it required a post-synchronization which failed");
            return "the operation succeeded but it required a post-synchronization which failed";

        } else if (err == 14) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_forbidden));
            return pContext.getResources().getString(R.string.iw_err_forbidden);

        } else if (err == 15 || err == 4) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_access));
            return pContext.getResources().getString(R.string.iw_err_access);

        } else if (err == 16) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, "Message error:timeout expired");
            return "timeout expired";

        } else if (err == 25) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, "Message error:" + pContext.getResources().getString(R.string.iw_err_maxnbtools));
            return pContext.getResources().getString(R.string.iw_err_maxnbtools);

        } else if (err == 999) {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_other));
            return pContext.getResources().getString(R.string.iw_err_other);

        } else {
            Logger.get().v(tclass, "StrongAuth", GET_ERROR_METHOD_NAME, pContext.getResources().getString(R.string.iw_err_other));
            return pContext.getResources().getString(R.string.iw_err_other);
        }
    }

}
