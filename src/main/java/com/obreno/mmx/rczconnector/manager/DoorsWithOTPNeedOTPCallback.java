package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * Answers the OTP prompt that DoorsWithOTPTokenCallback raises, which only happens for lock. A fresh OTP
 * resends the door command with the same val$action, and an OTP error is reported as a failure.
 */
class DoorsWithOTPNeedOTPCallback implements RCZNeedOTPCallback {
   final DoorsWithOTPTokenCallback this$1;

   DoorsWithOTPNeedOTPCallback(DoorsWithOTPTokenCallback outer) {
      this.this$1 = outer;
   }

   @Override
   public void onOtpSuccess(String newOtp) {
      // The manager sends a new door request from the OTP. val$doorsRemoteRequest is read here
      // only for its correlation id on error.
      this.this$1.this$0.sendDoorsCommand(newOtp, this.this$1.val$action);
   }

   @Override
   public void onOtpError(AMError error) {
      // With no callback callback, the OTP error is dropped without any notification.
      if(this.this$1.this$0.callback == null) {
      } else {
         this.this$1.this$0.callback.onFailure(this.this$1.val$doorsRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(error));
      }

   }

}
