package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * Answers the OTP prompt that DoorsWithOTPTokenCallback raises, which only happens for lock. A fresh OTP
 * resends the door command with the same action, and an OTP error is reported as a failure.
 */
class DoorsWithOTPNeedOTPCallback implements RCZNeedOTPCallback {
   final DoorsWithOTPTokenCallback tokenCallback;

   DoorsWithOTPNeedOTPCallback(DoorsWithOTPTokenCallback outer) {
      this.tokenCallback = outer;
   }

   @Override
   public void onOtpSuccess(String newOtp) {
      // The manager sends a new door request from the OTP. doorsRemoteRequest is read here
      // only for its correlation id on error.
      this.tokenCallback.rczManager.sendDoorsCommand(newOtp, this.tokenCallback.action);
   }

   @Override
   public void onOtpError(AMError error) {
      // With no command callback, the OTP error is dropped without any notification.
      if(this.tokenCallback.rczManager.callback == null) {
      } else {
         this.tokenCallback.rczManager.callback.onFailure(this.tokenCallback.doorsRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(error));
      }

   }

}
