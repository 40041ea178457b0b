package com.obreno.cd2.careasyapps;

/** What a device is doing before it answers a request: fixing one of its certificates, or sending the token. */
public enum CeaEvent {
    FIXING_EC_CERTIFICATE,
    FIXING_IC_CERTIFICATE,
    FIXING_HU_CERTIFICATE,
    FIXING_IC_CRL,
    FIXING_VCA_CRL,
    SENDING_TOKEN
}
