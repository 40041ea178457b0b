package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class RCZManager$15$1 implements RCZNeedOTPCallback {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final /* synthetic */ RCZManager$15 this$1;

    /**
     * Keeps the enclosing token callback so an OTP failure can be reported with its lights
     * request's correlation id.
     */
    RCZManager$15$1(RCZManager$15 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;
    }

    public void onOtpSuccess(String otp) {
        boolean[] $jacocoInit = $jacocoInit();
        // The entered OTP is passed back into sendWarningCommand. No other state from this attempt
        // is passed along.
        this.this$1.this$0.sendWarningCommand(otp);
        $jacocoInit[1] = true;
    }

    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // OTP failures are wrapped as AuthentComponentError. With no command callback registered,
        // nothing is reported.
        if (RCZManager.access$1600(this.this$1.this$0) == null) {
            $jacocoInit[2] = true;
        } else {
            $jacocoInit[3] = true;
            RCZManager.access$1600(this.this$1.this$0).onFailure(this.this$1.val$lightsRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
            $jacocoInit[4] = true;
        }
        $jacocoInit[5] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // 6 probes cover indices 0 to 5.
        boolean[] probes = Offline.getProbes(2880200216763301746L, "com/obreno/mmx/rczconnector/manager/RCZManager$15$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
