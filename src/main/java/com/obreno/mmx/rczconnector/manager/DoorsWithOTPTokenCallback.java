package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.doors.DoorsAction;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback for one door request and its action. Token success is handled for every action,
 * but token errors and OTP prompts only for lock.
 */
class DoorsWithOTPTokenCallback implements RCZTokenCallback {
   final DoorsAction val$action;
   final DoorsRemoteRequest val$doorsRemoteRequest;
   final RCZManager this$0;

   DoorsWithOTPTokenCallback(RCZManager manager, DoorsRemoteRequest doorsRemoteRequest, DoorsAction action) {
      this.this$0 = manager;
      this.val$doorsRemoteRequest = doorsRemoteRequest;
      this.val$action = action;
   }

   @Override
   public void onRCZTokenSuccess(String tokenRcz) {
      // The token and topic must be set before lastRemoteRequest and sendRemoteRequest are handed the request.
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
      // callback.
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
      // For any action but lock, the OTP prompt is not passed on and no DoorsWithOTPNeedOTPCallback is
      // created.
      if(this.val$action != DoorsAction.lock) {
      } else if(this.this$0.callback == null) {
      } else {
         this.this$0.callback.onNeedOTP(new DoorsWithOTPNeedOTPCallback(this));
      }

   }

}
