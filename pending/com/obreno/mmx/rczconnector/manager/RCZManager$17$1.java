package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class RCZManager$17$1 implements RCZNeedOTPCallback {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final /* synthetic */ RCZManager$17 this$1;

    /**
     * Keeps the enclosing token callback so OTP results stay linked to the same horn request.
     */
    RCZManager$17$1(RCZManager$17 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;
    }

    public void onOtpSuccess(String otp) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP is passed back into sendHornCommand. No other state from this attempt is handed
        // over.
        this.this$1.this$0.sendHornCommand(otp);
        $jacocoInit[1] = true;
    }

    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // OTP failures become AuthentComponentError, keyed by the horn request's correlation id.
        // With no command callback set, they are dropped.
        if (RCZManager.access$1600(this.this$1.this$0) == null) {
            $jacocoInit[2] = true;
        } else {
            $jacocoInit[3] = true;
            RCZManager.access$1600(this.this$1.this$0).onFailure(this.this$1.val$hornRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
            $jacocoInit[4] = true;
        }
        $jacocoInit[5] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // 6 probes, one per index from 0 to 5.
        boolean[] probes = Offline.getProbes(7426163014527175670L, "com/obreno/mmx/rczconnector/manager/RCZManager$17$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
