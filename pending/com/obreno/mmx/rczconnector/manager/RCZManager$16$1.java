package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class RCZManager$16$1 implements RCZNeedOTPCallback {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final /* synthetic */ RCZManager$16 this$1;

    /**
     * Keeps the enclosing token callback so an OTP result can be tied to its horn request.
     */
    RCZManager$16$1(RCZManager$16 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;
    }

    public void onOtpSuccess(String otp) {
        boolean[] $jacocoInit = $jacocoInit();
        // The entered OTP is passed back into sendHornCommand. Nothing else from this attempt is
        // reused.
        this.this$1.this$0.sendHornCommand(otp);
        $jacocoInit[1] = true;
    }

    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // An OTP failure is reported as AuthentComponentError under the horn request's correlation
        // id. It is dropped when no command callback is set.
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
        // 6 probes, indices 0 to 5.
        boolean[] probes = Offline.getProbes(-5908214882157362617L, "com/obreno/mmx/rczconnector/manager/RCZManager$16$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
