package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback for a single wake-up request. Every outcome goes to the access$1600 callback
 * under that request's correlation id.
 */
class RCZManagerCallback11 implements RCZTokenCallback {
   final WakeUpRemoteRequest val$wakeUpRemoteRequest;
   final RCZManager this$0;

   RCZManagerCallback11(RCZManager manager, WakeUpRemoteRequest wakeUpRemoteRequest) {
      this.this$0 = manager;
      this.val$wakeUpRemoteRequest = wakeUpRemoteRequest;
   }

   @Override
   public void onRCZTokenSuccess(String tokenRcz) {
      // The token and topic must be set before access$302 and access$1500 are handed the request.
      // Moving these lines below them would pass an incomplete request.
      this.val$wakeUpRemoteRequest.setAccessToken(tokenRcz);
      WakeUpRemoteRequest request = this.val$wakeUpRemoteRequest;
      RCZManager manager = this.this$0;
      String topic = RCZManager.access$1300(manager).getString(R.string.resource_wake_up);
      request.setTopic(topic);
      RCZManager.access$302(this.this$0, this.val$wakeUpRemoteRequest);
      RCZManager.access$1402(this.this$0, this.val$wakeUpRemoteRequest.getMessage());
      // onSuccess is only reached after this call returns. If it throws, no success is reported.
      RCZManager.access$1500(this.this$0, this.val$wakeUpRemoteRequest);
      // A null access$1600 result means nobody hears of the outcome, but the request has already
      // gone out by this point.
      if(RCZManager.access$1600(this.this$0) == null) {
      } else {
         RCZCommandCallback callback = RCZManager.access$1600(this.this$0);
         WakeUpRemoteRequest sentRequest = this.val$wakeUpRemoteRequest;
         String correlationId = sentRequest.getCorrelationId();
         callback.onSuccess(correlationId);
      }

   }

   @Override
   public void onRCZTokenError(HUTError error) {
      if(RCZManager.access$1600(this.this$0) == null) {
      } else {
         // The hutokenmanager error is converted with toRCZError before it is reported under the
         // request's correlation id.
         RCZManager.access$1600(this.this$0).onFailure(this.val$wakeUpRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
      }

   }

   @Override
   public void onNeedOTP(RCZNeedOTPCallback listener) {
      if(RCZManager.access$1600(this.this$0) == null) {
      } else {
         // Forwards the OTP prompt with RCZManagerCallback11_1, which resends the wake-up once an OTP
         // arrives.
         RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManagerCallback11_1(this));
      }

   }

}
