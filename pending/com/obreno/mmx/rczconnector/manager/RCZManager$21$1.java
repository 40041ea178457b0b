package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * OTP answer for the log sending in RCZManager$21.
 */
class RCZManager$21$1 implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager$21 this$1;

    RCZManager$21$1(RCZManager$21 outer) {
        boolean[] probes = $jacocoInit();
        this.this$1 = outer;
        probes[0] = true;
    }

    /**
     * The OTP is passed to sendWarningCommand on the manager.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        boolean[] probes = $jacocoInit();
        this.this$1.rczManager.sendWarningCommand(otp);
        probes[1] = true;
    }

    /**
     * A failure is wrapped as AuthentComponentError and reported under the correlation id captured
     * by RCZManager$21. This happens only when a command callback is set.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        boolean[] probes = $jacocoInit();
        if (RCZManager.access$1600(this.this$1.rczManager) == null) {
            probes[2] = true;
        } else {
            probes[3] = true;
            RCZManager.access$1600(this.this$1.rczManager)
                    .onFailure(this.this$1.val$correlationId, new RCZError.AuthentComponentError(amError));
            probes[4] = true;
        }
        probes[5] = true;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-2095433929323597749L, "com/obreno/mmx/rczconnector/manager/RCZManager$21$1", 6);
            $jacocoData = probes;
        }
        return probes;
    }
}
