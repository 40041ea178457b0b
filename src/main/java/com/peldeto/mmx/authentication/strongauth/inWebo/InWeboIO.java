/*
 * Wraps one IW library object and the key of its stored data. The constructor loads the tool's
 * saved state, and run performs one ProcessAction as library calls and then saves the state. The
 * online OTP and synchronize steps are handed whole to InWeboLibManager, which receives the data
 * key and returns directly. The other steps are saved here after they run.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo;

import android.content.Context;

import com.inwebo.iwlib.IW;
import com.peldeto.mmx.authentication.strongauth.manager.InWeboLibManager;
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction;

/**
 * Runs the steps of the inWebo library on one tool and keeps its storage data on disk.
 * Calls may reach the network: run them off the main thread.
 */
public class InWeboIO {

    private final Context context;
    private final IW iw;
    private final String dataKey;
    /**
     * Empty until an online OTP finalize succeeds. After that it holds the last OTP, and a later
     * failure does not clear it.
     */
    private String onlineOtp = "";

    public InWeboIO(Context context, IW iw, String dataKey) {
        this.context = context;
        this.iw = iw;
        this.dataKey = dataKey;
        // Loads the saved state into iw before any step can run on it.
        InWeboLibManager.fromDisk(context, iw, dataKey);
    }

    public long getPinMode() {
        return InWeboLibManager.getPinMode(getClass(), iw);
    }

    /** 0 when not blocked, else the status the library gives. */
    public long isAccountLocked() {
        return InWeboLibManager.isBlocked(iw);
    }

    public long checkStatus() {
        long res = iw.CheckStatus();
        // The state is saved after the check, as it is after the steps of run.
        InWeboLibManager.toDisk(context, iw, dataKey);
        return res;
    }

    public boolean isDeviceActivate() {
        return InWeboLibManager.userActivationStatus(getClass(), iw);
    }

    /** The OTP given by the last successful online OTP finalization. */
    public String getOnlineOtp() {
        return onlineOtp;
    }

    /** Runs one step and returns the library's result code (0 on success). */
    public long run(ProcessAction action) {
        long res;
        // Branches are tested in this order. Any action not matched earlier is cast to
        // UnlockFinalize in the last branch.
        if (action instanceof ProcessAction.ActivateStart) {
            res = iw.ActivationStart(((ProcessAction.ActivateStart) action).getCode());
        } else if (action instanceof ProcessAction.ActivateFinalize) {
            ProcessAction.ActivateFinalize finalize = (ProcessAction.ActivateFinalize) action;
            res = iw.ActivationFinalize(finalize.getCode(), finalize.getPin(), finalize.getDeviceName());
        } else if (action instanceof ProcessAction.OnlineOTPStart) {
            // Returns at once without the toDisk at the end. Storage for this step goes through
            // the InWeboLibManager call, which is given dataKey.
            return InWeboLibManager.onlineOtpStart(getClass(), context, iw, 0, dataKey);
        } else if (action instanceof ProcessAction.OnlineOTPFinalize) {
            res = InWeboLibManager.onlineOtpFinalize(getClass(), context, iw, 0, ((ProcessAction.OnlineOTPFinalize) action).getPin(), dataKey);
            if (res == 0) {
                // Read only when the result is 0, so a failed finalize keeps the previous OTP.
                onlineOtp = iw.OnlineOtpGet();
            }
            return res;
        } else if (action instanceof ProcessAction.ChangePin) {
            ProcessAction.ChangePin change = (ProcessAction.ChangePin) action;
            // A PIN change takes two library calls. The finalize runs only if the start returned
            // 0; otherwise the start's code is returned.
            res = iw.PwdUpdateStart();
            if (res == 0) {
                res = iw.PwdUpdateFinalize(change.getOldPin(), change.getNewPin());
            }
        } else if (action instanceof ProcessAction.SynchronizeStart) {
            return InWeboLibManager.synchronizeStart(context, iw, dataKey);
        } else if (action instanceof ProcessAction.SynchronizeFinalize) {
            return InWeboLibManager.synchronizeFinalize(context, iw, ((ProcessAction.SynchronizeFinalize) action).getPin(), dataKey);
        } else if (action instanceof ProcessAction.UnlockStart) {
            res = iw.UnlockStart();
        } else {
            ProcessAction.UnlockFinalize unlock = (ProcessAction.UnlockFinalize) action;
            res = iw.UnlockFinalize(unlock.getCode(), unlock.getPin());
        }
        // Reached by the activation, PIN change and unlock steps. The state is saved whatever the
        // result code.
        InWeboLibManager.toDisk(context, iw, dataKey);
        return res;
    }
}
