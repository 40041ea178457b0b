package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for a single wake-up request. Every outcome goes to the access$1600 callback
 * under that request's correlation id.
 */
class RCZManager$11 implements RCZTokenCallback {
   private static transient boolean[] $jacocoData;
   final WakeUpRemoteRequest val$wakeUpRemoteRequest;
   final RCZManager this$0;

   RCZManager$11(RCZManager manager, WakeUpRemoteRequest wakeUpRemoteRequest) {
      this.this$0 = manager;
      this.val$wakeUpRemoteRequest = wakeUpRemoteRequest;
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   public void onRCZTokenSuccess(String tokenRcz) {
      boolean[] probes = $jacocoInit();
      // The token and topic must be set before access$302 and access$1500 are handed the request.
      // Moving these lines below them would pass an incomplete request.
      this.val$wakeUpRemoteRequest.setAccessToken(tokenRcz);
      WakeUpRemoteRequest request = this.val$wakeUpRemoteRequest;
      RCZManager manager = this.this$0;
      probes[1] = true;
      String topic = RCZManager.access$1300(manager).getString(R.string.resource_wake_up);
      request.setTopic(topic);
      probes[2] = true;
      RCZManager.access$302(this.this$0, this.val$wakeUpRemoteRequest);
      probes[3] = true;
      RCZManager.access$1402(this.this$0, this.val$wakeUpRemoteRequest.getMessage());
      probes[4] = true;
      // onSuccess is only reached after this call returns. If it throws, no success is reported.
      RCZManager.access$1500(this.this$0, this.val$wakeUpRemoteRequest);
      probes[5] = true;
      // A null access$1600 result means nobody hears of the outcome, but the request has already
      // gone out by this point.
      if(RCZManager.access$1600(this.this$0) == null) {
         probes[6] = true;
      } else {
         probes[7] = true;
         RCZCommandCallback callback = RCZManager.access$1600(this.this$0);
         WakeUpRemoteRequest sentRequest = this.val$wakeUpRemoteRequest;
         probes[8] = true;
         String correlationId = sentRequest.getCorrelationId();
         callback.onSuccess(correlationId);
         probes[9] = true;
      }

      probes[10] = true;
   }

   @Override
   public void onRCZTokenError(HUTError error) {
      boolean[] probes = $jacocoInit();
      if(RCZManager.access$1600(this.this$0) == null) {
         probes[11] = true;
      } else {
         probes[12] = true;
         // The hutokenmanager error is converted with toRCZError before it is reported under the
         // request's correlation id.
         RCZManager.access$1600(this.this$0).onFailure(this.val$wakeUpRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
         probes[13] = true;
      }

      probes[14] = true;
   }

   @Override
   public void onNeedOTP(RCZNeedOTPCallback listener) {
      boolean[] probes = $jacocoInit();
      if(RCZManager.access$1600(this.this$0) == null) {
         probes[15] = true;
      } else {
         probes[16] = true;
         // Forwards the OTP prompt with RCZManager$11$1, which resends the wake-up once an OTP
         // arrives.
         RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManager$11$1(this));
         probes[17] = true;
      }

      probes[18] = true;
   }

   /**
    * 19 slots cover probe indices 0 to 18.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if(probes==null){
         probes = Offline.getProbes(-35448355797032682L, "com/obreno/mmx/rczconnector/manager/RCZManager$11", 19);
         $jacocoData = probes;
      }

      return probes;
   }
}
