package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * OTP answer for RCZManager$19. It reads the request and programs captured by that outer callback.
 */
class RCZManager$19$1 implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager$19 this$1;

    RCZManager$19$1(RCZManager$19 outer) {
        boolean[] probes = $jacocoInit();
        this.this$1 = outer;
        probes[0] = true;
    }

    /**
     * The OTP and the captured programs go to sendStartPrecondRemoteRequestWithPrograms, which
     * starts the send again with them.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        boolean[] probes = $jacocoInit();
        this.this$1.rczManager.sendStartPrecondRemoteRequestWithPrograms(otp, this.this$1.val$programs);
        probes[1] = true;
    }

    /**
     * An OTP failure is wrapped as AuthentComponentError and reported under the outer request's
     * correlation id, only when a command callback is set.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        boolean[] probes = $jacocoInit();
        if (RCZManager.access$1600(this.this$1.rczManager) == null) {
            probes[2] = true;
        } else {
            probes[3] = true;
            RCZManager.access$1600(this.this$1.rczManager)
                    .onFailure(this.this$1.val$preconditioningRemoteRequest.getCorrelationId(),
                    new RCZError.AuthentComponentError(amError));
            probes[4] = true;
        }
        probes[5] = true;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(4361325299783567992L, "com/obreno/mmx/rczconnector/manager/RCZManager$19$1", 6);
            $jacocoData = probes;
        }
        return probes;
    }
}
