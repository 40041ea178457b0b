package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback built with an otp, so a need-OTP request is answered directly instead of reaching
 * the listener.
 */
class RCZManager$25 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;
    final String otp;

    RCZManager$25(RCZManager rczManager, String otp) {
        boolean[] probes = $jacocoInit();
        this.rczManager = rczManager;
        this.otp = otp;
        probes[0] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String token) {
        boolean[] probes = $jacocoInit();
        // Success leads straight to access$1800; unlike RCZManager$22, no connectivity check comes
        // first.
        RCZManager.access$1800(this.rczManager, token);
        probes[1] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        boolean[] probes = $jacocoInit();
        Logger logger = Logger.get();
        Class cls = RCZManager.class;
        probes[2] = true;
        // The log gets the raw HUTError text, while the listener receives the converted RCZError.
        String errorText = hutError.toString();
        probes[3] = true;
        logger.w(cls, "RCZConnector", "fetchRZCTokenWithOtp.onRCZTokenError", errorText);
        probes[4] = true;
        RCZManager.access$200(this.rczManager).onError(ErrorExtensionsKt.toRCZError(hutError));
        probes[5] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
        boolean[] probes = $jacocoInit();
        // Every need-OTP request is answered with the same stored otp.
        otpCallback.onOtpSuccess(this.otp);
        probes[6] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(3028218180865108914L, "com/obreno/mmx/rczconnector/manager/RCZManager$25", 7);
            $jacocoData = probes;
        }
        return probes;
    }
}
