package com.obreno.mmx.authent.enums;

/**
 * A configuration an authentication manager call needs.
 */
public enum Required
{
    BASIC_AUTH_CVS,
    STRONG_AUTH
}
