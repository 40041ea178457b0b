package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * Answers the OTP prompt raised by WakeUpWithOTPTokenCallback.onNeedOTP. A fresh OTP restarts the wake-up send,
 * and an OTP error ends the command as a failure.
 */
class WakeUpWithOTPNeedOTPCallback implements RCZNeedOTPCallback {
   final WakeUpWithOTPTokenCallback tokenCallback;

   WakeUpWithOTPNeedOTPCallback(WakeUpWithOTPTokenCallback outer) {
      this.tokenCallback = outer;
   }

   @Override
   public void onOtpSuccess(String newOtp) {
      // The manager builds and sends a new wake-up request from the OTP. wakeUpRemoteRequest
      // is read here only for its correlation id on error.
      this.tokenCallback.rczManager.sendWakeUpRemoteRequest(newOtp);
   }

   @Override
   public void onOtpError(AMError error) {
      // With no command callback, the OTP error is dropped without any notification.
      if(this.tokenCallback.rczManager.callback == null) {
      } else {
         this.tokenCallback.rczManager.callback.onFailure(this.tokenCallback.wakeUpRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(error));
      }

   }

}
