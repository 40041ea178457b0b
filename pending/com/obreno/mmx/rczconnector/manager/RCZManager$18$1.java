package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class RCZManager$18$1 implements RCZNeedOTPCallback {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final /* synthetic */ RCZManager$18 this$1;

    /**
     * Keeps the enclosing callback, which supplies both the programs and the preconditioning
     * request.
     */
    RCZManager$18$1(RCZManager$18 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;
    }

    public void onOtpSuccess(String otp) {
        boolean[] $jacocoInit = $jacocoInit();
        // The request is resent with the OTP and the same programs the enclosing callback
        // captured. The programs list is not rebuilt here.
        this.this$1.this$0.sendStartPrecondRemoteRequestWithPrograms(otp, this.this$1.val$programs);
        $jacocoInit[1] = true;
    }

    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // OTP failure is reported as AuthentComponentError under the preconditioning request's
        // correlation id. With no command callback, it is dropped.
        if (RCZManager.access$1600(this.this$1.this$0) == null) {
            $jacocoInit[2] = true;
        } else {
            $jacocoInit[3] = true;
            RCZManager.access$1600(this.this$1.this$0).onFailure(this.this$1.val$preconditioningRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
            $jacocoInit[4] = true;
        }
        $jacocoInit[5] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // 6 probes, matching indices 0 to 5.
        boolean[] probes = Offline.getProbes(-1544792952203480373L, "com/obreno/mmx/rczconnector/manager/RCZManager$18$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
