/*
 * Keeps a charging request and its start settings while a token is fetched. On success it adds the
 * token and charging topic, stores the request as the manager's last request and message, sends it
 * and reports success. A token error is mapped with toRCZError and reported as a failure under the
 * request's correlation id. An OTP demand is forwarded as a StartChargingNeedOTPCallback.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class StartChargingTokenCallback implements RCZTokenCallback {
  final RCZManager manager;
  final ChargingRemoteRequest chargingRemoteRequest;
  /**
   * startNow, hour and minute are not read in this class; StartChargingNeedOTPCallback reads them
   * to send the charging request again after an OTP.
   */
  final boolean startNow;
  final int hour;
  final int minute;
  
  StartChargingTokenCallback(RCZManager manager, ChargingRemoteRequest chargingRemoteRequest, boolean startNow, int hour, int minute) {
    this.manager = manager;
    this.chargingRemoteRequest = chargingRemoteRequest;
    this.startNow = startNow;
    this.hour = hour;
    this.minute = minute;
  }
  
  @Override
  public void onRCZTokenSuccess(String tokenRcz) {
    this.chargingRemoteRequest.setAccessToken(tokenRcz);
    this.chargingRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_charging));
    this.manager.lastRemoteRequest = this.chargingRemoteRequest;
    this.manager.lastSentMessage = this.chargingRemoteRequest.getMessage();
    this.manager.sendRemoteRequest(this.chargingRemoteRequest);
    // No null check here, so callback must be set before a token succeeds.
    this.manager.callback.onSuccess(this.chargingRemoteRequest.getCorrelationId());
  }
  
  @Override
  public void onRCZTokenError(HUTError error) {
    // Like the success path, this reads callback without a null check.
    this.manager.callback.onFailure(this.chargingRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
  }
  
  @Override
  public void onNeedOTP(RCZNeedOTPCallback listener) {
    // A null listener ends here and nothing is forwarded to callback.
    if (listener == null)
      return; 
    this.manager.callback.onNeedOTP(new StartChargingNeedOTPCallback(this));
  }
}
