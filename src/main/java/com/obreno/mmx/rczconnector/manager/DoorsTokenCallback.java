package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.doors.DoorsAction;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback for one door request and its action. Token success and OTP prompts are handled
 * for every action, but token errors are reported only for lock.
 */
class DoorsTokenCallback implements RCZTokenCallback {
   final DoorsAction val$action;
   final DoorsRemoteRequest val$doorsRemoteRequest;
   final RCZManager this$0;

   DoorsTokenCallback(RCZManager manager, DoorsRemoteRequest doorsRemoteRequest, DoorsAction action) {
      this.this$0 = manager;
      this.val$doorsRemoteRequest = doorsRemoteRequest;
      this.val$action = action;
   }

   @Override
   public void onRCZTokenSuccess(String tokenRcz) {
      // The token and topic must be on the request before lastRemoteRequest and sendRemoteRequest receive it,
      // so both see the finished request.
      this.val$doorsRemoteRequest.setAccessToken(tokenRcz);
      this.val$doorsRemoteRequest.setTopic(this.this$0.context.getString(R.string.resource_doors));
      this.this$0.lastRemoteRequest = this.val$doorsRemoteRequest;
      this.this$0.lastSentMessage = this.val$doorsRemoteRequest.getMessage();
      // onSuccess is only reached after this call returns. If it throws, no success is reported.
      this.this$0.sendRemoteRequest(this.val$doorsRemoteRequest);
      if(this.this$0.callback == null) {
      } else {
         this.this$0.callback.onSuccess(this.val$doorsRemoteRequest.getCorrelationId());
      }

   }

   @Override
   public void onRCZTokenError(HUTError error) {
      // Only a lock action reports a token error. For any other action the error ends here with no
      // callback, so the caller never hears about it.
      if(this.val$action != DoorsAction.lock) {
      } else {
         if(this.this$0.callback == null) {
         } else {
            this.this$0.callback.onFailure(this.val$doorsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
         }
      }

   }

   @Override
   public void onNeedOTP(RCZNeedOTPCallback listener) {
      // Lock gets DoorsLockNeedOTPCallback and every other action gets DoorsUnlockNeedOTPCallback. Both resend the
      // door command with val$action once an OTP arrives.
      if(this.val$action == DoorsAction.lock) {
         if(this.this$0.callback == null) {
         } else {
            this.this$0.callback.onNeedOTP(new DoorsLockNeedOTPCallback(this));
         }
      } else if(this.this$0.callback == null) {
      } else {
         this.this$0.callback.onNeedOTP(new DoorsUnlockNeedOTPCallback(this));
      }

   }

}
