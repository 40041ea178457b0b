package com.obreno.cd2.careasyapps.devices;

/** The key algorithm of a device's certificates. */
public enum CeaCertificateCypher {
    RSA,
    ECC
}
