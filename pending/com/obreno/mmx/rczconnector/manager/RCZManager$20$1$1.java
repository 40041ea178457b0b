package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * OTP answer for the connect flow started in RCZManager$20. It reaches the manager through both
 * outer callbacks.
 */
class RCZManager$20$1$1 implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager$20$1 this$2;

    RCZManager$20$1$1(RCZManager$20$1 outer) {
        boolean[] probes = $jacocoInit();
        this.this$2 = outer;
        probes[0] = true;
    }

    /**
     * The OTP is handed to access$500 on that manager.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        boolean[] probes = $jacocoInit();
        RCZManager.access$500(this.this$2.this$1.rczManager, otp);
        probes[1] = true;
    }

    /**
     * An OTP failure ends the connect flow. It is wrapped as AuthentComponentError and sent to
     * onError with no null check, so the callback from access$200 must be set.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        boolean[] probes = $jacocoInit();
        RCZManager.access$200(this.this$2.this$1.rczManager).onError(new RCZError.AuthentComponentError(amError));
        probes[2] = true;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-7788417912331254716L, "com/obreno/mmx/rczconnector/manager/RCZManager$20$1$1", 3);
            $jacocoData = probes;
        }
        return probes;
    }
}
