package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

class StartChargingNeedOTPCallback implements RCZNeedOTPCallback {
  final StartChargingTokenCallback tokenCallback;
  
  StartChargingNeedOTPCallback(StartChargingTokenCallback tokenCallback) {
    this.tokenCallback = tokenCallback;
  }
  
  // Retries the charging request with the freshly supplied OTP.
  @Override
  public void onOtpSuccess(String newOtp) {
    this.tokenCallback.manager.sendStartChargingRemoteRequestWithTime(newOtp, this.tokenCallback.startNow, this.tokenCallback.hour, this.tokenCallback.minute);
  }
  
  @Override
  public void onOtpError(AMError error) {
    // If callback is null, the OTP error is dropped without any report.
    if (this.tokenCallback.manager.callback == null)
      return; 
    // Reports under the original request's correlation id so the caller can match the failure.
    this.tokenCallback.manager.callback.onFailure(this.tokenCallback.chargingRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(error));
  }
}
