/*
 * RemoteResponse whose type is always LIGHTS_REMOTE_RESPONSE, which RemoteResponseTypeSwitchMap
 * maps to case 4; it keeps the RCZManager it was built with.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

class LightsTimeoutResponse extends RemoteResponse {
  final RCZManager manager;
  
  LightsTimeoutResponse(RCZManager manager) {
    this.manager = manager;
  }
  
  @Override
  public RemoteResponseType getRemoteResponseType() {
    return RemoteResponseType.LIGHTS_REMOTE_RESPONSE;
  }
}
