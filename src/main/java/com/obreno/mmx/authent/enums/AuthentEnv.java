package com.obreno.mmx.authent.enums;

/**
 * The login servers' environment.
 */
public enum AuthentEnv
{
    PROD,
    PREPROD
}
