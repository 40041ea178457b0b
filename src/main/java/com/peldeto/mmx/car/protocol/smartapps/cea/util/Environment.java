package com.peldeto.mmx.car.protocol.smartapps.cea.util;

/**
 * Back-end environment of the SmartApps v2 (CEA) protocol.
 */
public enum Environment {
    PREPROD,
    PROD
}
