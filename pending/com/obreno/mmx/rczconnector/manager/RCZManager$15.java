package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback tied to a single lights request. Results go to the RCZCommandCallback from
 * access$1600, keyed by that request's correlation id.
 */
class RCZManager$15 implements RCZTokenCallback {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final /* synthetic */ LightsRemoteRequest val$lightsRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    RCZManager$15(RCZManager this$0, LightsRemoteRequest lightsRemoteRequest) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$0 = this$0;
        this.val$lightsRemoteRequest = lightsRemoteRequest;
        $jacocoInit[0] = true;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        boolean[] $jacocoInit = $jacocoInit();
        // Token and lights topic are set first, so the request stored on RCZManager and given to
        // access$1500 already carries both.
        this.val$lightsRemoteRequest.setAccessToken(tokenRcz);
        $jacocoInit[1] = true;
        this.val$lightsRemoteRequest.setTopic(RCZManager.access$1300(this.this$0).getString(R.string.resource_lights));
        $jacocoInit[2] = true;
        // The request and its message are handed to RCZManager before access$1500 is called.
        RCZManager.access$302(this.this$0, this.val$lightsRemoteRequest);
        $jacocoInit[3] = true;
        RCZManager.access$1402(this.this$0, this.val$lightsRemoteRequest.getMessage());
        $jacocoInit[4] = true;
        RCZManager.access$1500(this.this$0, this.val$lightsRemoteRequest);
        $jacocoInit[5] = true;
        // Success is reported only once access$1500 has returned. If no command callback is set,
        // no outcome is delivered.
        if (RCZManager.access$1600(this.this$0) == null) {
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
            RCZCommandCallback callback = RCZManager.access$1600(this.this$0);
            $jacocoInit[8] = true;
            String correlationId = this.val$lightsRemoteRequest.getCorrelationId();
            $jacocoInit[9] = true;
            callback.onSuccess(correlationId);
            $jacocoInit[10] = true;
        }
        $jacocoInit[11] = true;
    }

    public void onRCZTokenError(HUTError error) {
        boolean[] $jacocoInit = $jacocoInit();
        if (RCZManager.access$1600(this.this$0) == null) {
            $jacocoInit[12] = true;
        } else {
            $jacocoInit[13] = true;
            // toRCZError turns the HUTError into an RCZError before it is passed to onFailure.
            RCZManager.access$1600(this.this$0).onFailure(this.val$lightsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
            $jacocoInit[14] = true;
        }
        $jacocoInit[15] = true;
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // Without a command callback, no OTP prompt is raised and the request stops here.
        if (RCZManager.access$1600(this.this$0) == null) {
            $jacocoInit[16] = true;
        } else {
            $jacocoInit[17] = true;
            // The wrapper links back to this callback, so OTP results refer to this request's
            // correlation id.
            RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManager$15$1(this));
            $jacocoInit[18] = true;
        }
        $jacocoInit[19] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // 20 probes for indices 0 to 19.
        boolean[] probes = Offline.getProbes(6813513605254431207L, "com/obreno/mmx/rczconnector/manager/RCZManager$15", 20);
        $jacocoData = probes;
        return probes;
    }
}
