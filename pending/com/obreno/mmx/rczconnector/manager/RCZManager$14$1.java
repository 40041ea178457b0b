package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class RCZManager$14$1 implements RCZNeedOTPCallback {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final /* synthetic */ RCZManager$14 this$1;

    /**
     * Holds the enclosing token callback so the OTP outcome can reach the same lights request and
     * its correlation id.
     */
    RCZManager$14$1(RCZManager$14 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;
    }

    public void onOtpSuccess(String otp) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP the user entered is passed back into sendWarningCommand. Nothing from the
        // earlier attempt is handed over here.
        this.this$1.this$0.sendWarningCommand(otp);
        $jacocoInit[1] = true;
    }

    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // An OTP failure becomes an AuthentComponentError under the request's correlation id. If
        // no command callback is set, it is dropped silently.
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
        // 6 probes, one for each index from 0 to 5 set in this class.
        boolean[] probes = Offline.getProbes(3831215545053438902L, "com/obreno/mmx/rczconnector/manager/RCZManager$14$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
