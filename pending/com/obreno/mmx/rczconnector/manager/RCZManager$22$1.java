package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Answers the OTP request raised by RCZManager$22. Both outcomes reach the manager through the
 * parent's rczManager field.
 */
class RCZManager$22$1 implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager$22 parentCallback;

    RCZManager$22$1(RCZManager$22 parentCallback) {
        boolean[] probes = $jacocoInit();
        this.parentCallback = parentCallback;
        probes[0] = true;
    }

    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otpValue) {
        boolean[] probes = $jacocoInit();
        // The OTP value is passed unchanged to access$500 on that same manager.
        RCZManager.access$500(this.parentCallback.rczManager, otpValue);
        probes[1] = true;
    }

    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError authError) {
        boolean[] probes = $jacocoInit();
        // An authentication failure is wrapped in RCZError.AuthentComponentError, so the listener
        // receives it through the same onError path as other failures.
        RCZManager.access$200(this.parentCallback.rczManager).onError(new RCZError.AuthentComponentError(authError));
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-6411121725670149420L, "com/obreno/mmx/rczconnector/manager/RCZManager$22$1", 3);
            $jacocoData = probes;
        }
        return probes;
    }
}
