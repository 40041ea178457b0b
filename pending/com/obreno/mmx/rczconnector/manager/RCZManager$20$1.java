package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.utils.ContextExtensionsKt;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback of the connect flow. Every outcome goes to the RCZconnectCallback from
 * access$200, which is used without a null check and so must be set.
 */
class RCZManager$20$1 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager$20 this$1;

    RCZManager$20$1(RCZManager$20 outer) {
        boolean[] probes = $jacocoInit();
        this.this$1 = outer;
        probes[0] = true;
    }

    /**
     * Connectivity is checked after the token arrives and before access$1800 gets it. When
     * offline, NoInternet is reported and the token is not passed on.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        boolean[] probes = $jacocoInit();
        Logger.get().d(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenSuccess", "token received");
        probes[1] = true;
        if (!ContextExtensionsKt.isConnected(RCZManager.access$1300(this.this$1.rczManager))) {
            probes[2] = true;
            RCZconnectCallback callback = RCZManager.access$200(this.this$1.rczManager);
            RCZError.NoInternet noInternet = RCZError.NoInternet.INSTANCE;
            probes[3] = true;
            callback.onError(noInternet);
            probes[4] = true;
            return;
        }
        RCZManager.access$1800(this.this$1.rczManager, rczToken);
        probes[5] = true;
    }

    /**
     * The error is converted once, so the logged text and the reported error describe the same
     * RCZError.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        boolean[] probes = $jacocoInit();
        RCZError rczError = ErrorExtensionsKt.toRCZError(hutError);
        probes[6] = true;
        Logger logger = Logger.get();
        probes[7] = true;
        String errorText = rczError.toString();
        probes[8] = true;
        logger.w(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenError", errorText);
        probes[9] = true;
        RCZconnectCallback callback = RCZManager.access$200(this.this$1.rczManager);
        probes[10] = true;
        callback.onError(rczError);
        probes[11] = true;
    }

    /**
     * The prompt goes to needOTP on the connect callback, and the answer comes back through
     * RCZManager$20$1$1.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] probes = $jacocoInit();
        RCZManager.access$200(this.this$1.rczManager).needOTP(new RCZManager$20$1$1(this));
        probes[12] = true;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-5337451609536623853L, "com/obreno/mmx/rczconnector/manager/RCZManager$20$1", 13);
            $jacocoData = probes;
        }
        return probes;
    }
}
