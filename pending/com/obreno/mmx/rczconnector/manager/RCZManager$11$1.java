package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Answers the OTP prompt raised by RCZManager$11.onNeedOTP. A fresh OTP restarts the wake-up send,
 * and an OTP error ends the command as a failure.
 */
class RCZManager$11$1 implements RCZNeedOTPCallback {
   private static transient boolean[] $jacocoData;
   final RCZManager$11 this$1;

   RCZManager$11$1(RCZManager$11 outer) {
      this.this$1 = outer;
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   public void onOtpSuccess(String newOtp) {
      boolean[] probes = $jacocoInit();
      // The manager builds and sends a new wake-up request from the OTP. val$wakeUpRemoteRequest
      // is read here only for its correlation id on error.
      this.this$1.this$0.sendWakeUpRemoteRequest(newOtp);
      probes[1] = true;
   }

   @Override
   public void onOtpError(AMError error) {
      boolean[] probes = $jacocoInit();
      // With no access$1600 callback, the OTP error is dropped without any notification.
      if(RCZManager.access$1600(this.this$1.this$0) == null) {
         probes[2] = true;
      } else {
         probes[3] = true;
         RCZManager.access$1600(this.this$1.this$0).onFailure(this.this$1.val$wakeUpRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(error));
         probes[4] = true;
      }

      probes[5] = true;
   }

   /**
    * Fetches the 6 coverage slots once and caches them in $jacocoData for later calls.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if(probes==null){
         probes = Offline.getProbes(-8748982709576467719L, "com/obreno/mmx/rczconnector/manager/RCZManager$11$1", 6);
         $jacocoData = probes;
      }

      return probes;
   }
}
