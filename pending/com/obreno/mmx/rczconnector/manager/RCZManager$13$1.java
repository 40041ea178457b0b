package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Answers the OTP prompt that RCZManager$13 raises, which only happens for lock. A fresh OTP
 * resends the door command with the same val$action, and an OTP error is reported as a failure.
 */
class RCZManager$13$1 implements RCZNeedOTPCallback {
   private static transient boolean[] $jacocoData;
   final RCZManager$13 this$1;

   RCZManager$13$1(RCZManager$13 outer) {
      this.this$1 = outer;
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   public void onOtpSuccess(String newOtp) {
      boolean[] probes = $jacocoInit();
      // The manager sends a new door request from the OTP. val$doorsRemoteRequest is read here
      // only for its correlation id on error.
      this.this$1.this$0.sendDoorsCommand(newOtp, this.this$1.val$action);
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
         RCZManager.access$1600(this.this$1.this$0).onFailure(this.this$1.val$doorsRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(error));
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
         probes = Offline.getProbes(-7515230624186457727L, "com/obreno/mmx/rczconnector/manager/RCZManager$13$1", 6);
         $jacocoData = probes;
      }

      return probes;
   }
}
