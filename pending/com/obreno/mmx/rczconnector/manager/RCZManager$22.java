package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.utils.ContextExtensionsKt;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for getRCZToken. Each outcome ends in one call to the object from access$200 (an
 * error or a need-OTP request), or in handing the token to access$1800.
 */
class RCZManager$22 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;

    RCZManager$22(RCZManager rczManager) {
        boolean[] probes = $jacocoInit();
        this.rczManager = rczManager;
        probes[0] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String token) {
        boolean[] probes = $jacocoInit();
        Logger logger = Logger.get();
        Class cls = RCZManager.class;
        logger.d(cls, "RCZConnector", "getRCZToken::onRCZTokenSuccess", "token received");
        probes[1] = true;
        // With no connection reported for the context from access$1300, the token is dropped. The
        // listener gets RCZError.NoInternet, and the return skips access$1800.
        if (!ContextExtensionsKt.isConnected(RCZManager.access$1300(this.rczManager))) {
            probes[2] = true;
            RCZError noInternet = RCZError.NoInternet.INSTANCE;
            probes[3] = true;
            RCZManager.access$200(this.rczManager).onError(noInternet);
            probes[4] = true;
            return;
        }
        RCZManager.access$1800(this.rczManager, token);
        probes[5] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        boolean[] probes = $jacocoInit();
        // Converted once, so the logged text and the reported error come from the same RCZError.
        RCZError error = ErrorExtensionsKt.toRCZError(hutError);
        probes[6] = true;
        Logger logger = Logger.get();
        Class cls = RCZManager.class;
        probes[7] = true;
        String errorText = error.toString();
        probes[8] = true;
        logger.w(cls, "RCZConnector", "getRCZToken::onRCZTokenError", errorText);
        probes[9] = true;
        probes[10] = true;
        RCZManager.access$200(this.rczManager).onError(error);
        probes[11] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
        boolean[] probes = $jacocoInit();
        // The OTP request goes to the listener. Its answer comes back through RCZManager$22$1,
        // which holds this callback to reach rczManager.
        RCZManager.access$200(this.rczManager).needOTP(new RCZManager$22$1(this));
        probes[12] = true;
    }

    /**
     * The coverage probe array (13 flags) is fetched once and cached in $jacocoData. Later calls
     * return the cached array.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(401183960844661313L, "com/obreno/mmx/rczconnector/manager/RCZManager$22", 13);
            $jacocoData = probes;
        }
        return probes;
    }
}
