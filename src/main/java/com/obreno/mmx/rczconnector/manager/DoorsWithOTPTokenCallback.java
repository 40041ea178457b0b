/*
 * Token callback for one door request and its action, handling tokens and token errors as
 * DoorsTokenCallback does but differing on OTP prompts. A token is set on the request with the
 * resource_doors topic, the request and its message are stored on RCZManager, the request is sent,
 * and onSuccess reports its correlation id. Token errors and OTP prompts reach the command
 * callback only for lock; for other actions both are ignored.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.doors.DoorsAction;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


class DoorsWithOTPTokenCallback implements RCZTokenCallback {
   final DoorsAction action;
   final DoorsRemoteRequest doorsRemoteRequest;
   final RCZManager rczManager;

   DoorsWithOTPTokenCallback(RCZManager manager, DoorsRemoteRequest doorsRemoteRequest, DoorsAction action) {
      this.rczManager = manager;
      this.doorsRemoteRequest = doorsRemoteRequest;
      this.action = action;
   }

   @Override
   public void onRCZTokenSuccess(String tokenRcz) {
      // The token and topic must be set before lastRemoteRequest and sendRemoteRequest are handed the request.
      this.doorsRemoteRequest.setAccessToken(tokenRcz);
      this.doorsRemoteRequest.setTopic(this.rczManager.context.getString(R.string.resource_doors));
      // These shared RCZManager fields are overwritten by each door or horn request that gets a
      // token.
      this.rczManager.lastRemoteRequest = this.doorsRemoteRequest;
      this.rczManager.lastSentMessage = this.doorsRemoteRequest.getMessage();
      this.rczManager.sendRemoteRequest(this.doorsRemoteRequest);
      if(this.rczManager.callback == null) {
      } else {
         // Success is signalled right after sendRemoteRequest returns; with no command callback
         // nothing is reported.
         this.rczManager.callback.onSuccess(this.doorsRemoteRequest.getCorrelationId());
      }

   }

   @Override
   public void onRCZTokenError(HUTError error) {
      // A non-lock action leaves the token error unreported.
      if(this.action != DoorsAction.lock) {
      } else {
         if(this.rczManager.callback == null) {
         } else {
            this.rczManager.callback.onFailure(this.doorsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
         }
      }

   }

   @Override
   public void onNeedOTP(RCZNeedOTPCallback listener) {
      // For any action but lock, the OTP prompt is not passed on and no DoorsWithOTPNeedOTPCallback is
      // created.
      if(this.action != DoorsAction.lock) {
      } else if(this.rczManager.callback == null) {
      } else {
         // The answer comes back through DoorsWithOTPNeedOTPCallback, which resends with this
         // action.
         this.rczManager.callback.onNeedOTP(new DoorsWithOTPNeedOTPCallback(this));
      }

   }

}
