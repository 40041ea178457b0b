package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Objects;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for a retried remote request. Every outcome first passes false to access$2602.
 * The request in access$300 is resent on success and discarded on error or on an OTP demand.
 */
class RCZManager$24 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;

    RCZManager$24(RCZManager rczManager) {
        boolean[] probes = $jacocoInit();
        this.rczManager = rczManager;
        probes[0] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String token) {
        boolean[] probes = $jacocoInit();
        RCZManager.access$2602(this.rczManager, false);
        probes[1] = true;
        // Both maps are keyed by the current correlation ID. Their entries must be removed before
        // updateCorrelationId replaces it, or the old key is lost.
        RCZManager.access$2700(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
        probes[2] = true;
        RCZManager.access$1000(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
        probes[3] = true;
        // The new token replaces the old one, and the message is cleared before the request is
        // resent.
        RCZManager.access$300(this.rczManager).setAccessToken(token);
        probes[4] = true;
        RCZManager.access$300(this.rczManager).setMessage(null);
        probes[5] = true;
        // The resent request gets a fresh correlation ID, and onSuccess reports that new ID.
        RCZManager.access$300(this.rczManager).updateCorrelationId();
        probes[6] = true;
        Logger.get().d(RCZManager.class, "RCZConnector", "retrySendRemoteRequest", "remote request to retry:" + RCZManager.access$300(this.rczManager));
        probes[7] = true;
        RCZManager.access$1500(this.rczManager, RCZManager.access$300(this.rczManager));
        probes[8] = true;
        // Without a callback from access$1600 the request is still resent; it is just not
        // reported.
        if (RCZManager.access$1600(this.rczManager) == null) {
            probes[9] = true;
        } else {
            probes[10] = true;
            RCZCommandCallback callback = RCZManager.access$1600(this.rczManager);
            probes[11] = true;
            String correlationId = RCZManager.access$300(this.rczManager).getCorrelationId();
            probes[12] = true;
            callback.onSuccess(correlationId);
            probes[13] = true;
        }
        probes[14] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        boolean[] probes = $jacocoInit();
        RCZManager.access$2602(this.rczManager, false);
        probes[15] = true;
        // With an entry for this correlation ID, the pending callback fails once with the
        // converted HUTError and is removed. Without one, nothing is reported.
        if (!RCZManager.access$1000(this.rczManager).containsKey(RCZManager.access$300(this.rczManager).getCorrelationId())) {
            probes[16] = true;
        } else {
            probes[17] = true;
            RCZCommandCallback pendingCallback = (RCZCommandCallback) RCZManager.access$1000(this.rczManager).get(RCZManager.access$300(this.rczManager).getCorrelationId());
            // A key mapped to null throws NullPointerException here rather than at onFailure.
            Objects.requireNonNull(pendingCallback);
            RCZCommandCallback command = pendingCallback;
            probes[18] = true;
            command.onFailure(RCZManager.access$300(this.rczManager).getCorrelationId(), ErrorExtensionsKt.toRCZError(hutError));
            probes[19] = true;
            RCZManager.access$1000(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
            probes[20] = true;
        }
        // Given null only after the failure report, because that report reads the correlation ID
        // through access$300.
        RCZManager.access$302(this.rczManager, null);
        probes[21] = true;
        RCZManager.access$1402(this.rczManager, null);
        probes[22] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
        boolean[] probes = $jacocoInit();
        RCZManager.access$2602(this.rczManager, false);
        probes[23] = true;
        if (!RCZManager.access$1000(this.rczManager).containsKey(RCZManager.access$300(this.rczManager).getCorrelationId())) {
            probes[24] = true;
        } else {
            probes[25] = true;
            RCZCommandCallback pendingCallback = (RCZCommandCallback) RCZManager.access$1000(this.rczManager).get(RCZManager.access$300(this.rczManager).getCorrelationId());
            Objects.requireNonNull(pendingCallback);
            RCZCommandCallback command = pendingCallback;
            probes[26] = true;
            // The OTP demand is not answered. The pending command fails with
            // RCZError.NeedStrongAuth instead.
            command.onFailure(RCZManager.access$300(this.rczManager).getCorrelationId(), RCZError.NeedStrongAuth.INSTANCE);
            probes[27] = true;
            RCZManager.access$1000(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
            probes[28] = true;
        }
        // Unlike the error path, this path also drops the access$2700 entry for the ID.
        if (!RCZManager.access$2700(this.rczManager).containsKey(RCZManager.access$300(this.rczManager).getCorrelationId())) {
            probes[29] = true;
        } else {
            probes[30] = true;
            RCZManager.access$2700(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
            probes[31] = true;
        }
        // Cleared last, since every check above reads the correlation ID through access$300.
        RCZManager.access$302(this.rczManager, null);
        probes[32] = true;
        RCZManager.access$1402(this.rczManager, null);
        probes[33] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(2642517870709295255L, "com/obreno/mmx/rczconnector/manager/RCZManager$24", 34);
            $jacocoData = probes;
        }
        return probes;
    }
}
