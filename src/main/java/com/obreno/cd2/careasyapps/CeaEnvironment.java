package com.obreno.cd2.careasyapps;

/** Back-end environment whose certificates the SDK uses. */
public enum CeaEnvironment {
    PREPRODUCTION,
    PRODUCTION
}
