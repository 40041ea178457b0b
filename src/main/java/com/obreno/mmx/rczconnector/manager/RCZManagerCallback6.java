package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

/**
 * Response whose only specialisation is reporting LIGHTS_REMOTE_RESPONSE as its type.
 */
class RCZManagerCallback6 extends RemoteResponse {
  final RCZManager manager;
  
  RCZManagerCallback6(RCZManager manager) {
    this.manager = manager;
  }
  
  @Override
  public RemoteResponseType getRemoteResponseType() {
    return RemoteResponseType.LIGHTS_REMOTE_RESPONSE;
  }
}
