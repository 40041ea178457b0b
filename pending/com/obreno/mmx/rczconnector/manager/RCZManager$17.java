package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for a single horn request. Results reach the command callback from access$1600
 * under that request's correlation id.
 */
class RCZManager$17 implements RCZTokenCallback {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final /* synthetic */ HornRemoteRequest val$hornRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    RCZManager$17(RCZManager this$0, HornRemoteRequest hornRemoteRequest) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$0 = this$0;
        this.val$hornRemoteRequest = hornRemoteRequest;
        $jacocoInit[0] = true;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        boolean[] $jacocoInit = $jacocoInit();
        // The token and horn topic must be set before the request is stored on RCZManager and
        // given to access$1500.
        this.val$hornRemoteRequest.setAccessToken(tokenRcz);
        $jacocoInit[1] = true;
        this.val$hornRemoteRequest.setTopic(RCZManager.access$1300(this.this$0).getString(R.string.resource_horn));
        $jacocoInit[2] = true;
        // The request is stored, then its message, both before access$1500 runs.
        RCZManager.access$302(this.this$0, this.val$hornRemoteRequest);
        $jacocoInit[3] = true;
        RCZManager.access$1402(this.this$0, this.val$hornRemoteRequest.getMessage());
        $jacocoInit[4] = true;
        RCZManager.access$1500(this.this$0, this.val$hornRemoteRequest);
        $jacocoInit[5] = true;
        // Success is signalled only after access$1500 returns. If no command callback is set,
        // nothing is reported.
        if (RCZManager.access$1600(this.this$0) == null) {
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
            RCZManager.access$1600(this.this$0).onSuccess(this.val$hornRemoteRequest.getCorrelationId());
            $jacocoInit[8] = true;
        }
        $jacocoInit[9] = true;
    }

    public void onRCZTokenError(HUTError error) {
        boolean[] $jacocoInit = $jacocoInit();
        if (RCZManager.access$1600(this.this$0) == null) {
            $jacocoInit[10] = true;
        } else {
            $jacocoInit[11] = true;
            // toRCZError converts the HUTError so the command callback always receives an
            // RCZError.
            RCZManager.access$1600(this.this$0).onFailure(this.val$hornRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
            $jacocoInit[12] = true;
        }
        $jacocoInit[13] = true;
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // Without a command callback, no OTP prompt is shown and the request stops here.
        if (RCZManager.access$1600(this.this$0) == null) {
            $jacocoInit[14] = true;
        } else {
            $jacocoInit[15] = true;
            // The wrapper points back to this callback, so OTP outcomes use this horn request's
            // correlation id.
            RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManager$17$1(this));
            $jacocoInit[16] = true;
        }
        $jacocoInit[17] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // 18 probes for indices 0 to 17.
        boolean[] probes = Offline.getProbes(-745666324548099767L, "com/obreno/mmx/rczconnector/manager/RCZManager$17", 18);
        $jacocoData = probes;
        return probes;
    }
}
