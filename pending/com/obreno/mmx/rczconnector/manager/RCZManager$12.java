package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.doors.DoorsAction;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for one door request and its action. Token success and OTP prompts are handled
 * for every action, but token errors are reported only for lock.
 */
class RCZManager$12 implements RCZTokenCallback {
   private static transient boolean[] $jacocoData;
   final DoorsAction val$action;
   final DoorsRemoteRequest val$doorsRemoteRequest;
   final RCZManager this$0;

   RCZManager$12(RCZManager manager, DoorsRemoteRequest doorsRemoteRequest, DoorsAction action) {
      this.this$0 = manager;
      this.val$doorsRemoteRequest = doorsRemoteRequest;
      this.val$action = action;
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   public void onRCZTokenSuccess(String tokenRcz) {
      boolean[] probes = $jacocoInit();
      // The token and topic must be on the request before access$302 and access$1500 receive it,
      // so both see the finished request.
      this.val$doorsRemoteRequest.setAccessToken(tokenRcz);
      probes[1] = true;
      String topic = RCZManager.access$1300(this.this$0).getString(R.string.resource_doors);
      this.val$doorsRemoteRequest.setTopic(topic);
      probes[2] = true;
      RCZManager.access$302(this.this$0, this.val$doorsRemoteRequest);
      probes[3] = true;
      RCZManager.access$1402(this.this$0, this.val$doorsRemoteRequest.getMessage());
      probes[4] = true;
      // onSuccess is only reached after this call returns. If it throws, no success is reported.
      RCZManager.access$1500(this.this$0, this.val$doorsRemoteRequest);
      probes[5] = true;
      if(RCZManager.access$1600(this.this$0) == null) {
         probes[6] = true;
      } else {
         probes[7] = true;
         RCZCommandCallback callback = RCZManager.access$1600(this.this$0);
         DoorsRemoteRequest sentRequest = this.val$doorsRemoteRequest;
         probes[8] = true;
         String correlationId = sentRequest.getCorrelationId();
         probes[9] = true;
         callback.onSuccess(correlationId);
         probes[10] = true;
      }

      probes[11] = true;
   }

   @Override
   public void onRCZTokenError(HUTError error) {
      boolean[] probes = $jacocoInit();
      // Only a lock action reports a token error. For any other action the error ends here with no
      // callback, so the caller never hears about it.
      if(this.val$action != DoorsAction.lock) {
         probes[12] = true;
      } else {
         probes[13] = true;
         if(RCZManager.access$1600(this.this$0) == null) {
            probes[14] = true;
         } else {
            probes[15] = true;
            RCZManager.access$1600(this.this$0).onFailure(this.val$doorsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
            probes[16] = true;
         }
      }

      probes[17] = true;
   }

   @Override
   public void onNeedOTP(RCZNeedOTPCallback listener) {
      boolean[] probes = $jacocoInit();
      // Lock gets RCZManager$12$1 and every other action gets RCZManager$12$2. Both resend the
      // door command with val$action once an OTP arrives.
      if(this.val$action == DoorsAction.lock) {
         probes[18] = true;
         if(RCZManager.access$1600(this.this$0) == null) {
            probes[19] = true;
         } else {
            probes[20] = true;
            RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManager$12$1(this));
            probes[21] = true;
         }
      } else if(RCZManager.access$1600(this.this$0) == null) {
         probes[22] = true;
      } else {
         probes[23] = true;
         RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManager$12$2(this));
         probes[24] = true;
      }

      probes[25] = true;
   }

   /**
    * 26 slots cover probe indices 0 to 25.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if(probes==null){
         probes = Offline.getProbes(5925040135984910500L, "com/obreno/mmx/rczconnector/manager/RCZManager$12", 26);
         $jacocoData = probes;
      }

      return probes;
   }
}
