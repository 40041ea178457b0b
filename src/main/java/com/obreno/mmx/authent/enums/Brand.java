package com.obreno.mmx.authent.enums;

/**
 * The car brand whose login servers are used.
 */
public enum Brand
{
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL
}
