package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback for a single wake-up request. Every outcome goes to the command callback
 * under that request's correlation id.
 */
class WakeUpWithOTPTokenCallback implements RCZTokenCallback {
   final WakeUpRemoteRequest wakeUpRemoteRequest;
   final RCZManager rczManager;

   WakeUpWithOTPTokenCallback(RCZManager manager, WakeUpRemoteRequest wakeUpRemoteRequest) {
      this.rczManager = manager;
      this.wakeUpRemoteRequest = wakeUpRemoteRequest;
   }

   @Override
   public void onRCZTokenSuccess(String tokenRcz) {
      // The token and topic must be set before lastRemoteRequest and sendRemoteRequest are handed the request.
      // Moving these lines below them would pass an incomplete request.
      this.wakeUpRemoteRequest.setAccessToken(tokenRcz);
      this.wakeUpRemoteRequest.setTopic(this.rczManager.context.getString(R.string.resource_wake_up));
      this.rczManager.lastRemoteRequest = this.wakeUpRemoteRequest;
      this.rczManager.lastSentMessage = this.wakeUpRemoteRequest.getMessage();
      // onSuccess is only reached after this call returns. If it throws, no success is reported.
      this.rczManager.sendRemoteRequest(this.wakeUpRemoteRequest);
      // A null callback result means nobody hears of the outcome, but the request has already
      // gone out by this point.
      if(this.rczManager.callback == null) {
      } else {
         this.rczManager.callback.onSuccess(this.wakeUpRemoteRequest.getCorrelationId());
      }

   }

   @Override
   public void onRCZTokenError(HUTError error) {
      if(this.rczManager.callback == null) {
      } else {
         // The hutokenmanager error is converted with toRCZError before it is reported under the
         // request's correlation id.
         this.rczManager.callback.onFailure(this.wakeUpRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
      }

   }

   @Override
   public void onNeedOTP(RCZNeedOTPCallback listener) {
      if(this.rczManager.callback == null) {
      } else {
         // Forwards the OTP prompt with WakeUpWithOTPNeedOTPCallback, which resends the wake-up once an OTP
         // arrives.
         this.rczManager.callback.onNeedOTP(new WakeUpWithOTPNeedOTPCallback(this));
      }

   }

}
