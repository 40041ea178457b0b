/*
 * Coordinates the inWebo flows of one tool. It builds the IW object, its InWeboIO and DataLoader,
 * and keeps the handler objects plus the codes and PINs that steps need between calls. process
 * runs each step on a single background thread and posts the result to the main thread, where the
 * handler receives onSuccess or, through toError, onFailure. Online OTPs are further serialized: a
 * start requested while one is under way is queued, and endOtp resumes it once the current OTP
 * ends.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inwebo.iwlib.IW;
import com.peldeto.mmx.authentication.strongauth.enums.InWeboEnum;
import com.peldeto.mmx.authentication.strongauth.enums.SAError;
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback;
import com.peldeto.mmx.authentication.strongauth.manager.InWeboLibManager;
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the state of the inWebo flows (codes, PINs, the handler of each step) and runs their steps
 * one at a time off the main thread; each outcome is delivered on the main thread.
 */
public class InWeboManager {

    private final Context context;
    private final DataLoader dataLoader;
    private final InWeboIO inWeboIO;
    /**
     * With one worker thread, steps run in submission order and never two at once on the shared IW
     * object.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Results are posted here so that handlers run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the handlers of OTP starts that arrived while another OTP was under way, in arrival
     * order. It is also the lock taken whenever the two flags below are set.
     */
    private final ArrayDeque<HandlerCallback<?>> waitingOtps = new ArrayDeque<>();
    /**
     * True from the moment an OTP start is accepted until endOtp runs, whether the OTP ends on the
     * start's failure or after its finalize.
     */
    private boolean otpUnderWay;
    /**
     * Set when a finalize is submitted for the current OTP. It keeps the start's own result from
     * ending an OTP whose handler went on to a finalize.
     */
    private boolean otpFinalizing;

    /**
     * Values carried between steps of a flow. StrongAuthManager sets them before submitting a
     * step, and they are read back through the getters. Each holds an empty string until it is
     * set.
     */
    private String currentCode = "";
    private String currentPin = "";
    private String newPin = "";
    private String oldPin = "";

    private ActivateStartCallback activateStart;
    private ActivateFinalizeCallback activateFinalize;
    private OnlineOtpWithPinCallback onlineOTPWithPin;
    private ChangePinEndCallback changePinEnd;
    private SynchronizeStartCallback synchronizeStart;
    private SynchronizeFinalizeCallback synchronizeFinalize;
    private UnlockStartCallback unlockStart;
    private UnlockEndCallback unlockEnd;

    public InWeboManager(Context context, String serverUrl, String macId, String dataKey) {
        this.context = context;
        // The server URL and MAC id are set on the library object before InWeboIO loads the saved
        // state into it.
        IW iw = new IW();
        iw.WsServerSet(serverUrl);
        iw.MacidSet(macId);
        this.inWeboIO = new InWeboIO(context, iw, dataKey);
        this.dataLoader = new DataLoader(context, dataKey);
        // The first handlers come from the same reset methods used later. The unlock handlers have
        // no reset method and are kept for the manager's whole life.
        reInitializeActivationInstance();
        reInitializeOtpOnlineInstance();
        reInitializeResetPwdInstance();
        unlockStart = new UnlockStartCallback(this);
        unlockEnd = new UnlockEndCallback(this);
    }

    /**
     * Runs the step in the background, then reports its result to the handler on the main thread. An online OTP
     * (its start, then the finalize that the start's handler asks for) ends on the one onlineOTPWithPin handler, so
     * a start asked for while another OTP is under way waits until that one has ended.
     */
    public void process(final ProcessAction action, final HandlerCallback<?> handler) {
        synchronized (waitingOtps) {
            // Compared by identity because OnlineOTPStart is a single instance, while a finalize
            // is a new object each time and so needs instanceof.
            if (action == ProcessAction.OnlineOTPStart.INSTANCE) {
                if (otpUnderWay) {
                    // Only the handler is queued, since a queued action is always the start. It
                    // runs when endOtp polls it.
                    waitingOtps.add(handler);
                    return;
                }
                otpUnderWay = true;
                // Cleared for the new OTP, so a finalize flag left by the previous OTP cannot stop
                // this start from ending it.
                otpFinalizing = false;
            } else if (action instanceof ProcessAction.OnlineOTPFinalize) {
                otpFinalizing = true;
            }
        }
        executor.execute(() -> {
            // Runs on the worker thread. The result is the library code, and 0 means success.
            final long result = inWeboIO.run(action);
            mainHandler.post(() -> {
                if (result == 0) {
                    // The handler runs before the check below, so a finalize it submits here has
                    // already set otpFinalizing by then.
                    handler.onSuccess();
                } else {
                    handler.onFailure(toError(result));
                }
                // The OTP ends after its finalize, or after a start whose handler did not go on to
                // a finalize, such as a failed start. For example, a start succeeds and its
                // handler submits a finalize, which sets otpFinalizing; the start's result then
                // leaves the OTP open, and the finalize's result ends it.
                if (action instanceof ProcessAction.OnlineOTPFinalize || action == ProcessAction.OnlineOTPStart.INSTANCE && !otpFinalizing) {
                    endOtp();
                }
            });
        });
    }

    /** The OTP under way has ended: the next start that waited for it goes on. */
    private void endOtp() {
        HandlerCallback<?> next;
        synchronized (waitingOtps) {
            otpUnderWay = false;
            // The flag is cleared and the next handler taken under the lock, then process is
            // called outside it. process takes the lock again and marks the queued start as under
            // way.
            next = waitingOtps.poll();
        }
        if (next != null) {
            process(ProcessAction.OnlineOTPStart.INSTANCE, next);
        }
    }

    private SAError toError(long result) {
        // A null here means the code has no constant, and it is reported as UnknownError with the
        // library's message for that code.
        InWeboEnum code = InWeboEnum.Companion.fromCode(result);
        if (code == null) {
            return new SAError.UnknownError(InWeboLibManager.getError(getClass(), context, result));
        }
        switch (code) {
            case NETWORK_UNREACHEABLE:
                return SAError.NetworkProblem.INSTANCE;
            case TIMEOUT:
                return SAError.Timeout.INSTANCE;
            case CODE_INVALID:
                return SAError.InvalidActivationCode.INSTANCE;
            case ACCESS_REFUSED:
            // Both refusal codes, 4 and 15, give the same error.
            case ACCESS_DENIED:
                return SAError.InWeboRefusedAccess.INSTANCE;
            case VERSION_INVALID:
                return SAError.InWeboVersionError.INSTANCE;
            case BLOCKED:
                return SAError.InWeboBlockedAccount.INSTANCE;
            case NO_DEVICE:
                return SAError.InWeboNotActivate.INSTANCE;
            case NO_SERVICE:
                return SAError.InWeboUnavailableService.INSTANCE;
            case SAME_PIN:
                return SAError.InWeboNewPinSameOld.INSTANCE;
            case SYNC_FAILED:
                return SAError.InWeboFailedSync.INSTANCE;
            case FORBIDDEN:
                return SAError.InWeboForbidden.INSTANCE;
            // SN_INVALID and MAX_TOOLS land here. OK does not come from process, because only
            // nonzero results are passed to toError.
            default:
                return new SAError.UnknownError(InWeboLibManager.getError(getClass(), context, result));
        }
    }

    /** Fresh activation handlers: a listener of an earlier attempt is no longer called. */
    public void reInitializeActivationInstance() {
        activateStart = new ActivateStartCallback(this);
        activateFinalize = new ActivateFinalizeCallback(this);
    }

    public void reInitializeOtpOnlineInstance() {
        // The old handler is dropped from this manager, but a step already submitted keeps the
        // handler it was given.
        onlineOTPWithPin = new OnlineOtpWithPinCallback(this);
    }

    /** Fresh handlers for the change-PIN chain. */
    public void reInitializeResetPwdInstance() {
        changePinEnd = new ChangePinEndCallback(this);
        synchronizeStart = new SynchronizeStartCallback(this);
        synchronizeFinalize = new SynchronizeFinalizeCallback(this);
    }

    public DataLoader getDataLoader() {
        return dataLoader;
    }

    public InWeboIO getInWeboIO() {
        return inWeboIO;
    }

    public String getOnlineOtp() {
        // Delegates to InWeboIO, so it returns the OTP of the last successful finalize, or an
        // empty string before one.
        return inWeboIO.getOnlineOtp();
    }

    public String getCurrentCode() {
        return currentCode;
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public String getCurrentPin() {
        return currentPin;
    }

    public void setCurrentPin(String currentPin) {
        this.currentPin = currentPin;
    }

    public String getNewPin() {
        return newPin;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public String getOldPin() {
        return oldPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    public ActivateStartCallback getActivateStart() {
        return activateStart;
    }

    public ActivateFinalizeCallback getActivateFinalize() {
        return activateFinalize;
    }

    public OnlineOtpWithPinCallback getOnlineOTPWithPin() {
        return onlineOTPWithPin;
    }

    public ChangePinEndCallback getChangePinEnd() {
        return changePinEnd;
    }

    public SynchronizeStartCallback getSynchronizeStart() {
        return synchronizeStart;
    }

    public SynchronizeFinalizeCallback getSynchronizeFinalize() {
        return synchronizeFinalize;
    }

    public UnlockStartCallback getUnlockStart() {
        return unlockStart;
    }

    public UnlockEndCallback getUnlockEnd() {
        return unlockEnd;
    }
}
