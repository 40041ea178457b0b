/*
 * RemoteResponse whose type is always DOORS_REMOTE_RESPONSE, which RemoteResponseTypeSwitchMap
 * maps to case 2; it keeps the RCZManager it was built with.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

class DoorsTimeoutResponse extends RemoteResponse {
  final RCZManager manager;
  
  DoorsTimeoutResponse(RCZManager manager) {
    this.manager = manager;
  }
  
  @Override
  public RemoteResponseType getRemoteResponseType() {
    return RemoteResponseType.DOORS_REMOTE_RESPONSE;
  }
}
