/*
 * RemoteResponse whose type is always HORN_REMOTE_RESPONSE, which RemoteResponseTypeSwitchMap maps
 * to case 3; it keeps the RCZManager it was built with.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

class HornTimeoutResponse extends RemoteResponse {
  final RCZManager manager;
  
  HornTimeoutResponse(RCZManager manager) {
    this.manager = manager;
  }
  
  @Override
  public RemoteResponseType getRemoteResponseType() {
    return RemoteResponseType.HORN_REMOTE_RESPONSE;
  }
}
