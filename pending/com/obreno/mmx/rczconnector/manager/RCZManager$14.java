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
 * Token callback bound to one lights request. Every outcome is reported to the RCZCommandCallback
 * from access$1600 under that request's correlation id.
 */
class RCZManager$14 implements RCZTokenCallback {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final /* synthetic */ LightsRemoteRequest val$lightsRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    RCZManager$14(RCZManager this$0, LightsRemoteRequest lightsRemoteRequest) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$0 = this$0;
        this.val$lightsRemoteRequest = lightsRemoteRequest;
        $jacocoInit[0] = true;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        boolean[] $jacocoInit = $jacocoInit();
        // The token and the lights topic must be on the request before it is handed to RCZManager
        // below. Otherwise the stored request and access$1500 would see it without them.
        this.val$lightsRemoteRequest.setAccessToken(tokenRcz);
        $jacocoInit[1] = true;
        this.val$lightsRemoteRequest.setTopic(RCZManager.access$1300(this.this$0).getString(R.string.resource_lights));
        $jacocoInit[2] = true;
        // The request is stored, then its message, both before access$1500 runs with the same
        // request.
        RCZManager.access$302(this.this$0, this.val$lightsRemoteRequest);
        $jacocoInit[3] = true;
        RCZManager.access$1402(this.this$0, this.val$lightsRemoteRequest.getMessage());
        $jacocoInit[4] = true;
        RCZManager.access$1500(this.this$0, this.val$lightsRemoteRequest);
        $jacocoInit[5] = true;
        // onSuccess is only reached after access$1500 has returned. If no command callback is
        // registered, the outcome goes unreported.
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
            // The HUTError is converted by toRCZError, so callers only ever receive RCZError
            // values.
            RCZManager.access$1600(this.this$0).onFailure(this.val$lightsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
            $jacocoInit[14] = true;
        }
        $jacocoInit[15] = true;
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // An OTP prompt needs the command callback. Without one, the request ends here with no
        // further call.
        if (RCZManager.access$1600(this.this$0) == null) {
            $jacocoInit[16] = true;
        } else {
            $jacocoInit[17] = true;
            // The wrapper keeps a link back to this callback, so a later OTP error carries this
            // request's correlation id.
            RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManager$14$1(this));
            $jacocoInit[18] = true;
        }
        $jacocoInit[19] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // 20 probes, matching indices 0 to 19.
        boolean[] probes = Offline.getProbes(7475432547859408769L, "com/obreno/mmx/rczconnector/manager/RCZManager$14", 20);
        $jacocoData = probes;
        return probes;
    }
}
